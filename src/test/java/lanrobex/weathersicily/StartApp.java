/*
 * Runs the real app once under Robolectric and reports what a user would see. The server is
 * started and filled once per class, before the app. The launcher class is resolved at run time
 * from the launch intent's component. The main looper is then idled between short sleeps so
 * background loads can post their results. Last, the decor view is walked for visible text, open
 * dialogs and the latest toast are appended, and the text is printed while the same view is drawn
 * into a saved PNG.
 */
package lanrobex.weathersicily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lanrobex.weathersicily.testing.StubServer;

/**
 * The start command (README), not a test: starts the stand-in server on the sample data (or on
 * -Dstart.data=DIR), then the app as a phone does (the Application, then the launcher activity),
 * lets it load, prints what the screen shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureStarted();
        // The data folder comes from the start.data system property, or else the relative path
        // stubs/server/data, resolved against the working directory.
        StubServer.putAll(Paths.get(System.getProperty("start.data", "stubs/server/data")));
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets the network threads and the main looper settle.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sixty rounds of 100 ms give the loads about six seconds of real time. The sleep
            // matters because the network threads run outside the looper that idle drives.
            Thread.sleep(100);
        }

        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("== " + launcher.getSimpleName() + "\n");
        Toolbar toolbar = find(root, Toolbar.class);
        // When no Toolbar exists, find returns null and the activity's own title is printed
        // instead.
        out.append("title: ").append(toolbar != null ? toolbar.getTitle() : activity.getTitle()).append('\n');
        texts(root, out);
        // The isShowing check keeps out listed dialogs that are no longer on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("== dialog\n");
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(out);

        // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers in
        // @Config; createBitmap rejects a zero width or height. NATIVE graphics mode is what lets
        // draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Path png = Paths.get("target", "start-screen.png");
        Files.createDirectories(png.getParent());
        try (OutputStream os = new FileOutputStream(png.toFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + png.toAbsolutePath());
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not shown, itself or through an ancestor, is skipped together with its
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Only what lies on the screen, not the pages beside the current one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search returning the first view, in child order, that is an instance of type, or
     * null when there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
