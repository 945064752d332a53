/*
 * Reduces a raw link or an iframe embed snippet to a YouTube URL, returning the empty string for
 * anything else. The value is unwrapped, given a scheme, checked as a web URL and checked by host.
 * Then youtu.be and /embed/ forms are rewritten to a watch?v= URL.
 */
package lanrobex.weathersicily.core.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.List;
import java.util.Locale;

public final class YoutubeUrlUtils {

    private YoutubeUrlUtils() {
    }

    public static String normalizeYoutubeUrl(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            return "";
        }

        String value = rawUrl.trim();
        if (value.contains("<iframe")) {
            // Only the first double-quoted src attribute is read. If it is empty or has no closing
            // quote, the whole snippet is kept as it is.
            int srcStart = value.indexOf("src=\"");
            if (srcStart >= 0) {
                int valueStart = srcStart + "src=\"".length();
                int end = value.indexOf('"', valueStart);
                if (end > valueStart) {
                    value = value.substring(valueStart, end).trim();
                }
            }
        }
        if (value.startsWith("//")) {
            value = "https:" + value;
        }
        if (!value.startsWith("http://") && !value.startsWith("https://")) {
            value = "https://" + value;
        }

        if (!Patterns.WEB_URL.matcher(value).matches()) {
            return "";
        }

        Uri uri = Uri.parse(value);
        String host = uri.getHost();
        if (host == null) {
            return "";
        }

        String normalizedHost = host.toLowerCase(Locale.ROOT);
        boolean isYoutube = "youtube.com".equals(normalizedHost)
                || normalizedHost.endsWith(".youtube.com")
                || "youtu.be".equals(normalizedHost)
                || normalizedHost.endsWith(".youtu.be");
        if (!isYoutube) {
            return "";
        }

        if (normalizedHost.contains("youtu.be")) {
            // The last path segment is taken as the video id, so youtu.be/abc becomes watch?v=abc
            // and any query is dropped.
            String videoId = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(videoId)) {
                return "https://www.youtube.com/watch?v=" + videoId;
            }
            return "";
        }

        List<String> segments = uri.getPathSegments();
        // An /embed/abc path yields watch?v=abc. Other paths, such as an existing watch URL,
        // return value with its query kept.
        if (segments.size() >= 2 && "embed".equalsIgnoreCase(segments.get(0))) {
            String videoId = segments.get(1);
            if (!TextUtils.isEmpty(videoId)) {
                return "https://www.youtube.com/watch?v=" + videoId;
            }
            return "";
        }

        return value;
    }
}
