package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.kongzue.dialogx.DialogX;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.result.AppError;
import lanrobex.weathersicily.core.util.NetworkFallbackUtils;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivitySatBinding;
import lanrobex.weathersicily.helper.anim.SatAnimator;
import lanrobex.weathersicily.helper.ui.ErrorMessageResolver;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.helper.ui.SafeWaitDialog;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.model.SatConfig;
import lanrobex.weathersicily.network.NetworkResultMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Animates the frames of the satellite picked in the spinner. The frame list comes from the
 * backend and SatAnimator cycles through it; the controls are toolbar menu items.
 */
public class SatActivity extends BaseDrawerActivity {

    /**
     * The satCode is appended directly, so each URL must end with "sat=". Same hosts and order as
     * the news feed: the www host first, the bare host as backup.
     */
    private static final String[] SAT_FRAMES_URLS = new String[] {
            "https://www.meteo-service.example/Services/API/getSatFrames.php?sat=",
            "https://meteo-service.example/Services/API/getSatFrames.php?sat="
    };
    // Ultimo satellite scelto, salvato come satCode
    private static final String KEY_SAT_CODE = "satCode";
    private static final String STATE_FRAME_INDEX = "satFrameIndex";
    private static final String STATE_PAUSED = "satPaused";

    // Non esiste un menu xml per il satellite: i controlli sono aggiunti in onCreateOptionsMenu
    private static final int MENU_PREVIOUS = Menu.FIRST;
    private static final int MENU_PLAY_PAUSE = Menu.FIRST + 1;
    private static final int MENU_NEXT = Menu.FIRST + 2;
    private static final int MENU_SPEED = Menu.FIRST + 3;

    /**
     * Frame delays in ms, in the order of SPEED_LABELS. 3000 is SatAnimator's own default.
     */
    private static final int[] SPEEDS_MS = {1500, 3000, 5000};
    private static final int[] SPEED_LABELS = {
            R.string.wslam_speed_fast, R.string.wslam_speed_normal, R.string.wslam_speed_slow
    };

    private ActivitySatBinding binding;
    private Resources res;
    private SharedPrefsManager prefsManager;
    private SatAnimator animator;
    private int speedIndex = 1;

    private final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bumped for each frame list request. Only the latest may start an animator, so a slow answer
     * for a previous satellite is dropped.
     */
    private int framesRequestVersion = 0;

    /**
     * Frame and pause state to put back once the frames are reloaded after a recreation; -1 when
     * there is nothing to restore.
     */
    private int restoreFrameIndex = -1;
    private boolean restorePaused;
    private boolean resumed;

    private boolean isUiAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prefsManager = new SharedPrefsManager(this);

        DialogX.init(this);

