/*
 * Builds and posts one notification for a Firebase data message. The message type picks the screen
 * a tap opens, the vibrate and sound preferences shape the notification, and on Android O and
 * later the same two choices pick the channel it is posted to.
 */
package in.co.ralbelix.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import in.co.ralbelix.FromShareNewsActivity;
import in.co.ralbelix.R;
import in.co.ralbelix.SplashActivity;

import java.util.Objects;
import java.util.Random;

class NotificationHelper {
    private Context mContext;
    /**
     * Base of the channel id; the vibrate and sound flags are appended to it.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Alternating milliseconds, starting with a wait: wait 100, vibrate 200, wait 300, and so on.
     */
    private static final long[] VIBRATION_PATTERN = {100, 200, 300, 400, 500, 400, 300, 200, 400};

    NotificationHelper(Context context) {
        mContext = context;
    }

    void createNotification(RemoteMessage message) {

        Intent intent;

        // A News message opens the shared-news screen with its newsId; any other type opens the
        // splash screen. The message must carry notiType, or requireNonNull throws.
        if (Objects.requireNonNull(message.getData().get("notiType")).equals("News")) {
            intent = new Intent(mContext, FromShareNewsActivity.class);
            intent.putExtra("newsId", message.getData().get("newsId"));
        } else {
            intent = new Intent(mContext, SplashActivity.class);
        }

        // Needed because the activity is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Ids fall in 0 to 99, so a repeated id replaces the notification already shown with it.
        // The id is also the request code, so each shown notification keeps its own newsId.
        int notificationId = new Random().nextInt(100);
        // FLAG_UPDATE_CURRENT lets a reused request code take the new intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setSmallIcon(R.drawable.ic_stat_s);
        // The title is fixed; the text is the message's newsTitle, and tapping clears the
        // notification.
        builder.setContentTitle("Spotlight").setContentText(message.getData().get("newsTitle")).setAutoCancel(true).setContentIntent(pendingIntent);

        boolean vibrate = Preferences.getBooleanPreference(mContext, Constants.KEY_VIBRATE_ON_NOTIFICATION);
        boolean sound = Preferences.getBooleanPreference(mContext, Constants.KEY_NOTIFICATION_SOUND);

        // Below Android O these builder settings decide vibration and sound.
        if (vibrate) {
            builder.setVibrate(VIBRATION_PATTERN);
        }

        if (sound) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O the channel decides sound and vibration; re-creating an existing channel
        // keeps its first settings, so each choice of the two settings has its own channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Example: vibrate on and sound off give the channel "10001-true-false", one of four.
            String channelId = NOTIFICATION_CHANNEL_ID + "-" + vibrate + "-" + sound;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, "News", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(vibrate);
            notificationChannel.setVibrationPattern(vibrate ? VIBRATION_PATTERN : null);
            // Without this the channel would keep its default sound.
            if (!sound) {
                notificationChannel.setSound(null, null);
            }
            builder.setChannelId(channelId);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notificationId, builder.build());
    }
}
