/*
 * Sets a typeface loaded from the app's assets on the paint used to measure text and on the paint
 * used to draw it. The constructor looks the asset name up in a static cache and loads the font
 * only on a miss, so all spans with the same name share one Typeface.
 */
package in.tank.corp.smrfree;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies a typeface from the assets; each font file is loaded once and kept for later spans.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> sTypefaceCache = new HashMap<>();
    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String typefaceName) {
        Typeface typeface = sTypefaceCache.get(typefaceName);
        if (typeface == null) {
            // Loaded through the application context, so the cached typeface holds no reference to
            // an activity.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), typefaceName);
            sTypefaceCache.put(typefaceName, typeface);
        }
        mTypeface = typeface;
    }

    /**
     * Measuring and drawing must use the same typeface, or the text would be laid out with one
     * font's widths and drawn in another.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