        if (savedInstanceState != null) {
            restoreFrameIndex = savedInstanceState.getInt(STATE_FRAME_INDEX, -1);
            restorePaused = savedInstanceState.getBoolean(STATE_PAUSED, false);
        }

        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();
            setupSatSpinner();
        });
    }

    private void setupUi() {
        setupDrawerChrome(binding.appBar.toolbar, binding.drawerLayout, binding.navView,
                binding.appBar.content.adView, res.getString(R.string.satellite));
        binding.appBar.fabInfoSat.setOnClickListener(v -> showInfoDialog());
        setStatus(res.getString(R.string.sat_frame_status_initial));

        MotionHelper.animateStaggered(
                binding.appBar.content.spinnerSelectModel,
                binding.appBar.content.photoView
        );
    }

    /**
     * The labels must follow SatConfig's order 0..5.
     */
    private void setupSatSpinner() {
        List<String> satellites = new ArrayList<>();
        satellites.add(res.getString(R.string.sat_italy_ir_hd));
        satellites.add(res.getString(R.string.sat_italy_visible_day_hd));
        satellites.add(res.getString(R.string.sat_italy_sandwich_hd));
        satellites.add(res.getString(R.string.sat_europe));
        satellites.add(res.getString(R.string.sat_europe_day));
        satellites.add(res.getString(R.string.sat_europe_airmass));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, satellites);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);
        binding.appBar.content.spinnerSelectModel.setAdapter(adapter);

        binding.appBar.content.spinnerSelectModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SatConfig config = SatConfig.fromSpinnerPosition(position, res);
                prefsManager.setValue(KEY_SAT_CODE, config.satCode);
                loadFrames(config.satCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no-op
            }
        });

        // Set after the listener, so the restored choice (or the first entry) starts the first
        // load. An unknown or missing code gives position 0.
        binding.appBar.content.spinnerSelectModel.setSelection(
                SatConfig.toSpinnerPosition(prefsManager.getValue(KEY_SAT_CODE, "")), false);
    }

    /**
     * Stops the running animation and fetches the frame list off the main thread. The answer is
     * {"baseUrl": "...", "frames": ["name.jpg", ...]}; a frame URL is baseUrl + name.
     */
    private void loadFrames(String satCode) {
        final int requestId = ++framesRequestVersion;
        stopAnimator();
        // The previous satellite's frame (and any of its loads still running) goes with it.
        Glide.with(getApplicationContext()).clear(binding.appBar.content.photoView);
        setStatus(res.getString(R.string.sat_cache_status_initial));
        if (isUiAlive()) {
            SafeWaitDialog.show(this, getString(R.string.update_data));
        }

        networkExecutor.execute(() -> {
            String baseUrl = null;
            String[] frames = null;
            AppError error = null;
            try {
                String[] urls = new String[SAT_FRAMES_URLS.length];
                for (int i = 0; i < urls.length; i++) {
                    urls[i] = SAT_FRAMES_URLS[i] + satCode;
                }
                JSONObject json = new JSONObject(NetworkFallbackUtils.downloadWithFallback(urls));
                baseUrl = json.getString("baseUrl");
                JSONArray names = json.getJSONArray("frames");
                frames = new String[names.length()];
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = names.getString(i);
                }
            } catch (IOException | JSONException e) {
                error = NetworkResultMapper.mapException(e);
            }

            final String finalBaseUrl = baseUrl;
            final String[] finalFrames = frames;
            final AppError finalError = error;
            mainHandler.post(() -> {
                if (!isUiAlive() || requestId != framesRequestVersion) {
                    return;
                }
                SafeWaitDialog.dismiss(this);
                // "--/--" until a first frame, if any, replaces it
                setStatus(res.getString(R.string.sat_frame_status_initial));
                if (finalError != null) {
                    // code 0: the screen stays open so another satellite can be picked
                    Util.visualizza_messaggio(this, res.getString(R.string.error),
                            ErrorMessageResolver.resolve(this, finalError), 0);
                    return;
                }
                startAnimator(finalBaseUrl, finalFrames);
            });
        });
    }

    private void startAnimator(String baseUrl, String[] frames) {
        animator = new SatAnimator(this, binding.appBar.content.photoView, frames, baseUrl,
                (index, total) -> setStatus(res.getString(R.string.sat_frame_status, index + 1, total)));
        animator.setSpeed(SPEEDS_MS[speedIndex]);
        Toast.makeText(getApplicationContext(), res.getQuantityString(R.plurals.sat_cache_ready_quantity,
                animator.getFrameCount(), animator.getFrameCount()), Toast.LENGTH_SHORT).show();
        animator.start();

        // Dopo una ricreazione (es. rotazione) riprende dal fotogramma che era visibile
        if (restoreFrameIndex >= 0) {
            animator.seekTo(restoreFrameIndex, restorePaused);
            restoreFrameIndex = -1;
        }
        // Arrivato dopo onPause: onResume la farà ripartire
        if (!resumed) {
            animator.stop();
        }
        invalidateOptionsMenu();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.stop();
            animator = null;
            invalidateOptionsMenu();
        }
    }

    /**
     * The status goes in the toolbar subtitle: "Immagine 3/12" while animating, the loading text
     * while the list is fetched, "--/--" when there are no frames.
     */
    private void setStatus(String text) {
        binding.appBar.toolbar.setSubtitle(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addControl(menu, MENU_PREVIOUS, R.string.maps_prev_step, R.drawable.ic_sat_previous_24,
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        addControl(menu, MENU_PLAY_PAUSE, R.string.pause, R.drawable.ic_sat_pause_24,
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        addControl(menu, MENU_NEXT, R.string.maps_next_step, R.drawable.ic_sat_next_24,
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        addControl(menu, MENU_SPEED, R.string.speed_text, R.drawable.ic_sat_speed_24,
                MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    private void addControl(Menu menu, int itemId, int titleRes, int iconRes, int showAsAction) {
        menu.add(Menu.NONE, itemId, itemId, res.getString(titleRes))
                .setIcon(iconRes)
                .setShowAsAction(showAsAction);
    }

    /**
     * The play item shows the action a tap would do: pause while running, play while paused.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean hasFrames = animator != null && animator.getFrameCount() > 0;
        boolean paused = animator == null || animator.isPaused();
        MenuItem playPause = menu.findItem(MENU_PLAY_PAUSE);
        if (playPause != null) {
            playPause.setTitle(res.getString(paused ? R.string.play : R.string.pause));
            playPause.setIcon(paused ? R.drawable.ic_sat_play_24 : R.drawable.ic_sat_pause_24);
            playPause.setEnabled(hasFrames);
            menu.findItem(MENU_PREVIOUS).setEnabled(hasFrames);
            menu.findItem(MENU_NEXT).setEnabled(hasFrames);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == MENU_SPEED) {
            showSpeedDialog();
            return true;
        }
        // Without an animator (frames still loading or failed) the controls do nothing.
        if (animator == null || itemId < MENU_PREVIOUS || itemId > MENU_NEXT) {
            return super.onOptionsItemSelected(item);
        }

        if (itemId == MENU_PREVIOUS) {
            animator.previous();
        } else if (itemId == MENU_NEXT) {
            animator.next();
        } else if (animator.isPaused()) {
            // start() riprende dal fotogramma corrente, anche dopo uno stop in onPause
            animator.start();
        } else {
            animator.setPaused(true);
        }
        invalidateOptionsMenu();
        return true;
    }

    private void showSpeedDialog() {
        String[] labels = new String[SPEED_LABELS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = res.getString(SPEED_LABELS[i]);
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle(res.getString(R.string.speed_text))
                .setSingleChoiceItems(labels, speedIndex, (dialog, which) -> {
                    speedIndex = which;
                    if (animator != null) {
                        animator.setSpeed(SPEEDS_MS[which]);
                    }
                    dialog.dismiss();
                })
                .show();
    }

    private void showInfoDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(res.getString(R.string.satellite))
                .setMessage(res.getString(R.string.note_zoom_sat_radar))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (animator != null) {
            outState.putInt(STATE_FRAME_INDEX, animator.getCurrentIndex());
            outState.putBoolean(STATE_PAUSED, animator.isPaused());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Riprende l'animazione fermata in onPause, solo se non era in pausa
        if (animator != null && !animator.isPaused()) {
            animator.start();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        if (animator != null) {
            animator.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super so no frame is posted to a destroyed window.
        if (animator != null) {
            animator.stop();
        }
        mainHandler.removeCallbacksAndMessages(null);
        networkExecutor.shutdownNow();
        SafeWaitDialog.dismiss(this);
        super.onDestroy();
    }
}
