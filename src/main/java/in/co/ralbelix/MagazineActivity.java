/*
 * Shows a two-column grid of magazines fetched through the Retrofit ApiService and opens a detail
 * screen for the tapped one. setupPrimaryUi wires the back and retry buttons, and it starts a
 * fetch only when Internet reports a connection. getMagazines shows the loader and hides the grid.
 * Its asynchronous callback then either installs a MagazineAdapter or falls back to
 * displayNoDataLayout. The content and error layouts are toggled as a pair, so retry must restore
 * the content layout before fetching again. Tapping an item passes its title and pdf values as
 * intent extras to MagazineDetailsActivity.
 */
package in.co.ralbelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.ralbelix.models.MagazineResponse;
import in.co.ralbelix.utilities.ApiClient;
import in.co.ralbelix.utilities.ApiService;
import in.co.ralbelix.utilities.Internet;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MagazineActivity extends AppCompatActivity {

    /**
     * Grid of magazine cards; each successful fetch replaces its adapter with a new one.
     */
    private RecyclerView magazineRecyclerView;
    /**
     * Visible only while a request is in flight; both callbacks hide it before anything else.
     */
    private ProgressBar magazineLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);
        setupPrimaryUi();
    }

    /**
     * This method is called to initialize the ui elements.
     */
    private void setupPrimaryUi() {
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        magazineRecyclerView = findViewById(R.id.news_recycler_view);
        // A span count of 2 lays the items out two per row, so items 0 and 1 share the first row
        // and item 2 starts the second.
        magazineRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        magazineLoader = findViewById(R.id.news_loader);
        // When offline, no request is made at all and the error layout is shown at once.
        if (Internet.isConnected(getApplicationContext())) {
            getMagazines();
        } else {
            displayNoDataLayout();
        }

        findViewById(R.id.image_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the content layout that displayNoDataLayout hid; without this, a
                // successful retry would fill a grid inside a hidden layout.
                findViewById(R.id.news_content_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.news_error_layout).setVisibility(View.GONE);
                if (Internet.isConnected(getApplicationContext())) {
                    getMagazines();
                } else {
                    displayNoDataLayout();
                }
            }
        });
    }

    /**
     * This method is called to load and display magazines.
     */
    private void getMagazines() {
        // The grid stays hidden until a non-empty list arrives, so stale items are not shown while
        // the new request runs.
        magazineLoader.setVisibility(View.VISIBLE);
        magazineRecyclerView.setVisibility(View.GONE);

        // enqueue runs the request asynchronously; exactly one of the two callbacks below then
        // updates the views.
        ApiClient.getClient().create(ApiService.class).getMagazines().enqueue(new retrofit2.Callback<MagazineResponse>() {
            @Override
            public void onResponse(@NonNull Call<MagazineResponse> call, @NonNull Response<MagazineResponse> response) {
                magazineLoader.setVisibility(View.GONE);
                // Retrofit returns a null body for non-2xx responses, so an HTTP error reaches the
                // last no-data branch.
                MagazineResponse magazineResponse = response.body();
                if (magazineResponse != null) {
                    if (magazineResponse.isSuccess()) {
                        // A null or empty list is treated like a failure, so the grid is never
                        // shown empty.
                        if (magazineResponse.getMagazines() != null && magazineResponse.getMagazines().size() > 0) {
                            magazineRecyclerView.setAdapter(new MagazineAdapter(magazineResponse.getMagazines()));
                            magazineRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            displayNoDataLayout();
                        }
                    } else {
                        displayNoDataLayout();
                    }
                } else {
                    displayNoDataLayout();
                }

            }

            @Override
            public void onFailure(@NonNull Call<MagazineResponse> call, @NonNull Throwable t) {
                // Covers network and parsing failures; the grid stays hidden from getMagazines,
                // and only the error layout appears.
                magazineLoader.setVisibility(View.GONE);
                displayNoDataLayout();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation pair when leaving this screen.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * This method is called to display no data, when there is no connection or loading fails
     */
    private void displayNoDataLayout() {
        // Only visibility changes here; the grid's adapter and its earlier items are left in
        // place.
        findViewById(R.id.news_content_layout).setVisibility(View.GONE);
        findViewById(R.id.news_error_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Adapter class for Magazines
     */
    private class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.MagazineViewHolder> {

        /**
         * Held by reference; the item count, binding and click handling all read this same list.
         */
        private List<MagazineResponse.Magazine> magazines;

        MagazineAdapter(List<MagazineResponse.Magazine> magazines) {
            this.magazines = magazines;
        }

        @Override
        public int getItemCount() {
            return magazines.size();
        }

        @NonNull
        @Override
        public MagazineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MagazineViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.magazine_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final MagazineViewHolder holder, int position) {
            // A null or blank title shows "N/A". Any other title is passed through Html.fromHtml,
            // so markup becomes formatting, e.g. "<b>May</b>" shows a bold "May".
            if (magazines.get(holder.getAdapterPosition()).getTitle() != null &&
                    !magazines.get(holder.getAdapterPosition()).getTitle().trim().isEmpty()) {
                holder.textTitle.setText(Html.fromHtml(magazines.get(holder.getAdapterPosition()).getTitle()));
            } else {
                holder.textTitle.setText("N/A");
            }

            // The placeholder is hidden only after Picasso reports a successful load, and it is
            // shown again if the load fails.
            if (magazines.get(holder.getAdapterPosition()).getImage() != null &&
                    !magazines.get(holder.getAdapterPosition()).getImage().trim().isEmpty()) {
                Picasso.get().load(magazines.get(holder.getAdapterPosition()).getImage())
                        .into(holder.imageNews, new com.squareup.picasso.Callback() {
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
                // Cancelling and clearing stop a recycled holder from showing a late-arriving
                // image that was requested for a previous item.
                Picasso.get().cancelRequest(holder.imageNews);
                holder.imageNews.setImageDrawable(null);
                holder.imagePlaceHolder.setVisibility(View.VISIBLE);
            }

            // The position is read when the click happens, through getAdapterPosition, so it
            // matches the holder's current item rather than the one at bind time.
            holder.layoutMagazine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailsIntent = new Intent(getApplicationContext(), MagazineDetailsActivity.class);
                    detailsIntent.putExtra("title", magazines.get(holder.getAdapterPosition()).getTitle());
                    detailsIntent.putExtra("pdf", magazines.get(holder.getAdapterPosition()).getPdf());
                    startActivity(detailsIntent);
                    // Plays the forward animation pair for the detail screen.
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }

        /**
         * Looks up the item's four views once when the holder is created, so binding reuses them
         * instead of searching the view tree again.
         */
        class MagazineViewHolder extends RecyclerView.ViewHolder {

            private ImageView imageNews, imagePlaceHolder;
            private TextView textTitle;
            private FrameLayout layoutMagazine;

            MagazineViewHolder(View itemView) {
                super(itemView);
                imageNews = itemView.findViewById(R.id.image_magazine);
                imagePlaceHolder = itemView.findViewById(R.id.image_place_holder);
                textTitle = itemView.findViewById(R.id.text_magazine_title);
                layoutMagazine = itemView.findViewById(R.id.magazine_layout);
            }
        }
    }
}
