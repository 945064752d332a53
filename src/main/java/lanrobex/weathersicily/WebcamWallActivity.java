/*
 * Shows a full-screen grid of webcam tiles that keeps the display on. The number of tiles is
 * picked from a phone or tablet set of layouts, and every tile reloads its snapshot at each minute
 * boundary while the activity is resumed. The chosen count and each slot's webcam live in private
 * shared preferences: they are read into slotEntries once at creation and written back whenever
 * the layout or a slot changes. Tapping a tile makes sure the webcam catalog has been downloaded
 * on a background thread, then opens a searchable picker whose choice replaces that slot. Layout
 * changes go through applyLayoutCount, which derives rows and columns, sets the grid span and
 * posts a tile-height recalculation, and adapter payloads let layout-only updates resize tiles
 * without reloading images.
 */
package lanrobex.weathersicily;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import lanrobex.weathersicily.core.util.NetworkFallbackUtils;
import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;
import lanrobex.weathersicily.core.util.WebcamPayloadParser;
import lanrobex.weathersicily.databinding.ActivityWebcamWallBinding;
import lanrobex.weathersicily.databinding.DialogWebcamWallPickerBinding;
import lanrobex.weathersicily.databinding.ItemWebcamWallPickerBinding;
import lanrobex.weathersicily.databinding.ItemWebcamWallTileBinding;

