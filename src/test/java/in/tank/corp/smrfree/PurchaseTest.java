/*
 * Tests purchases from start to finish, through a billing fake reached as Start.billing. Until
 * setSelling(true) is called, opening a purchase screen must send no buy intent. completePurchase
 * plays the store's buy screen and returns its result to MainActivity, which passes it to
 * IabHelper. Premium must hide the banner. Each pack must add five to its stored count and to the
 * shared count once the consume finishes on its worker thread.
 */
package in.tank.corp.smrfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import in.tank.corp.smrfree.util.InAppPurchaseConstants;

public class PurchaseTest extends AppTest {

    /** Plays the Play Store's buy screen: it runs the buy intent and hands its result back. */
    private void completePurchase() {
        // The buy intent the helper sent through the Home activity.
        ShadowActivity.IntentSenderRequest request = shadowOf(home).getLastIntentSenderRequest();
        // Firing the pending intent starts an activity; that started intent is then returned as
        // the result data, as the buy screen returns the purchase extras.
        request.send();
        // Goes through MainActivity.onActivityResult into IabHelper.handleActivityResult, using
        // the request code the helper stored.
        shadowOf(home).callOnActivityResult(request.requestCode, Activity.RESULT_OK,
                shadowOf(home.getApplication()).getNextStartedActivity());
    }

    @Test
    public void premiumIsSetOnlyWhenBought() {
        open("go_premium", PremiumUserActivity.class);
        // While not selling, no buy intent is sent and nothing changes.
        assertNull(shadowOf(home).getLastIntentSenderRequest());
        assertFalse(InAppPurchaseConstants.mIsPremium);
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        Start.billing.setSelling(true);
        open("go_premium", PremiumUserActivity.class);
        completePurchase();
        assertTrue(InAppPurchaseConstants.mIsPremium);
        // The banner is hidden, so configAds ran again after the purchase.
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void premiumUserIsNotAskedToPayAgain() {
        // Set before the screen opens, so the screen sees the user as premium.
        InAppPurchaseConstants.mIsPremium = true;
        Start.billing.setSelling(true);
        open("go_premium", PremiumUserActivity.class);
        assertEquals("You are already a Premium User. Thanks.", ShadowToast.getTextOfLatestToast());
        // A premium user gets a toast, and no buy intent is sent.
        assertNull(shadowOf(home).getLastIntentSenderRequest());
    }

    @Test
    public void audioPackAddsFiveOnceConsumed() throws InterruptedException {
        // Starts from 3 stored audio recordings.
        prefs.edit().putInt("currentUnlimitedAudio", 3).commit();
        Start.billing.setSelling(true);
        open("more_audio", PurchaseAudioActivity.class);
        completePurchase();
        // The consume runs on a worker thread, so the test polls. 3 + 5 = 8 once the consume
        // callback has run on the main thread.
        idleUntil(() -> prefs.getInt("currentUnlimitedAudio", 0) == 8);
        assertEquals(8, InAppPurchaseConstants.mUnlimitedAudioCount);
    }

    @Test
    public void videoPackAddsFiveOnceConsumed() throws InterruptedException {
        Start.billing.setSelling(true);
        open("more_video", PurchaseVideoActivity.class);
        completePurchase();
        // From the default 0 to 5.
        idleUntil(() -> prefs.getInt("currentUnlimitedVideo", 0) == 5);
        assertEquals(5, InAppPurchaseConstants.mUnlimitedVideoCount);
    }
}
