/*
 * Covers the gallery and magazine grids: items listed from the server, the extras passed on a
 * click, the PDF viewer URL, and the error layout shown on failed loads, main-frame errors and
 * offline starts with retry. The helpers grid and title wait for the first bound row and read a
 * row's text, and request builds a fake WebResourceRequest for the viewer's WebViewClient.
 */
package in.co.ralbelix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import static in.co.ralbelix.TestServers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryMagazineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServers.useNewsServer();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static RecyclerView grid(android.app.Activity activity) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.news_recycler_view);
        // Both the adapter and a bound first row are awaited, since the rows appear only after the
        // reply arrives.
        waitUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        return grid;
    }

    private static String title(RecyclerView grid, int position, int id) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryListsTheServersItemsAndOpensOneInTheDetails() throws Exception {
        RecyclerView grid = grid(Robolectric.buildActivity(GalleryActivity.class).setup().get());
        // The news server's gallery reply holds three items; position 1 is the one opened below.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Sunrise at the lake", title(grid, 0, R.id.text_gallery_title));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Kite festival", details.getStringExtra("title"));
        assertEquals("Kites over the old city.", details.getStringExtra("content"));
        assertEquals("http://www.portal.example/gallery/2", details.getStringExtra("url"));
        // useNewsServer returns the server's base address, which here gives the expected prefix of
        // the image path.
        assertEquals(TestServers.useNewsServer() + "images/gallery-2.png", details.getStringExtra("image"));
    }

    @Test
    public void aFailedGalleryLoadShowsTheErrorLayout() throws Exception {
        TestServers.useUnreachableServer();
        final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // With no server reachable the load fails; the loader must end hidden and the error layout
        // shown.
        waitUntil(() -> gallery.findViewById(R.id.news_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, gallery.findViewById(R.id.news_loader).getVisibility());
    }

    @Test
    public void magazinesListTheServersIssuesAndOpenTheirPdfInTheViewer() throws Exception {
        RecyclerView grid = grid(Robolectric.buildActivity(MagazineActivity.class).setup().get());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("February issue", title(grid, 1, R.id.text_magazine_title));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The query string stays in the extra as it came from the server.
        assertEquals("http://www.portal.example/magazines/february.pdf?edition=2", intent.getStringExtra("pdf"));

        MagazineDetailsActivity details = Robolectric.buildActivity(MagazineDetailsActivity.class, intent).setup().get();
        assertEquals("February issue", ((TextView) details.findViewById(R.id.text_title)).getText().toString());
        WebView viewer = details.findViewById(R.id.magazine_web_view);
        // The PDF address goes in as a percent-encoded url parameter, where ':' becomes %3A, '/'
        // %2F, '?' %3F and '=' %3D, so its own query cannot mix with the viewer's.
        assertEquals("https://docs.google.com/gview?embedded=true&url="
                        + "http%3A%2F%2Fwww.portal.example%2Fmagazines%2Ffebruary.pdf%3Fedition%3D2",
                shadowOf(viewer).getLastLoadedUrl());
    }

    private static WebResourceRequest request(final boolean mainFrame) {
        // Every call on the proxy returns mainFrame, so isForMainFrame reports the value given.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void theViewerShowsTheErrorLayoutOnlyWhenThePageItselfFails() {
        Intent intent = new Intent(app, MagazineDetailsActivity.class).putExtra("pdf", "http://www.portal.example/magazines/march.pdf");
        MagazineDetailsActivity details = Robolectric.buildActivity(MagazineDetailsActivity.class, intent).setup().get();
        WebView viewer = details.findViewById(R.id.magazine_web_view);
        WebViewClient client = shadowOf(viewer).getWebViewClient();
        // false runs first: an error in a subresource must leave the content visible after the
        // page finishes, and then a main-frame error must switch to the error layout.
        for (boolean mainFrame : new boolean[]{false, true}) {
            // The error argument is null; only the request's frame flag differs between the two
            // passes.
            client.onReceivedError(viewer, request(mainFrame), null);
            client.onPageFinished(viewer, shadowOf(viewer).getLastLoadedUrl());
            assertEquals(mainFrame ? View.GONE : View.VISIBLE, details.findViewById(R.id.news_content_layout).getVisibility());
            assertEquals(mainFrame ? View.VISIBLE : View.GONE, details.findViewById(R.id.news_error_layout).getVisibility());
        }
    }

    @Test
    public void magazinesOfflineShowTheErrorLayoutAndRetryLoadsThem() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MagazineActivity magazines = Robolectric.buildActivity(MagazineActivity.class).setup().get();
        // Checked with no wait, as the offline path shows the error at once without a request.
        assertEquals(View.VISIBLE, magazines.findViewById(R.id.news_error_layout).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, retry must load the two magazines and hide the error.
        magazines.findViewById(R.id.image_retry).performClick();
        assertEquals(2, grid(magazines).getAdapter().getItemCount());
        assertEquals(View.GONE, magazines.findViewById(R.id.news_error_layout).getVisibility());
    }
}
