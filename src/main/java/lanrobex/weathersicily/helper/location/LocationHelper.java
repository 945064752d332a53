/*
 * Turns the device's last known position into a city name and reports it through a callback.
 * requestLocation returns early, after requesting permission, when neither fine nor coarse
 * location is granted. Otherwise it asks the fused provider for the cached fix and hands it to
 * handleLocation. handleLocation reverse-geocodes on a shared background thread and posts the
 * outcome back to the UI thread. Each path checks whether the activity is finishing or destroyed
 * before calling back, so a caller gets at most one of onCityLocated or onLocationError per
 * request, and none after teardown or on the permission path.
 */
package lanrobex.weathersicily.helper.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import lanrobex.weathersicily.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationHelper {

    /**
     * The geocoding path invokes both methods through runOnUiThread, and the success listener is
     * bound to the activity, so implementations can touch views directly.
     */
    public interface LocationCallback {
        void onCityLocated(String cityName);
        void onLocationError();
    }

    /**
     * One thread is shared by every request, so blocking getFromLocation calls stay off the main
     * thread and run one at a time in submission order.
     */
    private static final ExecutorService GEO_EXECUTOR =
            Executors.newSingleThreadExecutor();

    public static void requestLocation(Activity activity, Resources resources, LocationCallback callback) {
        // Location proceeds when either permission is granted; the request is made only when both
        // are missing.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The method returns without waiting for the user's answer, so the caller must call
            // requestLocation again after permission is granted, which the toast asks for.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            Toast.makeText(activity, resources.getString(R.string.gps_enable_retry), Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(activity, resources.getString(R.string.gps_location_progress), Toast.LENGTH_LONG).show();
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);

        // getLastLocation can deliver a null location when no fix is cached; that case becomes
        // onLocationError rather than a fresh location request.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(activity, location -> {
                    // Skips the callback once the activity is being torn down, because the
                    // callback may update UI that no longer exists.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (location != null) {
                        handleLocation(activity, location, callback);
                    } else {
                        callback.onLocationError();
                    }
                })
                .addOnFailureListener(e -> {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    callback.onLocationError();
                });
    }

    /**
     * Suppresses the deprecation warning for the synchronous getFromLocation overload, which is
     * acceptable here because it runs on GEO_EXECUTOR.
     */
    @SuppressWarnings("deprecation")
    private static void handleLocation(Activity activity, Location location, LocationCallback callback) {
        GEO_EXECUTOR.execute(() -> {
            try {
                // Without a geocoder backend, no city can be derived, so this reports an error
                // instead of attempting the lookup.
                if (!Geocoder.isPresent()) {
                    activity.runOnUiThread(() -> {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            callback.onLocationError();
                        }
                    });
                    return;
                }

                Geocoder geocoder = new Geocoder(activity.getApplicationContext(), Locale.getDefault());
                // Requests at most one address and reads only its locality.
                List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                // Stays null when the list is null or empty, or when the address has no locality,
                // and each of these ends in onLocationError.
                String city = null;
                if (addressList != null && !addressList.isEmpty()) {
                    city = addressList.get(0).getLocality();
                }

                // Copies city into a variable that is never reassigned so the UI-thread lambda can
                // capture it.
                String cityName = city;
                activity.runOnUiThread(() -> {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (cityName != null) {
                        callback.onCityLocated(cityName);
                    } else {
                        callback.onLocationError();
                    }
                });
            } catch (IOException | IllegalArgumentException e) {
                activity.runOnUiThread(() -> {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        callback.onLocationError();
                    }
                });
            }
        });
    }
}
