/*
 * Shows six notification and display toggles backed by boolean preferences and writes each change
 * straight back to storage. Defaults are seeded once, the switches are loaded from storage before
 * any listener exists, and only then are listeners attached, so loading never writes back or sets
 * off side effects. Do-not-disturb and the four notification toggles turn each other off, night
 * mode restarts the screen, and leaving starts MainActivity in a fresh task.
 */
package in.co.ralbelix;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import in.co.ralbelix.utilities.Preferences;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupPrimaryUi();
    }

    private void setupPrimaryUi() {
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        LinearLayout newsLayout = findViewById(R.id.news_notification_layout);
        LinearLayout generalLayout = findViewById(R.id.general_notification_layout);
        LinearLayout doNotDisturbLayout = findViewById(R.id.do_not_disturb_layout);
        LinearLayout soundLayout = findViewById(R.id.notification_sound_layout);
        LinearLayout vibrateLayout = findViewById(R.id.vibrate_notification_layout);
        LinearLayout nightModeLayout = findViewById(R.id.night_mode_layout);
        final SwitchCompat newsNotificationSwitch = findViewById(R.id.news_notification_switch);
        final SwitchCompat generalNotificationSwitch = findViewById(R.id.general_notification_switch);
        final SwitchCompat doNotDisturbSwitch = findViewById(R.id.do_not_disturb_switch);
        final SwitchCompat notificationSoundSwitch = findViewById(R.id.notification_sound_switch);
        final SwitchCompat vibrateOnNotificationSwitch = findViewById(R.id.vibrate_notification_switch);
        final SwitchCompat nightModeSwitch = findViewById(R.id.night_mode_switch);

        // is_first_time_launch reads false until defaults are written and is set true at the end
        // of this block, so in practice it means "defaults already seeded". SplashActivity runs
        // the same block under the same flag, so whichever screen runs first seeds the values and
        // the other skips it.
        if (!Preferences.getBooleanPreference(getApplicationContext(), "is_first_time_launch")) {
            Preferences.setBooleanPreference(getApplicationContext(), "news_notification", true);
            Preferences.setBooleanPreference(getApplicationContext(), "general_notification", true);
            Preferences.setBooleanPreference(getApplicationContext(), "do_not_disturb", false);
            Preferences.setBooleanPreference(getApplicationContext(), "notification_sound", true);
            Preferences.setBooleanPreference(getApplicationContext(), "vibrate_on_notification", true);
            Preferences.setBooleanPreference(getApplicationContext(), "night_mode", false);
            Preferences.setBooleanPreference(getApplicationContext(), "is_first_time_launch", true);
        }
        // These setChecked calls run before any OnCheckedChangeListener is attached, so restoring
        // state fires no listener: nothing is written back, and neither the exclusion rules nor
        // the night-mode restart run.
        newsNotificationSwitch.setChecked(Preferences.getBooleanPreference(getApplicationContext(), "news_notification"));
        generalNotificationSwitch.setChecked(Preferences.getBooleanPreference(getApplicationContext(), "general_notification"));
        doNotDisturbSwitch.setChecked(Preferences.getBooleanPreference(getApplicationContext(), "do_not_disturb"));
        notificationSoundSwitch.setChecked(Preferences.getBooleanPreference(getApplicationContext(), "notification_sound"));
        vibrateOnNotificationSwitch.setChecked(Preferences.getBooleanPreference(getApplicationContext(), "vibrate_on_notification"));
        nightModeSwitch.setChecked(Preferences.getBooleanPreference(getApplicationContext(), "night_mode"));
        // Each row forwards its tap to its switch's performClick, which toggles the switch and so
        // fires the switch's listener exactly as a direct tap would.
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newsNotificationSwitch.performClick();
            }
        });
        generalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generalNotificationSwitch.performClick();
            }
        });
        doNotDisturbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doNotDisturbSwitch.performClick();
            }
        });
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationSoundSwitch.performClick();
            }
        });
        vibrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrateOnNotificationSwitch.performClick();
            }
        });
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nightModeSwitch.performClick();
            }
        });
        newsNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning any notification kind on switches do-not-disturb off, and that switch's
                // own listener then stores false for do_not_disturb. Turning this one off leaves
                // do-not-disturb as it was.
                if (isChecked) {
                    doNotDisturbSwitch.setChecked(false);
                }
                Preferences.setBooleanPreference(getApplicationContext(), "news_notification", isChecked);
            }
        });
        generalNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    doNotDisturbSwitch.setChecked(false);
                }
                Preferences.setBooleanPreference(getApplicationContext(), "general_notification", isChecked);
            }
        });
        notificationSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    doNotDisturbSwitch.setChecked(false);
                }
                Preferences.setBooleanPreference(getApplicationContext(), "notification_sound", isChecked);
            }
        });
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Sets the app-wide default mode used by activities created from now on, then
                // stores the choice so SplashActivity applies it again on the next launch.
                if (isChecked)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                Preferences.setBooleanPreference(getApplicationContext(), "night_mode", isChecked);
                // Finishing and restarting with the same intent, with both transitions set to
                // none, rebuilds this screen in the new theme without a visible animation.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        });
        vibrateOnNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    doNotDisturbSwitch.setChecked(false);
                }
                Preferences.setBooleanPreference(getApplicationContext(), "vibrate_on_notification", isChecked);
            }
        });
        doNotDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning do-not-disturb on clears the four notification switches. Each of their
                // listeners then fires with false, which stores false and leaves this switch
                // alone, so the cascade stops after one level. Turning it off restores none of
                // them.
                if (isChecked) {
                    newsNotificationSwitch.setChecked(false);
                    generalNotificationSwitch.setChecked(false);
                    notificationSoundSwitch.setChecked(false);
                    vibrateOnNotificationSwitch.setChecked(false);
                }
                Preferences.setBooleanPreference(getApplicationContext(), "do_not_disturb", isChecked);
            }
        });
        // From API 26 (Android O) the sound and vibrate rows are hidden; their stored preferences
        // keep whatever value they last held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            soundLayout.setVisibility(View.GONE);
            vibrateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. MainActivity is then started in a new, cleared task, so back
        // lands on a freshly created MainActivity that picks up any night-mode change rather than
        // on an older instance.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
