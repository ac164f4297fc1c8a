/*
 * Shows a paged list of news items for the category passed in the launching intent, one item per
 * screen, and fetches pages over Retrofit into a shared list that the inner adapter renders.
 * getNews is called for page 0 on start, retry and refresh, and for later pages from the scroll
 * listener when the user nears the end. pageCounter and isMoreNewsAvailable together decide which
 * page is requested, whether the loader and list are swapped, and whether a late response is
 * dropped. The same scroll listener counts callbacks to show an interstitial ad now and then, and
 * switches the top button between refresh and scroll-to-top. A font size chosen in a dialog is
 * stored in preferences and read back on every bind.
 */
package in.co.ralbelix;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import in.co.ralbelix.models.NewsResponse;
import in.co.ralbelix.utilities.ApiClient;
import in.co.ralbelix.utilities.ApiService;
import in.co.ralbelix.utilities.GujaratiTextView;
import in.co.ralbelix.utilities.Internet;
import in.co.ralbelix.utilities.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NewsActivity extends AppCompatActivity
{

    /**
     * Zero means the first page: getNews then shows the loader, and a non-empty response replaces
     * newsList instead of appending. Scrolling near the end increments it, and refresh and retry
     * set it back to 0.
     */
    private int pageCounter = 0;
    private ProgressBar newsLoader;
    /**
     * Backing list for NewsAdapter; it is only changed inside getNews callbacks, by clear on a
     * first page and addAll for each non-empty page.
     */
    private List<NewsResponse.News> newsList;
    private RecyclerView newsRecyclerView;
    private NewsAdapter newsAdapter;
    private boolean isMoreNewsAvailable = true;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts onScrolled callbacks in which the last completely visible item is past position 0,
     * not items or pixels scrolled, so a single drag can add many.
     */
    private int adCounter = 0;
    /**
     * One view with two roles: a refresh button while the first item is showing, and a
     * scroll-to-top arrow once it is not.
     */
    private ImageView imageRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Must follow setContentView, because setupPrimaryUi looks up views from the inflated
        // layout.
        setupPrimaryUi();
    }

    private void setupPrimaryUi()
    {
        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("category"));

        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // The ad is created and given its unit id here, but it is first loaded only later, when
        // the connection check before the first fetch passes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        imageRefresh = findViewById(R.id.image_top_refresh);

        newsList = new ArrayList<>();
        newsAdapter = new NewsAdapter();
        newsRecyclerView = findViewById(R.id.news_recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        newsRecyclerView.setLayoutManager(linearLayoutManager);
        newsRecyclerView.setHasFixedSize(true);
        newsRecyclerView.setAdapter(newsAdapter);
        newsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            // Belongs to this listener instance and stops the arrow icon and its click listener
            // being set again on every scroll callback away from the top.
            boolean isTopArrowDisplayed = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                // Paging fires when the last completely visible item is exactly the third from the
                // end; with 20 items loaded that is position 17.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == newsList.size() - 3)
                {
                    if (Internet.isConnected(getApplicationContext()))
                    {
                        // Turns false while a page is on its way and after an empty or failed
                        // response, and stays false until a non-empty response arrives, which
                        // stops further paging.
                        if (isMoreNewsAvailable)
                        {
                            // Cleared before the request, so further callbacks at the same
                            // position do not send a second request for the same page.
                            isMoreNewsAvailable = false;
                            pageCounter++;
                            getNews(String.valueOf(pageCounter));
                        }
                    } else
                    {
                        // Offline at the paging point swaps the whole content area for the error
                        // layout.
                        displayNoDataLayout();
                    }
                }

                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() > 0)
                {
                    adCounter++;
                }

                // Example: the tenth counted callback makes adCounter 10, and if the position is
                // then above 1 the counter resets and an ad is shown if one is loaded; if the
                // position is 1 the counter runs on and the next chance is at 20. The reset
                // happens even when no ad is loaded.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() > 1 && adCounter % 10 == 0)
                {
                    adCounter = 0;
                    if (mInterstitialAd.isLoaded())
                    {
                        // Reloading on both open and close keeps a new ad loading, so isLoaded can
                        // be true at the next chance.
                        mInterstitialAd.setAdListener(new AdListener()
                        {
                            @Override
                            public void onAdOpened()
                            {
                                super.onAdOpened();
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }

                            @Override
                            public void onAdClosed()
                            {
                                super.onAdClosed();
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        });
                        mInterstitialAd.show();
                    }
                }

                // The refresh icon and its click listener are set again on every callback while
                // position 0 is the last completely visible item.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == 0)
                {
                    imageRefresh.setVisibility(View.INVISIBLE);
                    imageRefresh.setImageResource(R.drawable.ic_refresh);
                    imageRefresh.setVisibility(View.VISIBLE);
                    // Cleared so that scrolling away from the top swaps the arrow back in.
                    isTopArrowDisplayed = false;

                    imageRefresh.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (Internet.isConnected(getApplicationContext()))
                            {
                                // Going back to page 0 shows the loader, makes a non-empty
                                // response replace the list, and makes any answer for an older
                                // page be dropped.
                                pageCounter = 0;
                                getNews(String.valueOf(pageCounter));
                            } else
                            {
                                displayNoDataLayout();
                            }
                        }
                    });

                } else
                {
                    if (!isTopArrowDisplayed)
                    {
                        isTopArrowDisplayed = true;
                        imageRefresh.setVisibility(View.INVISIBLE);
                        imageRefresh.setImageResource(R.drawable.ic_arrow_upward);
                        imageRefresh.setVisibility(View.VISIBLE);

                        imageRefresh.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                newsRecyclerView.smoothScrollToPosition(0);
                            }
                        });
                    }
                }
            }
        });

        // Makes the list move one item at a time, snapping each fling to a single item.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(newsRecyclerView);

        // Has to be assigned before the first getNews call below, which shows it for page 0.
        newsLoader = findViewById(R.id.news_loader);

        if (Internet.isConnected(getApplicationContext()))
        {
            getNews(String.valueOf(pageCounter));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else
        {
            displayNoDataLayout();
        }

        findViewById(R.id.image_retry).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The content layout is restored first; if the device is still offline,
                // displayNoDataLayout hides it again at once.
                findViewById(R.id.news_content_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.news_error_layout).setVisibility(View.GONE);

                if (Internet.isConnected(getApplicationContext()))
                {
                    pageCounter = 0;
                    getNews(String.valueOf(pageCounter));
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                } else
                {
                    displayNoDataLayout();
                }
            }
        });

        findViewById(R.id.image_font_size).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Four entries; only the one that matches the stored size is built as bold
                // accent-coloured HTML, and the rest are plain strings.
                final CharSequence[] fontSizes = new CharSequence[4];

                // A stored value of "N/A" is replaced with "Normal" before the entries are built,
                // so on first use Normal is the highlighted one.
                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("N/A"))
                {
                    Preferences.setStringPreference(getApplicationContext(), "currentFontSize", "Normal");
                }

                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Small"))
                {
                    fontSizes[0] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Small</strong></font>");
                } else
                {
                    fontSizes[0] = "Small";
                }

                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Normal"))
                {
                    fontSizes[1] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Normal</strong></font>");
                } else
                {
                    fontSizes[1] = "Normal";
                }

                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Large"))
                {
                    fontSizes[2] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Large</strong></font>");
                } else
                {
                    fontSizes[2] = "Large";
                }

                if (Preferences.getStringPreference(getApplicationContext(), "currentFontSize").equals("Huge"))
                {
                    fontSizes[3] = Html.fromHtml("<font color='" + getResources().getColor(R.color.colorAccent) + "'><strong>Huge</strong></font>");
                } else
                {
                    fontSizes[3] = "Huge";
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(NewsActivity.this);
                builder.setTitle("Font Size");
                builder.setItems(fontSizes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // toString on the Spanned entry gives only its plain text, such as
                        // "Large", so the stored value matches the cases in onBindViewHolder.
                        Preferences.setStringPreference(getApplicationContext(), "currentFontSize", fontSizes[which].toString());
                        if (newsAdapter != null)
                        {
                            // Binds the rows again so the new text sizes take effect right away.
                            newsAdapter.notifyDataSetChanged();
                        }
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * pageCounter, not pageNumber, decides first-page behaviour, both here and in the callbacks.
     * A response for any page but the current one, e.g. after refresh or retry reset the counter,
     * is dropped.
     */
    private void getNews(final String pageNumber)
    {
        // Only a first-page load hides the list behind the loader; later pages load while the
        // current items stay in view.
        if (pageCounter == 0)
        {
            newsLoader.setVisibility(View.VISIBLE);
            newsRecyclerView.setVisibility(View.GONE);
        }

        // The category id comes from the launching intent's "id" extra. enqueue runs the request
        // asynchronously, and the callbacks below run on the main thread, where they change views.
        ApiClient.getClient().create(ApiService.class).getNews(getIntent().getStringExtra("id"), pageNumber).enqueue(new retrofit2.Callback<NewsResponse>()
        {
            @Override
            public void onResponse(@NonNull Call<NewsResponse> call, @NonNull Response<NewsResponse> response)
            {
                if (!pageNumber.equals(String.valueOf(pageCounter)))
                {
                    return;
                }
                // The loader is hidden only for the current page's response, so a dropped response
                // cannot hide the loader of a newer first-page request.
                newsLoader.setVisibility(View.GONE);
                NewsResponse newsResponse = response.body();
                if (newsResponse != null)
                {
                    if (newsResponse.isSuccess())
                    {
                        if (newsResponse.getNews() != null && newsResponse.getNews().size() > 0)
                        {
                            // Only a non-empty page re-enables paging from the scroll listener.
                            isMoreNewsAvailable = true;

                            if (pageCounter == 0)
                            {
                                // Clearing waits until first-page data has arrived, so a refresh
                                // that returns nothing leaves newsList as it was.
                                newsList.clear();
                            }
                            newsList.addAll(newsResponse.getNews());
                            newsAdapter.notifyDataSetChanged();
                            newsRecyclerView.setVisibility(View.VISIBLE);
                        } else
                        {
                            // An empty later page just ends paging and keeps the items already
                            // shown; an empty first page shows the error layout.
                            isMoreNewsAvailable = false;
                            if (pageCounter == 0)
                            {
                                displayNoDataLayout();
                            }
                        }
                    } else
                    {
                        isMoreNewsAvailable = false;
                        if (pageCounter == 0)
                        {
                            displayNoDataLayout();
                        }
                    }
                } else
                {
                    // A null body, which Retrofit gives for a non-2xx response, is handled like an
                    // unsuccessful result.
                    isMoreNewsAvailable = false;
                    if (pageCounter == 0)
                    {
                        displayNoDataLayout();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewsResponse> call, @NonNull Throwable t)
            {
                if (!pageNumber.equals(String.valueOf(pageCounter)))
                {
                    return;
                }
                newsLoader.setVisibility(View.GONE);
                // Any failure, including one on a later page, ends paging until a later non-empty
                // first-page response.
                isMoreNewsAvailable = false;
                if (pageCounter == 0)
                {
                    displayNoDataLayout();
                }
            }
        });
    }

    /**
     * Hides the whole content area, not only the list; the retry button's handler reverses this.
     */
    private void displayNoDataLayout()
    {
        findViewById(R.id.news_content_layout).setVisibility(View.GONE);
        findViewById(R.id.news_error_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays the custom exit animation for the finish started by super.onBackPressed.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Reads newsList and the stored font size straight from the activity, so any change to either
     * shows after a notifyDataSetChanged call.
     */
    private class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder>
    {

        @NonNull
        @Override
        public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_container, parent, false));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onBindViewHolder(@NonNull final NewsViewHolder holder, int position)
        {

            // A stored value that matches no case, such as "N/A" before the dialog has ever been
            // used, leaves the text sizes from the layout or from the row's last binding.
            switch (Preferences.getStringPreference(getApplicationContext(), "currentFontSize"))
            {
                case "Small":
                    // COMPLEX_UNIT_PX is used because getDimension already returns the size
                    // converted to pixels.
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

            // Items are looked up by getAdapterPosition instead of the position argument, and the
            // same applies to the image and click handlers below.
            if (newsList.get(holder.getAdapterPosition()).getTitle() != null && !newsList.get(holder.getAdapterPosition()).getTitle().trim().isEmpty())
            {
                // Titles are parsed as HTML and wrapped in bold tags; a missing or blank title
                // shows "N/A".
                holder.textTitle.setText(Html.fromHtml("<b>" + newsList.get(holder.getAdapterPosition()).getTitle() + "</b>"));
            } else
            {
                holder.textTitle.setText("N/A");
            }

            if (newsList.get(holder.getAdapterPosition()).getContent() != null && !newsList.get(holder.getAdapterPosition()).getContent().trim().isEmpty())
            {
                holder.textContent.setText(Html.fromHtml(newsList.get(holder.getAdapterPosition()).getContent()));
            } else
            {
                holder.textContent.setText("N/A");
            }

            if (newsList.get(holder.getAdapterPosition()).getImage() != null && !newsList.get(holder.getAdapterPosition()).getImage().trim().isEmpty())
            {
                // Picasso loads the image asynchronously into imageNews, and the callback only
                // changes whether the placeholder is shown.
                Picasso.get().load(newsList.get(holder.getAdapterPosition()).getImage()).into(holder.imageNews, new com.squareup.picasso.Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // The placeholder is hidden only once a load succeeds, and an error makes
                        // it show again.
                        holder.imagePlaceHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        holder.imagePlaceHolder.setVisibility(View.VISIBLE);
                    }
                });
            } else
            {
                // A recycled row may still hold or be loading an earlier item's image.
                Picasso.get().cancelRequest(holder.imageNews);
                holder.imageNews.setImageDrawable(null);
                holder.imagePlaceHolder.setVisibility(View.VISIBLE);
            }

            // The listener is set on each bind and looks up the item when clicked, so it follows
            // whatever item the row holds at that moment.
            holder.textReadMore.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                    // The detail screen gets the item's title, image, content and URL as string
                    // extras, not the item object.
                    intent.putExtra("title", newsList.get(holder.getAdapterPosition()).getTitle());
                    intent.putExtra("image", newsList.get(holder.getAdapterPosition()).getImage());
                    intent.putExtra("content", newsList.get(holder.getAdapterPosition()).getContent());
                    intent.putExtra("url", newsList.get(holder.getAdapterPosition()).getNewsUrl());
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return newsList.size();
        }
    }

    private class NewsViewHolder extends RecyclerView.ViewHolder
    {

        private ImageView imageNews;
        private ImageView imagePlaceHolder;
        /**
         * Title, content and read-more are all GujaratiTextView, and the lookups below depend on
         * the layout using that class.
         */
        private GujaratiTextView textTitle;
        private GujaratiTextView textContent;
        private GujaratiTextView textReadMore;

        /**
         * Finds each child view once, when the row is inflated, so binding does not have to look
         * them up again.
         */
        NewsViewHolder(View view)
        {
            super(view);
            imageNews = view.findViewById(R.id.image_news);
            imagePlaceHolder = view.findViewById(R.id.image_place_holder);
            textTitle = view.findViewById(R.id.text_news_title);
            textContent = view.findViewById(R.id.text_news_content);
            textReadMore = view.findViewById(R.id.text_read_more);
        }
    }

    /**
     * Returning to this screen binds the rows again, so they pick up the font size stored at that
     * moment.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (newsAdapter != null)
        {
            newsAdapter.notifyDataSetChanged();
        }
    }
}
