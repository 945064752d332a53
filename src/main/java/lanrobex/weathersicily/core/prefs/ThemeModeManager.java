/*
 * Stores the chosen theme mode under one preferences key and applies it through AppCompatDelegate.
 * Any unknown or missing value is read as light. Light, dark and system each map to a night-mode
 * constant. Sun mode hands control to SunThemeScheduler, which setThemeMode cancels whenever
 * another mode is chosen. Each method builds its own SharedPrefsManager, so this class holds no
 * state.
 */
package lanrobex.weathersicily.core.prefs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import lanrobex.weathersicily.helper.theme.SunThemeScheduler;

public final class ThemeModeManager {

    public static final String KEY_THEME_MODE = "ui_theme_mode";

    public static final String MODE_LIGHT = "light";
    public static final String MODE_DARK = "dark";
    public static final String MODE_SYSTEM = "system";
    public static final String MODE_SUN = "sun";

    private ThemeModeManager() {
    }

    /**
     * Re-applies the saved mode. The delegate is only updated when its mode differs, which avoids
     * needless activity recreation, and exceptions from setDefaultNightMode are swallowed.
     */
    public static void applyThemeMode(@NonNull Context context) {
        SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        String mode = prefsManager.getValue(KEY_THEME_MODE, MODE_LIGHT);
        if (MODE_SUN.equals(sanitize(mode))) {
            SunThemeScheduler.ensureScheduledAndApply(context);
            return;
        }
        int nightMode = toNightMode(mode);
        if (AppCompatDelegate.getDefaultNightMode() != nightMode) {
            try {
                AppCompatDelegate.setDefaultNightMode(nightMode);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Saving happens before applying and uses commit, so the write is finished before
     * setDefaultNightMode can recreate activities. For example, choosing "dark" while in sun mode
     * saves "dark", cancels the scheduler and sets MODE_NIGHT_YES.
     */
    public static void setThemeMode(@NonNull Context context, @NonNull String mode) {
        SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        String sanitizedMode = sanitize(mode);
        String currentMode = sanitize(prefsManager.getValue(KEY_THEME_MODE, MODE_LIGHT));
        int nightMode = toNightMode(sanitizedMode);

        // Persist synchronously, only when the mode changes.
        if (!sanitizedMode.equals(currentMode)) {
            prefsManager.setValueSync(KEY_THEME_MODE, sanitizedMode);
        }

        if (MODE_SUN.equals(sanitizedMode)) {
            SunThemeScheduler.ensureScheduledAndApply(context);
            return;
        }

        SunThemeScheduler.cancel(context);
        if (AppCompatDelegate.getDefaultNightMode() != nightMode) {
            try {
                AppCompatDelegate.setDefaultNightMode(nightMode);
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static boolean isDarkModeEnabled(@NonNull Context context) {
        SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        String mode = prefsManager.getValue(KEY_THEME_MODE, MODE_LIGHT);
        return MODE_DARK.equals(sanitize(mode));
    }

    public static boolean isSystemModeEnabled(@NonNull Context context) {
        SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        String mode = prefsManager.getValue(KEY_THEME_MODE, MODE_LIGHT);
        return MODE_SYSTEM.equals(sanitize(mode));
    }

    public static boolean isSunModeEnabled(@NonNull Context context) {
        SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        String mode = prefsManager.getValue(KEY_THEME_MODE, MODE_LIGHT);
        return MODE_SUN.equals(sanitize(mode));
    }

    /**
     * Matching is case-sensitive, so "Dark" is not recognised and gives MODE_NIGHT_NO, the same as
     * light, sun and unknown values.
     */
    public static int toNightMode(@Nullable String mode) {
        String sanitizedMode = sanitize(mode);
        if (MODE_DARK.equals(sanitizedMode)) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }
        if (MODE_SYSTEM.equals(sanitizedMode)) {
            return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        if (MODE_SUN.equals(sanitizedMode)) {
            // Sun mode is driven by SunThemeScheduler; default to light here.
            return AppCompatDelegate.MODE_NIGHT_NO;
        }
        return AppCompatDelegate.MODE_NIGHT_NO;
    }

    @NonNull
    private static String sanitize(@Nullable String mode) {
        if (MODE_SYSTEM.equals(mode)) {
            return MODE_SYSTEM;
        }
        if (MODE_SUN.equals(mode)) {
            return MODE_SUN;
        }
        if (MODE_DARK.equals(mode)) {
            return MODE_DARK;
        }
        return MODE_LIGHT;
    }
}
