/*
 * Shared names for the settings store: its file name, the keys read and written through
 * Preferences, and the four font-size labels.
 */
package in.co.ralbelix.utilities;

public class Constants {

    /**
     * Package-private, so only code in this package, such as Preferences, opens the file by this
     * name.
     */
    static final String PREFERENCES_NAME = "settings";
    public static final String KEY_IS_FIRST_TIME_LAUNCH = "is_first_time_launch";
    public static final String KEY_IS_FORM_DISPLAYED = "is_form_displayed";
    public static final String KEY_FCM_TOKEN = "fcm_token";
    public static final String KEY_NIGHT_MODE = "night_mode";
    public static final String CURRENT_FONT_SIZE = "currentFontSize";
    public static final String KEY_VIBRATE_ON_NOTIFICATION = "vibrate_on_notification";
    public static final String KEY_NOTIFICATION_SOUND = "notification_sound";
    /**
     * Notification keys read false while unset, so those notifications stay off until set to true.
     */
    public static final String KEY_NEWS_NOTIFICATION = "news_notification";
    public static final String KEY_GENERAL_NOTIFICATION = "general_notification";
    public static final String KEY_DO_NOT_DISTURB = "do_not_disturb";
    public static final String FONT_SIZE_SMALL = "Small";
    public static final String FONT_SIZE_NORMAL = "Normal";
    public static final String FONT_SIZE_LARGE = "Large";
    public static final String FONT_SIZE_HUGE = "Huge";
}
