/*
 * Shows a dialog preference with five checkboxes that turn the MainLauncher1 to MainLauncher5
 * components on or off. Binding the view restores each box from its launcherIconN flag, tags it
 * with its number and wires it to this listener. Each toggle then changes the matching component's
 * enabled state and saves the flag at once.
 */
package in.tank.corp.smrfree;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class LauncherIcon extends DialogPreference implements CompoundButton.OnCheckedChangeListener{
    /**
     * Static and public, it holds the preferences from the most recent bind of any instance.
     */
    public static SharedPreferences sharedPref;

    public LauncherIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.launcher_icon);
        setPositiveButtonText(android.R.string.ok);
        setDialogIcon(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        sharedPref = this.getSharedPreferences();
        this.getEditor();
        CheckBox i1 = (CheckBox) view.findViewById(R.id.icon1);
        CheckBox i2 = (CheckBox) view.findViewById(R.id.icon2);
        CheckBox i3 = (CheckBox) view.findViewById(R.id.icon3);
        CheckBox i4 = (CheckBox) view.findViewById(R.id.icon4);
        CheckBox i5 = (CheckBox) view.findViewById(R.id.icon5);
        // Boxes are only checked here, never unchecked, and a missing key reads as false.
        if(sharedPref.getBoolean("launcherIcon1", false)) {
            i1.setChecked(true);
        }
        if(sharedPref.getBoolean("launcherIcon2", false)) {
            i2.setChecked(true);
        }
        if(sharedPref.getBoolean("launcherIcon3", false)) {
            i3.setChecked(true);
        }
        if(sharedPref.getBoolean("launcherIcon4", false)) {
            i4.setChecked(true);
        }
        if(sharedPref.getBoolean("launcherIcon5", false)) {
            i5.setChecked(true);
        }
        i1.setTag(1);
        i2.setTag(2);
        i3.setTag(3);
        i4.setTag(4);
        i5.setTag(5);
        // Listeners are attached after the states are restored, so those setChecked calls don't
        // fire onCheckedChanged and re-apply component settings.
        i1.setOnCheckedChangeListener(this);
        i2.setOnCheckedChangeListener(this);
        i3.setOnCheckedChangeListener(this);
        i4.setOnCheckedChangeListener(this);
        i5.setOnCheckedChangeListener(this);
        super.onBindDialogView(view);
    }

    private void setIcon(int i, boolean enable) {
        PackageManager pm = getContext().getPackageManager();
        // The name is built from the number; for example, i=3 gives
        // in.tank.corp.smrfree.MainLauncher3. DONT_KILL_APP keeps the running app alive while the
        // entry changes.
        pm.setComponentEnabledSetting(new ComponentName(getContext(), "in.tank.corp.smrfree.MainLauncher"+i),
                enable?PackageManager.COMPONENT_ENABLED_STATE_ENABLED:PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only an OK result reaches the superclass. A cancel skips it, though each toggle was
        // already applied and saved.
        if (positiveResult) {
            super.onDialogClosed(positiveResult);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        final SharedPreferences.Editor editor = this.getEditor();
        // The Integer tags set at bind become strings here, so tag 2 matches case "2".
        switch (compoundButton.getTag().toString()){
            case "1":
                setIcon(1, b);
                editor.putBoolean("launcherIcon1", b);
                // commit writes synchronously, so the next bind reads the new flag.
                editor.commit();
                break;
            case "2":
                setIcon(2, b);
                editor.putBoolean("launcherIcon2", b);
                editor.commit();
                break;
            case "3":
                setIcon(3, b);
                editor.putBoolean("launcherIcon3", b);
                editor.commit();
                break;
            case "4":
                setIcon(4, b);
                editor.putBoolean("launcherIcon4", b);
                editor.commit();
                break;
            case "5":
                setIcon(5, b);
                editor.putBoolean("launcherIcon5", b);
                editor.commit();
                break;
        }
    }
}
