/*
 * Shows forecast map frames from a remote model service in a zoomable image view, with spinners
 * for zone, map type and autoplay speed plus a seek bar for the forecast hour, and keeps those
 * choices in private preferences. Startup restores the saved choices, builds the controls, then
 * fetches a status text whose two-digit run hour is used in every image lookup. Each lookup calls
 * a JSON endpoint on a single background thread, turns the reply into an image URL, caches it by
 * type, zone, run and hour, shows it with Glide, and preloads the next hours on a second thread.
 * Counters for status requests, image requests and preload generations let late results see they
 * are stale and drop themselves, and all view changes happen on the main thread.
 */
package lanrobex.weathersicily;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;
import lanrobex.weathersicily.databinding.ActivityWslamBinding;
import lanrobex.weathersicily.helper.ui.UiHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer activity for the map viewer; the drawer, toolbar and ad view are set up through the
 * inherited setupDrawerChrome in setupUi.
 */
public class WslamActivity extends BaseDrawerActivity {

    private static final String TAG = "WslamActivity";
    private static final String PREFS_NAME = "wslam_native_state";
    /**
     * Prefix for both endpoints, for relative URLs in normalizeImageUrl and for URLs built in
     * buildDirectModelImageUrl.
     */
    private static final String BASE_HOST = "https://www.meteo-isola.example";
    private static final String IMAGE_ENDPOINT = BASE_HOST + "/Services/WSLAM/getImage.php";
    private static final String STATUS_ENDPOINT = BASE_HOST + "/Services/WSLAM/Models/status.txt";
    /**
     * Sent as the res query parameter, and used in the built image path when the reply has no
     * resolution that passes isSafePathToken.
     */
    private static final String RESOLUTION = "2KM";
    /**
     * Number of hours after the shown one that preloadNextImages looks up and warms; with 72 hours
     * and hour 71 shown it preloads 72, 1 and 2.
     */
    private static final int PRELOAD_AHEAD_COUNT = 3;

    /**
     * Keys in the preferences file; they are read through safeGetStringPref and safeGetIntPref,
     * which repair a value stored under the wrong type.
     */
    private static final String KEY_TYPE = "wslam_type";
    private static final String KEY_ZONE = "wslam_zone";
    private static final String KEY_SPEED = "wslam_speed_index";
    private static final String KEY_HOUR = "wslam_hour";

    /**
     * Matches "run" in any case, optional whitespace, then two digits, so "Run 12 ok" captures
     * "12"; only the first match is used.
     */
    private static final Pattern RUN_PATTERN = Pattern.compile("(?i)run\\s*(\\d{2})");
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

    /**
     * Spinner positions map straight onto this array, so the order must match the adapter. The
     * value goes into the tipo query, the image path and cache keys; the first entry is the
     * default.
     */
    private static final Option[] TYPE_OPTIONS = new Option[]{
            new Option("apcp_1hr", "Pioggia 1h"),
            new Option("apcp_3h", "Pioggia 3h"),
            new Option("apcp_6h", "Pioggia 6h"),
            new Option("apcp_12h", "Pioggia 12h"),
            new Option("apcp_24h", "Pioggia 24h"),
            new Option("apcp_tot", "Pioggia Totale"),
            new Option("t500mb", "Temp. 500 hPa"),
            new Option("t850mb", "Temp. 850 hPa"),
            new Option("t2m", "Temp. 2m"),
            new Option("rh2m", "Umidita 2m"),
            new Option("dp2m", "Dew Point"),
            new Option("freezlvl", "Zero Termico"),
            new Option("snow_1h", "Neve 1h"),
            new Option("snow_3h", "Neve 3h"),
            new Option("snow_6h", "Neve 6h"),
            new Option("snow_12h", "Neve 12h"),
            new Option("snow_24h", "Neve 24h"),
            new Option("snow_cm", "Neve al suolo"),
            new Option("mslp", "Pressione"),
            new Option("wgust", "Raffica Max"),
            new Option("wind10m", "Vento 10m"),
            new Option("cape", "CAPE"),
            new Option("cin", "CIN"),
            new Option("cltot", "Nubi Totali"),
            new Option("maxdbz", "Radar Max dBZ")
    };

    /**
     * Same position rule as the type list; the value "IT" selects a different model folder in
     * buildDirectModelImageUrl.
     */
    private static final Option[] ZONE_OPTIONS = new Option[]{
            new Option("SIC", "Sicilia"),
            new Option("SIC2", "Sicilia (Zoom)"),
            new Option("IT", "Italia"),
            new Option("NW", "Nord-Ovest Sic."),
            new Option("NE", "Nord-Est Sic."),
            new Option("SE", "Sud-Est Sic.")
    };

    /**
     * Delays in milliseconds between autoplay steps; index 1 (1000 ms) is the default and the
     * fallback for an out-of-range saved index.
     */
    private static final SpeedOption[] SPEED_OPTIONS = new SpeedOption[]{
            new SpeedOption(500, R.string.wslam_speed_fast),
            new SpeedOption(1000, R.string.wslam_speed_normal),
            new SpeedOption(1600, R.string.wslam_speed_slow)
    };

