/*
 * Gson target for the user-form reply, holding only its success flag.
 */
package in.co.ralbelix.models;

import com.google.gson.annotations.SerializedName;

public class FormResponse {

    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
