package lanrobex.weathersicily.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The home screen's part in the widget tests: places a widget as a launcher does (from the
 * provider's widget info), gives its setup intent, taps its views and runs its work through WorkManager's
 * test driver.
 */
public final class Widgets {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private Widgets() {
    }

    /**
     * WorkManager for the test. Robolectric does not create the manifest's androidx.startup
     * InitializationProvider, so nothing else has initialised WorkManager (and this call would
     * replace it if something had).
     */
    public static void initWorkManager(Context context) {
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /**
     * Robolectric hands an explicit broadcast to every manifest receiver whose filter has its
     * action, where a phone hands it to the named one only: the other widget providers are taken
     * off, so APPWIDGET_UPDATE reaches the provider under test alone.
     */
    public static void onlyProvider(Application app, Class<? extends AppWidgetProvider> provider) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AppWidgetProvider && !provider.isInstance(w.broadcastReceiver)) {
                app.unregisterReceiver(w.broadcastReceiver);
            }
        }
    }

    /**
     * Places the provider's widget with the initial layout of its widget info (the host binds it
     * and the provider gets its first update) and returns the setup intent the launcher starts.
     */
    public static Intent add(Application app, Class<? extends AppWidgetProvider> provider, int[] widgetId) throws Exception {
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA);
        XmlResourceParser xml = app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        int layout = xml.getAttributeResourceValue(ANDROID, "initialLayout", 0);
        String configure = xml.getAttributeValue(ANDROID, "configure");
        widgetId[0] = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId[0]);
    }

    /**
     * In a setup screen: types the query, waits for the catalogue and the filtered list, then taps
     * the first row of the drop-down.
     */
    public static void choose(AutoCompleteTextView input, String query) throws InterruptedException {
        Loop.until(() -> input.getAdapter() != null);
        input.requestFocus();
        input.setText(query);
        Loop.until(() -> input.getAdapter().getCount() == 1);
        input.showDropDown();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** What the home screen shows for the widget now. */
    public static View view(Context context, int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    /** A tap on a widget view: its PendingIntent is sent and the main looper delivers it. */
    public static void tap(Context context, int widgetId, int viewId) {
        view(context, widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<WorkInfo> work(Context context, String uniqueName) throws Exception {
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get();
    }

    /**
     * Runs the unique work as WorkManager does once the network constraint holds (and, for a
     * periodic one, its period has passed): on a worker thread, while the main looper runs.
     */
    public static void run(Context context, String uniqueName) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                for (WorkInfo info : work(context, uniqueName)) {
                    if (info.getState() != WorkInfo.State.ENQUEUED) continue;
                    if (info.getPeriodicityInfo() != null) driver.setPeriodDelayMet(info.getId());
                    driver.setAllConstraintsMet(info.getId());
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        for (int i = 0; i < 500 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(40);
        }
        if (failure.get() != null) throw new AssertionError(failure.get());
    }
}
