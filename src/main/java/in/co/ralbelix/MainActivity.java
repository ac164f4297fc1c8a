/*
 * Runs the home screen: a paged list of news items fetched from the API, a category strip and a
 * drawer grid of categories, and drawer buttons that open other screens. onCreate calls
 * setupPrimaryUi once. That method wires the toolbar and drawer click handlers and configures both
 * lists, and when online it starts the news, category and token requests plus two interstitial ad
 * loads. Network callbacks either fill the adapters or swap the content area for the error layout
 * through displayNoDataLayout, and the retry and refresh buttons route back through getHomeNews.
 * The font size lives in shared preferences under "currentFontSize", and the news adapter reads it
 * on every bind.
 */
package in.co.ralbelix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import in.co.ralbelix.models.CategoriesResponse;
import in.co.ralbelix.models.HomeNewsResponse;
import in.co.ralbelix.models.SaveTokenResponse;
import in.co.ralbelix.utilities.ApiClient;
import in.co.ralbelix.utilities.ApiService;
import in.co.ralbelix.utilities.GujaratiTextView;
import in.co.ralbelix.utilities.Internet;
import in.co.ralbelix.utilities.Preferences;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    /**
     * The horizontal strip and the two-column drawer grid each get their own CategoriesAdapter in
     * getCategories, but both adapters wrap the same list object.
     */
    private RecyclerView homeNewsRecyclerView, categoriesRecyclerView, categoriesRecyclerViewNav;
    /**
     * Null until the first successful news response; the font dialog and onResume check for null
     * before notifying it.
     */
    private HomeNewsAdapter homeNewsAdapter;
    private ProgressBar homeNewsLoader;
    private ImageView imageRefresh, imageCategories;
    /**
     * Counts scroll callbacks made while the first item is not fully in view; it resets to zero
     * whenever an interstitial attempt is made.
     */
    private int adCounter = 0;
    /**
     * Both ads use the same unit id. The first is shown from scrolling and reloads itself; the
     * second is loaded once at startup and is only shown on back press.
     */
    private InterstitialAd mInterstitialAd, mInterstitialAdOnExit;
    /**
     * Tracks whether the horizontal category strip is showing. The categories button toggles it,
     * and every category selection clears it so that the icon tint and the strip's visibility stay
     * in step.
     */
    private boolean isSlidingCategoriesDisplayed;
    /**
     * getFacebookPageURL either embeds this web address in an app deep link or returns it
     * unchanged.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/examplepage";
    /**
     * Used only by the page-id deep link form returned for app versions below the threshold.
     */
    public static String FACEBOOK_PAGE_ID = "examplepage";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before setupPrimaryUi, since every findViewById call there looks
        // up views in it.
        setContentView(R.layout.activity_main);
        setupPrimaryUi();

    }

    /**
     * The lint suppression covers the ANDROID_ID read that is passed to saveToken below. The work
     * here happens once per activity instance, called from onCreate.
     */
    @SuppressLint("HardwareIds")
    private void setupPrimaryUi() {

        drawerLayout = findViewById(R.id.drawer_layout);

        findViewById(R.id.image_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        findViewById(R.id.image_close_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
            }
        });

        findViewById(R.id.image_contact_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(getApplicationContext(), ContactUsActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        findViewById(R.id.image_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Both ads are created here but loaded only when online, either below or on retry.
        // isLoaded stays false until a load completes, so the show calls elsewhere are skipped
        // before then.
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAdOnExit = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAdOnExit.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        // This one button plays two roles: refresh while the list is at the top, and scroll-to-top
        // otherwise. The scroll listener below swaps both its icon and its click listener.
        imageRefresh = findViewById(R.id.image_top_refresh);

        homeNewsRecyclerView = findViewById(R.id.home_news_recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        homeNewsRecyclerView.setLayoutManager(linearLayoutManager);
        homeNewsRecyclerView.setHasFixedSize(true);
        // The scroll listener drives both the refresh/arrow button and the scroll-triggered
        // interstitial.
        homeNewsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Keeps the arrow branch from resetting the image and listener on every scroll event
            // while the list is away from the top.
            boolean isTopArrowDisplayed = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Position 0 means the first item is the last fully visible one, so the list is at
                // the top. This branch runs again on every scroll event there and replaces the
                // refresh listener each time. When no item is fully visible the position is -1,
                // which falls to the arrow branch.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == 0) {

                    imageRefresh.setVisibility(View.INVISIBLE);
                    imageRefresh.setImageResource(R.drawable.ic_refresh);
                    imageRefresh.setVisibility(View.VISIBLE);
                    isTopArrowDisplayed = false;
                    imageRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Connectivity is checked first, so an offline tap swaps straight to
                            // the error layout instead of sending a request.
                            if (Internet.isConnected(getApplicationContext()))
                                getHomeNews();
                            else
                                displayNoDataLayout();
                        }
                    });

                } else if (!isTopArrowDisplayed) {

                    isTopArrowDisplayed = true;
                    imageRefresh.setVisibility(View.INVISIBLE);
                    imageRefresh.setImageResource(R.drawable.ic_arrow_upward);
                    imageRefresh.setVisibility(View.VISIBLE);
                    imageRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Once the first item is fully visible again, the next scroll event
                            // switches the button back to refresh.
                            homeNewsRecyclerView.smoothScrollToPosition(0);
                        }
                    });

                }

                // Position 1 still counts toward adCounter even though only positions above 1 can
                // trigger an ad.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() > 0)
                    adCounter++;

                // Show an interstitial on every tenth scroll event past the first items
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() > 1) {
                    // Because the counter rises before this check, adCounter is at least 1 the
                    // first time it runs. When it reaches 10 with the last fully visible item at
                    // position 2 or later, it resets to 0 and the ad shows if loaded. If no ad is
                    // loaded the counter still resets, so the next attempt comes ten counted
                    // events later.
                    if ((adCounter % 10) == 0) {
                        adCounter = 0;
                        if (mInterstitialAd.isLoaded()) {
                            // The listener is replaced before each show. Reloading on open and
                            // again on close keeps an ad queued for the next trigger.
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdOpened() {
                                    super.onAdOpened();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            });
                            mInterstitialAd.show();
                        }
                    }
                }
            }
        });

        categoriesRecyclerView = findViewById(R.id.categories_recycler_view);
        categoriesRecyclerViewNav = findViewById(R.id.categories_recycler_view_nav);
        // Two columns for the drawer copy of the categories; the top strip below scrolls
        // horizontally.
        categoriesRecyclerViewNav.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        isSlidingCategoriesDisplayed = false;

        categoriesRecyclerViewNav.setNestedScrollingEnabled(false);

        imageCategories = findViewById(R.id.image_categories);

        // Makes each fling settle on a single news item, so the news list pages one item at a
        // time.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(homeNewsRecyclerView);

        homeNewsLoader = findViewById(R.id.home_news_loader);

        // Retry restores the content layout before checking connectivity; when offline,
        // displayNoDataLayout hides it again at once. Only the news and the scroll ad are reloaded
        // here; categories, the exit ad and the token call are not retried.
        findViewById(R.id.image_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                findViewById(R.id.news_content_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.news_error_layout).setVisibility(View.GONE);

                if (Internet.isConnected(getApplicationContext())) {
                    getHomeNews();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                } else
                    displayNoDataLayout();

            }
        });

        // Startup network work happens only if connected at this moment. Otherwise the error
        // layout shows, and only the news can be recovered through retry or refresh.
        if (Internet.isConnected(getApplicationContext())) {
            getHomeNews();
            getCategories();
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAdOnExit.loadAd(new AdRequest.Builder().build());
            // Sends this device's ANDROID_ID together with the token stored under "fcm_token".
            // Both callbacks are empty, so the outcome is ignored and nothing retries.
            ApiClient.getClient().create(ApiService.class).saveToken(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID), Preferences.getStringPreference(getApplicationContext(), "fcm_token")).enqueue(new Callback<SaveTokenResponse>() {
                @Override
                public void onResponse(@NonNull Call<SaveTokenResponse> call, @NonNull Response<SaveTokenResponse> response) {
                }

                @Override
                public void onFailure(@NonNull Call<SaveTokenResponse> call, @NonNull Throwable t) {
                }
            });
        } else
            displayNoDataLayout();


        findViewById(R.id.image_font_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the four choices in the fixed order Small, Normal, Large, Huge. The entry
                // matching the stored value is shown bold in the accent colour, and the others
                // stay plain.
                final CharSequence[] fontSizes = new CharSequence[4];

                // "N/A" is treated as no stored choice: Normal is stored so that it is highlighted
                // on first use, which matches the size the adapter applies for "Normal".
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("N/A"))
                    Preferences.setStringPreference(getApplicationContext(), "currentFontSize", "Normal");

                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Small"))
                    fontSizes[0] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Small</strong></font>");
                else
                    fontSizes[0] = "Small";

                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Normal"))
                    fontSizes[1] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Normal</strong></font>");
                else
                    fontSizes[1] = "Normal";

                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Large"))
                    fontSizes[2] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Large</strong></font>");
                else
                    fontSizes[2] = "Large";

                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Huge"))
                    fontSizes[3] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Huge</strong></font>");
                else
                    fontSizes[3] = "Huge";

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Font Size");
                builder.setItems(fontSizes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // toString on a styled entry drops the markup, so the stored value is one
                        // of the four plain names that the adapter's switch matches, for example
                        // "Large" rather than the bold HTML.
                        Preferences.setStringPreference(getApplicationContext(), "currentFontSize", fontSizes[item].toString());
                        // Rebinding applies the new size at once. Before the first news load there
                        // is no adapter to refresh.
                        if (homeNewsAdapter != null)
                            homeNewsAdapter.notifyDataSetChanged();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        findViewById(R.id.image_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                // The link form depends on which version of the app is installed; see
                // getFacebookPageURL.
                String facebookUrl = getFacebookPageURL(getApplicationContext());
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
            }
        });

    }

    /**
     * Looks up the version code of the app package. At or above the threshold it returns the
     * web-modal deep link wrapping FACEBOOK_URL, and below it the page-id deep link. When
     * getPackageInfo throws because the package is not installed, it falls back to the plain web
     * address, which a browser can open.
     */
    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL;
        }
    }

    /**
     * Fetches the category list once, at startup. On success it fills both category views and only
     * then attaches the categories button listener; failure is ignored.
     */
    private void getCategories() {

        ApiClient.getClient().create(ApiService.class).getCategories().enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(@NonNull Call<CategoriesResponse> call, @NonNull Response<CategoriesResponse> response) {

                CategoriesResponse categoriesResponse = response.body();

                if (categoriesResponse != null) {
                    if (categoriesResponse.isSuccess()) {
                        // A missing or empty list leaves both category views without adapters and
                        // the categories button without a listener, so tapping it does nothing.
                        if (categoriesResponse.getCategories() != null && categoriesResponse.getCategories().size() > 0) {

                            // A throwaway CategoriesResponse is needed only because Category is an
                            // inner class. Gallery and then Magazine are appended after the
                            // server's categories, in place on the shared list. The adapter's
                            // click handler checks their ids to open the gallery and magazine
                            // screens instead of a news list.
                            CategoriesResponse.Category galleryCategory = new CategoriesResponse().new Category("extra_02", "Gallery");
                            categoriesResponse.getCategories().add(galleryCategory);

                            CategoriesResponse.Category magazineCategory = new CategoriesResponse().new Category("extra_01", "Magazine");
                            categoriesResponse.getCategories().add(magazineCategory);

                            categoriesRecyclerView.setAdapter(new CategoriesAdapter(categoriesResponse.getCategories(), "top"));
                            categoriesRecyclerViewNav.setAdapter(new CategoriesAdapter(categoriesResponse.getCategories(), "nav"));

                            // Each tap flips the strip's visibility and tints the icon: accent
                            // while the strip is shown, the navigation colour while it is hidden.
                            // Since the flag starts false, the first tap shows the strip.
                            imageCategories.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (isSlidingCategoriesDisplayed) {
                                        categoriesRecyclerView.setVisibility(View.GONE);
                                        imageCategories.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorNavigationIcon), PorterDuff.Mode.SRC_IN);
                                    } else {
                                        categoriesRecyclerView.setVisibility(View.VISIBLE);
                                        imageCategories.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                                    }
                                    isSlidingCategoriesDisplayed = !isSlidingCategoriesDisplayed;
                                }
                            });

                        }
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<CategoriesResponse> call, @NonNull Throwable t) {
            }
        });

    }

    /**
     * Shows the loader and hides the list before the request, so the old items are not visible
     * while new ones load. The response either installs a fresh adapter or falls through to the
     * error layout.
     */
    private void getHomeNews() {

        homeNewsLoader.setVisibility(View.VISIBLE);
        homeNewsRecyclerView.setVisibility(View.GONE);

        ApiClient.getClient().create(ApiService.class).getHomeNews().enqueue(new Callback<HomeNewsResponse>() {
            @Override
            public void onResponse(@NonNull Call<HomeNewsResponse> call, @NonNull Response<HomeNewsResponse> response) {

                // The loader is hidden before any branch is taken. Every non-success path (a null
                // body, isSuccess false, or a missing or empty list) ends in displayNoDataLayout.
                homeNewsLoader.setVisibility(View.GONE);
                HomeNewsResponse homeNewsResponse = response.body();

                if (homeNewsResponse != null) {
                    if (homeNewsResponse.isSuccess()) {
                        if (homeNewsResponse.getHomeNews() != null && homeNewsResponse.getHomeNews().size() > 0) {

                            // A new adapter replaces any earlier one on each load, and
                            // homeNewsAdapter is repointed so that font changes reach the current
                            // list.
                            homeNewsAdapter = new HomeNewsAdapter(homeNewsResponse.getHomeNews());
                            homeNewsRecyclerView.setAdapter(homeNewsAdapter);
                            homeNewsRecyclerView.setVisibility(View.VISIBLE);

                        } else
                            displayNoDataLayout();
                    } else
                        displayNoDataLayout();
                } else
                    displayNoDataLayout();

            }

            @Override
            public void onFailure(@NonNull Call<HomeNewsResponse> call, @NonNull Throwable t) {
                homeNewsLoader.setVisibility(View.GONE);
                displayNoDataLayout();
            }
        });

    }

    /**
     * Hides the whole content area, not just the list. The retry handler is what makes it visible
     * again.
     */
    private void displayNoDataLayout() {
        findViewById(R.id.news_content_layout).setVisibility(View.GONE);
        findViewById(R.id.news_error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * The default back handling runs first, and the exit ad is shown afterwards only if its single
     * startup load has completed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mInterstitialAdOnExit.isLoaded())
            mInterstitialAdOnExit.show();
    }

    /**
     * Rebinding every item on return re-reads the stored font size, so a size saved while this
     * screen was in the background takes effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (homeNewsAdapter != null)
            homeNewsAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one news item per page, applying the stored font size, HTML-parsed title and content,
     * an optional image, and a read-more link to the details screen.
     */
    private class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsViewHolder> {

        /**
         * Held by reference, exactly as received from the response.
         */
        private List<HomeNewsResponse.HomeNews> homeNewsList;

        HomeNewsAdapter(List<HomeNewsResponse.HomeNews> homeNewsList) {
            this.homeNewsList = homeNewsList;
        }

        @Override
        public int getItemCount() {
            return homeNewsList.size();
        }

        @NonNull
        @Override
        public HomeNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HomeNewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_container, parent, false));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull final HomeNewsViewHolder holder, int position) {

            // Only the four exact names set a size. Any other stored value leaves both text sizes
            // as the layout or an earlier binding left them, which matters for recycled holders.
            switch (Preferences.getStringPreference(getApplicationContext(), "currentFontSize")) {
                case "Small":
                    holder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12sdp));
                    holder.textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
                    break;
                case "Normal":
                    holder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._14sdp));
                    holder.textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12sdp));
                    break;
                case "Large":
                    holder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18sdp));
                    holder.textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16sdp));
                    break;
                case "Huge":
                    holder.textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._22sdp));
                    holder.textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._20sdp));
                    break;
            }

            // The title is wrapped in bold and parsed as HTML, so markup in titles renders. A null
            // or blank title, checked after trimming, shows "N/A". Each lookup goes through
            // getAdapterPosition rather than the position argument.
            if (homeNewsList.get(holder.getAdapterPosition()).getTitle() != null && !homeNewsList.get(holder.getAdapterPosition()).getTitle().trim().isEmpty())
                holder.textTitle.setText(Html.fromHtml("<b>" + homeNewsList.get(holder.getAdapterPosition()).getTitle() + "</b>"));
            else
                holder.textTitle.setText("N/A");

            // Content is parsed as HTML as well; a null or blank value shows "N/A".
            if (homeNewsList.get(holder.getAdapterPosition()).getContent() != null && !homeNewsList.get(holder.getAdapterPosition()).getContent().trim().isEmpty())
                holder.textContent.setText(Html.fromHtml(homeNewsList.get(holder.getAdapterPosition()).getContent()));
            else
                holder.textContent.setText("N/A");

            // The placeholder hides only when the load succeeds and reappears on error. For
            // example, a broken image URL leaves the placeholder visible over an empty image.
            if (homeNewsList.get(holder.getAdapterPosition()).getImage() != null && !homeNewsList.get(holder.getAdapterPosition()).getImage().trim().isEmpty()) {
                Picasso.get().load(homeNewsList.get(holder.getAdapterPosition()).getImage()).into(holder.imageNews, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.imagePlaceHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.imagePlaceHolder.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // Cancelling first stops a pending load started for this recycled holder's
                // previous item from landing on an item that has no image.
                Picasso.get().cancelRequest(holder.imageNews);
                holder.imageNews.setImageDrawable(null);
                holder.imagePlaceHolder.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind. It reads getAdapterPosition at click time, so it
            // follows whichever item the holder shows then. The raw, unparsed title and content
            // are passed in the extras.
            holder.textReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent newsDetailsIntent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                    newsDetailsIntent.putExtra("title", homeNewsList.get(holder.getAdapterPosition()).getTitle());
                    newsDetailsIntent.putExtra("image", homeNewsList.get(holder.getAdapterPosition()).getImage());
                    newsDetailsIntent.putExtra("content", homeNewsList.get(holder.getAdapterPosition()).getContent());
                    newsDetailsIntent.putExtra("url", homeNewsList.get(holder.getAdapterPosition()).getNewsUrl());
                    startActivity(newsDetailsIntent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });

        }

    }

    /**
     * Serves both the horizontal top strip ("top") and the two-column drawer grid (any other
     * type). The type picks the item layout.
     */
    private class CategoriesAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

        /**
         * Held by reference; getCategories appends its two local entries to this same list object.
         */
        private List<CategoriesResponse.Category> categories;
        /**
         * Compared with "top" in onCreateViewHolder; any other value selects the drawer item
         * layout.
         */
        private String type;

        CategoriesAdapter(List<CategoriesResponse.Category> categories, String type) {
            this.categories = categories;
            this.type = type;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only the exact string "top" selects the strip layout, so the "nav" adapter and any
            // other value get the drawer layout.
            if (type.equals("top"))
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_container, parent, false));
            else
                return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item_container_nav, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final CategoryViewHolder holder, int position) {

            // A null or empty name shows "N/A". Unlike the news title, the name is not trimmed
            // first, so an all-space name is shown as it is.
            if (categories.get(holder.getAdapterPosition()).getCategoryName() != null && !categories.get(holder.getAdapterPosition()).getCategoryName().isEmpty())
                holder.textCategory.setText(categories.get(holder.getAdapterPosition()).getCategoryName());
            else
                holder.textCategory.setText("N/A");

            holder.layoutCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The drawer is closed on every tap, including taps in the top strip while the
                    // drawer is already closed.
                    drawerLayout.closeDrawers();

                    // These two ids are the ones given to the locally added Magazine and Gallery
                    // entries in getCategories, so only those entries take this path.
                    if (categories.get(holder.getAdapterPosition()).getId().equals("extra_01") || categories.get(holder.getAdapterPosition()).getId().equals("extra_02")) {
                        if (categories.get(holder.getAdapterPosition()).getId().equals("extra_02")) {
                            categoriesRecyclerView.setVisibility(View.GONE);
                            imageCategories.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorNavigationIcon), PorterDuff.Mode.SRC_IN);
                            // The top strip is hidden on every selection, from the strip or the
                            // drawer grid, so its flag is cleared too. The same rule repeats for the
                            // magazine, subcategory and plain category branches.
                            isSlidingCategoriesDisplayed = false;
                            Intent galleryIntent = new Intent(getApplicationContext(), GalleryActivity.class);
                            startActivity(galleryIntent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else if (categories.get(holder.getAdapterPosition()).getId().equals("extra_01")) {
                            categoriesRecyclerView.setVisibility(View.GONE);
                            imageCategories.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorNavigationIcon), PorterDuff.Mode.SRC_IN);
                            isSlidingCategoriesDisplayed = false;
                            Intent magazineIntent = new Intent(getApplicationContext(), MagazineActivity.class);
                            startActivity(magazineIntent);
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        }
                    } else if (categories.get(holder.getAdapterPosition()).getSubcategories() != null && categories.get(holder.getAdapterPosition()).getSubcategories().size() > 0) {
                        CharSequence[] options = new CharSequence[categories.get(holder.getAdapterPosition()).getSubcategories().size()];
                        for (int index = 0; index < categories.get(holder.getAdapterPosition()).getSubcategories().size(); index++)
                            options[index] = categories.get(holder.getAdapterPosition()).getSubcategories().get(index).getCategoryName();
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Options");
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            // The strip is hidden only after a subcategory is picked; dismissing
                            // the dialog leaves the strip and its flag unchanged. The
                            // subcategory's own id and name are passed on, not the parent's.
                            public void onClick(DialogInterface dialog, int item) {
                                Intent newsIntent = new Intent(getApplicationContext(), NewsActivity.class);
                                newsIntent.putExtra("id", categories.get(holder.getAdapterPosition()).getSubcategories().get(item).getId());
                                newsIntent.putExtra("category", categories.get(holder.getAdapterPosition()).getSubcategories().get(item).getCategoryName());
                                categoriesRecyclerView.setVisibility(View.GONE);
                                imageCategories.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorNavigationIcon), PorterDuff.Mode.SRC_IN);
                                isSlidingCategoriesDisplayed = false;
                                startActivity(newsIntent);
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // A category without subcategories opens its news list directly, passing
                        // its id and name.
                        Intent newsIntent = new Intent(getApplicationContext(), NewsActivity.class);
                        newsIntent.putExtra("id", categories.get(holder.getAdapterPosition()).getId());
                        newsIntent.putExtra("category", categories.get(holder.getAdapterPosition()).getCategoryName());
                        categoriesRecyclerView.setVisibility(View.GONE);
                        imageCategories.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorNavigationIcon), PorterDuff.Mode.SRC_IN);
                        isSlidingCategoriesDisplayed = false;
                        startActivity(newsIntent);
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                    }
                }
            });

        }

    }

    /**
     * Holds the views of one news page, looked up once per inflated item layout.
     */
    private class HomeNewsViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageNews, imagePlaceHolder;
        /**
         * onBindViewHolder sets the title and content sizes in pixels from the font preference;
         * the read-more view carries the click listener.
         */
        private GujaratiTextView textTitle, textContent, textReadMore;

        HomeNewsViewHolder(final View itemView) {
            super(itemView);
            imageNews = itemView.findViewById(R.id.image_news);
            imagePlaceHolder = itemView.findViewById(R.id.image_place_holder);
            textTitle = itemView.findViewById(R.id.text_news_title);
            textContent = itemView.findViewById(R.id.text_news_content);
            textReadMore = itemView.findViewById(R.id.text_read_more);
        }

    }

    /**
     * Both category layouts must provide text_category and category_layout, since the same holder
     * serves the strip and the drawer.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView textCategory;
        private FrameLayout layoutCategory;

        CategoryViewHolder(final View itemView) {
            super(itemView);
            textCategory = itemView.findViewById(R.id.text_category);
            layoutCategory = itemView.findViewById(R.id.category_layout);
        }

    }

}