    private ActivityWslamBinding binding;
    private Resources res;
    private SharedPreferences prefs;

    private PhotoView imageWslam;
    private LinearProgressIndicator progressWslam;
    private View layoutError;
    private TextView textErrorBody;
    private TextView textStatus;
    private TextView textRun;
    private TextView textHour;
    private TextView textOverlay;
    private Spinner spinnerZone;
    private Spinner spinnerType;
    private Spinner spinnerSpeed;
    private SeekBar seekBarHour;
    private ImageButton buttonPlay;
    private MaterialButton buttonRefresh;
    private MaterialButton buttonRetry;

    /**
     * Fixed for the lifetime of this activity and passed both to the HTTP interceptor and to
     * withTimestamp for Glide URLs, so every request in one session carries the same value.
     */
    private final long sessionTimestampMs = System.currentTimeMillis();
    /**
     * Connect up to 8 s, read and write up to 12 s each, and the whole call capped at 18 s.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
            .callTimeout(18, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(WeatherSicilyRequestUtils.timestampInterceptor(sessionTimestampMs))
            .build();

    /**
     * One thread runs status and image lookups in submission order; preloads use their own thread
     * so they never queue ahead of a lookup the user is waiting for.
     */
    private final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService preloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * mainHandler carries background results to the UI; autoplay ticks use playHandler, so
     * removeCallbacks there touches only the autoplay runnable.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler playHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a cache key from buildImageCacheKey to an absolute image URL; written from both the
     * preload thread and the main thread.
     */
    private final Map<String, String> resolvedImageCache = new ConcurrentHashMap<>();
    /**
     * Keys whose image was already handed to a Glide preload, so the same hour is not looked up
     * and preloaded again until the caches are cleared.
     */
    private final Set<String> preloadedImageKeys = Collections.newSetFromMap(new ConcurrentHashMap<>());

