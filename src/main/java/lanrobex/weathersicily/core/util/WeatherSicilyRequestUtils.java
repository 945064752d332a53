/*
 * Adds a "_ts" query parameter holding a millisecond timestamp to URLs whose host is
 * weathersicily.it or one of its subdomains, and leaves every other URL untouched. The String
 * overloads parse and delegate to the HttpUrl ones. The two OkHttp interceptors apply the same
 * rewrite to each outgoing request, one using the current clock and one using a single fixed
 * value.
 */
package lanrobex.weathersicily.core.util;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class WeatherSicilyRequestUtils {

    private static final String CACHE_BUSTER_PARAM = "_ts";

    private WeatherSicilyRequestUtils() {}

    /**
     * Case-insensitive. The leading dot in the suffix check means "api.weathersicily.it" matches
     * but "notweathersicily.it" does not.
     */
    public static boolean isWeatherSicilyHost(String host) {
        if (host == null) {
            return false;
        }
        String normalizedHost = host.toLowerCase(Locale.ROOT);
        return normalizedHost.equals("weathersicily.it")
                || normalizedHost.endsWith(".weathersicily.it");
    }

    public static HttpUrl withTimestamp(HttpUrl url) {
        return withTimestamp(url, System.currentTimeMillis());
    }

    public static HttpUrl withTimestamp(HttpUrl url, long timestampMs) {
        if (!isWeatherSicilyHost(url.host())) {
            return url;
        }

        // addQueryParameter appends rather than replaces, so a URL that already carries "_ts" ends
        // up with two. For example, a query of x=1 at timestamp 1000 becomes x=1&_ts=1000.
        return url.newBuilder()
                .addQueryParameter(CACHE_BUSTER_PARAM, String.valueOf(timestampMs))
                .build();
    }

    public static String withTimestamp(String rawUrl) {
        return withTimestamp(rawUrl, System.currentTimeMillis());
    }

    public static String withTimestamp(String rawUrl, long timestampMs) {
        // Null, empty and unparseable strings come back exactly as given, so callers get their
        // input back instead of an exception.
        if (TextUtils.isEmpty(rawUrl)) {
            return rawUrl;
        }

        HttpUrl parsed = HttpUrl.parse(rawUrl);
        if (parsed == null) {
            return rawUrl;
        }

        return withTimestamp(parsed, timestampMs).toString();
    }

    public static Interceptor timestampInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();
                HttpUrl updatedUrl = withTimestamp(url, System.currentTimeMillis());

                // For other hosts withTimestamp returns the same HttpUrl, so this skips rebuilding
                // the request. Each interception reads the clock again, so every pass gets a fresh
                // value.
                if (updatedUrl.equals(url)) {
                    return chain.proceed(request);
                }

                Request updatedRequest = request.newBuilder()
                        .url(updatedUrl)
                        .build();
                return chain.proceed(updatedRequest);
            }
        };
    }

    /**
     * Same flow as above, but every request receives fixedTimestampMs, so the added parameter
     * never changes between requests.
     */
    public static Interceptor timestampInterceptor(final long fixedTimestampMs) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();
                HttpUrl updatedUrl = withTimestamp(url, fixedTimestampMs);

                if (updatedUrl.equals(url)) {
                    return chain.proceed(request);
                }

                Request updatedRequest = request.newBuilder()
                        .url(updatedUrl)
                        .build();
                return chain.proceed(updatedRequest);
            }
        };
    }
}
