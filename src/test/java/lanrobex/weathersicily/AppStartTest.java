/*
 * Checks app startup under Robolectric: the application class, the activity the package manager
 * resolves as launcher, and that activity's title and drawer menu once it is set up and the main
 * looper has run its queued work.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheForecastWithTheDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof WeatherSicilyApplication);
        // getLaunchIntentForPackage reads the launcher entry of the manifest, so this fails if
        // another activity becomes the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PrevisioniActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(PrevisioniActivity.class, launch).setup().get();
        // Runs the tasks posted to the main looper during setup, so the title and menu are in
        // their final state before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.forecast), activity.getTitle().toString());
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Each of these eight drawer entries must be visible.
        for (int id : new int[]{R.id.nav_home, R.id.nav_news_main, R.id.nav_model, R.id.nav_stazioni_meteo,
                R.id.nav_sat, R.id.nav_settings, R.id.nav_radar, R.id.nav_webcam_wall}) {
            assertTrue(drawer.findItem(id).isVisible());
        }
        // BaseDrawerActivity hides these two whatever the menu declares.
        assertFalse(drawer.findItem(R.id.nav_support_ws).isVisible());
        assertFalse(drawer.findItem(R.id.nav_nearest_station).isVisible());
    }
}
