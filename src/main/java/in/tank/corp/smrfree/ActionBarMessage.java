/*
 * Applies a font loaded from proximanovareg.ttf, bold weight and a fixed size to the whole title,
 * then sets it and the home/up flags on the action bar. Any exception, such as a null bar, ends
 * the call silently.
 */
package in.tank.corp.smrfree;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

public class ActionBarMessage {
    public static void setActionBarMessage(ActionBar actionBar, SpannableString s, Context context, int textSize, boolean homeButtonEnabled, boolean displayHomeAsUpEnabled) {
        try {
            s.setSpan(new TypefaceSpan(context, "proximanovareg.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Passing true makes textSize a dip value, so 18 scales with screen density.
            s.setSpan(new AbsoluteSizeSpan(textSize, true), 0, s.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
            actionBar.setHomeButtonEnabled(homeButtonEnabled);
        } catch (Exception ignore){

        }
    }
}
