/*
 * Robolectric tests of SettingsActivity's switches, each backed by a boolean preference read
 * through Preferences. Do-not-disturb and the four notification switches exclude each other in
 * both directions, night mode sets AppCompatDelegate's default and restarts the screen, and back
 * opens home on a cleared task. Building a second activity over the same preferences shows what
 * was stored.
 */
package in.co.ralbelix;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.co.ralbelix.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * OTHERS and OTHER_KEYS are parallel: index i pairs a switch with the preference it writes, so
     * their order must match.
     */
    private static final int[] OTHERS = {R.id.news_notification_switch, R.id.general_notification_switch,
            R.id.notification_sound_switch, R.id.vibrate_notification_switch};
    private static final String[] OTHER_KEYS = {"news_notification", "general_notification",
            "notification_sound", "vibrate_on_notification"};

    private SwitchCompat toggle(SettingsActivity settings, int id) {
        SwitchCompat toggle = settings.findViewById(id);
        // Flipping the switch as a user would fires the activity's listener, which writes the
        // preference.
        toggle.toggle();
        return toggle;
    }

    @Test
    public void doNotDisturbAndTheNotificationSwitchesExcludeEachOther() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int id : OTHERS) {
            // On a fresh run all four notification switches start on.
            assertTrue(((SwitchCompat) settings.findViewById(id)).isChecked());
        }
        // Turning do-not-disturb on turns all four off, both on screen and in storage.
        assertTrue(toggle(settings, R.id.do_not_disturb_switch).isChecked());
        assertTrue(Preferences.getBooleanPreference(app, "do_not_disturb"));
        for (int i = 0; i < OTHERS.length; i++) {
            assertFalse(((SwitchCompat) settings.findViewById(OTHERS[i])).isChecked());
            assertFalse(OTHER_KEYS[i], Preferences.getBooleanPreference(app, OTHER_KEYS[i]));
        }

        // A click on the row layout must toggle the general switch, and turning any notification
        // on clears do-not-disturb.
        settings.findViewById(R.id.general_notification_layout).performClick();
        assertTrue(Preferences.getBooleanPreference(app, "general_notification"));
        assertFalse(((SwitchCompat) settings.findViewById(R.id.do_not_disturb_switch)).isChecked());
        assertFalse(Preferences.getBooleanPreference(app, "do_not_disturb"));

        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The reopened screen shows the stored state: general on, news still off from
        // do-not-disturb.
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.general_notification_switch)).isChecked());
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.news_notification_switch)).isChecked());
    }

    @Test
    public void nightModeIsStoredAppliedAndRestartsTheScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // One toggle must store the value, set the night mode, finish this screen and start a new
        // SettingsActivity so the theme is redrawn.
        toggle(settings, R.id.night_mode_switch);
        assertTrue(Preferences.getBooleanPreference(app, "night_mode"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The new instance reads the stored true, so the toggle now turns night mode off.
        toggle(restarted, R.id.night_mode_switch);
        assertFalse(Preferences.getBooleanPreference(app, "night_mode"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void backStartsAFreshHomeScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.image_back).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly new task and clear task, leaving the home screen alone in its
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(settings.isFinishing());
    }
}
