/*
 * Gson builds this from the gallery reply: the success flag plus a list of GalleryItem objects,
 * each filled from its own title, image, description and url keys.
 */
package in.co.ralbelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to Getgallery, carrying the items under gallery_data.
 */
public class GalleryResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("gallery_data")
    private List<GalleryItem> galleryItems;

    /**
     * False when the key is absent, as Gson leaves the boolean at its default.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Stays null when the reply has no gallery_data key.
     */
    public List<GalleryItem> getGalleryItems() {
        return galleryItems;
    }

    /**
     * It has no setters, so its values come only from the reply; a missing key leaves its field
     * null.
     */
    public class GalleryItem {

        @SerializedName("title")
        private String title;

        @SerializedName("image")
        private String image;

        @SerializedName("description")
        private String description;

        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
