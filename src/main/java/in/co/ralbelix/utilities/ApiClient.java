/*
 * Hands out one shared Retrofit instance with a Gson converter, rebuilding it only when the
 * api.base.url property has changed since the last call.
 */
package in.co.ralbelix.utilities;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for ApiService. The base URL is read from the system property
 * api.base.url, so a run or a test can point the app at its server; without it the default is used.
 */
public class ApiClient {

    private static final String BASE_URL_PROPERTY = "api.base.url";
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    /**
     * Reuses the client while the base URL stays the same.
     */
    public static Retrofit getClient() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        // A value ending in a slash builds once and is then reused until the property changes; a
        // value without the trailing slash makes Retrofit's builder throw.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
