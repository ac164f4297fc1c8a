/*
 * Collects name, mobile and city, refuses a blank field, and posts the trimmed values through
 * ApiService.saveUserForm only when a connection is present. The click handler validates and
 * checks the network, saveUserForm builds the request, and its callback either opens MainActivity
 * and finishes or shows a toast through displaySendError. The three EditText fields are set once
 * in setupPrimaryUi and read again when sending.
 */
package in.co.ralbelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.co.ralbelix.models.FormResponse;
import in.co.ralbelix.utilities.ApiClient;
import in.co.ralbelix.utilities.ApiService;
import in.co.ralbelix.utilities.Internet;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First-run form: name, mobile and city are sent to user_form, and the home screen opens once the
 * server accepts them.
 */
public class FormActivity extends AppCompatActivity {

    /**
     * Assigned in setupPrimaryUi and read by the click handler and by saveUserForm.
     */
    private EditText editName, editMobile, editCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        setupPrimaryUi();
    }

    private void setupPrimaryUi() {
        editName = findViewById(R.id.edit_name);
        editMobile = findViewById(R.id.edit_mobile);
        editCity = findViewById(R.id.edit_city);

        findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field must hold more than blanks; the first empty one is marked and nothing
                // is sent.
                for (EditText field : new EditText[]{editName, editMobile, editCity}) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.setError("Required");
                        field.requestFocus();
                        return;
                    }
                }
                // Offline, only a toast appears and no request is made; the fields keep their
                // text.
                if (Internet.isConnected(getApplicationContext()))
                    saveUserForm();
                else
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveUserForm() {
        // Values are trimmed as in the check above, so " Asha " is sent as "Asha" under the key
        // name.
        HashMap<String, String> fieldMap = new HashMap<>();
        fieldMap.put("name", editName.getText().toString().trim());
        fieldMap.put("mobile", editMobile.getText().toString().trim());
        fieldMap.put("city", editCity.getText().toString().trim());

        ApiClient.getClient().create(ApiService.class).saveUserForm(fieldMap).enqueue(new Callback<FormResponse>() {
            @Override
            public void onResponse(@NonNull Call<FormResponse> call, @NonNull Response<FormResponse> response) {
                // Retrofit gives a null body for a non-2xx status such as 500, so that reply
                // reaches displaySendError just as a success of false does; a transport failure or
                // an unreadable body goes to onFailure instead.
                FormResponse formResponse = response.body();
                if (formResponse != null && formResponse.isSuccess()) {
                    // CLEAR_TOP drops any screens above an existing MainActivity, and finish
                    // removes the form so back does not return to it.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else
                    displaySendError();
            }

            @Override
            public void onFailure(@NonNull Call<FormResponse> call, @NonNull Throwable t) {
                displaySendError();
            }
        });
    }

    /**
     * The form stays open, so the user can send it again.
     */
    private void displaySendError() {
        Toast.makeText(getApplicationContext(), "Could not send the form, please try again", Toast.LENGTH_SHORT).show();
    }
}