import java.io.IOException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebcamWallActivity extends AppCompatActivity {
    private static final String TAG = "WebcamWallActivity";
    private static final String PREFS_NAME = "webcam_wall_prefs";
    /**
     * Holds the chosen visible tile count, read back through safeGetIntPref and clamped against
     * the options of the current device class.
     */
    private static final String KEY_SLOT_COUNT = "slot_count";

    /**
     * Per-slot keys are a prefix plus the zero-based slot index, so the fourth tile's thumbnail is
     * stored under "slot_thumb_3"; a slot is restored only when its thumbnail value is non-empty.
     */
    private static final String KEY_THUMB_PREFIX = "slot_thumb_";
    private static final String KEY_TITLE_PREFIX = "slot_title_";
    private static final String KEY_SUBTITLE_PREFIX = "slot_subtitle_";
    private static final String KEY_OPEN_PREFIX = "slot_open_";

    /**
     * Sizes slotEntries and bounds the slot indexes read back in loadSavedState; it equals the
     * largest tablet option.
     */
    private static final int MAX_SLOT_COUNT = 32;

    /**
     * Order matters: clampLayoutCount falls back to the last entry of the active array, and
     * loadSavedState uses that same last entry as the default count.
     */
    private static final int[] PHONE_LAYOUT_OPTIONS = new int[]{2, 3, 4, 6, 8, 16};
    private static final int[] TABLET_LAYOUT_OPTIONS = new int[]{2, 3, 4, 6, 8, 12, 16, 24, 32};

    /**
     * Both endpoints are passed together to NetworkFallbackUtils.downloadWithFallback when the
     * catalog is loaded.
     */
    private static final String[] WEBCAMS_URLS = {
            "https://webcams-api.example/Services/API/getWebcams.php",
            "https://www.webcams-api.example/Services/API/getWebcams.php"};

    /**
     * Serves both as the refresh period and as the grid that delayToNextMinuteTick aligns each
     * tick to.
     */
    private static final long REFRESH_MS = 60_000L;
    /**
     * Quiet time after the last keystroke before the picker filter runs.
     */
    private static final long PICKER_SEARCH_DEBOUNCE_MS = 120L;

    /**
     * Used by normalizeForSearch and the picker tokenizer: strip combining marks left after NFD
     * decomposition, turn any run of characters outside a–z and 0–9 into one space, and split on
     * whitespace.
     */
    private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{M}+");
    private static final Pattern NON_ALNUM_PATTERN = Pattern.compile("[^a-z0-9]+");
    private static final Pattern WHITESPACE_SPLIT_PATTERN = Pattern.compile("\\s+");
    
    // Payloads for partial RecyclerView updates
    private static final Object PAYLOAD_LAYOUT_ONLY = new Object();
    /**
     * Both payloads are compared by identity in onBindViewHolder; anything other than
     * PAYLOAD_LAYOUT_ONLY leads to a full bind, which reloads the tile image.
     */
    private static final Object PAYLOAD_IMAGE_REFRESH = new Object();

    private ActivityWebcamWallBinding binding;
    private SharedPreferences wallPrefs;
    /**
     * Main-thread handler shared by the minute refresh, the picker search debounce and the
     * catalog-wait polling; onDestroy clears all of them at once.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so catalog downloads run one after another; it is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private WebcamTileAdapter tileAdapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * Only used from refreshTiles, which runs on the main thread, so this SimpleDateFormat
     * instance is never shared across threads.
     */
    private final SimpleDateFormat wallTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Indexed by slot, with null meaning an empty tile. Entries past visibleSlotCount are kept, so
     * shrinking and then enlarging the layout shows the same webcams again.
     */
    private final WebcamEntry[] slotEntries = new WebcamEntry[MAX_SLOT_COUNT];
    /**
     * An empty list is the "not loaded" signal for ensureCatalogLoaded, so a download that parses
     * no entries leaves it empty and the next tap downloads again.
     */
    private final List<WebcamSearchItem> webcamCatalog = new ArrayList<>();

    /**
     * Each run refreshes the tiles and then queues itself for the next minute boundary; onPause
     * removes it and onResume starts it again.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTiles(false);
            scheduleNextRefresh();
        }
    };

    /**
     * True from the start of loadCatalog until the result handler runs on the UI thread; it stops
     * a second download from starting while one is in flight.
     */
    private boolean catalogLoading = false;
    /**
     * These start as defaults. loadSavedState overwrites visibleSlotCount, and applyLayoutCount
     * then derives gridRows and gridColumns from it.
     */
    private int visibleSlotCount = 6;
    private int gridRows = 2;
    private int gridColumns = 3;
    /**
     * Zero means the grid has not been measured yet, and applyTileLayout leaves tile heights
     * untouched in that case.
     */
    private int tileHeightPx = 0;
    private int[] supportedLayoutOptions = TABLET_LAYOUT_OPTIONS;
    private boolean isTabletDevice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityWebcamWallBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyImmersiveMode();

        wallPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        isTabletDevice = isTablet();
        supportedLayoutOptions = isTabletDevice ? TABLET_LAYOUT_OPTIONS : PHONE_LAYOUT_OPTIONS;

        binding.btnWebcamWallRefresh.setOnClickListener(v -> refreshTiles(true));
        binding.btnWebcamWallInfo.setOnClickListener(v -> showInfoDialog());
        binding.btnWebcamWallLayout.setOnClickListener(v -> showLayoutDialog());
        binding.btnWebcamWallClose.setOnClickListener(v -> finish());

        loadSavedState();
        setupRecycler();
        refreshTiles(false);
        ensureCatalogLoaded(null, false);
    }

    /**
     * The manager starts with the default column count, and applyLayoutCount immediately corrects
     * the span. The layout-change listener recomputes tile heights whenever the grid's bounds
     * change.
     */
    private void setupRecycler() {
        gridLayoutManager = new GridLayoutManager(this, gridColumns);
        binding.recyclerWebcamWallGrid.setLayoutManager(gridLayoutManager);
        tileAdapter = new WebcamTileAdapter();
        binding.recyclerWebcamWallGrid.setAdapter(tileAdapter);
        binding.recyclerWebcamWallGrid.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> recalculateTileHeight());
        // visibleSlotCount already holds the restored count, so previousCount equals the new count
        // here. No insert or remove is sent, only the span, height and status updates.
        applyLayoutCount(visibleSlotCount, false);
    }

    /**
     * Lays the content out edge to edge and hides the status and navigation bars, which a swipe
     * shows only briefly. onResume applies this again.
     */
    private void applyImmersiveMode() {
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        androidx.core.view.WindowInsetsControllerCompat controller =
                androidx.core.view.WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (controller != null) {
            controller.setSystemBarsBehavior(androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(androidx.core.view.WindowInsetsCompat.Type.systemBars());
        }
    }

    private void showInfoDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.webcam_wall_info_title)
                .setMessage(R.string.webcam_wall_info_body)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void showLayoutDialog() {
        // Preselects the option equal to the current count, or the first option if none matches.
        int selected = 0;
        for (int i = 0; i < supportedLayoutOptions.length; i++) {
            if (supportedLayoutOptions[i] == visibleSlotCount) {
                selected = i;
                break;
            }
        }
        CharSequence[] items = buildLayoutLabels(supportedLayoutOptions);
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.webcam_wall_layout_title)
                .setSingleChoiceItems(items, selected, (dialog, which) -> {
                    applyLayoutCount(supportedLayoutOptions[which], true);
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Worked example on a phone going from 6 to 8 tiles: the spec is 2x4, so the span becomes 4,
     * items 6–7 are announced as inserted, and items 0–5 get a layout-only change. Going from 8
     * down to 4 removes items 4–7 and changes items 0–3. Only persist=true calls write the count,
     * so the initial call from setupRecycler does not rewrite it.
     */
    private void applyLayoutCount(int count, boolean persist) {
        int previousCount = visibleSlotCount;
        visibleSlotCount = clampLayoutCount(count);
        GridSpec spec = getGridSpecForCount(visibleSlotCount);
        gridRows = spec.rows;
        gridColumns = spec.columns;
        if (gridLayoutManager != null) {
            gridLayoutManager.setSpanCount(Math.max(1, gridColumns));
        }
        if (persist) {
            wallPrefs.edit().putInt(KEY_SLOT_COUNT, visibleSlotCount).apply();
        }
        recalculateTileHeight();
        if (tileAdapter != null) {
            if (visibleSlotCount > previousCount) {
                tileAdapter.notifyItemRangeInserted(previousCount, visibleSlotCount - previousCount);
            } else if (visibleSlotCount < previousCount) {
                tileAdapter.notifyItemRangeRemoved(visibleSlotCount, previousCount - visibleSlotCount);
            }
            tileAdapter.notifyItemRangeChanged(0, Math.min(previousCount, visibleSlotCount), PAYLOAD_LAYOUT_ONLY);
        }
        updateStatusText();
    }

    /**
     * Returns the request if it is a supported option, otherwise the largest option. For example,
     * a stored 12 from a tablet becomes 16 on a phone.
     */
    private int clampLayoutCount(int requestedCount) {
        for (int value : supportedLayoutOptions) {
            if (value == requestedCount) {
                return requestedCount;
            }
        }
        return supportedLayoutOptions[supportedLayoutOptions.length - 1];
    }

    /**
     * Posted so that it reads the grid's height after layout. Worked example at density 1 with no
     * padding: 1000 px and 2 rows leaves 1000 − 8 = 992 px, giving 496 px per tile. The per-row
     * minimum shrinks from 96dp to 52dp as rows grow and wins when the division yields less. Only
     * a changed height triggers a layout-only update of every tile.
     */
    private void recalculateTileHeight() {
        binding.recyclerWebcamWallGrid.post(() -> {
            int available = binding.recyclerWebcamWallGrid.getHeight();
            if (available <= 0 || gridRows <= 0) return;
            int totalGap = dp(8) * Math.max(0, gridRows - 1);
            int usable = available - binding.recyclerWebcamWallGrid.getPaddingTop() - binding.recyclerWebcamWallGrid.getPaddingBottom() - totalGap;
            int minHeight = gridRows >= 8 ? dp(52) : (gridRows >= 6 ? dp(60) : (gridRows >= 4 ? dp(72) : dp(96)));
            int computed = Math.max(minHeight, usable / gridRows);
            if (computed != tileHeightPx) {
                tileHeightPx = computed;
                if (tileAdapter != null) {
                    tileAdapter.notifyItemRangeChanged(0, tileAdapter.getItemCount(), PAYLOAD_LAYOUT_ONLY);
                }
            }
        });
    }

    /**
     * Passes showErrors as true so that a failed download after a tap shows a toast; the picker
     * opens only once the catalog is present.
     */
    private void onSlotClicked(int slotIndex) {
        ensureCatalogLoaded(() -> openPicker(slotIndex), true);
    }


    /**
     * The picker filters its own copy of the catalog. Choosing an entry stores it in the slot,
     * persists its four strings and fully rebinds only that tile, which loads the new image.
     */
    private void openPicker(int slotIndex) {
        if (webcamCatalog.isEmpty()) {
            Toast.makeText(this, R.string.webcam_wall_error_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        DialogWebcamWallPickerBinding pickerBinding = DialogWebcamWallPickerBinding.inflate(getLayoutInflater());
        WebcamPickerAdapter pickerAdapter = new WebcamPickerAdapter(new ArrayList<>(webcamCatalog), selected -> {
            slotEntries[slotIndex] = selected.entry;
            saveSlot(slotIndex, selected.entry);
            if (tileAdapter != null) {
                tileAdapter.notifyItemChanged(slotIndex);
            }
            Toast.makeText(this, getString(R.string.webcam_wall_slot_updated, slotIndex + 1), Toast.LENGTH_SHORT).show();
        });
        pickerBinding.recyclerWebcamPicker.setLayoutManager(new LinearLayoutManager(this));
        pickerBinding.recyclerWebcamPicker.setAdapter(pickerAdapter);
        pickerBinding.txtWebcamPickerEmpty.setVisibility(pickerAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.webcam_wall_picker_title, slotIndex + 1))
                .setView(pickerBinding.getRoot())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The adapter gets the dialog only after create(), so that item taps can dismiss it.
        pickerAdapter.setDialog(dialog);

        pickerBinding.edtWebcamPickerSearch.addTextChangedListener(new TextWatcher() {
            // Holds the last scheduled filter. Each edit cancels it and queues a new one, so only
            // the text left after 120 ms without typing is filtered.
            private Runnable pending;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pending != null) {
                    refreshHandler.removeCallbacks(pending);
                }
                // The query is captured as a String at edit time, so later edits don't change what
                // a queued run filters.
                String query = s != null ? s.toString() : "";
                pending = () -> {
                    pickerAdapter.filter(query);
                    pickerBinding.txtWebcamPickerEmpty.setVisibility(pickerAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                };
                refreshHandler.postDelayed(pending, PICKER_SEARCH_DEBOUNCE_MS);
            }
        });

        dialog.show();
    }

    /**
     * Handles three cases. With a loaded catalog the callback runs at once. While a load is in
     * flight, it polls itself every 220 ms if there is a callback and otherwise returns. In every
     * other case it starts a download. If the in-flight load fails, the next poll finds the
     * catalog empty and not loading, and starts a new download with its own showErrors.
     */
    private void ensureCatalogLoaded(Runnable onReady, boolean showErrors) {
        if (!webcamCatalog.isEmpty()) {
            if (onReady != null) onReady.run();
            return;
        }
        if (catalogLoading) {
            if (onReady != null) {
                refreshHandler.postDelayed(() -> ensureCatalogLoaded(onReady, showErrors), 220L);
            }
            return;
        }
        loadCatalog(onReady, showErrors);
    }

    /**
     * The download and JSON parsing run on the executor, and results are applied on the UI thread.
     * Objects for which WebcamEntry.from returns null are skipped. On failure the catalog stays
     * empty and onReady is not run.
     */
    private void loadCatalog(Runnable onReady, boolean showErrors) {
        catalogLoading = true;
        binding.progressWebcamWall.setVisibility(View.VISIBLE);
        binding.txtWebcamWallStatus.setText(R.string.webcam_wall_status_loading);

        executor.execute(() -> {
            List<WebcamSearchItem> parsed = new ArrayList<>();
            Exception loadError = null;
            try {
                String payload = NetworkFallbackUtils.downloadWithFallback(WEBCAMS_URLS);
                JSONArray data = new JSONArray(payload);
                for (int i = 0; i < data.length(); i++) {
                    WebcamEntry entry = WebcamEntry.from(data.optJSONObject(i));
                    if (entry != null) {
                        parsed.add(new WebcamSearchItem(entry));
                    }
                }
                // Sorted by display label, ignoring case, which is also the order shown in the
                // picker.
                Collections.sort(parsed, Comparator.comparing(WebcamSearchItem::sortKey, String.CASE_INSENSITIVE_ORDER));
            } catch (IOException | JSONException e) {
                loadError = e;
            }

            // The lambda below needs an effectively final copy, because loadError is reassigned in
            // the catch block.
            Exception finalLoadError = loadError;
            runOnUiThread(() -> {
                // Results that arrive after the activity is finishing or destroyed are dropped
                // before any view is touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                catalogLoading = false;
                binding.progressWebcamWall.setVisibility(View.GONE);
                if (finalLoadError != null) {
                    Log.w(TAG, "Unable to load webcam catalog", finalLoadError);
                    binding.txtWebcamWallStatus.setText(R.string.webcam_wall_status_error);
                    if (showErrors) {
                        Toast.makeText(this, R.string.webcam_wall_error_loading, Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                // The catalog is replaced only after a successful parse.
                webcamCatalog.clear();
                webcamCatalog.addAll(parsed);
                updateStatusText();
                if (onReady != null) {
                    onReady.run();
                }
            });
        });
    }

    /**
     * Without a stored count the layout defaults to the largest option. All 32 slots are read
     * whatever the visible count, and title, subtitle and open URL may come back as empty strings.
     */
    private void loadSavedState() {
        visibleSlotCount = clampLayoutCount(safeGetIntPref(KEY_SLOT_COUNT, supportedLayoutOptions[supportedLayoutOptions.length - 1]));
        for (int index = 0; index < MAX_SLOT_COUNT; index++) {
            String title = safeGetStringPref(KEY_TITLE_PREFIX + index, "");
            String subtitle = safeGetStringPref(KEY_SUBTITLE_PREFIX + index, "");
            String thumb = safeGetStringPref(KEY_THUMB_PREFIX + index, "");
            String open = safeGetStringPref(KEY_OPEN_PREFIX + index, "");
            if (!TextUtils.isEmpty(thumb)) {
                slotEntries[index] = new WebcamEntry(title, subtitle, thumb, open);
            }
        }
    }

    /**
     * getString throws ClassCastException when the key holds another type. The raw value is then
     * converted with String.valueOf and written back as a string, so an int 5 becomes "5" and
     * later reads succeed.
     */
    private String safeGetStringPref(String key, String defaultValue) {
        try {
            String value = wallPrefs.getString(key, defaultValue);
            return value != null ? value : defaultValue;
        } catch (ClassCastException ex) {
            Object raw = wallPrefs.getAll().get(key);
            String normalized = raw != null ? String.valueOf(raw) : defaultValue;
            wallPrefs.edit().putString(key, normalized).apply();
            Log.w(TAG, "Coerced invalid String pref key=" + key);
            return normalized;
        }
    }

    /**
     * Recovers a mistyped value. Numbers are truncated through intValue (2.9f becomes 2), strings
     * are parsed ("8" becomes 8), and anything unparseable falls back to the default. The result
     * is stored back as an int.
     */
    private int safeGetIntPref(String key, int defaultValue) {
        try {
            return wallPrefs.getInt(key, defaultValue);
        } catch (ClassCastException ex) {
            Object raw = wallPrefs.getAll().get(key);
            int normalized = defaultValue;
            if (raw instanceof Number) {
                normalized = ((Number) raw).intValue();
            } else if (raw != null) {
                try {
                    normalized = Integer.parseInt(String.valueOf(raw));
                } catch (NumberFormatException ignored) {
                }
            }
            wallPrefs.edit().putInt(key, normalized).apply();
            Log.w(TAG, "Coerced invalid Int pref key=" + key);
            return normalized;
        }
    }

    /**
     * All four fields go into one editor, and apply() commits them to memory at once while writing
     * to disk in the background.
     */
    private void saveSlot(int slotIndex, WebcamEntry entry) {
        wallPrefs.edit()
                .putString(KEY_TITLE_PREFIX + slotIndex, entry.title)
                .putString(KEY_SUBTITLE_PREFIX + slotIndex, entry.subtitle)
                .putString(KEY_THUMB_PREFIX + slotIndex, entry.thumbUrl)
                .putString(KEY_OPEN_PREFIX + slotIndex, entry.openUrl)
                .apply();
    }

    /**
     * Stamps the current time and sends the image-refresh payload to every visible tile, which
     * onBindViewHolder handles with a full bind that reloads each thumbnail. Only the refresh
     * button passes forceToast.
     */
    private void refreshTiles(boolean forceToast) {
        binding.txtWebcamWallUpdated.setText(
                getString(R.string.station_display_updated_value, wallTimeFormat.format(new Date())));
        if (tileAdapter != null) {
            tileAdapter.notifyItemRangeChanged(0, tileAdapter.getItemCount(), PAYLOAD_IMAGE_REFRESH);
        }
        updateStatusText();
        if (forceToast) {
            Toast.makeText(this, R.string.update_data, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows loading while a download is in flight, an error when the catalog is empty, and
     * otherwise a plural text chosen by catalog size, formatted with that size and the layout
     * label.
     */
    private void updateStatusText() {
        if (catalogLoading) {
            binding.txtWebcamWallStatus.setText(R.string.webcam_wall_status_loading);
        } else if (webcamCatalog.isEmpty()) {
            binding.txtWebcamWallStatus.setText(R.string.webcam_wall_status_error);
        } else {
            binding.txtWebcamWallStatus.setText(
                    getResources().getQuantityString(
                            R.plurals.webcam_wall_status_ready_layout,
                            webcamCatalog.size(),
                            webcamCatalog.size(),
                            getLayoutLabel()));
        }
    }

    private String getLayoutLabel() {
        return getLayoutLabelFor(visibleSlotCount);
    }

    /**
     * Rounds to whole pixels; for example 8dp at density 2.75 gives 22 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
    /**
     * A smallest width of at least 600dp counts as a tablet. The value is read once in onCreate.
     */
    private boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Phones put up to 4 tiles in one row and otherwise use two rows, so 16 gives 2x8. Tablets use
     * one row up to 4 and 2x3 for 6; any other count gets 4 columns and ceil(count/4) rows, so 12
     * gives 3x4 and 32 gives 8x4.
     */
    private GridSpec getGridSpecForCount(int count) {
        if (!isTabletDevice) {
            if (count <= 4) return new GridSpec(1, count);
            if (count == 6) return new GridSpec(2, 3);
            if (count == 8) return new GridSpec(2, 4);
            if (count == 16) return new GridSpec(2, 8);
            return new GridSpec(2, Math.max(2, count / 2));
        }
        if (count <= 4) return new GridSpec(1, count);
        if (count == 6) return new GridSpec(2, 3);
        int rows = (int) Math.ceil(count / 4.0);
        return new GridSpec(rows, 4);
    }

    /**
     * On tablets the label is always rows x columns, for example "3x4". On phones a single row
     * shows the count ("4") and two rows show columns+columns, so 16 gives "8+8".
     */
    private String getLayoutLabelFor(int count) {
        GridSpec spec = getGridSpecForCount(count);
        if (isTabletDevice) {
            return spec.rows + "x" + spec.columns;
        }
        if (spec.rows == 1) return String.valueOf(count);
        if (spec.rows == 2) return spec.columns + "+" + spec.columns;
        return spec.rows + "x" + spec.columns;
    }

    /**
     * Each label pairs the count with its shape, for example "6 (3+3)" on a phone or "6 (2x3)" on
     * a tablet.
     */
    private CharSequence[] buildLayoutLabels(int[] values) {
        CharSequence[] labels = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i] + " (" + getLayoutLabelFor(values[i]) + ")";
        }
        return labels;
    }

    /**
     * Removes any pending tick first, so repeated calls leave exactly one tick queued.
     */
    private void scheduleNextRefresh() {
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, delayToNextMinuteTick());
    }

    /**
     * Worked example: at now = 125,000 ms the next boundary is 180,000, giving a 55,000 ms delay.
     * Near a boundary the one-second floor applies: at 179,500 the delay of 500 is raised to
     * 1,000, so the tick lands just after the minute.
     */
    private long delayToNextMinuteTick() {
        long now = System.currentTimeMillis();
        return Math.max(1_000L, ((now / REFRESH_MS) + 1L) * REFRESH_MS - now);
    }


    @Override
    protected void onResume() {
        // Refreshes immediately on return to the screen, then aligns the following ticks to minute
        // boundaries.
        super.onResume();
        applyImmersiveMode();
        refreshTiles(false);
        scheduleNextRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only the minute ticks; queued search filters and catalog polls stay on the
        // handler.
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable on the shared handler. shutdownNow
        // interrupts an in-flight download, and its UI callback is skipped by the isDestroyed
        // check.
        refreshHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Worked example: "Città di Enna!" is decomposed so the accent becomes a separate mark, which
     * is removed. Lowercasing gives "citta di enna!", the "!" becomes a space, and trimming leaves
     * "citta di enna". Null gives an empty string.
     */
    private static String normalizeForSearch(String input) {
        if (input == null) return "";
        String withoutDiacritics = Normalizer.normalize(input, Normalizer.Form.NFD);
        String lower = DIACRITICS_PATTERN.matcher(withoutDiacritics).replaceAll("").toLowerCase(Locale.ROOT);
        return NON_ALNUM_PATTERN.matcher(lower).replaceAll(" ").trim();
    }

    /**
     * Immutable snapshot of one webcam, built from the catalog or from stored preferences; from
     * returns null when the parser rejects the object.
     */
    private static final class WebcamEntry {
        final String title;
        final String subtitle;
        final String thumbUrl;
        final String openUrl;

        WebcamEntry(String title, String subtitle, String thumbUrl, String openUrl) {
            this.title = title;
            this.subtitle = subtitle;
            this.thumbUrl = thumbUrl;
            this.openUrl = openUrl;
        }

        static WebcamEntry from(JSONObject object) {
            WebcamPayloadParser.ParsedWebcam parsed = WebcamPayloadParser.parse(object);
            if (parsed == null) return null;
            return new WebcamEntry(parsed.title, parsed.subtitle, parsed.thumbUrl, parsed.openUrl);
        }

        /**
         * Falls back from title to subtitle to the fixed text "Webcam", so tiles and picker rows
         * always have a label.
         */
        String displayLabel() {
            if (!TextUtils.isEmpty(title)) return title;
            if (!TextUtils.isEmpty(subtitle)) return subtitle;
            return "Webcam";
        }
    }
    /**
     * Clamps both dimensions to at least 1, so the grid span and the height division in
     * recalculateTileHeight never see zero.
     */
    private static final class GridSpec {
        final int rows;
        final int columns;

        GridSpec(int rows, int columns) {
            this.rows = Math.max(1, rows);
            this.columns = Math.max(1, columns);
        }
    }

    /**
     * Precomputes the normalized search text once per catalog entry so each keystroke only runs
     * substring checks.
     */
    private static final class WebcamSearchItem {
        final WebcamEntry entry;
        private final String normalizedMerged;

        WebcamSearchItem(WebcamEntry entry) {
            this.entry = entry;
            // When the title is empty, displayLabel already returns the subtitle, so the subtitle
            // appears twice in the merged text.
            String merged = entry.displayLabel() + " " + (entry.subtitle == null ? "" : entry.subtitle);
            this.normalizedMerged = normalizeForSearch(merged);
        }

        String sortKey() {
            return entry.displayLabel();
        }

        /**
         * Every non-empty token must occur somewhere in the merged text, so "tan etna" matches
         * "catania etna". No tokens at all matches every item.
         */
        boolean matchesTokens(String[] tokens) {
            if (tokens == null || tokens.length == 0) return true;
            for (String token : tokens) {
                if (!TextUtils.isEmpty(token) && !normalizedMerged.contains(token)) {
                    return false;
                }
            }
            return true;
        }
    }
    /**
     * An inner class that reads slotEntries, visibleSlotCount and tileHeightPx straight from the
     * activity, so those fields are the adapter's data.
     */
    private final class WebcamTileAdapter extends RecyclerView.Adapter<WebcamTileAdapter.WebcamTileViewHolder> {

        @Override
        public WebcamTileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemWebcamWallTileBinding tileBinding = ItemWebcamWallTileBinding.inflate(
                    LayoutInflater.from(parent.getContext()),
                    parent,
                    false);
            return new WebcamTileViewHolder(tileBinding);
        }

        @Override
        public void onBindViewHolder(WebcamTileViewHolder holder, int position) {
            WebcamEntry entry = slotEntries[position];
            applyTileLayout(holder);

            // An empty slot shows the logo and the empty hint and hides the title.
            if (entry == null || TextUtils.isEmpty(entry.thumbUrl)) {
                holder.binding.txtWebcamWallEmpty.setVisibility(View.VISIBLE);
                holder.binding.txtWebcamWallTitle.setVisibility(View.GONE);
                holder.binding.imgWebcamWallTile.setImageResource(R.drawable.widget_logo);
            } else {
                holder.binding.txtWebcamWallEmpty.setVisibility(View.GONE);
                holder.binding.txtWebcamWallTitle.setVisibility(View.VISIBLE);
                holder.binding.txtWebcamWallTitle.setText(entry.displayLabel());

                // A copy of the image already on screen as the placeholder keeps the old frame
                // visible while the new one loads, instead of flashing the logo on every refresh.
                Drawable current = holder.binding.imgWebcamWallTile.getDrawable();
                Drawable placeholder = null;
                if (current instanceof BitmapDrawable) {
                    Bitmap frame = ((BitmapDrawable) current).getBitmap();
                    if (frame != null && !frame.isRecycled()) {
                        // The copy keeps the frame's bitmap config, or uses ARGB_8888 when it is
                        // unknown. If no copy can be made, the logo is used instead.
                        Bitmap copy = frame.copy(frame.getConfig() != null ? frame.getConfig() : Bitmap.Config.ARGB_8888, false);
                        if (copy != null) {
                            placeholder = new BitmapDrawable(getResources(), copy);
                        }
                    }
                }
                if (placeholder == null) {
                    placeholder = AppCompatResources.getDrawable(WebcamWallActivity.this, R.drawable.widget_logo);
                }

                // With disk and memory caching turned off, each bind requests the image anew. On a
                // load error the placeholder stays, which is either the previous frame or the
                // logo.
                Glide.with(WebcamWallActivity.this)
                        .load(WeatherSicilyRequestUtils.withTimestamp(entry.thumbUrl))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(holder.binding.imgWebcamWallTile);
            }
            // The position is captured at bind time, and the next full bind sets a new listener.
            holder.itemView.setOnClickListener(v -> onSlotClicked(position));
        }


        @Override
        public void onBindViewHolder(WebcamTileViewHolder holder, int position, List<Object> payloads) {
            if (!payloads.isEmpty()) {
                // Layout-only payloads just resize the tile without rebinding content
                boolean layoutOnly = true;
                for (Object payload : payloads) {
                    if (payload != PAYLOAD_LAYOUT_ONLY) {
                        layoutOnly = false;
                        break;
                    }
                }
                if (layoutOnly) {
                    applyTileLayout(holder);
                    return;
                }
            }
            // Full rebind for any other payload or if no payload
            super.onBindViewHolder(holder, position, payloads);
        }

        /**
         * Skips the work when the grid is not yet measured or the height is unchanged, which
         * avoids a relayout on every layout-only update.
         */
        private void applyTileLayout(WebcamTileViewHolder holder) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (tileHeightPx > 0 && params.height != tileHeightPx) {
                params.height = tileHeightPx;
                holder.itemView.setLayoutParams(params);
            }
        }

        @Override
        public int getItemCount() {
            // The item count follows visibleSlotCount directly, which is why applyLayoutCount must
            // announce inserts and removals whenever it changes that field.
            return visibleSlotCount;
        }

        final class WebcamTileViewHolder extends RecyclerView.ViewHolder {
            final ItemWebcamWallTileBinding binding;

            WebcamTileViewHolder(ItemWebcamWallTileBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }

    /**
     * Keeps the full source list and the currently shown filtered list. A tap reports the item
     * through the callback and then dismisses the attached dialog.
     */
    private static final class WebcamPickerAdapter extends RecyclerView.Adapter<WebcamPickerAdapter.WebcamPickerViewHolder> {

        interface OnItemSelectedListener {
            void onItemSelected(WebcamSearchItem item);
        }

        private final List<WebcamSearchItem> source;
        private final List<WebcamSearchItem> filtered;
        private final OnItemSelectedListener onItemSelected;
        /**
         * Set after the dialog is created; while it is null, taps do not dismiss anything.
         */
        private AlertDialog dialog;

        WebcamPickerAdapter(List<WebcamSearchItem> source, OnItemSelectedListener onItemSelected) {
            this.source = source;
            this.filtered = new ArrayList<>(source);
            this.onItemSelected = onItemSelected;
        }

        void setDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Builds the next list from source and diffs it against the current filtered list. Items
         * are the same webcam when thumbnail URL and label match; contents also compare the
         * subtitle.
         */
        void filter(String query) {
            String normalized = normalizeForSearch(query);
            // normalizeForSearch has already trimmed the text and collapsed separators, so "Monte
            // Etna" splits into ["monte", "etna"].
            String[] tokens = TextUtils.isEmpty(normalized) ? new String[0] : WHITESPACE_SPLIT_PATTERN.split(normalized);
            List<WebcamSearchItem> next = new ArrayList<>();
            if (TextUtils.isEmpty(normalized)) {
                // Show all items when query is empty
                next.addAll(source);
            } else {
                for (WebcamSearchItem item : source) {
                    if (item.matchesTokens(tokens)) {
                        next.add(item);
                    }
                }
            }
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return filtered.size();
                }

                @Override
                public int getNewListSize() {
                    return next.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    WebcamSearchItem oldItem = filtered.get(oldItemPosition);
                    WebcamSearchItem newItem = next.get(newItemPosition);
                    return TextUtils.equals(oldItem.entry.thumbUrl, newItem.entry.thumbUrl)
                            && TextUtils.equals(oldItem.entry.displayLabel(), newItem.entry.displayLabel());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    WebcamSearchItem oldItem = filtered.get(oldItemPosition);
                    WebcamSearchItem newItem = next.get(newItemPosition);
                    return TextUtils.equals(oldItem.entry.displayLabel(), newItem.entry.displayLabel())
                            && TextUtils.equals(oldItem.entry.subtitle, newItem.entry.subtitle)
                            && TextUtils.equals(oldItem.entry.thumbUrl, newItem.entry.thumbUrl);
                }
            });
            // filtered must hold the new list before dispatchUpdatesTo, because the binds it
            // triggers read positions from filtered.
            filtered.clear();
            filtered.addAll(next);
            diff.dispatchUpdatesTo(this);
        }

        @Override
        public WebcamPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemWebcamWallPickerBinding itemBinding = ItemWebcamWallPickerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new WebcamPickerViewHolder(itemBinding);
        }

        @Override
        public void onBindViewHolder(WebcamPickerViewHolder holder, int position) {
            WebcamSearchItem item = filtered.get(position);
            holder.binding.txtWebcamPickerTitle.setText(item.entry.displayLabel());

            if (TextUtils.isEmpty(item.entry.subtitle)) {
                holder.binding.txtWebcamPickerSubtitle.setVisibility(View.GONE);
            } else {
                holder.binding.txtWebcamPickerSubtitle.setVisibility(View.VISIBLE);
                holder.binding.txtWebcamPickerSubtitle.setText(item.entry.subtitle);
            }

            // Unlike the wall tiles, picker thumbnails allow Glide's automatic disk caching.
            Glide.with(holder.itemView.getContext())
                    .load(WeatherSicilyRequestUtils.withTimestamp(item.entry.thumbUrl))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.widget_logo)
                    .error(R.drawable.widget_logo)
                    .into(holder.binding.imgWebcamPickerThumb);

            holder.itemView.setOnClickListener(v -> {
                // The selection callback runs first, so the slot is saved before the dialog
                // closes.
                onItemSelected.onItemSelected(item);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return filtered.size();
        }

        static class WebcamPickerViewHolder extends RecyclerView.ViewHolder {
            final ItemWebcamWallPickerBinding binding;

            WebcamPickerViewHolder(ItemWebcamWallPickerBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
