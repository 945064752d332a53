/*
 * Fetches a station's archived readings from a remote JSON endpoint and turns them into
 * StationArchivePoint objects wrapped in an AppResult. fetch checks the id, builds the query URL,
 * and runs one blocking call on a shared OkHttp client. It then checks the HTTP status and the
 * payload's success flag, and maps each entry of "data", with parseNullableDouble cleaning every
 * numeric field. Failures come back as AppResult values rather than exceptions: HTTP errors carry
 * the status code, IOExceptions go through NetworkResultMapper and malformed JSON becomes a
 * parsing error.
 */
package lanrobex.weathersicily.repository;

import lanrobex.weathersicily.core.result.AppError;
import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;
import lanrobex.weathersicily.model.domain.StationArchivePoint;
import lanrobex.weathersicily.network.NetworkResultMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationArchiveRepository {
    private static final String API_REFERER = "https://www.forecast-portal.example/Services/API/";
    private static final String STATION_ARCHIVE_URL = "https://www.forecast-portal.example/Services/API/storicoStazioni.php";
    /**
     * A single static client serves every instance and call, so its connection pool is reused.
     * callTimeout caps the whole call at 22 seconds even when connect and read each stay within
     * their own limits, and every request passes through the timestamp interceptor.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(14, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .callTimeout(22, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(WeatherSicilyRequestUtils.timestampInterceptor())
            .build();

    /**
     * Blocks the calling thread, because execute() is synchronous. A missing "data" array and an
     * empty one both yield an empty success list.
     */
    public AppResult<List<StationArchivePoint>> fetch(int stationId, String range, String customStartDate, String customEndDate) {
        // Ids of zero or below are rejected before any network work and reported as a parsing
        // error, not an HTTP one.
        if (stationId <= 0) {
            return AppResult.failure(
                    AppError.parsing(
                            new IllegalArgumentException("Invalid station id")
                    )
            );
        }

        HttpUrl.Builder urlBuilder = HttpUrl.parse(STATION_ARCHIVE_URL).newBuilder();
        urlBuilder.addQueryParameter("stazione_id", String.valueOf(stationId));
        urlBuilder.addQueryParameter("range", range);

        // Start and end dates are sent only for the "custom" range. A blank date is left out,
        // while a non-blank one is sent as given, untrimmed.
        if ("custom".equals(range)) {
            if (customStartDate != null && !customStartDate.trim().isEmpty()) {
                urlBuilder.addQueryParameter("start", customStartDate);
            }

            if (customEndDate != null && !customEndDate.trim().isEmpty()) {
                urlBuilder.addQueryParameter("end", customEndDate);
            }
        }

        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .addHeader("Accept", "application/json,*/*")
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android; WeatherSicily-App)")
                .addHeader("Referer", API_REFERER)
                .get()
                .build();

        // try-with-resources closes the response on every return path, including the early
        // failures; an IOException from body.string() is also caught below.
        try (Response response = HTTP_CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return AppResult.failure(
                        AppError.http(
                                response.code(),
                                null
                        )
                );
            }

            ResponseBody body = response.body();
            if (body == null) {
                return AppResult.failure(
                        AppError.parsing(
                                new IllegalStateException("Empty body")
                        )
                );
            }

            JSONObject root = new JSONObject(body.string());
            // A successful HTTP response can still fail here: when "success" is false or absent,
            // the "error" text, or "invalid_response" if missing, becomes the error message.
            if (!root.optBoolean("success", false)) {
                return AppResult.failure(
                        AppError.parsing(
                                new IllegalStateException(root.optString("error", "invalid_response"))
                        )
                );
            }

            JSONArray data = root.optJSONArray("data");
            List<StationArchivePoint> items = new ArrayList<>();
            if (data == null) {
                return AppResult.success(items);
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // "data". Missing fields become an empty timestamp, "-" for direction and null for
                // each measurement.
                if (item == null) {
                    continue;
                }

                items.add(new StationArchivePoint(
                        item.optString("data_rilevazione", ""),
                        parseNullableDouble(item.opt("temperatura")),
                        parseNullableDouble(item.opt("umidita")),
                        parseNullableDouble(item.opt("vento")),
                        item.optString("direzione", "-"),
                        parseNullableDouble(item.opt("rafficaMax")),
                        parseNullableDouble(item.opt("dayRain")),
                        parseNullableDouble(item.opt("windChill")),
                        parseNullableDouble(item.opt("dewPoint")),
                        parseNullableDouble(item.opt("pressione"))
                ));
            }

            return AppResult.success(items);
        } catch (IOException e) {
            return AppResult.failure(
                    NetworkResultMapper.mapException(e)
            );
        } catch (JSONException e) {
            return AppResult.failure(
                    AppError.parsing(e)
            );
        }
    }

    /**
     * Returns null for missing, JSON null, blank, placeholder or unparsable values. JSON numbers
     * are returned as they are; text has a decimal comma turned into a dot and unit markers
     * stripped first, e.g. "12,5 °" becomes "12.5" and gives 12.5, while "--" gives null.
     */
    private Double parseNullableDouble(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }

        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        String text = String.valueOf(value).trim();
        if (text.isEmpty()) {
            return null;
        }

        text = text.replace(",", ".")
                .replace("°", "")
                .replace("%", "")
                .replace("mm", "")
                .replace("km/h", "")
                .replace("hPa", "")
                .trim();

        if (text.isEmpty() || "--".equals(text) || "---".equals(text) || "-".equals(text) || "null".equalsIgnoreCase(text)) {
            return null;
        }

        try {
            double parsed = Double.parseDouble(text);
            // Parsed text at or below -90 counts as no reading, so "-99.9" gives null while "-12"
            // gives -12.0.
            return parsed <= -90d ? null : parsed;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}
