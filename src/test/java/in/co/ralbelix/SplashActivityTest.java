/*
 * Robolectric tests of the splash delay and of where it leads, with the main looper's clock
 * advanced by hand. The first run goes to FormActivity and writes first-run preferences; later
 * runs go to MainActivity. Preferences persist across launches within one test, which lets the
 * second launch see what the first stored.
 */
package in.co.ralbelix;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import in.co.ralbelix.utilities.Preferences;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServers.useNewsServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private Intent launchAndWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at 1400 ms, and by 1500 ms the next screen has started and the
        // splash is finishing, so the delay lies between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheFormOnceAndLaterRunsTheHomeFeed() throws Exception {
        Intent next = launchAndWait();
        assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
        // The first run turns news notifications on, marks the form as shown and sets night mode
        // off.
        assertTrue(Preferences.getBooleanPreference(app, "news_notification"));
        assertTrue(Preferences.getBooleanPreference(app, "is_form_displayed"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // The second launch reads what the first stored and goes home.
        Intent home = launchAndWait();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        final RecyclerView cards = main.findViewById(R.id.home_news_recycler_view);
        // The home feed must load cards from the news server.
        TestServers.waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
    }

    @Test
    public void storedNightModeIsApplied() {
        // Both flags are preset before launch, and the launch must apply the stored night mode.
        Preferences.setBooleanPreference(app, "is_first_time_launch", true);
        Preferences.setBooleanPreference(app, "night_mode", true);
        launchAndWait();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
