/*
 * Shows one news item passed in through the intent extras "title", "content", "url" and "image",
 * with a back button, a share button and a font size picker. onCreate inflates the layout and
 * hands off to setupPrimaryUi, which fills the views once and wires every listener. The stored
 * "currentFontSize" preference is read at start and rewritten by the picker dialog, which resizes
 * the title and body in place without recreating the screen. The header image loads asynchronously
 * through Picasso, and a placeholder view is shown or hidden depending on how that load ends.
 */
package in.co.ralbelix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.co.ralbelix.utilities.GujaratiTextView;
import in.co.ralbelix.utilities.Preferences;

public class NewsDetailsActivity extends AppCompatActivity {

    /**
     * Kept as a field rather than a local so the asynchronous Picasso callbacks can still reach it
     * after setupPrimaryUi has returned.
     */
    private ImageView imagePlaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        setupPrimaryUi();
    }

    private void setupPrimaryUi() {
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the back icon plays the same slide transition as
                // the system back key.
                onBackPressed();
            }
        });

        ImageView newsImage = findViewById(R.id.image_news);
        imagePlaceHolder = findViewById(R.id.image_place_holder);
        GujaratiTextView textTitle = findViewById(R.id.text_news_title);
        GujaratiTextView textContent = findViewById(R.id.text_news_content);

        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text share message from the title, a link, a short tagline and
                // the app's store link, and hands it to whichever app accepts ACTION_SEND.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // A missing or empty "url" extra falls back to the fixed site address, so the
                // second line of the message always carries a link.
                if (getIntent().getStringExtra("url") == null || getIntent().getStringExtra("url").isEmpty()) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("title") + "\n" + "http://www.news-site.example" + "\n" + "via spotlight" + "\n\n" + "Download now" + "\n" + "https://play.google.com/store/apps/details?id=in.co.ralbelix");
                } else {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("title") + "\n" + getIntent().getStringExtra("url") + "\n" + "via spotlight" + "\n\n" + "Download now" + "\n" + "https://play.google.com/store/apps/details?id=in.co.ralbelix");
                }
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        // Applies the saved size as pixel values from the sdp dimension resources, with the title
        // always one step above the body (Small 12/10 up to Huge 22/20). A stored value matching
        // none of the four names, such as "N/A", leaves the sizes set by the layout.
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
        // A null or whitespace-only title shows "N/A" both in the body and in the top bar
        // text_title. Otherwise the body gets the title wrapped in b tags and rendered as HTML,
        // while the bar shows the raw string.
        if (getIntent().getStringExtra("title") == null || getIntent().getStringExtra("title").trim().isEmpty()) {
            textTitle.setText("N/A");
            ((GujaratiTextView) findViewById(R.id.text_title)).setText("N/A");
        } else {
            textTitle.setText(Html.fromHtml("<b>" + getIntent().getStringExtra("title") + "</b>"));
            ((GujaratiTextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        }
        // Content is parsed as HTML, so its tags render as formatting rather than text; missing or
        // blank content shows "N/A".
        if (getIntent().getStringExtra("content") == null || getIntent().getStringExtra("content").trim().isEmpty())
            textContent.setText("N/A");
        else
            textContent.setText(Html.fromHtml(getIntent().getStringExtra("content")));
        // With no image URL the placeholder is shown at once and Picasso is never called.
        // Otherwise the callback settles it: hidden on a successful load, visible on an error.
        if (getIntent().getStringExtra("image") == null || getIntent().getStringExtra("image").trim().isEmpty())
            imagePlaceHolder.setVisibility(View.VISIBLE);
        else {
            Picasso.get()
                    .load(getIntent().getStringExtra("image"))
                    .into(newsImage, new Callback() {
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

        findViewById(R.id.image_font_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels start as plain words in a fixed order that the dialog's item index relies
                // on; the entry matching the current size is replaced below by an accent-coloured
                // bold HTML version to mark it.
                final CharSequence[] items = {"Small", "Normal", "Large", "Huge"};
                // A stored "N/A" is rewritten to Normal first, so the checks that follow highlight
                // Normal as the current choice.
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("N/A"))
                    Preferences.setStringPreference(getApplicationContext(), "currentFontSize", "Normal");
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Small"))
                    items[0] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>" + "Small" + "</strong></font>");
                else
                    items[0] = "Small";
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Normal"))
                    items[1] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>" + "Normal" + "</strong></font>");
                else
                    items[1] = "Normal";
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Large"))
                    items[2] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>" + "Large" + "</strong></font>");
                else
                    items[2] = "Large";
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Huge"))
                    items[3] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>" + "Huge" + "</strong></font>");
                else
                    items[3] = "Huge";
                AlertDialog.Builder builder = new AlertDialog.Builder(NewsDetailsActivity.this);
                builder.setTitle("Font Size");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // toString() on a highlighted Spanned entry drops its markup, so picking
                        // the bold "Large" entry stores the plain word "Large" and the switch
                        // below still matches it.
                        Preferences.setStringPreference(getApplicationContext(), "currentFontSize", items[item].toString());
                        // Same size table as at startup, applied straight to the visible views;
                        // both copies must be kept in step when a size changes.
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
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this slide animation replaces the default one for the finishing
        // activity.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
