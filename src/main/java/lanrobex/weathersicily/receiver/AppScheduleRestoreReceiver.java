/*
 * Routes broadcasts to the two schedulers. The sun-event action reapplies the theme, and the
 * model-update action fires a notification for a slot and an optional model family. Any other
 * action re-arms both schedules and applies the theme. Null context, intent or action is ignored.
 */
package lanrobex.weathersicily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lanrobex.weathersicily.helper.notification.GfsModelNotificationScheduler;
import lanrobex.weathersicily.helper.theme.SunThemeScheduler;

public final class AppScheduleRestoreReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (ctx == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if ("app.weathersicily.action.APPLY_THEME_AT_SUN_EVENT".equals(action)) {
            SunThemeScheduler.onAlarmTriggered(ctx);
            return;
        }
        if ("app.weathersicily.action.GFS_MODEL_UPDATE_NOTIFY".equals(action)) {
            // -1 is passed on when the intent carries no slot extra.
            int slotIndex = intent.getIntExtra("slot_index", -1);
            String modelFamily = intent.getStringExtra("model_family");
            // A missing or blank family falls back to the overload that takes only the slot.
            if (modelFamily == null || modelFamily.trim().isEmpty()) {
                GfsModelNotificationScheduler.onAlarmTriggered(ctx, slotIndex);
            } else {
                GfsModelNotificationScheduler.onAlarmTriggered(ctx, modelFamily, slotIndex);
            }
            return;
        }
        // Any other broadcast (e.g. boot or app update) restores the schedules
        SunThemeScheduler.ensureScheduledAndApply(ctx);
        GfsModelNotificationScheduler.ensureScheduled(ctx);
    }
}
