/*
 * Buys one pack of extra audio recordings. It launches the purchase of the
 * smr_unlimited_audio_count item through MainActivity's billing helper and finishes at once. When
 * that item is bought successfully, the listener consumes it so it can be bought again. A
 * successful consume adds five to the audio count, which is kept both in InAppPurchaseConstants
 * and in SharedPreferences under currentUnlimitedAudio. The listeners run after this activity has
 * finished and use the static sharedPref set here.
 */
package in.tank.corp.smrfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.tank.corp.smrfree.util.IabHelper;
import in.tank.corp.smrfree.util.IabResult;
import in.tank.corp.smrfree.util.InAppPurchaseConstants;
import in.tank.corp.smrfree.util.Purchase;

public class PurchaseAudioActivity extends AppCompatActivity {
    private static FirebaseAnalytics firebaseAnalytics;
    public static SharedPreferences sharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        firebaseAnalytics.setCurrentScreen(this, "PurchaseAudioActivity", null);
        IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
                new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // If we were disposed of in the meantime, quit.
                        if (MainActivity.mHelper == null) return;
                        if (result.isSuccess()) {
                            // consumed: add five audio recordings to the stored count
                            int currentAudioCounts = sharedPref.getInt("currentUnlimitedAudio",0);
                            // The persisted count is the base rather than the in-memory one. For
                            // example, a stored 3 becomes 8 in both places.
                            InAppPurchaseConstants.mUnlimitedAudioCount = currentAudioCounts + 5;
                            sharedPref.edit().putInt("currentUnlimitedAudio",InAppPurchaseConstants.mUnlimitedAudioCount).commit();
                        }
                    }
                };
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (MainActivity.mHelper == null) return;
                // Both success and the SKU are checked before consuming, so only this pack is
                // credited here.
                if (!result.isFailure() && purchase.getSku().equals("smr_unlimited_audio_count")) {
                    // Credit is given only in the consume callback, so a purchase whose consume
                    // fails adds nothing.
                    MainActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        };
        // Started on MainActivity's instance, not this one, because this activity finishes right
        // after.
        MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivityInstatnce(), "smr_unlimited_audio_count", 10001, mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        Bundle bundle = new Bundle();
        bundle.putBoolean("purchaseAudio",true);
        firebaseAnalytics.logEvent("purchaseAudio", bundle);
        // Finishing does not stop the purchase, and both listeners above can still fire later.
        finish();
    }
}
