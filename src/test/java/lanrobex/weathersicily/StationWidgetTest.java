/*
 * Drives the station weather widget end to end under Robolectric. Each test places one widget,
 * serves a two-station catalogue from StubServer, taps widget views or opens the setup activity,
 * runs the queued refresh work and then reads the texts the widget shows. placeWidget must run
 * before every test, because it supplies the widget id in id[0] and the setup intent. The tests
 * cover manual station mode, the GPS mode that picks the nearest station, and the fallbacks for no
 * station, no permission, no fix and no catalogue.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;
import lanrobex.weathersicily.testing.Widgets;
import lanrobex.weathersicily.widget.WeatherStationWidgetProvider;
import lanrobex.weathersicily.widget.WeatherWidgetWorker;
import lanrobex.weathersicily.widget.config.StationWidgetConfigActivity;

@RunWith(RobolectricTestRunner.class)
public class StationWidgetTest {
    /**
     * Name under which a refresh is queued; it is passed to Widgets.run to finish the refresh and
     * to Widgets.work to count it.
     */
    private static final String REFRESH_WORK = "weather_widget_manual_refresh";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-element array so that Widgets.add can hand back the placed widget's id; every later step
     * reads it as id[0].
     */
    private final int[] id = new int[1];
    /**
     * Configure intent for the placed widget, reused to build the setup activity in the tests that
     * need it.
     */
    private Intent setup;

    @Before
    public void placeWidget() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        // The first station has every field plus a webcam link. The second lacks min, max, gust,
        // dew point and rain values and has no webcam, so the GPS test sees how a sparse record
        // renders.
        StubServer.put("stations.json", "[{\"id\":1,\"nome\":\"Palermo Centro\",\"provincia\":\"PA\",\"altitudine\":20,"
                + "\"coordinate\":\"38.1157,13.3615\",\"data\":\"2025-06-01 12:05:00\",\"temperatura\":27.4,\"temperaturaMin\":19.8,"
                + "\"temperaturaMax\":28.1,\"umidita\":48,\"pressione\":1014.2,\"vento\":12.6,\"rafficaMax\":31.0,\"dewPoint\":15.3,"
                + "\"rateRain\":0.0,\"dayRain\":1.5,\"monthRain\":3.0,\"yearRain\":312.4,"
                + "\"webcamYoutubeUrl\":\"https://www.youtube.com/watch?v=pal3rm0live\"},"
                + "{\"id\":2,\"nome\":\"Catania Porto\",\"provincia\":\"CT\",\"altitudine\":5,\"coordinate\":\"37.4979,15.0927\","
                + "\"data\":\"2025-06-01 11:58:00\",\"temperatura\":-1.5,\"umidita\":41,\"pressione\":1013.0,\"vento\":8.3}]");
        // The work manager is prepared before the widget is added, because taps and refreshes on
        // the widget enqueue work.
        Widgets.initWorkManager(app);
        Widgets.onlyProvider(app, WeatherStationWidgetProvider.class);
        setup = Widgets.add(app, WeatherStationWidgetProvider.class, id);
    }

    @Test
    public void launcherPlacesTheWidgetAndItsSetupShowsTheChosenStation() throws Exception {
        // Before setup the widget shows placeholders: an unconfigured subtitle and a dashed
        // minimum.
        assertEquals("Widget non configurato", text(R.id.txtSub));
        assertEquals("MIN --.-°", text(R.id.txtMin));

        Activity config = Robolectric.buildActivity(StationWidgetConfigActivity.class, setup).setup().get();
        // A lower-case query still matches the station whose name is capitalised.
        Widgets.choose(config.findViewById(R.id.inputStation), "palermo");
        config.findViewById(R.id.btnSaveWidgetConfig).performClick();
        // Setup returns OK with the same widget id and then closes.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id[0], shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(config.isFinishing());

        // The refresh is run explicitly, and the widget's views are read only after it.
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Palermo Centro", text(R.id.txtTitle));
        assertEquals("PA • 20 m", text(R.id.txtSub));
        // The temperature is signed: 27.4 shows as +27.4°, while -1.5 in the GPS test shows as
        // -1.5°.
        assertEquals("+27.4°", text(R.id.txtTemp));
        // Only the clock time of the reading is shown, taken from its hours and minutes.
        assertEquals("Agg. 12:05", text(R.id.txtUpdated));
        assertEquals("19.8°C 28.1°C 48%", text(R.id.txtMin) + " " + text(R.id.txtMax) + " " + text(R.id.txtHum));
        // Wind 12.6 is rounded to 13 km/h and gust 31.0 to 31, while pressure and the perceived
        // temperature keep one decimal.
        assertEquals("Vento 13 km/h / Raffica 31 km/h / 1014.2 hPa / Perc. 15.3°", text(R.id.txtWind) + " / "
                + text(R.id.txtGust) + " / " + text(R.id.txtPress) + " / " + text(R.id.txtWindChill));
        assertEquals("Pioggia oggi 1.5 mm / Pioggia anno 312.4 mm", text(R.id.txtRainDay) + " / " + text(R.id.txtRainYear));
        // In manual mode the GPS toggle reads off.
        assertEquals("GPS spento", text(R.id.btnGpsToggle));

        // The live button opens the station's webcam link as a VIEW intent.
        Widgets.tap(app, id[0], R.id.btnWebcamLive);
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, live.getAction());
        assertEquals("https://www.youtube.com/watch?v=pal3rm0live", live.getDataString());

        // A tap on the body of a configured widget does not open setup; it shows a toast and
        // queues exactly one refresh.
        Widgets.tap(app, id[0], R.id.widgetRoot);
        assertEquals("Aggiornamento in corso…", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Widgets.work(app, REFRESH_WORK).size());
    }

    @Test
    public void gpsModeShowsTheNearestLiveStationUntilToggledBack() throws Exception {
        // Permission is granted and a fix is simulated before the toggle, so the refresh can read
        // a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This point is about 2.7 km from the second station and far from the first. The latitude
        // gap of 0.0221° is about 2.46 km; the longitude gap of 0.0127° times cos 37.5° is about
        // 1.12 km; sqrt(2.46² + 1.12²) ≈ 2.7.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.52);
        here.setLongitude(15.08);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        Widgets.tap(app, id[0], R.id.btnGpsToggle);
        assertEquals("Modalità GPS: stazione più vicina", ShadowToast.getTextOfLatestToast());
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Catania Porto", text(R.id.txtTitle));
        // The distance joins province and altitude in the subtitle only in GPS mode.
        assertEquals("CT • 5 m • 2.7 km", text(R.id.txtSub));
        assertEquals("-1.5°", text(R.id.txtTemp));
        assertEquals("GPS attivo", text(R.id.btnGpsToggle));
        // The second station has no webcam link, so the live button is hidden.
        assertEquals(View.GONE, Widgets.view(app, id[0]).findViewById(R.id.btnWebcamLive).getVisibility());

        // The widget shows a station, so a tap refreshes it though no station was ever chosen.
        Widgets.tap(app, id[0], R.id.widgetRoot);
        assertEquals("Aggiornamento in corso…", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Toggling back returns to manual mode, and since no station was ever saved for this
        // widget, the next refresh shows the unconfigured state.
        Widgets.tap(app, id[0], R.id.btnGpsToggle);
        assertEquals("Modalità manuale: stazione scelta", ShadowToast.getTextOfLatestToast());
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Widget non configurato", text(R.id.txtSub));
        assertEquals("Apri le impostazioni del widget", text(R.id.txtUpdated));
    }

    @Test
    public void gpsModeWithoutPermissionOrFixSaysWhatIsMissing() throws Exception {
        // In GPS mode without location permission the refresh still runs and names what is
        // missing.
        Widgets.tap(app, id[0], R.id.btnGpsToggle);
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Stazione più vicina", text(R.id.txtTitle));
        assertEquals("Accesso alla posizione non consentito", text(R.id.txtSub));
        assertEquals("Attiva il GPS", text(R.id.txtUpdated));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With permission granted but every provider disabled, no fix can be had.
        for (String provider : locations.getAllProviders()) shadowOf(locations).setProviderEnabled(provider, false);
        // In GPS mode the refresh button leads to a refresh whose result is then read, not to
        // setup.
        Widgets.tap(app, id[0], R.id.btnRefresh);
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Posizione non disponibile", text(R.id.txtSub));
        assertEquals("Riprova più tardi", text(R.id.txtUpdated));
    }

    @Test
    public void unconfiguredWidgetOpensSetupAndAMissingStationShowsNoData() throws Exception {
        // With no station saved and GPS off, the refresh button opens setup for this widget id.
        Widgets.tap(app, id[0], R.id.btnRefresh);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StationWidgetConfigActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id[0], opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Station 9 is not in the catalogue, so the refresh falls back to the app name, a no-data
        // line and a dashed temperature.
        WeatherWidgetWorker.saveStationForWidget(app, id[0], 9);
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Weather Sicily", text(R.id.txtTitle));
        assertEquals("Nessun dato disponibile", text(R.id.txtSub));
        assertEquals("--.-°", text(R.id.txtTemp));
        // Once a station is saved, even one that is missing, a tap on the body refreshes instead
        // of opening setup.
        Widgets.tap(app, id[0], R.id.widgetRoot);
        assertEquals("Aggiornamento in corso…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setupWithoutCatalogueOrWidgetIdSavesNothing() throws Exception {
        // Emptying the server before setup opens makes the station list fail to load.
        StubServer.reset();
        Activity config = Robolectric.buildActivity(StationWidgetConfigActivity.class, setup).setup().get();
        Loop.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
        // Without a catalogue the save button stays disabled.
        assertTrue(!config.findViewById(R.id.btnSaveWidgetConfig).isEnabled());

        // A configure intent with no widget id is cancelled and closed at once.
        ActivityController<StationWidgetConfigActivity> bare = Robolectric.buildActivity(StationWidgetConfigActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup();
        assertTrue(bare.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bare.get()).getResultCode());
    }

    /**
     * Reads the current text of a view in the placed widget's rendered layout.
     */
    private String text(int viewId) {
        return ((TextView) Widgets.view(app, id[0]).findViewById(viewId)).getText().toString();
    }
}
