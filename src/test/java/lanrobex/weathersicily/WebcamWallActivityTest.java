/*
 * Drives the webcam wall: a grid of tiles, each a slot that can hold one webcam from the catalogue
 * served by StubServer, with choices kept in the webcam_wall_prefs store. Tests reach the wall
 * from the drawer or open it directly, wait until the status line leaves its loading text, then
 * use the tile picker and its search, the layout, info, refresh and close buttons, and the
 * once-a-minute refresh. Saved slots and counts are read back on start, and the layouts offered
 * depend on screen width, with sw600dp giving the tablet set.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebcamWallActivityTest {

    /**
     * The second entry uses the alternative keys Localita, thumb and link, so the catalogue must
     * be read under both spellings; the third entry has a non-YouTube link.
     */
    private static final String WEBCAMS = "["
            + "{\"localita\":\"Palermo\",\"descrizione\":\"Vista sul Golfo\",\"thumbnail\":\"https://www.forecast-portal.example/webcam/palermo.jpg\",\"url\":\"https://youtu.be/pal3rm0\"},"
            + "{\"Localita\":\"Città di Catania\",\"descrizione\":\"Etna da Piazza Duomo\",\"thumb\":\"https://www.forecast-portal.example/webcam/catania.jpg\",\"link\":\"https://youtu.be/c4t4n14\"},"
            + "{\"localita\":\"Messina\",\"descrizione\":\"Stretto\",\"thumbnail\":\"https://www.forecast-portal.example/webcam/messina.jpg\",\"url\":\"https://www.example.org/messina\"}]";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store the activity uses; tests seed it before opening and afterwards read
     * slot_count and the slot_title_N, slot_thumb_N and slot_open_N keys.
     */
    private final SharedPreferences wallPrefs = app.getSharedPreferences("webcam_wall_prefs", Context.MODE_PRIVATE);

    @Before
    public void server() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
    }

    /**
     * Builds the wall directly and returns once the status text is no longer the loading message,
     * whether loading succeeded or failed.
     */
    private WebcamWallActivity open() throws Exception {
        WebcamWallActivity wall = Robolectric.buildActivity(WebcamWallActivity.class,
                new Intent(app, WebcamWallActivity.class)).setup().get();
        Loop.until(() -> !status(wall).equals(app.getString(R.string.webcam_wall_status_loading)));
        return wall;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String status(WebcamWallActivity wall) {
        return ((TextView) wall.findViewById(R.id.txtWebcamWallStatus)).getText().toString();
    }

    /**
     * Idles the main looper first, so a dialog opened by a click is created and shown before it is
     * fetched.
     */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerOpensTheWallAndATilePicksAWebcamBySearch() throws Exception {
        StubServer.put("webcams.json", WEBCAMS);
        // Real image bytes for Catania, so the chosen tile can swap its logo for a downloaded
        // bitmap.
        StubServer.put("files/forecast-portal.example/webcam/catania.jpg",
                Files.readAllBytes(Paths.get("stubs/server/data/files/forecast-portal.example/webcam/catania.jpg")));
        BaseDrawerActivity launcher = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        launcher.onNavigationItemSelected(((NavigationView) launcher.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_webcam_wall));
        WebcamWallActivity wall = Robolectric.buildActivity(WebcamWallActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView grid = wall.findViewById(R.id.recyclerWebcamWallGrid);
        // The status starts with the webcam count once the catalogue has loaded.
        Loop.until(() -> status(wall).startsWith("3"));

        // A phone opens on its largest layout: 16 tiles, two rows of 8, all empty.
        assertEquals("3 webcam disponibili · griglia 8+8", status(wall));
        assertEquals(16, grid.getAdapter().getItemCount());
        assertEquals(8, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.txtWebcamWallEmpty).getVisibility());

        // Tapping an empty tile opens the picker listing every catalogue webcam sorted by title:
        // Città di Catania, Messina, Palermo.
        grid.getChildAt(0).performClick();
        AlertDialog picker = latestDialog();
        RecyclerView rows = picker.findViewById(R.id.recyclerWebcamPicker);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Città di Catania", text(rows.getChildAt(0), R.id.txtWebcamPickerTitle));
        assertEquals("Messina", text(rows.getChildAt(1), R.id.txtWebcamPickerTitle));

        // Words in any order, accents ignored, title and description together.
        ((EditText) picker.findViewById(R.id.edtWebcamPickerSearch)).setText("nope");
        // Search filtering is delayed, so the looper is advanced 150 ms before the rows are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txtWebcamPickerEmpty).getVisibility());
        ((EditText) picker.findViewById(R.id.edtWebcamPickerSearch)).setText("etna CITTA");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.txtWebcamPickerEmpty).getVisibility());

        // Picking a row fills slot 0, which the toast reports to the user as slot 1.
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.webcam_wall_slot_updated, 1), ShadowToast.getTextOfLatestToast());
        assertEquals("Città di Catania", wallPrefs.getString("slot_title_0", null));
        assertEquals("https://www.forecast-portal.example/webcam/catania.jpg", wallPrefs.getString("slot_thumb_0", null));
        // The stored open link is the short youtu.be link rewritten as a watch link with the same
        // video id.
        assertEquals("https://www.youtube.com/watch?v=c4t4n14", wallPrefs.getString("slot_open_0", null));
        assertEquals("Città di Catania", text(grid.getChildAt(0), R.id.txtWebcamWallTitle));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.txtWebcamWallEmpty).getVisibility());
        ImageView tile = grid.getChildAt(0).findViewById(R.id.imgWebcamWallTile);
        // The tile shows the logo first; waiting until its drawable is a bitmap not made from that
        // resource means the thumbnail download has finished.
        Loop.until(() -> tile.getDrawable() instanceof BitmapDrawable
                && shadowOf(tile.getDrawable()).getCreatedFromResId() != R.drawable.widget_logo);
        assertEquals(-1, shadowOf(tile.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void layoutInfoRefreshAndCloseButtonsAndTheMinuteRefresh() throws Exception {
        StubServer.put("webcams.json", WEBCAMS);
        WebcamWallActivity wall = open();
        RecyclerView grid = wall.findViewById(R.id.recyclerWebcamWallGrid);
        TextView updated = wall.findViewById(R.id.txtWebcamWallUpdated);

        // In the layout picker, item 3 is six tiles in two rows of three.
        wall.findViewById(R.id.btnWebcamWallLayout).performClick();
        AlertDialog layouts = latestDialog();
        assertEquals("6 (3+3)", layouts.getListView().getAdapter().getItem(3).toString());
        shadowOf(layouts.getListView()).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The choice is stored as an int count and applied at once as six items over three spans.
        assertEquals(6, wallPrefs.getInt("slot_count", 0));
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(status(wall).endsWith("griglia 3+3"));

        wall.findViewById(R.id.btnWebcamWallInfo).performClick();
        assertEquals(app.getString(R.string.webcam_wall_info_body), text(latestDialog().getWindow().getDecorView(), android.R.id.message));

        // The updated text is cleared so the next assertion proves that the refresh rewrote it.
        updated.setText("");
        wall.findViewById(R.id.btnWebcamWallRefresh).performClick();
        assertEquals(app.getString(R.string.update_data), ShadowToast.getTextOfLatestToast());
        assertTrue(updated.getText().toString().startsWith("Aggiornato alle "));

        // The wall refreshes itself on the next minute while it is on screen.
        updated.setText("");
        // Idling 61 seconds crosses the next minute whatever the start time, so the scheduled
        // refresh must have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(updated.getText().toString().startsWith("Aggiornato alle "));

        wall.findViewById(R.id.btnWebcamWallClose).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void savedStateIsRestoredAndAFailingCatalogSaysSo() throws Exception {
        // A count stored as text is read as a number and written back; a saved slot shows its webcam.
        wallPrefs.edit().putString("slot_count", "4").putString("slot_title_2", "Mondello")
                .putString("slot_thumb_2", "https://www.forecast-portal.example/webcam/mondello.jpg").commit();
        // No webcams.json is served, so the catalogue fails and the status shows the error.
        WebcamWallActivity wall = open();
        RecyclerView grid = wall.findViewById(R.id.recyclerWebcamWallGrid);

        assertEquals(4, wallPrefs.getInt("slot_count", 0));
        assertEquals(4, grid.getAdapter().getItemCount());
        // Slot 2 shows its saved title even though the catalogue failed.
        assertEquals("Mondello", text(grid.getChildAt(2), R.id.txtWebcamWallTitle));
        assertEquals(app.getString(R.string.webcam_wall_status_error), status(wall));

        // Without a catalogue, tapping a tile ends in the loading-error toast.
        grid.getChildAt(0).performClick();
        Loop.until(() -> app.getString(R.string.webcam_wall_error_loading).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.webcam_wall_error_loading), ShadowToast.getTextOfLatestToast());

        // A count the phone does not offer becomes its largest.
        wallPrefs.edit().putInt("slot_count", 12).commit();
        assertEquals(16, ((RecyclerView) open().findViewById(R.id.recyclerWebcamWallGrid)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletOffersUpToThirtyTwoTilesInRowsOfFour() throws Exception {
        StubServer.put("webcams.json", WEBCAMS);
        WebcamWallActivity wall = open();

        // The tablet default is its largest layout, 32 tiles shown as 8x4, and the layout list
        // offers 12 as 3x4 at index 5.
        assertEquals(32, ((RecyclerView) wall.findViewById(R.id.recyclerWebcamWallGrid)).getAdapter().getItemCount());
        assertEquals("3 webcam disponibili · griglia 8x4", status(wall));
        wall.findViewById(R.id.btnWebcamWallLayout).performClick();
        assertEquals("12 (3x4)", latestDialog().getListView().getAdapter().getItem(5).toString());
    }
}
