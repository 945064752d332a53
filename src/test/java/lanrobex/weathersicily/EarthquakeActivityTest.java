/*
 * Robolectric tests for the earthquake list, opened from the launcher drawer. The server holds one
 * report. openFromDrawer selects the drawer item, builds the screen from the intent it starts, and
 * waits until the list shows that single row. Tapping the row opens the report link. The toolbar
 * bell toggles a subscription, kept as "1" or "0" under the Earthquake preference key and as a
 * topic in the set topics() reads, and swaps the icon. A stored "1" shows the enabled icon when
 * the screen opens again.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EarthquakeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        // A single entry whose title and link are asserted in the tap test.
        StubServer.put("earthquakes.json", "[{\"titolo\":\"Scossa M 3.1 al largo di Catania\","
                + "\"link\":\"https://www.meteo-service.example/terremoti/catania\",\"thumbnail\":\"\"}]");
    }

    private EarthquakeActivity openFromDrawer() throws Exception {
        BaseDrawerActivity launcher = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The drawer listener is called directly with the menu item. The intent it starts is then
        // taken from the launcher's shadow and used to build the screen.
        launcher.onNavigationItemSelected(((NavigationView) launcher.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_news_earthquake));
        EarthquakeActivity screen = Robolectric.buildActivity(EarthquakeActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.list_news);
        // Waiting for exactly one row matches the one stored entry and ensures the async load has
        // finished.
        Loop.until(() -> list.getChildCount() == 1);
        return screen;
    }

    @Test
    public void drawerOpensTheEarthquakesFromTheServerAndATapOpensTheReport() throws Exception {
        EarthquakeActivity screen = openFromDrawer();
        RecyclerView list = screen.findViewById(R.id.list_news);

        assertEquals("Scossa M 3.1 al largo di Catania",
                ((TextView) list.getChildAt(0).findViewById(R.id.titolo)).getText().toString());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Both sides are parsed Uri values, so the check compares the full link.
        assertEquals(Uri.parse("https://www.meteo-service.example/terremoti/catania"), opened.getData());
    }

    @Test
    public void theBellTogglesTheEarthquakeTopicStoresItAndChangesTheIcon() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE);
        EarthquakeActivity screen = openFromDrawer();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        MenuItem bell = menu.findItem(R.id.action_notify_earthquake);
        // getCreatedFromResId gives the drawable resource the icon was loaded from. It starts
        // disabled because no Earthquake value is stored.
        assertEquals(R.drawable.notification_disable, shadowOf(bell.getIcon()).getCreatedFromResId());

        // Each tap flips the state. This first tap stores "1", adds the topic, switches the icon
        // and toasts the enable text.
        menu.performIdentifierAction(R.id.action_notify_earthquake, 0);
        assertEquals("1", prefs.getString("Earthquake", null));
        assertTrue(topics().contains("Earthquake"));
        assertEquals(R.drawable.notification_enable, shadowOf(bell.getIcon()).getCreatedFromResId());
        assertEquals(app.getString(R.string.notification_enable), ShadowToast.getTextOfLatestToast());

        // The second tap reverts all four: value "0", topic removed, disabled icon, disable toast.
        menu.performIdentifierAction(R.id.action_notify_earthquake, 0);
        assertEquals("0", prefs.getString("Earthquake", null));
        assertFalse(topics().contains("Earthquake"));
        assertEquals(R.drawable.notification_disable, shadowOf(bell.getIcon()).getCreatedFromResId());
        assertEquals(app.getString(R.string.notification_disable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBellShowsTheStoredSubscriptionWhenTheScreenOpensAgain() throws Exception {
        // Written with commit before opening, so the menu is built from the stored "1".
        app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE).edit().putString("Earthquake", "1").commit();

        EarthquakeActivity screen = openFromDrawer();

        MenuItem bell = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notify_earthquake);
        assertEquals(R.drawable.notification_enable, shadowOf(bell.getIcon()).getCreatedFromResId());
    }

    /** The topics the messaging stand-in keeps for this install. */
    private Set<String> topics() {
        // The empty-set default lets contains work before any topic was ever stored.
        return app.getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE)
                .getStringSet("topics", Collections.emptySet());
    }
}
