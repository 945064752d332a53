/*
 * Downloads the live stations table as one JSON array and turns each valid entry into a
 * LiveStationItem. fetchLiveStations sends a browser-style GET through a dedicated OkHttp client.
 * It maps a non-2xx status, a missing body, I/O errors and JSON errors to distinct failure kinds,
 * and it collapses entries that share an id. parseItem reads each field with lenient helpers. Text
 * falls back to placeholders, numbers accept strings with decimal commas or unit suffixes, and
 * coordinates come from one comma-separated string. A station without a positive id is skipped.
 */
package lanrobex.weathersicily.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lanrobex.weathersicily.core.result.AppError;
import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;
import lanrobex.weathersicily.model.domain.LiveStationItem;
import lanrobex.weathersicily.network.NetworkResultMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository dedicated to the shared live weather stations feed.
 */
public class LiveStationRepository {

    private static final String STATIONS_URL = "https://www.meteo-service.example/Services/Stazioni/Tabella/Stazioni/allData.php";
    private static final String API_REFERER = "https://www.meteo-service.example/Services/Stazioni/Tabella/Stazioni/";

    /**
     * This client is separate from the Retrofit one and has no logging interceptor; reads may take
     * up to 12 seconds, inside a 20-second overall call limit.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .callTimeout(20, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(WeatherSicilyRequestUtils.timestampInterceptor())
            .build();

    @NonNull
    public AppResult<List<LiveStationItem>> fetchLiveStations() {
        // The request carries an Accept header, a browser-like User-Agent and a Referer pointing
        // at the stations table page.
        Request request = new Request.Builder()
                .url(STATIONS_URL)
                .addHeader("Accept", "application/json,*/*")
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 14; WeatherSicily-App)")
                .addHeader("Referer", API_REFERER)
                .get()
                .build();

        // try-with-resources closes the response, and so releases the connection, on every return
        // and exception path.
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            // A non-2xx status becomes an HTTP error carrying the status code and no cause.
            if (!response.isSuccessful()) {
                return AppResult.failure(AppError.http(response.code(), null));
            }

            ResponseBody body = response.body();
            if (body == null) {
                return AppResult.failure(AppError.parsing(new IllegalStateException("Empty body")));
            }

            // The whole body is read into memory, and a top-level value that is not an array
            // throws JSONException, which is reported as a parsing error.
            JSONArray array = new JSONArray(body.string());
            // Keyed by station id so duplicates keep a single entry in feed order
            Map<Integer, LiveStationItem> stationsById = new LinkedHashMap<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // Array elements that are not objects are skipped instead of failing the whole
                // list.
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                LiveStationItem item = parseItem(object);
                if (item != null) {
                    // A repeated id replaces the stored item but keeps the position of its first
                    // appearance, because put on an existing key does not reorder a LinkedHashMap.
                    stationsById.put(item.getId(), item);
                }
            }
            return AppResult.success(new ArrayList<>(stationsById.values()));
        } catch (IOException e) {
            return AppResult.failure(NetworkResultMapper.mapException(e));
        } catch (JSONException e) {
            return AppResult.failure(AppError.parsing(e));
        }
    }

    @Nullable
    private LiveStationItem parseItem(@NonNull JSONObject object) {
        // The id goes through numeric parsing, so "12" and 12.4 both give 12. A missing or
        // non-numeric id, zero or a negative id drops the station.
        Integer id = parseNullableInt(object.opt("id"));
        if (id == null || id <= 0) {
            return null;
        }

        String name = parseText(object.opt("nome"), "Stazione");
        String province = parseText(object.opt("provincia"), "--");
        String ente = parseText(object.opt("ente"), "Weather Sicily");
        String page = parseText(object.opt("pagina"), "");
        String localDate = parseText(object.opt("data"), "");
        String lowTime = parseText(object.opt("oraTempMin"), "--:--");
        String highTime = parseText(object.opt("oraTempMax"), "--:--");
        String gustTime = parseText(object.opt("oraRafficaMax"), "--:--");
        String windDirection = parseText(object.opt("direzione"), "--");
        Integer altitude = parseNullableInt(object.opt("altitudine"));
        Integer delaySeconds = parseNullableInt(object.opt("ritardo"));
        Integer updateFrequencySeconds = parseNullableInt(object.opt("frequenza"));
        Integer officialFlag = parseNullableInt(object.opt("officialFlag"));
        // Only the number of webcams is kept, not their contents.
        JSONArray webcamsArray = object.optJSONArray("webcams");
        double[] coordinates = parseCoordinates(object.opt("coordinate"));

        // Missing integer fields become 0, and the official flag is true only for the value 1.
        // Readings stay nullable so an absent measurement is kept apart from a real zero.
        return new LiveStationItem(
                id.intValue(),
                name,
                province,
                ente,
                page,
                localDate,
                lowTime,
                highTime,
                gustTime,
                windDirection,
                altitude != null ? altitude.intValue() : 0,
                delaySeconds != null ? delaySeconds.intValue() : 0,
                updateFrequencySeconds != null ? updateFrequencySeconds.intValue() : 0,
                webcamsArray != null ? webcamsArray.length() : 0,
                officialFlag != null && officialFlag.intValue() == 1,
                parseNullableDouble(object.opt("temperatura")),
                parseNullableDouble(object.opt("temperaturaMin")),
                parseNullableDouble(object.opt("temperaturaMax")),
                parseNullableInt(object.opt("umidita")),
                parseNullableDouble(object.opt("pressione")),
                parseNullableDouble(object.opt("vento")),
                parseNullableDouble(object.opt("rafficaMax")),
                parseNullableDouble(object.opt("dewPoint")),
                parseNullableDouble(object.opt("wetBulb")),
                parseNullableDouble(object.opt("windChill")),
                parseNullableDouble(object.opt("rateRain")),
                parseNullableDouble(object.opt("dayRain")),
                parseNullableDouble(object.opt("monthRain")),
                parseNullableDouble(object.opt("yearRain")),
                coordinates[0],
                coordinates[1]
        );
    }

    @NonNull
    private String parseText(@Nullable Object value, @NonNull String fallback) {
        // JSON null, blank text and the word null in any case all give the fallback; numbers are
        // turned into text, so 5 becomes "5".
        if (value == null || value == JSONObject.NULL) {
            return fallback;
        }
        String text = String.valueOf(value).trim();
        if (text.isEmpty() || "null".equalsIgnoreCase(text)) {
            return fallback;
        }
        return text;
    }

    @Nullable
    private Integer parseNullableInt(@Nullable Object value) {
        Double parsed = parseNullableDouble(value);
        // Rounds with Math.round, so "2,5" becomes 2.5 and then 3, while -2.5 becomes -2.
        return parsed == null ? null : (int) Math.round(parsed);
    }

    @Nullable
    private Double parseNullableDouble(@Nullable Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Numeric JSON values skip the text cleanup and are widened to double directly.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        // For example, "12,3 °" becomes "12.3" and parses to 12.3, and "1013 hPa" parses to
        // 1013.0.
        String normalized = String.valueOf(value).trim();
        if (normalized.isEmpty()) {
            return null;
        }

        // Strip decimal comma and unit suffixes before parsing
        normalized = normalized
                .replace(",", ".")
                .replace("°", "")
                .replace("mm", "")
                .replace("km/h", "")
                .replace("hPa", "")
                .trim();

        // Dash placeholders and the word null mean no reading, and any other text that still does
        // not parse yields null through the catch below.
        if (normalized.isEmpty()
                || "--".equals(normalized)
                || "---".equals(normalized)
                || "-".equals(normalized)
                || "null".equalsIgnoreCase(normalized)) {
            return null;
        }

        try {
            return Double.parseDouble(normalized);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Takes the first two comma-separated numbers and ignores any further parts; "37.5, 15.1"
     * gives {37.5, 15.1}. A missing, short or non-numeric value makes both entries 0.
     */
    private double[] parseCoordinates(@Nullable Object value) {
        if (value == null || value == JSONObject.NULL) {
            return new double[] {0d, 0d};
        }

        String raw = String.valueOf(value).trim();
        if (raw.isEmpty()) {
            return new double[] {0d, 0d};
        }

        String[] parts = raw.split(",");
        if (parts.length < 2) {
            return new double[] {0d, 0d};
        }

        try {
            return new double[] {
                    Double.parseDouble(parts[0].trim()),
                    Double.parseDouble(parts[1].trim())
            };
        } catch (NumberFormatException ignored) {
            return new double[] {0d, 0d};
        }
    }
}
