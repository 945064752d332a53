/*
 * Tests the news list screen against StubServer. The screen is reached as from the launcher's
 * drawer, loads news.json, shows each item's title and thumbnail, and opens the tapped article
 * through a view intent. When no feed is stored, it shows the connection-error dialog, and OK
 * closes the screen.
 */
package lanrobex.weathersicily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import lanrobex.weathersicily.testing.Loop;
import lanrobex.weathersicily.testing.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void server() throws Exception {
        // reset leaves news.json unset, which is the failing case the second test relies on.
        StubServer.ensureStarted();
        StubServer.reset();
    }

    /** The launcher's drawer item, as a user taps it: the screen it starts. */
    private NewsActivity openFromDrawer() {
        Application app = RuntimeEnvironment.getApplication();
        // A real PrevisioniActivity built from the launch intent handles the drawer item, and the
        // intent it starts builds NewsActivity, so the drawer wiring is covered too.
        BaseDrawerActivity launcher = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        launcher.onNavigationItemSelected(((NavigationView) launcher.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.nav_news_main));
        return Robolectric.buildActivity(NewsActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void drawerOpensTheNewsFromTheServerAndATapOpensTheArticle() throws Exception {
        StubServer.put("news.json", "[{\"titolo\":\"Caldo in arrivo\",\"link\":\"https://www.meteo-service.example/news/caldo\","
                + "\"thumbnail\":\"https://www.meteo-service.example/img/caldo.jpg\"},"
                + "{\"titolo\":\"Temporali sull'Etna\",\"link\":\"https://www.meteo-service.example/news/etna\"}]");
        // The thumbnail is served under files/ plus the URL's host and path, the same layout the
        // map charts use. Its bytes are a JPEG from the stub data, read relative to the working
        // directory.
        StubServer.put("files/meteo-service.example/img/caldo.jpg",
                Files.readAllBytes(Paths.get("stubs/server/data/files/forecast-portal.example/webcam/palermo.jpg")));

        NewsActivity news = openFromDrawer();
        RecyclerView list = news.findViewById(R.id.list_news);
        // findViewById on the list returns the first matching view, the first row's thumbnail,
        // which is the only item with one.
        ImageView thumb = list.findViewById(R.id.sfondo_news);
        // Both conditions matter: the rows can bind before the image download ends, and the
        // thumbnail is filled in later.
        Loop.until(() -> list.getChildCount() == 2 && loaded(thumb));

        assertEquals(news.getString(R.string.news), news.getTitle().toString());
        assertEquals("Caldo in arrivo", ((TextView) list.getChildAt(0).findViewById(R.id.titolo)).getText().toString());
        assertEquals("Temporali sull'Etna", ((TextView) list.getChildAt(1).findViewById(R.id.titolo)).getText().toString());
        assertTrue(loaded(thumb));

        // Tapping the second row must open the etna link, which shows that the click is tied to
        // that row's item.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.meteo-service.example/news/etna"), opened.getData());
    }

    @Test
    public void aFailingFeedShowsTheConnectionErrorAndOkClosesTheScreen() throws Exception {
        NewsActivity news = openFromDrawer();
        // No news.json is stored in this test, so the feed request fails and the error dialog
        // follows.
        Loop.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(news.getString(R.string.internet_connection_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle lets the OK handler's work run before the test checks that the screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.isFinishing());
    }

    /** The thumbnail came from the server: a bitmap in place of the layout's placeholder. */
    private static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // The placeholder can itself be a bitmap, so a BitmapDrawable alone proves nothing; its
        // resource id must also differ from widget_logo.
        return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.widget_logo;
    }
}
