/*
 * Finds a cover picture for a place name on Italian Wikipedia and returns its thumbnail URL, or an
 * empty string when nothing fits. resolveCoverUrl first tries six exact-title variants through the
 * titles API, then six full-text searches, stopping at the first attempt that yields a non-empty
 * thumbnail. Each attempt is a blocking HTTP GET, so up to twelve requests can run in sequence on
 * the calling thread. Any failure inside an attempt becomes null and the next candidate is tried,
 * and search hits must also pass isLikelyLocationPageTitle against the trimmed original query.
 */
package lanrobex.weathersicily.core.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** Helper stateless per recuperare immagini descrittive di un luogo da Wikipedia. */
public final class LocationCoverImageResolver {

    /**
     * The URL-encoded title is appended after titles=; redirects=1 makes a redirecting title
     * resolve to its target page, and thumbnails are requested at 800 pixels.
     */
    private static final String API_TITLES_BASE =
            "https://it.wikipedia.org/w/api.php"
                    + "?action=query"
                    + "&format=json"
                    + "&prop=pageimages"
                    + "&piprop=thumbnail"
                    + "&pithumbsize=800"
                    + "&redirects=1"
                    + "&titles=";

    /**
     * The search generator returns up to ten pages with their image data; the encoded search text
     * is appended after gsrsearch=.
     */
    private static final String API_SEARCH_BASE =
            "https://it.wikipedia.org/w/api.php"
                    + "?action=query"
                    + "&format=json"
                    + "&prop=pageimages"
                    + "&piprop=thumbnail"
                    + "&pithumbsize=800"
                    + "&generator=search"
                    + "&gsrlimit=10"
                    + "&gsrsearch=";

    private LocationCoverImageResolver() {
    }

    /** Restituisce l'URL best-effort della copertina per la query luogo/ricerca. */
    public static String resolveCoverUrl(String query) {
        // Null or zero-length input returns an empty result without any request.
        if (TextUtils.isEmpty(query)) {
            return "";
        }

        // Whitespace-only input such as "  " trims to nothing and also stops here.
        String normalizedQuery = query.trim();
        if (normalizedQuery.isEmpty()) {
            return "";
        }

        // For "Noto" the titles tried are "Noto", "Noto (comune)", "Noto (città)", "Noto
        // (Sicilia)", "Noto Sicilia" and "Noto Italia", in that order.
        String[] titleCandidates = new String[] {
                normalizedQuery,
                normalizedQuery + " (comune)",
                normalizedQuery + " (città)",
                normalizedQuery + " (Sicilia)",
                normalizedQuery + " Sicilia",
                normalizedQuery + " Italia"
        };

        // Title lookups give the parser no query, so the first page with a thumbnail is accepted
        // without any relevance check.
        for (String candidate : titleCandidates) {
            PageThumb pageThumb = fetchBestByTitles(candidate);
            if (pageThumb != null && !TextUtils.isEmpty(pageThumb.thumbUrl)) {
                return pageThumb.thumbUrl;
            }
        }

        String[] searchCandidates = new String[] {
                normalizedQuery + " comune",
                normalizedQuery + " città",
                normalizedQuery + " Sicilia",
                normalizedQuery + " (Sicilia)",
                normalizedQuery + " Italia",
                normalizedQuery
        };

        for (String candidate : searchCandidates) {
            // Hits are judged against normalizedQuery, not the candidate text, so results for
            // "Noto Sicilia" must match "Noto".
            PageThumb pageThumb = fetchBestBySearch(candidate, normalizedQuery);
            if (pageThumb != null && !TextUtils.isEmpty(pageThumb.thumbUrl)) {
                return pageThumb.thumbUrl;
            }
        }

        // Reached only after all twelve attempts produced no thumbnail.
        return "";
    }

