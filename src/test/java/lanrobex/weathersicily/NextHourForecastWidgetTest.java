/*
 * Tests the next-hour forecast widget through WorkManager and the Widgets helpers. serverData
 * writes one day of hours around the current hour for Trapani (81) and an empty Palermo (305). The
 * tests then add the widget, configure it or leave it unset, run its refresh or periodic work by
 * name, and read the rendered texts and icons. A tap on the widget is followed to the screen it
 * starts. Every time value comes from the single now taken when the test instance is built, so the
 * JSON and the expected labels agree.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;
import lanrobex.weathersicily.testing.Widgets;
import lanrobex.weathersicily.widget.NextHourForecastWidgetProvider;
import lanrobex.weathersicily.widget.config.ForecastWidgetConfigActivity;

@RunWith(RobolectricTestRunner.class)
public class NextHourForecastWidgetTest {
    /**
     * Unique work names that Widgets.run and Widgets.work look up; they must match the names the
     * provider enqueues under.
     */
    private static final String REFRESH_WORK = "next_hour_forecast_widget_manual_refresh";
    private static final String PERIODIC_WORK = "next_hour_forecast_widget_periodic";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-slot array that Widgets.add fills with the new widget's id; text, icon and tap read it
     * back.
     */
    private final int[] id = new int[1];
    private final long now = System.currentTimeMillis();

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        String day = format("yyyy-MM-dd", 0);
        StubServer.put("forecast-tabs.json", "[{\"giorno\":\"" + day + "\",\"label\":\"Oggi\"}]");
        StubServer.put("forecast/305.json", "{\"Nome\":\"Palermo\",\"Altitudine\":\"14\",\"giorni\":[]}");
        // Hours at -1, +1, +2, +3 and +4 from now, none at the current hour. The widget skips the
        // past hour and shows +1 (14°C) as next; its future slots 1 and 3 are +2 (15°) and +4
        // (13°).
        StubServer.put("forecast/81.json", "{\"Nome\":\"Trapani\",\"Altitudine\":\"3\",\"giorni\":[{\"giorno\":\"" + day
                + "\",\"labelGiorno\":\"Oggi a Trapani\",\"minTemp\":\"9\",\"maxTemp\":\"17\",\"Previsioni\":["
                + hour(-1, "2", "11") + "," + hour(1, "32", "14") + "," + hour(2, "2", "15") + "," + hour(3, "0", "16")
                + "," + hour(4, "1", "13") + "]}]}");
        Widgets.initWorkManager(app);
        Widgets.onlyProvider(app, NextHourForecastWidgetProvider.class);
    }

    @Test
    public void setupPicksThePlaceAndTheWidgetOpensItsForecast() throws Exception {
        Intent setup = Widgets.add(app, NextHourForecastWidgetProvider.class, id);
        Activity config = Robolectric.buildActivity(ForecastWidgetConfigActivity.class, setup).setup().get();
        assertEquals("Cerca una località", ((TextView) config.findViewById(R.id.inputStation)).getHint().toString());
        // The place is typed in lower case and still matched to Trapani.
        Widgets.choose(config.findViewById(R.id.inputStation), "trapani");
        config.findViewById(R.id.btnSaveWidgetConfig).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        // Running the refresh work renders the widget; text and icon read the view that
        // Widgets.view builds for this id.
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Trapani", text(R.id.txtCityNextHour));
        // Meta joins the altitude "3" with the day's label: "3 m | Oggi a Trapani".
        assertEquals("3 m | Oggi a Trapani", text(R.id.txtMetaNextHour));
        assertEquals("Ore " + format("HH:00", 1), text(R.id.txtNextHourLabel));
        assertEquals("14°C", text(R.id.txtTempNextHour));
        // hour() gives every entry humidity 70, wind 12, pressure 1015 and rain 0.4, so these four
        // read the same whichever hour is shown.
        assertEquals("70% 12 km/h 1015 hPa 0.4 mm", text(R.id.txtHumidityNextHour) + " " + text(R.id.txtWindNextHour)
                + " " + text(R.id.txtPressureNextHour) + " " + text(R.id.txtRainNextHour));
        assertEquals(app.getString(R.string.a_bit_cloudy), text(R.id.txtConditionNextHour));
        // The +1 hour carries code 32 and the +2 hour code 2; they come out as
        // poco_nuvoloso_giorno and pioggia_debole.
        assertEquals(R.drawable.poco_nuvoloso_giorno, icon(R.id.imgIconNextHour));
        assertEquals("Ore " + format("HH:00", 2) + " 15° / Ore " + format("HH:00", 4) + " 13°",
                text(R.id.txtFutureHour1) + " " + text(R.id.txtFutureTemp1) + " / " + text(R.id.txtFutureHour3) + " "
                        + text(R.id.txtFutureTemp3));
        assertEquals(R.drawable.pioggia_debole, icon(R.id.imgFutureIcon1));

        Widgets.tap(app, id[0], R.id.widgetRootNextHour);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PrevisioniActivity.class.getName(), open.getComponent().getClassName());
        // The place id travels as the string "81", and a PrevisioniActivity built from that intent
        // shows Trapani.
        assertEquals("81", open.getStringExtra("extra_open_location_id"));
        PrevisioniActivity forecast = Robolectric.buildActivity(PrevisioniActivity.class, open).setup().get();
        Loop.until(() -> forecast.findViewById(R.id.dataDay) != null);
        assertEquals("Trapani", ((TextView) forecast.findViewById(R.id.localitaName)).getText().toString());
    }

    @Test
    public void withoutAPlaceTheWidgetAsksForSetupAndAMissingForecastShowsNoData() throws Exception {
        // "-1" in the app's prefs leaves the widget with no place, so adding it shows the setup
        // prompt at once, before any work runs.
        app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE).edit().putString("idLocation", "-1").commit();
        Widgets.add(app, NextHourForecastWidgetProvider.class, id);
        assertEquals("Widget non configurato", text(R.id.txtMetaNextHour));
        assertEquals("Tocca per configurare", text(R.id.txtNextHourLabel));
        // While the widget is unconfigured, even the refresh button opens the config screen,
        // carrying this widget's id.
        Widgets.tap(app, id[0], R.id.btnRefreshNextHour);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ForecastWidgetConfigActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id[0], opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Localita widget non impostata", text(R.id.txtMetaNextHour));

        // The app's chosen place stands in for a widget without its own; here it has no forecast.
        app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE).edit().putString("idLocation", "7").commit();
        // forecast/7.json is never put, so the lookup finds nothing, the widget reports no data
        // and hides the future items.
        Widgets.run(app, PERIODIC_WORK);
        assertEquals("Dati non disponibili", text(R.id.txtMetaNextHour));
        assertEquals(View.INVISIBLE, Widgets.view(app, id[0]).findViewById(R.id.itemFuture1).getVisibility());
        WorkInfo periodic = Widgets.work(app, PERIODIC_WORK).get(0);
        assertEquals(WorkInfo.State.ENQUEUED, periodic.getState());
        // The periodic work has been attempted once and is enqueued to run again, so the missing
        // data does not end it.
        assertEquals(1, periodic.getRunAttemptCount());
    }

    /**
     * Builds one hourly entry at now plus offset hours: data is the full Rome timestamp on the
     * hour, ora its HH:00 label; only the code and the temperature vary.
     */
    private String hour(int offset, String code, String temp) {
        return "{\"data\":\"" + format("yyyy-MM-dd HH:00:00", offset) + "\",\"ora\":\"" + format("HH:00", offset)
                + "\",\"codicePrevisione\":\"" + code + "\",\"mode\":\"day\",\"temperatura\":\"" + temp
                + "\",\"umidita\":\"70\",\"vento\":\"12\",\"pressione\":\"1015\",\"precipitazioni\":\"0.4\"}";
    }

    /**
     * The Rome zone and Locale.US give the same clock and digits as the widget's labels;
     * 3_600_000L makes the product long, so an offset of -1 subtracts one hour.
     */
    private String format(String pattern, int hours) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
        return f.format(new Date(now + hours * 3_600_000L));
    }

    private String text(int viewId) {
        return ((TextView) Widgets.view(app, id[0]).findViewById(viewId)).getText().toString();
    }

    private int icon(int viewId) {
        return shadowOf(((ImageView) Widgets.view(app, id[0]).findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }
}
