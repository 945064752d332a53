/*
 * Drives the model-maps screen under Robolectric against chart frames that StubServer serves,
 * opening the screen fresh from the drawer before each test. openFromDrawer puts four PNG frames
 * on the server and keeps the T850 bytes so the share check can compare them. The tests step
 * through frames and switch chart, model and region through the buttons, the toolbar menu and the
 * spinner. After each step they read back the hour label and which frame is on screen.
 * Charts.forgetApplication runs before and after each test so that Charts carries no state from
 * one test to the next.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lanrobex.weathersicily.testing.Charts;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    /**
     * Path prefix shared by the GFS frames; the names put below follow gfs-<chart>-<hour>.png, so
     * gfs-1-6 is chart 1 at +6 h.
     */
    private static final String GFS = "files/modeles16.meteociel.fr/modeles/gfs/run/";
    private final Application app = RuntimeEnvironment.getApplication();
    private byte[] temp850;
    private MapsActivity maps;

    @Before
    public void openFromDrawer() throws Exception {
        Charts.forgetApplication();
        // reset drops what earlier tests put, so only the frames below are served during this
        // test.
        StubServer.ensureStarted();
        StubServer.reset();
        // GFS Europe frames: chart 0 (pressure and Z500, the first shown) at +6 and +12 h, chart 1 (T850) at +6 h.
        StubServer.put(GFS + "gfs-0-6.png", Charts.image(20, "png"));
        StubServer.put(GFS + "gfs-0-12.png", Charts.image(30, "png"));
        temp850 = Charts.image(40, "png");
        StubServer.put(GFS + "gfs-1-6.png", temp850);
        StubServer.put("files/modeles3.meteociel.fr/modeles/ecmwf/run/ecmwfit-0-0.png", Charts.image(50, "png"));

        Intent intent = Charts.fromDrawer(R.id.nav_model, MapsActivity.class);
        maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // Idling the main looper lets the first frame load and bind before any assertion reads the
        // hour or the image.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void cleanUp() throws Exception {
        Charts.forgetApplication();
    }

    /**
     * Reads the step label under the chart, such as "+6 h" for the first GFS frame.
     */
    private String hour() {
        return ((TextView) maps.findViewById(R.id.textValue)).getText().toString();
    }

    private Menu menu() {
        return ((Toolbar) maps.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void drawerMapsStepThroughFramesChangeChartAndShare() throws Exception {
        assertEquals(app.getString(R.string.weather_model), maps.getTitle().toString());
        ImageView image = maps.findViewById(R.id.model_image);
        assertEquals("+6 h", hour());
        // The shown ratio tells which stub frame is on screen: 2 for the image built with 20, 3
        // for 30, 4 for 40 and 5 for 50.
        assertEquals(2, Charts.shownRatio(image));

        maps.findViewById(R.id.nextButton).performClick();
        assertEquals("+12 h", hour());
        assertEquals(3, Charts.shownRatio(image));
        // Two presses of back from +12 h end on +6 h, so back at the first frame stays there and
        // does not wrap.
        maps.findViewById(R.id.backButton).performClick();
        maps.findViewById(R.id.backButton).performClick();
        assertEquals("+6 h", hour());

        assertNotNull(menu().findItem(R.id.action_notify_gfs_model));
        // Switching to the T850 chart keeps the +6 h step, so gfs-1-6 (ratio 4) is shown, and
        // share must hand out exactly those bytes.
        menu().performIdentifierAction(R.id.temp_850hpa, 0);
        assertEquals(4, Charts.shownRatio(image));
        menu().performIdentifierAction(R.id.share_image, 0);
        assertArrayEquals(temp850, Charts.sharedImage(maps));

        // The info dialog joins the GFS Europe description and the zoom hint with a blank line;
        // the idle lets the dialog appear first.
        maps.findViewById(R.id.fabInfoMaps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertEquals(app.getString(R.string.meteociel_gfs_eu_descr) + "\n\n" + app.getString(R.string.maps_zoom_hint), info);
    }

    @Test
    public void otherModelsRegionsAndAutoplayToTheLastFrame() throws Exception {
        Spinner models = maps.findViewById(R.id.spinner_select_model);
        // The model at spinner position 2 starts at +0 h, and its Italy region from the menu loads
        // the ecmwfit-0-0 frame (ratio 5).
        models.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+0 h", hour());
        menu().performIdentifierAction(R.id.nav_ecmwf_italia, 0);
        assertEquals(5, Charts.shownRatio(maps.findViewById(R.id.model_image)));

        // UKMO Europe: +24 to +144 h every 24 h, no model-run notifications.
        models.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        // For this model the notify item is dropped from the menu while share stays, and the
        // next-run label is hidden.
        assertNull(menu().findItem(R.id.action_notify_gfs_model));
        assertNotNull(menu().findItem(R.id.share_image));
        assertEquals(View.GONE, maps.findViewById(R.id.textNextGfsNotification).getVisibility());
        assertEquals("+24 h", hour());

        ImageButton play = maps.findViewById(R.id.playButton);
        // Play toasts the play text and swaps the button's icon to pause.
        play.performClick();
        assertEquals(app.getString(R.string.play), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.outline_pause_white_48, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Six frames from +24 to +144 h need five steps; eight ticks of speedMap ms each go past
        // that, so the checks below see where autoplay stopped rather than a frame in transit.
        for (int tick = 0; tick < 8; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(maps.speedMap));
        }
        // Autoplay stops on the last frame and the button offers play again; next stays there.
        assertEquals("+144 h", hour());
        assertEquals(app.getString(R.string.pause), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.outline_play_arrow_white_48, shadowOf(play.getDrawable()).getCreatedFromResId());
        // At the last frame, next leaves the hour at +144 h.
        maps.findViewById(R.id.nextButton).performClick();
        assertEquals("+144 h", hour());
    }
}
