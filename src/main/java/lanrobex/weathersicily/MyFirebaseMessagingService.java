/*
 * Receives push messages and turns each one into a system notification that opens
 * PrevisioniActivity, and forwards refreshed tokens to PushDeviceSyncManager. onMessageReceived
 * takes the title and body from the notification payload and then the data payload, and passes
 * them with the data map to sendNotification. sendNotification fills in defaults, copies link,
 * video and location values from several possible data keys into intent extras, creates the
 * channel on Android O and later, and posts with time-derived ids. Successive notifications
 * therefore neither replace each other nor share extras.
 */
package lanrobex.weathersicily;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import lanrobex.weathersicily.helper.notification.PushDeviceSyncManager;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Fallback id, used only when the time-derived id comes out as 0.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Title precedence: app name, then the notification title, then a data "title", which
        // overrides both.
        String title = getString(R.string.app_name);
        String body = null;

        if (remoteMessage.getNotification() != null) {
            body = remoteMessage.getNotification().getBody();
            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            }
        }

        Map<String, String> data = remoteMessage.getData();
        // The data "body" is used only when the notification payload gave no body at all; an empty
        // body is handled later in sendNotification.
        if (body == null && data != null) {
            body = data.get("body");
        }
        if (data != null && data.get("title") != null) {
            title = data.get("title");
        }
        sendNotification(title, body, data);
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // The reason string tags this sync as coming from a token refresh.
        PushDeviceSyncManager.syncNowWithToken(this, token, "fcm_token_refresh");
    }

    private void sendNotification(String title, String messageBody, Map<String, String> data) {
        // A null or blank body is replaced so the notification never shows empty text.
        if (messageBody == null || messageBody.trim().isEmpty()) {
            messageBody = getString(R.string.notification_fallback_body);
        }
        String articleUrl = null;
        String youtubeUrl = null;
        String locationId = null;
        if (data != null) {
            // Alternative key names are tried in order, e.g. url="" and link="x" yields "x".
            articleUrl = firstNotEmpty(data, "article_url", "url", "link", "ARTICOLO");
            youtubeUrl = firstNotEmpty(data, "youtube_url", "YOUTUBE");
            locationId = firstNotEmpty(data, "location_id", "idLocation");
        }

        Intent intent = new Intent(this, PrevisioniActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (articleUrl != null) {
            intent.putExtra("ARTICOLO", articleUrl);
        }
        if (youtubeUrl != null) {
            intent.putExtra("YOUTUBE", youtubeUrl);
        }
        if (locationId != null) {
            intent.putExtra("extra_open_location_id", locationId);
        }

        // Each notification gets its own request code. With a shared code, FLAG_UPDATE_CURRENT
        // would overwrite the extras of earlier, still-visible notifications.
        int pendingIntentId = (int) (System.currentTimeMillis() & 0x7FFFFFFFL);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                pendingIntentId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setColor(ContextCompat.getColor(this, R.color.notification_ic_bg))
                        .setContentTitle(title == null || title.trim().isEmpty() ? getString(R.string.app_name) : title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Channels exist only on Android O and later and must exist before notify; a repeated call
        // with the same id leaves the existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationManager.createNotificationChannel(channel);
        }

        // Masking keeps 28 bits of the clock, so ids repeat only after 2^28 ms (about 74.5 hours);
        // 0 is swapped for the fixed id.
        int notificationId = (int) (System.currentTimeMillis() & 0x0FFFFFFFL);
        if (notificationId == 0) {
            notificationId = NOTIFICATION_ID;
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Returns the first value among the keys that is non-null and non-blank after trimming,
     * already trimmed; returns null if none qualifies.
     */
    private String firstNotEmpty(Map<String, String> data, String... keys) {
        for (String key : keys) {
            String value = data.get(key);
            if (value == null) {
                continue;
            }
            value = value.trim();
            if (!value.isEmpty()) {
                return value;
            }
        }
        return null;
    }
}
