/*
 * Robolectric tests for the launcher forecast screen. The setup serves two tab days, forecasts for
 * Palermo (id 305) and Trapani (id 81), a place entry with its cover image, and marks the two
 * first-launch steps as done. launch() starts the activity and waits until either the day label
 * appears or a dialog opens, since a failed load ends in a dialog. The tests cover a saved place,
 * the first launch, and the fallback chain: unknown id to Palermo, then to the cached place list,
 * then to an error with no place stored.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import lanrobex.weathersicily.testing.ShownDialog;
import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForecastStartTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        // The tab labels come straight from this file, which gives the two tabs asserted below.
        StubServer.put("forecast-tabs.json", "[{\"giorno\":\"2026-03-10\",\"label\":\"Oggi\"},{\"giorno\":\"2026-03-11\",\"label\":\"Domani\"}]");
        StubServer.put("forecast/305.json", "{\"Nome\":\"Palermo\",\"Altitudine\":\"14\",\"giorni\":[{\"giorno\":\"2026-03-10\","
                + "\"labelGiorno\":\"Martedì 10 Marzo\"},{\"giorno\":\"2026-03-11\",\"labelGiorno\":\"Mercoledì 11 Marzo\"}]}");
        // Only Trapani's first day carries full data such as temperatures and sea state. The
        // detailed assertions therefore use id 81.
        StubServer.put("forecast/81.json", "{\"Nome\":\"Trapani\",\"Altitudine\":\"3\",\"giorni\":[{\"giorno\":\"2026-03-10\","
                + "\"labelGiorno\":\"Martedì 10 Marzo\",\"alba\":\"06:21\",\"tramonto\":\"18:05\",\"affidabilita\":70,"
                + "\"minTemp\":\"9\",\"maxTemp\":\"17\",\"Settore\":\"Sea\",\"seaIcon\":\"mare_mosso\",\"seaStatus\":\"Mosso\","
                + "\"Previsioni\":[{\"data\":\"2026-03-10 12:00:00\",\"ora\":\"12:00\",\"codicePrevisione\":\"2\","
                + "\"mode\":\"day\",\"temperatura\":\"16\"}]},{\"giorno\":\"2026-03-11\",\"labelGiorno\":\"Mercoledì 11 Marzo\"}]}");
        // The cover comes from the wikipedia page named after the place (a 3:2 thumbnail).
        StubServer.put("places.json", "[{\"name\":\"Trapani\",\"wikiThumb\":\"//it.wikipedia.org/thumbs/Trapani.jpg\"}]");
        // The cover bytes are read from a file in the repository and served under the Trapani
        // thumbnail path.
        StubServer.put("files/it.wikipedia.org/thumbs/Trapani.jpg",
                Files.readAllBytes(Paths.get("stubs/server/data/files/it.wikipedia.org/thumbs/Palermo.jpg")));
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE);
        // Both steps are marked "1" so neither runs by default. One test removes the second flag
        // to bring its prompt back.
        prefs.edit().putString("push_systems_onboarding_done", "1").putString("first_launch_location_prompt_done", "1").commit();
    }

    private PrevisioniActivity launch() throws Exception {
        PrevisioniActivity activity = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The wait ends on success (the day label exists) or on failure (a dialog is showing), so
        // neither case hangs.
        Loop.until(() -> activity.findViewById(R.id.dataDay) != null || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    private static String text(PrevisioniActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherShowsTheSavedPlaceForecastFromTheServer() throws Exception {
        prefs.edit().putString("idLocation", "81").commit();

        PrevisioniActivity activity = launch();

        assertEquals("Trapani", text(activity, R.id.localitaName));
        // Altitude "3" is shown with a metre suffix.
        assertEquals("3 m s.l.m.", text(activity, R.id.localitaHigh));
        assertEquals("Martedì 10 Marzo", text(activity, R.id.dataDay));
        // maxTemp "17" is shown with a leading plus sign.
        assertEquals("+17", text(activity, R.id.maxTemp));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Oggi", tabs.getTabAt(0).getText().toString());
        assertEquals("Domani", tabs.getTabAt(1).getText().toString());
        // The place list is kept as the server sent it.
        assertEquals("[{\"Nome\":\"Palermo\",\"ID\":\"305\"},{\"Nome\":\"Trapani\",\"ID\":\"81\"}]",
                prefs.getString("locationListCache", ""));

        ImageView cover = activity.findViewById(R.id.localitaCoverImage);
        // The cover loads asynchronously. A width larger than the height is the first sign that
        // the thumbnail has replaced the placeholder.
        Loop.until(() -> cover.getDrawable() != null && cover.getDrawable().getIntrinsicWidth() > cover.getDrawable().getIntrinsicHeight());
        // Not the square placeholder: the thumbnail, cropped to the card.
        assertTrue(cover.getDrawable().getIntrinsicWidth() > cover.getDrawable().getIntrinsicHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.localitaCoverCard).getVisibility());
    }

    @Test
    public void firstLaunchStoresTheDefaultPlaceAndOffersTheLocation() throws Exception {
        // Removing the flag brings the first-launch location prompt back for this test only.
        prefs.edit().remove("first_launch_location_prompt_done").commit();

        launch();

        // With no saved id, 305 is stored as the default place.
        assertEquals("305", prefs.getString("idLocation", ""));
        // ShownDialog.text puts the dialog title on its own first line, so the check anchors on
        // the title plus a newline.
        assertTrue(ShownDialog.text().startsWith(app.getString(R.string.first_launch_location_title) + "\n"));
    }

    @Test
    public void placeChoiceFallsBackToPalermoToTheCachedListAndElseToAnError() throws Exception {
        // A saved id the list does not hold: Palermo, stored; no cover page for it.
        prefs.edit().putString("idLocation", "999").commit();
        // Id 999 is not in the server list, so Palermo is chosen and stored.
        PrevisioniActivity activity = launch();
        assertEquals("Palermo", text(activity, R.id.localitaName));
        assertEquals("305", prefs.getString("idLocation", ""));
        // The cover lookup runs asynchronously and places.json has no Palermo entry, so the test
        // waits for the card to be hidden.
        Loop.until(() -> activity.findViewById(R.id.localitaCoverCard).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.localitaCoverCard).getVisibility());

        // The server is down: the cached list still gives the place, the forecast reports the connection.
        StubServer.reset();
        // After the server reset, every request fails. The preferences are cleared except for the
        // two onboarding flags and a one-place cache, so the place (81) comes from the cache while
        // the forecast request fails.
        prefs.edit().clear().putString("push_systems_onboarding_done", "1").putString("first_launch_location_prompt_done", "1")
                .putString("locationListCache", "[{\"Nome\":\"Trapani\",\"ID\":\"81\"}]").commit();
        launch();
        assertEquals("81", prefs.getString("idLocation", ""));
        assertTrue(ShownDialog.text().contains(app.getString(R.string.internet_connection_error)));

        // Down and no cache: the list's error, no place.
        prefs.edit().remove("locationListCache").remove("idLocation").commit();
        // Clearing the dialog record ensures the check below reads only this launch's dialog.
        ShadowDialog.reset();
        launch();
        assertTrue(ShownDialog.text().contains(app.getString(R.string.internet_connection_error)));
        // "-1" is the default passed in, so the assertion proves that no id was stored at all.
        assertEquals("-1", prefs.getString("idLocation", "-1"));
    }
}
