/*
 * Shows the launch screen, seeds default settings on first run, starts the mobile ads SDK and
 * applies the saved night mode before any later activity is created. After a 1.5 second delay it
 * goes to FormActivity on the first launch and to MainActivity on later ones, then finishes
 * itself.
 */
package in.co.ralbelix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;

import in.co.ralbelix.utilities.Preferences;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set in onPause and cleared in onResume; the delayed task checks it so that a splash left
     * during the wait does not navigate.
     */
    boolean isAppPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (!Preferences.getBooleanPreference(getApplicationContext(), "is_first_time_launch")) {
            Preferences.setBooleanPreference(getApplicationContext(), "news_notification", true);
            Preferences.setBooleanPreference(getApplicationContext(), "general_notification", true);
            Preferences.setBooleanPreference(getApplicationContext(), "do_not_disturb", false);
            Preferences.setBooleanPreference(getApplicationContext(), "notification_sound", true);
            Preferences.setBooleanPreference(getApplicationContext(), "vibrate_on_notification", true);
            Preferences.setBooleanPreference(getApplicationContext(), "night_mode", false);
            Preferences.setBooleanPreference(getApplicationContext(), "is_first_time_launch", true);
        }
        MobileAds.initialize(this, "ADMOB_APP_ID_PLACEHOLDER");
        // Applied here so the first activity started after the splash already uses the stored
        // theme.
        if (Preferences.getBooleanPreference(getApplicationContext(), "night_mode"))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAppPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppPaused = false;
        // The 1500 ms wait is posted anew on each resume, so coming back to a backgrounded splash
        // waits the full delay again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAppPaused) {
                    // is_form_displayed is set right after FormActivity starts, so the form opens
                    // only on the first launch that gets through the delay. finish then drops the
                    // splash from the back stack in either case.
                    if (!Preferences.getBooleanPreference(getApplicationContext(), "is_form_displayed")) {
                        startActivity(new Intent(getApplicationContext(), FormActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        Preferences.setBooleanPreference(getApplicationContext(), "is_form_displayed", true);
                    } else
                        startActivity(new Intent(getApplicationContext(), MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            }
        }, 1500);
    }
}
