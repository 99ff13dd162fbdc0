/*
 * Binds to the Play Store billing service, starts purchases and consumes them. startSetup only
 * starts the binding; mService is filled in later by the connection callback, and any purchase
 * attempted before that is reported as service unavailable. launchPurchaseFlow gets a buy intent,
 * keeps the request code and listener, and starts the intent for result. The activity then passes
 * the result to handleActivityResult, which reports it to the stored listener once. consumeAsync
 * calls the service on a new thread and posts the result to the main thread. dispose unbinds and
 * must come last.
 */
package in.tank.corp.smrfree.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Talks to the Play Store's billing service: binds to it, buys an item through its buy intent and
 * consumes a purchase.
 */
public class IabHelper {
    /**
     * Codes of zero or more come from the billing service; the negative codes are the helper's
     * own.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SERVICE_UNAVAILABLE = -1009;
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    /**
     * Null until onServiceConnected runs, and again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    /**
     * Together with mPurchaseListener this marks the one pending purchase; starting a second
     * purchase overwrites the first.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    private final ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public IabHelper(Context context) {
        // Binding and unbinding go through the application context, so the helper keeps no
        // activity.
        mContext = context.getApplicationContext();
    }

    public void startSetup() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When nothing can be bound, mService stays null and every later purchase is reported as
        // IABHELPER_SERVICE_UNAVAILABLE.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            Log.w(TAG, "Billing service unavailable on device.");
        }
    }

    public void dispose() {
        mContext.unbindService(mServiceConn);
        mService = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // This also covers a setup that was started but whose connection has not arrived yet.
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SERVICE_UNAVAILABLE, "Billing service unavailable"), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, "inapp", extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only after the service accepted the request, so a refused request leaves any
            // earlier pending state as it was.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The result comes back to act.onActivityResult under requestCode; the empty fill-in
            // Intent and the zero flags change nothing in the sent intent.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The listener is cleared but mRequestCode is kept, so a later result carrying the
            // same code is still not taken as a purchase.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Takes the result of the buy intent; returns false for a request that is not the pending
     * purchase, so the activity handles it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another code, or a second result after the first has been handled and the
        // listener cleared, is left to the activity.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before the listener is called, so each purchase is reported only once, even if
        // the listener starts a new purchase.
        mPurchaseListener = null;
        // Any result code other than RESULT_OK is reported as a cancel, whatever the data holds.
        if (data == null || resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled"), null);
            return true;
        }
        // A result without a RESPONSE_CODE extra counts as a bad response.
        int response = data.getIntExtra("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
        Purchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
            } catch (JSONException e) {
                // purchase stays null, so the message becomes "Problem purchasing item".
                response = IABHELPER_BAD_RESPONSE;
            }
        }
        // Success only for response 0 with parsed data. For example, a service code of 7 is passed
        // on as a failure with a null purchase.
        listener.onIabPurchaseFinished(new IabResult(response, purchase != null ? "Success" : "Problem purchasing item"), purchase);
        return true;
    }

    /**
     * Consumes the purchase on a worker thread and tells the listener on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Bound to the main looper whichever thread calls, so the listener always runs on the main
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // Precondition: the service is connected; mService is read on the worker
                    // thread.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume" : "Error consuming");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming");
                }
                final IabResult consumeResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, consumeResult);
                    }
                });
            }
        }).start();
    }
}
