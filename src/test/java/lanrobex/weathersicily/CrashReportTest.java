/*
 * Checks that a handled exception report refused by the backend is kept and sent at the next
 * application start. The stub makes both crash endpoints fail, the test counts the attempts in the
 * stub's log, then resets the stub, runs onCreate again and reads the single report posted.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import lanrobex.weathersicily.helper.notification.CrashReportManager;
import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void reportRefusedByTheBackendIsKeptAndSentAtTheNextStart() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A file where the backend keeps its reports: it cannot store any and answers with an error.
        StubServer.put("posts", "");
        // Counted before recording, so requests from earlier tests do not count.
        long before = crashRequests();

        CrashReportManager.recordHandledException(app, "Test.source", new IllegalStateException("boom"));
        // Both endpoints were tried and refused it.
        Loop.until(() -> crashRequests() >= before + 2);
        assertTrue(StubServer.posted("logClientCrash").isEmpty());

        StubServer.reset();
        // Resetting the stub first lets the stored report be accepted on this second start.
        app.onCreate();
        Loop.until(() -> !posted().isEmpty());

        List<String> sent = posted();
        assertEquals(1, sent.size());
        JSONObject report = new JSONObject(sent.get(0));
        assertEquals("Test.source", report.getString("source"));
        assertEquals(IllegalStateException.class.getName(), report.getString("exception"));
        assertEquals("boom", report.getString("message"));
        assertEquals(false, report.getBoolean("fatal"));
    }

    private static long crashRequests() {
        try {
            // Each log line naming the endpoint script is one attempt; a missing log counts as
            // zero.
            return Files.readAllLines(Paths.get("target", "stub-server.log")).stream()
                    .filter(l -> l.contains("logClientCrash.php")).count();
        } catch (IOException e) {
            return 0;
        }
    }

    private static List<String> posted() {
        try {
            return StubServer.posted("logClientCrash");
        } catch (IOException e) {
            // Wraps IOException so callers, such as the lambda given to Loop.until, need not
            // handle the checked exception.
            throw new AssertionError(e);
        }
    }
}
