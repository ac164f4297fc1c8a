/*
 * Gson builds this from the magazine reply: the success flag plus a list of Magazine entries, each
 * with a title, cover image and PDF address.
 */
package in.co.ralbelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to Getmagazine, carrying the magazines under magazine_data.
 */
public class MagazineResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("magazine_data")
    private List<Magazine> magazines;

    /**
     * False when the key is absent.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Stays null when the reply has no magazine_data key.
     */
    public List<Magazine> getMagazines() {
        return magazines;
    }

    /**
     * Values come only from the reply, since the class has no setters; a missing key leaves its
     * field null.
     */
    public class Magazine {

        @SerializedName("title")
        private String title;

        @SerializedName("image")
        private String image;

        /**
         * The address of the magazine's PDF file.
         */
        @SerializedName("pdf")
        private String pdf;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getPdf() {
            return pdf;
        }
    }
}
