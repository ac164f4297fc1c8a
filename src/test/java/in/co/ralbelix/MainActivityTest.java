/*
 * Exercises the home screen against the test servers: the news cards and their blank-field
 * fallbacks, the error layout for bad, unreachable and offline loads and its retry, the category
 * strip and drawer grid with their clicks and subcategory dialog, the drawer and its links, the
 * two interstitial ads, and the scroll button. startHome and cardTitle are shared with other
 * tests, and settle advances the main looper so drawer animations finish. Several checks read
 * private ad fields by reflection, so they depend on those field names.
 */
package in.co.ralbelix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import in.co.ralbelix.utilities.Preferences;

import static in.co.ralbelix.TestServers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServers.useNewsServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Returns only once the adapter is set and card 0 is bound, so callers such as FontSizeTest
     * can read the first card straight away.
     */
    static MainActivity startHome() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView cards = main.findViewById(R.id.home_news_recycler_view);
        waitUntil(() -> cards.getAdapter() != null && cards.findViewHolderForAdapterPosition(0) != null);
        return main;
    }

    static String cardTitle(RecyclerView cards, int position) {
        return ((TextView) cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_news_title)).getText().toString();
    }

    @Test
    public void homeFeedShowsTheServersCardsAndSendsTheToken() throws Exception {
        // The device id and stored token are set before start so the upload can be matched: the
        // server record must hold "device-home" mapped to "token-home".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-home");
        Preferences.setStringPreference(app, "fcm_token", "token-home");
        MainActivity main = startHome();
        RecyclerView cards = main.findViewById(R.id.home_news_recycler_view);
        // The news server's feed has ten cards, and card 0 is "Rain news".
        assertEquals(10, cards.getAdapter().getItemCount());
        assertEquals("Rain news", cardTitle(cards, 0));
        assertEquals("The latest on rain.", ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_news_content)).getText().toString().trim());
        final View placeHolder = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_place_holder);
        // The placeholder is hidden once card 0's image has loaded, so it is awaited rather than
        // asserted.
        waitUntil(() -> placeHolder.getVisibility() == View.GONE);
        waitUntil(() -> TestServers.read("tokens").contains("\"device-home\":\"token-home\""));
    }

    @Test
    public void blankFieldsShowNotAvailableAndThePlaceholder() throws Exception {
        // One card with a blank title and image and an empty content: blank text must show N/A and
        // the blank image must leave the placeholder visible.
        HttpServer server = TestServers.useCannedServer(200, "{\"success\":true,\"news_data\":[{\"title\":\" \",\"content\":\"\",\"image\":\" \"}]}");
        try {
            RecyclerView cards = startHome().findViewById(R.id.home_news_recycler_view);
            View card = cards.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("N/A", cardTitle(cards, 0));
            assertEquals("N/A", ((TextView) card.findViewById(R.id.text_news_content)).getText().toString());
            assertEquals(View.VISIBLE, card.findViewById(R.id.image_place_holder).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void emptyUnsuccessfulFailedOrUnreachableFeedShowsTheErrorLayoutAndRetryReloads() throws Exception {
        // Four bad replies: an empty list, success false, HTTP 500 and a body that is not JSON;
        // each must hide the content and show the error layout.
        String[][] replies = {{"200", "{\"success\":true,\"news_data\":[]}"}, {"200", "{\"success\":false}"}, {"500", "{}"}, {"200", "not json"}};
        for (String[] reply : replies) {
            HttpServer server = TestServers.useCannedServer(Integer.parseInt(reply[0]), reply[1]);
            try {
                final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                waitUntil(() -> main.findViewById(R.id.news_error_layout).getVisibility() == View.VISIBLE);
                // reply[1] is the failure message, so a failing case names its body.
                assertEquals(reply[1], View.GONE, main.findViewById(R.id.news_content_layout).getVisibility());
            } finally {
                server.stop(0);
            }
        }
        // The unreachable server comes last so the same activity can then be retried against the
        // news server.
        TestServers.useUnreachableServer();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.news_error_layout).getVisibility() == View.VISIBLE);

        TestServers.useNewsServer();
        // Retry must reload from the now working server, hide the error layout and show "Rain
        // news" first.
        main.findViewById(R.id.image_retry).performClick();
        final RecyclerView cards = main.findViewById(R.id.home_news_recycler_view);
        waitUntil(() -> cards.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, main.findViewById(R.id.news_error_layout).getVisibility());
        assertEquals("Rain news", cardTitle(cards, 0));
    }

    @Test
    public void offlineStartShowsTheErrorLayout() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the screen shows the error right after setup, and retry while still
        // offline must keep it shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.news_error_layout).getVisibility());
        main.findViewById(R.id.image_retry).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.news_error_layout).getVisibility());
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_category)).getText().toString();
    }

    private static RecyclerView categories(final MainActivity main, int id) throws Exception {
        final RecyclerView list = main.findViewById(id);
        waitUntil(() -> list.getAdapter() != null);
        // Forced measure and layout at 2000 by 2000 pixels bind every row, even in the strip,
        // which starts hidden, so each position has a holder to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        return list;
    }

    private Intent clickCategory(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void categoriesFillTheStripAndTheDrawerAndOpenTheirScreens() throws Exception {
        MainActivity main = startHome();
        RecyclerView strip = categories(main, R.id.categories_recycler_view);
        RecyclerView grid = categories(main, R.id.categories_recycler_view_nav);
        // Four server categories followed by the two local entries, Gallery and Magazine, in the
        // same order in the strip and the drawer grid.
        String[] names = {"Gujarat", "India", "Sports", "World", "Gallery", "Magazine"};
        assertEquals(names.length, strip.getAdapter().getItemCount());
        assertEquals(names.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], name(strip, i));
            assertEquals(names[i], name(grid, i));
        }

        // Gujarat at position 0 opens NewsActivity with id "1" and its name as the category extra.
        Intent news = clickCategory(grid, 0);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1", news.getStringExtra("id"));
        assertEquals("Gujarat", news.getStringExtra("category"));
        assertEquals(GalleryActivity.class.getName(), clickCategory(strip, 4).getComponent().getClassName());
        assertEquals(MagazineActivity.class.getName(), clickCategory(grid, 5).getComponent().getClassName());

        // India starts no screen: having subcategories, it opens a dialog listing them instead.
        assertEquals(null, clickCategory(grid, 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        assertEquals("Politics", options.getAdapter().getItem(0).toString());
        assertEquals("Business", options.getAdapter().getItem(1).toString());
        // Choosing Business, row 1, opens its screen with id "22".
        options.performItemClick(null, 1, 1);
        Intent sub = shadowOf(app).getNextStartedActivity();
        assertEquals("22", sub.getStringExtra("id"));
        assertEquals("Business", sub.getStringExtra("category"));
    }

    @Test
    public void categoriesButtonTogglesTheStrip() throws Exception {
        final MainActivity main = startHome();
        categories(main, R.id.categories_recycler_view);
        View strip = main.findViewById(R.id.categories_recycler_view);
        // The strip starts hidden, and each tap on the categories button flips its visibility.
        assertEquals(View.GONE, strip.getVisibility());
        main.findViewById(R.id.image_categories).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        main.findViewById(R.id.image_categories).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void drawerOpensAndClosesAndFacebookOpensThePage() throws Exception {
        MainActivity main = startHome();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.image_menu).performClick();
        // settle is needed because the drawer opens and closes by animation, so its state changes
        // only as time passes.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.image_close_drawer).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        main.findViewById(R.id.image_facebook).performClick();
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // Opened as an ACTION_VIEW intent whose data is exactly the constant.
        assertEquals(MainActivity.FACEBOOK_URL, facebook.getDataString());
    }

    static void settle(DrawerLayout drawer) {
        // 100 steps of 16 ms advance the main looper by 1.6 s, and computeScroll after each step
        // moves the drawer's animation on.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void contactUsOpensFromTheDrawerWithAnEmailLink() throws Exception {
        MainActivity main = startHome();
        main.findViewById(R.id.image_contact_us).performClick();
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        // The activity is built from the recorded intent, and its contact text must carry at least
        // one link, the first a mailto address.
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        TextView text = screen.findViewById(R.id.text_contact);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertTrue(links.length > 0);
        assertTrue(links[0].getURL().startsWith("mailto:"));
    }

    @Test
    public void interstitialsAreLoadedOnStartAndTheExitOneShowsOnLeaving() throws Exception {
        MainActivity main = startHome();
        // Private fields read by reflection, so renaming them in MainActivity breaks this test.
        InterstitialAd scrollAd = ReflectionHelpers.getField(main, "mInterstitialAd");
        InterstitialAd exitAd = ReflectionHelpers.getField(main, "mInterstitialAdOnExit");
        assertTrue(scrollAd.isLoaded());
        assertTrue(exitAd.isLoaded());
        main.onBackPressed();
        // Back shows the exit ad, after which it is no longer loaded, and the activity still
        // finishes.
        assertFalse(exitAd.isLoaded());
        assertTrue(main.isFinishing());
    }

    @Test
    public void scrollingSwapsRefreshForTheUpArrowAndEveryTenthCallbackShowsAnAd() throws Exception {
        MainActivity main = startHome();
        final RecyclerView cards = main.findViewById(R.id.home_news_recycler_view);
        ImageView button = main.findViewById(R.id.image_top_refresh);
        InterstitialAd scrollAd = ReflectionHelpers.getField(main, "mInterstitialAd");
        // Positions alternate between 3 and 2 (i % 2 gives 1, 0, 1, ...), so each pass scrolls and
        // gives one scroll callback; the listener is still null before the tenth scroll and set
        // after it.
        for (int i = 1; i <= 10; i++) {
            assertNull(ReflectionHelpers.getField(scrollAd, "adListener"));
            final int position = 2 + i % 2;
            cards.scrollToPosition(position);
            waitUntil(() -> cards.findViewHolderForAdapterPosition(position) != null);
        }
        assertNotNull(ReflectionHelpers.getField(scrollAd, "adListener"));
        assertTrue(scrollAd.isLoaded());
        // After scrolling down the button shows the up arrow; clicking it returns to the top,
        // where card 0 is bound and card 3 no longer is, and the icon goes back to refresh.
        assertEquals(R.drawable.ic_arrow_upward, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        waitUntil(() -> cards.findViewHolderForAdapterPosition(0) != null && cards.findViewHolderForAdapterPosition(3) == null);
        assertEquals(R.drawable.ic_refresh, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
