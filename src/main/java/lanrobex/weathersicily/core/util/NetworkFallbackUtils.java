/*
 * Tries a list of mirror URLs in order and returns the first body that downloads. Each URL gets
 * the full retry cycle of Util.getHtml, and null or blank entries are skipped.
 */
package lanrobex.weathersicily.core.util;

import java.io.IOException;

/**
 * Helper methods for resilient downloads.
 */
public final class NetworkFallbackUtils {

    private NetworkFallbackUtils() {
    }

    public static String downloadWithFallback(String[] urls) throws IOException {
        if (urls == null || urls.length == 0) {
            throw new IOException("No fallback URLs configured");
        }

        IOException lastException = null;

        for (String url : urls) {
            if (url == null || url.trim().isEmpty()) {
                continue;
            }
            try {
                return Util.getHtml(url, "");
            } catch (IOException e) {
                lastException = e;
            }
        }

        // Every URL that was tried failed, so the last one's error is rethrown. Reaching the next
        // line means every entry was blank.
        if (lastException != null) {
            throw lastException;
        }
        throw new IOException("Network error");
    }
}
