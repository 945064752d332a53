/*
 * Registers the device's push token with a remote endpoint, together with a snapshot of its
 * notification settings, locale and favourite locations. syncNow gets the token from Firebase
 * Messaging asynchronously and passes it to syncNowWithToken. That method queues doSync on one
 * background thread, so syncs run one at a time in submission order. doSync builds the JSON once
 * and POSTs it to each endpoint in turn, stopping at the first 2xx response. Failures at every
 * stage are dropped silently, and nothing is retried after the last endpoint.
 */
package lanrobex.weathersicily.helper.notification;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import lanrobex.weathersicily.BuildConfig;
import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushDeviceSyncManager {
    private static final String TAG = "PushDeviceSync";
    private static final MediaType JSON_MEDIA =
            MediaType.parse("application/json; charset=utf-8");
    /**
     * Tried in the order listed. The second is reached only after an IOException or a non-2xx
     * reply from the first.
     */
    private static final String[] ENDPOINTS = new String[]{
            "https://push-service.example/Services/API/registerPushDevice.php",
            "https://www.push-service.example/Services/API/registerPushDevice.php"
    };
    /**
     * A single-thread executor that lives for the whole process, so a later sync cannot overlap an
     * earlier one.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * callTimeout caps each endpoint attempt at 20 seconds in total, so one sync across both
     * endpoints can take about 40 seconds.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(WeatherSicilyRequestUtils.timestampInterceptor())
            .build();

    private PushDeviceSyncManager() {
    }

    /**
     * Uses the application context so the token listener does not hold an activity. Any exception
     * while getting the instance or the token task is discarded, as is a failed token lookup.
     */
    public static void syncNow(Context context, String reason) {
        if (context == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(token -> syncNowWithToken(appContext, token, reason))
                    .addOnFailureListener(error -> {
                    });
        } catch (Throwable throwable) {
        }
    }

    /**
     * A null or empty token is ignored. All network work runs on the executor, never on the
     * calling thread.
     */
    public static void syncNowWithToken(Context context, String token, String reason) {
        if (context == null || TextUtils.isEmpty(token)) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> doSync(appContext, token, reason));
    }

    /**
     * A JSONException aborts the sync before any request is sent. Each Response is closed by
     * try-with-resources whether or not it succeeded.
     */
    private static void doSync(Context context, String token, String reason) {
        try {
            String payload = buildPayload(context, token, reason).toString();
            for (String endpoint : ENDPOINTS) {
                Request request = new Request.Builder()
                        .url(endpoint)
                        .addHeader("Accept", "application/json")
                        .addHeader("User-Agent", "WeatherSicily-Android/1.733")
                        .post(RequestBody.create(payload, JSON_MEDIA))
                        .build();
                try (Response response = HTTP_CLIENT.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        return;
                    }
                } catch (IOException error) {
                }
            }
        } catch (JSONException error) {
        }
    }

    private static JSONObject buildPayload(Context context, String token, String reason) throws JSONException {
        SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        JSONObject payload = new JSONObject();
        payload.put("token", token);
        payload.put("platform", "android");
        payload.put("packageName", context.getPackageName());
        payload.put("appVersionName", BuildConfig.VERSION_NAME);
        payload.put("appVersionCode", BuildConfig.VERSION_CODE);
        payload.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        payload.put("androidVersion", Build.VERSION.RELEASE);
        payload.put("language", prefsManager.getLanguage());
        payload.put("notificationsEnabled", NotificationManagerCompat.from(context).areNotificationsEnabled());

        // Stored flags count as on only when they are "1". News, PrevisioniAutomatiche and
        // WeatherAlerts default to on, while FloodAlerts and Earthquake default to off.
        boolean articlesEnabled = "1".equals(prefsManager.getValue("News", "1"));
        boolean automaticForecastEnabled = "1".equals(prefsManager.getValue("PrevisioniAutomatiche", "1"));
        boolean weatherAlertsEnabled = "1".equals(prefsManager.getValue("WeatherAlerts", "1"));
        boolean floodAlertsEnabled = "1".equals(prefsManager.getValue("FloodAlerts", "0"));
        boolean earthquakeAlertsEnabled = "1".equals(prefsManager.getValue("Earthquake", "0"));

        payload.put("articlesEnabled", articlesEnabled);
        payload.put("forecastUpdatesEnabled", automaticForecastEnabled);
        payload.put("weatherAlertsEnabled", weatherAlertsEnabled);
        payload.put("floodAlertsEnabled", floodAlertsEnabled);
        payload.put("earthquakeAlertsEnabled", earthquakeAlertsEnabled);
        // The weather-alert flag is sent under two keys and the automatic-forecast flag under two
        // keys, so both field names carry the same value.
        payload.put("forecastAlertsEnabled", weatherAlertsEnabled);
        payload.put("automaticForecastEnabled", automaticForecastEnabled);
        payload.put("currentLocationId", prefsManager.getIdLocation());
        payload.put("reason", reason == null ? "unknown" : reason);

        JSONArray favorites = new JSONArray();
        // Empty location ids are left out of the array.
        for (String locationId : prefsManager.getFavoriteLocationIds()) {
            if (!TextUtils.isEmpty(locationId)) {
                favorites.put(locationId);
            }
        }
        payload.put("favoriteLocationIds", favorites);

        // Uses getInstallSourceInfo on API 30+ and getInstallerPackageName below that. A null
        // result or any exception, such as an unknown package name, sends "".
        String installer = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception ignored) {
        }
        payload.put("installer", installer != null ? installer : "");
        return payload;
    }
}
