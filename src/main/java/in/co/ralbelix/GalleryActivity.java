/*
 * Fetches the gallery list from the server and shows it as a two-column staggered grid. Tapping an
 * item opens NewsDetailsActivity with that item's title, image, description and URL.
 * setupPrimaryUi wires back and retry and starts the first fetch. getGallery runs the asynchronous
 * request and either installs a new GalleryAdapter or falls back to displayNoDataLayout.
 * GalleryAdapter binds each GalleryResponse.GalleryItem into a GalleryViewHolder, which caches
 * that item's views.
 */
package in.co.ralbelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;

import in.co.ralbelix.models.GalleryResponse;
import in.co.ralbelix.utilities.ApiClient;
import in.co.ralbelix.utilities.ApiService;
import in.co.ralbelix.utilities.GujaratiTextView;
import in.co.ralbelix.utilities.Internet;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryActivity extends AppCompatActivity {

    /**
     * Visible only while a gallery request is in flight.
     */
    private ProgressBar galleryLoader;
    private RecyclerView galleryRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setupPrimaryUi();
    }

    private void setupPrimaryUi() {
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        galleryRecyclerView = findViewById(R.id.news_recycler_view);
        // Two columns where each item keeps its own height, so images with different aspect ratios
        // pack without gaps.
        galleryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        galleryLoader = findViewById(R.id.news_loader);
        if (Internet.isConnected(getApplicationContext())) {
            getGallery();
        } else {
            displayNoDataLayout();
        }
        findViewById(R.id.image_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the content layout hidden by displayNoDataLayout. getGallery then keeps
                // the list itself hidden behind the loader until data arrives.
                findViewById(R.id.news_content_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.news_error_layout).setVisibility(View.GONE);
                if (Internet.isConnected(getApplicationContext())) {
                    getGallery();
                } else {
                    displayNoDataLayout();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back pops normally to the previous activity, with the slide transition applied.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    private void getGallery() {
        // The list is hidden during loading so stale items from an earlier attempt don't show
        // beneath the loader.
        galleryLoader.setVisibility(View.VISIBLE);
        galleryRecyclerView.setVisibility(View.GONE);
        ApiClient.getClient().create(ApiService.class).getGallery().enqueue(new Callback<GalleryResponse>() {
            @Override
            public void onResponse(@NonNull Call<GalleryResponse> call, @NonNull Response<GalleryResponse> response) {
                galleryLoader.setVisibility(View.GONE);
                GalleryResponse galleryResponse = response.body();
                if (galleryResponse != null) {
                    if (galleryResponse.isSuccess()) {
                        // An empty or missing list shows the error layout, the same as a failed
                        // request.
                        if ((galleryResponse.getGalleryItems() != null) && (galleryResponse.getGalleryItems().size() > 0)) {
                            // Each successful fetch creates a new adapter, replacing any list from
                            // an earlier attempt.
                            galleryRecyclerView.setAdapter(new GalleryAdapter(galleryResponse.getGalleryItems()));
                            galleryRecyclerView.setVisibility(View.VISIBLE);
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
            public void onFailure(@NonNull Call<GalleryResponse> call, @NonNull Throwable e) {
                galleryLoader.setVisibility(View.GONE);
                displayNoDataLayout();
            }
        });
    }

    /**
     * Does not touch the loader, so each caller hides it first.
     */
    private void displayNoDataLayout() {
        findViewById(R.id.news_content_layout).setVisibility(View.GONE);
        findViewById(R.id.news_error_layout).setVisibility(View.VISIBLE);
    }

    private class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {

        /**
         * Kept as given. getItemCount and every bind read from this same list.
         */
        private List<GalleryResponse.GalleryItem> galleryItems;

        GalleryAdapter(List<GalleryResponse.GalleryItem> galleryItems) {
            this.galleryItems = galleryItems;
        }

        @Override
        public int getItemCount() {
            return galleryItems.size();
        }

        @Override
        @NonNull
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GalleryViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gallery_item_container, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final GalleryViewHolder holder, int position) {
            // Each item is read through getAdapterPosition. A blank or missing title shows "N/A",
            // and any other title is parsed as HTML.
            if ((galleryItems.get(holder.getAdapterPosition()).getTitle() != null) && (!galleryItems.get(holder.getAdapterPosition()).getTitle().trim().isEmpty())) {
                holder.textTitle.setText(Html.fromHtml(galleryItems.get(holder.getAdapterPosition()).getTitle()));
            } else {
                holder.textTitle.setText("N/A");
            }
            if ((galleryItems.get(holder.getAdapterPosition()).getImage() != null) && (!galleryItems.get(holder.getAdapterPosition()).getImage().trim().isEmpty())) {
                // resize(600, 600).centerInside() scales the image to fit inside a 600 by 600 box
                // while keeping its aspect ratio. For example, 1200x800 becomes 600x400, which
                // bounds the memory each cell uses.
                Picasso.get().load(galleryItems.get(holder.getAdapterPosition()).getImage()).resize(600, 600).centerInside().into(holder.imageNews, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        holder.imagePlaceHolder.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // On a failed load the placeholder is shown again, which also covers a
                        // recycled holder that had hidden it.
                        holder.imagePlaceHolder.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // Set explicitly because a recycled holder may have hidden the placeholder, or hold
                // or be loading the image, for an earlier item.
                Picasso.get().cancelRequest(holder.imageNews);
                holder.imageNews.setImageDrawable(null);
                holder.imagePlaceHolder.setVisibility(View.VISIBLE);
            }
            holder.layoutGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the item opened is the one the
                    // holder shows now. The item's description is passed under the "content" key.
                    Intent intent = new Intent(getApplicationContext(), NewsDetailsActivity.class);
                    intent.putExtra("title", galleryItems.get(holder.getAdapterPosition()).getTitle());
                    intent.putExtra("image", galleryItems.get(holder.getAdapterPosition()).getImage());
                    intent.putExtra("content", galleryItems.get(holder.getAdapterPosition()).getDescription());
                    intent.putExtra("url", galleryItems.get(holder.getAdapterPosition()).getUrl());
                    startActivity(intent);
                    // Forward transition, the counterpart of the back animation in onBackPressed.
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }
    }

    /**
     * Looks up each view once per inflated item, so binding needs no findViewById calls.
     */
    private class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageNews;
        private ImageView imagePlaceHolder;
        private GujaratiTextView textTitle;
        private LinearLayout layoutGallery;

        GalleryViewHolder(View itemView) {
            super(itemView);
            imageNews = itemView.findViewById(R.id.image_gallery);
            imagePlaceHolder = itemView.findViewById(R.id.image_place_holder);
            textTitle = itemView.findViewById(R.id.text_gallery_title);
            layoutGallery = itemView.findViewById(R.id.layout_gallery);
        }
    }
}
