package lanrobex.weathersicily.testing;

import androidx.appcompat.app.AppCompatDelegate;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Runs before each test's Application starts. AppCompatDelegate keeps the night mode and the
 * delegates of every activity not destroyed in static fields; a new night mode then recreates the
 * activities of earlier tests, whose windows are gone. Each test starts as a fresh process would.
 */
public class FreshNightMode implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            delegates.setAccessible(true);
            ((Collection<?>) delegates.get(null)).clear();
            Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            mode.setAccessible(true);
            mode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
