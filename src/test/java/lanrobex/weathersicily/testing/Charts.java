package lanrobex.weathersicily.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import lanrobex.weathersicily.PrevisioniActivity;
import lanrobex.weathersicily.R;

/** Test helper for the chart screens: chart images told apart by their shape, and the image a share hands on. */
public final class Charts {

    private Charts() {
    }

    /**
     * Glide's singleton and FileProvider's path cache are static: they outlive each test's
     * application and would keep the cache directory of an earlier test.
     */
    public static void forgetApplication() throws ReflectiveOperationException {
        Glide.tearDown();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** Starts the launcher screen, taps a drawer item and gives the intent that opens the chart screen. */
    public static Intent fromDrawer(int item, Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        PrevisioniActivity home = Robolectric.buildActivity(PrevisioniActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        // The launcher may have started other screens (a permission prompt) before.
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (!screen.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        return intent;
    }

    /** A PNG (or GIF) of width x 10 pixels; the screens scale it, its width/height ratio stays. */
    public static byte[] image(int width, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** Waits for the image view to show a picture and gives its width/height ratio, rounded (0 if none). */
    public static long shownRatio(ImageView view) throws InterruptedException {
        Loop.until(() -> view.getDrawable() != null);
        Drawable d = view.getDrawable();
        return d == null ? 0 : Math.round((double) d.getIntrinsicWidth() / d.getIntrinsicHeight());
    }

    /** The bytes behind the content URI of the chooser that the share started (the provider's cache-path copy). */
    public static byte[] sharedImage(Activity activity) throws Exception {
        // Other screens started earlier in the test (kept in the same list) are skipped.
        Loop.until(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            while (next != null && !Intent.ACTION_CHOOSER.equals(next.getAction())) {
                shadowOf(activity).getNextStartedActivity();
                next = shadowOf(activity).peekNextStartedActivity();
            }
            return next != null;
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals(send.getType(), activity.getContentResolver().getType(uri));
        return Files.readAllBytes(new File(activity.getCacheDir(), uri.getPath()).toPath());
    }
}
