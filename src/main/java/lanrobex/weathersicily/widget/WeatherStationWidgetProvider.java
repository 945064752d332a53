/*
 * Runs a home-screen weather widget whose taps come back to this class as broadcasts. onUpdate
 * draws each given widget: a configured one gets refresh and GPS-toggle taps, and an unconfigured
 * one gets config taps plus placeholder text. After drawing, onUpdate queues an immediate refresh
 * and the 30-minute periodic refresh. onReceive dispatches on the action to refresh, to toggle GPS
 * mode or to open the config activity. Per-widget state lives in the "ws_widget_prefs" preferences
 * and is read and changed through WeatherWidgetWorker, while every refresh goes through
 * WidgetWorkScheduler under one of two fixed unique work names.
 */
package lanrobex.weathersicily.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.widget.config.StationWidgetConfigActivity;

public class WeatherStationWidgetProvider extends AppWidgetProvider {

    /**
     * These action strings are set on explicit intents to this class by the bind methods, and
     * onReceive matches them exactly.
     */
    private static final String ACTION_REFRESH = "it.weathersicily.widget.REFRESH";
    private static final String ACTION_TOGGLE_GPS_MODE = "it.weathersicily.widget.TOGGLE_GPS_MODE";
    private static final String ACTION_OPEN_CONFIG = "it.weathersicily.widget.OPEN_CONFIG";
    private static final String UNIQUE_WORK = "weather_widget_periodic";
    /**
     * Manual refreshes share this one name, and the scheduler enqueues them with REPLACE, so
     * repeated taps replace a pending refresh instead of stacking new ones.
     */
    private static final String UNIQUE_MANUAL_REFRESH_WORK = "weather_widget_manual_refresh";
    private static final String TAG = "StationWidgetProvider";

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_station);
            // A configured widget only gets its click intents rebound here, and its text is left
            // untouched, while an unconfigured one also gets placeholder title, subtitle and
            // min/max text.
            if (isStationConfigured(context, id)) {
                bindRefreshAction(context, views, id);
            } else {
                bindOpenConfigAction(context, views, id);
                views.setTextViewText(R.id.txtTitle, "Weather Sicily");
                views.setTextViewText(R.id.txtSub, context.getString(R.string.widget_station_not_configured));
                views.setTextViewText(R.id.txtMin, "MIN --.-\u00b0");
                views.setTextViewText(R.id.txtMax, "MAX --.-\u00b0");
            }
            manager.updateAppWidget(id, views);
        }

        // The refresh is queued once for the whole batch of ids rather than once per widget.
        enqueueOneShot(context);
        schedulePeriodic(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // A resize or other options change only queues a refresh, which replaces any refresh
        // already pending.
        enqueueOneShot(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass turns the standard widget broadcasts into the callbacks above, and the
        // custom actions fall through to the checks below.
        super.onReceive(context, intent);

        // A missing extra becomes the invalid widget id, and the per-widget steps below skip
        // it.
        int appWidgetId = intent != null ?
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                : AppWidgetManager.INVALID_APPWIDGET_ID;

        if (intent != null && ACTION_REFRESH.equals(intent.getAction())) {
            // Refreshing an unconfigured widget opens its config instead, but an invalid id skips
            // this check and still queues a refresh.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID && !isStationConfigured(context, appWidgetId)) {
                Toast.makeText(context, R.string.widget_station_not_configured, Toast.LENGTH_LONG).show();
                openConfig(context, appWidgetId);
                return;
            }
            Toast.makeText(context, context.getString(R.string.widget_refresh_in_progress), Toast.LENGTH_SHORT).show();
            enqueueOneShot(context);
            return;
        }

        if (intent != null && ACTION_TOGGLE_GPS_MODE.equals(intent.getAction())) {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // The returned flag is the mode after the toggle, with true meaning GPS mode.
                boolean gpsMode = WeatherWidgetWorker.toggleModeForWidget(
                        context,
                        appWidgetId
                );
                Toast.makeText(
                        context,
                        context.getString(gpsMode
                                ? R.string.widget_station_mode_gps
                                : R.string.widget_station_mode_manual),
                        Toast.LENGTH_SHORT
                ).show();
            }
            // The refresh is queued even when the id was invalid and nothing was toggled.
            enqueueOneShot(context);
            return;
        }

        if (intent != null && ACTION_OPEN_CONFIG.equals(intent.getAction()) && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            openConfig(context, appWidgetId);
        }
    }

    static void bindRefreshAction(Context context, RemoteViews views, int appWidgetId) {
        Intent refreshIntent = new Intent(context, WeatherStationWidgetProvider.class);
        refreshIntent.setAction(ACTION_REFRESH);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Each action gets its own request code offset, so widget 5 uses 30005 for refresh, 70005
        // for config and 76005 for toggle, which keeps the pending intents of different widgets
        // apart, and FLAG_UPDATE_CURRENT rewrites the id extra of an existing one.
        PendingIntent piRefresh = PendingIntent.getBroadcast(
                context,
                appWidgetId + 30000,
                refreshIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(R.id.btnRefresh, piRefresh);
        // The refresh button and the whole widget body both send the same refresh broadcast.
        views.setOnClickPendingIntent(R.id.widgetRoot, piRefresh);
        // The GPS toggle is bound in both the configured and the unconfigured state.
        bindGpsToggleAction(context, views, appWidgetId);
    }

    static void bindOpenConfigAction(Context context, RemoteViews views, int appWidgetId) {
        Intent configIntent = new Intent(context, WeatherStationWidgetProvider.class);
        configIntent.setAction(ACTION_OPEN_CONFIG);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent piConfig = PendingIntent.getBroadcast(
                context,
                70000 + appWidgetId,
                configIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // While unconfigured, both the body and the refresh button lead to the config screen.
        views.setOnClickPendingIntent(R.id.widgetRoot, piConfig);
        views.setOnClickPendingIntent(R.id.btnRefresh, piConfig);
        bindGpsToggleAction(context, views, appWidgetId);
    }

    static void bindGpsToggleAction(Context context, RemoteViews views, int appWidgetId) {
        Intent toggleIntent = new Intent(context, WeatherStationWidgetProvider.class);
        toggleIntent.setAction(ACTION_TOGGLE_GPS_MODE);
        toggleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent piToggle = PendingIntent.getBroadcast(
                context,
                appWidgetId + 76000,
                toggleIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(R.id.btnGpsToggle, piToggle);
    }

    private boolean isStationConfigured(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("ws_widget_prefs", Context.MODE_PRIVATE);
        // A widget counts as configured when its resolved station id is positive or when it shows
        // the nearest station.
        return WeatherWidgetWorker.resolveStationId(prefs, appWidgetId) > 0
                || WeatherWidgetWorker.isNearestMode(prefs, appWidgetId);
    }

    private void openConfig(Context context, int appWidgetId) {
        Intent configIntent = new Intent(context, StationWidgetConfigActivity.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The activity is started from a receiver context that has no task of its own, so NEW_TASK
        // is required.
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(configIntent);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unable to open widget config", e);
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                // Each deleted widget's saved station is removed through the worker.
                WeatherWidgetWorker.removeStationForWidget(context, appWidgetId);
            }
        }
    }

    private void enqueueOneShot(Context context) {
        WidgetWorkScheduler.enqueueOneShot(context, UNIQUE_MANUAL_REFRESH_WORK, WeatherWidgetWorker.class);
    }

    private void schedulePeriodic(Context context) {
        // Calling this on every onUpdate is harmless because the scheduler keeps the existing
        // periodic work under the same name.
        WidgetWorkScheduler.schedulePeriodic30m(context, UNIQUE_WORK, WeatherWidgetWorker.class);
    }
}
