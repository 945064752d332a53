package lanrobex.weathersicily.testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM the default uncaught-exception handler that a phone's runtime always has, so
 * the app's crash reporter chains to it instead of ending the JVM (System.exit) when a background
 * thread throws. The exception is printed.
 */
public class UncaughtLogger extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                System.err.println("Uncaught exception in " + thread.getName());
                error.printStackTrace();
            });
        }
    }
}
