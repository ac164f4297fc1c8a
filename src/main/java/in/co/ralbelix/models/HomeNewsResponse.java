/*
 * Gson builds this from the home feed reply: the success flag plus the list of HomeNews cards,
 * each carrying a title, content, image address and news link.
 */
package in.co.ralbelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getNewsData, carrying the home feed's items under news_data.
 */
public class HomeNewsResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("news_data")
    private List<HomeNews> homeNews;

    /**
     * False when the key is absent, as the boolean keeps its default.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Stays null when the reply has no news_data key.
     */
    public List<HomeNews> getHomeNews() {
        return homeNews;
    }

    /**
     * Each getter returns exactly what the reply held, blank strings included; nothing here trims
     * or replaces them.
     */
    public class HomeNews {

        @SerializedName("title")
        private String title;

        @SerializedName("content")
        private String content;

        @SerializedName("image")
        private String image;

        /**
         * The JSON key is newsurl, all lower case, unlike the field name.
         */
        @SerializedName("newsurl")
        private String newsUrl;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getNewsUrl() {
            return newsUrl;
        }
    }
}
