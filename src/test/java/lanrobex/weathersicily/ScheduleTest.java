/*
 * Checks the alarms behind model-run notifications and the sun-based theme. It covers arming them
 * from the maps screen's menu, firing a slot, switching a family or a theme mode off, and arming
 * them again after a reboot or an app update. Alarms are found in the shadow AlarmManager by the
 * action of the Intent saved in their PendingIntent. They are fired by sending that PendingIntent
 * and draining the main looper so the receiver runs. POST_NOTIFICATIONS is granted before each
 * test so that a fired slot is able to post.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import lanrobex.weathersicily.core.prefs.ThemeModeManager;
import lanrobex.weathersicily.helper.notification.GfsModelNotificationScheduler;
import lanrobex.weathersicily.helper.theme.SunThemeScheduler;
import lanrobex.weathersicily.receiver.AppScheduleRestoreReceiver;
import lanrobex.weathersicily.testing.Charts;

/** Alarms of the model-run notifications and the sun-based theme, and their restore after boot. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this grant, firing a slot could not post, and the notification counts below
        // would be 0.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Uses the application context's alarms; the static overload takes a given manager because
     * alarms set through the screen's context are kept apart from these.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(String action) {
        return alarmsFor(alarms, action);
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(ShadowAlarmManager manager, String action) {
        // Keeps the order of getScheduledAlarms, so get(0) and get(1) are positions in that list,
        // not particular times.
        return manager.getScheduledAlarms().stream()
                .filter(a -> action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .collect(java.util.stream.Collectors.toList());
    }

    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // The broadcast reaches its receiver only when the main looper runs, so without idle()
        // nothing would have happened yet at the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapsMenuToggleArmsModelRunAlarmsWhoseNotificationOpensTheMaps() throws Exception {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class,
                Charts.fromDrawer(R.id.nav_model, MapsActivity.class)).setup().get();
        // A phone set to another zone still gets Rome's slot times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        ((Toolbar) maps.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_notify_gfs_model, 0);
        // Setting null returns the default to the original zone, so the change does not leak into
        // later code or tests.
        TimeZone.setDefault(null);
        // Robolectric keeps each context's alarms apart: the screen's, then the receiver's.
        List<ShadowAlarmManager.ScheduledAlarm> gfs = alarmsFor(
                shadowOf((AlarmManager) maps.getSystemService(Context.ALARM_SERVICE)),
                GfsModelNotificationScheduler.ACTION_GFS_MODEL_UPDATE_NOTIFY);
        assertEquals(4, gfs.size());
        ZoneId rome = ZoneId.of("Europe/Rome");
        // The expected Rome hours move by one with daylight saving time: 5, 11, 17 and 23 in
        // summer (UTC+2) and 4, 10, 16 and 22 in winter (UTC+1). Either way that is 03, 09, 15 and
        // 21 UTC.
        assertEquals(rome.getRules().isDaylightSavings(Instant.now()) ? Set.of(5, 11, 17, 23) : Set.of(4, 10, 16, 22),
                gfs.stream().map(a -> Instant.ofEpochMilli(a.triggerAtTime).atZone(rome).getHour()).collect(Collectors.toSet()));

        fire(gfs.get(1));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("model_updates", shown.get(0).getChannelId());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MapsActivity.class.getName(), open.getComponent().getClassName());
        // The fired slot is armed again for the next day.
        List<ShadowAlarmManager.ScheduledAlarm> again = alarmsFor(GfsModelNotificationScheduler.ACTION_GFS_MODEL_UPDATE_NOTIFY);
        assertEquals(1, again.size());
        // The two defaults differ, -1 against -2, so a slot_index missing on both sides cannot
        // pass by matching.
        assertEquals(shadowOf(gfs.get(1).operation).getSavedIntent().getIntExtra("slot_index", -1),
                shadowOf(again.get(0).operation).getSavedIntent().getIntExtra("slot_index", -2));
        assertTrue(again.get(0).triggerAtTime > System.currentTimeMillis());

        // A family switched off meanwhile shows nothing and clears its alarms.
        app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE).edit()
                .putString(GfsModelNotificationScheduler.KEY_GFS_AUTO_NOTIFY_ENABLED, "0").commit();
        fire(alarmsFor(GfsModelNotificationScheduler.ACTION_GFS_MODEL_UPDATE_NOTIFY).get(0));
        // The count stays at 1, so the alarm fired after the switch-off posted nothing new.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(alarmsFor(GfsModelNotificationScheduler.ACTION_GFS_MODEL_UPDATE_NOTIFY).isEmpty());
    }

    @Test
    public void sunAlarmsSwitchNightModeAtTheStoredTimes() throws Exception {
        Calendar c = Calendar.getInstance();
        // Minutes since midnight, for example 14:35 gives 875.
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // Both sun events ahead of now, or both behind it: it is night.
        if (now >= 120) {
            // At 875 the times are "12:35" and "13:35", both already past. Before 02:00 the other
            // branch puts both ahead. Either way, now is outside the sunrise-to-sunset span.
            SunThemeScheduler.updateSunTimes(app, at(now - 120), at(now - 60));
        } else {
            SunThemeScheduler.updateSunTimes(app, at(now + 60), at(now + 120));
        }
        // Choosing sun mode arms the two sun alarms and applies the night mode at once, which the
        // next two checks confirm.
        ThemeModeManager.setThemeMode(app, ThemeModeManager.MODE_SUN);
        List<ShadowAlarmManager.ScheduledAlarm> sun = alarmsFor(SunThemeScheduler.ACTION_APPLY_THEME_AT_SUN_EVENT);
        assertEquals(2, sun.size());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // New times put now between sunrise and sunset: the next alarm brings the day theme.
        SunThemeScheduler.updateSunTimes(app, at(Math.max(0, now - 30)), at(Math.min(1439, now + 30)));
        // Forced to night first, so NIGHT_NO afterwards can only come from the receiver call.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // Delivered straight to the receiver, as the alarm does: the main looper may still hold
        // work of earlier tests that sets the theme from their forecasts.
        new AppScheduleRestoreReceiver().onReceive(app,
                shadowOf(alarmsFor(SunThemeScheduler.ACTION_APPLY_THEME_AT_SUN_EVENT).get(0).operation).getSavedIntent());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // Another mode cancels the sun alarms.
        ThemeModeManager.setThemeMode(app, ThemeModeManager.MODE_DARK);
        assertTrue(alarmsFor(SunThemeScheduler.ACTION_APPLY_THEME_AT_SUN_EVENT).isEmpty());
    }

    @Test
    public void bootAndUpdateRestoreBothSchedules() {
        // Sun mode and the ECMWF family are on; the GFS key is not written here.
        app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE).edit()
                .putString(ThemeModeManager.KEY_THEME_MODE, ThemeModeManager.MODE_SUN)
                .putString(GfsModelNotificationScheduler.KEY_ECMWF_AUTO_NOTIFY_ENABLED, "1").commit();
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // Every alarm is cancelled first, so each broadcast is checked from an empty schedule
            // rather than counting alarms left by the previous pass.
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
            }
            // The broadcast goes to the receiver registered for it, and idle() lets it run before
            // the counts are read.
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, alarmsFor(SunThemeScheduler.ACTION_APPLY_THEME_AT_SUN_EVENT).size());
            // ECMWF is on (two runs a day), GFS is off.
            assertEquals(2, alarmsFor(GfsModelNotificationScheduler.ACTION_GFS_MODEL_UPDATE_NOTIFY).size());
        }
    }

    private static String at(int minuteOfDay) {
        // Locale.ROOT keeps ASCII digits, for example 875 becomes "14:35".
        return String.format(Locale.ROOT, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }
}
