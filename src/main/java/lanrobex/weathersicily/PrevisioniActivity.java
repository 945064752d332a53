/*
 * Runs the main forecast screen. It loads the location list through a bootstrap view model,
 * falling back to a raw JSON copy cached in preferences. It then picks the current location from
 * the intent, stored preferences, GPS or a default, and asks the forecast view model for a payload
 * of tab JSON plus one JSON string per day. caricaLocationTabDati turns that payload into a
 * ViewPager2 of day fragments mirrored by a TabLayout, and opacity helpers keep forcing those
 * pages back to full alpha. The field idLocation is the shared current selection: the paths that
 * change it persist it under "idLocation", refresh the favorite icon and call aggiornaPrevisione.
 * Around this flow sit one-time prompts kept as preference flags: first-launch location choice,
 * notification permission, push topic onboarding and a review request.
 */
package lanrobex.weathersicily;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kongzue.dialogx.DialogX;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.LocationCoverImageResolver;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivityPrevisioniBinding;
import lanrobex.weathersicily.helper.location.LocationHelper;
import lanrobex.weathersicily.helper.notification.PushDeviceSyncManager;
import lanrobex.weathersicily.helper.ui.ErrorMessageResolver;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.helper.wear.WearLocationSyncHelper;
import lanrobex.weathersicily.model.LocationModel;
import lanrobex.weathersicily.repository.LocationRepository;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.viewmodel.PrevisioniBootstrapViewModel;
import lanrobex.weathersicily.viewmodel.PrevisioniViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrevisioniActivity extends BaseDrawerActivity {

    // view stuff
    private TextView localitaHigh;
    /**
     * Header views bound in onCreate; helpers that touch them null-check because some run before
     * binding, e.g. applyLocationOverrideFromIntent during onCreate.
     */
    private TextView localitaName;
    private ImageView favoriteLocationButton;
    private View locationCoverCard;
    private ImageView locationCoverImage;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabLayoutMediator tabLayoutMediator;
    private Resources res;
    private ActivityPrevisioniBinding binding;
    /**
     * Created in onCreate after the view model observers are registered; getSavedInt, getSavedLong
     * and updateFavoriteButtonState tolerate it being null.
     */
    SharedPrefsManager prefsManager;
    /**
     * Current location id; "-1" is the no-selection sentinel that isValidLocationId rejects, as it
     * also rejects any id absent from the loaded repository.
     */
    String idLocation = "-1";
    /**
     * City name looked up by caricaLocalita; while it stays "-1" the deep-link branch there is
     * skipped.
     */
    String locationDeepLink = "-1";
    /**
     * Holds the name-to-id map built from the location list JSON; it is empty until caricaLocalita
     * runs, so every id counts as invalid before then.
     */
    private final LocationRepository locationRepository = new LocationRepository();
    /**
     * Intent extra read by applyLocationOverrideFromIntent, both on creation and in onNewIntent.
     */
    public static final String EXTRA_OPEN_LOCATION_ID = "extra_open_location_id";
    public static final String EXTRA_OPEN_LOCATION_NAME = "extra_open_location_name";
    /**
     * Each topic name is both the push topic and the preference key that stores "1" or "0" for it.
     */
    private static final String TOPIC_NEWS = "News";
    private static final String TOPIC_FORECAST = "PrevisioniAutomatiche";
    private static final String TOPIC_WEATHER_ALERTS = "WeatherAlerts";
    private static final String TOPIC_FLOOD_ALERTS = "FloodAlerts";
    private static final String TOPIC_EARTHQUAKE = "Earthquake";
    /**
     * One-shot flags stored as "1" once handled and read with a default of "0".
     */
    private static final String KEY_PUSH_SYSTEMS_ONBOARDING_DONE = "push_systems_onboarding_done";
    private static final String KEY_FIRST_LAUNCH_LOCATION_PROMPT_DONE = "first_launch_location_prompt_done";
    /**
     * Integer gates: a prompt is skipped once its stored value is at least 123, and showing it
     * writes 123.
     */
    private static final String KEY_NOTIF_PROMPT_VERSION = "notif_prompt_version";
    private static final String KEY_NOTIF_SETTINGS_HINT_VERSION = "notif_settings_hint_version";
    /**
     * Review bookkeeping: launch counter, the launch number at which a prompt becomes eligible,
     * last prompt time in epoch ms, and a completed flag.
     */
    private static final String KEY_REVIEW_LAUNCH_COUNT = "review_launch_count";
    private static final String KEY_REVIEW_NEXT_LAUNCH = "review_next_launch";
    private static final String KEY_REVIEW_LAST_PROMPT_TS = "review_last_prompt_ts";
    private static final String KEY_REVIEW_COMPLETED = "review_completed";
    private static final int REVIEW_FIRST_LAUNCH_THRESHOLD = 8;
    /**
     * Five days in milliseconds: 5 × 24 × 60 × 60 × 1000 = 432,000,000.
     */
    private static final long REVIEW_COOLDOWN_MS = 5L * 24L * 60L * 60L * 1000L;
    /**
     * Delay after the last keystroke before the main location picker filters its list.
     */
    private static final long LOCATION_PICKER_SEARCH_DEBOUNCE_MS = 130L;
    /**
     * Delay before startup push topic sync runs, counted from when onCreate posts it.
     */
    private static final long STARTUP_DEFERRED_SYNC_DELAY_MS = 320L;
    /**
     * Preference key for the last successfully downloaded location list JSON, used when the
     * bootstrap load fails or the repository is empty.
     */
    private static final String LOCATION_LIST_CACHE_KEY = "locationListCache";
    /**
     * Kept in fields so onDestroy can remove them from the root view's queue if they have not run
     * yet.
     */
    private Runnable deferredStartupSyncRunnable;
    private Runnable deferredPushOnboardingRunnable;

    /**
     * Wraps the base context in the language stored in preferences and pins fontScale to 1.0, so
     * the system font-size setting does not scale this screen's text.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            Context localizedContext = Util.wrapContextWithLanguage(newBase, new SharedPrefsManager(newBase).getLanguage());
            Configuration configuration = new Configuration(localizedContext.getResources().getConfiguration());
            configuration.fontScale = 1.0f;
            super.attachBaseContext(localizedContext.createConfigurationContext(configuration));
        } catch (Throwable error) {
            Log.w("PrevisioniActivity", "attachBaseContext fallback applied", error);
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Language code read once in onCreate and passed with every forecast request.
     */
    String language;
    private PrevisioniViewModel forecastViewModel;

    /**
     * Shows a searchable dialog of all repository locations; picking one becomes the new current
     * location.
     */
    private void selectNewLocation() {
        List<LocationModel> locationList = createLocationList();
        // An empty list means the location list has not loaded yet, so the message shown is the
        // connection error rather than an empty dialog.
        if (locationList.isEmpty()) {
            Toast.makeText(this, res.getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // Inflated without a parent because the dialog supplies its own container through setView.
        View pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_location_picker, null);
        EditText searchField = pickerView.findViewById(R.id.edtLocationPickerSearch);
        RecyclerView recyclerView = pickerView.findViewById(R.id.recyclerLocationPicker);
        TextView emptyState = pickerView.findViewById(R.id.txtLocationPickerEmpty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LocationPickerAdapter adapter = new LocationPickerAdapter(locationList);
        recyclerView.setAdapter(adapter);

        // The dialog is built before the click listener is set so the listener's lambda can
        // dismiss it.
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(res.getString(R.string.common_list))
                .setView(pickerView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Picking an entry persists it, refreshes the favorite icon, requests its forecast and
        // syncs the push registration, in that order.
        adapter.setOnItemClickListener(location -> {
            idLocation = location.getId();
            prefsManager.setValue("idLocation", idLocation);
            updateFavoriteButtonState();
            aggiornaPrevisione();
            PushDeviceSyncManager.syncNow(this, "location_picker");
            dialog.dismiss();
        });

        searchField.addTextChangedListener(new TextWatcher() {
            // Holds the filter job queued by the last keystroke so the next keystroke can cancel
            // it.
            private Runnable pendingFilterRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: typing "abc" quickly queues three jobs, but each new key removes the
                // previous one, so only one filter for "abc" runs, 130 ms after the last key.
                if (pendingFilterRunnable != null) {
                    searchField.removeCallbacks(pendingFilterRunnable);
                }
                // The query is copied to a String now because the Editable keeps changing while
                // the job waits.
                String query = s != null ? s.toString() : "";
                pendingFilterRunnable = () -> {
                    adapter.filter(query);
                    emptyState.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                };
                searchField.postDelayed(pendingFilterRunnable, LOCATION_PICKER_SEARCH_DEBOUNCE_MS);
            }
        });

        dialog.show();
        // Set after show so the empty label matches the initial, unfiltered list.
        emptyState.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs from the resources callback in onCreate, because the toolbar title comes from res.
     */
    private void setupUi() {
        setupDrawerChrome(
                binding.appBarMain.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBarMain.contentMain.adViewForecastTop,
                res.getString(R.string.forecast));

        MotionHelper.animateContentEntrance(binding.appBarMain.contentMain.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen hook is installed before super.onCreate, as the AndroidX SplashScreen
        // library requires.
        SplashScreen.installSplashScreen(this)
                .setOnExitAnimationListener(splashScreenViewProvider -> {
                    // The icon rotates 180 degrees while growing to 1.08× over 280 ms, then
                    // settles back to 1× over 180 ms.
                    View iconView = splashScreenViewProvider.getIconView();
                    if (iconView != null) {
                        iconView.animate()
                                .rotationBy(180f)
                                .scaleX(1.08f)
                                .scaleY(1.08f)
                            .setDuration(280)
                            .withEndAction(() -> iconView.animate().scaleX(1f).scaleY(1f).setDuration(180).start())
                                .start();
                    }
                    // The whole splash view fades out over 430 ms after a 120 ms delay and is
                    // removed once the fade ends.
                    splashScreenViewProvider.getView()
                            .animate()
                            .alpha(0f)
                        .setDuration(430)
                            .setStartDelay(120)
                            .withEndAction(splashScreenViewProvider::remove)
                            .start();
                });

        super.onCreate(savedInstanceState);

        binding = ActivityPrevisioniBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        try {
            // A failed DialogX setup is only logged; the screen keeps working without it.
            DialogX.init(this);
        } catch (RuntimeException error) {
            Log.w("PrevisioniActivity", "DialogX initialization failed", error);
        }

        forecastViewModel = new ViewModelProvider(this).get(PrevisioniViewModel.class);
        // Only SUCCESS with data and ERROR states are acted on; any other state, such as loading,
        // leaves the current tabs in place.
        forecastViewModel.getForecastState().observe(this, state -> {
            if (state == null) {
                return;
            }
            if (state.getStatus() == UiState.Status.SUCCESS && state.getData() != null) {
                caricaLocationTabDati(state.getData().getTabsJson(), state.getData().getDaysJson());
            } else if (state.getStatus() == UiState.Status.ERROR) {
                Util.visualizza_messaggio(PrevisioniActivity.this, res.getString(R.string.error), res.getString(R.string.internet_connection_error), 0);
            }
        });

        prefsManager = new SharedPrefsManager(this);
        language = prefsManager.getLanguage();
        // The stored id is read first so that an id passed in the intent can override it on the
        // next line.
        idLocation = prefsManager.getIdLocation();
        // Passes false because the repository is still empty here; the forecast for the overriding
        // id is requested once the location list arrives in caricaLocalita.
        applyLocationOverrideFromIntent(getIntent(), false);
        // Counts this launch before onResume checks whether the review prompt is due.
        registerAppLaunchForReviewPrompt();
        maybePromptNotificationPermissionOnLaunch();

        // res is assigned inside this callback, and most dialogs and messages below read from it.
        UiHelper.setupResources(PrevisioniActivity.this, this, resources -> {
            res = resources;
            setupUi();
        });

        // Preparazione view
        localitaName = binding.appBarMain.contentMain.localitaName;
        localitaHigh = binding.appBarMain.contentMain.localitaHigh;
        favoriteLocationButton = binding.appBarMain.contentMain.btnFavoriteLocation;
        locationCoverImage = binding.appBarMain.contentMain.localitaCoverImage;
        locationCoverCard = binding.appBarMain.contentMain.localitaCoverCard;
        favoriteLocationButton.setOnClickListener(v -> toggleCurrentLocationFavorite());
        updateFavoriteButtonState();
        viewPager = binding.appBarMain.contentMain.viewPager;
        tabLayout = binding.appBarMain.contentMain.tabLayout;
        // Configures the pager and registers the opacity callback once, before any adapter is
        // attached.
        configureViewPagerForOpaquePages();

        deferredStartupSyncRunnable = () -> {
            // Guards against running after the activity has started finishing, since this job runs
            // 320 ms after being posted.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            applyPushTopicSubscriptionsFromPrefs();
            PushDeviceSyncManager.syncNow(PrevisioniActivity.this, "app_start");
        };
        binding.getRoot().postDelayed(deferredStartupSyncRunnable, STARTUP_DEFERRED_SYNC_DELAY_MS);

        PrevisioniBootstrapViewModel bootstrapViewModel = new ViewModelProvider(this).get(PrevisioniBootstrapViewModel.class);
        // A successful load caches the raw JSON before parsing it, so a later failed load can
        // reuse the last good list. On error the cached copy is used, and an error dialog appears
        // only when no cache exists.
        bootstrapViewModel.getUiState().observe(this, state -> {
            if (state == null || state.getStatus() == UiState.Status.LOADING) {
                return;
            }
            if (state.getStatus() == UiState.Status.SUCCESS && state.getData() != null) {
                prefsManager.setValue(LOCATION_LIST_CACHE_KEY, state.getData());
                caricaLocalita(state.getData());
            } else if (state.getStatus() == UiState.Status.ERROR) {
                String cachedLocationList = prefsManager.getValue(LOCATION_LIST_CACHE_KEY, "");
                if (!TextUtils.isEmpty(cachedLocationList)) {
                    caricaLocalita(cachedLocationList);
                } else {
                    Util.visualizza_messaggio(PrevisioniActivity.this, res.getString(R.string.error), ErrorMessageResolver.resolve(PrevisioniActivity.this, state.getError()), 0);
                }
            }
        });
        bootstrapViewModel.loadLocationList();

        // intent per apertura diretta di un articolo - youtube news
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : null;
        if (extras != null) {
            if (extras.containsKey("ARTICOLO")) {
                String value = extras.getString("ARTICOLO");
                if (!TextUtils.isEmpty(value)) {
                    Util.openWebsite(this, value);
                }
            }
            if (extras.containsKey("YOUTUBE")) {
                String value = extras.getString("YOUTUBE");
                if (!TextUtils.isEmpty(value)) {
                    Util.openWebsite(this, value);
                }
            }
        }

        // Posted rather than called so onboarding appears after the work already queued on the
        // main thread.
        deferredPushOnboardingRunnable = this::maybeShowPushSystemsOnboarding;
        binding.getRoot().post(deferredPushOnboardingRunnable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        applyLocationOverrideFromIntent(intent, true);
    }

    /**
     * Applies an id passed in EXTRA_OPEN_LOCATION_ID as the current location; when refresh is
     * requested it also reloads the visible forecast.
     */
    private void applyLocationOverrideFromIntent(Intent intent, boolean refreshAlreadyVisibleContent) {
        if (intent == null) {
            return;
        }

        String requestedLocationId = intent.getStringExtra(EXTRA_OPEN_LOCATION_ID);
        if (TextUtils.isEmpty(requestedLocationId)) {
            return;
        }

        // Trimmed so " 12 " becomes "12"; a whitespace-only or "-1" value leaves the selection
        // unchanged.
        String safeLocationId = requestedLocationId.trim();
        if (TextUtils.isEmpty(safeLocationId) || "-1".equals(safeLocationId)) {
            return;
        }

        // The id is stored without checking the repository; if it is not in the list,
        // caricaLocalita later replaces it with the default location.
        idLocation = safeLocationId;
        prefsManager.setValue("idLocation", safeLocationId);
        updateFavoriteButtonState();
        PushDeviceSyncManager.syncNow(this, "intent_location_override");

        if (!refreshAlreadyVisibleContent) {
            return;
        }

        // With no list loaded yet, reloading from the cache lets caricaLocalita validate the new
        // id and request its forecast; without a cache nothing is refreshed.
        if (locationRepository.getLocalitaMap().isEmpty()) {
            String cachedLocationList = prefsManager.getValue(LOCATION_LIST_CACHE_KEY, "");
            if (!TextUtils.isEmpty(cachedLocationList)) {
                caricaLocalita(cachedLocationList);
            }
            return;
        }

        if (isValidLocationId(idLocation)) {
            aggiornaPrevisione();
        }
    }

    /**
     * Asks once whether to locate the user; both answers set the flag, and the dialog cannot be
     * dismissed without answering.
     */
    private void maybePromptFirstLaunchLocationChoice() {
        boolean alreadyPrompted = "1".equals(prefsManager.getValue(KEY_FIRST_LAUNCH_LOCATION_PROMPT_DONE, "0"));
        if (alreadyPrompted) {
            return;
        }

        new MaterialAlertDialogBuilder(this)
                .setTitle(res.getString(R.string.first_launch_location_title))
                .setMessage(res.getString(R.string.first_launch_location_message))
                .setCancelable(false)
                .setPositiveButton(res.getString(R.string.yes), (dialog, which) -> {
                    prefsManager.setValue(KEY_FIRST_LAUNCH_LOCATION_PROMPT_DONE, "1");
                    // When fine location is already granted it goes straight to the provider
                    // check; otherwise the permission launcher's callback continues the flow.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        requestGpsForFirstLaunch();
                    } else {
                        firstLaunchLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                })
                .setNegativeButton(res.getString(R.string.no), (dialog, which) ->
                        prefsManager.setValue(KEY_FIRST_LAUNCH_LOCATION_PROMPT_DONE, "1"))
                .show();
    }

    /**
     * Reports true when either the GPS or the network provider is on; a provider whose check
     * throws SecurityException counts as off.
     */
    private boolean isAnyLocationProviderEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (SecurityException ignored) {
            // Ignore and continue with fallback providers.
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException ignored) {
            // Ignore and keep previous value.
        }

        return gpsEnabled || networkEnabled;
    }

    /**
     * Before locating, offers the system location settings if no provider is enabled; the user
     * must retry afterwards, as nothing resumes automatically.
     */
    private void requestGpsForFirstLaunch() {
        if (!isAnyLocationProviderEnabled()) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(res.getString(R.string.location_not_enabled))
                    .setMessage(res.getString(R.string.do_you_want_activate_it) + "?")
                    .setPositiveButton(res.getString(R.string.yes), (dialog, which) ->
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton(res.getString(R.string.no), (dialog, which) ->
                            Toast.makeText(getBaseContext(), res.getString(R.string.location_not_enabled_retry), Toast.LENGTH_LONG).show())
                    .show();
            return;
        }

        getGpsPosition();
    }

    /**
     * Both launchers are registered in field initializers, i.e. before the activity starts, which
     * the Activity Result API requires. A denied notification request falls through to the
     * one-time settings hint.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (!isGranted) {
                    maybeShowNotificationSettingsDialogIfNeeded();
                }
            });

    private final ActivityResultLauncher<String> firstLaunchLocationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                // Approximate location alone is enough, as for LocationHelper.
                if (isGranted || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestGpsForFirstLaunch();
                } else {
                    Toast.makeText(this, getString(R.string.gps_enable_retry), Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Binds a forecast payload: the first day's JSON fills the header, then one day fragment per
     * usable tab entry is added to a fresh pager adapter.
     */
    public void caricaLocationTabDati(String nuovoTabJson, String[] giorniJson) {
        try {
            // With no day data, the header and current tabs are left untouched.
            if (giorniJson == null || giorniJson.length == 0 || TextUtils.isEmpty(giorniJson[0])) {
                Log.w("PrevisioniActivity", "Nessun dato forecast disponibile per la localit\u00e0 selezionata");
                return;
            }

            // Reads "Nome" and "Altitudine" from the first day, defaulting to an empty name and
            // "--" altitude.
            JSONObject infoGiorno = new JSONObject(giorniJson[0]);
            // imposto nome e altitudine della localita
            String nomeLocalita = infoGiorno.optString("Nome", "");
            localitaName.setText(nomeLocalita);
            localitaHigh.setText(res.getString(R.string.high_value, infoGiorno.optString("Altitudine", "--")));
            updateLocationCoverImage(nomeLocalita);
            updateFavoriteButtonState();
            WearLocationSyncHelper.syncSelectedLocation(this, idLocation, nomeLocalita);

            // carico i tab, creo un fragment per ognuno
            JSONArray tabs = new JSONArray(nuovoTabJson);
            // Detaching the old adapter first drops the previous day fragments before new ones are
            // created.
            viewPager.setAdapter(null);
            PrevisioniTabsAdapter adapter = new PrevisioniTabsAdapter(this);

            // Only as many tabs as there are day strings: 7 tab entries with 5 days yields at most
            // 5 tabs.
            int tabCount = Math.min(tabs.length(), giorniJson.length);
            for (int i = 0; i < tabCount; i++) {
                JSONObject currentTab = tabs.optJSONObject(i);
                if (currentTab == null) {
                    continue;
                }

                // Entries that are null or lack "giorno" are skipped, but the fragment still gets
                // the original index i, so indices can have gaps; "label" defaults to the date
                // stamp.
                String dateStamp = currentTab.optString("giorno", "");
                if (dateStamp.isEmpty()) {
                    continue;
                }

                PrevisioniDayFragment fragment = PrevisioniDayFragment.newInstance(i, dateStamp, giorniJson[i]);
                adapter.addFragment(fragment, currentTab.optString("label", dateStamp));
            }

            // If every entry was skipped, the method returns with the pager left without an
            // adapter, since it was cleared above.
            if (adapter.getItemCount() == 0) {
                Log.w("PrevisioniActivity", "Nessuna tab valida disponibile dopo parsing");
                return;
            }

            viewPager.setAdapter(adapter);
            resetViewPagerRenderState();
            scheduleForecastOpacityRecovery();
            // The previous mediator is detached before a new one links the tab strip to the new
            // adapter.
            if (tabLayoutMediator != null) {
                tabLayoutMediator.detach();
            }
            tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position)
                    -> tab.setText(adapter.getPageTitle(position)));
            tabLayoutMediator.attach();
        } catch (JSONException ex) {
            Log.e("PrevisioniActivity", "Forecast payload parsing failed", ex);
        }
    }

    /**
     * Forces full opacity over the content root, the tab strip and the pager; skipped when the
     * binding does not exist yet.
     */
    private void forceForecastOpacity() {
        if (binding == null) {
            return;
        }
        forceFullOpacityRecursive(binding.appBarMain.contentMain.getRoot());
        forceFullOpacityRecursive(tabLayout);
        forceFullOpacityRecursive(viewPager);
    }

    /**
     * Re-applies full opacity to the visible pager pages on every scroll frame, page selection and
     * scroll-state change.
     */
    private final ViewPager2.OnPageChangeCallback opacityPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            forceCurrentPagerPagesOpaque();
        }

        @Override
        public void onPageSelected(int position) {
            forceCurrentPagerPagesOpaque();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            forceCurrentPagerPagesOpaque();
        }
    };

    /**
     * Ensures the callback is registered at most once and unregistered in onDestroy only if it was
     * registered.
     */
    private boolean opacityPageCallbackRegistered;

    private void configureViewPagerForOpaquePages() {
        if (viewPager == null) {
            return;
        }
        // Keeps one page on each side built, so neighbouring days already exist when swiped to.
        viewPager.setOffscreenPageLimit(1);
        // ViewPager2 hosts its pages in an internal RecyclerView as child 0; removing its item
        // animator avoids fade animations on page changes.
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            recyclerView.setItemAnimator(null);
            recyclerView.setAlpha(1f);
        }
        if (!opacityPageCallbackRegistered) {
            viewPager.registerOnPageChangeCallback(opacityPageCallback);
            opacityPageCallbackRegistered = true;
        }
        resetViewPagerRenderState();
    }

    /**
     * Walks the pages currently attached to the pager's internal RecyclerView and forces each
     * subtree to full opacity.
     */
    private void forceCurrentPagerPagesOpaque() {
        if (viewPager == null) {
            return;
        }
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View pagerPage = recyclerView.getChildAt(i);
                if (pagerPage != null) {
                    pagerPage.setAlpha(1f);
                    forceFullOpacityRecursive(pagerPage);
                }
            }
        }
    }

    /**
     * Cancels any running or pending view animation on the view and every descendant, sets alpha
     * to 1 and re-enables it.
     */
    private void forceFullOpacityRecursive(View view) {
        if (view == null) {
            return;
        }

        view.clearAnimation();
        view.animate().cancel();
        view.setAlpha(1f);
        view.setEnabled(true);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forceFullOpacityRecursive(group.getChildAt(i));
            }
        }
    }

    /**
     * Restores the pager and its internal RecyclerView to alpha 1, clears their animations and
     * item animator, then forces every attached page opaque.
     */
    private void resetViewPagerRenderState() {
        if (viewPager == null) {
            return;
        }

        viewPager.setAlpha(1f);
        viewPager.clearAnimation();
        View child = viewPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            recyclerView.setAlpha(1f);
            recyclerView.clearAnimation();
            recyclerView.setItemAnimator(null);

            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                forceFullOpacityRecursive(recyclerView.getChildAt(i));
            }
        }
    }

    /**
     * Queues the recovery steps right away and again at 120, 320 and 620 ms, so pages attached
     * after the current frame are also forced opaque.
     */
    private void scheduleForecastOpacityRecovery() {
        if (viewPager == null) {
            return;
        }
        viewPager.post(this::resetViewPagerRenderState);
        viewPager.post(this::forceForecastOpacity);
        viewPager.post(this::forceCurrentPagerPagesOpaque);
        viewPager.postDelayed(this::resetViewPagerRenderState, 120);
        viewPager.postDelayed(this::forceForecastOpacity, 320);
        viewPager.postDelayed(this::forceCurrentPagerPagesOpaque, 620);
    }

    /**
     * The favorites icon mirrors the current location; updateFavoriteButtonState calls
     * invalidateOptionsMenu, which makes this method run again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem favoritesMenuItem = menu.findItem(R.id.action_favorites);
        if (favoritesMenuItem != null) {
            favoritesMenuItem.setIcon(prefsManager.isFavoriteLocation(idLocation)
                    ? R.drawable.ic_favorite_filled_24
                    : R.drawable.ic_favorite_outline_24);
        }
        return true;
    }

    /**
     * Handles the notification permission once per install: below API 33 there is no runtime
     * permission, so only the settings hint can appear.
     */
    private void maybePromptNotificationPermissionOnLaunch() {
        boolean notificationGloballyDisabled = !NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (notificationGloballyDisabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            maybeShowNotificationSettingsDialogIfNeeded();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        // From API 33 the request is made only when not granted and the stored gate is below 123.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (getSavedInt(KEY_NOTIF_PROMPT_VERSION) >= 123) {
            return;
        }

        // The gate is saved before asking, so dismissing or denying never brings this prompt back
        // on later launches.
        saveInt(KEY_NOTIF_PROMPT_VERSION, 123);
        // When the system says a rationale is due, an explanation dialog comes first and the
        // request starts only on OK.
        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.notification)
                    .setMessage(R.string.notifications_permission_message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Offers the app's notification settings once, only while notifications are disabled for the
     * app, using its own gate separate from the permission prompt.
     */
    private void maybeShowNotificationSettingsDialogIfNeeded() {
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return;
        }

        if (getSavedInt(KEY_NOTIF_SETTINGS_HINT_VERSION) >= 123) {
            return;
        }

        saveInt(KEY_NOTIF_SETTINGS_HINT_VERSION, 123);
        new MaterialAlertDialogBuilder(this)
            .setTitle(R.string.notification)
            .setMessage(R.string.notifications_settings_message)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> openAppNotificationSettings())
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    /**
     * Shown until one of its three buttons is pressed; the dialog cannot be cancelled.
     */
    private void maybeShowPushSystemsOnboarding() {
        boolean alreadyConfigured = "1".equals(prefsManager.getValue(KEY_PUSH_SYSTEMS_ONBOARDING_DONE, "0"));
        if (alreadyConfigured) {
            return;
        }

        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.notifications_onboarding_title)
                .setMessage(R.string.notifications_onboarding_message)
                .setPositiveButton(R.string.notifications_onboarding_enable_recommended, (dialog, which) -> {
                    savePushTopicChoice(TOPIC_NEWS, true);
                    savePushTopicChoice(TOPIC_FORECAST, true);
                    savePushTopicChoice(TOPIC_WEATHER_ALERTS, true);
                    savePushTopicChoice(TOPIC_FLOOD_ALERTS, false);
                    savePushTopicChoice(TOPIC_EARTHQUAKE, true);
                    prefsManager.setValue(KEY_PUSH_SYSTEMS_ONBOARDING_DONE, "1");
                    PushDeviceSyncManager.syncNow(this, "onboarding_confirmed");
                })
                .setNeutralButton(R.string.notifications_onboarding_customize, (dialog, which) -> {
                    prefsManager.setValue(KEY_PUSH_SYSTEMS_ONBOARDING_DONE, "1");
                    startActivity(new Intent(this, SettingsActivity.class));
                })
                .setNegativeButton(R.string.notifications_onboarding_not_now, (dialog, which) -> {
                    savePushTopicChoice(TOPIC_NEWS, false);
                    savePushTopicChoice(TOPIC_FORECAST, false);
                    savePushTopicChoice(TOPIC_WEATHER_ALERTS, false);
                    savePushTopicChoice(TOPIC_FLOOD_ALERTS, false);
                    savePushTopicChoice(TOPIC_EARTHQUAKE, false);
                    prefsManager.setValue(KEY_PUSH_SYSTEMS_ONBOARDING_DONE, "1");
                    PushDeviceSyncManager.syncNow(this, "onboarding_skipped");
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Writes "1" or "0" under the topic name and subscribes or unsubscribes right away, without
     * waiting for the result.
     */
    private void savePushTopicChoice(String topicName, boolean enabled) {
        String value = enabled ? "1" : "0";
        prefsManager.setValue(topicName, value);
        if (enabled) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
        }
    }

    /**
     * Re-applies the stored topic choices on each start; with nothing stored, news, forecast and
     * weather alerts default on, flood alerts and earthquake off.
     */
    private void applyPushTopicSubscriptionsFromPrefs() {
        syncTopicFromPrefs(TOPIC_NEWS, "1");
        syncTopicFromPrefs(TOPIC_FORECAST, "1");
        syncTopicFromPrefs(TOPIC_WEATHER_ALERTS, "1");
        syncTopicFromPrefs(TOPIC_FLOOD_ALERTS, "0");
        syncTopicFromPrefs(TOPIC_EARTHQUAKE, "0");
    }

    private void syncTopicFromPrefs(String topicName, String defaultValue) {
        boolean enabled = "1".equals(prefsManager.getValue(topicName, defaultValue));
        if (enabled) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
        }
    }

    /**
     * On API 26 and above opens the app's notification settings screen; older versions get the app
     * details screen.
     */
    private void openAppNotificationSettings() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent appNotificationIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                appNotificationIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(appNotificationIntent);
            } else {
                Intent detailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                detailsIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(detailsIntent);
            }
        } catch (ActivityNotFoundException exception) {
            Log.w("PrevisioniActivity", "Unable to open app notification settings", exception);
            startActivity(new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
        }
    }

    /**
     * Both readers return 0 when prefsManager is still null, so callers treat that as never set.
     */
    private int getSavedInt(String key) {
        return prefsManager != null ? prefsManager.getIntValue(key, 0) : 0;
    }

    private long getSavedLong(String key) {
        return prefsManager != null ? prefsManager.getLongValue(key, 0L) : 0L;
    }

    /**
     * Numbers are stored as decimal strings through setValue and read back with getIntValue or
     * getLongValue.
     */
    private void saveInt(String key, int value) {
        prefsManager.setValue(key, String.valueOf(value));
    }

    private void saveLong(String key, long value) {
        prefsManager.setValue(key, String.valueOf(value));
    }

    /**
     * Increments the stored launch count and seeds the first eligible launch at 8 if none is
     * stored.
     */
    private void registerAppLaunchForReviewPrompt() {
        int launchCount = getSavedInt(KEY_REVIEW_LAUNCH_COUNT) + 1;
        saveInt(KEY_REVIEW_LAUNCH_COUNT, launchCount);
        if (getSavedInt(KEY_REVIEW_NEXT_LAUNCH) <= 0) {
            saveInt(KEY_REVIEW_NEXT_LAUNCH, REVIEW_FIRST_LAUNCH_THRESHOLD);
        }
    }

    /**
     * Limits the review check to the first onResume of each activity instance.
     */
    private boolean reviewPromptEvaluated;

    /**
     * Decides whether to ask for a review; it is evaluated at most once per activity instance.
     */
    private void maybeShowReviewPromptIfNeeded() {
        if (reviewPromptEvaluated || prefsManager == null) {
            return;
        }

        reviewPromptEvaluated = true;

        if ("1".equals(prefsManager.getValue(KEY_REVIEW_COMPLETED, "0"))) {
            return;
        }

        int currentLaunchCount = getSavedInt(KEY_REVIEW_LAUNCH_COUNT);
        // The eligible launch is never below 8, so a smaller stored value cannot make the prompt
        // appear earlier.
        int nextTriggerLaunch = Math.max(getSavedInt(KEY_REVIEW_NEXT_LAUNCH), REVIEW_FIRST_LAUNCH_THRESHOLD);
        if (currentLaunchCount < nextTriggerLaunch) {
            return;
        }

        long now = System.currentTimeMillis();
        long lastPromptAt = getSavedLong(KEY_REVIEW_LAST_PROMPT_TS);
        // After a prompt, the next one waits at least five days from that prompt's time.
        if (lastPromptAt > 0L && now - lastPromptAt < REVIEW_COOLDOWN_MS) {
            return;
        }

        // Il prompt compare solo in circa un terzo delle sessioni idonee,
        // altrimenti viene rimandato di due avvii.
        double showProbability = 0.32;
        // About 68% of eligible checks are skipped: e.g. at launch 8 a random value above 0.32
        // pushes eligibility to launch 10.
        if (Math.random() > showProbability) {
            int postponedLaunch = currentLaunchCount + 2;
            saveInt(KEY_REVIEW_NEXT_LAUNCH, postponedLaunch);
            return;
        }

        // "Later" defers by five launches: answered at launch 10, the next eligible launch is 15,
        // and the five-day cooldown also applies.
        final int postponedLaunch = currentLaunchCount + 5;
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.review_prompt_title)
                .setMessage(R.string.review_prompt_message)
                .setPositiveButton(R.string.review_prompt_cta, (dialog, which) -> {
                    // Accepting marks the review done for good before opening the store.
                    prefsManager.setValue(KEY_REVIEW_COMPLETED, "1");
                    saveLong(KEY_REVIEW_LAST_PROMPT_TS, now);
                    openStoreForReview();
                })
                .setNegativeButton(R.string.review_prompt_later, (dialog, which) -> {
                    saveLong(KEY_REVIEW_LAST_PROMPT_TS, now);
                    saveInt(KEY_REVIEW_NEXT_LAUNCH, postponedLaunch);
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Tries the store app's market URI first and falls back to the store's web page when no app
     * handles it.
     */
    private void openStoreForReview() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException appMarketException) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns a fresh copy of the repository's sorted list, so the picker's filtering cannot
     * change it.
     */
    private ArrayList<LocationModel> createLocationList() {
        return new ArrayList<>(locationRepository.getAllLocationsSorted());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search opens the picker, GPS runs the same provider check as
        // isAnyLocationProviderEnabled inline, and favorites opens the favorites picker.
        if (id == R.id.action_search_location) {
            selectNewLocation();
        } else if (id == R.id.action_search_gps) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                Toast.makeText(getBaseContext(), res.getString(R.string.location_not_enabled_retry), Toast.LENGTH_LONG).show();
                return super.onOptionsItemSelected(item);
            }

            boolean gpsEnabled = false;
            boolean networkEnabled = false;
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (SecurityException ignored) {
                // Ignore and continue with fallback providers.
            }
            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException ignored) {
                // Ignore and keep previous value.
            }

            // With no provider enabled it offers location settings instead of locating.
            if (!gpsEnabled && !networkEnabled) {
                AlertDialog.Builder alert = new MaterialAlertDialogBuilder(this);
                alert.setTitle(res.getString(R.string.location_not_enabled));
                alert.setMessage(res.getString(R.string.do_you_want_activate_it) + "?");
                alert.setPositiveButton(res.getString(R.string.yes),
                        (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        })
                        .setNegativeButton(res.getString(R.string.no), (dialog, which) -> {
                            Toast.makeText(getBaseContext(), res.getString(R.string.location_not_enabled_retry), Toast.LENGTH_LONG).show();
                        })
                        .create()
                        .show();
            } else {
                getGpsPosition();
            }
        } else if (id == R.id.action_favorites) {
            openFavoriteLocationsPicker();
        }
        // Every branch ends by returning the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the location list into the repository, rebuilds the id-to-name cache, then settles
     * idLocation and requests its forecast.
     */
    public void caricaLocalita(String listaLocalitaJson) {
        try {
            locationRepository.loadFromJson(listaLocalitaJson);
            rebuildLocationNameByIdCache();

            // Deep-link branch: uses the id for that city name, else the default, and persists it
            // only if valid.
            if (!locationDeepLink.equals("-1")) {
                String deepLinkLocationId = locationRepository.getIdFromCityName(locationDeepLink);
                if (isValidLocationId(deepLinkLocationId)) {
                    idLocation = deepLinkLocationId;
                } else {
                    idLocation = resolveSafeDefaultLocationId();
                }
                if (isValidLocationId(idLocation)) {
                    prefsManager.setValue("idLocation", idLocation);
                }
                updateFavoriteButtonState();
                aggiornaPrevisione();
            } else if (!isValidLocationId(idLocation)) {
                idLocation = resolveSafeDefaultLocationId();
                if (isValidLocationId(idLocation)) {
                    prefsManager.setValue("idLocation", idLocation);
                    updateFavoriteButtonState();
                    aggiornaPrevisione();
                    maybePromptFirstLaunchLocationChoice();
                    return;
                }
                // No usable location exists at all, so a non-cancelable notice leads straight to
                // the picker.
                if (!this.isFinishing() && !this.isDestroyed()) {
                    AlertDialog.Builder alert = new MaterialAlertDialogBuilder(this);
                    alert.setTitle(res.getString(R.string.notice));
                    alert.setMessage(res.getString(R.string.presentation));
                    alert.setCancelable(false);
                    alert.setPositiveButton(res.getString(R.string.ok),
                            (dialog, which) -> selectNewLocation());
                    alert.create().show();
                }
            } else {
                updateFavoriteButtonState();
                aggiornaPrevisione();
            }
            // Also reached after the notice dialog and the deep-link path; the prompt's own flag
            // keeps it to once per install.
            maybePromptFirstLaunchLocationChoice();
        } catch (JSONException | RuntimeException ex) {
            Toast.makeText(getApplicationContext(),
                    R.string.generic_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without a valid id it opens the picker on the UI thread; otherwise it starts a forecast load
     * whose result comes back through the observer to caricaLocationTabDati.
     */
    public void aggiornaPrevisione() {
        if (!isValidLocationId(idLocation)) {
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                selectNewLocation();
            });
            return;
        }

        forecastViewModel.loadForecast(idLocation, language);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow drops queued cover lookups and interrupts a running one; results that still
        // arrive are discarded by the isDestroyed check.
        coverImageExecutor.shutdownNow();
        if (binding != null) {
            if (deferredStartupSyncRunnable != null) {
                binding.getRoot().removeCallbacks(deferredStartupSyncRunnable);
            }
            if (deferredPushOnboardingRunnable != null) {
                binding.getRoot().removeCallbacks(deferredPushOnboardingRunnable);
            }
        }
        deferredStartupSyncRunnable = null;
        deferredPushOnboardingRunnable = null;
        // Unregisters the page callback only if it was registered.
        if (viewPager != null && opacityPageCallbackRegistered) {
            viewPager.unregisterOnPageChangeCallback(opacityPageCallback);
            opacityPageCallbackRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Richiede la posizione corrente e seleziona la localita corrispondente,
     * altrimenti quella di default.
     */
    public void getGpsPosition() {
        // Asks the location helper for the current city and makes the matching repository location
        // current, or the default when the city is not listed.
        LocationHelper.requestLocation(this, res, new LocationHelper.LocationCallback() {
            @Override
            public void onCityLocated(String cityName) {
                // Guards against callbacks arriving after the activity has finished.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                String locatedLocationId = locationRepository.getIdFromCityName(cityName);
                if (isValidLocationId(locatedLocationId)) {
                    idLocation = locatedLocationId;
                } else {
                    idLocation = resolveSafeDefaultLocationId();
                }
                if (isValidLocationId(idLocation)) {
                    prefsManager.setValue("idLocation", idLocation);
                }
                updateFavoriteButtonState();
                aggiornaPrevisione();
                PushDeviceSyncManager.syncNow(PrevisioniActivity.this, "gps_location_update");
            }

            @Override
            public void onLocationError() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Toast.makeText(getBaseContext(), res.getString(R.string.gps_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Toggles the current location in the stored favorites and shows a message naming it.
     */
    private void toggleCurrentLocationFavorite() {
        if (!isValidLocationId(idLocation)) {
            Toast.makeText(this, getString(R.string.forecast_no_favorites), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isFavorite = prefsManager.toggleFavoriteLocation(idLocation);
        // Prefers the name shown in the header, then the cached name for the id, and finally the
        // id itself.
        String locationName = localitaName != null ? localitaName.getText().toString() : "";
        if (TextUtils.isEmpty(locationName)) {
            locationName = getLocationNameFromId(idLocation);
        }
        String message = isFavorite
                ? getString(R.string.forecast_added_to_favorites, locationName)
                : getString(R.string.forecast_removed_from_favorites, locationName);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        updateFavoriteButtonState();
        PushDeviceSyncManager.syncNow(this, "favorite_toggle");
    }

    /**
     * Sets the header icon and its accessibility label from the favorite state, then asks the
     * toolbar menu to redraw.
     */
    private void updateFavoriteButtonState() {
        // The menu is still invalidated when the views or prefs are not bound yet, since onCreate
        // calls this before binding the header views.
        if (favoriteLocationButton == null || prefsManager == null) {
            invalidateOptionsMenu();
            return;
        }

        boolean isFavorite = prefsManager.isFavoriteLocation(idLocation);
        favoriteLocationButton.setImageResource(isFavorite
                ? R.drawable.ic_favorite_filled_24
                : R.drawable.ic_favorite_outline_24);
        favoriteLocationButton.setContentDescription(getString(isFavorite
                ? R.string.forecast_remove_favorite
                : R.string.forecast_add_favorite));
        invalidateOptionsMenu();
    }

    /**
     * Like selectNewLocation, but lists only favorites and filters on every keystroke without a
     * debounce.
     */
    private void openFavoriteLocationsPicker() {
        List<LocationModel> favoriteLocationList = createFavoriteLocationList();
        if (favoriteLocationList.isEmpty()) {
            Toast.makeText(this, getString(R.string.forecast_no_favorites), Toast.LENGTH_SHORT).show();
            return;
        }

        View pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_location_picker, null);
        EditText searchField = pickerView.findViewById(R.id.edtLocationPickerSearch);
        RecyclerView recyclerView = pickerView.findViewById(R.id.recyclerLocationPicker);
        TextView emptyState = pickerView.findViewById(R.id.txtLocationPickerEmpty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LocationPickerAdapter adapter = new LocationPickerAdapter(favoriteLocationList);
        recyclerView.setAdapter(adapter);

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.forecast_open_favorite_title)
                .setView(pickerView)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        adapter.setOnItemClickListener(location -> {
            // A favorite whose id is no longer valid is ignored and the dialog stays open.
            if (!isValidLocationId(location.getId())) {
                return;
            }
            idLocation = location.getId();
            prefsManager.setValue("idLocation", idLocation);
            updateFavoriteButtonState();
            aggiornaPrevisione();
            PushDeviceSyncManager.syncNow(this, "favorite_picker_open_location");
            dialog.dismiss();
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s != null ? s.toString() : "");
                emptyState.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        dialog.show();
        emptyState.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps only favorites that exist in the loaded repository, so stored ids missing from the
     * list are left out.
     */
    private ArrayList<LocationModel> createFavoriteLocationList() {
        Set<String> favoriteIds = prefsManager.getFavoriteLocationIds();
        if (favoriteIds.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<LocationModel> favorites = new ArrayList<>();
        for (LocationModel location : locationRepository.getAllLocationsSorted()) {
            if (favoriteIds.contains(location.getId())) {
                favorites.add(location);
            }
        }
        // Sorted case-insensitively by title; a null title sorts as the text "null".
        Collections.sort(favorites, (left, right) -> String.valueOf(left.getTitle())
                .compareToIgnoreCase(String.valueOf(right.getTitle())));
        return favorites;
    }

    /**
     * Returns "" for an empty id, the cached name when known, otherwise the id itself.
     */
    private String getLocationNameFromId(String locationId) {
        if (TextUtils.isEmpty(locationId)) {
            return "";
        }

        String cachedName = locationNameByIdCache.get(locationId);
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }

        return locationId;
    }

    /**
     * An id is valid only if it is non-empty, not "-1" and present among the repository map's
     * values, which requires a scan of the values.
     */
    private boolean isValidLocationId(String locationId) {
        return !TextUtils.isEmpty(locationId)
                && !"-1".equals(locationId)
                && locationRepository.getLocalitaMap().containsValue(locationId);
    }

    /**
     * Prefers the id for "Palermo", then the first valid id in the map's iteration order, and
     * finally "-1" when nothing qualifies.
     */
    private String resolveSafeDefaultLocationId() {
        String palermoLocationId = locationRepository.getIdFromCityName("Palermo");
        if (isValidLocationId(palermoLocationId)) {
            return palermoLocationId;
        }

        for (Map.Entry<String, String> entry : locationRepository.getLocalitaMap().entrySet()) {
            if (isValidLocationId(entry.getValue())) {
                return entry.getValue();
            }
        }

        return "-1";
    }

    /**
     * Inverse of the repository map: location id to display name.
     */
    private final Map<String, String> locationNameByIdCache = new HashMap<>();

    /**
     * Rebuilt after each list load; entries with an empty name or id are skipped.
     */
    private void rebuildLocationNameByIdCache() {
        locationNameByIdCache.clear();
        for (Map.Entry<String, String> entry : locationRepository.getLocalitaMap().entrySet()) {
            String locationName = entry.getKey();
            String locationId = entry.getValue();
            if (TextUtils.isEmpty(locationName) || TextUtils.isEmpty(locationId)) {
                continue;
            }
            // If two names share an id, the one visited last in the map's iteration order wins.
            locationNameByIdCache.put(locationId, locationName);
        }
    }

    @Override
    protected void onResume() {
        // Restores icon state and opacity each time the screen returns to the foreground, then
        // runs the once-per-instance review check.
        super.onResume();
        updateFavoriteButtonState();
        resetViewPagerRenderState();
        scheduleForecastOpacityRecovery();
        maybeShowReviewPromptIfNeeded();
    }

    /**
     * A single worker resolves cover URLs one at a time; both maps below are read and written only
     * on the main thread.
     */
    private final ExecutorService coverImageExecutor = Executors.newSingleThreadExecutor(); // Risolve in background gli URL delle immagini di copertina.
    private final Map<String, String> coverImageUrlCache = new HashMap<>(); // Cache nome localita -> URL copertina.
    /**
     * Name of the most recently requested cover; lookups for any other name are discarded when
     * they finish.
     */
    private String pendingCoverLocationName = "";

    /**
     * Shows a cover picture for the location name, from the in-memory cache when possible,
     * otherwise resolved in the background.
     */
    private void updateLocationCoverImage(String locationName) {
        if (locationCoverCard == null || locationCoverImage == null) {
            return;
        }

        String cleanedName = locationName == null ? "" : locationName.trim();
        pendingCoverLocationName = cleanedName;

        // An empty or null name hides the card.
        if (cleanedName.isEmpty()) {
            locationCoverCard.setVisibility(View.GONE);
            return;
        }

        String cachedUrl = coverImageUrlCache.get(cleanedName);
        if (!TextUtils.isEmpty(cachedUrl)) {
            bindLocationCover(cachedUrl);
            return;
        }

        // The lookup runs on the worker thread and its result is handled on the main thread.
        coverImageExecutor.execute(() -> {
            String resolvedUrl = LocationCoverImageResolver.resolveCoverUrl(cleanedName);
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Stale-result guard: if the user switched from A to B before A resolved, A's URL
                // is dropped here.
                if (!cleanedName.equals(pendingCoverLocationName)) {
                    return;
                }
                // An empty result hides the card and is not cached, so the same name is looked up
                // again next time.
                if (TextUtils.isEmpty(resolvedUrl)) {
                    locationCoverCard.setVisibility(View.GONE);
                    return;
                }

                coverImageUrlCache.put(cleanedName, resolvedUrl);
                bindLocationCover(resolvedUrl);
            });
        });
    }

    /**
     * Shows the card and loads the URL with Glide, using the widget logo as both placeholder and
     * error image.
     */
    private void bindLocationCover(String coverUrl) {
        if (locationCoverCard == null || locationCoverImage == null) {
            return;
        }

        locationCoverCard.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.widget_logo)
                .error(R.drawable.widget_logo)
                .into(locationCoverImage);
    }

    /**
     * Picker list adapter that keeps the full list and a filtered view, and animates filter
     * changes with DiffUtil.
     */
    private static final class LocationPickerAdapter extends RecyclerView.Adapter<LocationPickerAdapter.LocationViewHolder> {
        interface OnItemClickListener {
            void onItemClick(LocationModel location);
        }

        private final List<LocationModel> allItems;
        private final List<LocationModel> filteredItems;
        private OnItemClickListener onItemClickListener;

        /**
         * Both lists are copies, so filtering never changes the caller's list.
         */
        LocationPickerAdapter(List<LocationModel> items) {
            this.allItems = new ArrayList<>(items);
            this.filteredItems = new ArrayList<>(items);
        }

        void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Matches a trimmed, lower-cased query as a substring of each lower-cased title; an empty
         * query restores the full list.
         */
        void filter(String query) {
            String normalizedQuery = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
            // A snapshot of the previous visible list is kept for the diff, because filteredItems
            // is cleared and refilled in place.
            List<LocationModel> oldItems = new ArrayList<>(filteredItems);
            filteredItems.clear();

            if (normalizedQuery.isEmpty()) {
                filteredItems.addAll(allItems);
            } else {
                for (LocationModel item : allItems) {
                    String title = item.getTitle() == null ? "" : item.getTitle();
                    if (title.toLowerCase(Locale.ROOT).contains(normalizedQuery)) {
                        filteredItems.add(item);
                    }
                }
            }

            // Rows count as the same item when their ids match and as unchanged when their titles
            // match.
            DiffUtil.Callback callback = new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return filteredItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    LocationModel oldItem = oldItems.get(oldItemPosition);
                    LocationModel newItem = filteredItems.get(newItemPosition);
                    String oldId = oldItem.getId();
                    String newId = newItem.getId();
                    // A null id never matches, so such rows are removed and re-inserted rather
                    // than kept.
                    return oldId != null && oldId.equals(newId);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    LocationModel oldItem = oldItems.get(oldItemPosition);
                    LocationModel newItem = filteredItems.get(newItemPosition);
                    String oldTitle = oldItem.getTitle() == null ? "" : oldItem.getTitle();
                    String newTitle = newItem.getTitle() == null ? "" : newItem.getTitle();
                    return oldTitle.equals(newTitle);
                }
            };

            // Calculated on the calling thread and applied as fine-grained insert and remove
            // notifications.
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(this);
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_location_picker, parent, false);
            return new LocationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position) {
            // The click listener is re-set on each bind so it refers to the location now shown in
            // the recycled row.
            LocationModel location = filteredItems.get(position);
            holder.title.setText(location.getTitle());
            holder.subtitle.setText(holder.itemView.getContext().getString(R.string.tap_to_select));
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(location);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filteredItems.size();
        }

        /**
         * Caches the title and subtitle views of one picker row.
         */
        static final class LocationViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView subtitle;

            LocationViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.txtLocationPickerTitle);
                subtitle = itemView.findViewById(R.id.txtLocationPickerSubtitle);
            }
        }
    }
}
