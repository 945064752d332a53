/*
 * Full-screen, always-on display of one station's live readings, chosen by the id and name in the
 * launching Intent. loadStationData fetches a StationWidget on a single background thread and
 * posts the result back to the UI thread, where bindStation fills the text views and the webcam
 * thumbnail. requestInFlight and refreshQueued let only one request run at a time: a request made
 * meanwhile is remembered and replayed once the current one ends. requestVersion lets a reply that
 * is no longer current be ignored. While the activity is resumed, a main-thread Handler reloads at
 * each minute boundary. onPause stops that cycle and the live-dot pulse, and onDestroy shuts down
 * the executor.
 */
package lanrobex.weathersicily;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;
import lanrobex.weathersicily.core.util.YoutubeUrlUtils;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.model.StationWidget;
import lanrobex.weathersicily.network.ApiClient;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

public class StationDisplayActivity extends AppCompatActivity {

    private static final String EXTRA_STATION_ID = "extra_station_id";
    private static final String EXTRA_STATION_NAME = "extra_station_name";
    /**
     * Refresh period; delayToNextMinuteTick also uses it to align reloads to whole minutes of
     * wall-clock time.
     */
    private static final long REFRESH_MS = 60_000L;

    /**
     * Main-looper handler, so scheduled reloads run on the UI thread, the only thread that reads
     * or writes the request flags.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so network calls queued on it run one after another.
     */
    private final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
    /**
     * Each load takes the next number; a reply whose number no longer matches is dropped without
     * being shown.
     */
    private final AtomicInteger requestVersion = new AtomicInteger(0);

    /**
     * -1 means no valid id arrived; onCreate shows an error and no load is ever started for values
     * of 0 or less.
     */
    private int stationId = -1;
    private String fallbackName = "";
    private boolean requestInFlight = false;
    private boolean refreshQueued = false;

    private TextView txtStationName;
    private TextView txtStationMeta;
    private TextView txtUpdated;
    private TextView txtTemperature;
    private TextView txtMin;
    private TextView txtMax;
    private TextView txtHumidity;
    private TextView txtPressure;
    private TextView txtWind;
    private TextView txtWindDirection;
    private TextView txtGust;
    private TextView txtGustTime;
    private TextView txtDewPoint;
    private TextView txtWetBulb;
    private TextView txtWindChill;
    private TextView txtRainHour;
    private TextView txtRainDay;
    private TextView txtRainMonth;
    private TextView txtRainYear;
    private TextView txtError;
    private View liveDot;
    private ObjectAnimator livePulseAnimator;
    private ImageView windDirectionIcon;
    private ImageView webcamThumbImage;
    private MaterialCardView webcamCard;
    private LinearProgressIndicator progress;

    private String currentWebcamOpenUrl = "";

