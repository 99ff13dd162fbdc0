/*
 * Base for the Robolectric tests. Before each test it resets the premium flag, launches
 * MainActivity through Start.launch and keeps the default shared preferences. tapEntry finds a
 * Home row by its preference key and clicks it. open then checks which screen the tap started and
 * builds that screen from the same intent. idleUntil polls the main looper while background work
 * finishes.
 */
package in.tank.corp.smrfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import in.tank.corp.smrfree.util.InAppPurchaseConstants;

/**
 * Each test starts the app as the launcher does and works from its Home screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MainActivity home;
    SharedPreferences prefs;

    @Before
    public void launch() {
        // The flag is static and some tests set it, so it is reset before each launch.
        InAppPurchaseConstants.mIsPremium = false;
        home = Start.launch();
        prefs = PreferenceManager.getDefaultSharedPreferences(home);
    }

    /** Taps the Home entry with this key, as a user does. */
    void tapEntry(String key) {
        ListView list = (ListView) home.findViewById(android.R.id.list);
        for (int position = 0; position < list.getCount(); position++) {
            // The Home list's items are Preference objects, matched by key.
            if (key.equals(((Preference) list.getItemAtPosition(position)).getKey())) {
                shadowOf(list).performItemClick(position);
                // Clicks post their work to the main looper; idling runs it, so the dialog or the
                // started intent already exists when this returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no Home entry " + key);
    }

    /** Taps the Home entry with this key and runs the screen it starts. */
    <T extends Activity> T open(String key, Class<T> screen) {
        tapEntry(key);
        // The intent the tap started; its component must name the expected screen class.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the started intent so that its extras reach the screen; setup takes the
        // screen through create, start and resume.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Lets the main thread run until the condition holds, while work goes on in the background. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each sleep lets the worker thread
        // progress, and each idle runs whatever it posted, such as a consume result.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(condition.getAsBoolean());
    }
}
