package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Play Store's billing service, which is not rebuilt. It answers unpaid: every
 * purchase is cancelled by the user. Only a test's own call to setSelling(true) makes it sell;
 * then the buy intent's result carries RESPONSE_CODE 0 and the purchase data, and a token it sold
 * can be consumed once.
 */
public class PlayStoreBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Set<String> soldTokens = ConcurrentHashMap.newKeySet();
    private boolean selling;

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    public void setSelling(boolean selling) {
        this.selling = selling;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!selling) {
            // The cancel code comes back from getBuyIntent itself, whereas in Play Billing v3 a
            // user's cancel arrives in the purchase activity's result.
            answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return answer;
        }
        String token = UUID.randomUUID().toString();
        Intent result = new Intent();
        try {
            // The purchase data carries no signature extra, unlike the real service's data, which
            // is signed.
            result.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", sku)
                    .put("purchaseToken", token).put("developerPayload", developerPayload).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result.putExtra("RESPONSE_CODE", RESULT_OK);
        soldTokens.add(token);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return soldTokens.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
