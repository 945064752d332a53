/*
 * Tests the station display feature through its two screens: a picker listing the stations from
 * stations.json, and a display of one station's live values. Each test reaches the picker from the
 * launcher's drawer item and waits for its progress view to go. The display is opened from the
 * intent a row click queues. The server data is reset before every test and rewritten inside tests
 * to cause failures, malformed bodies and refreshed values.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StationDisplayActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        StubServer.put("stations.json", LiveStationActivityTest.STATIONS);
    }

    /** Opens the picker as a user does: the launcher, then the drawer item. */
    private StationDisplayPickerActivity openPicker() throws Exception {
        PrevisioniActivity home = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Calls the activity's own item handler directly with the drawer's menu item.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_station_display));
        StationDisplayPickerActivity picker = Robolectric.buildActivity(StationDisplayPickerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Loop.until(() -> picker.findViewById(R.id.progressStationDisplayPicker).getVisibility() == View.GONE);
        return picker;
    }

    private StationDisplayActivity openDisplay(Intent intent) throws Exception {
        StationDisplayActivity display = Robolectric.buildActivity(StationDisplayActivity.class, intent).setup().get();
        Loop.until(() -> display.findViewById(R.id.progressDisplayStation).getVisibility() == View.GONE);
        return display;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 8000 pixels binds the rows, so a holder exists for
        // position. It runs on every call, so rows that change after filtering bind too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads every row's name in adapter order; each call to row lays the list out again.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.txtStationDisplayPickerName)).getText().toString());
        }
        return names;
    }

    private static void search(Activity picker, String query) {
        ((TextView) picker.findViewById(R.id.inputStationDisplaySearch)).setText(query);
        // Setting the text alone may not filter. Advancing the main looper 200 ms runs any work
        // the change posted with a delay up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void pickingAStationShowsItsLiveValuesRefreshedEachMinute() throws Exception {
        StationDisplayPickerActivity picker = openPicker();
        RecyclerView list = picker.findViewById(R.id.listStationDisplayPicker);
        assertEquals(List.of("Catania Porto", "Palermo Centro", "Siracusa Città"), names(list));
        // Row 1's meta text joins three values with middle dots.
        assertEquals("PA · 20 m · ore 12:05",
                ((TextView) row(list, 1).findViewById(R.id.txtStationDisplayPickerMeta)).getText().toString());

        row(list, 1).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        // Picking a station also finishes the picker, so back does not return to it.
        assertTrue(picker.isFinishing());
        StationDisplayActivity display = openDisplay(intent);

        assertEquals("Palermo Centro", text(display, R.id.txtDisplayStationName));
        assertEquals("Altitudine 20 m", text(display, R.id.txtDisplayStationMeta));
        assertEquals("Aggiornato alle 12:05", text(display, R.id.txtDisplayUpdated));
        assertEquals("+27.4°C", text(display, R.id.txtDisplayTemperature));
        assertEquals("+19.8°C", text(display, R.id.txtDisplayMin));
        assertEquals("--.-°", text(display, R.id.txtDisplayMax));
        assertEquals("48%", text(display, R.id.txtDisplayHumidity));
        assertEquals("----.- hPa", text(display, R.id.txtDisplayPressure));
        assertEquals("12.6 km/h", text(display, R.id.txtDisplayWind));
        assertEquals("SSO", text(display, R.id.txtDisplayWindDirection));
        // A rotation of 202.5 degrees is nine steps of 22.5, matching the SSO label.
        assertEquals(202.5f, display.findViewById(R.id.imgDisplayWindDirection).getRotation(), 0f);
        assertEquals("0.0 mm", text(display, R.id.txtDisplayRainDay));
        assertEquals(View.GONE, display.findViewById(R.id.txtDisplayError).getVisibility());

        // The next wall-clock minute asks the server again.
        StubServer.put("stations.json", LiveStationActivityTest.STATIONS.replace("\"temperatura\":27.4", "\"temperatura\":26.1"));
        // Advancing the looper clock 61 seconds passes the next wall-clock minute whatever the
        // current second, so a refresh timed for it runs. The wait then lets the new response
        // reach the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Loop.until(() -> text(display, R.id.txtDisplayTemperature).equals("+26.1°C"));
        assertEquals("+26.1°C", text(display, R.id.txtDisplayTemperature));

        display.findViewById(R.id.btnDisplayClose).performClick();
        assertTrue(display.isFinishing());
    }

    @Test
    public void pickerSearchesEveryWordAndReportsFailures() throws Exception {
        // Reset again after serverData, so stations.json is absent and the first load fails.
        StubServer.reset();
        StationDisplayPickerActivity picker = openPicker();
        RecyclerView list = picker.findViewById(R.id.listStationDisplayPicker);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layoutStationDisplayPickerEmpty).getVisibility());
        assertEquals("Errore di connessione. Controlla internet e riprova.", text(picker, R.id.txtStationDisplayPickerEmptyTitle));

        StubServer.put("stations.json", LiveStationActivityTest.STATIONS);
        picker.findViewById(R.id.btnStationDisplayPickerRetry).performClick();
        Loop.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, picker.findViewById(R.id.layoutStationDisplayPickerEmpty).getVisibility());

        // Each word must match: centro and PA together fit only Palermo Centro.
        search(picker, "centro PA");
        assertEquals(List.of("Palermo Centro"), names(list));
        // citta finds Città, so the match ignores accents.
        search(picker, "citta amatoriale");
        assertEquals(List.of("Siracusa Città"), names(list));
        // Each word fits some station but none fits both, so the list is empty and the title
        // quotes the query.
        search(picker, "palermo ct");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Nessuna stazione trovata per \"palermo ct\"", text(picker, R.id.txtStationDisplayPickerEmptyTitle));
    }

    @Test
    public void displayWithoutAKnownStationSaysSo() throws Exception {
        // Id 0 with a null name is treated as no station chosen.
        StationDisplayActivity display = openDisplay(StationDisplayActivity.createIntent(app, 0, null));
        assertEquals("Nessuna stazione selezionata.", text(display, R.id.txtDisplayError));

        // An id that stations.json lacks still shows the name passed in the intent.
        display = openDisplay(StationDisplayActivity.createIntent(app, 99, "Ignota"));
        assertEquals("Ignota", text(display, R.id.txtDisplayStationName));
        assertEquals("Dati della stazione non disponibili.", text(display, R.id.txtDisplayError));

        // A body that does not fit the station's fields is a connection error, not a crash.
        StubServer.put("stations.json", "[{\"id\":5,\"nome\":{}}]");
        display = openDisplay(StationDisplayActivity.createIntent(app, 5, "Rotta"));
        assertEquals("Errore di connessione. Controlla internet e riprova.", text(display, R.id.txtDisplayError));
    }
}
