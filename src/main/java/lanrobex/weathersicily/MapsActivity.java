/*
 * Shows forecast map images for a chosen weather model and forecast hour. The user moves through
 * hours with back and next buttons, a seek bar or a timed autoplay, and picks the model from a
 * spinner and the map type from a model-specific options menu. All of these change the shared
 * fields (model code, map code, region suffix and the hour range), and each then calls reloadData.
 * reloadData builds the image URL, adds an hourly cache slot, loads the image and preloads the
 * next few hours. Setup runs only once UiHelper.setupResources returns the resources that res
 * holds.
 */
package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import lanrobex.weathersicily.core.util.ForecastMapper;
import lanrobex.weathersicily.core.util.LoadImage;
import lanrobex.weathersicily.core.util.ShareImage;
import lanrobex.weathersicily.databinding.ActivityMapsBinding;
import lanrobex.weathersicily.helper.notification.GfsModelNotificationScheduler;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.model.WeatherModelConfig;

import java.util.ArrayList;

public class MapsActivity extends BaseDrawerActivity {

    /**
     * Number of later frames fetched in the background after each load, so the next button and
     * autoplay usually find the image already cached.
     */
    private static final int PRELOAD_AHEAD_STEPS = 3;
    // One cache slot per hour, so images are refetched at most hourly
    private final long activitySessionCacheSlot = System.currentTimeMillis() / 3_600_000L;

    private Resources res;
    private ActivityMapsBinding binding;

    /**
     * Model code used as the switch key in onCreateOptionsMenu and buildImageUrlForHour; a value
     * matching no case there builds no menu and no URL.
     */
    private String selected_model = "GFS_EU";
    /**
     * Map code put into the image URL; numeric codes from the menu land here, while non-numeric
     * ones go to nation_name.
     */
    private String selected_value = "0";
    private String nation_name = "";
    /**
     * Hour range: current_value moves from start_value to end_value in step_value increments; the
     * defaults 6..384 by 6 give seek positions 0..63.
     */
    private int step_value = 6;
    private int start_value = 6;
    private int end_value = 384;
    private int current_value = 6;
    private String currentMapInfoText = "";
    private TextView nextGfsNotificationText;
    /**
     * Last URL handed to the image loader, including the slot parameter; the share action sends
     * this one.
     */
    String imageUri = "";

    private boolean autoplay = false;
    /**
     * Delay in milliseconds between autoplay frames, and before the first one.
     */
    public int speedMap = 1250;

    /**
     * Bound to the main looper so the runnable can touch views directly.
     */
    private final Handler autoplayHandler = new Handler(Looper.getMainLooper());
    /**
     * Advances one step per tick and reposts itself. With end 384 and step 6, a tick at 378 loads
     * 384 and reposts; the next tick reaches 390, clamps back to 384 and stops.
     */
    private final Runnable autoplayRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick can still arrive after autoplay was switched off or while the activity is
            // going away, so it does nothing then.
            if (!autoplay || isFinishing() || isDestroyed()) {
                return;
            }

            current_value += step_value;
            if (current_value > end_value) {
                // The last frame stays the current one and the button offers play again.
                current_value = end_value;
                binding.appBar.content.playButton.setImageResource(R.drawable.outline_play_arrow_white_48);
                stopAutoplay();
                Toast.makeText(MapsActivity.this.getApplicationContext(), res.getString(R.string.pause), Toast.LENGTH_SHORT).show();
                return;
            }

