/*
 * Robolectric tests for the side drawer, run from the launcher forecast screen. The setup grants
 * the notification permission and opens the launcher with the package's launch intent. The tap
 * helper performs a drawer item and returns the next activity started on the application. One test
 * maps each in-app item to its screen class, checking the single-top flag, and confirms that the
 * home item starts nothing. The other checks the links opened by the external items and the header
 * badge, then turns on intent resolution to test the no-app and no-store fallbacks.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest {

    private Application app;
    private NavigationView navView;

    @Before
    public void openLauncher() {
        app = RuntimeEnvironment.getApplication();
        // Notifications already allowed, so the launcher asks for no permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Starting from the launch intent reproduces a real app start.
        PrevisioniActivity launcher = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Idling finishes posted start-up work before the tests read started intents.
        shadowOf(Looper.getMainLooper()).idle();
        navView = launcher.findViewById(R.id.nav_view);
    }

    private Intent tap(int itemId) {
        // As a tap: the menu hands the item to the screen's listener (hidden items too, as the code allows).
        navView.getMenu().performIdentifierAction(itemId, 0);
        // Reading from the application shadow catches starts made through any context. Null means
        // nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void everyDrawerItemOpensItsScreenAndTheSameScreenNothing() {
        // LinkedHashMap keeps insertion order, so items are tapped in the listed order and
        // failures repeat the same way.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_news_main, NewsActivity.class);
        screens.put(R.id.nav_news_earthquake, EarthquakeActivity.class);
        screens.put(R.id.nav_model, MapsActivity.class);
        screens.put(R.id.nav_atmospheric, AtmosphericActivity.class);
        screens.put(R.id.nav_archive, ArchiveActivity.class);
        screens.put(R.id.nav_diagram, DiagramsActivity.class);
        screens.put(R.id.nav_wscam, WSCamActivity.class);
        screens.put(R.id.nav_webcam_wall, WebcamWallActivity.class);
        screens.put(R.id.nav_sat, SatActivity.class);
        screens.put(R.id.nav_radar, RadarActivity.class);
        screens.put(R.id.nav_blitzortung_map, BlitzortungMapActivity.class);
        screens.put(R.id.nav_settings, SettingsActivity.class);
        screens.put(R.id.nav_sponsor, SponsorActivity.class);
        screens.put(R.id.nav_social, SocialActivity.class);
        screens.put(R.id.nav_ws_lam, WslamActivity.class);
        screens.put(R.id.nav_stazioni_meteo, LiveStationActivity.class);
        screens.put(R.id.nav_station_display, StationDisplayPickerActivity.class);
        screens.put(R.id.nav_station_map, StationMapActivity.class);
        screens.put(R.id.nav_nearest_station, NearestStationActivity.class);
        for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
            // Each tap consumes one queued intent, so an extra start from an earlier tap would
            // shift every later check.
            Intent started = tap(e.getKey());
            // The item's resource entry name is the assertion message, so a failure names the
            // drawer item.
            assertEquals(app.getResources().getResourceEntryName(e.getKey()),
                    e.getValue().getName(), started.getComponent().getClassName());
            // Masking checks that the single-top bit is set while allowing other flags alongside
            // it.
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // The forecast is the screen already open.
        assertNull(tap(R.id.nav_home));
    }

    @Test
    public void externalItemsAndTheDonationBadgeOpenTheirPagesOrTheStore() {
        // Each external item starts an intent whose data string is the page or store address.
        assertEquals("https://www.facebook.com/groups/examplegroup/", tap(R.id.nav_segnalazioni).getDataString());
        assertEquals("https://www.paypal.com/paypalme/exampleaccount", tap(R.id.nav_support_ws).getDataString());
        assertEquals("market://details?id=lanrobex.weathersicily", tap(R.id.nav_valuta).getDataString());
        // The badge sits in header view 0, not in the menu, so it is clicked as a view.
        navView.getHeaderView(0).findViewById(R.id.navHeaderPaypalBadge).performClick();
        Intent badge = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, badge.getAction());
        assertEquals("https://donate.example/app-support", badge.getDataString());

        // Only apps that handle the link count now: with no app, a page gives a message; with no store app,
        // the store's web page opens in the browser.
        shadowOf(app).checkActivities(true);
        // With resolution on, no activity handles the page link, so nothing starts (null) and a
        // toast with the error string appears instead.
        assertNull(tap(R.id.nav_segnalazioni));
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // A browser activity is registered with a VIEW filter for https in the default category.
        // Web links now resolve while the market link still does not, so the rate item falls back
        // to the store's https page.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        assertEquals("https://play.google.com/store/apps/details?id=lanrobex.weathersicily",
                tap(R.id.nav_valuta).getDataString());
    }
}
