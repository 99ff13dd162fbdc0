/*
 * Screen with no layout of its own that opens a directory picker at the last saved recording
 * folder and stores the folder the user picks under filePath in default SharedPreferences.
 * onCreate builds the picker intent in shared static fields and launches it. onActivityResult
 * checks that the chosen directory accepts a written file before saving it, and then closes the
 * activity whatever the outcome.
 */
package in.tank.corp.smrfree;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PathSelectorActivity extends PreferenceActivity {
    public static SharedPreferences sharedPref;
    public static SharedPreferences.Editor editor;
    private static FirebaseAnalytics firebaseAnalytics;
    public static Intent i;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();
        firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
        i = new Intent(this, FilePickerActivity.class);

        i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
        // The picker returns a single directory, and the user may create new folders from inside
        // it.
        i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);
        String savedPath = sharedPref.getString("filePath", "");
        // A missing or blank saved path falls back to an SMR folder under the external storage
        // root.
        if(savedPath.trim().isEmpty()) {
            savedPath = Environment.getExternalStorageDirectory().getPath()+"/SMR";
        }
        i.putExtra(FilePickerActivity.EXTRA_START_PATH, savedPath);
        startIntent();
    }

    private void startIntent() {
        // Request code 1234 is matched in onActivityResult below.
        startActivityForResult(i, 1234);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Write and delete a test file to make sure the directory is writable
                    File testFile = new File(data.getData().getPath(), "test.txt");
                    FileWriter fileWriter = new FileWriter(testFile);
                    try {
                        fileWriter.append("Test");
                        fileWriter.flush();
                    } finally {
                        fileWriter.close();
                        // The delete runs even when the write throws, so no test file is left
                        // behind in the chosen folder.
                        testFile.delete();
                    }
                    // This line is reached only if creating and writing the test file succeeded,
                    // so a folder that cannot be written to is never saved.
                    editor.putString("filePath", data.getData().getPath()).commit();

                    Bundle bundle = new Bundle();
                    bundle.putString("pathSelected", data.getData().getPath());
                    firebaseAnalytics.logEvent("pathSelected", bundle);
                } catch (IOException error) {
                    // The earlier filePath stays as it was. The activity still finishes, so the
                    // user has to reopen it to choose again.
                    Toast.makeText(PathSelectorActivity.this, "Not a valid directory, Please select again", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs for every outcome, including cancel and other request codes, so this screen never
        // stays open.
        finish();
    }
}
