/*
 * Drives the WS-LAM model viewer under Robolectric: it opens the viewer from the launcher's
 * drawer, serves status.txt and PNG frames from the stub server, and checks the run, status,
 * overlay and hour texts, the progress and error views and the "wslam_native_state" prefs. Frame
 * paths have the form MODELS + model folder/run/2KM/zoom zone/type_zone_hour.png, so each test
 * puts exactly the files the viewer should find. awaitFrame and awaitError run the main looper
 * until a background load settles, and each state change is checked only after one of them
 * returns. Native graphics mode makes bytes that are not an image fail to decode.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: an unreadable frame fails as on a phone
public class WslamActivityTest {
    /**
     * Path prefix of the WS-LAM host inside the stub data directory; the viewer's requests map
     * onto files below it.
     */
    private static final String MODELS = "files/meteo-isola.example/Services/WSLAM/Models/";
    /**
     * A real frame from the sample data, served for every hour the tests need so that decoding
     * succeeds.
     */
    private byte[] png;
    private WslamActivity activity;

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        png = Files.readAllBytes(Paths.get("stubs/server/data/" + MODELS + "GFS/12/2KM/zoomSIC/apcp_1hr_SIC_1.png"));
        // Run 12 in the status picks the GFS/12 folder; the line break and leading spaces come
        // back as single spaces in the status view.
        StubServer.put(MODELS + "status.txt", "Run 12 completato\n  prossimo run 18");
        // The viewer starts at hour 1, so this one frame is all the first test needs.
        StubServer.put(MODELS + "GFS/12/2KM/zoomSIC/apcp_1hr_SIC_1.png", png);
    }

    @Test
    public void drawerOpensTheViewerWithTheFrameOfTheRunInStatus() throws Exception {
        open();
        awaitFrame();

        assertEquals("WS-LAM", activity.getTitle().toString());
        // The run hour is taken from the status text and shown as "Run 12 UTC".
        assertEquals("Run 12 UTC", text(R.id.textWslamRun));
        assertEquals("Run 12 completato prossimo run 18", text(R.id.textWslamStatus));
        // The overlay joins type label, zone label and hour offset.
        assertEquals("Pioggia 1h · Sicilia · +1 h", text(R.id.textWslamOverlay));
        assertEquals("Ora +1", text(R.id.textWslamHour));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutWslamError).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressWslam).getVisibility());
    }

    @Test
    public void controlsStepPlayAndKeepTheirStateInPrefs() throws Exception {
        // Italy frames live under GFS_Italy; the saved hour is clamped to the type's last hour.
        StubServer.put(MODELS + "GFS_Italy/12/2KM/zoomIT/apcp_6h_IT_12.png", png);
        StubServer.put(MODELS + "GFS_Italy/12/2KM/zoomIT/apcp_6h_IT_1.png", png);
        StubServer.put(MODELS + "GFS_Italy/12/2KM/zoomIT/apcp_6h_IT_2.png", png);
        // Prefs are written before the viewer opens so that it restores them; hour 60 lies past
        // Italy's last hour, 12.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("wslam_native_state", Context.MODE_PRIVATE);
        prefs.edit().putString("wslam_zone", "IT").putString("wslam_type", "apcp_6h")
                .putInt("wslam_hour", 60).putInt("wslam_speed_index", 0).commit();
        open();
        awaitFrame();

        assertEquals("Italia", ((Spinner) activity.findViewById(R.id.spinnerWslamZone)).getSelectedItem());
        assertEquals("Pioggia 6h", ((Spinner) activity.findViewById(R.id.spinnerWslamType)).getSelectedItem());
        // Speed index 0 is the fast speed, "Veloce".
        assertEquals("Veloce", ((Spinner) activity.findViewById(R.id.spinnerWslamSpeed)).getSelectedItem());
        // Italy's 6h rain has hours 1 to 12, mapped onto seek positions 0 to 11.
        assertEquals(11, ((SeekBar) activity.findViewById(R.id.seekBarWslamHour)).getMax());
        // The saved hour 60 is clamped to 12, which is why frame 12 is served above.
        assertEquals("Pioggia 6h · Italia · +12 h", text(R.id.textWslamOverlay));

        // Next wraps from the last hour to the first, and the step is saved.
        activity.findViewById(R.id.buttonWslamNext).performClick();
        awaitFrame();
        // Next from hour 12 wraps to hour 1.
        assertEquals("Ora +1", text(R.id.textWslamHour));
        assertEquals(1, prefs.getInt("wslam_hour", 0));

        // Play steps one hour per tick (500 ms at the fast speed) until pressed again.
        activity.findViewById(R.id.buttonWslamPlay).performClick();
        // 500 ms is one tick at the fast speed, so exactly one step, to hour 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitFrame();
        assertEquals("Ora +2", text(R.id.textWslamHour));
        // The second press stops play; 2000 ms would be four more ticks at 500 ms, yet the hour
        // stays 2.
        activity.findViewById(R.id.buttonWslamPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("Ora +2", text(R.id.textWslamHour));
        assertEquals(2, prefs.getInt("wslam_hour", 0));

        // A new type starts again from hour 1 with its own range; zone and type are saved.
        ((Spinner) activity.findViewById(R.id.spinnerWslamType)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.spinnerWslamZone)).setSelection(0);
        awaitFrame();
        // Sicily's 1h rain has 72 hours, positions 0 to 71.
        assertEquals(71, ((SeekBar) activity.findViewById(R.id.seekBarWslamHour)).getMax());
        assertEquals("Pioggia 1h · Sicilia · +1 h", text(R.id.textWslamOverlay));
        assertEquals("apcp_1hr", prefs.getString("wslam_type", ""));
        assertEquals("SIC", prefs.getString("wslam_zone", ""));
        assertEquals(1, prefs.getInt("wslam_hour", 0));
    }

    @Test
    public void missingOrBrokenFramesShowTheirMessageAndRetryOrRefreshRecovers() throws Exception {
        open();
        awaitFrame();

        // Back from hour 1 wraps to 72, which the server does not have yet; retry shows it once there.
        activity.findViewById(R.id.buttonWslamPrev).performClick();
        // Hour 72 has no file on the server yet, so the load ends in the not-found message.
        awaitError();
        assertEquals("Ora +72", text(R.id.textWslamHour));
        assertEquals(activity.getString(R.string.wslam_error_not_found), text(R.id.textWslamErrorBody));
        StubServer.put(MODELS + "GFS/12/2KM/zoomSIC/apcp_1hr_SIC_72.png", png);
        // With the file in place, retry asks for the same hour again and now shows it.
        activity.findViewById(R.id.buttonWslamRetry).performClick();
        awaitFrame();
        // Refresh on the same run asks for the same frame again.
        activity.findViewById(R.id.buttonWslamRefresh).performClick();
        awaitFrame();

        // A frame the server has but that is no image: the image error, again on retry.
        StubServer.put(MODELS + "GFS/12/2KM/zoomSIC/apcp_1hr_SIC_71.png", "not an image");
        activity.findViewById(R.id.buttonWslamPrev).performClick();
        awaitError();
        assertEquals(activity.getString(R.string.wslam_error_body), text(R.id.textWslamErrorBody));
        // Retry fetches the same unchanged bytes, so the same error comes back.
        activity.findViewById(R.id.buttonWslamRetry).performClick();
        awaitError();
        assertEquals(activity.getString(R.string.wslam_error_body), text(R.id.textWslamErrorBody));

        // Refresh reads the status again and asks for the frames of the new run.
        StubServer.put(MODELS + "status.txt", "RUN 18 pronto");
        StubServer.put(MODELS + "GFS/18/2KM/zoomSIC/apcp_1hr_SIC_71.png", png);
        activity.findViewById(R.id.buttonWslamRefresh).performClick();
        // Waits for the new run first, so that awaitFrame checks the run-18 frame and not the view
        // left from before the refresh.
        Loop.until(() -> text(R.id.textWslamRun).equals("Run 18 UTC"));
        awaitFrame();
        assertEquals("RUN 18 pronto", text(R.id.textWslamStatus));
    }

    @Test
    public void withoutAConnectionTheStatusAndFrameSayWhatFailed() throws Exception {
        // The WS-LAM host answers nothing but errors, as when it can't be reached.
        StubServer.put("down.txt", "meteo-isola.example\nwww.meteo-isola.example\n");
        open();
        awaitError();
        assertEquals(activity.getString(R.string.wslam_status_error), text(R.id.textWslamStatus));
        // With no readable status the run shown is 00.
        assertEquals("Run 00 UTC", text(R.id.textWslamRun));
        assertEquals(activity.getString(R.string.internet_connection_error), text(R.id.textWslamErrorBody));
        // No frame was ever loaded, so the image view holds no drawable.
        assertNull(((ImageView) activity.findViewById(R.id.imageWslam)).getDrawable());
    }

    private void open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opening goes through the launcher's drawer, and the viewer is built from the intent the
        // launcher started, so it gets the same extras as from the real menu.
        PrevisioniActivity home = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_ws_lam));
        activity = Robolectric.buildActivity(WslamActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Waits for the frame asked last to be shown. */
    private void awaitFrame() throws InterruptedException {
        // Loop.until gives up after 500 rounds of 40 ms (about 20 s) without failing, so the
        // assertions after it are what fail a load that never finished.
        Loop.until(() -> activity.findViewById(R.id.progressWslam).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.progressWslam).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutWslamError).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageWslam)).getDrawable());
    }

    private void awaitError() throws InterruptedException {
        Loop.until(() -> activity.findViewById(R.id.layoutWslamError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutWslamError).getVisibility());
        // Progress must also be gone, so the error is the final state and not one seen during a
        // load.
        assertEquals(View.GONE, activity.findViewById(R.id.progressWslam).getVisibility());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
