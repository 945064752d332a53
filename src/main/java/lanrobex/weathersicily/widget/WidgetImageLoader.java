/*
 * Fetches a remote image for the widget and returns a copy with rounded corners, or null.
 * loadRoundedImage cleans up the URL, passes it through withTimestamp and loads it through Glide
 * at the requested size, waiting on the result, so the call blocks its thread. If Glide gives
 * nothing, fails or is interrupted, a plain HTTP download is decoded at full size instead. Both
 * paths round the bitmap through createRoundedBitmap.
 */
package lanrobex.weathersicily.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

final class WidgetImageLoader {

    private static final String TAG = "WidgetImageLoader";

    private WidgetImageLoader() {
    }

    static Bitmap loadRoundedImage(Context context, String imageUrl, int width, int height, float radius) {
        if (context == null) {
            return null;
        }
        // A null or whitespace-only URL returns null without any network access.
        if (isBlank(imageUrl)) {
            return null;
        }

        String normalizedUrl = normalizeImageUrl(imageUrl.trim());
        // The HTTP fallback reuses this same timestamped URL.
        normalizedUrl = WeatherSicilyRequestUtils.withTimestamp(normalizedUrl);
        FutureTarget<Bitmap> target = null;
        try {
            target = Glide.with(context)
                    .asBitmap()
                    .load(normalizedUrl)
                    .submit(width, height);
            // get waits until the load finishes, and any Glide failure arrives wrapped in an
            // ExecutionException.
            Bitmap bitmap = target.get();
            if (bitmap == null) {
                return loadRoundedBitmapFromHttp(normalizedUrl, radius);
            }
            // Rounding draws into a new bitmap, so the finally block can release Glide's bitmap.
            Bitmap rounded = createRoundedBitmap(bitmap, radius);
            if (rounded == bitmap) {
                // The source itself is returned, so it must stay out of the pool.
                target = null;
            }
            return rounded;
        } catch (InterruptedException interruptedException) {
            // The interrupt flag is restored for the caller before the HTTP fallback is tried.
            Thread.currentThread().interrupt();
            Log.w(TAG, "Interrupted while loading widget image: " + imageUrl, interruptedException);
            return loadRoundedBitmapFromHttp(normalizedUrl, radius);
        } catch (ExecutionException executionException) {
            Log.w(TAG, "Unable to load widget image: " + imageUrl, executionException);
            return loadRoundedBitmapFromHttp(normalizedUrl, radius);
        } finally {
            if (target != null) {
                Glide.with(context).clear(target);
            }
        }
    }

    /**
     * The source is painted through a clamped shader into a rounded rectangle of the same size,
     * and ARGB_8888 keeps the cut corners transparent, while a radius of 0 gives square corners
     * and any drawing failure returns the unrounded source.
     */
    private static Bitmap createRoundedBitmap(Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        try {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
            return output;
        } catch (RuntimeException runtimeException) {
            Log.w(TAG, "Unable to create rounded bitmap", runtimeException);
            return source;
        }
    }

    private static String normalizeImageUrl(String rawUrl) {
        if (isBlank(rawUrl)) {
            return "";
        }
        String normalized = rawUrl.replace("\\/", "/");
        if (normalized.startsWith("//")) {
            normalized = "https:" + normalized;
        }
        return normalized;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * The fallback allows 8 seconds to connect and 10 seconds to read, follows redirects and
     * ignores the requested size, and any failure yields null.
     */
    private static Bitmap loadRoundedBitmapFromHttp(String normalizedUrl, float radius) {
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(normalizedUrl).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "WeatherSicily-Android");
            connection.setInstanceFollowRedirects(true);
            connection.connect();

            // Any status other than 200 counts as a failure and returns null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            is = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            return bitmap != null ? createRoundedBitmap(bitmap, radius) : null;
        } catch (RuntimeException | IOException e) {
            Log.w(TAG, "HTTP fallback failed while loading widget image: " + normalizedUrl, e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
            // The stream is closed before the connection is disconnected.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
