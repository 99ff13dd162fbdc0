/*
 * Tests the Home screen after launch. It must list 7 entries, show the banner to a non-premium
 * user, request the MarshMallowPermission permission list and open the overlay settings screen. It
 * also checks that the save-folder screen stores only a folder, that a launcher icon choice
 * toggles its alias component, and that a notification icon choice is saved.
 */
package in.tank.corp.smrfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.nononsenseapps.filepicker.FilePickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHomeAndAsksForMissingPermissions() {
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // One row for each entry in the Home preferences.
        assertEquals(7, list.getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        // The last runtime permission request must contain exactly the helper's PERMISSIONS list.
        assertArrayEquals(new MarshMallowPermission(home).PERMISSIONS,
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The overlay permission is asked for by opening the system settings screen for result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void saveFolderStoresOnlyAWritableChoice() throws IOException {
        PathSelectorActivity selector = open("save_folder", PathSelectorActivity.class);
        ShadowActivity.IntentForResult picker = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // With no stored folder, the picker starts in the SMR folder on external storage.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/SMR",
                picker.intent.getStringExtra(FilePickerActivity.EXTRA_START_PATH));
        File folder = new File(Environment.getExternalStorageDirectory(), "chosen");
        assertTrue(folder.mkdirs());
        // Hands the chosen folder back as the picker would, as a file URI.
        shadowOf(selector).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder)));
        assertEquals(folder.getPath(), prefs.getString("filePath", ""));
        // A real folder is stored under filePath, and the selector finishes.
        assertTrue(selector.isFinishing());

        selector = open("save_folder", PathSelectorActivity.class);
        picker = shadowOf(selector).getNextStartedActivityForResult();
        // The second visit starts the picker in the stored folder.
        assertEquals(folder.getPath(), picker.intent.getStringExtra(FilePickerActivity.EXTRA_START_PATH));
        File notAFolder = new File(folder, "file");
        assertTrue(notAFolder.createNewFile());
        // A plain file is chosen this time.
        shadowOf(selector).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAFolder)));
        // The stored folder is unchanged, and a toast asks the user to choose again.
        assertEquals(folder.getPath(), prefs.getString("filePath", ""));
        assertEquals("Not a valid directory, Please select again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherIconTurnsItsAliasOn() {
        tapEntry("launcher_icons");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first tap on icon2 enables the MainLauncher2 alias and stores true.
        dialog.findViewById(R.id.icon2).performClick();
        ComponentName alias = new ComponentName(home, "in.tank.corp.smrfree.MainLauncher2");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, home.getPackageManager().getComponentEnabledSetting(alias));
        assertTrue(prefs.getBoolean("launcherIcon2", false));

        // A second tap on the same icon reverses both the component state and the stored flag.
        dialog.findViewById(R.id.icon2).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, home.getPackageManager().getComponentEnabledSetting(alias));
        assertFalse(prefs.getBoolean("launcherIcon2", true));
    }

    @Test
    public void notificationIconStoresTheChoice() {
        tapEntry("notification_icon");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With nothing stored, icon5 is checked, matching the default of 5.
        assertTrue(((RadioButton) dialog.findViewById(R.id.icon5)).isChecked());
        dialog.findViewById(R.id.icon3).performClick();
        // Choosing icon3 stores 3 under notificationIcon.
        assertEquals(3, prefs.getInt("notificationIcon", 5));
    }
}
