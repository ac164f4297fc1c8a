/*
 * Checks that the font-size dialog on the home, category, details and shared-news screens marks
 * the stored size, stores the new choice and resizes the text. Each test goes through choose,
 * which opens the dialog, verifies its four entries and picks one, and then compares the text size
 * with a dimension resource. The expected pairs give the mapping: Small 12, Normal 14, Large 18
 * and Huge 22 sdp for titles, with content 2 sdp smaller.
 */
package in.co.ralbelix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.co.ralbelix.utilities.Preferences;

import static in.co.ralbelix.TestServers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The font-size dialog of the four reading screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSizeTest {

    /**
     * Order must match the dialog: index i here is the entry at list position i and the choice
     * argument of choose.
     */
    private static final String[] SIZES = {"Small", "Normal", "Large", "Huge"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test first selects the news server, and the Picasso provider is set up so image
        // loading can run under Robolectric.
        TestServers.useNewsServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Opens the dialog, checks that only the stored size is highlighted, and picks another.
     */
    private void choose(Activity activity, String stored, int choice) {
        activity.findViewById(R.id.image_font_size).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < SIZES.length; i++) {
            assertEquals(SIZES[i], items.getItem(i).toString());
            // Only the entry equal to the stored size is a Spanned, that is styled; with Normal
            // stored, item 1 must be Spanned and items 0, 2 and 3 plain strings.
            assertEquals(SIZES[i], SIZES[i].equals(stored), items.getItem(i) instanceof Spanned);
        }
        // Position and id are both the choice index, as the list has one row per size.
        dialog.getListView().performItemClick(null, choice, choice);
        assertEquals(SIZES[choice], Preferences.getStringPreference(app, "currentFontSize"));
        assertFalse(dialog.isShowing());
    }

    private float dimension(int id) {
        return app.getResources().getDimension(id);
    }

    @Test
    public void homeCardsTakeTheChosenSize() throws Exception {
        MainActivity main = MainActivityTest.startHome();
        // Normal is expected as stored although this test stores nothing, so it is the default;
        // choosing Large (2) must turn the first card title to 18 sdp.
        choose(main, "Normal", 2);
        final RecyclerView cards = main.findViewById(R.id.home_news_recycler_view);
        // The size is polled with waitUntil, so the cards may be redrawn after the click returns.
        waitUntil(() -> title(cards).getTextSize() == dimension(R.dimen._18sdp));
        choose(main, "Large", 0);
        waitUntil(() -> title(cards).getTextSize() == dimension(R.dimen._12sdp));
    }

    private static TextView title(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_news_title);
    }

    @Test
    public void categoryNewsRowsTakeTheChosenSize() throws Exception {
        NewsActivity news = NewsActivityTest.open("1", "Gujarat");
        final RecyclerView list = news.findViewById(R.id.news_recycler_view);
        // The first row must be bound before choosing, or title would have no holder to read.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        choose(news, "Normal", 3);
        waitUntil(() -> title(list).getTextSize() == dimension(R.dimen._22sdp));
    }

    @Test
    public void detailsTakeTheStoredSizeAndTheChosenOne() {
        // Stored before the activity is built, so the sizes read at creation must already be
        // Small: title 12 sdp, content 10 sdp.
        Preferences.setStringPreference(app, "currentFontSize", "Small");
        Intent intent = new Intent(app, NewsDetailsActivity.class).putExtra("title", "Rain news");
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        TextView title = details.findViewById(R.id.text_news_title);
        TextView content = details.findViewById(R.id.text_news_content);
        assertEquals(dimension(R.dimen._12sdp), title.getTextSize(), 0);
        assertEquals(dimension(R.dimen._10sdp), content.getTextSize(), 0);
        choose(details, "Small", 3);
        assertEquals(dimension(R.dimen._22sdp), title.getTextSize(), 0);
        assertEquals(dimension(R.dimen._20sdp), content.getTextSize(), 0);
    }

    @Test
    public void sharedNewsTakesTheStoredSizeAndTheChosenOne() {
        Preferences.setStringPreference(app, "currentFontSize", "Huge");
        Intent intent = new Intent(app, FromShareNewsActivity.class).putExtra("newsId", "101");
        FromShareNewsActivity reader = Robolectric.buildActivity(FromShareNewsActivity.class, intent).setup().get();
        TextView title = reader.findViewById(R.id.text_news_title);
        // Checked right after setup with no wait, so the Huge size comes from the stored
        // preference and not from any server reply.
        assertEquals(dimension(R.dimen._22sdp), title.getTextSize(), 0);
        choose(reader, "Huge", 1);
        assertEquals(dimension(R.dimen._14sdp), title.getTextSize(), 0);
        assertEquals(dimension(R.dimen._12sdp), ((TextView) reader.findViewById(R.id.text_news_content)).getTextSize(), 0);
    }
}
