/*
 * Shows one magazine's PDF inside a WebView by loading a hosted document viewer URL, with the pdf
 * intent extra encoded as its url parameter. The title extra is used as the heading. The same load
 * is attempted on open and on retry, each time only when Internet reports a connection.
 * PdfViewerClient shows the loader around each page load and switches to the error layout when the
 * main frame fails. onPageFinished checks whether the error layout is visible, so retry must hide
 * it before reloading for the content to reappear.
 */
package in.co.ralbelix;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import in.co.ralbelix.utilities.Internet;

public class MagazineDetailsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_details);
        setupPrimaryUi();
    }

    /**
     * This method is called to initialize the ui elements.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupPrimaryUi() {
        ((TextView)findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final WebView pdfWebView = findViewById(R.id.magazine_web_view);
        // Enables JavaScript for the viewer page; the matching lint warning is suppressed on this
        // method.
        pdfWebView.getSettings().setJavaScriptEnabled(true);
        pdfWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Without this client, the loader and error handling below would never run for page loads.
        pdfWebView.setWebViewClient(new PdfViewerClient());
        if (Internet.isConnected(getApplicationContext())) {
            // Uri.encode escapes the PDF address so its own characters such as ?, = and & stay
            // inside the url parameter, e.g. "a?b=1" becomes "a%3Fb%3D1".
            pdfWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=".concat(Uri.encode(getIntent().getStringExtra("pdf"))));
        }
        else
        {
            displayNoDataLayout();
        }

        findViewById(R.id.image_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the error layout first lets onPageFinished show the content again after a
                // successful reload.
                findViewById(R.id.news_content_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.news_error_layout).setVisibility(View.GONE);
                if (Internet.isConnected(getApplicationContext())) {
                    pdfWebView.loadUrl("https://docs.google.com/gview?embedded=true&url=".concat(Uri.encode(getIntent().getStringExtra("pdf"))));
                }
                else
                {
                    displayNoDataLayout();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation pair when leaving this screen.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private class PdfViewerClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView itself load every link navigated inside it,
            // instead of handing the link elsewhere.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Runs at the start of every page load, so the loader also covers redirects and
            // reloads.
            findViewById(R.id.news_loader).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            findViewById(R.id.news_loader).setVisibility(View.GONE);
            // Shows the content layout when a page finishes loading, unless its load failed.
            if (findViewById(R.id.news_error_layout).getVisibility() != View.VISIBLE) {
                findViewById(R.id.news_content_layout).setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A load error of the page itself, not of one of its parts, switches to the no-data
            // layout.
            if (request.isForMainFrame()) {
                displayNoDataLayout();
            }
        }
    }

    /**
     * This method is called to display no data, when there is no connection or the page fails to load
     */
    private void displayNoDataLayout() {
        // Only visibility changes here; the WebView keeps whatever it had loaded.
        findViewById(R.id.news_content_layout).setVisibility(View.GONE);
        findViewById(R.id.news_error_layout).setVisibility(View.VISIBLE);
    }
}
