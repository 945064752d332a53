/*
 * Checks that the messaging service turns incoming push messages into notifications that open the
 * forecast screen with the message's extras. It also checks that a new token is posted to the stub
 * server's registerPushDevice endpoint together with the topic choices stored in preferences. Each
 * test starts from a running, reset stub server and a service built through Robolectric, after
 * confirming that the manifest sends MESSAGING_EVENT intents to that service. Notifications are
 * read back from the shadow NotificationManager. The token post is awaited by polling the server's
 * recorded posts.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

/** Push messages to notifications, and the device registration with the push backend. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // The server is started once and reset before each test; the token test reads entry 0 of
        // the recorded posts, which relies on this reset.
        StubServer.ensureStarted();
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The push host delivers to the service the manifest registers for MESSAGING_EVENT.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Only the first matching service is checked; with none registered, get(0) throws instead
        // of failing the assertion.
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        // create() runs onCreate; the tests then call the service's callbacks directly rather than
        // through an intent.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Takes the last entry as the newest notification; with none posted, get(-1) throws.
     */
    private Notification latest() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void messageBecomesANotificationOpeningTheForecastWithItsExtras() {
        // The url value carries spaces on both sides, and the check further down expects them
        // trimmed under the ARTICOLO extra, while location_id arrives under
        // EXTRA_OPEN_LOCATION_ID.
        service.onMessageReceived(new RemoteMessage.Builder("app").setNotification("Allerta meteo", "Temporali in arrivo")
                .addData("url", " https://news.example/art ").addData("YOUTUBE", "https://youtu.be/x1")
                .addData("location_id", "81").build());
        Notification n = latest();
        assertEquals("Allerta meteo", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Temporali in arrivo", n.extras.getString(Notification.EXTRA_TEXT));
        // The shadow hands back the Intent stored in the PendingIntent, which is what a tap on the
        // notification would launch.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PrevisioniActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://news.example/art", open.getStringExtra("ARTICOLO"));
        assertEquals("https://youtu.be/x1", open.getStringExtra("YOUTUBE"));
        assertEquals("81", open.getStringExtra(PrevisioniActivity.EXTRA_OPEN_LOCATION_ID));

        // Data-only message: title and body from the data; an empty body gets the fallback text.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Terremoto").build());
        n = latest();
        assertEquals("Terremoto", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_fallback_body), n.extras.getString(Notification.EXTRA_TEXT));
        // With no url in the data, the extra is left out entirely rather than set to an empty
        // value.
        assertFalse(shadowOf(n.contentIntent).getSavedIntent().hasExtra("ARTICOLO"));
    }

    @Test
    public void newTokenIsRegisteredWithTheTopicChoices() throws Exception {
        // Choices are stored as "1"/"0" strings, and commit() writes them before onNewToken reads
        // them.
        app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE).edit()
                .putString("Earthquake", "1").putString("News", "0").commit();
        service.onNewToken("token-42");
        Loop.until(() -> !posted().isEmpty());

        JSONObject sent = new JSONObject(posted().get(0));
        assertEquals("token-42", sent.getString("token"));
        assertEquals("fcm_token_refresh", sent.getString("reason"));
        assertTrue(sent.getBoolean("earthquakeAlertsEnabled"));
        assertFalse(sent.getBoolean("articlesEnabled"));
        // No weather-alert choice is stored by this test, so true is the value reported when none
        // is stored.
        assertTrue(sent.getBoolean("weatherAlertsEnabled"));
    }

    /**
     * Turns the checked IOException into an AssertionError so callers need no try block, including
     * the condition polled by Loop.until.
     */
    private static List<String> posted() {
        try {
            return StubServer.posted("registerPushDevice");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
