/*
 * Runs startup work when the process is created. On the main thread it migrates stored
 * preferences, installs crash reporting and applies the theme mode. Then, on a single background
 * thread, it ensures GFS notifications are scheduled and initializes mobile ads. Each step is
 * wrapped so a failure is logged instead of stopping startup. Failures in the theme and background
 * steps are also recorded as handled exceptions.
 */
package lanrobex.weathersicily;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.prefs.ThemeModeManager;
import lanrobex.weathersicily.helper.notification.CrashReportManager;
import lanrobex.weathersicily.helper.notification.GfsModelNotificationScheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WeatherSicilyApplication extends Application {

    private static final String TAG = "WeatherSicilyApp";
    /**
     * A single thread runs the two background steps in order, scheduling first, off the main
     * thread. It is static, so it lasts for the whole process.
     */
    private static final ExecutorService APP_INIT_EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();

        enableDebugStrictMode();

        // Runs before crash reporting is installed, so its failures are only logged.
        migrateLegacyPreferences();

        try {
            // Installed ahead of the steps below, which report their failures through
            // recordHandledException.
            CrashReportManager.install(this);
        } catch (Throwable throwable) {
            Log.w(TAG, "CrashReportManager install failed", throwable);
        }

        try {
            // Applied in Application.onCreate, which runs before any activity is created.
            ThemeModeManager.applyThemeMode(this);
        } catch (Throwable throwable) {
            Log.w(TAG, "ThemeModeManager apply failed", throwable);
            CrashReportManager.recordHandledException(this, "WeatherSicilyApplication.ThemeModeManager", throwable);
        }

        // The closure uses getApplicationContext rather than this for the scheduler, the ads setup
        // and the failure reports.
        APP_INIT_EXECUTOR.execute(() -> {
            try {
                GfsModelNotificationScheduler.ensureScheduled(getApplicationContext());
            } catch (Throwable throwable) {
                Log.w(TAG, "GfsModelNotificationScheduler ensure failed", throwable);
                CrashReportManager.recordHandledException(getApplicationContext(), "WeatherSicilyApplication.GfsModelNotificationScheduler", throwable);
            }

            try {
                MobileAds.initialize(getApplicationContext());
            } catch (Throwable throwable) {
                Log.w(TAG, "MobileAds initialization failed", throwable);
                CrashReportManager.recordHandledException(getApplicationContext(), "WeatherSicilyApplication.MobileAds", throwable);
            }
        });
    }

    private void enableDebugStrictMode() {
        // StrictMode non attivo.
    }

    private void migrateLegacyPreferences() {
        try {
            new SharedPrefsManager(this).migrateLegacyValueTypesSync();
        } catch (Throwable throwable) {
            Log.w(TAG, "Legacy preference migration failed", throwable);
        }
    }
}
