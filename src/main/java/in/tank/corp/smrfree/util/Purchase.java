/*
 * Parses the billing service's purchase data JSON once, in the constructor. getString throws
 * JSONException when productId or purchaseToken is missing, and handleActivityResult turns that
 * into a bad response.
 */
package in.tank.corp.smrfree.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service describes it in its purchase data JSON.
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    /**
     * The token that consumeAsync hands to the service's consumePurchase.
     */
    public String getToken() {
        return mToken;
    }
}
