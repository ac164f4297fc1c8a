/*
 * Loads the one bundled asset font once and keeps it in a static map keyed by its file name for
 * reuse across views.
 */
package in.co.ralbelix.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    static Typeface getTypeface(Context context) {
        Typeface tf = fontCache.get("shruti_regular.ttf");

        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "shruti_regular.ttf");
            } catch (Exception e) {
                // Failure returns null without caching, so the next call tries again.
                return null;
            }

            fontCache.put("shruti_regular.ttf", tf);
        }

        return tf;
    }
}
