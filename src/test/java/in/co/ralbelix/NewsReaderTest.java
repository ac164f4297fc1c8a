/*
 * Robolectric tests of the two reading screens: NewsDetailsActivity, which shows an item passed in
 * its intent extras, and FromShareNewsActivity, which fetches one item by id from the news server.
 * Both share through an ACTION_SEND intent whose text is the title, a newline, the link and then
 * the fixed STORE suffix. The reader loads asynchronously, so openShared idles the looper until
 * the loader view is gone before anything is checked.
 */
package in.co.ralbelix;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static in.co.ralbelix.TestServers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The details screen and the shared-link reader.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsReaderTest {

    /**
     * Every shared text ends with this suffix, so each expected value below is built as title,
     * newline, link, then STORE.
     */
    private static final String STORE = "\nvia spotlight\n\nDownload now\nhttps://play.google.com/store/apps/details?id=in.co.ralbelix";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServers.useNewsServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static String text(android.app.Activity activity, int id) {
        // Compares trimmed text, so leading or trailing whitespace in the shown value does not
        // fail an equality check.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    private String shared(android.app.Activity activity) {
        activity.findViewById(R.id.image_share).performClick();
        // getNextStartedActivity consumes the intent, so each share reads only its own; a click
        // that starts nothing fails on the null result.
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void detailsShowTheHandedOverItemAndShareIt() {
        Intent intent = new Intent(app, NewsDetailsActivity.class).putExtra("title", "Rain news")
                .putExtra("content", "<p>The latest on rain.</p>").putExtra("url", "http://www.portal.example/news/101");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        assertEquals("Rain news", text(details, R.id.text_title));
        assertEquals("Rain news", text(details, R.id.text_news_title));
        // Content given as HTML is shown without its tags.
        assertEquals("The latest on rain.", text(details, R.id.text_news_content));
        // No image extra is given, so the placeholder stays visible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.image_place_holder).getVisibility());
        assertEquals("Rain news\nhttp://www.portal.example/news/101" + STORE, shared(details));
    }

    @Test
    public void detailsWithBlankFieldsShowNotAvailableAndShareTheSiteAddress() {
        // A blank title and an empty content extra must both show N/A, and no url extra is given.
        Intent intent = new Intent(app, NewsDetailsActivity.class).putExtra("title", " ").putExtra("content", "");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        assertEquals("N/A", text(details, R.id.text_title));
        assertEquals("N/A", text(details, R.id.text_news_content));
        // The share text keeps the raw blank title and uses the site address because there is no
        // url.
        assertEquals(" \nhttp://www.news-site.example" + STORE, shared(details));
    }

    private FromShareNewsActivity openShared(Intent intent) throws Exception {
        final FromShareNewsActivity reader = Robolectric.buildActivity(FromShareNewsActivity.class, intent).setup().get();
        // The loader hides when the fetch ends, whether or not it succeeded, so the error-path
        // test waits on it too.
        waitUntil(() -> reader.findViewById(R.id.news_loader).getVisibility() == View.GONE);
        return reader;
    }

    @Test
    public void readerFetchesTheNewsIdExtraSharesItAndGoesHomeOnBack() throws Exception {
        FromShareNewsActivity reader = openShared(new Intent(app, FromShareNewsActivity.class).putExtra("newsId", "105"));
        assertEquals("Exports news", text(reader, R.id.text_title));
        assertEquals("The latest on exports.", text(reader, R.id.text_news_content));
        assertEquals("Exports news\nhttp://www.portal.example/news/105" + STORE, shared(reader));
        final View placeHolder = reader.findViewById(R.id.image_place_holder);
        // The image arrives after the text through Picasso, so the placeholder is awaited
        // separately.
        waitUntil(() -> placeHolder.getVisibility() == View.GONE);

        // Back opens MainActivity and finishes the reader instead of returning to whatever opened
        // the link.
        reader.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aSharedLinkOpensTheReaderOnItsLastPathSegment() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/news/108"));
        // Resolving through the package manager checks that the manifest routes view links on this
        // path to the reader; the class name is then set explicitly so Robolectric can build that
        // activity.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(FromShareNewsActivity.class.getName(), handler.activityInfo.name);
        FromShareNewsActivity reader = openShared(link.setClassName(app, handler.activityInfo.name));
        // The id is taken from the link's last path segment, 108.
        assertEquals("Assembly news", text(reader, R.id.text_title));
    }

    @Test
    public void unknownOrMissingIdShowsTheErrorLayout() throws Exception {
        // An unknown id and an empty id must both end on the error layout.
        Intent[] intents = {new Intent(app, FromShareNewsActivity.class).putExtra("newsId", "999"),
                new Intent(app, FromShareNewsActivity.class).putExtra("newsId", "")};
        for (Intent intent : intents) {
            FromShareNewsActivity reader = openShared(intent);
            assertEquals(View.VISIBLE, reader.findViewById(R.id.news_error_layout).getVisibility());
            assertEquals(View.GONE, reader.findViewById(R.id.news_content_layout).getVisibility());
        }
    }
}
