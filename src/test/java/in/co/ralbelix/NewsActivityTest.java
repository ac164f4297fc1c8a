/*
 * Robolectric tests of the paged news list, run against the local news server that TestServers
 * starts. Each test opens NewsActivity with an id and a category extra, then idles the main looper
 * through waitUntil until rows are bound, because network replies arrive only when the paused
 * looper runs. Paging state is read from the activity's private fields newsList, pageCounter and
 * isMoreNewsAvailable through ReflectionHelpers, so renaming those fields breaks these tests. The
 * silent and unreachable server helpers change the API address partway through a test to reach the
 * in-flight and failure paths.
 */
package in.co.ralbelix;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;

import in.co.ralbelix.models.NewsResponse;

import static in.co.ralbelix.MainActivityTest.cardTitle;
import static in.co.ralbelix.TestServers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because an earlier test may have left the API address on a
        // silent or unreachable port.
        TestServers.useNewsServer();
        // Registering the Picasso provider gives Picasso.get() a context inside Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * setup() takes the activity through create, start and resume, so the first page request is
     * already sent, but its reply is handled only once the looper is idled.
     */
    static NewsActivity open(String id, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("id", id).putExtra("category", category);
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    /**
     * Waits for both the expected item count and a laid-out holder at the position; checking the
     * count alone could pass before the rows a scroll-triggered load adds are bound.
     */
    private static void scrollTo(final RecyclerView list, final int position, final int expectedCount) throws Exception {
        list.scrollToPosition(position);
        waitUntil(() -> list.getAdapter().getItemCount() == expectedCount && list.findViewHolderForAdapterPosition(position) != null);
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageUntilAnEmptyOne() throws Exception {
        NewsActivity news = open("1", "Gujarat");
        final RecyclerView list = news.findViewById(R.id.news_recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Gujarat", ((TextView) news.findViewById(R.id.text_title)).getText().toString());
        // The first page holds ten items, and the title bar shows the category extra.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Rain news", cardTitle(list, 0));

        // Row 7 of 10 is near enough to the end to request the next page, which adds three items
        // for a total of 13.
        scrollTo(list, 7, 13);
        List<NewsResponse.News> items = ReflectionHelpers.getField(news, "newsList");
        assertEquals("Garden news", items.get(10).getTitle());
        // pageCounter counts pages requested after the first, so 1 means exactly one extra load.
        assertEquals(1, (int) ReflectionHelpers.getField(news, "pageCounter"));

        // Reaching row 10 requests page two, which comes back empty, so isMoreNewsAvailable turns
        // false and the count stays 13.
        scrollTo(list, 10, 13);
        waitUntil(() -> !(Boolean) ReflectionHelpers.getField(news, "isMoreNewsAvailable"));
        // Scrolling away and back after the empty page must not request again: pageCounter stays
        // 2, and an empty page is not shown as an error.
        scrollTo(list, 9, 13);
        scrollTo(list, 10, 13);
        assertEquals(2, (int) ReflectionHelpers.getField(news, "pageCounter"));
        assertEquals(View.GONE, news.findViewById(R.id.news_error_layout).getVisibility());

        scrollTo(list, 0, 13);
        // Refresh from the top resets the list to the first page's ten items.
        news.findViewById(R.id.image_top_refresh).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aRowSeenAgainWhileTheNextPageIsOnItsWayAsksForNoOtherPage() throws Exception {
        final NewsActivity news = open("1", "Gujarat");
        final RecyclerView list = news.findViewById(R.id.news_recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The silent server accepts the page-one request and never replies, so the load stays
        // pending for the whole block; closing the socket at the end releases it.
        try (ServerSocket ignored = TestServers.useSilentServer()) {
            list.scrollToPosition(7);
            // pageCounter reaching 1 shows the request has been sent.
            waitUntil(() -> (int) ReflectionHelpers.getField(news, "pageCounter") == 1);
            // A one-pixel nudge each way rebinds rows near the end while the load is pending; a
            // second request would raise pageCounter to 2.
            list.scrollBy(0, 1);
            list.scrollBy(0, -1);
            assertEquals(1, (int) ReflectionHelpers.getField(news, "pageCounter"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowReboundToAnItemWithoutImageShowsOnlyThePlaceholder() throws Exception {
        NewsActivity news = open("1", "Gujarat");
        final RecyclerView list = news.findViewById(R.id.news_recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Clears the first item's image in place, so rebinding row 0 takes the no-image path while
        // the row's earlier Picasso request for the old image may still be pending.
        NewsResponse.News first = ReflectionHelpers.<List<NewsResponse.News>>getField(news, "newsList").get(0);
        String image = first.getImage();
        ReflectionHelpers.setField(first, "image", null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, 0);

        // Loads the same image again, which ends together with the row's earlier request.
        final boolean[] loaded = {false};
        Picasso.get().load(image).fetch(new Callback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // Once the repeated fetch succeeds, the earlier request has finished too, so any late
        // delivery to the row would already be visible.
        waitUntil(() -> loaded[0]);
        // An empty ImageView shows that the old image did not land on a row now bound to an item
        // without one.
        assertNull(((ImageView) row.itemView.findViewById(R.id.image_news)).getDrawable());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.image_place_holder).getVisibility());
    }

    @Test
    public void unknownOrEmptyCategoryShowsTheErrorLayoutAndRetryStartsAtPageZero() throws Exception {
        // Ids 99 and 4 must each end on the error layout, with the content layout hidden.
        for (String id : new String[]{"99", "4"}) {
            final NewsActivity news = open(id, "None");
            waitUntil(() -> news.findViewById(R.id.news_error_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, news.findViewById(R.id.news_content_layout).getVisibility());
        }

        // With nothing listening, the first load fails and shows the error layout.
        TestServers.useUnreachableServer();
        final NewsActivity news = open("1", "Gujarat");
        waitUntil(() -> news.findViewById(R.id.news_error_layout).getVisibility() == View.VISIBLE);
        TestServers.useNewsServer();
        // Retry must start again from the first page, so the list holds ten items rather than a
        // later page.
        news.findViewById(R.id.image_retry).performClick();
        final RecyclerView list = news.findViewById(R.id.news_recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, news.findViewById(R.id.news_error_layout).getVisibility());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aReadMoreTapOpensTheDetailsOfThatItem() throws Exception {
        NewsActivity news = open("21", "Politics");
        final RecyclerView list = news.findViewById(R.id.news_recycler_view);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Read more starts NewsDetailsActivity with the tapped item's title and url as extras, the
        // same extras NewsReaderTest hands to that screen.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_read_more).performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Election news", details.getStringExtra("title"));
        assertEquals("http://www.portal.example/news/102", details.getStringExtra("url"));
    }
}
