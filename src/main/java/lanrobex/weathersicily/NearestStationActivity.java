/*
 * Shows the weather station closest to the device, refreshing its readings as new location fixes
 * or station lists arrive. The location-permission flow starts both a fused location subscription
 * and a background fetch of live stations; each source stores its result in a field and then calls
 * bindNearestFromCache, so the card is filled only once a location and a non-empty station list
 * are both present. Location updates run only between resume and pause, and station fetches run
 * one at a time on a single background thread with results applied on the main thread.
 */
package lanrobex.weathersicily;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.databinding.ActivityNearestStationBinding;
import lanrobex.weathersicily.helper.location.NearestStationUtils;
import lanrobex.weathersicily.helper.ui.ErrorMessageResolver;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.model.domain.LiveStationItem;
import lanrobex.weathersicily.repository.LiveStationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NearestStationActivity extends BaseDrawerActivity {

    /**
     * Requested update interval; the fastest accepted interval is half of it, so 30000 ms asks for
     * fixes about every 30 s but accepts them every 15 s.
     */
    private static final long LOCATION_INTERVAL_MS = 30_000L;
    private ActivityNearestStationBinding binding;
    private Resources res;

    /**
     * Each fetchLiveStations call runs on this single-thread executor, so fetches never overlap on
     * the network side.
     */
    private final LiveStationRepository repository = new LiveStationRepository();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Non-null exactly while updates are registered; startLocationUpdates uses it as its guard
     * against registering twice.
     */
    private LocationCallback locationCallback;

    /**
     * Last successfully loaded station list, replaced as a whole on each successful fetch and read
     * only on the main thread.
     */
    private final List<LiveStationItem> stations = new ArrayList<>();
    private Location lastLocation;
    /**
     * Station last shown on the card; both open buttons read it, so it stays valid after later
     * errors hide the card.
     */
    private LiveStationItem lastNearestStation;
    /**
     * Set before a fetch is queued and cleared on the main thread when it ends, so extra refresh
     * taps are ignored while one is in flight.
     */
    private boolean loadingStations;

    /**
     * The launcher is registered while the field is initialised, because the Activity Result API
     * requires registration before the activity is started.
     */
    private final ActivityResultLauncher<String> locationPermissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        // Checking the current permission as well covers a user who grants only
                        // approximate location: the fine-location request then reports false,
                        // while coarse access is enough to proceed.
                        if (isGranted || hasLocationPermission()) {
                            startLocationUpdates();
                            refreshStations(true);
                        } else {
                            showError(getString(R.string.nearest_station_permission_required));
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNearestStationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Everything that reads res waits for this callback, so setupUi and the first load run
        // only after resources are ready.
        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();
            ensurePermissionAndLoad();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers updates stopped in onPause; the callback guard makes this a no-op on the
        // first resume if onCreate already started them.
        if (hasLocationPermission()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onPause() {
        stopLocationUpdates();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopLocationUpdates();
        // shutdownNow interrupts a running fetch; its UI callback also checks isDestroyed before
        // touching views.
        executor.shutdownNow();
        super.onDestroy();
    }

    private void setupUi() {
        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.nearest_station_title)
        );

        binding.appBar.content.btnNearestRefresh.setOnClickListener(view -> {
            // Without permission the tap goes back through the permission flow, which then starts
            // updates and the fetch itself on success.
            if (!hasLocationPermission()) {
                ensurePermissionAndLoad();
                return;
            }
            refreshStations(true);
        });

        binding.appBar.content.btnNearestOpenDisplay.setOnClickListener(view -> {
            // An id of zero or below is treated as no usable station, so nothing is opened.
            if (lastNearestStation == null || lastNearestStation.getId() <= 0) {
                Toast.makeText(this, R.string.nearest_station_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(StationDisplayActivity.createIntent(
                    this,
                    lastNearestStation.getId(),
                    lastNearestStation.getName()
            ));
        });

        binding.appBar.content.btnNearestOpenDetails.setOnClickListener(view -> {
            if (lastNearestStation == null || lastNearestStation.getId() <= 0) {
                Toast.makeText(this, R.string.nearest_station_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(StationArchiveActivity.createIntent(
                    this,
                    lastNearestStation.getId(),
                    lastNearestStation.getName()
            ));
        });

        // The card stays hidden until bindNearestFromCache has both a location and stations.
        binding.appBar.content.cardNearestData.setVisibility(View.GONE);
        binding.appBar.content.progressNearest.setVisibility(View.GONE);
    }

    private void ensurePermissionAndLoad() {
        if (hasLocationPermission()) {
            startLocationUpdates();
            refreshStations(true);
            return;
        }
        locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Either fine or coarse permission counts, matching the approximate-location case handled by
     * the launcher.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startLocationUpdates() {
        if (!hasLocationPermission() || locationCallback != null) {
            return;
        }

        // Balanced power accuracy is enough to pick the nearest station without requesting
        // high-precision fixes.
        LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, LOCATION_INTERVAL_MS)
                .setMinUpdateIntervalMillis(LOCATION_INTERVAL_MS / 2)
                .build();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                Location location = locationResult.getLastLocation();
                if (location == null) {
                    return;
                }
                lastLocation = location;
                bindNearestFromCache();
            }
        };

        try {
            // Callbacks are delivered on the main looper, so lastLocation and the views are only
            // touched on the UI thread.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            // The cached last location gives an immediate result instead of waiting up to one
            // interval for the first update.
            fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    lastLocation = location;
                    bindNearestFromCache();
                }
            });
        } catch (SecurityException e) {
            showError(getString(R.string.nearest_station_permission_required));
        }
    }

    private void stopLocationUpdates() {
        if (locationCallback == null) {
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback);
        // Clearing the field lets the next startLocationUpdates register a fresh callback.
        locationCallback = null;
    }

    private void refreshStations(boolean showProgressBar) {
        if (loadingStations) {
            return;
        }
        loadingStations = true;
        if (showProgressBar) {
            binding.appBar.content.progressNearest.setVisibility(View.VISIBLE);
        }
        binding.appBar.content.txtNearestError.setVisibility(View.GONE);

        executor.execute(() -> {
            AppResult<List<LiveStationItem>> result = repository.fetchLiveStations();
            runOnUiThread(() -> {
                // After the activity is finishing, the result is dropped without touching the
                // binding.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                loadingStations = false;
                binding.appBar.content.progressNearest.setVisibility(View.GONE);

                // A failed, null or empty result shows an error but leaves the previous station
                // list in place.
                if (!result.isSuccess() || result.getData() == null || result.getData().isEmpty()) {
                    showError(ErrorMessageResolver.resolve(this, result.getError()));
                    return;
                }

                stations.clear();
                stations.addAll(result.getData());
                bindNearestFromCache();
            });
        });
    }

    /**
     * Called by both the location and station paths; whichever arrives first shows an error for
     * the missing half, and the later one replaces it with the card.
     */
    private void bindNearestFromCache() {
        if (lastLocation == null) {
            showError(getString(R.string.nearest_station_location_unavailable));
            return;
        }
        if (stations.isEmpty()) {
            showError(getString(R.string.nearest_station_not_available));
            return;
        }

        LiveStationItem nearest = NearestStationUtils.findNearest(stations,
                lastLocation.getLatitude(), lastLocation.getLongitude());
        if (nearest == null) {
            showError(getString(R.string.nearest_station_not_available));
            return;
        }
        // Stored before the distance is computed so the open buttons target the station now on
        // screen.
        lastNearestStation = nearest;

        double nearestLatitude = nearest.getLatitude() != null ? nearest.getLatitude() : 0d;
        double nearestLongitude = nearest.getLongitude() != null ? nearest.getLongitude() : 0d;
        double distanceKm = NearestStationUtils.distanceKm(
                lastLocation.getLatitude(),
                lastLocation.getLongitude(),
                nearestLatitude,
                nearestLongitude
        );

        binding.appBar.content.txtNearestStation.setText(nearest.getName());
        binding.appBar.content.txtNearestMeta.setText(getString(
                R.string.nearest_station_meta,
                safeText(nearest.getProvince(), "--"),
                nearest.getAltitude(),
                formatDistance(distanceKm)
        ));
        binding.appBar.content.txtNearestTemp.setText(formatTemp(nearest.getTemperature()));
        binding.appBar.content.txtNearestUpdated.setText(getString(
                R.string.nearest_station_updated,
                safeText(formatTime(nearest.getUpdatedAt()), "--:--")
        ));
        binding.appBar.content.txtNearestHumidity.setText(getString(
                R.string.nearest_station_humidity,
                formatPercent(nearest.getHumidity())
        ));
        binding.appBar.content.txtNearestPressure.setText(getString(
                R.string.nearest_station_pressure,
                formatPressure(nearest.getPressure())
        ));
        binding.appBar.content.txtNearestWind.setText(getString(
                R.string.nearest_station_wind,
                formatSpeed(nearest.getWind())
        ));
        binding.appBar.content.txtNearestGust.setText(getString(
                R.string.nearest_station_gust,
                formatSpeed(nearest.getGust())
        ));
        binding.appBar.content.txtNearestRain.setText(getString(
                R.string.nearest_station_rain_day,
                formatRain(nearest.getRainDay())
        ));
        binding.appBar.content.txtNearestDistance.setText(getString(
                R.string.nearest_station_distance,
                formatDistance(distanceKm)
        ));

        binding.appBar.content.cardNearestData.setVisibility(View.VISIBLE);
        binding.appBar.content.txtNearestError.setVisibility(View.GONE);
    }

    /**
     * Hiding the card means any failure also hides the previous reading; lastNearestStation is not
     * cleared.
     */
    private void showError(@NonNull String errorMessage) {
        binding.appBar.content.cardNearestData.setVisibility(View.GONE);
        binding.appBar.content.txtNearestError.setVisibility(View.VISIBLE);
        binding.appBar.content.txtNearestError.setText(errorMessage);
    }

    /**
     * Only positive values get a plus sign: 12.34 gives "+12.3°", 0 gives "0.0°", -2.5 gives
     * "-2.5°"; Locale.US keeps the decimal point.
     */
    private String formatTemp(Double value) {
        if (value == null) {
            return "--.-°";
        }
        if (value > 0) {
            return String.format(Locale.US, "+%.1f°", value);
        }
        return String.format(Locale.US, "%.1f°", value);
    }

    private String formatPercent(Integer value) {
        if (value == null) {
            return "--";
        }
        return value + "%";
    }

    private String formatPressure(Double value) {
        if (value == null) {
            return "----.- hPa";
        }
        return String.format(Locale.US, "%.1f hPa", value);
    }

    private String formatSpeed(Double value) {
        if (value == null) {
            return "--.- km/h";
        }
        return String.format(Locale.US, "%.1f km/h", value);
    }

    private String formatRain(Double value) {
        if (value == null) {
            return "--.- mm";
        }
        return String.format(Locale.US, "%.1f mm", value);
    }

    /**
     * Under 10 km one decimal is shown, otherwise none: 3.46 gives "3.5 km", 12.6 gives "13 km";
     * 9.96 is below 10 yet rounds to "10.0 km".
     */
    private String formatDistance(double distanceKm) {
        if (distanceKm < 10) {
            return String.format(Locale.US, "%.1f km", distanceKm);
        }
        return String.format(Locale.US, "%.0f km", distanceKm);
    }

    /**
     * An empty result lets safeText substitute "--:--"; non-empty strings shorter than 16
     * characters are returned trimmed and unchanged.
     */
    private String formatTime(String isoDateTime) {
        if (isoDateTime == null || isoDateTime.trim().isEmpty()) {
            return "";
        }
        String trimmed = isoDateTime.trim();
        // Extract the HH:mm part of a "yyyy-MM-dd HH:mm..." timestamp
        if (trimmed.length() >= 16) {
            return trimmed.substring(11, 16);
        }
        return trimmed;
    }

    /**
     * Blank or whitespace-only values fall back; others are returned trimmed.
     */
    private String safeText(String value, String fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return value.trim();
    }
}
