/*
 * Opens the radar page and the lightning map from the home screen's drawer and checks what their
 * shared WebView layout loads. Both go through open(), which launches the home activity from the
 * launcher intent, selects a drawer item and builds the screen from the Intent the home screen
 * started. The screen is therefore reached with the same extras the app passes. The shadow WebView
 * records the last loaded URL and a history instead of fetching pages, and the back-press test
 * fills that history by hand.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The radar page and the lightning map (same layout): under Robolectric the WebView is a shadow. */
@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {

    @Test
    public void drawerOpensTheRadarPageWithTheTimestampBeforeItsRoute() {
        // Taken before the screen opens, so an _appTs built at open time, in milliseconds, can
        // only be equal to it or later.
        long before = System.currentTimeMillis();
        Activity radar = open(R.id.nav_radar, RadarActivity.class).get();
        Uri url = Uri.parse(shadowOf((WebView) radar.findViewById(R.id.satWebView)).getLastLoadedUrl());

        assertEquals("radar.protezionecivile.it", url.getHost());
        // The route sits in the fragment, after the query, so a URL of the form
        // ...?_appTs=N#/pages/dashboard has the fragment "/pages/dashboard".
        assertEquals("/pages/dashboard", url.getFragment());
        assertTrue(Long.parseLong(url.getQueryParameter("_appTs")) >= before);
        assertTrue(((WebView) radar.findViewById(R.id.satWebView)).getSettings().getJavaScriptEnabled());
        // The two screens share one layout; only the lightning map shows the disclaimer.
        assertEquals(View.GONE, radar.findViewById(R.id.textMapDisclaimer).getVisibility());
    }

    @Test
    public void lightningMapShowsItsDisclaimerAndBackWalksThePageHistory() {
        ActivityController<BlitzortungMapActivity> controller = open(R.id.nav_blitzortung_map, BlitzortungMapActivity.class);
        BlitzortungMapActivity map = controller.get();
        WebView webView = map.findViewById(R.id.satWebView);
        String first = shadowOf(webView).getLastLoadedUrl();

        // The timestamp query comes right after the path and the map position follows as a
        // fragment, mirroring the radar URL.
        assertTrue(first.startsWith("https://maps.blitzortung.org/en/?_appTs="));
        assertTrue(first.endsWith("#5/37.627/13.888"));
        assertEquals("Fulmini in tempo reale", map.getTitle().toString());
        TextView disclaimer = map.findViewById(R.id.textMapDisclaimer);
        assertEquals(View.VISIBLE, disclaimer.getVisibility());
        assertEquals(map.getString(R.string.blitzortung_map_disclaimer), disclaimer.getText().toString());

        // A page opened inside the map: back returns to the map, then leaves the screen.
        shadowOf(webView).pushEntryToHistory(first);
        shadowOf(webView).pushEntryToHistory("https://maps.blitzortung.org/en/info");
        // With two entries in the history, the first back press calls goBack once and the activity
        // stays open.
        map.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(map.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The second press finds no page left to go back to, so the goBack count stays at 1 and
        // the activity finishes instead.
        map.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(map.isFinishing());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        controller.destroy();
    }

    /**
     * Pops the started Intent and checks its target class before building the screen, so a wrong
     * drawer mapping fails here with a clear message.
     */
    private static <T extends Activity> ActivityController<T> open(int navItem, Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        PrevisioniActivity home = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home.onNavigationItemSelected(new RoboMenuItem(navItem));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }
}
