/*
 * Tests the nearest-station screen end to end under Robolectric. Each test puts stations.json on
 * StubServer, grants or withholds location permission, feeds a fix through the shadow
 * LocationManager, and then opens the screen as a user does, from the live list's button. open
 * waits until loading ends and either the data card or the error text is visible. The tests then
 * read the card's texts, the intents its buttons start, and the message for each failure. Unless a
 * test puts its own list, the stations are LiveStationActivityTest.STATIONS.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowToast;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NearestStationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NearestStationActivity activity;

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        StubServer.put("stations.json", LiveStationActivityTest.STATIONS);
    }

    /**
     * simulateLocation hands the fix to the listeners the screen has registered with the shadow
     * LocationManager, so calling it after the screen is open moves the result.
     */
    private void locate(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Opens the screen as a user does: the live list, then its "nearest station" button. */
    private void open() throws Exception {
        open(true);
    }

    private void open(boolean waitForResult) throws Exception {
        // A real LiveStationActivity is built and its button's started intent is captured, so
        // NearestStationActivity gets whatever the list puts in that intent.
        LiveStationActivity live = Robolectric.buildActivity(LiveStationActivity.class).setup().get();
        live.findViewById(R.id.btnNearestStationInline).performClick();
        Intent next = shadowOf(live).getNextStartedActivity();
        activity = Robolectric.buildActivity(NearestStationActivity.class, next).setup().get();
        // && binds tighter than ||, so with waitForResult false the condition holds at once.
        // Otherwise it waits for the spinner to be GONE and for the card or the error to be
        // VISIBLE. The permission tests pass false because the screen is still waiting on the
        // prompt and shows neither.
        Loop.until(() -> !waitForResult || activity.findViewById(R.id.progressNearest).getVisibility() == View.GONE
                && (card().getVisibility() == View.VISIBLE || error().getVisibility() == View.VISIBLE));
    }

    private View card() {
        return activity.findViewById(R.id.cardNearestData);
    }

    private TextView error() {
        return activity.findViewById(R.id.txtNearestError);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void liveListButtonShowsTheNearestStationAndItsDistance() throws Exception {
        // Fine permission and a fix near Catania; the closest station in the shared list is
        // Catania Porto, 1.4 km away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locate(37.5079, 15.0830);
        open();

        assertEquals("Stazione più vicina", activity.getTitle().toString());
        assertEquals(View.VISIBLE, card().getVisibility());
        assertEquals("Catania Porto", text(R.id.txtNearestStation));
        assertEquals("CT · 5 m · a 1.4 km", text(R.id.txtNearestMeta));
        assertEquals("Distanza: 1.4 km", text(R.id.txtNearestDistance));
        assertEquals("+29.9°", text(R.id.txtNearestTemp));
        assertEquals("Aggiornata alle 11:40", text(R.id.txtNearestUpdated));
        assertEquals("Umidità: --", text(R.id.txtNearestHumidity));
        assertEquals("Vento: 8.3 km/h", text(R.id.txtNearestWind));
        assertEquals("Pioggia oggi: 4.2 mm", text(R.id.txtNearestRain));

        activity.findViewById(R.id.btnNearestOpenDetails).performClick();
        Intent archive = shadowOf(activity).getNextStartedActivity();
        // The details button starts the archive with the station's numeric id, 3 here; the display
        // button starts the display with the station's name.
        assertEquals(StationArchiveActivity.class.getName(), archive.getComponent().getClassName());
        assertEquals(3, archive.getIntExtra("extra_station_id", 0));
        activity.findViewById(R.id.btnNearestOpenDisplay).performClick();
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationDisplayActivity.class.getName(), display.getComponent().getClassName());
        assertEquals("Catania Porto", display.getStringExtra("extra_station_name"));

        // A new fix moves the result; from 10 km on the distance has no decimals.
        locate(38.2500, 13.3615);
        // Only the fix changes here, so the screen must follow later location updates after its
        // first result; Loop.until waits for the new lookup.
        Loop.until(() -> text(R.id.txtNearestStation).equals("Palermo Centro"));
        assertEquals("Distanza: 15 km", text(R.id.txtNearestDistance));
    }

    @Test
    public void onlyStationsInsideTheRegionCount() throws Exception {
        // The Calabrian station is the closest but lies outside 35–39 N / 12–16 E; one at 0,0 has no place.
        StubServer.put("stations.json", "[{\"id\":7,\"nome\":\"Reggio Calabria\",\"coordinate\":\"38.1100,16.0500\"},"
                + "{\"id\":8,\"nome\":\"Senza posto\",\"coordinate\":\"0,0\"},"
                + "{\"id\":9,\"nome\":\"Messina Faro\",\"provincia\":\"ME\",\"altitudine\":10,\"coordinate\":\"38.2650,15.6350\"}]");
        // Coarse permission alone is enough. The fix is about 2.6 km from Reggio Calabria, yet
        // Messina Faro at 38 km wins because the region filter drops both other stations.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locate(38.1100, 16.0200);
        open();

        assertEquals("Messina Faro", text(R.id.txtNearestStation));
        assertEquals("ME · 10 m · a 38 km", text(R.id.txtNearestMeta));
    }

    @Test
    public void approximateLocationChosenInThePromptIsEnough() throws Exception {
        locate(37.5079, 15.0830);
        open(false);
        // The prompt asks for the precise location; the user grants the approximate one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The prompt asked for fine location and reports it denied, while coarse is granted by
        // then; the card still appears, so the screen goes by what it now holds and not by the
        // denied result.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        Loop.until(() -> card().getVisibility() == View.VISIBLE);
        assertEquals("Catania Porto", text(R.id.txtNearestStation));
    }

    @Test
    public void withoutPermissionLocationOrStationsTheCodeSaysWhy() throws Exception {
        // Permission denied in the system prompt.
        open(false);
        // With nothing granted, opening the screen requests fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Serve il permesso di posizione per trovare la stazione più vicina.", error().getText().toString());
        assertEquals(View.GONE, card().getVisibility());
        // With no station loaded, the display button only toasts and starts nothing.
        activity.findViewById(R.id.btnNearestOpenDisplay).performClick();
        assertEquals("Nessuna stazione disponibile al momento.", ShadowToast.getTextOfLatestToast());

        // Permission, but no fix yet.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // open builds a new screen: permission is granted now, but this test has simulated no fix
        // yet, so the lookup ends in the no-position message.
        open();
        assertEquals("Posizione non disponibile", error().getText().toString());

        // A fix, but the station feed fails.
        StubServer.reset();
        locate(37.5079, 15.0830);
        open();
        assertEquals("Si è verificato un errore. Riprova. (HTTP 404)", error().getText().toString());
        assertEquals(View.GONE, card().getVisibility());
    }
}
