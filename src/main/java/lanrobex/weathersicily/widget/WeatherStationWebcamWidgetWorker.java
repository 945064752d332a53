/*
 * Background WorkManager job that redraws every placed instance of the webcam widget from its
 * per-widget entries in "ws_widget_prefs". For each id it reads the title, subtitle, thumbnail URL
 * and open URL, and moves the two URLs back to their slots when they were saved swapped. When the
 * thumbnail is still missing but a title exists, it looks the webcam up by title in a downloaded
 * catalog and saves the match. Widgets that end with a thumbnail get the image, texts, a refresh
 * target and an open-webcam target; the rest get a settings placeholder. The static save and
 * remove methods write and clear the same four keys.
 */
package lanrobex.weathersicily.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.core.util.NetworkFallbackUtils;
import lanrobex.weathersicily.core.util.WebcamPayloadParser;
import lanrobex.weathersicily.widget.config.WebcamWidgetConfigActivity;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Aggiorna il widget webcam singolo con la thumb della stazione selezionata.
 */
public class WeatherStationWebcamWidgetWorker extends Worker {

    /**
     * Each key is the prefix plus the widget id, for example "webcam_url_12". The provider reads
     * the URL and thumbnail keys through these constants, so renaming them affects both classes.
     */
    public static final String KEY_WEBCAM_URL_PREFIX = "webcam_url_";
    public static final String KEY_WEBCAM_THUMB_PREFIX = "webcam_thumb_";
    public static final String KEY_WEBCAM_TITLE_PREFIX = "webcam_title_";
    public static final String KEY_WEBCAM_SUBTITLE_PREFIX = "webcam_subtitle_";

    public WeatherStationWebcamWidgetWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context appContext = getApplicationContext();
        SharedPreferences prefs = appContext.getSharedPreferences("ws_widget_prefs", Context.MODE_PRIVATE);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        ComponentName component = new ComponentName(appContext, WeatherStationWebcamWidgetProvider.class);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(component);

        try {
            for (int appWidgetId : widgetIds) {
                RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.widget_station_webcam);
                WebcamConfig config = readConfig(prefs, appWidgetId);
                // Catalog recovery is attempted only when the thumbnail is still blank after
                // readConfig's slot repair.
                if (config != null && isBlank(config.thumbUrl)) {
                    config = tryRecoverThumbFromCatalog(appContext, prefs, appWidgetId, config);
                }

                // An open URL alone is not enough; without a thumbnail the widget shows the setup
                // placeholder and its taps open settings.
                if (config == null || isBlank(config.thumbUrl)) {
                    bindNeedsConfiguration(appContext, views);
                    WeatherStationWebcamWidgetProvider.bindOpenSettingsAction(appContext, views, appWidgetId);
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                    continue;
                }

                bindWebcam(appContext, views, config, appWidgetId);
                WeatherStationWebcamWidgetProvider.bindRefreshAction(appContext, views, appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            return Result.success();
        } catch (RuntimeException e) {
            Log.e("WebcamWidget", "Worker failed", e);
            for (int appWidgetId : widgetIds) {
                RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.widget_station_webcam);
                bindNoData(appContext, views);
                WeatherStationWebcamWidgetProvider.bindRefreshAction(appContext, views, appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            return Result.retry();
        }
    }

    /**
     * Differs from bindNoData only in the subtitle string; both reset the image to the logo and
     * make it visible.
     */
    private void bindNeedsConfiguration(Context context, RemoteViews views) {
        views.setTextViewText(R.id.txtTitleWebcam, context.getString(R.string.app_name));
        views.setTextViewText(R.id.txtSubWebcam, context.getString(R.string.widget_station_not_configured));
        views.setViewVisibility(R.id.txtHintWebcam, View.GONE);
        views.setImageViewResource(R.id.imgWebcamMain, R.drawable.widget_logo);
        views.setViewVisibility(R.id.imgWebcamMain, View.VISIBLE);
    }

    private void bindNoData(Context context, RemoteViews views) {
        views.setTextViewText(R.id.txtTitleWebcam, context.getString(R.string.app_name));
        views.setTextViewText(R.id.txtSubWebcam, context.getString(R.string.widget_webcam_missing));
        views.setViewVisibility(R.id.txtHintWebcam, View.GONE);
        views.setImageViewResource(R.id.imgWebcamMain, R.drawable.widget_logo);
        views.setViewVisibility(R.id.imgWebcamMain, View.VISIBLE);
    }

    /**
     * Blank title or subtitle fall back to the app name and the "live" string. A failed image load
     * still shows the logo rather than a stale bitmap, and the open-webcam target is bound only
     * when an open URL exists.
     */
    private void bindWebcam(Context context, RemoteViews views, WebcamConfig config, int appWidgetId) {
        views.setTextViewText(R.id.txtTitleWebcam, !isBlank(config.title) ? config.title : context.getString(R.string.app_name));
        views.setTextViewText(R.id.txtSubWebcam, !isBlank(config.subtitle) ? config.subtitle : context.getString(R.string.widget_webcam_live));

        Bitmap bitmap = loadWebcamThumb(config.thumbUrl);
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.imgWebcamMain, bitmap);
            views.setViewVisibility(R.id.imgWebcamMain, View.VISIBLE);
            views.setViewVisibility(R.id.txtHintWebcam, View.GONE);
        } else {
            views.setImageViewResource(R.id.imgWebcamMain, R.drawable.widget_logo);
            views.setViewVisibility(R.id.imgWebcamMain, View.VISIBLE);
            views.setViewVisibility(R.id.txtHintWebcam, View.GONE);
        }