            reloadData();
            // setProgress also fires onProgressChanged, which recomputes the same hour from the
            // progress because current_value stays on the step grid.
            binding.appBar.content.seekBar.setProgress(hourToSeekProgress(current_value));
            autoplayHandler.postDelayed(this, speedMap);
        }
    };

    /**
     * Maps an hour to a seek index, e.g. start 6, step 6, hour 48 gives 7; hours below start clamp
     * to 0 and off-grid hours truncate.
     */
    private int hourToSeekProgress(int hour) {
        return Math.max(0, (hour - start_value) / step_value);
    }

    private void setupUi() {
        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.weather_model)
        );
        binding.appBar.fabInfoMaps.setOnClickListener(v -> showMapInfoDialog());

        MotionHelper.animateStaggered(
                binding.appBar.content.spinnerSelectModel,
                binding.appBar.content.seekBar,
                binding.appBar.content.modelImage
        );
    }

    private void setupControls() {
        // Number of steps between first and last hour, e.g. (384 - 6) / 6 = 63.
        int maxProgress = (end_value - start_value) / step_value;
        binding.appBar.content.seekBar.setMax(maxProgress);
        binding.appBar.content.seekBar.setProgress(hourToSeekProgress(current_value));

        binding.appBar.content.backButton.setOnClickListener(v -> {
            // A manual step first stops autoplay, so the timer cannot move the frame right after
            // the user chose one.
            pauseAutoplayWithFeedback();
            // Exact equality works because current_value only ever holds start_value plus a whole
            // number of steps.
            if (current_value == start_value) {
                return;
            }
            current_value -= step_value;
            binding.appBar.content.seekBar.setProgress(hourToSeekProgress(current_value));
            reloadData();
        });

        binding.appBar.content.nextButton.setOnClickListener(v -> {
            pauseAutoplayWithFeedback();
            if (current_value == end_value) {
                return;
            }
            current_value += step_value;
            binding.appBar.content.seekBar.setProgress(hourToSeekProgress(current_value));
            reloadData();
        });

        binding.appBar.content.playButton.setOnClickListener(v -> {
            if (!autoplay) {
                binding.appBar.content.playButton.setImageResource(R.drawable.outline_pause_white_48);
                Toast.makeText(MapsActivity.this.getApplicationContext(), res.getString(R.string.play), Toast.LENGTH_SHORT).show();
                startAutoplay();
            } else {
                binding.appBar.content.playButton.setImageResource(R.drawable.outline_play_arrow_white_48);
                Toast.makeText(MapsActivity.this.getApplicationContext(), res.getString(R.string.pause), Toast.LENGTH_SHORT).show();
                stopAutoplay();
            }
        });

        binding.appBar.content.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the hour is updated while dragging. The image loads when the thumb is
                // released, so intermediate positions are never fetched.
                current_value = start_value + (progress * step_value);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                reloadData();
            }
        });

        // List order gives the spinner position passed to WeatherModelConfig.fromSpinnerPosition,
        // so reordering it changes which config each label picks.
        ArrayList<String> models = new ArrayList<>();
        models.add(res.getString(R.string.gfs_europe_label));
        models.add(res.getString(R.string.gfs_italy_label));
        models.add(res.getString(R.string.ecmwf_label));
        models.add(res.getString(R.string.ecmwf_aifs_label));
        models.add(res.getString(R.string.ukmo_europe_label));
        models.add(res.getString(R.string.ukmo_italy_label));
        models.add(res.getString(R.string.gem_label));
        models.add(res.getString(R.string.jma_label));

        ArrayAdapter<String> modelAdapter = new ArrayAdapter<>(
                this, R.layout.spinner_language_style, models);
        modelAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);

        binding.appBar.content.spinnerSelectModel.setAdapter(modelAdapter);
        binding.appBar.content.spinnerSelectModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Kept so the menu is rebuilt only when the model code actually changes.
                String previousModel = selected_model;
                WeatherModelConfig config = WeatherModelConfig.fromSpinnerPosition(position, res);
                if (config == null) {
                    return;
                }

                selected_model = config.modelCode;
                nation_name = config.nation;
                start_value = config.start;
                end_value = config.end;
                step_value = config.step;
                // A new model always restarts at its first hour. Its map resets to the code
                // ForecastMapper returns for the R.id.press_geop_500hpa item.
                current_value = start_value;
                selected_value = ForecastMapper.getCartaCode(selected_model, R.id.press_geop_500hpa);
                currentMapInfoText = res.getString(config.copyright);

                int maxProgress = (end_value - start_value) / step_value;
                binding.appBar.content.seekBar.setMax(maxProgress);
                // Progress 0 matches current_value = start_value, so the listener recomputes the
                // same hour.
                binding.appBar.content.seekBar.setProgress(0);

                if (!selected_model.equals(previousModel)) {
                    // The menu contents depend on selected_model, so it must be rebuilt through
                    // onCreateOptionsMenu.
                    invalidateOptionsMenu();
                }
                reloadData();
                updateGfsNotificationHint();
                binding.drawerLayout.closeDrawer(GravityCompat.START);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMapsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        nextGfsNotificationText = binding.appBar.content.textNextGfsNotification;

        // Controls and the first load are set up only inside this callback, because they and the
        // autoplay toasts read res.
        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();
            setupControls();
            reloadData();
        });
    }

    private void startAutoplay() {
        autoplay = true;
        // Clearing any queued tick first prevents two runnables from running at once, which would
        // advance two steps per interval.
        autoplayHandler.removeCallbacks(autoplayRunnable);
        autoplayHandler.postDelayed(autoplayRunnable, speedMap);
    }

    private void stopAutoplay() {
        autoplay = false;
        autoplayHandler.removeCallbacks(autoplayRunnable);
    }

    private void pauseAutoplayWithFeedback() {
        // Not playing means no toast and no icon change, so back, next and share stay silent.
        if (!autoplay) {
            return;
        }
        stopAutoplay();
        binding.appBar.content.playButton.setImageResource(R.drawable.outline_play_arrow_white_48);
        Toast.makeText(getApplicationContext(), getString(R.string.pause), Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // Each model has its own menu of map items; an unknown code inflates nothing, and the icon
        // update below then finds no item.
        switch (selected_model) {
            case "GFS_EU":
                inflater.inflate(R.menu.gfs_menu, menu);
                break;
            case "GFS_IT":
                inflater.inflate(R.menu.gfs025_menu, menu);
                break;
            case "ECMWF":
                inflater.inflate(R.menu.ecmwf_menu, menu);
                break;
            case "ECMWF_AIFS":
                inflater.inflate(R.menu.ecmwf_aifs_menu, menu);
                break;
            case "UKMO_EU":
                inflater.inflate(R.menu.ukmo_eu_menu, menu);
                break;
            case "UKMO_IT":
                inflater.inflate(R.menu.ukmo_it_menu, menu);
                break;
            case "GEM":
                inflater.inflate(R.menu.gem_menu, menu);
                break;
            case "JMA":
                inflater.inflate(R.menu.jma_menu, menu);
                break;
        }
        updateGfsNotificationIcon(menu);
        updateGfsNotificationHint();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.share_image) {
            // Autoplay is paused so imageUri stays on the frame being shared.
            pauseAutoplayWithFeedback();
            new ShareImage(this).shareFromUrl(imageUri);
            return true;
        }

        if (id == R.id.action_notify_gfs_model) {
            // Reads the stored flag for this model and writes the inverse; the icon, toast and
            // hint then reflect the new state.
            boolean enabled = GfsModelNotificationScheduler.isEnabledForModel(this, selected_model);
            GfsModelNotificationScheduler.setEnabledForModel(this, selected_model, !enabled);
            item.setIcon(ContextCompat.getDrawable(
                    this,
                    !enabled
                            ? R.drawable.notification_enable
                            : R.drawable.notification_disable
            ));
            Toast.makeText(
                    this,
                    !enabled
                            ? getString(R.string.model_auto_notify_enabled)
                            : getString(R.string.model_auto_notify_disabled),
                    Toast.LENGTH_SHORT
            ).show();
            updateGfsNotificationHint();
            return true;
        }

        // Other items are mapped by ForecastMapper: null or "-1" changes nothing, all-digit codes
        // replace the map code, anything else replaces the region suffix. reloadData runs for
        // every item that reaches this point.
        String code = ForecastMapper.getCartaCode(selected_model, id);
        if (code != null && !code.equals("-1")) {
            if (code.matches("\\d+")) {
                selected_value = code;
            } else {
                nation_name = code;
            }
        }
        reloadData();

        return super.onOptionsItemSelected(item);
    }

    private void updateGfsNotificationIcon(Menu menu) {
        if (menu == null) {
            return;
        }
        MenuItem item = menu.findItem(R.id.action_notify_gfs_model);
        if (item == null) {
            return;
        }
        boolean enabled = GfsModelNotificationScheduler.isEnabledForModel(this, selected_model);
        item.setIcon(ContextCompat.getDrawable(
                this,
                enabled
                        ? R.drawable.notification_enable
                        : R.drawable.notification_disable
        ));
    }

    /**
     * Hidden for models the scheduler does not support; when enabled it lists the next three
     * trigger times joined by " • ".
     */
    private void updateGfsNotificationHint() {
        if (nextGfsNotificationText == null) {
            return;
        }
        boolean modelSupported = GfsModelNotificationScheduler.supportsModel(selected_model);
        if (!modelSupported) {
            nextGfsNotificationText.setVisibility(View.GONE);
            return;
        }
        nextGfsNotificationText.setVisibility(View.VISIBLE);
        if (GfsModelNotificationScheduler.isEnabledForModel(this, selected_model)) {
            nextGfsNotificationText.setText(
                    getString(
                            R.string.model_auto_notify_next_enabled,
                            GfsModelNotificationScheduler.getUpcomingTriggerLabelTextForModel(selected_model, 3, " • ")
                    )
            );
        } else {
            nextGfsNotificationText.setText(getString(R.string.model_auto_notify_next_disabled));
        }
    }

    /**
     * One URL template per model, with the forecast hour and map code in the file name; GFS_IT and
     * both ECMWF variants also insert nation_name. An unknown model gives "", which callers treat
     * as nothing to load.
     */
    private String buildImageUrlForHour(int forecastHour) {
        switch (selected_model) {
            case "GFS_EU":
                return "https://modeles16.meteociel.fr/modeles/gfs/run/gfs-" + selected_value + "-" + forecastHour + ".png";
            case "GFS_IT":
                return "https://modeles2.meteociel.fr/modeles_gfs/run/" + forecastHour + "-" + selected_value + nation_name + ".GIF";
            case "ECMWF":
                return "https://modeles3.meteociel.fr/modeles/ecmwf/run/ecmwf" + nation_name + "-" + selected_value + "-" + forecastHour + ".png";
            case "ECMWF_AIFS":
                return "https://modeles3.meteociel.fr/modeles/ecmwfaifsv1/run/ecmwf" + nation_name + "-" + selected_value + "-" + forecastHour + ".png";
            case "UKMO_EU":
                return "https://www.meteociel.fr/ukmo/run/UW" + forecastHour + "-" + selected_value + ".GIF";
            case "UKMO_IT":
                return "https://modeles14.meteociel.fr/modeles/ukmo/run/ukmohd_it1-" + selected_value + "-" + forecastHour + "-0.png";
            case "GEM":
                return "https://modeles16.meteociel.fr/modeles/gem/run/gem-" + selected_value + "-" + forecastHour + ".png";
            case "JMA":
                return "https://www.meteociel.fr/modeles/jma/run/J" + forecastHour + "-" + selected_value + ".GIF";
            default:
                return "";
        }
    }

    /**
     * The slot query parameter changes the URL, and with it the cache key, once per hour. For
     * example ".../gfs-0-6.png" with slot 7 becomes ".../gfs-0-6.png?slot=7", and a URL that
     * already has "?" gets "&slot=7". Null or empty input gives "".
     */
    private String appendCacheSlot(String baseUrl, long cacheSlot) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return "";
        }
        return baseUrl + (baseUrl.contains("?") ? '&' : '?') + "slot=" + cacheSlot;
    }

    private void preloadUpcomingFrames(long cacheSlot) {
        // With current 372, step 6 and end 384, this preloads 378 and 384, then stops.
        for (int i = 1; i <= PRELOAD_AHEAD_STEPS; i++) {
            int nextValue = current_value + (i * step_value);
            if (nextValue > end_value) {
                break;
            }
            String url = buildImageUrlForHour(nextValue);
            if (url.isEmpty()) {
                continue;
            }
            // The same URL and slot that reloadData will later build, so the later load can hit
            // this cached copy.
            Glide.with(this)
                    .load(appendCacheSlot(url, cacheSlot))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .preload();
        }
    }

    public void reloadData() {
        String url = buildImageUrlForHour(current_value);
        if (url.isEmpty()) {
            return;
        }
        imageUri = appendCacheSlot(url, activitySessionCacheSlot);

        // A new loader per call, given the image view, the value text view and the hour being
        // shown.
        LoadImage imageLoader = new LoadImage(binding.appBar.content.modelImage, binding.appBar.content.textValue, current_value);
        imageLoader.loadFromUrl(this, imageUri);
        preloadUpcomingFrames(activitySessionCacheSlot);
    }

    private void showMapInfoDialog() {
        String sourceInfo = currentMapInfoText;
        // currentMapInfoText is empty until a model is selected, so the generic source text is
        // shown instead.
        if (sourceInfo == null || sourceInfo.trim().isEmpty()) {
            sourceInfo = getString(R.string.meteociel_property);
        }
        String message = sourceInfo + "\n\n" + getString(R.string.maps_zoom_hint);

        new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.maps_info_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen; within the same hour the slot is unchanged, so
        // cached images are reused.
        reloadData();
    }

    @Override
    protected void onDestroy() {
        stopAutoplay();
        super.onDestroy();
        // After stopAutoplay, any other message still posted to this handler is dropped as well.
        autoplayHandler.removeCallbacksAndMessages(null);
    }

}
