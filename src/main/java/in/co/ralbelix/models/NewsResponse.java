/*
 * Gson target for one page of category news: a success flag, a message and a list of items, each
 * carrying title, content, link and image strings. Keys missing from the JSON leave fields at null
 * or false, so the list itself can be null.
 */
package in.co.ralbelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    @SerializedName("news_data")
    private List<News> news;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<News> getNews() {
        return news;
    }

    public class News {

        @SerializedName("title")
        private String title;

        @SerializedName("content")
        private String content;

        /**
         * Read from the JSON key "newsurl", spelled in lower case.
         */
        @SerializedName("newsurl")
        private String newsUrl;

        @SerializedName("image")
        private String image;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public String getImage() {
            return image;
        }
    }
}
