/*
 * Posts a notification at fixed times each day for two forecast-model families: GFS with four
 * slots and ECMWF with two. Whether a family is on is kept in shared preferences as "1" or "0".
 * Each slot is a one-shot alarm whose broadcast PendingIntent, sent to AppScheduleRestoreReceiver,
 * carries the family and the slot index. When that alarm fires, onAlarmTriggered shows the
 * notification and then arms the same slot for its next occurrence. Slot times are Rome wall-clock
 * times picked by whether Rome is on daylight time when the call is made. The same slot tables
 * also produce the sorted "next update" labels.
 */
package lanrobex.weathersicily.helper.notification;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import lanrobex.weathersicily.MapsActivity;
import lanrobex.weathersicily.R;
import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.receiver.AppScheduleRestoreReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class GfsModelNotificationScheduler {
    private static final String TAG = "GfsNotifyScheduler";
    /**
     * A family counts as enabled only when its key holds exactly "1". A missing key reads as "0".
     */
    public static final String KEY_GFS_AUTO_NOTIFY_ENABLED = "gfs_auto_notify_enabled";
    public static final String KEY_ECMWF_AUTO_NOTIFY_ENABLED = "ecmwf_auto_notify_enabled";
    public static final String ACTION_GFS_MODEL_UPDATE_NOTIFY =
            "app.weathersicily.action.GFS_MODEL_UPDATE_NOTIFY";
    public static final String EXTRA_SLOT_INDEX = "slot_index";
    public static final String EXTRA_MODEL_FAMILY = "model_family";

    private static final String CHANNEL_ID = "model_updates";
    private static final String FAMILY_GFS = "GFS";
    private static final String FAMILY_ECMWF = "ECMWF";
    /**
     * Alarm request code is 9200 plus the family offset (0 for GFS, 100 for ECMWF) plus the slot
     * index. For example, ECMWF slot 1 gets 9301. Because each code is distinct, every slot has
     * its own PendingIntent, and cancel finds the one that was scheduled.
     */
    private static final int BASE_REQUEST_CODE = 9200;

    private GfsModelNotificationScheduler() {}

    /**
     * Covers only the GFS family. For ECMWF use isEnabledForModel.
     */
    public static boolean isEnabled(Context context) {
        return isFamilyEnabled(context, FAMILY_GFS);
    }

    /**
     * True only for the four ids that getModelFamily maps: GFS_EU, GFS_IT, ECMWF and ECMWF_AIFS.
     */
    public static boolean supportsModel(String modelId) {
        return getModelFamily(modelId) != null;
    }

    public static boolean isEnabledForModel(Context context, String modelId) {
        String family = getModelFamily(modelId);
        if (family == null) return false;
        return isFamilyEnabled(context, family);
    }

    /**
     * Acts only on the GFS family. The flag is written synchronously before the alarms change, so
     * a slot that fires right away already sees the new value.
     */
    public static void setEnabled(Context context, boolean enabled) {
        SharedPrefsManager manager = new SharedPrefsManager(context);
        manager.setValueSync(KEY_GFS_AUTO_NOTIFY_ENABLED, enabled ? "1" : "0");
        if (enabled) {
            scheduleAll(context);
        } else {
            cancelAll(context);
        }
    }

    /**
     * An unknown model id returns without writing a preference or touching any alarm.
     */
    public static void setEnabledForModel(Context context, String modelId, boolean enabled) {
        String family = getModelFamily(modelId);
        if (family == null) return;
        SharedPrefsManager manager = new SharedPrefsManager(context);
        manager.setValueSync(getFamilyPrefKey(family), enabled ? "1" : "0");
        if (enabled) {
            scheduleAllForFamily(context, family);
        } else {
            cancelAllForFamily(context, family);
        }
    }

    /**
     * Brings both families' alarms into line with their stored flags. Scheduling again with the
     * same PendingIntent replaces an existing alarm rather than adding a second one.
     */
    public static void ensureScheduled(Context context) {
        ensureFamilyScheduled(context, FAMILY_GFS);
        ensureFamilyScheduled(context, FAMILY_ECMWF);
    }

    public static void onAlarmTriggered(Context context, int slotIndex) {
        onAlarmTriggered(context, FAMILY_GFS, slotIndex);
    }

    /**
     * A slot index outside the family's table is ignored. If the family was switched off after the
     * alarm was set, the remaining alarms are cancelled and nothing is shown. Otherwise the slot
     * is re-armed after the notification. Its time is recomputed, so after a daylight-time change
     * the next alarm moves by one hour.
     */
    public static void onAlarmTriggered(Context context, String modelFamily, int slotIndex) {
        String[] slots = getSlotsForFamily(modelFamily);
        if (slots == null || slotIndex < 0 || slotIndex >= slots.length) return;
        if (!isFamilyEnabled(context, modelFamily)) {
            cancelAllForFamily(context, modelFamily);
            return;
        }
        showNotification(context, modelFamily, slotIndex);
        scheduleSlot(context, modelFamily, slotIndex);
    }

    public static void scheduleAll(Context context) {
        scheduleAllForFamily(context, FAMILY_GFS);
    }

    public static void cancelAll(Context context) {
        cancelAllForFamily(context, FAMILY_GFS);
    }

    public static void scheduleAllForFamily(Context context, String modelFamily) {
        String[] slots = getSlotsForFamily(modelFamily);
        if (slots == null) return;
        for (int i = 0; i < slots.length; i++) {
            scheduleSlot(context, modelFamily, i);
        }
    }

    /**
     * Each PendingIntent is rebuilt with the same component, action and request code as when it
     * was scheduled. That is what AlarmManager matches on, so cancel hits the existing alarm.
     */
    public static void cancelAllForFamily(Context context, String modelFamily) {
        AlarmManager alarmManager = getAlarmManager(context);
        if (alarmManager == null) return;
        String[] slots = getSlotsForFamily(modelFamily);
        if (slots == null) return;

        for (int i = 0; i < slots.length; i++) {
            PendingIntent intent = buildPendingIntent(context, modelFamily, i);
            try {
                alarmManager.cancel(intent);
            } catch (Throwable t) {
                Log.w(TAG, "Unable to cancel slot=" + i, t);
            }
        }
    }

    /**
     * Covers only the GFS family and returns the soonest slot. "04:30" is used only if the list
     * comes back empty.
     */
    public static String getNextTriggerLabel() {
        List<String> upcoming = getUpcomingTriggerLabels(1);
        return upcoming.isEmpty() ? "04:30" : upcoming.get(0);
    }

    public static List<String> getUpcomingTriggerLabels(int count) {
        return getUpcomingTriggerLabelsForModel("GFS_EU", count);
    }

    public static List<String> getUpcomingTriggerLabelsForModel(String modelId, int count) {
        String family = getModelFamily(modelId);
        if (family == null) return Collections.emptyList();
        return getUpcomingTriggerLabelsForFamily(family, count);
    }

    /**
     * Each slot's next occurrence is computed and the list is sorted by it, so the first label is
     * the soonest. Example: at 12:00 Rome time in summer, 17:30 and 23:30 fall today while 05:30
     * and 11:30 move to tomorrow. With count 2 the result is 17:30, 23:30.
     */
    private static List<String> getUpcomingTriggerLabelsForFamily(String modelFamily, int count) {
        if (count <= 0) return Collections.emptyList();
        String[] slots = getSlotsForFamily(modelFamily);
        if (slots == null || slots.length == 0) return Collections.emptyList();

        List<SlotTrigger> triggers = new ArrayList<>();
        for (String slot : slots) {
            long triggerAt = computeNextTriggerMillis(slot);
            triggers.add(new SlotTrigger(slot, triggerAt));
        }

        Collections.sort(triggers, Comparator.comparingLong(value -> value.triggerAt));

        List<String> labels = new ArrayList<>();
        // A count larger than the number of slots is clipped. GFS gives at most 4 labels and ECMWF
        // at most 2.
        int maxItems = Math.min(count, triggers.size());
        for (int i = 0; i < maxItems; i++) {
            labels.add(triggers.get(i).slot);
        }
        return labels;
    }

    /**
     * GFS-only form of the method below. The separator goes only between labels, giving for
     * example "17:30, 23:30". With no labels it returns "".
     */
    public static String getUpcomingTriggerLabelText(int count, String separator) {
        List<String> labels = getUpcomingTriggerLabelsForModel("GFS_EU", count);
        if (labels.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) builder.append(separator);
            builder.append(labels.get(i));
        }
        return builder.toString();
    }

    /**
     * An unknown model id or a count of 0 or less gives "".
     */
    public static String getUpcomingTriggerLabelTextForModel(String modelId, int count, String separator) {
        List<String> labels = getUpcomingTriggerLabelsForModel(modelId, count);
        if (labels.isEmpty()) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < labels.size(); i++) {
            if (i > 0) builder.append(separator);
            builder.append(labels.get(i));
        }
        return builder.toString();
    }

    /**
     * Recomputes the slot's next occurrence and registers it, trying four AlarmManager calls from
     * most to least precise. setExactAndAllowWhileIdle can throw SecurityException when exact
     * alarms are not permitted. setWindow allows delivery up to 10 minutes after triggerAt. If all
     * four fail, the slot stays unarmed until a later ensureScheduled, setEnabled or scheduleAll
     * call.
     */
    private static void scheduleSlot(Context context, String modelFamily, int slotIndex) {
        AlarmManager alarmManager = getAlarmManager(context);
        if (alarmManager == null) return;

        String[] slots = getSlotsForFamily(modelFamily);
        if (slots == null || slotIndex < 0 || slotIndex >= slots.length) return;

        long triggerAt = computeNextTriggerMillis(slots[slotIndex]);
        PendingIntent intent = buildPendingIntent(context, modelFamily, slotIndex);

        try {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAt,
                    intent
            );
        } catch (Throwable t) {
            Log.w(TAG, "Exact alarm not available for slot=" + modelFamily + "/" + slotIndex + " - fallback to inexact alarm", t);
            try {
                alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerAt,
                        intent
                );
            } catch (Throwable allowWhileIdleError) {
                Log.w(TAG, "Inexact allow-while-idle not available for slot=" + modelFamily + "/" + slotIndex + " - fallback to setWindow", allowWhileIdleError);
                try {
                    alarmManager.setWindow(
                            AlarmManager.RTC_WAKEUP,
                            triggerAt,
                            10 * 60 * 1000L,
                            intent
                    );
                } catch (Throwable setWindowError) {
                    Log.w(TAG, "setWindow not available for slot=" + modelFamily + "/" + slotIndex + " - final fallback to set", setWindowError);
                    try {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, intent);
                    } catch (Throwable setError) {
                        Log.e(TAG, "Unable to schedule alarm for slot=" + modelFamily + "/" + slotIndex, setError);
                    }
                }
            }
        }
    }

    /**
     * Parses "HH:mm". A missing or unparsable part, or a value out of range, falls back to 0, so a
     * bad slot fires at midnight. The hour is applied in the Europe/Rome time zone.
     */
    private static long computeNextTriggerMillis(String slot) {
        int hour = 0;
        int minute = 0;
        try {
            String[] tokens = slot.split(":");
            if (tokens.length >= 2) {
                hour = Integer.parseInt(tokens[0]);
                minute = Integer.parseInt(tokens[1]);
            }
        } catch (NumberFormatException ignored) {
        }
        if (hour < 0 || hour > 23) hour = 0;
        if (minute < 0 || minute > 59) minute = 0;

        // now uses the default zone, but the comparison is on epoch millis, so the zones do not
        // need to match.
        Calendar now = Calendar.getInstance();
        Calendar trigger = Calendar.getInstance(TimeZone.getTimeZone("Europe/Rome"));
        trigger.set(Calendar.SECOND, 0);
        trigger.set(Calendar.MILLISECOND, 0);
        trigger.set(Calendar.HOUR_OF_DAY, hour);
        trigger.set(Calendar.MINUTE, minute);

        // The trigger is built on today's Rome date. Equal to now counts as past, so it moves one
        // day ahead. Example: at 23:40 the slot "23:30" resolves to 23:30 tomorrow.
        if (trigger.getTimeInMillis() <= now.getTimeInMillis()) {
            trigger.add(Calendar.DAY_OF_YEAR, 1);
        }

        return trigger.getTimeInMillis();
    }

    /**
     * FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take the new
     * extras. FLAG_IMMUTABLE gives the explicit mutability flag that recent Android versions
     * require.
     */
    private static PendingIntent buildPendingIntent(Context context, String modelFamily, int slotIndex) {
        Intent intent = new Intent(context, AppScheduleRestoreReceiver.class);
        intent.setAction(ACTION_GFS_MODEL_UPDATE_NOTIFY);
        intent.putExtra(EXTRA_SLOT_INDEX, slotIndex);
        intent.putExtra(EXTRA_MODEL_FAMILY, modelFamily);
        int requestCode = BASE_REQUEST_CODE + familyRequestOffset(modelFamily) + slotIndex;
        return PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Returns without posting when the app's notifications are off, or when POST_NOTIFICATIONS is
     * not granted on API 33+. onAlarmTriggered still re-arms the slot afterwards, so later slots
     * keep firing.
     */
    private static void showNotification(Context context, String modelFamily, int slotIndex) {
        String[] slots = getSlotsForFamily(modelFamily);
        boolean[] silentBySlot = getSilentForFamily(modelFamily);
        if (slots == null || silentBySlot == null || slotIndex < 0 || slotIndex >= slots.length) return;
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        ensureChannel(context);
        Intent launchIntent = new Intent(context, MapsActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The launch intent does not depend on the family, so both families share the code 5100
        // plus slot index and share one content PendingIntent per index.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                5100 + slotIndex,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        String time = slots[slotIndex];
        // Any family other than ECMWF gets the GFS Europe label.
        String familyLabel = FAMILY_ECMWF.equals(modelFamily)
                ? context.getString(R.string.ecmwf_label)
                : context.getString(R.string.gfs_europe_label);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setColor(ContextCompat.getColor(context, R.color.notification_ic_bg))
                .setContentTitle(context.getString(R.string.model_auto_notify_title, familyLabel))
                .setContentText(context.getString(R.string.model_auto_notify_body, familyLabel, time))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setPriority(silentBySlot[slotIndex] ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_DEFAULT);
        // silentBySlot runs parallel to the slot table, so both arrays must keep the same length.
        // The first slot of each family is posted at low priority and without sound.
        if (silentBySlot[slotIndex]) {
            builder.setSilent(true);
        }

        // Notification id is 6700 plus the family offset plus the slot, so GFS slot 2 is 6702. A
        // later firing of the same slot replaces the earlier notification if it is still shown.
        NotificationManagerCompat.from(context).notify(
                6700 + familyRequestOffset(modelFamily) + slotIndex,
                builder.build()
        );
    }

    /**
     * Runs before every post on API 26+. Creating a channel with an existing id does not make a
     * second channel: it updates the name and description, but the user's chosen importance is
     * kept.
     */
    private static void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;

        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.gfs_auto_notify_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription(context.getString(R.string.gfs_auto_notify_channel_description));
        manager.createNotificationChannel(channel);
    }

    private static void ensureFamilyScheduled(Context context, String modelFamily) {
        if (isFamilyEnabled(context, modelFamily)) {
            scheduleAllForFamily(context, modelFamily);
        } else {
            cancelAllForFamily(context, modelFamily);
        }
    }

    private static boolean isFamilyEnabled(Context context, String modelFamily) {
        SharedPrefsManager manager = new SharedPrefsManager(context);
        return "1".equals(manager.getValue(getFamilyPrefKey(modelFamily), "0"));
    }

    /**
     * Any family other than ECMWF, including null, maps to the GFS key.
     */
    private static String getFamilyPrefKey(String modelFamily) {
        return FAMILY_ECMWF.equals(modelFamily)
                ? KEY_ECMWF_AUTO_NOTIFY_ENABLED
                : KEY_GFS_AUTO_NOTIFY_ENABLED;
    }

    /**
     * The offset of 100 keeps the two families' request codes and notification ids apart as long
     * as each family has fewer than 100 slots.
     */
    private static int familyRequestOffset(String modelFamily) {
        return FAMILY_ECMWF.equals(modelFamily) ? 100 : 0;
    }

    private static String getModelFamily(String modelId) {
        if ("GFS_EU".equals(modelId) || "GFS_IT".equals(modelId)) {
            return FAMILY_GFS;
        }
        if ("ECMWF".equals(modelId) || "ECMWF_AIFS".equals(modelId)) {
            return FAMILY_ECMWF;
        }
        return null;
    }

    /**
     * The two tables for each family differ by exactly the one-hour daylight-time shift, so the
     * UTC instants stay fixed. For GFS, 04:30 CET and 05:30 CEST are both 03:30 UTC; for ECMWF,
     * 07:10 and 08:10 are both 06:10 UTC. A new array is returned on every call.
     */
    private static String[] getSlotsForFamily(String modelFamily) {
        boolean dst = isDstEuropeRome();
        if (FAMILY_ECMWF.equals(modelFamily)) {
            return dst
                    ? new String[]{"08:10", "20:10"}
                    : new String[]{"07:10", "19:10"};
        }
        if (FAMILY_GFS.equals(modelFamily)) {
            return dst
                    ? new String[]{"05:30", "11:30", "17:30", "23:30"}
                    : new String[]{"04:30", "10:30", "16:30", "22:30"};
        }
        return null;
    }

    /**
     * Index-aligned with getSlotsForFamily: true marks a slot posted silently.
     */
    private static boolean[] getSilentForFamily(String modelFamily) {
        if (FAMILY_ECMWF.equals(modelFamily)) {
            return new boolean[]{true, false};
        }
        if (FAMILY_GFS.equals(modelFamily)) {
            return new boolean[]{true, false, false, false};
        }
        return null;
    }

    private static boolean isDstEuropeRome() {
        TimeZone tz = TimeZone.getTimeZone("Europe/Rome");
        return tz.inDaylightTime(new Date());
    }

    /**
     * Pairs a slot label with its next trigger time so the labels can be sorted by time.
     */
    private static final class SlotTrigger {
        final String slot;
        final long triggerAt;

        SlotTrigger(String slot, long triggerAt) {
            this.slot = slot;
            this.triggerAt = triggerAt;
        }
    }
}
