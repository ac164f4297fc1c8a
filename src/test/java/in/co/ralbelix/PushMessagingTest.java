/*
 * Robolectric tests of the FirebaseMessaging service in utilities, which stores and uploads push
 * tokens and turns data messages into notifications. Messages are built from a data map with
 * notiType, newsId and newsTitle, passed straight to onMessageReceived, and the results are read
 * from the shadow NotificationManager. Which kinds post, and how the channel behaves, depend on
 * boolean preferences, so each test writes the ones it relies on before sending. Token upload goes
 * to the news server, whose tokens record is read back through TestServers.read.
 */
package in.co.ralbelix;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import in.co.ralbelix.utilities.FirebaseMessaging;
import in.co.ralbelix.utilities.Preferences;

import static in.co.ralbelix.TestServers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FirebaseMessaging service;

    @Before
    public void setUp() throws Exception {
        // The news server gives the token upload somewhere to go.
        TestServers.useNewsServer();
        // setupService creates a new service per test and runs its onCreate.
        service = Robolectric.setupService(FirebaseMessaging.class);
    }

    private static RemoteMessage message(String type, String newsId) {
        Map<String, String> data = new HashMap<>();
        data.put("notiType", type);
        data.put("newsId", newsId);
        // The title is built from type and id, so News with 105 gives News title 105, the text the
        // tests expect on the notification.
        data.put("newsTitle", type + " title " + newsId);
        return new RemoteMessage(data);
    }

    /**
     * Returns a snapshot, so callers call it again after each message to see the current set.
     */
    private Notification[] posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    @Test
    public void aNewTokenIsStoredAndSentForTheDevice() throws Exception {
        // Fixes ANDROID_ID so the device key in the server's tokens record is known.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-push");
        service.onNewToken("token-push");
        // The token is stored synchronously, but the upload is asynchronous, so the record is
        // polled for the id and token pair.
        assertEquals("token-push", Preferences.getStringPreference(app, "fcm_token"));
        waitUntil(() -> TestServers.read("tokens").contains("\"device-push\":\"token-push\""));
    }

    @Test
    public void newsAndGeneralMessagesPostNotificationsThatOpenTheirScreens() {
        Preferences.setBooleanPreference(app, "news_notification", true);
        Preferences.setBooleanPreference(app, "general_notification", true);
        service.onMessageReceived(message("News", "105"));
        assertEquals(1, posted().length);
        // The saved intent inside the content PendingIntent shows which screen a tap opens.
        Intent reader = shadowOf(posted()[0].contentIntent).getSavedIntent();
        assertEquals(FromShareNewsActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("105", reader.getStringExtra("newsId"));
        assertEquals("News title 105", posted()[0].extras.getString(Notification.EXTRA_TEXT));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A general message carries no id and opens SplashActivity.
        service.onMessageReceived(message("General", null));
        assertEquals(SplashActivity.class.getName(), shadowOf(posted()[0].contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachShownNewsNotificationOpensItsOwnArticle() {
        Preferences.setBooleanPreference(app, "news_notification", true);
        service.onMessageReceived(message("News", "105"));
        service.onMessageReceived(message("News", "106"));
        // With two news notifications shown, each content intent must carry the id that matches
        // its own text, so a later message's extras must not replace an earlier one's.
        for (Notification notification : posted()) {
            String newsId = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("newsId");
            assertEquals("News title " + newsId, notification.extras.getString(Notification.EXTRA_TEXT));
        }
    }

    @Test
    public void theChannelFollowsTheSoundAndVibrationSettings() {
        Preferences.setBooleanPreference(app, "news_notification", true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both settings are switched together, and notifications are cleared so posted()[0] is the
        // new one; its channel must reflect the current values each time.
        for (boolean on : new boolean[]{false, true}) {
            Preferences.setBooleanPreference(app, "vibrate_on_notification", on);
            Preferences.setBooleanPreference(app, "notification_sound", on);
            manager.cancelAll();
            service.onMessageReceived(message("News", "105"));
            NotificationChannel channel = manager.getNotificationChannel(posted()[0].getChannelId());
            assertEquals(on, channel.shouldVibrate());
            if (on) {
                assertNotNull(channel.getSound());
            } else {
                assertNull(channel.getSound());
            }
        }
    }

    @Test
    public void aKindSwitchedOffOrUnknownPostsNothing() {
        Preferences.setBooleanPreference(app, "news_notification", false);
        Preferences.setBooleanPreference(app, "general_notification", true);
        // The news kind is switched off, and the unknown type Promo matches no kind, so neither
        // message posts anything.
        service.onMessageReceived(message("News", "105"));
        service.onMessageReceived(message("Promo", null));
        assertEquals(0, posted().length);
        // The general switch is left as it was set.
        assertTrue(Preferences.getBooleanPreference(app, "general_notification"));
    }
}
