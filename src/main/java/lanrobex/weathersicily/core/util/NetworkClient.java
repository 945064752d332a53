/*
 * Downloads a URL body as a string through one shared OkHttp client, which has fixed timeouts and
 * applies an interceptor from WeatherSicilyRequestUtils to every call. get makes up to three
 * attempts. After a 5xx response, or an IOException that shouldRetry accepts, it waits for a
 * growing pause from sleepBackoff before the next attempt. Other failures move straight to the
 * next attempt, and the last failure is rethrown once the attempts run out.
 */
package lanrobex.weathersicily.core.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Centralized network client.
 */
public final class NetworkClient {
    private static final String TAG = "NetworkClient";
    /**
     * Counts retries after the first attempt, so the loop runs attempts 0, 1 and 2: at most three
     * requests.
     */
    private static final int MAX_RETRY_ATTEMPTS = 2;

    /**
     * A single client serves the whole process, so connections are reused. callTimeout caps each
     * attempt at 20 seconds end to end, whatever the connect and read timeouts would allow.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(WeatherSicilyRequestUtils.timestampInterceptor())
            .build();

    private NetworkClient() {
    }

    /**
     * Downloads the content of a URL as a string.
     */
    public static String get(String urlString) throws IOException {
        // An empty replacement means the body is returned unchanged.
        return get(urlString, "");
    }

    /**
     * Downloads the content of a URL as a string.
     * Newline characters ("\n") are replaced with the newlineReplacement string if it
     * is not null and not empty.
     */
    @Deprecated
    public static String get(String urlString, String newlineReplacement) throws IOException {
        IOException lastException = null;

        // A fresh Request is built for each attempt. The Accept header prefers JSON but admits any
        // type.
        for (int attempt = 0; attempt <= MAX_RETRY_ATTEMPTS; attempt++) {
            final Request req = new Request.Builder()
                    .url(urlString)
                    .addHeader("Accept", "application/json,*/*")
                    .addHeader("User-Agent", "WeatherSicily-Android")
                    .get()
                    .build();

            try (Response resp = HTTP_CLIENT.newCall(req).execute();) {
                if (resp.isSuccessful()) {
                    // A successful response with no body becomes an IOException, which the catch
                    // below treats as retryable.
                    if (resp.body() == null) {
                        throw new IOException("Empty response body");
                    }
                    String body = resp.body().string();
                    if (newlineReplacement != null && !newlineReplacement.isEmpty()) {
                        return body.replace("\n", newlineReplacement);
                    }
                    return body;
                }
                int code = resp.code();
                // Example: a 503 on attempt 0 pauses 250 ms and tries again. On attempt 2 it falls
                // through and is thrown as "HTTP 503".
                if (code >= 500 && code < 600 && attempt < MAX_RETRY_ATTEMPTS) {
                    lastException = new IOException("HTTP " + code);
                    sleepBackoff(attempt);
                    continue;
                }
                // This is thrown inside the try, so the catch below records it. A 404 therefore
                // still runs the remaining attempts, only without a pause.
                throw new IOException("HTTP " + code);
            } catch (IOException e) {
                lastException = e;
                // Every attempt is made; the backoff pause only applies to retryable failures.
                if (attempt < MAX_RETRY_ATTEMPTS && shouldRetry(e)) {
                    sleepBackoff(attempt);
                }
            }
        }

        throw lastException != null ? lastException : new IOException("Unknown network error");
    }

    /**
     * Decides whether a failure earns a pause. Messages shaped "HTTP <code>" qualify only for
     * codes 500–599. Everything else qualifies, including timeouts, connection errors, a null
     * message and an unparsable code.
     */
    private static boolean shouldRetry(IOException exception) {
        String message = exception.getMessage();
        if (message == null) {
            return true;
        }
        if (message.startsWith("HTTP ")) {
            try {
                int code = Integer.parseInt(message.substring(5).trim());
                return code >= 500 && code < 600;
            } catch (NumberFormatException nfe) {
                return true;
            }
        }
        return true;
    }

    /**
     * Pauses 250 ms after attempt 0 and 500 ms after attempt 1. An interrupt restores the thread's
     * flag and surfaces as an IOException; when raised from the catch branch, it ends get at once.
     */
    private static void sleepBackoff(int attempt) throws IOException {
        long delayMs = (attempt + 1L) * 250L;
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new IOException("Network request interrupted", ie);
        }
    }
}
