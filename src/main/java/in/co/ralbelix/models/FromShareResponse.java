/*
 * Gson maps the detail reply straight onto these fields; any key that is absent leaves its String
 * null and success false.
 */
package in.co.ralbelix.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to getNewsDataDetail: one news item, with its fields at the top level.
 */
public class FromShareResponse {

    @SerializedName("success")
    private boolean success;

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

    public boolean isSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    /**
     * Null when the newsurl key is absent; a key spelled newsUrl would not fill it.
     */
    public String getNewsUrl() {
        return newsUrl;
    }
}
