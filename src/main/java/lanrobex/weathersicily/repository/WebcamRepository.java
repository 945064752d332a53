/*
 * Loads the province list and the webcams of one province from a remote API, returning AppResult
 * values instead of throwing. fetchProvinceMap parses a JSON array into an ordered string map, and
 * fetchWebcams downloads and maps the webcams for a province id. Each request hands both host
 * variants to NetworkFallbackUtils.downloadWithFallback.
 */
package lanrobex.weathersicily.repository;

import lanrobex.weathersicily.core.mapper.WebcamMapper;
import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.core.util.NetworkFallbackUtils;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.model.domain.WebcamItem;
import lanrobex.weathersicily.network.NetworkResultMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebcamRepository {
    private static final String[] PROVINCES_URLS = {
            "https://www.forecast-portal.example/Services/API/getProvinceFromRegion.php?region=Sicilia",
            "https://forecast-portal.example/Services/API/getProvinceFromRegion.php?region=Sicilia"
    };
    private static final String[] WEBCAMS_FROM_PROVINCE_URLS = {
            "https://www.forecast-portal.example/Services/API/getWebcamFromProvince.php?id=",
            "https://forecast-portal.example/Services/API/getWebcamFromProvince.php?id="
    };

    public AppResult<Map<String, String>> fetchProvinceMap() {
        try {
            String response = NetworkFallbackUtils.downloadWithFallback(PROVINCES_URLS);
            JSONArray provinceArray = new JSONArray(response);
            // LinkedHashMap keeps the server's order; a repeated key overwrites the earlier value
            // but keeps its first position.
            Map<String, String> webcamProvinceMap = new LinkedHashMap<>();
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObject = provinceArray.optJSONObject(i);
                if (provinceObject == null) {
                    continue;
                }
                // The map is keyed by each object's "value" field and maps to its "key" field,
                // both trimmed. An entry with either one blank, or an element that is not an
                // object, is skipped.
                String key = provinceObject.optString("value", "").trim();
                String value = provinceObject.optString("key", "").trim();
                if (!key.isEmpty() && !value.isEmpty()) {
                    webcamProvinceMap.put(key, value);
                }
            }
            return AppResult.success(webcamProvinceMap);
        } catch (IOException | JSONException e) {
            return AppResult.failure(NetworkResultMapper.mapException(e));
        }
    }

    public AppResult<List<WebcamItem>> fetchWebcams(String provinceId) {
        // A null or blank id returns an empty success list with no network call. The trimmed id is
        // appended to each base URL without encoding, so " 12 " ends the URL with "?id=12".
        String safeProvinceId = provinceId == null ? "" : provinceId.trim();
        if (safeProvinceId.isEmpty()) {
            return AppResult.success(new ArrayList<>());
        }

        try {
            String[] endpoints = new String[WEBCAMS_FROM_PROVINCE_URLS.length];
            for (int i = 0; i < WEBCAMS_FROM_PROVINCE_URLS.length; i++) {
                endpoints[i] = WEBCAMS_FROM_PROVINCE_URLS[i] + safeProvinceId;
            }

            String raw = NetworkFallbackUtils.downloadWithFallback(endpoints);
            ArrayList<HashMap<String, String>> rawItems = Util.JsonToArrayList(raw);
            return AppResult.success(WebcamMapper.toDomain(rawItems));
        } catch (IOException e) {
            return AppResult.failure(NetworkResultMapper.mapException(e));
        }
    }
}