    /**
     * Reloads and then reschedules itself, so the chain runs every minute until onPause removes
     * it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadStationData(false);
            scheduleNextRefresh();
        }
    };

    public static Intent createIntent(Context context, int stationId, String stationName) {
        Intent intent = new Intent(context, StationDisplayActivity.class);
        intent.putExtra(EXTRA_STATION_ID, stationId);
        // A null name is stored as "", and onCreate then falls back to the default title.
        intent.putExtra(EXTRA_STATION_NAME, stationName == null ? "" : stationName);
        return intent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Builds a copy of the current configuration with font scale forced to 1, so the system
        // text-size setting does not resize this layout.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_display);

        stationId = getIntent().getIntExtra(EXTRA_STATION_ID, -1);
        fallbackName = getIntent().getStringExtra(EXTRA_STATION_NAME);
        if (fallbackName == null) fallbackName = "";

        // Views must be bound before showError or loadStationData touch them.
        bindViews();
        applyImmersiveMode();
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Returns before any load; onResume checks the same condition, so an invalid id never
        // triggers a request.
        if (stationId <= 0) {
            showError(getString(R.string.station_display_error_missing_station));
            return;
        }

        // Shows the name from the Intent until the first reply replaces it with the server's name.
        txtStationName.setText(TextUtils.isEmpty(fallbackName)
                ? getString(R.string.station_display_default_title)
                : fallbackName);

        loadStationData(true);
    }

    private void bindViews() {
        txtStationName = findViewById(R.id.txtDisplayStationName);
        txtStationMeta = findViewById(R.id.txtDisplayStationMeta);
        txtUpdated = findViewById(R.id.txtDisplayUpdated);
        txtTemperature = findViewById(R.id.txtDisplayTemperature);
        txtMin = findViewById(R.id.txtDisplayMin);
        txtMax = findViewById(R.id.txtDisplayMax);
        txtHumidity = findViewById(R.id.txtDisplayHumidity);
        txtPressure = findViewById(R.id.txtDisplayPressure);
        txtWind = findViewById(R.id.txtDisplayWind);
        txtWindDirection = findViewById(R.id.txtDisplayWindDirection);
        txtGust = findViewById(R.id.txtDisplayGust);
        txtGustTime = findViewById(R.id.txtDisplayGustTime);
        txtDewPoint = findViewById(R.id.txtDisplayDewPoint);
        txtWetBulb = findViewById(R.id.txtDisplayWetBulb);
        txtWindChill = findViewById(R.id.txtDisplayWindChill);
        txtRainHour = findViewById(R.id.txtDisplayRainHour);
        txtRainDay = findViewById(R.id.txtDisplayRainDay);
        txtRainMonth = findViewById(R.id.txtDisplayRainMonth);
        txtRainYear = findViewById(R.id.txtDisplayRainYear);
        txtError = findViewById(R.id.txtDisplayError);
        liveDot = findViewById(R.id.viewDisplayLiveDot);
        windDirectionIcon = findViewById(R.id.imgDisplayWindDirection);
        webcamThumbImage = findViewById(R.id.imgDisplayWebcamThumb);
        webcamCard = findViewById(R.id.cardDisplayWebcam);
        progress = findViewById(R.id.progressDisplayStation);

        // Close and refresh are the only interactive controls; a manual refresh shows the progress
        // bar.
        findViewById(R.id.btnDisplayClose).setOnClickListener(v -> finish());

        findViewById(R.id.btnDisplayRefresh).setOnClickListener(v -> loadStationData(true));

        // The webcam card is made inert here and bindWebcam keeps it disabled, so tapping the
        // thumbnail does nothing.
        webcamCard.setOnClickListener(null);
        webcamCard.setClickable(false);
        webcamCard.setFocusable(false);

        // Also started again from onResume; startLivePulse cancels any existing animator first.
        startLivePulse();
        MotionHelper.animateStaggered(
                txtStationName,
                txtTemperature,
                txtPressure,
                txtWind,
                txtRainDay
        );
    }

    /**
     * Draws edge to edge and hides both status and navigation bars; a swipe shows them briefly.
     * Called from onCreate and again from each onResume.
     */
    private void applyImmersiveMode() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (controller != null) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    private void loadStationData(boolean withLoader) {
        if (stationId <= 0) return;

        // With a request running, this call only sets a flag; for example onResume right after
        // onCreate's load is replayed once that load finishes.
        if (requestInFlight) {
            refreshQueued = true;
            return;
        }
        requestInFlight = true;

        // Taken on the UI thread before the background work, so each reply knows which load it
        // belongs to.
        final int version = requestVersion.incrementAndGet();

        if (withLoader) progress.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);

