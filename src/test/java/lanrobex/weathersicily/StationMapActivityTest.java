/*
 * Tests the station map screen, which shows a web page in a WebView. Before each test the map is
 * opened from the launcher's drawer item, and the WebView and the client the activity set on it
 * are kept in fields. The tests then call the client's callbacks directly, with hand-built
 * requests and errors, to drive loading, link routing, back navigation and the error panel.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StationMapActivityTest {

    private StationMapActivity activity;
    private WebView webView;
    private WebViewClient client;

    /** Opens the map as a user does: the launcher, then the drawer item. */
    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        PrevisioniActivity home = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_station_map));
        activity = Robolectric.buildActivity(StationMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        webView = activity.findViewById(R.id.webViewStationMap);
        client = shadowOf(webView).getWebViewClient();
        // Empties the started-activity queue, so the later getNextStartedActivity checks see only
        // what the map screen starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Leaves out what the launcher screen started (its notification prompt).
        }
    }

    /**
     * Builds a GET request for url with the given main-frame flag. It is never a redirect, always
     * has a gesture and carries no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /**
     * A host lookup failure, passed to onReceivedError in both calls below.
     */
    private static WebResourceError failure() {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    @Test
    public void drawerLoadsTheMapPageAndLinksElsewhereOpenOutside() {
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("Mappa delle stazioni", activity.getTitle().toString());
        String url = shadow.getLastLoadedUrl();
        // Only the prefix is checked; the value after _= is not compared.
        assertTrue(url, url.startsWith("https://meteo-portal.example/Services/Stazioni/Mappa/?noclick=1&app=android&_="));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The progress view stays up until the client reports the page finished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressStationMap).getVisibility());
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, activity.findViewById(R.id.progressStationMap).getVisibility());

        // The portal and its subdomains stay in the page; any other host goes to another app.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://stazioni.meteo-portal.example/s/12", true)));
        // Returning false keeps the link in the WebView and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Returning true means the activity handled the link by starting an ACTION_VIEW intent
        // with the same URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://www.openstreetmap.org/#map=9/37.5/14", true)));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.openstreetmap.org/#map=9/37.5/14", outside.getDataString());

        // Back walks the page history first, then leaves.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory("https://stazioni.meteo-portal.example/s/12");
        // With two history entries the first back press calls goBack, which the shadow counts; the
        // second back press finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageErrorShowsThePanelAndRetryLoadsAgain() {
        String url = shadowOf(webView).getLastLoadedUrl();
        // A failed image does not count, a failed page does.
        client.onReceivedError(webView, request("https://meteo-portal.example/x.png", false), failure());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStationMapError).getVisibility());
        // An error on the main-frame request shows the panel and makes the WebView INVISIBLE,
        // which keeps its layout space.
        client.onReceivedError(webView, request(url, true), failure());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStationMapError).getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // onPageFinished after an error leaves the panel up, so a finished load does not clear the
        // error.
        client.onPageFinished(webView, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutStationMapError).getVisibility());

        // Loading another URL first shows that retry loads the map URL again rather than keeping
        // whatever was last loaded.
        webView.loadUrl("about:blank");
        activity.findViewById(R.id.buttonStationMapRetry).performClick();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Retry also hides the panel and makes the WebView visible again.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutStationMapError).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
