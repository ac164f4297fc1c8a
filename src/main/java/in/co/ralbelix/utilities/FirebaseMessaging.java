/*
 * Firebase messaging service that keeps the device's push token and turns incoming data messages
 * into notifications. A new token is stored under KEY_FCM_TOKEN and sent to the server with the
 * device's ANDROID_ID; incoming messages pass through preference checks to NotificationHelper.
 */
package in.co.ralbelix.utilities;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.co.ralbelix.models.SaveTokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseMessaging extends FirebaseMessagingService {

    @SuppressLint("HardwareIds")
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Preferences.setStringPreference(getApplicationContext(), Constants.KEY_FCM_TOKEN, token);

        // Sent as device_id next to the token; the hardware-id lint warning is suppressed on the
        // method.
        String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // The call is enqueued and both callbacks are empty, so a failed upload is neither retried
        // nor reported, while the token stays saved locally.
        ApiClient.getClient().create(ApiService.class).saveToken(androidId, token).enqueue(new Callback<SaveTokenResponse>() {
            @Override
            public void onResponse(@NonNull Call<SaveTokenResponse> call, @NonNull Response<SaveTokenResponse> response) {
            }

            @Override
            public void onFailure(@NonNull Call<SaveTokenResponse> call, @NonNull Throwable t) {
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String notificationType = remoteMessage.getData().get("notiType");

        // Only the types News and General produce a notification, each gated by its own switch.
        if (notificationType.equals("News") && Preferences.getBooleanPreference(getApplicationContext(), Constants.KEY_NEWS_NOTIFICATION)) {
            new NotificationHelper(getApplicationContext()).createNotification(remoteMessage);
        } else if (notificationType.equals("General") && Preferences.getBooleanPreference(getApplicationContext(), Constants.KEY_GENERAL_NOTIFICATION)) {
            new NotificationHelper(getApplicationContext()).createNotification(remoteMessage);
        }
    }
}
