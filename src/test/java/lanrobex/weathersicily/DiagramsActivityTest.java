/*
 * Robolectric tests for the diagrams screen, driven against the local StubServer. The setup stores
 * one place and a meteogram image under every run folder the screen could pick, so the tests pass
 * at any UTC hour. The first test covers the whole path: with no saved place the diagrams open the
 * place search, the search writes the coordinates to the shared preferences, and on return the
 * diagrams show the place and chart and share the exact bytes served. The second test starts with
 * a saved place and switches run, chart and model through the toolbar menu and the spinner.
 * Charts.shownRatio tells the images apart, returning 3, 4 or 5 in the assertions.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import lanrobex.weathersicily.testing.Charts;
import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiagramsActivityTest {
    /**
     * Server paths of the two model run folders. A run folder name is the UTC date as eight digits
     * with no separators, followed by the two-digit run hour, as in today + "00".
     */
    private static final String GFS = "files/modeles16.meteociel.fr/modeles/gensp/runs/";
    private static final String ECMWF = "files/modeles3.meteociel.fr/modeles/gens/ecmwf/runs/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * BASIC_ISO_DATE gives the date with no dashes, the form used in run folder names. Both dates
     * are taken in UTC so they line up with the run names built in the setup.
     */
    private final String today = LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.BASIC_ISO_DATE);
    /**
     * Yesterday is needed because run 18 of GFS and run 12 of ECMWF are stored under the previous
     * day.
     */
    private final String yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
    /**
     * Kept as a field so the share assertion can compare the shared bytes with exactly these
     * bytes.
     */
    private byte[] meteogram;

    @Before
    public void serverData() throws Exception {
        Charts.forgetApplication();
        // The server outlives a single test, so reset drops files an earlier test stored before
        // this test's files are added.
        StubServer.ensureStarted();
        StubServer.reset();
        // Latitude 37.5 and longitude 15.08 recur in the image file names below and in the
        // preference values asserted later. A change here must be made in all three places.
        StubServer.put("places.json", "[{\"name\":\"Catania\",\"lat\":\"37.5\",\"lng\":\"15.08\",\"astergdem\":7,"
                + "\"adminName1\":\"Sicilia\",\"countryName\":\"Italia\",\"fcl\":\"P\"}]");
        // The latest GFS run is one of these four, whatever the hour; chart 3 (T850/T500/rain) is the first one shown.
        meteogram = Charts.image(30, "gif");
        // The same bytes go under all four candidate runs, so whichever run the screen picks,
        // chart 3 serves identical data and the share comparison holds.
        for (String run : new String[]{today + "00", today + "06", today + "12", yesterday + "18"}) {
            StubServer.put(GFS + run + "/graphe3_10000___15.08_37.5_.gif", meteogram);
        }
        // Chart 4 exists only under yesterday's 18 run and uses a different image. Showing it
        // therefore proves that the run choice and the chart choice were both applied.
        StubServer.put(GFS + yesterday + "18/graphe4_10000___15.08_37.5_.gif", Charts.image(40, "gif"));
        // ECMWF images are stored under today's 00 run and yesterday's 12 run, the two places the
        // latest ECMWF run can fall.
        for (String run : new String[]{today + "00", yesterday + "12"}) {
            StubServer.put(ECMWF + run + "/grapheens0_0001_0_0_15.08_37.5_.gif", Charts.image(50, "gif"));
        }
    }

    @After
    public void cleanUp() throws Exception {
        Charts.forgetApplication();
    }

    private ActivityController<DiagramsActivity> openFromDrawer() {
        // Starts the activity with the intent the drawer would send for nav_diagram, and setup
        // carries it through create, start and resume.
        return Robolectric.buildActivity(DiagramsActivity.class, Charts.fromDrawer(R.id.nav_diagram, DiagramsActivity.class)).setup();
    }

    @Test
    public void drawerDiagramsAskForAPlaceThenShowItsMeteogramAndShareIt() throws Exception {
        ActivityController<DiagramsActivity> controller = openFromDrawer();
        DiagramsActivity diagrams = controller.get();
        // Idling runs posted work, such as the redirect to the search, before the
        // next-started-activity check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.spaghetti), diagrams.getTitle().toString());
        // No place saved yet: the diagrams send the user to the place search.
        Intent toSearch = shadowOf(diagrams).getNextStartedActivity();
        assertEquals(SearchLocationDiagramsActivity.class.getName(), toSearch.getComponent().getClassName());
        // The activity is paused and stopped but not destroyed, so the same instance can be
        // restarted below with the stored place.
        controller.pause().stop();

        ActivityController<SearchLocationDiagramsActivity> searchController =
                Robolectric.buildActivity(SearchLocationDiagramsActivity.class, toSearch).setup();
        SearchLocationDiagramsActivity search = searchController.get();
        RecyclerView list = search.findViewById(R.id.listLocalita);
        TextView field = search.findViewById(R.id.searchLocation);
        field.setText("cat");
        search.findViewById(R.id.searchButton).performClick();
        // The search result arrives asynchronously, so the test waits until the list has drawn a
        // row.
        Loop.until(() -> list.getChildCount() > 0);
        // An empty search asks nothing and empties the list.
        field.setText(" ");
        search.findViewById(R.id.searchButton).performClick();
        Loop.until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // Searching again after the emptied list makes the row used below come from a fresh
        // result.
        field.setText("cat");
        search.findViewById(R.id.searchButton).performClick();
        Loop.until(() -> list.getChildCount() > 0);
        TextView row = list.getChildAt(0).findViewById(R.id.localita);
        // The row label is the place name followed by the admin region and country in parentheses,
        // all from the places.json entry.
        assertEquals("Catania (Sicilia, Italia)", row.getText().toString());
        list.getChildAt(0).performClick();
        // Tapping a row both saves the coordinates and finishes the search screen.
        assertTrue(search.isFinishing());
        SharedPreferences prefs = app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE);
        assertEquals("37.5", prefs.getString("latitude", null));
        assertEquals("15.08", prefs.getString("longitude", null));
        searchController.pause().stop().destroy();

        // Restarting the stopped instance mimics the return from the search. The place name must
        // come from the preferences written there.
        controller.restart().start().resume();
        assertEquals("Catania (Sicilia, Italia)", ((TextView) diagrams.findViewById(R.id.nomeLocalita)).getText().toString());
        assertEquals(3, Charts.shownRatio(diagrams.findViewById(R.id.model_image)));
        Toolbar toolbar = diagrams.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when the share item is handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.share_image, 0));
        // The shared data must be byte for byte the served meteogram, not merely present.
        assertArrayEquals(meteogram, Charts.sharedImage(diagrams));
    }

    @Test
    public void runChartAndModelPickTheMeteogram() throws Exception {
        // commit writes synchronously, so the preferences are in place before the activity reads
        // them in setup.
        app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE).edit().putString("latitude", "37.5")
                .putString("longitude", "15.08").putString("name", "Catania").commit();
        DiagramsActivity diagrams = openFromDrawer().get();
        ImageView image = diagrams.findViewById(R.id.model_image);
        assertEquals(3, Charts.shownRatio(image));
        Toolbar toolbar = diagrams.findViewById(R.id.toolbar);

        // Run 18 is always yesterday's; pressure and rain is chart 4.
        toolbar.getMenu().performIdentifierAction(R.id.nav_run18, 0);
        toolbar.getMenu().performIdentifierAction(R.id.nav_press_rr, 0);
        // 4 can only appear if both the run-18 choice and the pressure and rain chart were
        // applied, because chart 4 exists only under that run.
        assertEquals(4, Charts.shownRatio(image));
        // The run badge is the archive_run_value string filled with "18Z".
        assertEquals(app.getString(R.string.archive_run_value, "18Z"),
                ((TextView) diagrams.findViewById(R.id.runBadge)).getText().toString());

        // ECMWF: its own menu, its latest run (00 or 12) and its first chart.
        ((Spinner) diagrams.findViewById(R.id.spinner_select_model)).setSelection(1);
        // Spinner index 1 is the second model. The ECMWF image is told apart by shownRatio
        // returning 5.
        assertEquals(5, Charts.shownRatio(image));
        assertEquals(app.getString(R.string.ecmwf_label), ((TextView) diagrams.findViewById(R.id.modelBadge)).getText().toString());
        // The toolbar menu is rebuilt for the model. The ECMWF menu has the zoom item and drops
        // the GFS-only pressure and rain item.
        assertNotNull(toolbar.getMenu().findItem(R.id.nav_geop_500_zoom));
        assertNull(toolbar.getMenu().findItem(R.id.nav_press_rr));

        diagrams.findViewById(R.id.fabInfoDiagrams).performClick();
        // Idling lets the info dialog show before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getText().toString()
                .endsWith(app.getString(R.string.meteociel_property)));
    }
}
