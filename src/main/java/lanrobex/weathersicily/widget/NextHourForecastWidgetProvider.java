/*
 * Drives a home-screen widget that shows the next-hour forecast. onUpdate builds views for each
 * widget id. A widget counts as configured when the worker returns a non-blank location id.
 * Configured widgets get a refresh button and a tap that opens the forecast screen. Unconfigured
 * widgets get placeholder values, and every tap leads to the config screen. Data loading is left
 * to NextHourForecastWidgetWorker, queued through WidgetWorkScheduler both once and every 30
 * minutes. Custom broadcast actions come back to onReceive, and deleting a widget drops its stored
 * location.
 */
package lanrobex.weathersicily.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import lanrobex.weathersicily.PrevisioniActivity;
import lanrobex.weathersicily.R;
import lanrobex.weathersicily.widget.config.ForecastWidgetConfigActivity;

public class NextHourForecastWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "NextHourWidgetProvider";

    /**
     * This action is sent back to this provider by the refresh button and matched in onReceive.
     * The open-config action below works the same way for unconfigured widgets.
     */
    private static final String ACTION_REFRESH =
            "it.weathersicily.widget.NEXT_HOUR_REFRESH";

    private static final String ACTION_OPEN_CONFIG =
            "it.weathersicily.widget.NEXT_HOUR_OPEN_CONFIG";

    /**
     * These are the names passed to WidgetWorkScheduler for the one-shot refresh and the 30-minute
     * periodic work of the same worker.
     */
    private static final String UNIQUE_MANUAL_REFRESH_WORK =
            "next_hour_forecast_widget_manual_refresh";

    private static final String UNIQUE_WORK =
            "next_hour_forecast_widget_periodic";

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Each widget id gets fresh RemoteViews, and its configured state is checked separately.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.widget_next_hour_forecast
            );

            if (isForecastWidgetConfigured(context, appWidgetId)) {
                bindRefreshAction(context, views, appWidgetId);
            } else {
                bindOpenConfigAction(context, views, appWidgetId);
                // Dashes stand in for every value until a location is chosen.
                views.setTextViewText(R.id.txtCityNextHour, "Weather Sicily");
                views.setTextViewText(R.id.txtMetaNextHour, context.getString(R.string.widget_station_not_configured));
                views.setTextViewText(R.id.txtNextHourLabel, context.getString(R.string.widget_tap_to_configure));
                views.setTextViewText(R.id.txtConditionNextHour, context.getString(R.string.widget_tap_to_open_settings));
                views.setTextViewText(R.id.txtTempNextHour, "--.- °C");
                views.setTextViewText(R.id.txtHumidityNextHour, "--%");
                views.setTextViewText(R.id.txtWindNextHour, "-- km/h");
                views.setTextViewText(R.id.txtPressureNextHour, "----.- hPa");
                views.setTextViewText(R.id.txtRainNextHour, "-- mm");
            }

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        // Work is queued once per onUpdate call, after all widgets are drawn, not once per widget.
        enqueueOneShot(context);
        schedulePeriodic(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Call super first so standard widget broadcasts still reach onUpdate and onDeleted; only
        // the two custom actions are handled below.
        super.onReceive(context, intent);

        // If the intent or the extra is missing, the id becomes INVALID_APPWIDGET_ID.
        int appWidgetId = intent != null
                ? intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
        )
                : AppWidgetManager.INVALID_APPWIDGET_ID;

        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            // A refresh from an unconfigured widget opens its config instead of queuing work. With
            // an invalid id the check is skipped and the refresh still runs.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID
                    && !isForecastWidgetConfigured(context, appWidgetId)) {
                Toast.makeText(context, R.string.widget_station_not_configured, Toast.LENGTH_LONG).show();
                openConfig(context, appWidgetId);
                return;
            }
            Toast.makeText(context, context.getString(R.string.widget_refresh_in_progress), Toast.LENGTH_SHORT).show();
            enqueueOneShot(context);
        } else if (intent != null && ACTION_OPEN_CONFIG.equals(intent.getAction())) {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                openConfig(context, appWidgetId);
            }
        }
    }

    /**
     * Request codes are offset by widget id so each widget keeps its own PendingIntents: widget 42
     * gets 10042 for refresh, 12042 for open, and 11042 for config. FLAG_UPDATE_CURRENT replaces
     * the extras of an existing one.
     */
    static void bindRefreshAction(Context context, RemoteViews views, int appWidgetId) {
        Intent refreshIntent = new Intent(context, NextHourForecastWidgetProvider.class);
        refreshIntent.setAction(ACTION_REFRESH);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // FLAG_IMMUTABLE is set because Android 12 and later require an explicit mutability flag.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId + 10000,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // The location id and name are resolved now, when the intent is bound, not when the user
        // taps.
        Intent openIntent = new Intent(context, PrevisioniActivity.class);
        openIntent.putExtra(
                "extra_open_location_id",
                NextHourForecastWidgetWorker.resolveForecastLocationId(context, appWidgetId)
        );
        openIntent.putExtra(
                "extra_open_location_name",
                NextHourForecastWidgetWorker.resolveForecastLocationName(context, appWidgetId)
        );
        // NEW_TASK is needed to start from outside an activity. CLEAR_TOP with SINGLE_TOP reuses
        // an existing PrevisioniActivity on top of the stack, which then gets the intent through
        // onNewIntent.
        openIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        PendingIntent openPendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId + 12000,
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        views.setOnClickPendingIntent(R.id.btnRefreshNextHour, refreshPendingIntent);
        views.setOnClickPendingIntent(R.id.widgetRootNextHour, openPendingIntent);
    }

    static void bindOpenConfigAction(Context context, RemoteViews views, int appWidgetId) {
        Intent configIntent = new Intent(context, NextHourForecastWidgetProvider.class);
        configIntent.setAction(ACTION_OPEN_CONFIG);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        PendingIntent configPendingIntent = PendingIntent.getBroadcast(
                context,
                appWidgetId + 11000,
                configIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Both the button and the whole widget send the open-config broadcast.
        views.setOnClickPendingIntent(R.id.btnRefreshNextHour, configPendingIntent);
        views.setOnClickPendingIntent(R.id.widgetRootNextHour, configPendingIntent);
    }

    private void enqueueOneShot(Context context) {
        WidgetWorkScheduler.enqueueOneShot(
                context,
                UNIQUE_MANUAL_REFRESH_WORK,
                NextHourForecastWidgetWorker.class
        );
    }

    private void schedulePeriodic(Context context) {
        WidgetWorkScheduler.schedulePeriodic30m(
                context,
                UNIQUE_WORK,
                NextHourForecastWidgetWorker.class
        );
    }

    private boolean isForecastWidgetConfigured(Context context, int appWidgetId) {
        // An id made only of whitespace also counts as unconfigured.
        return !NextHourForecastWidgetWorker.resolveForecastLocationId(context, appWidgetId).trim().isEmpty();
    }

    private void openConfig(Context context, int appWidgetId) {
        Intent configIntent = new Intent(context, ForecastWidgetConfigActivity.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // NEW_TASK is required because the context here is a broadcast receiver, not an activity.
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(configIntent);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to open forecast widget config", e);
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // A null id array is tolerated. Otherwise the stored location of each deleted widget is
        // removed.
        if (appWidgetIds == null) return;
        for (int appWidgetId : appWidgetIds) {
            NextHourForecastWidgetWorker.removeForecastLocationForWidget(context, appWidgetId);
        }
    }
}
