/*
 * Searches populated places by name prefix on GeoNames and turns the JSON reply into a list of
 * string maps with fixed keys. search trims the query and returns an empty success for a blank
 * one. Otherwise it URL-encodes the query and tries the two endpoint prefixes in order until one
 * answers. parseResponse reads the geonames array, and mapItem copies six fields, supplying
 * defaults for missing ones.
 */
package lanrobex.weathersicily.repository;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.network.NetworkResultMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data layer wrapper for GeoNames location search.
 */
public class GeoSearchRepository {
    private static final String GEONAMES_USERNAME = "YOUR_GEONAMES_USERNAME";
    /**
     * Each prefix ends with the name_startsWith parameter so the encoded query is appended as is.
     * Results are capped at 12 populated places with Italian labels.
     */
    private static final String[] SEARCH_ENDPOINTS = {
            "https://secure.geonames.org/searchJSON" +
                    "?username=" + GEONAMES_USERNAME +
                    "&lang=it" +
                    "&featureClass=P" +
                    "&style=full" +
                    "&maxRows=12" +
                    "&name_startsWith=",
            "https://api.geonames.org/searchJSON" +
                    "?userName=" + GEONAMES_USERNAME +
                    "&lang=it" +
                    "&featureClass=P" +
                    "&style=full" +
                    "&maxRows=12" +
                    "&name_startsWith="
    };

    @NonNull
    public AppResult<ArrayList<HashMap<String, String>>> search(@Nullable String query) {
        String normalizedQuery = query == null ? "" : query.trim();
        if (normalizedQuery.isEmpty()) {
            return AppResult.success(new ArrayList<>());
        }

        // Encoding keeps spaces and reserved characters in a place name from breaking the query
        // string; for example, a space becomes %20.
        String encodedQuery = Uri.encode(normalizedQuery);
        IOException lastIOException = null;

        // Try each endpoint in turn; only network errors move on to the next one
        for (String endpoint : SEARCH_ENDPOINTS) {
            try {
                return AppResult.success(parseResponse(Util.getHtml(endpoint + encodedQuery, "")));
            } catch (IOException e) {
                lastIOException = e;
            } catch (JSONException e) {
                return AppResult.failure(NetworkResultMapper.mapException(e));
            }
        }

        // Reached only after every endpoint threw IOException; lastIOException would stay null
        // only if the endpoint list were empty.
        if (lastIOException == null) {
            lastIOException = new IOException("Search failed");
        }
        return AppResult.failure(NetworkResultMapper.mapException(lastIOException));
    }

    @NonNull
    private ArrayList<HashMap<String, String>> parseResponse(@NonNull String content)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(content);
        JSONArray jsonArray = jsonObject.optJSONArray("geonames");
        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

        // A reply without a geonames array yields an empty list, not an error.
        if (jsonArray == null) {
            return arrayList;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                arrayList.add(mapItem(item));
            }
        }
        return arrayList;
    }

    @NonNull
    private HashMap<String, String> mapItem(@NonNull JSONObject item) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", item.optString("name", ""));
        // Missing coordinates and elevation default to the string "0", and the astergdem elevation
        // is reported under the altitude key.
        map.put("longitude", item.optString("lng", "0"));
        map.put("latitude", item.optString("lat", "0"));
        map.put("altitude", item.optString("astergdem", "0"));
        map.put("regionName", item.optString("adminName1", ""));
        map.put("stateName", item.optString("countryName", ""));
        return map;
    }
}
