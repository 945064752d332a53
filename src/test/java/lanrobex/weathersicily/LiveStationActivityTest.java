/*
 * Robolectric tests for the live stations list. STATIONS holds three stations with different
 * delays, value formats and missing fields. open() starts the launcher, follows the drawer item,
 * and waits for rows or a new dialog. row() measures and lays out the RecyclerView at a fixed size
 * so each row has a view holder, and names() and text() read the shown texts. The tests cover the
 * first display, search and the five sort orders, row expansion and the buttons that start other
 * screens, the one-minute refresh with a silent failure, and the error dialog when the first load
 * fails.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveStationActivityTest {

    /**
     * Each station exercises a different branch. Palermo has every field, a 45 s delay, the
     * official flag and two webcams. Siracusa has a text temperature with a comma and unit, a "--"
     * rain value, an empty page and a 400 s delay. Catania has a 1300 s delay and 4.2 mm of rain.
     */
    static final String STATIONS = "["
            + "{\"id\":1,\"nome\":\"Palermo Centro\",\"provincia\":\"PA\",\"ente\":\"Weather Sicily\","
            + "\"pagina\":\"https://www.meteo-service.example/stazioni/palermo\",\"altitudine\":20,\"ritardo\":45,\"direzione\":\"SSO\","
            + "\"officialFlag\":1,\"data\":\"2025-06-01 12:05:00\",\"temperatura\":27.4,\"windChill\":26.9,"
            + "\"temperaturaMin\":19.8,\"oraTempMin\":\"05:40\",\"vento\":12.6,\"rafficaMax\":31.0,\"umidita\":48,"
            + "\"dayRain\":0.0,\"coordinate\":\"38.1157,13.3615\",\"webcams\":[\"a.jpg\",\"b.jpg\"]},"
            + "{\"id\":2,\"nome\":\"Siracusa Città\",\"provincia\":\"SR\",\"ente\":\"Rete Amatoriale\",\"pagina\":\"\","
            + "\"altitudine\":15,\"ritardo\":400,\"data\":\"2025-06-01 12:00:00\",\"temperatura\":\"18,2 °\","
            + "\"vento\":30.1,\"dayRain\":\"--\",\"coordinate\":\"37.0755,15.2866\"},"
            + "{\"id\":3,\"nome\":\"Catania Porto\",\"provincia\":\"CT\",\"ente\":\"Weather Sicily\","
            + "\"pagina\":\"https://www.meteo-service.example/stazioni/catania\",\"altitudine\":5,\"ritardo\":1300,"
            + "\"data\":\"2025-06-01 11:40:00\",\"temperatura\":29.9,\"vento\":8.3,\"dayRain\":4.2,"
            + "\"coordinate\":\"37.4979,15.0927\"}]";

    /**
     * Set by open() and read by every helper, so open() must run first in each test.
     */
    private LiveStationActivity activity;

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        StubServer.put("stations.json", STATIONS);
    }

    /** Opens the live list as a user does: the launcher, then the drawer item. */
    private LiveStationActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrevisioniActivity home = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_stazioni_meteo));
        Intent next = shadowOf(home).getNextStartedActivity();
        // The latest dialog is remembered beforehand, so the wait can tell a newly shown dialog
        // from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity = Robolectric.buildActivity(LiveStationActivity.class, next).setup().get();
        // The wait ends when rows arrive or when a different dialog appears, which is the
        // first-load failure case.
        Loop.until(() -> list().getAdapter().getItemCount() > 0 || ShadowDialog.getLatestDialog() != before);
        return activity;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.list_live_station);
    }

    private View row(int position) {
        RecyclerView list = list();
        // Measuring and laying out at 1080 by 8000 gives room for all three rows, so
        // findViewHolderForAdapterPosition returns a holder for each position instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Names are read in adapter order, so the result reflects the current filter and sort.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            names.add(text(row(i), R.id.txtStationName));
        }
        return names;
    }

    private void search(String query) {
        ((TextView) activity.findViewById(R.id.inputStationSearch)).setText(query);
        // Advancing the main looper clock by 200 ms runs delayed work posted by the text change
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void drawerOpensTheLiveListFromTheServer() throws Exception {
        open();

        assertEquals("Stazioni meteo", activity.getTitle().toString());
        assertEquals(List.of("Palermo Centro", "Siracusa Città", "Catania Porto"), names());
        // The summary gives visible rows out of loaded rows, then the network total.
        assertEquals("Visibili: 3 su 3 · 3 stazioni in rete", text(activity.getWindow().getDecorView(), R.id.txtStationSummary));
        // The freshest reading matches the smallest ritardo in the data, Palermo's 45.
        assertEquals("Dato più recente: 45 s fa", text(activity.getWindow().getDecorView(), R.id.txtStationSyncInfo));

        View palermo = row(0);
        // Province, altitude and source are joined with middle dots.
        assertEquals("PA · 20 m · Weather Sicily", text(palermo, R.id.txtStationMeta));
        // The temperature gets a sign and one decimal: 27.4 becomes "+27.4°C".
        assertEquals("+27.4°C", text(palermo, R.id.txtStationTemperature));
        assertEquals("Percepita +26.9°", text(palermo, R.id.txtStationPerceived));
        assertEquals("Aggiornata alle 12:05", text(palermo, R.id.txtStationUpdated));
        assertEquals("48%", text(palermo, R.id.txtMetricHumidityValue));
        assertEquals("31.0 km/h", text(palermo, R.id.txtMetricGustValue));
        assertEquals("2 webcam", text(palermo, R.id.txtStationWebcams));
        assertEquals(View.VISIBLE, palermo.findViewById(R.id.txtStationOfficial).getVisibility());
        // Freshness badges: under 2 min live, under 15 min recent, else stale.
        assertEquals("Live", text(palermo, R.id.txtStationStatus));
        // Minutes are truncated: 400 s is 6.67 min and shows "6 min fa", while 1300 s is 21.67 min
        // and passes the 15-minute limit, so it shows "Ferma da 21 min".
        assertEquals("6 min fa", text(row(1), R.id.txtStationStatus));
        assertEquals("Ferma da 21 min", text(row(2), R.id.txtStationStatus));
        // Text values are cleaned ("18,2 °"), placeholders mean no reading.
        assertEquals("+18.2°C", text(row(1), R.id.txtStationTemperature));
        assertEquals("--.- mm", text(row(1), R.id.txtMetricRainValue));
        assertEquals(View.GONE, row(1).findViewById(R.id.txtStationOfficial).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.txtStationWebcams).getVisibility());
    }

    @Test
    public void searchIgnoresAccentsAndTheFiveSortOrders() throws Exception {
        open();
        Spinner sort = activity.findViewById(R.id.spinnerStationSort);
        // The sort spinner offers exactly five orders.
        assertEquals(5, sort.getAdapter().getCount());

        sort.setSelection(1);
        // After each selection, idling lets the reorder posted by the spinner run before names()
        // reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Catania Porto", "Palermo Centro", "Siracusa Città"), names());
        sort.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Siracusa Città", "Palermo Centro", "Catania Porto"), names());
        // Day rain: a missing value goes last.
        sort.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Catania's 4.2 comes before Palermo's 0.0, and Siracusa's "--" has no value, so it goes
        // last.
        assertEquals(List.of("Catania Porto", "Palermo Centro", "Siracusa Città"), names());
        sort.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Catania Porto", "Palermo Centro", "Siracusa Città"), names());
        sort.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 restores the order the server sent.
        assertEquals(List.of("Palermo Centro", "Siracusa Città", "Catania Porto"), names());

        // "CITTA" matches "Città", so both case and accents are ignored.
        search("CITTA");
        assertEquals(List.of("Siracusa Città"), names());
        // Province and source are searched too.
        search("weather sic");
        assertEquals(List.of("Palermo Centro", "Catania Porto"), names());
        search("ct");
        // "ct" matches only Catania's province CT; no other name, province or source contains it.
        assertEquals(List.of("Catania Porto"), names());

        search("xyz");
        View screen = activity.getWindow().getDecorView();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStationEmpty).getVisibility());
        // The empty message quotes the query that found nothing.
        assertEquals("Nessuna stazione trovata per \"xyz\"", text(screen, R.id.txtStationEmptySubtitle));
        assertEquals("Visibili: 0 su 3 · 3 stazioni in rete", text(screen, R.id.txtStationSummary));
        search("");
        // Clearing the query brings the rows back and hides the empty layout.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStationEmpty).getVisibility());
    }

    @Test
    public void rowsExpandAndOpenTheArchiveOrTheDisplay() throws Exception {
        open();
        View palermo = row(0);
        assertEquals(View.GONE, palermo.findViewById(R.id.layoutStationDetails).getVisibility());
        // Clicking the row toggles its details. The row is fetched again after idling because the
        // list rebinds it.
        palermo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        palermo = row(0);
        assertEquals(View.VISIBLE, palermo.findViewById(R.id.layoutStationDetails).getVisibility());
        assertEquals("Nascondi dettagli", text(palermo, R.id.txtExpandHint));
        assertEquals("+19.8°C", text(palermo, R.id.txtDetailMinValue));
        assertEquals("Ore 05:40", text(palermo, R.id.txtDetailMinTime));
        // The expand icon also collapses the details.
        palermo.findViewById(R.id.imgExpandHint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(0).findViewById(R.id.layoutStationDetails).getVisibility());

        row(0).findViewById(R.id.btnStationOpenPage).performClick();
        Intent archive = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationArchiveActivity.class.getName(), archive.getComponent().getClassName());
        // The archive screen receives the station id and name as extras.
        assertEquals(1, archive.getIntExtra("extra_station_id", 0));
        assertEquals("Palermo Centro", archive.getStringExtra("extra_station_name"));

        // Without a page the archive button is off.
        assertFalse(row(1).findViewById(R.id.btnStationOpenPage).isEnabled());
        // The display button stays active without a page and passes only the station id.
        row(1).findViewById(R.id.btnStationDisplay).performClick();
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDisplayActivity.class.getName(), display.getComponent().getClassName());
        assertEquals(2, display.getIntExtra("extra_station_id", 0));

        // The inline button opens the nearest-station screen.
        activity.findViewById(R.id.btnNearestStationInline).performClick();
        assertEquals(NearestStationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listRefreshesEveryMinuteAndKeepsItsDataOnAFailure() throws Exception {
        open();
        // The replacement matches only Palermo's "temperatura":27.4, so only that value changes on
        // the next fetch.
        StubServer.put("stations.json", STATIONS.replace("\"temperatura\":27.4", "\"temperatura\":25.0"));
        // Advancing the clock by 60 s triggers the periodic refresh, and the loop then waits for
        // the new data to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Loop.until(() -> text(row(0), R.id.txtStationTemperature).equals("+25.0°C"));
        assertEquals("+25.0°C", text(row(0), R.id.txtStationTemperature));

        // A failed refresh keeps the list, silently: no dialog, no toast.
        StubServer.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnStationRefresh).performClick();
        View progress = activity.findViewById(R.id.progressLiveStation);
        boolean[] shown = {false};
        // The shown flag keeps track of whether the progress view was ever visible. The loop ends
        // only after it appeared and then hid again, proving a refresh ran; without the flag it
        // would end at once, since progress starts hidden.
        Loop.until(() -> (shown[0] |= progress.getVisibility() == View.VISIBLE) && progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressLiveStation).getVisibility());
        assertEquals(3, list().getAdapter().getItemCount());
        // Comparing identity shows that no new dialog was created during the failed refresh.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void firstLoadFailureShowsTheErrorDialog() throws Exception {
        // Resetting before open makes the first fetch fail. The dialog message carries the HTTP
        // 404 status, and the empty list shows the no-data text.
        StubServer.reset();
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Si è verificato un errore. Riprova. (HTTP 404)",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("Nessuna stazione disponibile al momento.",
                text(activity.getWindow().getDecorView(), R.id.txtStationEmptySubtitle));
    }
}
