package lanrobex.weathersicily.helper.theme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.prefs.ThemeModeManager;
import lanrobex.weathersicily.receiver.AppScheduleRestoreReceiver;

import java.util.Calendar;

/**
 * Manages light/dark app theme switching based on sunrise/sunset times.
 *
 * <p>Defaults are 07:00 (sunrise) and 19:00 (sunset) until
 * {@link #updateSunTimes(Context, String, String)} stores other times.</p>
 */
public final class SunThemeScheduler {

    public static final String KEY_SUNRISE = "sun_mode_sunrise_hhmm";
    public static final String KEY_SUNSET  = "sun_mode_sunset_hhmm";

    public static final String ACTION_APPLY_THEME_AT_SUN_EVENT =
            "app.weathersicily.action.APPLY_THEME_AT_SUN_EVENT";

    /**
     * Distinct request codes keep the sunrise and sunset PendingIntents apart. Extras do not make
     * two PendingIntents different, so sharing a code would let one alarm replace the other.
     */
    private static final int REQ_SUNRISE = 8101;
    private static final int REQ_SUNSET  = 8102;

    private SunThemeScheduler() {}

    /**
     * Updates the stored sunrise/sunset times and, if sun-mode is active,
     * re-applies the correct theme and reschedules the alarms.
     *
     * Pass {@code null} for either parameter to keep the previously stored value.
     *
     * @param context application or activity context
     * @param sunriseHhmm sunrise time in "HH:mm" format, or {@code null} to skip
     * @param sunsetHhmm  sunset time in "HH:mm" format, or {@code null} to skip
     */
    public static void updateSunTimes(Context context,
                                      @Nullable String sunriseHhmm,
                                      @Nullable String sunsetHhmm) {
        SharedPrefsManager prefs = new SharedPrefsManager(context);
        // A null or badly formed time is ignored and the stored value is kept. A valid time is
        // stored trimmed.
        if (isValidHhmm(sunriseHhmm)) prefs.setValueSync(KEY_SUNRISE, sunriseHhmm.trim());
        if (isValidHhmm(sunsetHhmm))  prefs.setValueSync(KEY_SUNSET,  sunsetHhmm.trim());
        // Alarms are rescheduled only when sun mode is on, so storing new times alone never starts
        // them.
        if (ThemeModeManager.isSunModeEnabled(context)) ensureScheduledAndApply(context);
    }

    /**
     * Applies the correct theme for the current time and schedules
     * the next sunrise/sunset alarms.
     * If sun-mode is not active, any pending alarms are cancelled instead.
     */
    public static void ensureScheduledAndApply(Context context) {
        // Turning sun mode off also clears alarms left from when it was on.
        if (!ThemeModeManager.isSunModeEnabled(context)) { cancel(context); return; }
        applyThemeNow(context);
        scheduleNext(context, true);
        scheduleNext(context, false);
    }

    /**
     * Handles a fired sunrise/sunset alarm delivered to {@link AppScheduleRestoreReceiver}.
     * Applies the theme and reschedules.
     */
    public static void onAlarmTriggered(Context context) {
        // Each alarm fires once, so both are set again here. The event that just fired now lies at
        // or before the current time, so it moves to the next day.
        if (!ThemeModeManager.isSunModeEnabled(context)) { cancel(context); return; }
        applyThemeNow(context);
        scheduleNext(context, true);
        scheduleNext(context, false);
    }

    /** Cancels any pending sunrise/sunset alarms without changing the theme. */
    public static void cancel(Context context) {
        AlarmManager am = getAlarmManager(context);
        if (am == null) return;
        am.cancel(buildPendingIntent(context, true));
        am.cancel(buildPendingIntent(context, false));
    }

    // ── Private helpers ──────────────────────────────────────────────────────────

