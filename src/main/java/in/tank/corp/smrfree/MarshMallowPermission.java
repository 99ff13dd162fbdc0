/*
 * Wraps an Activity to check and request two kinds of access: the four runtime permissions in a
 * fixed list, and the draw-over-other-apps setting. Each check is synchronous and returns a
 * boolean. Each request only starts a system dialog or settings screen, and the Activity receives
 * the outcome later.
 */
package in.tank.corp.smrfree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MarshMallowPermission {
    public final String[] PERMISSIONS = {"android.permission.VIBRATE" , "android.permission.WRITE_EXTERNAL_STORAGE" ,
                                  "android.permission.RECORD_AUDIO" ,
                                  "android.permission.CAMERA"
                                };
    Activity activity;
    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean checkSystemAlertPermission(){
        // Below API 23 there is no overlay setting to query, so the method reports true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)){
            return false;
        }
        return true;
    }

    public boolean checkAllPermission(){
        for (String permission : PERMISSIONS) {
            // Returns at the first permission not granted, so the method returns true only when
            // every entry in PERMISSIONS is granted.
            if(ContextCompat.checkSelfPermission(activity , permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    public void requestAllPermission(){
        // Request code 0 is what the Activity's permission-result callback receives; nothing is
        // granted by the time this method returns.
        ActivityCompat.requestPermissions(activity ,
                PERMISSIONS , 0);
    }

    public void requestSystemAlertPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)){
            // The package: URI opens the overlay settings page for this app rather than the
            // general list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:"+activity.getPackageName()));
            // Request code 1234 marks this screen's return in the Activity's onActivityResult,
            // where canDrawOverlays must be checked again.
            activity.startActivityForResult(intent, 1234);
        }
    }
}
