/*
 * Launches the app: on creation it registers itself in a static field, creates the billing helper
 * and starts binding it, creates the interstitial ad object, asks for the runtime and overlay
 * permissions it lacks and, on first creation only, puts the Home fragment in place. The static
 * mHelper and mInterstitialAd are shared with other screens. Home.configAds reads mInterstitialAd
 * and the premium flag, so it depends on onCreate having run first. Purchase results pass through
 * onActivityResult to the helper, and onDestroy unbinds only when this instance is still the
 * registered one.
 */
package in.tank.corp.smrfree;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import in.tank.corp.smrfree.util.IabHelper;
import in.tank.corp.smrfree.util.InAppPurchaseConstants;

/**
 * The launcher entry: sets up billing and ads, asks for the permissions the recorder needs and
 * shows the Home screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Shared with other screens; set to null once the registered instance is destroyed.
     */
    public static IabHelper mHelper;
    public static InterstitialAd mInterstitialAd;
    private static MainActivity activityInstance;

    public static MainActivity getActivityInstatnce() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so code run during the rest of onCreate already finds
        // this instance.
        activityInstance = this;
        setContentView(R.layout.activity_main);

        mHelper = new IabHelper(this);
        mHelper.startSetup();
        mInterstitialAd = new InterstitialAd(this);

        MarshMallowPermission permission = new MarshMallowPermission(this);
        if (!permission.checkAllPermission()) {
            permission.requestAllPermission();
        }
        if (!permission.checkSystemAlertPermission()) {
            permission.requestSystemAlertPermission();
        }

        // After a recreation the fragment manager restores the Home fragment it already had, so a
        // new one is added only on first creation.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.home, new Home()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results come back here, to the activity the purchase flow was started on.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If another instance has registered itself since, its helper and registration are left as
        // they are.
        if (activityInstance == this) {
            mHelper.dispose();
            mHelper = null;
            activityInstance = null;
        }
    }

    /**
     * The Home screen: an entry for each screen and setting, with the banner ad below it.
     */
    public static class Home extends PreferenceFragment {
        /**
         * Static because configAds is static; it holds the banner of the activity the fragment was
         * last attached to.
         */
        private static AdView adView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            adView = (AdView) getActivity().findViewById(R.id.adView);
            configAds();
        }

        /**
         * Hides the ads for a premium user; for anyone else shows the banner and loads both ads.
         */
        public static void configAds() {
            // Precondition: adView has been set by onActivityCreated and mInterstitialAd by
            // MainActivity.onCreate.
            if (InAppPurchaseConstants.mIsPremium) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // The same request serves both the banner and the interstitial.
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }
}
