/*
 * Drives the archive of reanalysis charts opened from the drawer, with a stub server serving the
 * chart images the activity asks for. Setup puts three distinct images on the server and builds
 * the activity. Each test then steps through days, spinners and the toolbar menu and checks the
 * date label, the chosen chart, the run and which image is on screen. The first test covers day
 * steps, run and chart choice, sharing and the info dialog; the second covers calendar rules,
 * recreation and the upper limit of yesterday.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import lanrobex.weathersicily.testing.Charts;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArchiveActivityTest {
    /**
     * Prefix under which the stub serves archive charts; each file name adds year, month, day, run
     * and chart index.
     */
    private static final String REANALYSIS = "files/modeles3.meteociel.fr/modeles/reana/1836/";
    /**
     * Italian month names in calendar order, indexed by month value minus one to build the
     * expected date label.
     */
    private static final String[] MONTHS = {"Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio", "Giugno", "Luglio",
            "Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre"};
    private final Application app = RuntimeEnvironment.getApplication();
    private byte[] jetStream;
    private ActivityController<ArchiveActivity> controller;

    @Before
    public void openFromDrawer() throws Exception {
        // Clears what Charts keeps for the application, so images or shares from one test do not
        // leak into the next; cleanUp repeats it afterwards.
        Charts.forgetApplication();
        StubServer.ensureStarted();
        // reset drops files put by earlier tests, so only the charts put below exist.
        StubServer.reset();
        // The archive opens on its first day, 1 January 1836, run 00, chart 0 (Z500 and pressure).
        StubServer.put(REANALYSIS + "archives-1836-1-1-0-0.png", Charts.image(20, "png"));
        StubServer.put(REANALYSIS + "archives-1836-1-2-0-0.png", Charts.image(30, "png"));
        // Kept in a field so the share assertion can compare the exact bytes.
        jetStream = Charts.image(40, "png");
        // The chart expected after one day forward, run 12 and the jet stream chart, which the
        // first test selects in that order.
        StubServer.put(REANALYSIS + "archives-1836-1-2-12-3.png", jetStream);

        Intent intent = Charts.fromDrawer(R.id.nav_archive, ArchiveActivity.class);
        controller = Robolectric.buildActivity(ArchiveActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void cleanUp() throws Exception {
        Charts.forgetApplication();
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /**
     * A spinner selection reaches its listener through the main looper, so idling lets the
     * activity react before the next read.
     */
    private void select(int spinner, int position) {
        ((Spinner) controller.get().findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerArchiveShowsTheDayStepsRunChartAndShares() throws Exception {
        ArchiveActivity archive = controller.get();
        assertEquals(app.getString(R.string.weather_map_archive), archive.getTitle().toString());
        ImageView image = archive.findViewById(R.id.model_image);
        assertEquals("1 Gennaio 1836", text(R.id.textArchiveDate));
        assertEquals(app.getString(R.string.geop_z500_pressure), text(R.id.textArchiveSelection));
        assertEquals("Run 00Z", text(R.id.textArchiveRun));
        // Each stub chart is a different image, so the ratio tells which file is displayed: 2
        // here, 3 after the next day, 4 after the jet stream choice.
        assertEquals(2, Charts.shownRatio(image));

        // The archive starts on 1 January 1836: one day back stays there.
        archive.findViewById(R.id.buttonArchivePrevDay).performClick();
        assertEquals("1 Gennaio 1836", text(R.id.textArchiveDate));
        archive.findViewById(R.id.buttonArchiveNextDay).performClick();
        assertEquals("2 Gennaio 1836", text(R.id.textArchiveDate));
        assertEquals(3, Charts.shownRatio(image));

        Menu menu = ((Toolbar) archive.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.nav_run12, 0);
        menu.performIdentifierAction(R.id.jet_stream_300hPa, 0);
        assertEquals("Run 12Z", text(R.id.textArchiveRun));
        assertEquals(app.getString(R.string.jet_stream_300hpa), text(R.id.textArchiveSelection));
        assertEquals(4, Charts.shownRatio(image));
        menu.performIdentifierAction(R.id.share_image, 0);
        // Sharing must send the bytes of the chart on screen, the same ones served for the jet
        // stream file.
        assertArrayEquals(jetStream, Charts.sharedImage(archive));

        archive.findViewById(R.id.fabInfoArchive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The info dialog joins its two strings with a blank line.
        assertEquals(app.getString(R.string.meteociel_property) + "\n\n" + app.getString(R.string.archive_zoom_hint),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void datesFollowTheCalendarAndEndYesterday() {
        // Year positions count from the first archive year, so 2020 - 1836 = 184 selects 2020;
        // month position 1 is the second month and day position 28 the 29th day.
        select(R.id.anno, 2020 - 1836);
        select(R.id.mese, 1);
        select(R.id.giorno, 28);
        assertEquals("29 Febbraio 2020", text(R.id.textArchiveDate));
        // A screen rebuilt (rotation) keeps the date.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("29 Febbraio 2020", text(R.id.textArchiveDate));
        // Moving to a non-leap year clamps the day to the last day the month has instead of
        // keeping one it lacks.
        select(R.id.anno, 2021 - 1836);
        assertEquals("28 Febbraio 2021", text(R.id.textArchiveDate));
        // A day step crosses the month end into the next month.
        controller.get().findViewById(R.id.buttonArchiveNextDay).performClick();
        assertEquals("1 Marzo 2021", text(R.id.textArchiveDate));

        // From a day not yet archived, a step lands on yesterday.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The last day of the current year always lies after yesterday, so the activity has to
        // clamp it.
        select(R.id.anno, LocalDate.now().getYear() - 1836);
        select(R.id.mese, 11);
        select(R.id.giorno, 30);
        // Picked in the spinners, it is yesterday too, there and in the label.
        assertEquals(yesterday.getDayOfMonth() - 1, ((Spinner) controller.get().findViewById(R.id.giorno)).getSelectedItemPosition());
        assertEquals(yesterday.getDayOfMonth() + " " + MONTHS[yesterday.getMonthValue() - 1] + " " + yesterday.getYear(),
                text(R.id.textArchiveDate));
        controller.get().findViewById(R.id.buttonArchiveNextDay).performClick();
        assertEquals(yesterday.getDayOfMonth() + " " + MONTHS[yesterday.getMonthValue() - 1] + " " + yesterday.getYear(),
                text(R.id.textArchiveDate));
    }
}
