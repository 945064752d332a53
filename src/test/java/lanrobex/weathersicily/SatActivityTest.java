/*
 * Runs the satellite animation screen against the stub server. Frames are JPEG bytes placed under
 * a folder for each satellite, and the screen steps through them on a timer, showing "Immagine
 * i/n" as the toolbar subtitle. Tests move the animation by advancing the main looper's clock.
 * They pause, step and change the speed through the toolbar items, switch satellite with the
 * spinner, and cover a satellite whose folder is missing as well as one whose folder is empty.
 * open() reaches the screen through the home drawer. It sets the shared fields activity and
 * homeDialog and waits until a frame count or a new dialog appears.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import lanrobex.weathersicily.testing.Charts;
import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SatActivityTest {
    /**
     * Path prefix under the server's data root, used both for the put keys and for reading the
     * sample frame from disk.
     */
    private static final String SAT = "files/meteo-service.example/Services/Sat/";
    // The controls SatActivity adds to the toolbar menu (Menu.FIRST onwards).
    private static final int PREVIOUS = 1, PLAY_PAUSE = 2, NEXT = 3, SPEED = 4;
    private SatActivity activity;
    private Dialog homeDialog;

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        // One sample image is read once, and its bytes serve as every frame put below.
        byte[] jpg = Files.readAllBytes(Paths.get("stubs/server/data/" + SAT + "SAT_EUROPE/202506011200.jpg"));
        // Three frames for this satellite, so its counts run over n = 3.
        for (String frame : new String[]{"202506011200.jpg", "202506011215.jpg", "202506011230.jpg"}) {
            StubServer.put(SAT + "SAT_ITALY_IR_HD/" + frame, jpg);
        }
        // This satellite gets a single frame.
        StubServer.put(SAT + "SAT_EUROPE/202506011200.jpg", jpg);
    }

    /** Frames still loading would reach the main thread of the next test, whose application is not there yet. */
    @After
    public void stopImageLoads() throws Exception {
        Charts.forgetApplication();
    }

    @Test
    public void drawerOpensTheAnimationOfTheSatelliteFramesOnTheServer() throws Exception {
        open();
        // The first frame, then at once the second, then one every 3 s, round again.
        assertEquals("Immagine 2/3", status());
        // The count appears before the image bytes arrive, so the test waits for the drawable
        // before checking it.
        Loop.until(() -> ((ImageView) activity.findViewById(R.id.photo_view)).getDrawable() != null);
        assertNotNull(((ImageView) activity.findViewById(R.id.photo_view)).getDrawable());
        assertEquals("Satellite", activity.getTitle().toString());
        // With three frames the index wraps after 3/3, so two ticks of 3000 ms from 2/3 give 3/3
        // and then 1/3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("Immagine 3/3", status());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("Immagine 1/3", status());
    }

    @Test
    public void controlsStepPauseAndSpeedUpAndTheChoiceIsKept() throws Exception {
        open();
        menu(PLAY_PAUSE);
        // While paused, the item offers play, so its title switches to the play string.
        assertEquals(activity.getString(R.string.play), playPauseTitle());
        // 9000 ms covers three normal intervals; the unchanged 2/3 proves the timer is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals("Immagine 2/3", status());
        menu(NEXT);
        assertEquals("Immagine 3/3", status());
        // Both directions wrap: from 3/3, NEXT gives 1/3, then PREVIOUS gives 3/3 and PREVIOUS
        // again gives 2/3. With clamping at the ends the result would be 1/3.
        menu(NEXT);
        menu(PREVIOUS);
        menu(PREVIOUS);
        assertEquals("Immagine 2/3", status());

        // Fast speed (1.5 s), then play again: one step at once, the next 1.5 s later.
        menu(SPEED);
        // The speed choice opens as a list dialog, and row 0 is the fast speed.
        ListView speeds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(speeds).performItemClick(0);
        menu(PLAY_PAUSE);
        assertEquals(activity.getString(R.string.pause), playPauseTitle());
        // Play steps at once, from 2/3 to 3/3, and the 1500 ms that follow wrap it to 1/3.
        assertEquals("Immagine 3/3", status());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Immagine 1/3", status());

        activity.findViewById(R.id.fabInfoSat).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.note_zoom_sat_radar),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        // Dismissed so it does not stay the latest dialog that open() compares against later.
        info.dismiss();

        // Another satellite: its own frames; it is the one shown when the screen opens again.
        ((Spinner) activity.findViewById(R.id.spinner_select_model)).setSelection(3);
        // The new satellite's frames are fetched from the server, so the count is polled rather
        // than read at once.
        Loop.until(() -> "Immagine 1/1".equals(status()));
        assertEquals("Immagine 1/1", status());
        // A fresh home screen and satellite screen are built; keeping position 3 shows that the
        // choice was stored.
        open();
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner_select_model)).getSelectedItemPosition());
        assertEquals("Immagine 1/1", status());
    }

    @Test
    public void aSatelliteMissingOnTheServerGivesAnErrorAndTheScreenStays() throws Exception {
        // Stores a satellite code with no frames put under it, so opening the screen hits a
        // missing folder.
        RuntimeEnvironment.getApplication().getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE)
                .edit().putString("satCode", "SAT_EUROPE_AIRMASS").commit();
        open();

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.internet_connection_error),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // "--/--" stands in the subtitle whenever there is no frame to count.
        assertEquals("Immagine --/--", status());
        error.dismiss();
        // Closing the error leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSatelliteWithNoFramesShowsNoCountAndNotThePreviousFrame() throws Exception {
        // An empty folder lets the listing succeed with zero frames, which is a different case
        // from the missing folder above.
        Files.createDirectories(StubServer.DATA.resolve(SAT + "SAT_EUROPE_DAY"));
        open();
        ImageView frame = activity.findViewById(R.id.photo_view);
        // The first satellite's frame must be shown first, so the null check below proves it was
        // cleared.
        Loop.until(() -> frame.getDrawable() != null);

        ((Spinner) activity.findViewById(R.id.spinner_select_model)).setSelection(4);
        Loop.until(() -> "Immagine --/--".equals(status()));
        assertEquals("Immagine --/--", status());
        assertNull(frame.getDrawable());
    }

    /**
     * The dialog recorded right after the drawer click is the baseline. The wait ends on a
     * subtitle of "Immagine" followed by a digit, or on a different latest dialog, which is the
     * error case, since "Immagine --/--" does not match the pattern.
     */
    private void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrevisioniActivity home = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_sat));
        homeDialog = ShadowDialog.getLatestDialog();
        activity = Robolectric.buildActivity(SatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Loop.until(() -> status().matches("Immagine \\d.*") || ShadowDialog.getLatestDialog() != homeDialog);
    }

    private void menu(int item) {
        // Ids are the PREVIOUS..SPEED constants; idle() runs the work the click posts before any
        // assertion.
        shadowOf(activity).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String playPauseTitle() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(PLAY_PAUSE).getTitle().toString();
    }

    private String status() {
        // A null subtitle becomes "" so the equals and matches calls polled by Loop.until cannot
        // throw.
        CharSequence subtitle = ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle();
        return subtitle == null ? "" : subtitle.toString();
    }
}
