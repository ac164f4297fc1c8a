/*
 * Retrofit interface for the app's server endpoints, each path resolved against the base URL of
 * the client that creates it; every method returns a Call that does nothing until it is executed
 * or enqueued.
 */
package in.co.ralbelix.utilities;

import in.co.ralbelix.models.CategoriesResponse;
import in.co.ralbelix.models.FormResponse;
import in.co.ralbelix.models.FromShareResponse;
import in.co.ralbelix.models.GalleryResponse;
import in.co.ralbelix.models.HomeNewsResponse;
import in.co.ralbelix.models.MagazineResponse;
import in.co.ralbelix.models.NewsResponse;
import in.co.ralbelix.models.SaveTokenResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * Form-encoded methods send their fields as the POST body.
     */
    @FormUrlEncoded
    @POST("getNewsDataDetail")
    Call<FromShareResponse> getNewsDetail(@Field("id") String id);

    @FormUrlEncoded
    @POST("GetNewsCategoryDetail")
    Call<NewsResponse> getNews(@Field("id") String id, @Field("page") String page);

    /**
     * Each map entry becomes one form field, so the caller chooses which keys reach the server.
     */
    @FormUrlEncoded
    @POST("user_form")
    Call<FormResponse> saveUserForm(@FieldMap HashMap<String, String> fieldMap);

    @FormUrlEncoded
    @POST("user_token")
    Call<SaveTokenResponse> saveToken(@Field("device_id") String deviceId, @Field("device_token") String deviceToken);

    /**
     * The four methods without parameters post with no form fields.
     */
    @POST("getNewsData")
    Call<HomeNewsResponse> getHomeNews();

    @POST("GetNewsCategory")
    Call<CategoriesResponse> getCategories();

    @POST("Getgallery")
    Call<GalleryResponse> getGallery();

    @POST("Getmagazine")
    Call<MagazineResponse> getMagazines();
}
