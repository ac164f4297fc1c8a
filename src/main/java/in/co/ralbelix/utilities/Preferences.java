/*
 * Static helpers over one private SharedPreferences file named by Constants.PREFERENCES_NAME.
 * Setters save with apply, which updates memory at once and writes to disk in the background;
 * getters return "N/A" for a missing string and false for a missing boolean.
 */
package in.co.ralbelix.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    public static void setStringPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setBooleanPreference(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getStringPreference(Context context, String key) {
        // A stored "N/A" cannot be told apart from a missing key.
        return context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "N/A");
    }

    public static Boolean getBooleanPreference(Context context, String key) {
        return context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
