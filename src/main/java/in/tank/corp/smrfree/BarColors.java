/*
 * Recolors the navigation bar, and the status bar unless statColor is -1, from color resource ids.
 * It does nothing before Lollipop and swallows any exception.
 */
package in.tank.corp.smrfree;

import android.app.Activity;
import android.os.Build;

public class BarColors {
    public static void setBarColors(Activity activity, int navColor, int statColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setNavigationBarColor(activity.getResources().getColor(navColor));
                if(statColor!=-1){
                    activity.getWindow().setStatusBarColor(activity.getResources().getColor(statColor));
                }
            }
        } catch (Exception ignore){

        }
    }
}
