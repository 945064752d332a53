/*
 * Drives the webcam-by-province screen against StubServer. The province list loads first, then the
 * chosen province's webcams fill a RecyclerView whose rows open links. The first test reaches the
 * screen through the launcher's drawer, so the screen is built from the intent the drawer starts.
 * The second test checks which load failure closes the screen once its error dialog is dismissed.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WSCamActivityTest {

    /**
     * Four provinces: one is outside Sicily and one name is in lower case, to test region
     * filtering and case-insensitive sorting.
     */
    private static final String PROVINCES = "[{\"key\":\"82\",\"value\":\"Palermo\",\"region\":\"Sicilia\"},"
            + "{\"key\":\"87\",\"value\":\"Catania\",\"region\":\"Sicilia\"},"
            + "{\"key\":\"83\",\"value\":\"messina\",\"region\":\"Sicilia\"},"
            + "{\"key\":\"80\",\"value\":\"Reggio Calabria\",\"region\":\"Calabria\"}]";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
    }

    @Test
    public void drawerOpensTheProvincesAndTheChosenOnesWebcams() throws Exception {
        StubServer.put("provinces.json", PROVINCES);
        // Two webcams are in province key 82 and one is in 87; the second uses an embed link that
        // the screen turns into a watch link.
        StubServer.put("webcams.json", "["
                + "{\"localita\":\"Palermo\",\"descrizione\":\"Vista sul Golfo\",\"url\":\"https://youtu.be/pal3rm0\",\"thumbnail\":\"\",\"provincia\":\"82\"},"
                + "{\"localita\":\"Mondello\",\"descrizione\":\"Spiaggia\",\"url\":\"https://www.youtube.com/embed/m0nd3ll0\",\"thumbnail\":\"\",\"provincia\":\"82\"},"
                + "{\"localita\":\"Catania\",\"descrizione\":\"Etna\",\"url\":\"https://www.example.org/cam\",\"thumbnail\":\"\",\"provincia\":\"87\"}]");
        // The launch intent builds the main screen; its drawer item starts the webcam screen,
        // whose intent is then taken from the launcher's started activities.
        BaseDrawerActivity launcher = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        launcher.onNavigationItemSelected(((NavigationView) launcher.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_wscam));
        WSCamActivity screen = Robolectric.buildActivity(WSCamActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        Spinner provinces = screen.findViewById(R.id.spinner_select_province);
        RecyclerView list = screen.findViewById(R.id.list_wscam);
        // Rows load asynchronously; waiting for two rows means the webcams of the preselected
        // Palermo (key 82) have arrived.
        Loop.until(() -> list.getChildCount() == 2);

        // Sicily's provinces, sorted without regard to case; the third (min(5, n-1)) is chosen.
        assertEquals(3, provinces.getCount());
        assertEquals("Catania", provinces.getItemAtPosition(0));
        assertEquals("messina", provinces.getItemAtPosition(1));
        assertEquals("Palermo", provinces.getSelectedItem());
        assertEquals("Mondello", ((TextView) list.getChildAt(1).findViewById(R.id.city_cam)).getText().toString());
        assertEquals("Spiaggia", ((TextView) list.getChildAt(1).findViewById(R.id.description_cam)).getText().toString());

        list.getChildAt(1).performClick();
        // The embed link is opened as a watch link carrying the same video id.
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=m0nd3ll0"), shadowOf(screen).getNextStartedActivity().getData());
        // The banner opens the channel page.
        screen.findViewById(R.id.banner_yt).performClick();
        assertEquals(Uri.parse("https://www.youtube.com/channel/UCexamplechannel00000000"),
                shadowOf(screen).getNextStartedActivity().getData());

        // Selecting Catania reloads the list with its single webcam.
        provinces.setSelection(0);
        Loop.until(() -> list.getChildCount() == 1);
        assertEquals("Catania", ((TextView) list.getChildAt(0).findViewById(R.id.city_cam)).getText().toString());
        // Not a YouTube link: opened as it is.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.example.org/cam"), opened.getData());

        // A province already loaded comes back from memory.
        StubServer.reset();
        provinces.setSelection(2);
        Loop.until(() -> list.getChildCount() == 2);
        // Catalogue order is kept within a province: Palermo comes before Mondello.
        assertEquals("Palermo", ((TextView) list.getChildAt(0).findViewById(R.id.city_cam)).getText().toString());
    }

    @Test
    public void aFailingWebcamListKeepsTheScreenAFailingProvinceListClosesIt() throws Exception {
        // Provinces load but webcams.json is absent, so only the webcam list fails, and OK on the
        // dialog keeps the screen open.
        StubServer.put("provinces.json", PROVINCES);
        WSCamActivity screen = Robolectric.buildActivity(WSCamActivity.class, new Intent(app, WSCamActivity.class)).setup().get();
        okOnTheError(screen);
        assertFalse(screen.isFinishing());

        // With no provinces either, OK on the same error closes the screen.
        StubServer.reset();
        screen = Robolectric.buildActivity(WSCamActivity.class, new Intent(app, WSCamActivity.class)).setup().get();
        okOnTheError(screen);
        assertTrue(screen.isFinishing());
    }

    /**
     * Waits for a shown AlertDialog, checks that it carries the connection error, presses OK and
     * then idles the main looper, so the button's action has run before the caller checks
     * finishing.
     */
    private static void okOnTheError(WSCamActivity screen) throws Exception {
        Loop.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.internet_connection_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
