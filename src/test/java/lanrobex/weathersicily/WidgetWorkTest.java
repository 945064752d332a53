/*
 * Checks under Robolectric that placing each kind of widget enqueues two unique WorkManager works,
 * a one-shot "_manual_refresh" and a 30-minute "_periodic", both waiting for a connected network.
 * It also checks that running the periodic work redraws the widget from the stub server's station
 * data. Data goes from StubServer.put through Widgets.run, which releases the work's constraints,
 * into the widget view read back with Widgets.view.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lanrobex.weathersicily.testing.StubServer;
import lanrobex.weathersicily.testing.Widgets;
import lanrobex.weathersicily.widget.NextHourForecastWidgetProvider;
import lanrobex.weathersicily.widget.WeatherStationWebcamWidgetProvider;
import lanrobex.weathersicily.widget.WeatherStationWidgetProvider;
import lanrobex.weathersicily.widget.WeatherWidgetWorker;

@RunWith(RobolectricTestRunner.class)
public class WidgetWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Order matters: the server must be up before its data directory is emptied, and the test
     * WorkManager must be installed before a widget is added, because adding one gives the
     * provider its first update, which enqueues work.
     */
    @Before
    public void workManager() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        Widgets.initWorkManager(app);
    }

    @Test
    public void eachWidgetQueuesAOneShotRefreshAndHalfHourlyWorkThatWaitForTheNetwork() throws Exception {
        check(WeatherStationWidgetProvider.class, "weather_widget");
        check(NextHourForecastWidgetProvider.class, "next_hour_forecast_widget");
        check(WeatherStationWebcamWidgetProvider.class, "weather_station_webcam_widget");
    }

    @Test
    public void halfHourlyWorkRedrawsTheWidgetWithTheServersNewValues() throws Exception {
        // A one-element array so Widgets.add can hand back the created widget id beside the setup
        // intent it returns.
        int[] id = new int[1];
        Widgets.add(app, WeatherStationWidgetProvider.class, id);
        // Station 1 is the id that station() below serves, so the worker finds this widget's
        // station in the JSON.
        WeatherWidgetWorker.saveStationForWidget(app, id[0], 1);
        Bundle wide = new Bundle();
        // A max width of 340 makes the widget wide, which selects the larger text size asserted
        // below.
        wide.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 340);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id[0], wide);

        station("27.4");
        // Releases the periodic work once; the worker reads stations.json and rewrites the widget
        // views.
        Widgets.run(app, "weather_widget_periodic");
        TextView temp = Widgets.view(app, id[0]).findViewById(R.id.txtTemp);
        assertEquals("+27.4°", temp.getText().toString());
        // Wide widgets get larger text; the temperature stops at 34 sp.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 34f, app.getResources().getDisplayMetrics()),
                temp.getTextSize(), 0.01f);

        // New server data must replace the shown value: 25 is shown as "+25.0°", so whole numbers
        // still get one decimal and a sign.
        station("25");
        Widgets.run(app, "weather_widget_periodic");
        assertEquals("+25.0°", ((TextView) Widgets.view(app, id[0]).findViewById(R.id.txtTemp)).getText().toString());
        List<WorkInfo> periodic = Widgets.work(app, "weather_widget_periodic");
        // After its run the periodic work is still the single entry under its name and back to
        // ENQUEUED, so it repeats rather than finishing.
        assertEquals(1, periodic.size());
        assertEquals(WorkInfo.State.ENQUEUED, periodic.get(0).getState());
    }

    /**
     * The temperature goes into the JSON unquoted, so "27.4" and "25" reach the app as numbers.
     */
    private void station(String temperature) throws Exception {
        StubServer.put("stations.json", "[{\"id\":1,\"nome\":\"Palermo Centro\",\"provincia\":\"PA\",\"altitudine\":20,"
                + "\"temperatura\":" + temperature + "}]");
    }

    /** The provider's first update queues both works; a later update puts a new one-shot in place of the waiting one and keeps the periodic one. */
    private void check(Class<? extends AppWidgetProvider> provider, String prefix) throws Exception {
        int[] id = new int[1];
        Widgets.add(app, provider, id);
        WorkInfo oneShot = only(prefix + "_manual_refresh");
        WorkInfo periodic = only(prefix + "_periodic");
        // A null periodicity is what tells the one-shot work apart from the periodic one.
        assertNull(oneShot.getPeriodicityInfo());
        // 30 minutes is 1,800,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(30), periodic.getPeriodicityInfo().getRepeatIntervalMillis());
        for (WorkInfo info : new WorkInfo[]{oneShot, periodic}) {
            assertEquals(WorkInfo.State.ENQUEUED, info.getState());
            assertEquals(NetworkType.CONNECTED, info.getConstraints().getRequiredNetworkType());
        }

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // A second update, sent straight to the provider bound to this widget id.
        shadowOf(manager).getAppWidgetProviderFor(id[0]).onUpdate(app, manager, new int[]{id[0]});
        // A new id means the one-shot work was replaced; the same periodic id means the existing
        // periodic work was kept.
        assertNotEquals(oneShot.getId(), only(prefix + "_manual_refresh").getId());
        assertEquals(periodic.getId(), only(prefix + "_periodic").getId());
    }

    /**
     * Fails unless the unique name holds exactly one work, so a duplicate enqueue under one name
     * is caught.
     */
    private WorkInfo only(String uniqueName) throws Exception {
        List<WorkInfo> infos = Widgets.work(app, uniqueName);
        assertEquals(1, infos.size());
        return infos.get(0);
    }
}
