/*
 * Short-lived screen that starts the in-app purchase of the smr_premium item through
 * MainActivity's shared billing helper and then closes at once. The purchase result arrives later
 * in the listener. On success the listener sets the premium flag in InAppPurchaseConstants and
 * asks MainActivity.Home to reconfigure ads. If the flag is already set, only a toast is shown.
 * Each opening logs a click event, and a successful purchase logs a second one.
 */
package in.tank.corp.smrfree;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.tank.corp.smrfree.util.IabHelper;
import in.tank.corp.smrfree.util.IabResult;
import in.tank.corp.smrfree.util.InAppPurchaseConstants;
import in.tank.corp.smrfree.util.Purchase;

public class PremiumUserActivity extends AppCompatActivity {
    public static SharedPreferences sharedPref;
    private static FirebaseAnalytics firebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("premiumUserClick",true);
        firebaseAnalytics.logEvent("premiumUserClick", bundle);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A null helper means billing has been torn down, so the result is ignored.
                if (MainActivity.mHelper == null) return;
                // Both success and the SKU are checked, so a purchase of a different item cannot
                // grant premium.
                if (!result.isFailure() && purchase.getSku().equals("smr_premium")) {
                    InAppPurchaseConstants.mIsPremium = true;
                    MainActivity.Home.configAds();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("premiumUserPurchased",true);
                    firebaseAnalytics.logEvent("premiumUserPurchased", bundle);
                }
            }
        };
        if(InAppPurchaseConstants.mIsPremium) {
            Toast.makeText(PremiumUserActivity.this,"You are already a Premium User. Thanks.",Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The flow is started on MainActivity's instance, not this one, because this
                // activity finishes right after. Any exception is only logged, so a failed launch
                // simply closes the screen.
                MainActivity.mHelper.launchPurchaseFlow(MainActivity.getActivityInstatnce(), "smr_premium", 10001, mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            } catch (Exception e){
            Log.e("SmrDebug","Error",e);
        }
        }
        finish();
    }
}
