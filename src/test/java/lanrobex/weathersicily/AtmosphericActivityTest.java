/*
 * Tests the atmospheric soundings screen against a stub server serving three runs built by run(),
 * oldest first. The first test enters from the drawer of the main activity and checks the newest
 * run's figures, status labels and colours, charts, level rows, history, info dialog and share
 * text. The second checks the instability filter and how picking a history run either shows it at
 * once or loads it again. The third checks the fallback between hosts and the message for a failed
 * or empty load. Expected figures follow the run() formulas, with comma decimals on screen and dot
 * decimals in the shared text.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AtmosphericActivityTest {
    /** Pressure (hPa) and altitude (m) of the eight points of every run. */
    private static final int[][] LEVELS = {{1012, 10}, {1000, 110}, {925, 780}, {850, 1500}, {700, 3100},
            {500, 5800}, {400, 7400}, {300, 9500}};
    /**
     * Runs with K index 35.2, 24 and 18 and ground temperature 18, 20 and 22; the middle run
     * stores its points under "levels" and the others under "points", which the history test uses
     * to tell a run shown from its list entry from one loaded again.
     */
    private static final String SOUNDINGS = "[" + run("2025-06-01 00:00:00", 18, 35.2, 31, 2900, "points") + ","
            + run("2025-06-01 12:00:00", 20, 24, 23, 3400, "levels") + ","
            + run("2025-06-02 00:00:00", 22, 18, 20, 3100, "points") + "]";

    private AtmosphericActivity activity;

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        // Each test opens the activity itself, so this file is in place before the first request.
        StubServer.put("radiosonde.json", SOUNDINGS);
    }

    @Test
    public void drawerOpensTheNewestSoundingWithFiguresChartsLevelsAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrevisioniActivity main = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Selecting the drawer entry only starts an intent; the test reads it back from the shadow
        // and opens the activity with it.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_atmospheric));
        open(shadowOf(main).getNextStartedActivity());

        // Figures of the newest run, t0 22: freezing level 3100, K 18, delta 20, T850 22 - 7.5 =
        // 14.5 and T500 22 - 29 = -7.
        assertEquals("Trapani Birgi", text(R.id.textAtmoStationName));
        assertEquals("3 radiosondaggi disponibili", text(R.id.textAtmoStationSubtitle));
        assertEquals("3100 m", text(R.id.textKpiAtmoZero));
        assertEquals("18,0", text(R.id.textKpiAtmoKIndex));
        // K 18 and delta 20 both map to the stable label in the success colour; the other test
        // covers the harsher bands.
        assertStatus(R.id.textKpiAtmoKIndexStatus, "Stabile", R.color.ws_sys_color_success);
        assertEquals("20,0 °C", text(R.id.textKpiAtmoDelta));
        assertStatus(R.id.textKpiAtmoDeltaStatus, "Stabile", R.color.ws_sys_color_success);
        assertEquals("+14,5 °C", text(R.id.textKpiAtmo850));
        assertEquals("-7,0 °C", text(R.id.textKpiAtmo500));
        assertEquals("Profilo verticale del 02/06/2025 00:00 UTC", text(R.id.textAtmoProfileSubtitle));

        // Trend: freezing level, T850, T500 of the three runs; profile: the eight points of the newest.
        LineData trend = ((LineChart) activity.findViewById(R.id.chartAtmoTrend)).getLineData();
        assertEquals(3, trend.getDataSetCount());
        assertEquals(3400f, trend.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01f);
        assertEquals(-7f, trend.getDataSetByIndex(2).getEntryForIndex(2).getY(), 0.01f);
        // The profile begins at the top point, 9500 m, and holds all eight points.
        LineData profile = profileData();
        assertEquals(8, profile.getDataSetByIndex(0).getEntryCount());
        assertEquals(9500f, profile.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        ((LineChart) activity.findViewById(R.id.chartAtmoTrend)).highlightValue(1f, 0, true);
        assertEquals("Selezionato: 01/06/2025 12:00Z · RUN 12Z", text(R.id.textAtmoTrendSubtitle));

        LinearLayout levels = activity.findViewById(R.id.layoutAtmoLevelsContainer);
        // Six rows for eight points, the top level first and the ground last; top wind is 5 + 9500
        // / 400 = 28.75 kt, shown as 29, and 270 degrees as W.
        assertEquals(6, levels.getChildCount());
        assertEquals("300 hPa (9500 m)", ((TextView) levels.getChildAt(0).findViewById(R.id.textAtmoLevelName)).getText().toString());
        assertEquals("29 kt da W", ((TextView) levels.getChildAt(0).findViewById(R.id.textAtmoLevelWind)).getText().toString());
        assertEquals("Suolo (10 m)", ((TextView) levels.getChildAt(5).findViewById(R.id.textAtmoLevelName)).getText().toString());
        assertEquals(3, history().getAdapter().getItemCount());

        activity.findViewById(R.id.buttonAtmoInfo).performClick();
        assertTrue(dialogText().startsWith(app.getString(R.string.atmo_info_title)));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share_content));
        // The share is wrapped in another intent, so the plain text intent is read from its
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text uses dot decimals; T700 is 22 - 3100 / 200 = 6.5 at 3100 m.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nZero termico: 3100 m\nT850: 14.5 °C (1500 m)\nT700: 6.5 °C (3100 m)\nT500: -7.0 °C (5800 m)"));
    }

    @Test
    public void historyFilterKeepsUnstableRunsAndARunWithoutProfileIsReloaded() throws Exception {
        open(null);
        SwitchMaterial filter = activity.findViewById(R.id.switchAtmoFilterInstable);

        // Only K >= 30 stays; the hidden selection moves to the newest run left.
        filter.setChecked(true);
        // The oldest run, K 35.2, is the one left; its delta of 31 falls in the most unstable
        // band, both in the error colour.
        assertEquals(1, history().getAdapter().getItemCount());
        assertEquals("35,2", text(R.id.textKpiAtmoKIndex));
        assertStatus(R.id.textKpiAtmoKIndexStatus, "Estremi", R.color.ws_sys_color_error);
        assertStatus(R.id.textKpiAtmoDeltaStatus, "Molto instabile", R.color.ws_sys_color_error);
        // Unchecking brings back all three runs.
        filter.setChecked(false);
        assertEquals(3, history().getAdapter().getItemCount());

        // A run whose history item carries its levels is selected at once.
        clickRun(1);
        // The middle run is shown without a request: K 24 and delta 23 give the isolated and
        // neutral labels.
        assertEquals("24,0", text(R.id.textKpiAtmoKIndex));
        // The checked state of the cards is applied through the main looper, so it is idled before
        // reading.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((MaterialCardView) history().findViewHolderForAdapterPosition(1).itemView).isChecked());
        assertFalse(((MaterialCardView) history().findViewHolderForAdapterPosition(2).itemView).isChecked());
        assertStatus(R.id.textKpiAtmoKIndexStatus, "Isolati", R.color.ws_temp_min_text);
        assertStatus(R.id.textKpiAtmoDeltaStatus, "Neutro", R.color.ws_sys_color_warning);
        assertEquals(8, profileData().getDataSetByIndex(0).getEntryCount());

        // A run with only its summary (two synthetic levels) is asked again with focus on its date.
        clickRun(0);
        // This click starts a new load, so the test waits for its K index instead of reading at
        // once.
        Loop.until(() -> text(R.id.textKpiAtmoKIndex).equals("35,2"));
        assertEquals("35,2", text(R.id.textKpiAtmoKIndex));
        assertEquals("Profilo verticale del 01/06/2025 00:00 UTC", text(R.id.textAtmoProfileSubtitle));
        assertEquals(8, profileData().getDataSetByIndex(0).getEntryCount());
        LinearLayout levels = activity.findViewById(R.id.layoutAtmoLevelsContainer);
        // Row 3 shows the 1500 m temperature of t0 18: 18 - 1500 / 200 = 10.5.
        assertEquals("+10,5 °C", ((TextView) levels.getChildAt(3).findViewById(R.id.textAtmoLevelTemp)).getText().toString());
        assertEquals(3, history().getAdapter().getItemCount());
    }

    @Test
    public void fallbackHostServesWhenTheFirstIsDownAndFailingOrEmptyDataShowsTheMessage() throws Exception {
        // With the first host listed in down.txt, the load must still succeed through the second.
        StubServer.put("down.txt", "www.radiosonde-data.example\n");
        open(null);
        assertEquals("18,0", text(R.id.textKpiAtmoKIndex));

        String message = activity.getString(R.string.atmo_error_unavailable);
        // With both hosts listed, the reload fails and the latest dialog ends with the unavailable
        // message.
        StubServer.put("down.txt", "www.radiosonde-data.example\nradiosonde-data.example\n");
        activity.findViewById(R.id.buttonAtmoReload).performClick();
        Loop.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText().endsWith(message));
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing the dialog record lets the next wait see only a dialog raised by the next
        // reload.
        ShadowDialog.reset();
        // The figures of the last good load stay.
        assertEquals("18,0", text(R.id.textKpiAtmoKIndex));

        StubServer.put("down.txt", "");
        // The hosts answer again but the array holds no runs, which must give the same message as
        // a failure.
        StubServer.put("radiosonde.json", "[]");
        activity.findViewById(R.id.buttonAtmoReload).performClick();
        Loop.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText().endsWith(message));
    }

    /** A run of the server's data: eight points (5 °C less a km from t0 at the ground) under pointsKey. */
    private static String run(String date, double t0, double k, double deltaT, int zt, String pointsKey) {
        StringBuilder points = new StringBuilder();
        for (int[] l : LEVELS) {
            // At 1500 m with t0 18 this gives 10.5; the dew point is 8 below it and the wind grows
            // from 5 kt by 1 kt every 400 m.
            double t = t0 - l[1] / 200.0;
            points.append(points.length() == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"p_hpa\":%d,\"alt_m\":%d,\"t_c\":%.1f,\"td_c\":%.1f,\"wind_kt\":%.2f,\"wind_dir_deg\":270}",
                    l[0], l[1], t, t - 8, 5 + l[1] / 400.0));
        }
        // t850 and t500 are t0 - 7.5 and t0 - 29, equal to the point temperatures at 1500 and 5800
        // m, so summary and profile agree; Locale.US keeps dots in the JSON whatever the default
        // locale.
        return String.format(Locale.US, "{\"date\":\"%s\",\"zt_m\":%d,\"k_index\":%.1f,\"deltaT_850_500_c\":%.1f,"
                        + "\"t850_c\":%.1f,\"t500_c\":%.1f,\"%s\":[%s]}",
                date, zt, k, deltaT, t0 - 7.5, t0 - 29, pointsKey, points);
    }

    private void open(Intent intent) throws InterruptedException {
        // intent may be null, as in the later tests, to open the activity directly rather than
        // from the drawer.
        activity = Robolectric.buildActivity(AtmosphericActivity.class, intent).setup().get();
        // The station name stays empty until the first load ends, so the test waits for it before
        // reading anything.
        Loop.until(() -> !text(R.id.textAtmoStationName).isEmpty());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertStatus(int id, String label, int color) {
        assertEquals(label, text(id));
        // Compares the resolved colour, since the TextView holds only the colour and not the
        // resource id.
        assertEquals(ContextCompat.getColor(activity, color), ((TextView) activity.findViewById(id)).getCurrentTextColor());
    }

    private LineData profileData() {
        return ((LineChart) activity.findViewById(R.id.chartAtmoProfile)).getLineData();
    }

    private RecyclerView history() {
        return activity.findViewById(R.id.recyclerAtmoHistory);
    }

    private void clickRun(int position) {
        // Idles first so the RecyclerView has laid out its rows and
        // findViewHolderForAdapterPosition finds one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        history().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // Title and message are joined with a space, so tests check the start for the title and
        // the end for the message.
        return ((TextView) title).getText() + " " + ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }
}
