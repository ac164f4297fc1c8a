/*
 * Shows a single news story fetched from the server by id. The launch carries either a "newsId"
 * extra or a link whose last path segment is the id. setupPrimaryUi resolves the id into the
 * shared id field, applies the saved font size and wires the back, retry and font-size buttons.
 * loadNews then fetches the story asynchronously and either fills the content views or falls back
 * to displayNoDataLayout. After each fetch only one of the content or error layouts is visible,
 * and the share button is wired only once a story has loaded.
 */
package in.co.ralbelix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.co.ralbelix.models.FromShareResponse;
import in.co.ralbelix.utilities.ApiClient;
import in.co.ralbelix.utilities.ApiService;
import in.co.ralbelix.utilities.GujaratiTextView;
import in.co.ralbelix.utilities.Internet;
import in.co.ralbelix.utilities.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FromShareNewsActivity extends AppCompatActivity {

    ImageView imageNews;
    GujaratiTextView textTitle;
    GujaratiTextView textContent;
    /**
     * Story id resolved in setupPrimaryUi, kept as a field so the retry button can request the
     * same story again.
     */
    String id;
    /**
     * Shown over imageNews when Picasso reports a failed load and hidden once a load succeeds.
     */
    private ImageView imagePlaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_share_news);
        setupPrimaryUi();
    }

    private void setupPrimaryUi() {
        // The toolbar back button goes through the overridden onBackPressed, so it also returns to
        // MainActivity.
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        imageNews = findViewById(R.id.image_news);
        imagePlaceHolder = findViewById(R.id.image_place_holder);
        textTitle = findViewById(R.id.text_news_title);
        textContent = findViewById(R.id.text_news_content);

        Intent intent = getIntent();
        // An explicit extra takes priority over the launch URI. An empty extra counts as absent,
        // so the link path is tried instead.
        if ((intent.getStringExtra("newsId") != null) && (!intent.getStringExtra("newsId").equals(""))) {
            id = intent.getStringExtra("newsId");
            // Connectivity is checked first so an offline launch shows the error layout at once
            // instead of waiting for the request to fail.
            if (Internet.isConnected(getApplicationContext())) {
                loadNews(id);
            } else {
                displayNoDataLayout();
            }
        } else {
            // Opened from a shared link: the news id is the last path segment
            Uri uri = intent.getData();
            if (uri != null) {
                // For example, a link ending in /news/4521 splits into segments whose last entry
                // is "4521". String.split drops trailing empty strings, so a link ending in
                // /news/4521/ still yields "4521".
                String[] pathSegments = uri.toString().split("/");
                id = pathSegments[pathSegments.length - 1];
                if (Internet.isConnected(getApplicationContext())) {
                    loadNews(id);
                } else {
                    displayNoDataLayout();
                }
            } else {
                // With neither an extra nor a URI there is no id to request, so the error layout
                // is shown directly.
                displayNoDataLayout();
            }
        }

        findViewById(R.id.image_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both layouts are hidden before retrying so only the loader shows while the
                // request runs. loadNews or displayNoDataLayout then reveals one of them.
                findViewById(R.id.news_content_layout).setVisibility(View.GONE);
                findViewById(R.id.news_error_layout).setVisibility(View.GONE);
                if (Internet.isConnected(getApplicationContext())) {
                    loadNews(id);
                } else {
                    displayNoDataLayout();
                }
            }
        });


        // Applies the saved size once at startup. A value outside the four names, such as the
        // "N/A" the font dialog treats as unset, matches no case and leaves the layout's own text
        // sizes. The same dimension pairs are repeated in the dialog handler below, so a size
        // change has to be made in both places.
        switch (Preferences.getStringPreference(getApplicationContext(), "currentFontSize")) {
            case "Small":
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12sdp));
                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
                break;
            case "Normal":
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._14sdp));
                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12sdp));
                break;
            case "Large":
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18sdp));
                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16sdp));
                break;
            case "Huge":
                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._22sdp));
                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._20sdp));
                break;
        }

        findViewById(R.id.image_font_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One entry per size, in the order Small, Normal, Large, Huge. The dialog's which
                // index maps straight back into this array.
                final CharSequence[] fontSizes = new CharSequence[4];
                // An unset preference is stored as Normal first, so the checks below highlight
                // Normal in the list.
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("N/A")) {
                    Preferences.setStringPreference(getApplicationContext(), "currentFontSize", "Normal");
                }
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Small")) {
                    // The current choice is wrapped in an accent-coloured bold span, while the
                    // other entries stay plain strings.
                    fontSizes[0] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Small</strong></font>");
                } else {
                    fontSizes[0] = "Small";
                }
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Normal")) {
                    fontSizes[1] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Normal</strong></font>");
                } else {
                    fontSizes[1] = "Normal";
                }
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Large")) {
                    fontSizes[2] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Large</strong></font>");
                } else {
                    fontSizes[2] = "Large";
                }
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Huge")) {
                    fontSizes[3] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Huge</strong></font>");
                } else {
                    fontSizes[3] = "Huge";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(FromShareNewsActivity.this);
                builder.setTitle("Font Size");
                builder.setItems(fontSizes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // toString on a styled entry drops its markup and returns only the size
                        // word. The stored value therefore always matches one of the switch cases
                        // below.
                        Preferences.setStringPreference(getApplicationContext(), "currentFontSize", fontSizes[which].toString());
                        // Sizes are re-applied at once so the open story resizes without
                        // reloading.
                        switch (Preferences.getStringPreference(getApplicationContext(), "currentFontSize")) {
                            case "Small":
                                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12sdp));
                                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
                                break;
                            case "Normal":
                                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._14sdp));
                                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12sdp));
                                break;
                            case "Large":
                                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18sdp));
                                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16sdp));
                                break;
                            case "Huge":
                                textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._22sdp));
                                textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._20sdp));
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Starts the asynchronous detail request for the given id with the loader showing. Retrofit
     * delivers onResponse or onFailure on the main thread, where the views are updated.
     */
    private void loadNews(String id) {
        findViewById(R.id.news_loader).setVisibility(View.VISIBLE);
        ApiClient.getClient().create(ApiService.class).getNewsDetail(id).enqueue(new Callback<FromShareResponse>() {
            @Override
            public void onResponse(@NonNull Call<FromShareResponse> call, @NonNull Response<FromShareResponse> response) {
                findViewById(R.id.news_loader).setVisibility(View.GONE);
                // body() is null for an error status or an empty body, and that case is handled
                // like a failure.
                final FromShareResponse fromShareResponse = response.body();
                if (fromShareResponse != null) {
                    if (fromShareResponse.isSuccess()) {
                        findViewById(R.id.news_content_layout).setVisibility(View.VISIBLE);
                        if ((fromShareResponse.getTitle() != null) && (!fromShareResponse.getTitle().trim().isEmpty())) {
                            // The title goes to the content heading in bold and, as plain text, to
                            // the text_title view.
                            textTitle.setText(Html.fromHtml("<b>" + fromShareResponse.getTitle() + "</b>"));
                            ((GujaratiTextView) findViewById(R.id.text_title)).setText(fromShareResponse.getTitle());
                        } else {
                            // A missing or blank field shows "N/A" rather than an empty view.
                            textTitle.setText("N/A");
                            ((GujaratiTextView) findViewById(R.id.text_title)).setText("N/A");
                        }
                        if ((fromShareResponse.getContent() != null) && (!fromShareResponse.getContent().trim().isEmpty())) {
                            // Content is rendered as HTML, so server markup such as paragraphs and
                            // links keeps its formatting.
                            textContent.setText(Html.fromHtml(fromShareResponse.getContent()));
                        } else {
                            textContent.setText("N/A");
                        }
                        // Without an image URL nothing is loaded, and the placeholder keeps
                        // whatever visibility the layout gives it.
                        if ((fromShareResponse.getImage() != null) && (!fromShareResponse.getImage().trim().isEmpty())) {
                            Picasso.get().load(fromShareResponse.getImage()).into(imageNews, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    imagePlaceHolder.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    imagePlaceHolder.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // The share listener is attached only here, after a successful load. It
                        // captures this response, so the shared text uses the loaded story's title
                        // and URL.
                        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                // Shares the story's own URL when present, otherwise a fixed site
                                // address, followed in both cases by a download line.
                                if ((fromShareResponse.getNewsUrl() != null) && (!fromShareResponse.getNewsUrl().trim().isEmpty())) {
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, fromShareResponse.getTitle() + "\n" + fromShareResponse.getNewsUrl() + "\nvia spotlight\n\nDownload now\nhttps://play.google.com/store/apps/details?id=in.co.ralbelix");
                                } else {
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, fromShareResponse.getTitle() + "\nhttp://www.portal.example" + "\nvia spotlight\n\nDownload now\nhttps://play.google.com/store/apps/details?id=in.co.ralbelix");
                                }
                                sendIntent.setType("text/plain");
                                startActivity(sendIntent);
                            }
                        });
                    } else {
                        displayNoDataLayout();
                    }
                } else {
                    displayNoDataLayout();
                }
            }

            @Override
            public void onFailure(@NonNull Call<FromShareResponse> call, @NonNull Throwable e) {
                // Network errors and conversion failures end here: the loader is hidden and the
                // error layout with its retry button is shown.
                findViewById(R.id.news_loader).setVisibility(View.GONE);
                displayNoDataLayout();
            }
        });
    }

    /**
     * Common fallback for every failure path. It hides the loader and content and shows the error
     * layout holding the retry button.
     */
    private void displayNoDataLayout() {
        findViewById(R.id.news_loader).setVisibility(View.GONE);
        findViewById(R.id.news_content_layout).setVisibility(View.GONE);
        findViewById(R.id.news_error_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen instead of popping the task. A
        // launch from a link therefore still lands on the app's main screen.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        finish();
    }
}
