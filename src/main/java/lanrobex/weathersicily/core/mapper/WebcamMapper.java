/*
 * Converts raw webcam rows, each a string map, into WebcamItem objects in input order, reading
 * localita, descrizione, url and thumbnail. Any missing key or null value becomes an empty string.
 */
package lanrobex.weathersicily.core.mapper;

import androidx.annotation.NonNull;

import lanrobex.weathersicily.model.domain.WebcamItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WebcamMapper {

    private WebcamMapper() {
    }

    @NonNull
    public static List<WebcamItem> toDomain(@NonNull List<? extends Map<String, String>> webcamData) {
        List<WebcamItem> out = new ArrayList<>();
        for (Map<String, String> item : webcamData) {
            // All four arguments are strings, so swapping their order here would compile but
            // silently put values into the wrong fields.
            out.add(new WebcamItem(
                    getOrEmpty(item, "localita"),
                    getOrEmpty(item, "descrizione"),
                    getOrEmpty(item, "url"),
                    getOrEmpty(item, "thumbnail")
            ));
        }
        return out;
    }

    @NonNull
    private static String getOrEmpty(@NonNull Map<String, String> map, @NonNull String key) {
        String value = map.get(key);
        return value != null ? value : "";
    }
}
