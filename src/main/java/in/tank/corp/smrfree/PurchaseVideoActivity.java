/*
 * Buys one pack of extra video recordings. It launches the purchase of the
 * smr_unlimited_video_count item through MainActivity's billing helper and finishes at once. When
 * that item is bought successfully, the listener consumes it so it can be bought again. A
 * successful consume adds five to the video count, which is kept both in InAppPurchaseConstants
 * and in SharedPreferences under currentUnlimitedVideo. Both listeners run after this activity has
 * finished and rely on the static sharedPref assigned here.
 */
package in.tank.corp.smrfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.tank.corp.smrfree.util.IabHelper;
import in.tank.corp.smrfree.util.IabResult;
import in.tank.corp.smrfree.util.InAppPurchaseConstants;
import in.tank.corp.smrfree.util.Purchase;

public class PurchaseVideoActivity extends AppCompatActivity {
    private static FirebaseAnalytics firebaseAnalytics;
    public static SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        firebaseAnalytics.setCurrentScreen(this, "PurchaseVideoActivity", null);
        IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
                new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // If we were disposed of in the meantime, quit.
                        if (MainActivity.mHelper == null) return;
                        if (result.isSuccess()) {
                            // consumed: add five video recordings to the stored count
                            int currentVideoCounts = sharedPref.getInt("currentUnlimitedVideo",0);
                            // The persisted count is the base rather than the in-memory one. For
                            // example, a stored 0 becomes 5 in both places.
                            InAppPurchaseConstants.mUnlimitedVideoCount = currentVideoCounts + 5;
                            sharedPref.edit().putInt("currentUnlimitedVideo",InAppPurchaseConstants.mUnlimitedVideoCount).commit();
                        }
                    }
                };
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (MainActivity.mHelper == null) return;
                // Both success and the SKU are checked before consuming, so a purchase of any
                // other item is ignored here.
                if (!result.isFailure() && purchase.getSku().equals("smr_unlimited_video_count")) {
                    Log.e("SmrDebug","IAP = 3");
                    // Credit is given only in the consume callback, so a purchase whose consume
                    // fails adds no videos.
                    MainActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        };
        // Started on MainActivity's instance, not this one, because this activity closes
        // immediately afterwards.
        MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivityInstatnce(), "smr_unlimited_video_count", 10001, mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        Bundle bundle = new Bundle();
        bundle.putBoolean("purchaseVideo",true);
        firebaseAnalytics.logEvent("purchaseVideo", bundle);
        // Finishing does not cancel the purchase, and the listeners above still fire later.
        finish();
    }
}
