/*
 * Converts raw feed rows, each a string map, into FeedItem objects in input order, reading the
 * titolo, link and thumbnail keys. Any missing key or null value becomes an empty string.
 */
package lanrobex.weathersicily.core.mapper;

import androidx.annotation.NonNull;

import lanrobex.weathersicily.model.domain.FeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FeedMapper {

    private FeedMapper() {
    }

    @NonNull
    public static List<FeedItem> toDomain(@NonNull List<? extends Map<String, String>> feedData) {
        List<FeedItem> out = new ArrayList<>();
        for (Map<String, String> item : feedData) {
            out.add(new FeedItem(
                    getOrEmpty(item, "titolo"),
                    getOrEmpty(item, "link"),
                    getOrEmpty(item, "thumbnail")
            ));
        }
        return out;
    }

    @NonNull
    private static String getOrEmpty(@NonNull Map<String, String> map, @NonNull String key) {
        String value = map.get(key);
        // A missing key and an explicit null value both yield "", so FeedItem never receives null
        // from this mapper.
        return value != null ? value : "";
    }
}