    /** Recupera la prima pagina per titoli diretti/redirect. */
    private static PageThumb fetchBestByTitles(String title) {
        HttpURLConnection connection = null;
        try {
            String encodedTitle = URLEncoder.encode(title, StandardCharsets.UTF_8.name());
            URL url = new URL(API_TITLES_BASE + encodedTitle);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // The connect and read timeouts bound each attempt to about 5 s plus 7 s; a timeout
            // throws and ends up in the catch as null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(7000);
            connection.setUseCaches(true);
            connection.connect();

            int code = connection.getResponseCode();
            // Only 2xx responses are parsed; anything else returns null so the caller moves to its
            // next candidate.
            if (code < 200 || code >= 300) {
                return null;
            }

            return parseBestThumbnail(readFully(connection.getInputStream()), null);
        } catch (Exception ignored) {
            return null;
        } finally {
            // Runs on every path, including the early return for a non-2xx status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Esegue una ricerca full-text su Wikipedia e sceglie la miglior thumb disponibile. */
    private static PageThumb fetchBestBySearch(String query, String originalQuery) {
        HttpURLConnection connection = null;
        try {
            String encodedQuery = URLEncoder.encode(query, StandardCharsets.UTF_8.name());
            URL url = new URL(API_SEARCH_BASE + encodedQuery);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(7000);
            connection.setUseCaches(true);
            connection.connect();

            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }

            // Unlike the title lookup, the original query is passed so these results go through
            // the relevance filter.
            return parseBestThumbnail(readFully(connection.getInputStream()), originalQuery);
        } catch (Exception ignored) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Estrae la miglior thumbnail da una response JSON Wikimedia della query. */
    private static PageThumb parseBestThumbnail(String payload, String originalQuery)
            throws JSONException {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }

        // A payload that is not a JSON object throws JSONException, which the calling fetch method
        // catches.
        JSONObject root = new JSONObject(payload);
        JSONObject queryNode = root.optJSONObject("query");
        if (queryNode == null) {
            return null;
        }

        // pages is an object keyed by page id, not an array, hence iteration over its keys.
        JSONObject pages = queryNode.optJSONObject("pages");
        if (pages == null) {
            return null;
        }

        String expectedQuery = originalQuery == null ? null : originalQuery.trim();
        PageThumb fallbackThumb = null;
        Iterator<String> keys = pages.keys();
        while (keys.hasNext()) {
            // Pages are examined in the order keys() yields them and the first acceptable one
            // wins.
            JSONObject page = pages.optJSONObject(keys.next());
            if (page == null) {
                continue;
            }

            String title = page.optString("title", "");
            String thumbUrl = extractThumbUrl(page);
            // Pages without a thumbnail are skipped so they cannot end the loop even if their
            // title matches.
            if (TextUtils.isEmpty(thumbUrl)) {
                continue;
            }

            // A null query means title-lookup mode, where any page with a thumbnail is enough.
            if (expectedQuery == null) {
                return new PageThumb(title, thumbUrl);
            }

            if (isLikelyLocationPageTitle(title, expectedQuery)) {
                return new PageThumb(title, thumbUrl);
            }

            if (fallbackThumb == null) {
                fallbackThumb = new PageThumb(title, thumbUrl);
            }
        }

        // Nessuna pagina ritenuta pertinente: il fallback non viene usato
        return null;
    }

    private static String extractThumbUrl(JSONObject page) {
        JSONObject thumbnail = page.optJSONObject("thumbnail");
        if (thumbnail == null) {
            return "";
        }

        String source = thumbnail.optString("source", "");
        if (TextUtils.isEmpty(source)) {
            return "";
        }

        // Protocol-relative sources starting with "//" get an "https:" prefix so the result is an
        // absolute URL.
        if (source.startsWith("//")) {
            return "https:" + source;
        }

        return source;
    }

    /** Heuristic di rilevanza topografica: scarta pagine tematiche non coerenti con la query primaria. */
    private static boolean isLikelyLocationPageTitle(String title, String query) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(query)) {
            return false;
        }

        // Both sides are lowercased with the Italian locale, making every comparison below
        // case-insensitive.
        String normalizedTitle = title.toLowerCase(Locale.ITALIAN);
        String normalizedQuery = query.toLowerCase(Locale.ITALIAN);

        // A title containing any of these substrings is rejected before the positive rules run,
        // even when it would otherwise match.
        String[] blockedTopicTokens = new String[]{
                "denaro", "mafia", "boss", "clan", "cosa nostra", "camorra",
                "ndrangheta", "omicidio", "terror", "criminal", "latitante",
                "assassinio"
        };
        for (String token : blockedTopicTokens) {
            if (normalizedTitle.contains(token)) {
                return false;
            }
        }

        // With query "Catania": "Catania" and "Catania (comune)" match exactly, "Catania Centrale"
        // passes the prefix rule, "Provincia di Catania" fails every rule and yields false.
        if (normalizedTitle.equals(normalizedQuery)) return true;
        if (normalizedTitle.equals(normalizedQuery + " (comune)")) return true;
        if (normalizedTitle.equals(normalizedQuery + " (città)")) return true;
        if (normalizedTitle.equals(normalizedQuery + " (sicilia)")) return true;
        if (normalizedTitle.startsWith(normalizedQuery + " ")) return true;
        if (normalizedTitle.contains(" (" + normalizedQuery + ")")) return true;
        // Accepts the query followed by any parenthesised qualifier, for example "catania
        // (provincia)".
        return normalizedTitle.contains(normalizedQuery + " (");
    }

    private static String readFully(InputStream input) throws Exception {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, StandardCharsets.UTF_8)
        );
        String line;
        // readLine drops line terminators, so the joined text has no line breaks; JSON parsing
        // does not depend on them.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    /** Coppia titolo pagina / URL della thumbnail. */
    private static final class PageThumb {
        final String title;
        final String thumbUrl;

        PageThumb(String title, String thumbUrl) {
            this.title = title;
            this.thumbUrl = thumbUrl;
        }
    }
}
