package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForecastStartTest {

    @Before
    public void serverData() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        StubServer.put("forecast-tabs.json", "[{\"giorno\":\"2026-03-10\",\"label\":\"Oggi\"}]");
        StubServer.put("forecast/305.json", "{\"Nome\":\"Palermo\",\"Altitudine\":\"14\",\"giorni\":[]}");
        StubServer.put("forecast/81.json", "{\"Nome\":\"Trapani\",\"Altitudine\":\"3\",\"giorni\":[{\"giorno\":\"2026-03-10\","
                + "\"labelGiorno\":\"Martedì 10 Marzo\",\"alba\":\"06:21\",\"tramonto\":\"18:05\",\"affidabilita\":70,"
                + "\"minTemp\":\"9\",\"maxTemp\":\"17\",\"Settore\":\"Sea\",\"seaIcon\":\"mare_mosso\",\"seaStatus\":\"Mosso\","
                + "\"Previsioni\":[{\"data\":\"2026-03-10 12:00:00\",\"ora\":\"12:00\",\"codicePrevisione\":\"2\","
                + "\"mode\":\"day\",\"temperatura\":\"16\"}]}]}");
    }

    @Test
    public void launcherShowsTheSavedPlaceForecastFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("WeatherSicilyPrefs", Context.MODE_PRIVATE).edit().putString("idLocation", "81").commit();

        PrevisioniActivity activity = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Loop.until(() -> activity.findViewById(R.id.dataDay) != null);

        assertEquals("Trapani", ((TextView) activity.findViewById(R.id.localitaName)).getText().toString());
        assertEquals("Martedì 10 Marzo", ((TextView) activity.findViewById(R.id.dataDay)).getText().toString());
        assertEquals("+17", ((TextView) activity.findViewById(R.id.maxTemp)).getText().toString());
    }
}
