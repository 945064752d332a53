/*
 * Tests the station archive screen against readings timed relative to the current time in the
 * Europe/Rome zone, so each range button selects a known subset. Each test reaches the screen from
 * the live station list, clicking a row's archive button and building the activity from the intent
 * that click queued. Range clicks go through click, which waits until the progress view is gone,
 * so the chart, summary texts and error panel are read only after a load ends. The helpers all act
 * on the activity field that start replaces.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.stream.Stream;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StationArchiveActivityTest {

    /**
     * Timestamp form that point writes into data_rilevazione.
     */
    private static final DateTimeFormatter AT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Taken once per test instance and cut to whole seconds, so the readings served and the
     * expected times agree.
     */
    private final LocalDateTime now = LocalDateTime.now(ZoneId.of("Europe/Rome")).withNano(0);
    private StationArchiveActivity activity;

    private String point(LocalDateTime at, String temp, int humidity) {
        // temp is inserted raw, so a caller passes a quoted string to send the value as JSON text
        // rather than a number. Wind, pressure and rain are the same in every reading.
        return "{\"data_rilevazione\":\"" + AT.format(at) + "\",\"temperatura\":" + temp + ",\"umidita\":" + humidity
                + ",\"vento\":\"6,5 km/h\",\"pressione\":\"1013,2 hPa\",\"dayRain\":0.4}";
    }

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        StubServer.put("stations.json", LiveStationActivityTest.STATIONS);
        // Six readings: 29 days, 6 days, 30 hours, 2 hours and 1 hour ago, plus one fixed in
        // January 2024 that the custom range selects. The 30-hour reading carries its temperature
        // as the text -99.
        StubServer.put("archive/1.json", "[" + point(now.minusDays(29), "10", 40) + ","
                + point(now.minusDays(6), "12", 45) + ","
                + point(now.minusHours(30), "\"-99\"", 47) + ","
                + point(now.minusHours(2), "20", 50) + ","
                + point(now.minusHours(1), "24", 54) + ","
                + point(LocalDateTime.of(2024, 1, 15, 12, 0), "5", 70) + "]");
    }

    /** Opens the archive as a user does: the live list, then a row's archive button. */
    private void open(int row) throws Exception {
        LiveStationActivity live = Robolectric.buildActivity(LiveStationActivity.class).setup().get();
        RecyclerView list = live.findViewById(R.id.list_live_station);
        // The adapter has rows only once the station list has loaded, so the click must wait for
        // that.
        Loop.until(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 1080 by 8000 pixels makes the rows bind, so
        // findViewHolderForAdapterPosition returns a holder rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnStationOpenPage).performClick();
        // Builds the archive activity from the intent the button click queued.
        start(shadowOf(live).getNextStartedActivity());
    }

    private void start(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(StationArchiveActivity.class, intent).setup().get();
        waitLoaded();
    }

    private void waitLoaded() throws InterruptedException {
        // A load counts as finished once the progress view is GONE.
        Loop.until(() -> activity.findViewById(R.id.progressStationArchive).getVisibility() == View.GONE);
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitLoaded();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private LineChart chart() {
        return activity.findViewById(R.id.chartArchiveMetric);
    }

    private String time(LocalDateTime at) {
        return DateTimeFormatter.ofPattern("dd/MM HH:mm").format(at);
    }

    /**
     * Expected size of the Today range: of the readings 2 and 1 hours ago, those dated today in
     * Rome. Shortly after midnight this is one or zero.
     */
    private long todayCount() {
        return Stream.of(now.minusHours(2), now.minusHours(1))
                .filter(t -> t.toLocalDate().equals(LocalDate.now(ZoneId.of("Europe/Rome")))).count();
    }

    @Test
    public void liveRowOpensTheLast24HoursChartWithItsSummary() throws Exception {
        open(0);

        assertEquals("Archivio stazione", activity.getTitle().toString());
        assertEquals("Palermo Centro", text(R.id.txtArchiveStationName));
        assertTrue(((MaterialButton) activity.findViewById(R.id.btnArchiveRange24h)).isChecked());
        LineDataSet temps = chart().getLineData().getDataSetByIndex(0);
        // Only the readings 2 and 1 hours ago lie within 24 hours, with temperatures 20 and 24.
        // That gives two entries, the last at 24, with min 20, mean (20+24)/2 = 22 and max 24,
        // printed with a decimal comma.
        assertEquals(2, temps.getEntryCount());
        assertEquals(24f, temps.getEntryForIndex(1).getY(), 0f);
        assertEquals(LineDataSet.Mode.CUBIC_BEZIER, temps.getMode());
        assertEquals("Min 20,0", text(R.id.txtArchiveMetricMin));
        assertEquals("Media 22,0", text(R.id.txtArchiveMetricAvg));
        assertEquals("Max 24,0", text(R.id.txtArchiveMetricMax));
        String latest = "Ultimo dato · Temperatura: 24,0 °C (" + time(now.minusHours(1)) + ")";
        assertEquals(latest, text(R.id.txtArchiveLatestValue));

        // Selecting a point (this also fills the marker) names it; nothing selected restores the summary.
        chart().highlightValue(0f, 0, true);
        assertEquals("Temperatura: 20,0 °C (" + time(now.minusHours(2)) + ")", text(R.id.txtArchiveLatestValue));
        // A data set index of -1 clears the selection.
        chart().highlightValue(0f, -1, true);
        assertEquals(latest, text(R.id.txtArchiveLatestValue));
    }

    @Test
    public void theFiveRangesAndSixMetrics() throws Exception {
        open(0);
        TabLayout tabs = activity.findViewById(R.id.tabArchiveMetric);
        assertEquals(6, tabs.getTabCount());

        // 7 days: a text value at or below -90 is no reading and leaves a gap at its index.
        click(R.id.btnArchiveRange7d);
        assertTrue(((MaterialButton) activity.findViewById(R.id.btnArchiveRange7d)).isChecked());
        assertFalse(((MaterialButton) activity.findViewById(R.id.btnArchiveRange24h)).isChecked());
        LineDataSet temps = chart().getLineData().getDataSetByIndex(0);
        // Seven days hold four readings, at indexes 0 to 3. The -99 at index 1 is dropped, and
        // each entry keeps its index as x, so the second entry sits at x 2. The mean of 12, 20 and
        // 24 is 56/3 = 18.67, shown as 18,7.
        assertEquals(3, temps.getEntryCount());
        assertEquals(2f, temps.getEntryForIndex(1).getX(), 0f);
        assertEquals("Min 12,0", text(R.id.txtArchiveMetricMin));
        assertEquals("Media 18,7", text(R.id.txtArchiveMetricAvg));

        tabs.selectTab(tabs.getTabAt(1));
        // Humidity has no gap, so all four readings count and the lowest is 45.
        assertEquals(4, chart().getLineData().getDataSetByIndex(0).getEntryCount());
        assertEquals("Min 45", text(R.id.txtArchiveMetricMin));
        assertEquals("Ultimo dato · Umidità: 54 % (" + time(now.minusHours(1)) + ")", text(R.id.txtArchiveLatestValue));
        tabs.selectTab(tabs.getTabAt(2));
        assertEquals("Max 6,5", text(R.id.txtArchiveMetricMax));
        // No point has a gust: that tab alone is empty.
        tabs.selectTab(tabs.getTabAt(3));
        assertNull(chart().getLineData());
        assertEquals("Min --", text(R.id.txtArchiveMetricMin));
        assertEquals("Nessun dato disponibile", text(R.id.txtArchiveLatestValue));
        tabs.selectTab(tabs.getTabAt(4));
        assertEquals("Ultimo dato · Pioggia: 0,4 mm (" + time(now.minusHours(1)) + ")", text(R.id.txtArchiveLatestValue));
        tabs.selectTab(tabs.getTabAt(5));
        assertEquals("Max 1013,2", text(R.id.txtArchiveMetricMax));
        tabs.selectTab(tabs.getTabAt(0));

        click(R.id.btnArchiveRange30d);
        // Thirty days add the reading 29 days ago: five readings, less the -99 one, give four
        // entries.
        assertEquals(4, chart().getLineData().getDataSetByIndex(0).getEntryCount());
        click(R.id.btnArchiveRangeToday);
        // Skipped when neither reading falls today, since the count is then zero.
        if (todayCount() > 0) {
            assertEquals(todayCount(), chart().getLineData().getDataSetByIndex(0).getEntryCount());
        }

        // Custom: the button shows the dates, "apply" loads; an empty date is refused.
        activity.findViewById(R.id.btnArchiveRangeCustom).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutArchiveCustomDates).getVisibility());
        // The start field opens filled with today's date in ISO yyyy-MM-dd form.
        assertEquals(LocalDate.now().toString(), text(R.id.inputArchiveStartDate));
        ((TextView) activity.findViewById(R.id.inputArchiveStartDate)).setText("");
        click(R.id.buttonArchiveApplyCustom);
        assertEquals("Scegli la data di inizio e quella di fine.", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.inputArchiveStartDate)).setText("2024-01-01");
        ((TextView) activity.findViewById(R.id.inputArchiveEndDate)).setText("2024-01-31");
        click(R.id.buttonArchiveApplyCustom);
        // Only the January 2024 reading, temperature 5, lies between the two dates, so the chart
        // has one entry and max is 5,0.
        assertEquals(1, chart().getLineData().getDataSetByIndex(0).getEntryCount());
        assertEquals(5f, chart().getLineData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals("Max 5,0", text(R.id.txtArchiveMetricMax));
    }

    @Test
    public void noStationNoDataOrAFailureShowTheErrorPanel() throws Exception {
        // The server has no archive for Catania (404): error panel and toast.
        open(2);
        // Row 2's station reads archive/3.json, which serverData never stores, so its load fails.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStationArchiveError).getVisibility());
        assertEquals(View.GONE, chart().getVisibility());
        assertEquals("Impossibile caricare l'archivio della stazione.", ShadowToast.getTextOfLatestToast());

        // An empty range: the panel, without a toast; retry loads again.
        StubServer.put("archive/3.json", "[" + point(now.minusHours(1), "21", 60) + "]");
        // Clears the toast from the failed load so the later assertNull sees only what follows.
        ShadowToast.reset();
        click(R.id.btnArchiveRange30d);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStationArchiveError).getVisibility());
        assertEquals("Max 21,0", text(R.id.txtArchiveMetricMax));
        StubServer.put("archive/3.json", "[" + point(now.minusDays(20), "21", 60) + "]");
        // The only reading now lies 20 days back, outside 24 hours, so this range is empty.
        click(R.id.btnArchiveRange24h);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStationArchiveError).getVisibility());
        assertNull(ShadowToast.getLatestToast());
        // Retry repeats the same empty request, so the panel stays.
        click(R.id.buttonStationArchiveRetry);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStationArchiveError).getVisibility());

        // Without a station id nothing is asked.
        start(StationArchiveActivity.createIntent(RuntimeEnvironment.getApplication(), 0, "X"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStationArchiveError).getVisibility());
    }
}
