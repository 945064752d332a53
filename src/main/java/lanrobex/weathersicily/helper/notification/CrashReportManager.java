/*
 * Records uncaught and handled exceptions as JSON reports, keeps them in a private
 * SharedPreferences queue, and uploads them over HTTP on a single background thread. install wraps
 * the existing default uncaught-exception handler once, and recordHandledException queues a
 * non-fatal report. Every install call and every handled report starts a flush. Both enqueue
 * methods and the final merge step of a flush lock on the class, so a report added while a flush
 * is sending is kept. The enqueue methods cap the queue at eight reports by dropping the oldest,
 * and reports that no endpoint accepted stay queued for the next flush.
 */
package lanrobex.weathersicily.helper.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import lanrobex.weathersicily.BuildConfig;
import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CrashReportManager {

    private static final String TAG = "CrashReportManager";
    private static final String PREF_NAME = "ws_crash_reports";
    private static final String KEY_PENDING_REPORTS = "pending_reports";
    /**
     * When an append pushes the queue past this size, the oldest entries are dropped first.
     */
    private static final int MAX_PENDING_REPORTS = 8;
    /**
     * Only the first 12000 characters of a printed stack trace are kept.
     */
    private static final int MAX_STACKTRACE_CHARS = 12000;
    private static final MediaType JSON_MEDIA = MediaType.parse("application/json; charset=utf-8");
    /**
     * The endpoints are tried in order, and the second is used only when the first fails or
     * rejects the report.
     */
    private static final String[] ENDPOINTS = {
            "https://crash-reports.example/Services/API/logClientCrash.php",
            "https://www.crash-reports.example/Services/API/logClientCrash.php"
    };

    /**
     * A single thread guarantees flushes never overlap, which the read-send-rewrite sequence in
     * flushPending relies on.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * callTimeout limits each request to 20 seconds in total, whatever the individual connect,
     * read and write timeouts allow.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(WeatherSicilyRequestUtils.timestampInterceptor())
            .build();

    /**
     * volatile lets the unlocked first check see the value that another thread set under the class
     * lock.
     */
    private static volatile boolean installed = false;

    private CrashReportManager() {
    }

    /**
     * Swallows every Throwable, so reporting never throws into the caller; a null context simply
     * records nothing.
     */
    public static void recordHandledException(Context context, String source, Throwable throwable) {
        try {
            Context appContext = context.getApplicationContext();
            enqueueHandled(appContext, source, throwable);
            flushPendingAsync(appContext);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Uses double-checked locking so the handler is installed once; later calls only trigger a
     * flush.
     */
    public static void install(Context context) {
        if (installed) {
            flushPendingAsync(context.getApplicationContext());
            return;
        }

        synchronized (CrashReportManager.class) {
            if (installed) {
                flushPendingAsync(context.getApplicationContext());
                return;
            }

            Context appContext = context.getApplicationContext();
            // Keeps the previous handler so the platform's normal crash handling still runs after
            // the report is saved.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                try {
                    enqueueCrash(appContext, thread, throwable);
                } catch (Throwable ignored) {
                }

                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                } else {
                    // Terminates with status 2 when no earlier handler existed, so the crashed
                    // process does not linger.
                    System.exit(2);
                }
            });

            installed = true;
        }

        flushPendingAsync(context.getApplicationContext());
    }

    /**
     * Builds its fields inline rather than through buildBaseReport; if any put fails, the report
     * is dropped entirely.
     */
    private static synchronized void enqueueCrash(Context context, Thread thread, Throwable throwable) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        JSONArray queue = readPendingQueue(prefs);

        JSONObject report = new JSONObject();
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            String stack = sw.toString();
            if (stack.length() > MAX_STACKTRACE_CHARS) {
                stack = stack.substring(0, MAX_STACKTRACE_CHARS);
            }

            report.put("timestamp", System.currentTimeMillis());
            report.put("fatal", true);
            report.put("thread", thread.getName());
            report.put("exception", throwable.getClass().getName());
            report.put("message", String.valueOf(throwable.getMessage()));
            report.put("stacktrace", stack);
            report.put("appVersionName", BuildConfig.VERSION_NAME);
            report.put("appVersionCode", BuildConfig.VERSION_CODE);
            report.put("packageName", context.getPackageName());
            report.put("sdkInt", Build.VERSION.SDK_INT);
            report.put("androidVersion", String.valueOf(Build.VERSION.RELEASE));
            report.put("deviceModel", String.valueOf(Build.MANUFACTURER) + " " + String.valueOf(Build.MODEL));
        } catch (Throwable ignored) {
            // Best-effort logging only.
            return;
        }

        queue.put(report);
        // Example: nine entries give start = 1, so indexes 1 to 8 are kept and the oldest is lost.
        if (queue.length() > MAX_PENDING_REPORTS) {
            JSONArray trimmed = new JSONArray();
            int start = queue.length() - MAX_PENDING_REPORTS;
            for (int i = start; i < queue.length(); i++) {
                trimmed.put(queue.opt(i));
            }
            queue = trimmed;
        }

        // commit writes synchronously, which matters because the process is about to die; apply
        // could lose the write.
        prefs.edit().putString(KEY_PENDING_REPORTS, queue.toString()).commit();
    }

    /**
     * The process keeps running after a handled exception, so the asynchronous apply is enough. If
     * a put fails, nothing is queued. A partially built base report is still queued.
     */
    private static synchronized void enqueueHandled(Context context, String source, Throwable throwable) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        JSONArray queue = readPendingQueue(prefs);

        JSONObject report = buildBaseReport(context, throwable);
        try {
            report.put("timestamp", System.currentTimeMillis());
            report.put("fatal", false);
            report.put("thread", Thread.currentThread().getName());
            report.put("source", source);
        } catch (Throwable ignored) {
            return;
        }

        queue = appendLimited(queue, report);
        prefs.edit().putString(KEY_PENDING_REPORTS, queue.toString()).apply();
    }

    /**
     * Any failure partway through leaves a report containing only the fields put so far.
     */
    private static JSONObject buildBaseReport(Context context, Throwable throwable) {
        JSONObject report = new JSONObject();
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            String stack = sw.toString();
            if (stack.length() > MAX_STACKTRACE_CHARS) {
                stack = stack.substring(0, MAX_STACKTRACE_CHARS);
            }
            report.put("exception", throwable.getClass().getName());
            report.put("message", String.valueOf(throwable.getMessage()));
            report.put("stacktrace", stack);
            report.put("appVersionName", BuildConfig.VERSION_NAME);
            report.put("appVersionCode", BuildConfig.VERSION_CODE);
            report.put("packageName", context.getPackageName());
            report.put("sdkInt", Build.VERSION.SDK_INT);
            report.put("androidVersion", String.valueOf(Build.VERSION.RELEASE));
            report.put("deviceModel", String.valueOf(Build.MANUFACTURER) + " " + String.valueOf(Build.MODEL));
        } catch (Throwable ignored) {
        }
        return report;
    }

    /**
     * Returns the same array when it is within the limit; otherwise returns a copy holding the
     * newest MAX_PENDING_REPORTS entries.
     */
    private static JSONArray appendLimited(JSONArray queue, JSONObject item) {
        queue.put(item);
        if (queue.length() <= MAX_PENDING_REPORTS) {
            return queue;
        }
        JSONArray trimmed = new JSONArray();
        int start = queue.length() - MAX_PENDING_REPORTS;
        for (int i = start; i < queue.length(); i++) {
            trimmed.put(queue.opt(i));
        }
        return trimmed;
    }

    private static void flushPendingAsync(Context context) {
        EXECUTOR.execute(() -> flushPending(context));
    }

    /**
     * Sends from a snapshot of the queue without holding the lock, then merges the result under
     * the lock, so enqueueing is never blocked by network calls.
     */
    private static void flushPending(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        JSONArray queue = readPendingQueue(prefs);

        if (queue.length() == 0) {
            return;
        }

        JSONArray remaining = new JSONArray();
        // Holds the string form of every entry this flush saw, so the merge can tell new entries
        // from processed ones.
        Set<String> snapshot = new HashSet<>();

        for (int i = 0; i < queue.length(); i++) {
            snapshot.add(String.valueOf(queue.opt(i)));
            JSONObject item = queue.optJSONObject(i);
            // An entry that is not a JSON object is in the snapshot but never re-added, so the
            // merge drops it.
            if (item == null) {
                continue;
            }
            // Each report is posted synchronously, one after another, and only the failures are
            // carried into remaining.
            if (!sendToAnyEndpoint(item)) {
                remaining.put(item);
            }
        }

        synchronized (CrashReportManager.class) {
            // Keep reports that were enqueued while this flush was sending.
            JSONArray current = readPendingQueue(prefs);
            for (int i = 0; i < current.length(); i++) {
                Object entry = current.opt(i);
                // An entry whose text matches a snapshot entry counts as already handled, whether
                // it was sent or is already in remaining.
                if (entry != null && !snapshot.contains(String.valueOf(entry))) {
                    remaining.put(entry);
                }
            }
            prefs.edit().putString(KEY_PENDING_REPORTS, remaining.toString()).apply();
        }
    }

    /**
     * Succeeds when an endpoint returns a 2xx status and its body is empty, not JSON, or JSON
     * without success set to false. Any exception moves on to the next endpoint.
     */
    private static boolean sendToAnyEndpoint(JSONObject payload) {
        String body = payload.toString();

        for (String endpoint : ENDPOINTS) {
            Request request = new Request.Builder()
                    .url(endpoint)
                    .addHeader("Accept", "application/json")
                    .addHeader("User-Agent", "WeatherSicily-Android/1.733")
                    .post(RequestBody.create(body, JSON_MEDIA))
                    .build();

            // try-with-resources closes the response on every path, including continue.
            try (Response response = HTTP_CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    continue;
                }

                String raw = response.body() != null ? response.body().string() : "";
                if (!TextUtils.isEmpty(raw)) {
                    try {
                        JSONObject json = new JSONObject(raw);
                        // A missing success field defaults to true, so only an explicit false
                        // causes a retry on the next endpoint.
                        if (!json.optBoolean("success", true)) {
                            continue;
                        }
                    } catch (Throwable ignored) {
                        // Plain non-JSON successful response.
                    }
                }

                return true;
            } catch (Throwable ignored) {
                // try next endpoint
            }
        }

        return false;
    }

    /**
     * Returns an empty array when the key is absent or unparsable. A value stored with another
     * type is converted with String.valueOf and rewritten as a string.
     */
    private static JSONArray readPendingQueue(SharedPreferences prefs) {
        String raw;
        try {
            raw = prefs.getString(KEY_PENDING_REPORTS, "[]");
        } catch (ClassCastException legacyValue) {
            Object stored = prefs.getAll().get(KEY_PENDING_REPORTS);
            raw = stored != null ? String.valueOf(stored) : "[]";
            prefs.edit().putString(KEY_PENDING_REPORTS, raw).apply();
        }
        try {
            return new JSONArray(raw != null ? raw : "[]");
        } catch (Throwable ignored) {
            return new JSONArray();
        }
    }
}