        if (!isBlank(config.openUrl)) {
            WeatherStationWebcamWidgetProvider.bindWebcamAction(context, views, appWidgetId, config.openUrl);
        }
    }

    private Bitmap loadWebcamThumb(@Nullable String thumbUrl) {
        if (isBlank(thumbUrl)) {
            return null;
        }
        // The requested size 480 by 270 is a 16:9 frame.
        return WidgetImageLoader.loadRoundedImage(getApplicationContext(), thumbUrl, 480, 270, 20f);
    }

    private WebcamConfig readConfig(SharedPreferences prefs, int appWidgetId) {
        String openUrl = safeGetString(prefs, KEY_WEBCAM_URL_PREFIX + appWidgetId, "");
        String thumbUrl = safeGetString(prefs, KEY_WEBCAM_THUMB_PREFIX + appWidgetId, "");
        boolean needsPreferenceRepair = false;

        if (isBlank(thumbUrl) && looksLikeImageUrl(openUrl)) {
            thumbUrl = openUrl;
            openUrl = "";
            needsPreferenceRepair = true;
        }

        if (isBlank(openUrl) && !isBlank(thumbUrl) && thumbUrl.contains("youtube")) {
            openUrl = thumbUrl;
            thumbUrl = "";
            needsPreferenceRepair = true;
        }

        // The repair is written back in a single apply, and only when a URL actually moved.
        if (needsPreferenceRepair) {
            prefs.edit()
                    .putString(KEY_WEBCAM_URL_PREFIX + appWidgetId, openUrl)
                    .putString(KEY_WEBCAM_THUMB_PREFIX + appWidgetId, thumbUrl)
                    .apply();
        }

        return new WebcamConfig(
                safeGetString(prefs, KEY_WEBCAM_TITLE_PREFIX + appWidgetId, ""),
                safeGetString(prefs, KEY_WEBCAM_SUBTITLE_PREFIX + appWidgetId, ""),
                thumbUrl,
                openUrl
        );
    }

    /**
     * Same repair-on-read as the provider's copy. A non-String value is rewritten as its string
     * form; an absent key gives the default.
     */
    private String safeGetString(SharedPreferences prefs, String key, String defaultValue) {
        try {
            String value = prefs.getString(key, defaultValue);
            return value != null ? value : defaultValue;
        } catch (ClassCastException ignored) {
            Object raw = prefs.getAll().get(key);
            if (raw != null) {
                String repaired = String.valueOf(raw);
                prefs.edit().putString(key, repaired).apply();
                return repaired;
            }
            return defaultValue;
        }
    }

    private boolean looksLikeImageUrl(@Nullable String value) {
        if (isBlank(value)) {
            return false;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        return normalized.startsWith("http")
                && (normalized.contains(".jpg")
                || normalized.contains(".jpeg")
                || normalized.contains(".png")
                || normalized.contains(".webp")
                || normalized.contains("/services/webcam/live/"));
    }

    /**
     * The stored title is the only match key, so a config without one is returned untouched. The
     * catalog is downloaded from WEBCAMS_URLS through NetworkFallbackUtils and parsed as a JSON
     * array. The first entry with a thumbnail and a matching title wins. Only its thumbnail is
     * copied and saved; the title, subtitle and open URL stay as stored.
     */
    private WebcamConfig tryRecoverThumbFromCatalog(
            Context context,
            SharedPreferences prefs,
            int appWidgetId,
            @Nullable WebcamConfig config
    ) {
        if (config == null || isBlank(config.title)) {
            return config;
        }
        try {
            String payload = NetworkFallbackUtils.downloadWithFallback(WEBCAMS_URLS);
            JSONArray array = new JSONArray(payload);
            for (int i = 0; i < array.length(); i++) {
                WebcamPayloadParser.ParsedWebcam parsed = WebcamPayloadParser.parse(array.optJSONObject(i));
                if (parsed == null || isBlank(parsed.thumbUrl) || isBlank(parsed.title) || !sameTitle(config.title, parsed.title)) {
                    continue;
                }
                WebcamConfig recovered = new WebcamConfig(
                        config.title,
                        config.subtitle,
                        parsed.thumbUrl,
                        config.openUrl
                );
                prefs.edit().putString(KEY_WEBCAM_THUMB_PREFIX + appWidgetId, parsed.thumbUrl).apply();
                return recovered;
            }
        } catch (RuntimeException | IOException | JSONException e) {
            Log.w("WebcamWidget", "Unable to recover webcam thumbnail from catalog", e);
        }
        return config;
    }

    /**
     * Trims and lowercases both sides, then accepts equality or containment either way, so "Etna"
     * matches "Etna Sud Webcam". A blank side never matches. Since the first hit wins, a short
     * title can match an unrelated longer one earlier in the catalog.
     */
    private boolean sameTitle(@Nullable String left, @Nullable String right) {
        String leftNorm = left == null ? "" : left.trim().toLowerCase(Locale.ROOT);
        String rightNorm = right == null ? "" : right.trim().toLowerCase(Locale.ROOT);
        return !leftNorm.isEmpty() && !rightNorm.isEmpty()
                && (leftNorm.equals(rightNorm) || rightNorm.contains(leftNorm) || leftNorm.contains(rightNorm));
    }

    private boolean isBlank(@Nullable String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * A null entry is ignored. Otherwise all four fields are written in one apply, keyed by the
     * widget id.
     */
    public static void saveWebcamForWidget(Context context, int appWidgetId, WebcamWidgetConfigActivity.WebcamEntry entry) {
        if (entry == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("ws_widget_prefs", Context.MODE_PRIVATE);
        prefs.edit()
                .putString(KEY_WEBCAM_URL_PREFIX + appWidgetId, entry.openUrl)
                .putString(KEY_WEBCAM_THUMB_PREFIX + appWidgetId, entry.thumbUrl)
                .putString(KEY_WEBCAM_TITLE_PREFIX + appWidgetId, entry.title)
                .putString(KEY_WEBCAM_SUBTITLE_PREFIX + appWidgetId, entry.subtitle)
                .apply();
    }

    /**
     * Removes all four keys in one apply; the provider calls this from onDeleted.
     */
    public static void removeWebcamForWidget(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("ws_widget_prefs", Context.MODE_PRIVATE);
        prefs.edit()
                .remove(KEY_WEBCAM_URL_PREFIX + appWidgetId)
                .remove(KEY_WEBCAM_THUMB_PREFIX + appWidgetId)
                .remove(KEY_WEBCAM_TITLE_PREFIX + appWidgetId)
                .remove(KEY_WEBCAM_SUBTITLE_PREFIX + appWidgetId)
                .apply();
    }

    /**
     * Holds the four strings for one widget; a changed field means building a new instance, as
     * catalog recovery does.
     */
    private static final class WebcamConfig {
        final String title;
        final String subtitle;
        final String thumbUrl;
        final String openUrl;

        WebcamConfig(String title, String subtitle, String thumbUrl, String openUrl) {
            this.title = title;
            this.subtitle = subtitle;
            this.thumbUrl = thumbUrl;
            this.openUrl = openUrl;
        }
    }

    /**
     * Two catalog endpoints, passed together to NetworkFallbackUtils.downloadWithFallback.
     */
    private static final String[] WEBCAMS_URLS = {
            "https://weather-api.example/Services/API/getWebcams.php",
            "https://www.weather-api.example/Services/API/getWebcams.php"
    };
}