        networkExecutor.execute(() -> {
            try {
                retrofit2.Call<StationWidget> call =
                        ApiClient.getApi().getStationById(stationId, System.currentTimeMillis());
                // Blocking call, allowed here because it runs on the executor thread, not the UI
                // thread.
                Response<StationWidget> response = call.execute();
                // A non-2xx response leaves station null and is shown as "unavailable", not as a
                // connection error.
                StationWidget station = response.isSuccessful() ? response.body() : null;

                runOnUiThread(() -> {
                    // If the activity is going away, the reply is dropped and no views are
                    // touched.
                    if (isFinishing() || isDestroyed()) return;
                    // A stale reply clears the busy flag and replays any queued reload without
                    // changing the screen.
                    if (version != requestVersion.get()) {
                        requestInFlight = false;
                        consumeQueuedRefresh();
                        return;
                    }
                    progress.setVisibility(View.GONE);

                    // A missing body or name counts as unavailable; the values from the last good
                    // reply stay on screen beneath the error text.
                    if (station == null || station.nome == null) {
                        requestInFlight = false;
                        showError(getString(R.string.station_display_error_unavailable));
                        consumeQueuedRefresh();
                        return;
                    }

                    // The flag is cleared before binding, so a reload queued during this request
                    // can start right after.
                    requestInFlight = false;
                    bindStation(station);
                    consumeQueuedRefresh();
                });
            } catch (IOException | RuntimeException e) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    if (version != requestVersion.get()) {
                        requestInFlight = false;
                        consumeQueuedRefresh();
                        return;
                    }

                    requestInFlight = false;
                    progress.setVisibility(View.GONE);
                    showError(getString(R.string.station_display_error_connection));
                    consumeQueuedRefresh();
                });
            }
        });
    }

    /**
     * Posting instead of calling directly lets the current callback finish first. The posted
     * lambda is not refreshRunnable, so onPause does not cancel it, but onDestroy does.
     */
    private void consumeQueuedRefresh() {
        if (!refreshQueued) return;
        refreshQueued = false;
        refreshHandler.post(() -> loadStationData(false));
    }

    /**
     * Each formatter returns a fixed dashed placeholder for null, so a partly empty reply still
     * fills every field.
     */
    private void bindStation(@NonNull StationWidget station) {
        txtError.setVisibility(View.GONE);
        txtStationName.setText(station.nome);
        txtStationMeta.setText(getString(R.string.station_display_meta_altitude_only, station.altitudine));
        txtUpdated.setText(getString(
                R.string.station_display_updated_value,
                formatTime(station.data)
        ));

        txtTemperature.setText(formatTemp(station.temperatura));
        txtMin.setText(formatTemp(station.temperaturaMin));
        txtMax.setText(formatTemp(station.temperaturaMax));
        txtHumidity.setText(formatPercent(station.umidita));
        txtPressure.setText(formatPressure(station.pressione));
        txtWind.setText(formatSpeed(station.vento));
        // Blank or null direction becomes "--", which directionToDegrees maps to NaN.
        String direction = safe(station.direzione, "--");
        txtWindDirection.setText(direction);
        bindWindDirectionIcon(direction);
        txtGust.setText(formatSpeed(station.rafficaMax));
        txtGustTime.setText(formatTime(station.oraRafficaMax));

        txtDewPoint.setText(formatTemp(station.dewPoint));
        txtWetBulb.setText(formatTemp(station.wetBulb));
        txtWindChill.setText(formatTemp(station.windChill));

        txtRainHour.setText(formatRain(station.rateRain));
        txtRainDay.setText(formatRain(station.dayRain));
        txtRainMonth.setText(formatRain(station.monthRain));
        txtRainYear.setText(formatRain(station.yearRain));

        bindWebcam(station);
    }

    private void bindWindDirectionIcon(@NonNull String direction) {
        if (windDirectionIcon == null) return;

        float rotationDeg = directionToDegrees(direction);
        // An unknown direction dims the arrow and resets its rotation, so an earlier angle does
        // not linger.
        if (Float.isNaN(rotationDeg)) {
            windDirectionIcon.setAlpha(0.35f);
            windDirectionIcon.setRotation(0f);
        } else {
            windDirectionIcon.setAlpha(1f);
            windDirectionIcon.setRotation(rotationDeg);
        }
    }

    /**
     * Maps 16 compass points in steps of 22.5°, accepting both letter variants shown: " nw " trims
     * and upper-cases to "NW", giving 315. Anything else gives NaN.
     */
    private float directionToDegrees(@Nullable String direction) {
        if (direction == null) return Float.NaN;
        String key = direction.trim().toUpperCase(Locale.ROOT);
        if (key.isEmpty() || "--".equals(key) || "-".equals(key)) return Float.NaN;

        switch (key) {
            case "N": return 0f;
            case "NNE": return 22.5f;
            case "NE": return 45f;
            case "ENE": return 67.5f;
            case "E":
            case "EST": return 90f;
            case "ESE": return 112.5f;
            case "SE": return 135f;
            case "SSE": return 157.5f;
            case "S":
            case "SUD": return 180f;
            case "SSO":
            case "SSW": return 202.5f;
            case "SO":
            case "SW": return 225f;
            case "OSO":
            case "WSW": return 247.5f;
            case "O":
            case "W":
            case "OVEST": return 270f;
            case "ONO":
            case "WNW": return 292.5f;
            case "NO":
            case "NW": return 315f;
            case "NNO":
            case "NNW": return 337.5f;
            default:
                return Float.NaN;
        }
    }

    /**
     * Cancels any previous animator so two never drive the same view; alpha goes 1 → 0.35 → 1
     * every 1.4 s without end.
     */
    private void startLivePulse() {
        if (liveDot == null) return;
        if (livePulseAnimator != null) livePulseAnimator.cancel();
        livePulseAnimator = ObjectAnimator.ofFloat(liveDot, View.ALPHA, 1f, 0.35f, 1f);
        livePulseAnimator.setDuration(1400L);
        livePulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        livePulseAnimator.setInterpolator(new LinearInterpolator());
        livePulseAnimator.start();
    }

    private void scheduleNextRefresh() {
        // Removes any pending run first, so at most one refreshRunnable is queued.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, delayToNextMinuteTick());
    }

    /**
     * Rounds up to the next whole minute: at now = 125_500 ms, 125_500 / 60_000 = 2, so the next
     * tick is 180_000 and the delay is 54_500 ms. At least 1 s is always waited, so at 179_500 the
     * delay is 1_000, not 500.
     */
    private long delayToNextMinuteTick() {
        long now = System.currentTimeMillis();
        long nextMinuteTs = ((now / REFRESH_MS) + 1L) * REFRESH_MS;
        return Math.max(1_000L, nextMinuteTs - now);
    }

    private void showError(@NonNull String message) {
        txtError.setText(message);
        txtError.setVisibility(View.VISIBLE);
    }

    /**
     * Trims the value; null or whitespace-only input returns the fallback.
     */
    private String safe(@Nullable String raw, @NonNull String fallback) {
        if (raw == null) return fallback;
        String trimmed = raw.trim();
        return trimmed.isEmpty() ? fallback : trimmed;
    }

    /**
     * Accepts either a "yyyy-MM-dd HH:mm..." timestamp (dash at index 4, space at 10), returning
     * characters 11–15 as "HH:mm", or a value starting "HH:mm", returning its first five
     * characters. Anything else gives "--:--".
     */
    private String formatTime(@Nullable String raw) {
        if (raw == null) return "--:--";
        String src = raw.trim();
        if (src.length() >= 16 && src.charAt(4) == '-' && src.charAt(10) == ' ') {
            return src.substring(11, 16);
        }
        if (src.length() >= 5 && src.charAt(2) == ':') {
            return src.substring(0, 5);
        }
        return "--:--";
    }

    private String formatTemp(@Nullable Double value) {
        if (value == null) return "--.-\u00b0";
        // The + flag always shows a sign: 21.04 gives "+21.0°C", -2.0 gives "-2.0°C". The decimal
        // separator follows the device locale.
        return String.format(Locale.getDefault(), "%+.1f\u00b0C", value);
    }

    private String formatPercent(@Nullable Integer value) {
        if (value == null) return "--%";
        return String.valueOf(value) + "%";
    }

    private String formatPressure(@Nullable Double value) {
        if (value == null) return "----.- hPa";
        return String.format(Locale.getDefault(), "%.1f hPa", value);
    }

    private String formatSpeed(@Nullable Double value) {
        if (value == null) return "--.- km/h";
        return String.format(Locale.getDefault(), "%.1f km/h", value);
    }

    private String formatRain(@Nullable Double value) {
        if (value == null) return "--.- mm";
        return String.format(Locale.getDefault(), "%.1f mm", value);
    }

    /**
     * Only the thumbnail field is used here; without one, the app logo is shown.
     */
    private void bindWebcam(@Nullable StationWidget station) {
        if (webcamThumbImage == null || webcamCard == null || station == null) return;

        String thumb = safeTrim(station.webcamThumb);

        boolean hasAnyWebcam = !TextUtils.isEmpty(thumb);

        webcamCard.setEnabled(false);
        webcamCard.setAlpha(1f);

        if (!hasAnyWebcam) {
            webcamThumbImage.setImageResource(R.drawable.widget_logo);
            return;
        }

        // The image now shown is reused as placeholder and error image, so the previous frame
        // stays visible while loading and after a failed load.
        Drawable placeholder = webcamThumbImage.getDrawable();
        if (placeholder == null) {
            placeholder = AppCompatResources.getDrawable(this, R.drawable.widget_logo);
        }

        // Both Glide caches are bypassed, so each bind loads the thumbnail from the network again.
        Glide.with(this)
                .load(WeatherSicilyRequestUtils.withTimestamp(safeTrim(thumb)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .placeholder(placeholder)
                .error(placeholder)
                .into(webcamThumbImage);
    }

    /**
     * Without a URL, or if no app can handle the view intent, a toast is shown instead of opening
     * anything.
     */
    private void openCurrentWebcam() {
        if (TextUtils.isEmpty(currentWebcamOpenUrl)) {
            Toast.makeText(this, R.string.station_display_webcam_missing, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentWebcamOpenUrl)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.station_display_webcam_open_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the single-URL fields in order (YouTube URL, URL, webcam) and then the list in its own
     * order, returning the first that normalizes to a non-empty URL, or "".
     */
    private String resolveWebcamOpenUrl(@NonNull StationWidget station) {
        String direct = firstYoutubeUrl(
                station.webcamYoutubeUrl,
                station.webcamUrl,
                station.webcam
        );
        if (!TextUtils.isEmpty(direct)) {
            return direct;
        }

        if (station.webcams != null) {
            for (String raw : station.webcams) {
                String normalized = YoutubeUrlUtils.normalizeYoutubeUrl(raw);
                if (!TextUtils.isEmpty(normalized)) {
                    return normalized;
                }
            }
        }
        return "";
    }

    @NonNull
    private String firstYoutubeUrl(@Nullable String... candidates) {
        // A null varargs array returns "".
        if (candidates == null) return "";
        for (String candidate : candidates) {
            String normalized = YoutubeUrlUtils.normalizeYoutubeUrl(candidate);
            if (!TextUtils.isEmpty(normalized)) return normalized;
        }
        return "";
    }

    @NonNull
    private String safeTrim(@Nullable String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
        startLivePulse();
        // Each resume reloads without the progress bar and restarts the minute-aligned cycle; both
        // are skipped for an invalid id.
        if (stationId > 0) {
            loadStationData(false);
            scheduleNextRefresh();
        }
    }

    @Override
    protected void onPause() {
        // Stops the periodic reloads; a reload already on the executor still finishes and is bound
        // if the activity is alive.
        refreshHandler.removeCallbacks(refreshRunnable);
        if (livePulseAnimator != null) livePulseAnimator.cancel();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears every pending callback, including queued reloads posted by consumeQueuedRefresh.
        refreshHandler.removeCallbacksAndMessages(null);
        if (livePulseAnimator != null) {
            livePulseAnimator.cancel();
            livePulseAnimator = null;
        }
        // Interrupts any running call; replies already posted to the UI thread are dropped by
        // their isDestroyed check.
        networkExecutor.shutdownNow();
        super.onDestroy();
    }
}