    private static void scheduleNext(Context context, boolean sunrise) {
        AlarmManager am = getAlarmManager(context);
        if (am == null) return;

        long triggerAt = computeNextTriggerMillis(context, sunrise);
        PendingIntent pi = buildPendingIntent(context, sunrise);

        try {
            // Exact alarms can throw SecurityException when the app may not schedule them. The
            // fallback tries inexact while-idle, then plain set. If all three fail, no alarm is
            // set.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        } catch (Throwable e) {
            // Exact scheduling failed → fall back to inexact
            try {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi);
            } catch (Throwable ignored) {
                try { am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi); } catch (Throwable ignored2) {}
            }
        }
    }

    /** Returns the epoch millis of the next occurrence of the requested event. */
    private static long computeNextTriggerMillis(Context context, boolean sunrise) {
        SharedPrefsManager prefs = new SharedPrefsManager(context);
        String hhmm = prefs.getValue(
                sunrise ? KEY_SUNRISE : KEY_SUNSET,
                sunrise ? "07:00" : "19:00");
        // A stored value that fails validation falls back to 07:00 or 19:00.
        int[] hm = parseHhmm(hhmm, sunrise ? 7 : 19, 0);

        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        // Seconds and milliseconds are zeroed so the alarm fires at the start of the minute.
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        target.set(Calendar.HOUR_OF_DAY, hm[0]);
        target.set(Calendar.MINUTE, hm[1]);

        // If the event time has already passed today, schedule for tomorrow
        if (target.getTimeInMillis() <= now.getTimeInMillis()) {
            // Adding to DAY_OF_YEAR rolls over month and year ends and keeps the local hour and
            // minute.
            target.add(Calendar.DAY_OF_YEAR, 1);
        }
        return target.getTimeInMillis();
    }

    /** Applies AppCompatDelegate night mode based on the stored sun times and the current clock. */
    public static void applyThemeNow(Context context) {
        if (!ThemeModeManager.isSunModeEnabled(context)) return;

        SharedPrefsManager prefs = new SharedPrefsManager(context);
        int[] sunrise = parseHhmm(prefs.getValue(KEY_SUNRISE, "07:00"), 7,  0);
        int[] sunset  = parseHhmm(prefs.getValue(KEY_SUNSET,  "19:00"), 19, 0);

        Calendar now = Calendar.getInstance();
        // This is minutes since midnight, e.g. 21:00 gives 1260. With sunrise 06:45 (405) and
        // sunset 19:30 (1170), that time is dark.
        int nowM     = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int riseM    = sunrise[0] * 60 + sunrise[1];
        int setM     = sunset[0]  * 60 + sunset[1];

        int mode;
        if (riseM < setM) {
            // Normal day: light between riseM and setM
            mode = (nowM >= riseM && nowM < setM)
                    ? AppCompatDelegate.MODE_NIGHT_NO
                    : AppCompatDelegate.MODE_NIGHT_YES;
        } else {
            // Sunrise not before sunset: stay light
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        }

        // Calling setDefaultNightMode only on a real change avoids recreating activities
        // needlessly.
        if (AppCompatDelegate.getDefaultNightMode() != mode) {
            AppCompatDelegate.setDefaultNightMode(mode);
        }
    }

    private static PendingIntent buildPendingIntent(Context context, boolean sunrise) {
        Intent intent = new Intent(context, AppScheduleRestoreReceiver.class);
        intent.setAction(ACTION_APPLY_THEME_AT_SUN_EVENT);
        intent.putExtra("sunrise_event", sunrise);
        // FLAG_UPDATE_CURRENT refreshes the existing intent's extras. FLAG_IMMUTABLE is required
        // for PendingIntents on Android 12 and later.
        return PendingIntent.getBroadcast(context,
                sunrise ? REQ_SUNRISE : REQ_SUNSET,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static boolean isValidHhmm(@Nullable String s) {
        // This accepts only 00:00–23:59 with two-digit hours, so "7:00" and "24:00" are rejected.
        return s != null && s.trim().matches("^([01]\\d|2[0-3]):[0-5]\\d$");
    }

    private static int[] parseHhmm(@Nullable String s, int defH, int defM) {
        if (!isValidHhmm(s)) return new int[]{defH, defM};
        String[] parts = s.trim().split(":");
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
        } catch (NumberFormatException e) {
            return new int[]{defH, defM};
        }
    }
}