    // Bumped whenever caches are cleared so in-flight preloads can detect they are stale.
    private volatile int preloadGeneration = 0;
    /**
     * Steps one hour, which loads that hour, then reposts itself with the current speed delay, so
     * a speed change applies from the next tick; it stops reposting once isPlaying is false.
     */
    private final Runnable autoplayRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying) return;
            stepHour(1);
            playHandler.postDelayed(this, getSelectedSpeedDelayMs());
        }
    };

    /**
     * True while setupSpinners sets the saved selections, so the item listeners return early
     * instead of saving and reloading.
     */
    private boolean bindingSpinners = false;
    private boolean isPlaying = false;
    /**
     * Incremented by each loadImage; a result whose captured id is no longer equal to this is
     * dropped.
     */
    private int imageRequestVersion = 0;
    // Request shown last. Glide reuses the earlier request (and its listener) for the same URL, so
    // the listener reads this field instead of the id it captured.
    private int displayedImageRequest = 0;
    /**
     * Incremented by each refreshStatusAndReload; an older status result is dropped the same way.
     */
    private int statusRequestVersion = 0;
    private String selectedType = TYPE_OPTIONS[0].value;
    private String selectedZone = ZONE_OPTIONS[0].value;
    /**
     * Index into SPEED_OPTIONS, saved under KEY_SPEED.
     */
    private int selectedSpeedIndex = 1;
    /**
     * One-based forecast hour; the seek bar progress is always this value minus one.
     */
    private int currentHour = 1;
    /**
     * Two-digit run hour used in cache keys and sent as lastrun; it stays "00" until a status text
     * or an image reply supplies another.
     */
    private String lastRun = "00";
    private String statusMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityWslamBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();
            restoreState();
            setupSpinners();
            applyHourRange(false);
            setupListeners();
            updateOverlayText();
            refreshStatusAndReload();
        });
    }

    private void setupUi() {
        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.ws_lam)
        );

        imageWslam = binding.appBar.content.imageWslam;
        progressWslam = binding.appBar.content.progressWslam;
        layoutError = binding.appBar.content.layoutWslamError;
        textErrorBody = binding.appBar.content.textWslamErrorBody;
        textStatus = binding.appBar.content.textWslamStatus;
        textRun = binding.appBar.content.textWslamRun;
        textHour = binding.appBar.content.textWslamHour;
        textOverlay = binding.appBar.content.textWslamOverlay;
        spinnerZone = binding.appBar.content.spinnerWslamZone;
        spinnerType = binding.appBar.content.spinnerWslamType;
        spinnerSpeed = binding.appBar.content.spinnerWslamSpeed;
        seekBarHour = binding.appBar.content.seekBarWslamHour;
        buttonPlay = binding.appBar.content.buttonWslamPlay;
        buttonRefresh = binding.appBar.content.buttonWslamRefresh;
        buttonRetry = binding.appBar.content.buttonWslamRetry;

        textStatus.setText(R.string.wslam_status_loading);
        // lastRun is still its default here, since restoreState does not save or restore it.
        textRun.setText(getString(R.string.wslam_run_value, lastRun));
        updatePlayButtonState();
    }

    /**
     * Each adapter lists labels in array order, which is why the listeners can index the option
     * arrays by position.
     */
    private void setupSpinners() {
        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, getLabels(ZONE_OPTIONS));
        zoneAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);
        spinnerZone.setAdapter(zoneAdapter);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, getLabels(TYPE_OPTIONS));
        typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);
        spinnerType.setAdapter(typeAdapter);

        ArrayAdapter<String> speedAdapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, getSpeedLabels());
        speedAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);
        spinnerSpeed.setAdapter(speedAdapter);

        bindingSpinners = true;
        spinnerZone.setSelection(findOptionIndex(ZONE_OPTIONS, selectedZone), false);
        spinnerType.setSelection(findOptionIndex(TYPE_OPTIONS, selectedType), false);
        // Clamped again even though restoreState already forced the index into range.
        spinnerSpeed.setSelection(Math.max(0, Math.min(selectedSpeedIndex, SPEED_OPTIONS.length - 1)), false);
        bindingSpinners = false;
    }

    /**
     * Prev, next and refresh stop autoplay first, so a manual step is not followed by an automatic
     * one.
     */
    private void setupListeners() {
        buttonRefresh.setOnClickListener(v -> {
            stopAutoplay();
            refreshStatusAndReload();
        });
        // Retry repeats the lookup for the current selection without fetching the status again and
        // without stopping autoplay.
        buttonRetry.setOnClickListener(v -> loadImage());
        binding.appBar.content.buttonWslamPrev.setOnClickListener(v -> {
            stopAutoplay();
            stepHour(-1);
        });
        buttonPlay.setOnClickListener(v -> toggleAutoplay());
        binding.appBar.content.buttonWslamNext.setOnClickListener(v -> {
            stopAutoplay();
            stepHour(1);
        });

        // A zone change clears the caches, which also makes queued preloads for the old zone stop,
        // before loading the new frame.
        spinnerZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bindingSpinners) return;
                selectedZone = ZONE_OPTIONS[position].value;
                persistState();
                stopAutoplay();
                clearImageCaches();
                updateOverlayText();
                loadImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The hour is reset to 1 before persistState, so the saved hour fits the new type's range;
        // applyHourRange also resizes the seek bar.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bindingSpinners) return;
                selectedType = TYPE_OPTIONS[position].value;
                stopAutoplay();
                applyHourRange(true);
                persistState();
                clearImageCaches();
                updateOverlayText();
                loadImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A new speed only needs a restart when playing, so that the next tick uses the new delay
        // instead of the one already scheduled.
        spinnerSpeed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bindingSpinners) return;
                selectedSpeedIndex = position;
                persistState();
                if (isPlaying) {
                    stopAutoplay();
                    startAutoplay();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Progress changes from code (stepHour, applyHourRange) also land here but only update the
        // texts; the image loads when a touch ends, so dragging does not fetch every hour passed.
        seekBarHour.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress 0 is hour 1; with a maximum of 71, progress 71 is hour 72.
                currentHour = progress + 1;
                updateHourText();
                updateOverlayText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopAutoplay();
            }

            // Loads once at release, and also when the bar is only tapped, because touch tracking
            // still ends.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                persistState();
                loadImage();
            }
        });
    }

    /**
     * Unknown type or zone values fall back to the first option and a bad speed index to 1; the
     * hour is left as read and clamped later by applyHourRange.
     */
    private void restoreState() {
        selectedType = safeGetStringPref(KEY_TYPE, TYPE_OPTIONS[0].value);
        selectedZone = safeGetStringPref(KEY_ZONE, ZONE_OPTIONS[0].value);
        selectedSpeedIndex = safeGetIntPref(KEY_SPEED, 1);
        currentHour = safeGetIntPref(KEY_HOUR, 1);

        if (findOptionIndex(TYPE_OPTIONS, selectedType) < 0) {
            selectedType = TYPE_OPTIONS[0].value;
        }
        if (findOptionIndex(ZONE_OPTIONS, selectedZone) < 0) {
            selectedZone = ZONE_OPTIONS[0].value;
        }
        if (selectedSpeedIndex < 0 || selectedSpeedIndex >= SPEED_OPTIONS.length) {
            selectedSpeedIndex = 1;
        }
    }

    /**
     * getString throws ClassCastException when the key holds another type; the raw value is then
     * turned into text and written back as a String, so later reads succeed. A stored int 5
     * becomes "5", which restoreState then rejects for the default.
     */
    @NonNull
    private String safeGetStringPref(@NonNull String key, @NonNull String fallback) {
        try {
            String value = prefs.getString(key, fallback);
            return value != null ? value : fallback;
        } catch (ClassCastException e) {
            String coerced = fallback;
            Object raw = prefs.getAll().get(key);
            if (raw != null) {
                coerced = String.valueOf(raw);
            }
            prefs.edit().putString(key, coerced).apply();
            Log.w(TAG, "Coerced invalid String pref key=" + key);
            return coerced;
        }
    }

    /**
     * A wrongly typed value is converted once and written back as an int: a stored float 3.0
     * becomes 3, the text "2" becomes 2, and anything unparsable becomes the fallback.
     */
    private int safeGetIntPref(@NonNull String key, int fallback) {
        try {
            return prefs.getInt(key, fallback);
        } catch (ClassCastException e) {
            int coerced = fallback;
            Object raw = prefs.getAll().get(key);
            if (raw instanceof Number) {
                coerced = ((Number) raw).intValue();
            } else if (raw != null) {
                try {
                    coerced = Integer.parseInt(String.valueOf(raw));
                } catch (NumberFormatException ignored) {
                }
            }
            prefs.edit().putInt(key, coerced).apply();
            Log.w(TAG, "Coerced invalid Int pref key=" + key);
            return coerced;
        }
    }

    /**
     * All four values go in one edit; apply writes them asynchronously.
     */
    private void persistState() {
        prefs.edit()
                .putString(KEY_TYPE, selectedType)
                .putString(KEY_ZONE, selectedZone)
                .putInt(KEY_SPEED, selectedSpeedIndex)
                .putInt(KEY_HOUR, currentHour)
                .apply();
    }

    /**
     * The seek bar runs from 0 to maxHour - 1. With resetToFirst false, a saved hour 60 and type
     * apcp_6h (12 hours) becomes hour 12 at progress 11.
     */
    private void applyHourRange(boolean resetToFirst) {
        int maxHour = getMaxHourForType(selectedType);
        if (resetToFirst) {
            currentHour = 1;
        } else {
            currentHour = Math.max(1, Math.min(currentHour, maxHour));
        }
        seekBarHour.setMax(maxHour - 1);
        seekBarHour.setProgress(currentHour - 1);
        updateHourText();
    }

    /**
     * Last available hour per map type; every type not listed, including the 1-hour and total
     * accumulations, gets 72.
     */
    private int getMaxHourForType(@NonNull String type) {
        switch (type) {
            case "apcp_6h":
            case "snow_6h":
                return 12;
            case "apcp_24h":
            case "snow_24h":
                return 49;
            case "apcp_3h":
            case "snow_3h":
                return 24;
            case "apcp_12h":
            case "snow_12h":
                return 61;
            default:
                return 72;
        }
    }

    /**
     * Wraps in both directions: stepping back from hour 1 gives the type's last hour, and stepping
     * forward from apcp_3h hour 24 gives hour 1.
     */
    private void stepHour(int delta) {
        int maxHour = getMaxHourForType(selectedType);
        int next = currentHour + delta;
        if (next < 1) {
            next = maxHour;
        } else if (next > maxHour) {
            next = 1;
        }
        currentHour = next;
        // This also triggers onProgressChanged, which sets the same hour again and refreshes the
        // texts.
        seekBarHour.setProgress(currentHour - 1);
        updateHourText();
        updateOverlayText();
        persistState();
        loadImage();
    }

    private void updateHourText() {
        textHour.setText(getString(R.string.wslam_hour_value, currentHour));
    }

    /**
     * An empty status message shows the loading text instead of an empty line.
     */
    private void updateStatusViews() {
        textRun.setText(getString(R.string.wslam_run_value, lastRun));
        if (statusMessage == null || statusMessage.isEmpty()) {
            textStatus.setText(R.string.wslam_status_loading);
        } else {
            textStatus.setText(statusMessage);
        }
    }

    /**
     * getOptionLabel falls back to the raw value, so an unknown selection still yields a readable
     * overlay.
     */
    private void updateOverlayText() {
        textOverlay.setText(getString(R.string.wslam_overlay_value,
                getOptionLabel(TYPE_OPTIONS, selectedType),
                getOptionLabel(ZONE_OPTIONS, selectedZone),
                currentHour));
    }

    private void toggleAutoplay() {
        if (isPlaying) {
            stopAutoplay();
        } else {
            startAutoplay();
        }
    }

    /**
     * Calling stopAutoplay first removes any pending tick, so at most one tick chain is ever
     * scheduled; the first step comes after one full delay.
     */
    private void startAutoplay() {
        stopAutoplay();
        isPlaying = true;
        updatePlayButtonState();
        playHandler.postDelayed(autoplayRunnable, getSelectedSpeedDelayMs());
    }

    private void stopAutoplay() {
        isPlaying = false;
        playHandler.removeCallbacks(autoplayRunnable);
        updatePlayButtonState();
    }

    /**
     * Null until setupUi runs inside the resources callback, while onPause and onDestroy can call
     * stopAutoplay before that.
     */
    private void updatePlayButtonState() {
        if (buttonPlay == null) {
            return;
        }
        buttonPlay.setImageResource(isPlaying
                ? R.drawable.outline_pause_white_48
                : R.drawable.outline_play_arrow_white_48);
    }

    /**
     * Clamps the index so a bad value still picks one of the three delays.
     */
    private int getSelectedSpeedDelayMs() {
        int safeIndex = Math.max(0, Math.min(selectedSpeedIndex, SPEED_OPTIONS.length - 1));
        return SPEED_OPTIONS[safeIndex].delayMs;
    }

    /**
     * The generation bump makes queued preload tasks, and Glide preloads they already posted,
     * return without doing anything.
     */
    private void clearImageCaches() {
        resolvedImageCache.clear();
        preloadedImageKeys.clear();
        preloadGeneration++;
    }

    /**
     * Type t2m, zone SIC, run 12 and hour 5 give the key "t2m|SIC|12|5".
     */
    private String buildImageCacheKey(@NonNull String type, @NonNull String zone, @NonNull String run, int hour) {
        return type + "|" + zone + "|" + run + "|" + hour;
    }

    /**
     * Empty input yields null; input starting with "http" passes unchanged; "/maps/a.png" and
     * "maps/a.png" both become BASE_HOST + "/maps/a.png".
     */
    private String normalizeImageUrl(String rawUrl) {
        if (rawUrl == null || rawUrl.isEmpty()) {
            return null;
        }
        if (rawUrl.startsWith("http")) {
            return rawUrl;
        }
        if (rawUrl.startsWith("/")) {
            return BASE_HOST + rawUrl;
        }
        return BASE_HOST + "/" + rawUrl;
    }

    /**
     * True only for a non-empty string of ASCII letters, digits and underscores, so the value can
     * sit in a URL path without changing its structure.
     */
    private boolean isSafePathToken(String token) {
        return token != null && token.matches("^[A-Za-z0-9_]+$");
    }

    /**
     * Takes the reply's run if it is exactly two digits, else the fallback if that is, else "00";
     * run "6" with fallback "12" gives "12".
     */
    private String normalizeRunForPath(String run, String fallbackRun) {
        String candidate = run;
        if (candidate == null || !candidate.matches("^\\d{2}$")) {
            candidate = fallbackRun;
        }
        if (candidate == null || !candidate.matches("^\\d{2}$")) {
            return "00";
        }
        return candidate;
    }

    /**
     * Returns null when type or zone fails the token check, which makes requestImageUrl use the
     * reply's url field instead.
     */
    private String buildDirectModelImageUrl(String type, String zone, String responseRun,
                                            String responseResolution, int step, String fallbackRun) {
        if (!isSafePathToken(type) || !isSafePathToken(zone)) {
            return null;
        }

        String resolution = isSafePathToken(responseResolution) ? responseResolution : RESOLUTION;
        String run = normalizeRunForPath(responseRun, fallbackRun);
        // The step is clamped to 1..120, so a reply step of 0 gives 1.
        int safeStep = Math.max(1, Math.min(step, 120));
        String modelPrefix = "IT".equalsIgnoreCase(zone)
                ? "/Services/WSLAM/Models/GFS_Italy"
                : "/Services/WSLAM/Models/GFS";

        // Type t2m, zone SIC, run 12, resolution 2KM and step 5 give BASE_HOST +
        // "/Services/WSLAM/Models/GFS/12/2KM/zoomSIC/t2m_SIC_5.png"; Locale.US keeps the step in
        // ASCII digits.
        return String.format(Locale.US,
                "%s%s/%s/%s/zoom%s/%s_%s_%d.png",
                BASE_HOST, modelPrefix, run, resolution, zone, type, zone, safeStep);
    }

    /**
     * Blocking call, run only on the executors. It throws IOException on an HTTP failure or a body
     * that is not JSON, returns null when found is false, and otherwise prefers a URL built from
     * the reply's run, resolution and step over the reply's url field. loadedRunOut[0] gets the
     * reply's run, or "" when that is missing, even when nothing was found.
     */
    @Nullable
    private String requestImageUrl(@NonNull String type, @NonNull String zone, int hour, @NonNull String fallbackRun, @Nullable String[] loadedRunOut) throws IOException {
        HttpUrl parsedUrl = HttpUrl.parse(IMAGE_ENDPOINT);
        if (parsedUrl == null) {
            throw new IOException("Invalid WSLAM endpoint");
        }

        // HttpUrl.Builder percent-encodes each query value.
        HttpUrl url = parsedUrl.newBuilder()
                .addQueryParameter("tipo", type)
                .addQueryParameter("zona", zone)
                .addQueryParameter("hour", String.valueOf(hour))
                .addQueryParameter("lastrun", fallbackRun)
                .addQueryParameter("res", RESOLUTION)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", "WeatherSicily-Android")
                .addHeader("Accept", "application/json,*/*")
                .get()
                .build();

        // try-with-resources closes the response and its body on every path, including the thrown
        // ones.
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("WSLAM image fetch failed: HTTP " + response.code());
            }

            final JSONObject root;
            try {
                root = new JSONObject(response.body().string());
            } catch (JSONException e) {
                throw new IOException("Invalid WSLAM payload", e);
            }
            if (loadedRunOut != null && loadedRunOut.length > 0) {
                loadedRunOut[0] = root.optString("run", "");
            }
            if (!root.optBoolean("found", false)) {
                return null;
            }
            // A missing step in the reply falls back to the requested hour.
            String directUrl = buildDirectModelImageUrl(
                    type,
                    zone,
                    root.optString("run", ""),
                    root.optString("resolution", RESOLUTION),
                    root.optInt("step", hour),
                    fallbackRun);
            if (directUrl != null) {
                return directUrl;
            }
            return normalizeImageUrl(root.optString("url", ""));
        }
    }

    /**
     * Captures the generation when queued and checks it again before each hour, so
     * clearImageCaches stops work for an old selection. A failed or empty lookup leaves that hour
     * unmarked, so a later call tries it again.
     */
    private void preloadNextImages(@NonNull String type, @NonNull String zone, @NonNull String run, int startHour) {
        final int generation = preloadGeneration;
        preloadExecutor.execute(() -> {
            if (generation != preloadGeneration) {
                return;
            }
            int maxHour = getMaxHourForType(type);
            // The hours wrap: startHour 12 with maxHour 12 and offset 1 gives ((11 + 1) % 12) + 1
            // = 1.
            for (int offset = 1; offset <= PRELOAD_AHEAD_COUNT; offset++) {
                if (generation != preloadGeneration) {
                    return;
                }
                // Wraps around to hour 1 after the last available hour.
                int nextHour = ((startHour - 1 + offset) % maxHour) + 1;
                String cacheKey = buildImageCacheKey(type, zone, run, nextHour);
                if (preloadedImageKeys.contains(cacheKey)) {
                    continue;
                }

                String imageUrl = resolvedImageCache.get(cacheKey);
                String resolvedRun = run;
                if (imageUrl == null) {
                    try {
                        String[] loadedRunHolder = new String[1];
                        imageUrl = requestImageUrl(type, zone, nextHour, run, loadedRunHolder);
                        // Only a two-character run is adopted, so the "" stored for a missing run
                        // field keeps the requested run.
                        if (loadedRunHolder[0] != null && loadedRunHolder[0].length() == 2) {
                            resolvedRun = loadedRunHolder[0];
                        }
                        // Stored under both the returned-run key and the requested-run key, so a
                        // loadImage using either run value gets a cache hit.
                        if (imageUrl != null) {
                            String normalizedCacheKey = buildImageCacheKey(type, zone, resolvedRun, nextHour);
                            resolvedImageCache.put(normalizedCacheKey, imageUrl);
                            resolvedImageCache.put(cacheKey, imageUrl);
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "WSLAM preload failed", e);
                        continue;
                    }
                }

                if (imageUrl == null) {
                    continue;
                }

                // Both keys are marked, matching the two cache entries, so neither run value
                // triggers this hour again.
                String finalResolvedKey = buildImageCacheKey(type, zone, resolvedRun, nextHour);
                preloadedImageKeys.add(finalResolvedKey);
                preloadedImageKeys.add(cacheKey);
                String readyUrl = imageUrl;
                // Glide is started on the main thread, and only while the activity is alive and
                // the caches have not been cleared since this task was queued.
                mainHandler.post(() -> {
                    if (isFinishing() || isDestroyed() || generation != preloadGeneration) {
                        return;
                    }
                    Glide.with(this)
                            .load(WeatherSicilyRequestUtils.withTimestamp(readyUrl, sessionTimestampMs))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .preload();
                });
            }
        });
    }

    /**
     * Clears the caches first, because a new run can change every URL. On failure the previous
     * status text is kept, or an error text is used when there is none, and the image load follows
     * either way.
     */
    private void refreshStatusAndReload() {
        final int requestId = ++statusRequestVersion;
        clearImageCaches();
        progressWslam.setVisibility(View.VISIBLE);
        // The bar shows 10 during the status fetch and 20 during an image lookup.
        progressWslam.setProgressCompat(10, true);

        networkExecutor.execute(() -> {
            String loadedStatus = null;
            String loadedRun = null;
            try {
                loadedStatus = requestStatusMessage();
                loadedRun = parseRunFromStatus(loadedStatus);
            } catch (IOException e) {
                Log.w(TAG, "WSLAM status refresh failed", e);
            }

            final String finalStatus = loadedStatus;
            final String finalRun = loadedRun;
            mainHandler.post(() -> {
                if (isFinishing() || isDestroyed() || requestId != statusRequestVersion) {
                    return;
                }
                if (finalStatus != null) {
                    statusMessage = finalStatus;
                } else if (statusMessage == null || statusMessage.isEmpty()) {
                    statusMessage = getString(R.string.wslam_status_error);
                }
                // parseRunFromStatus returns "00" when no run is found, so a fetched status
                // without a run sets lastRun to "00"; only a failed fetch keeps the old run.
                if (finalRun != null) {
                    lastRun = finalRun;
                }
                updateStatusViews();
                loadImage();
            });
        });
    }

    /**
     * Blocking; throws IOException on a non-success response. Whitespace runs collapse to one
     * space, so "Run 12\n  ok" becomes "Run 12 ok", and an empty result becomes the error string.
     */
    @NonNull
    private String requestStatusMessage() throws IOException {
        Request request = new Request.Builder()
                .url(STATUS_ENDPOINT)
                .addHeader("User-Agent", "WeatherSicily-Android")
                .addHeader("Accept", "text/plain,*/*")
                .get()
                .build();

        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Status fetch failed: HTTP " + response.code());
            }
            String raw = response.body().string();
            String message;
            if (raw == null) {
                message = "";
            } else {
                message = WHITESPACE_PATTERN.matcher(raw).replaceAll(" ").trim();
            }
            if (message.isEmpty()) {
                message = getString(R.string.wslam_status_error);
            }
            return message;
        }
    }

    /**
     * Accepts only 00, 06, 12 and 18: "RUN06 ready" gives "06", while "run 03" or no match gives
     * "00".
     */
    private String parseRunFromStatus(@Nullable String statusMessage) {
        if (statusMessage == null) {
            return "00";
        }
        Matcher matcher = RUN_PATTERN.matcher(statusMessage);
        if (!matcher.find()) {
            return "00";
        }
        String parsed = matcher.group(1);
        if ("00".equals(parsed) || "06".equals(parsed) || "12".equals(parsed) || "18".equals(parsed)) {
            return parsed;
        }
        return "00";
    }

    /**
     * Snapshots the selection so later changes cannot mix into this request. A cache hit shows the
     * frame at once without network; otherwise the lookup runs on the network executor and its
     * result is dropped if a newer loadImage has started.
     */
    private void loadImage() {
        final int requestId = ++imageRequestVersion;
        final String type = selectedType;
        final String zone = selectedZone;
        final int hour = currentHour;
        final String run = lastRun;
        final String cacheKey = buildImageCacheKey(type, zone, run, hour);

        hideError();
        updateOverlayText();
        progressWslam.setVisibility(View.VISIBLE);
        progressWslam.setProgressCompat(20, true);

        // The key uses lastRun, so it matches entries stored under the requested-run key by
        // earlier loads and preloads.
        String cachedUrl = resolvedImageCache.get(cacheKey);
        if (cachedUrl != null) {
            displayImage(requestId, cachedUrl);
            preloadNextImages(type, zone, run, hour);
            return;
        }

        networkExecutor.execute(() -> {
            String loadedUrl = null;
            String loadedRun = null;
            boolean hadApiError = false;
            boolean hadNetworkError = false;

            try {
                String[] loadedRunHolder = new String[1];
                loadedUrl = requestImageUrl(type, zone, hour, run, loadedRunHolder);
                loadedRun = loadedRunHolder[0];
                if (loadedUrl == null) {
                    hadApiError = true;
                }
            } catch (IOException e) {
                Log.w(TAG, "WSLAM image request failed", e);
                hadNetworkError = true;
            }

            final String finalUrl = loadedUrl;
            final String finalRun = loadedRun;
            final boolean finalHadApiError = hadApiError;
            final boolean finalHadNetworkError = hadNetworkError;
            mainHandler.post(() -> {
                // Only the newest image request may touch the views.
                if (isFinishing() || isDestroyed() || requestId != imageRequestVersion) {
                    return;
                }

                // A run from the reply replaces lastRun even when no image was found, so the next
                // lookup sends that run.
                if (finalRun != null && finalRun.length() == 2) {
                    lastRun = finalRun;
                    updateStatusViews();
                }

                // A null URL without an exception means the reply had found false, which shows the
                // not-found text; an IOException shows the connection error.
                if (finalUrl == null) {
                    progressWslam.setVisibility(View.GONE);
                    if (finalHadApiError) {
                        showError(getString(R.string.wslam_error_not_found));
                    } else if (finalHadNetworkError) {
                        showError(getString(R.string.internet_connection_error));
                    } else {
                        showError(getString(R.string.wslam_error_body));
                    }
                    return;
                }

                // The returned run is used for the extra cache key and for preloading, so the
                // preloaded keys line up with what later lookups will use.
                String actualRun = finalRun != null && finalRun.length() == 2 ? finalRun : run;
                resolvedImageCache.put(buildImageCacheKey(type, zone, actualRun, hour), finalUrl);
                resolvedImageCache.put(cacheKey, finalUrl);
                displayImage(requestId, finalUrl);
                preloadNextImages(type, zone, actualRun, hour);
            });
        });
    }

    /**
     * The Glide listener compares displayedImageRequest with imageRequestVersion, so its callbacks
     * do nothing once a newer loadImage has started, even before that request shows anything.
     */
    private void displayImage(int requestId, String url) {
        displayedImageRequest = requestId;
        // Remember the current zoom/pan so it can be reapplied once the new frame is shown.
        final Matrix previousSuppMatrix = new Matrix();
        // Zoom is restored only if the view was panned or scaled more than 0.01 above its minimum
        // scale, so an unzoomed view stays fitted to the new frame.
        final float previousScale = imageWslam != null ? imageWslam.getScale() : 1f;
        final boolean shouldRestoreZoom;
        if (imageWslam != null) {
            imageWslam.getAttacher().getSuppMatrix(previousSuppMatrix);
            shouldRestoreZoom = !previousSuppMatrix.isIdentity()
                    || previousScale > imageWslam.getMinimumScale() + 0.01f;
        } else {
            shouldRestoreZoom = false;
        }

        Glide.with(this)
                .load(WeatherSicilyRequestUtils.withTimestamp(url, sessionTimestampMs))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's own handling after the
                        // error panel is shown.
                        if (displayedImageRequest != imageRequestVersion || isFinishing() || isDestroyed()) {
                            return false;
                        }
                        progressWslam.setVisibility(View.GONE);
                        showError(getString(R.string.wslam_error_body));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (displayedImageRequest != imageRequestVersion || isFinishing() || isDestroyed()) {
                            return false;
                        }
                        progressWslam.setVisibility(View.GONE);
                        hideError();
                        // Posting to the view delays the restore until after Glide has set the new
                        // drawable, which resets the view's matrix.
                        if (shouldRestoreZoom && imageWslam != null) {
                            imageWslam.post(() -> {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // If the saved matrix cannot be applied, only the old scale is
                                // reapplied, clamped between the view's minimum and maximum scale.
                                boolean restored = imageWslam.getAttacher().setDisplayMatrix(previousSuppMatrix);
                                if (!restored) {
                                    float minScale = imageWslam.getMinimumScale();
                                    float targetScale = Math.max(minScale, Math.min(previousScale, imageWslam.getMaximumScale()));
                                    if (targetScale > minScale + 0.01f) {
                                        imageWslam.setScale(targetScale, false);
                                    }
                                }
                            });
                        }
                        // Returning false lets Glide put the drawable into the view.
                        return false;
                    }
                })
                .into(imageWslam);
    }

    /**
     * The error panel sits over the image area; loadImage and a successful frame hide it again.
     */
    private void showError(String message) {
        textErrorBody.setText(message);
        layoutError.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        layoutError.setVisibility(View.GONE);
    }

    private ArrayList<String> getLabels(Option[] options) {
        ArrayList<String> labels = new ArrayList<>(options.length);
        for (Option option : options) {
            labels.add(option.label);
        }
        return labels;
    }

    private ArrayList<String> getSpeedLabels() {
        ArrayList<String> labels = new ArrayList<>(SPEED_OPTIONS.length);
        for (SpeedOption option : SPEED_OPTIONS) {
            labels.add(getString(option.labelRes));
        }
        return labels;
    }

    /**
     * Returns -1 when the value is absent; restoreState relies on this to reject unknown saved
     * values.
     */
    private int findOptionIndex(Option[] options, @NonNull String value) {
        for (int i = 0; i < options.length; i++) {
            if (options[i].value.equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unknown values are shown as they are instead of failing.
     */
    private String getOptionLabel(Option[] options, @NonNull String value) {
        int index = findOptionIndex(options, value);
        return index >= 0 ? options[index].label : value;
    }

    /**
     * Autoplay stops when the activity is paused and is not restarted on resume.
     */
    @Override
    protected void onPause() {
        stopAutoplay();
        super.onPause();
    }

    /**
     * Stops the ticks and removes every posted callback so no pending result touches the views,
     * then bumps the preload generation and interrupts both executors.
     */
    @Override
    protected void onDestroy() {
        stopAutoplay();
        mainHandler.removeCallbacksAndMessages(null);
        playHandler.removeCallbacksAndMessages(null);
        clearImageCaches();
        preloadExecutor.shutdownNow();
        networkExecutor.shutdownNow();
        // Any Throwable from the Glide clear is swallowed, so teardown always reaches
        // super.onDestroy().
        if (imageWslam != null) {
            try {
                Glide.with(this).clear(imageWslam);
            } catch (Throwable ignored) {
            }
        }
        super.onDestroy();
    }

    /**
     * value goes into requests, paths, cache keys and preferences; label is what the spinner and
     * overlay show.
     */
    private static final class Option {
        final String value;
        final String label;

        Option(String value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    /**
     * delayMs is the autoplay pause between steps; labelRes is a string resource shown in the
     * speed spinner.
     */
    private static final class SpeedOption {
        final int delayMs;
        final int labelRes;

        SpeedOption(int delayMs, int labelRes) {
            this.delayMs = delayMs;
            this.labelRes = labelRes;
        }
    }
}
