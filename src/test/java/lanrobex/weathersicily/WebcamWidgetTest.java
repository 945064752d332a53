/*
 * Drives the webcam home-screen widget. A widget is placed, a webcam is chosen in its setup
 * activity from the catalogue served by StubServer, the queued refresh is run, and the widget's
 * title, subtitle and thumbnail are read back. Choices live in the ws_widget_prefs store under
 * keys ending in the widget id, which tests also write directly to mimic older or broken saves.
 * Taps on the image open the live link, or lead to setup when the widget is unconfigured or its
 * link is not a live stream.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import lanrobex.weathersicily.testing.StubServer;
import lanrobex.weathersicily.testing.Widgets;
import lanrobex.weathersicily.widget.WeatherStationWebcamWidgetProvider;
import lanrobex.weathersicily.widget.config.WebcamWidgetConfigActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebcamWidgetTest {
    /**
     * Work name passed to Widgets.run to finish a queued refresh.
     */
    private static final String REFRESH_WORK = "weather_station_webcam_widget_manual_refresh";
    /**
     * Prefix of every thumbnail link; the files under it are served from the stub data folder.
     */
    private static final String THUMBS = "https://www.forecast-portal.example/webcam/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final int[] id = new int[1];
    private Intent setup;

    @Before
    public void placeWidget() throws Exception {
        StubServer.ensureStarted();
        StubServer.reset();
        StubServer.put("webcams.json", "[{\"localita\":\"Palermo\",\"descrizione\":\"Vista sul Golfo\","
                + "\"url\":\"https://www.youtube.com/watch?v=pal3rm0live\",\"thumbnail\":\"" + THUMBS + "palermo.jpg\"},"
                + "{\"localita\":\"Mondello\",\"descrizione\":\"Spiaggia\",\"url\":\"https://youtu.be/m0nd3ll0cam\","
                + "\"thumbnail\":\"" + THUMBS + "mondello.jpg\"}]");
        // Both thumbnails are served as real JPEG bytes, so the widget can decode them.
        for (String name : new String[]{"palermo.jpg", "mondello.jpg"}) {
            StubServer.put("files/forecast-portal.example/webcam/" + name,
                    Files.readAllBytes(Paths.get("stubs/server/data/files/forecast-portal.example/webcam", name)));
        }
        Widgets.initWorkManager(app);
        Widgets.onlyProvider(app, WeatherStationWebcamWidgetProvider.class);
        setup = Widgets.add(app, WeatherStationWebcamWidgetProvider.class, id);
    }

    @Test
    public void setupPicksAWebcamAndTheWidgetShowsItsRoundedThumbnailAndOpensIt() throws Exception {
        assertEquals("Widget non configurato", text(R.id.txtSubWebcam));
        // An unconfigured widget shows the logo resource.
        assertEquals(R.drawable.widget_logo, shadowOf(image()).getCreatedFromResId());

        Activity config = Robolectric.buildActivity(WebcamWidgetConfigActivity.class, setup).setup().get();
        // The search matches the description, and the field then shows title and description
        // joined by a bullet.
        Widgets.choose(config.findViewById(R.id.inputStation), "golfo");
        assertEquals("Palermo • Vista sul Golfo", ((TextView) config.findViewById(R.id.inputStation)).getText().toString());
        config.findViewById(R.id.btnSaveWidgetConfig).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        Widgets.run(app, REFRESH_WORK);
        assertEquals("Palermo", text(R.id.txtTitleWebcam));
        assertEquals("Vista sul Golfo", text(R.id.txtSubWebcam));
        Bitmap thumb = ((BitmapDrawable) image()).getBitmap();
        // Rounded corners: the corner pixel is transparent while the centre stays fully opaque,
        // alpha 255.
        assertEquals(Color.TRANSPARENT, thumb.getPixel(0, 0));
        assertEquals(255, Color.alpha(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)));

        // The image opens the live link, while the body only refreshes.
        Widgets.tap(app, id[0], R.id.imgWebcamMain);
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, live.getAction());
        assertEquals("https://www.youtube.com/watch?v=pal3rm0live", live.getDataString());
        Widgets.tap(app, id[0], R.id.widgetRootWebcam);
        assertEquals("Aggiornamento in corso…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMissingThumbnailIsRecoveredFromTheCatalogueByTitle() throws Exception {
        // An older save: the live link in the thumbnail slot, no thumbnail.
        prefs().edit().putString("webcam_thumb_" + id[0], "https://www.youtube.com/watch?v=m0nd3ll0cam")
                .putString("webcam_title_" + id[0], "mondello").commit();
        // The refresh moves the live link from the thumbnail key to the url key, and it finds the
        // thumbnail by matching the saved title to a catalogue title regardless of case, mondello
        // against Mondello.
        Widgets.run(app, REFRESH_WORK);
        assertEquals(THUMBS + "mondello.jpg", prefs().getString("webcam_thumb_" + id[0], ""));
        assertEquals("https://www.youtube.com/watch?v=m0nd3ll0cam", prefs().getString("webcam_url_" + id[0], ""));
        assertEquals("mondello", text(R.id.txtTitleWebcam));
        // No description was saved, so the subtitle falls back to a fixed label.
        assertEquals("Webcam live", text(R.id.txtSubWebcam));
        // A bitmap not made from a resource shows that the recovered thumbnail was downloaded.
        assertTrue(image() instanceof BitmapDrawable && shadowOf(image()).getCreatedFromResId() <= 0);
    }

    @Test
    public void unconfiguredOrUnplayableWidgetsLeadToSetup() throws Exception {
        // On an unconfigured widget, a tap on the body opens setup for that widget's own id.
        Widgets.tap(app, id[0], R.id.widgetRootWebcam);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebcamWidgetConfigActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id[0], opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // A thumbnail the server lacks leaves the logo; a page that is not a live stream opens setup.
        prefs().edit().putString("webcam_thumb_" + id[0], THUMBS + "gone.jpg")
                .putString("webcam_url_" + id[0], "https://www.forecast-portal.example/webcam/page.html")
                .putString("webcam_title_" + id[0], "Etna").commit();
        Widgets.run(app, REFRESH_WORK);
        assertEquals("Etna", text(R.id.txtTitleWebcam));
        assertEquals(R.drawable.widget_logo, shadowOf(image()).getCreatedFromResId());
        Widgets.tap(app, id[0], R.id.imgWebcamMain);
        // Tapping an image whose link is not a live stream shows a toast and then opens setup.
        assertEquals(app.getString(R.string.widget_config_webcam_youtube_missing), ShadowToast.getTextOfLatestToast());
        assertEquals(WebcamWidgetConfigActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Store holding each widget's webcam_thumb_, webcam_url_ and webcam_title_ values, keyed by
     * widget id.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("ws_widget_prefs", Context.MODE_PRIVATE);
    }

    private Drawable image() {
        return ((ImageView) Widgets.view(app, id[0]).findViewById(R.id.imgWebcamMain)).getDrawable();
    }

    private String text(int viewId) {
        return ((TextView) Widgets.view(app, id[0]).findViewById(viewId)).getText().toString();
    }
}
