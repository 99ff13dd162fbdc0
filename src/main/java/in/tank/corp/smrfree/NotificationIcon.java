/*
 * Settings dialog that lets the user pick one of five notification icons through radio buttons. It
 * saves the choice as an int from 1 to 5 under the notificationIcon key in the preference's
 * SharedPreferences. When the dialog view is bound, the stored value (default 5) checks the
 * matching button. Each later tap is committed at once and logged to Firebase Analytics, so the
 * choice is kept before OK is pressed.
 */
package in.tank.corp.smrfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

public class NotificationIcon extends DialogPreference {
    private static FirebaseAnalytics firebaseAnalytics;
    public static SharedPreferences sharedPref;

    public NotificationIcon(Context context,AttributeSet attrs) {
        super(context, attrs);
        // The field is static, so every instance and listener shares the most recently fetched
        // analytics handle.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        setDialogLayoutResource(R.layout.notification_icon);
        setPositiveButtonText(android.R.string.ok);
        setDialogIcon(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        sharedPref = getSharedPreferences();
        final SharedPreferences.Editor editor = getEditor();
        final RadioGroup radioGroupNotificationIcon  = (RadioGroup)view.findViewById(R.id.radioGroupNotificationIcon);
        // A missing key yields 5, so the fifth icon is checked on first open. A stored value
        // outside 1 to 5 matches no case and leaves the group unchecked.
        int currentNotificationIcon = sharedPref.getInt("notificationIcon", 5);
        switch (currentNotificationIcon) {
            case 1:
                radioGroupNotificationIcon.check(R.id.icon1);
                break;
            case 2:
                radioGroupNotificationIcon.check(R.id.icon2);
                break;
            case 3:
                radioGroupNotificationIcon.check(R.id.icon3);
                break;
            case 4:
                radioGroupNotificationIcon.check(R.id.icon4);
                break;
            case 5:
                radioGroupNotificationIcon.check(R.id.icon5);
                break;
        }

        // The listener is attached only after the initial check() call, so restoring the saved
        // icon neither rewrites the preference nor logs an analytics event.
        radioGroupNotificationIcon.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
					/* store the number of the selected icon */
                switch(checkedId) {
                    case R.id.icon1:
                        editor.putInt("notificationIcon",1);
                        editor.commit();
                        break;
                    case R.id.icon2:
                        editor.putInt("notificationIcon",2);
                        editor.commit();
                        break;
                    case R.id.icon3:
                        editor.putInt("notificationIcon",3);
                        editor.commit();
                        break;
                    case R.id.icon4:
                        editor.putInt("notificationIcon",4);
                        editor.commit();
                        break;
                    case R.id.icon5:
                        editor.putInt("notificationIcon",5);
                        editor.commit();
                        break;
                }
                Bundle bundle = new Bundle();
                // The event carries the radio button's view id, not the 1 to 5 number. It is
                // logged even when the id matched none of the cases.
                bundle.putInt("notificationIconId",checkedId);
                firebaseAnalytics.logEvent("notificationIconChanged", bundle);
            }
        });

        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only OK reaches the superclass. Cancel skips it, but the tapped icon has already been
        // committed by the listener.
        if (positiveResult) {
            super.onDialogClosed(true);
        }
    }
}
