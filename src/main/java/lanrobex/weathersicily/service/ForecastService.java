/*
 * Builds forecast API requests and returns their bodies, either raw or parsed into org.json types.
 * Every method goes through requestFromApi, which tries each base URL in turn. The parsing methods
 * rethrow JSONException as IOException, so callers handle a single checked exception.
 */
package lanrobex.weathersicily.service;

import android.net.Uri;

import lanrobex.weathersicily.core.util.Util;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastService {
    private static final String[] BASE_URLS = {
            "https://www.forecast-portal.example/Services/API/",
            "https://forecast-portal.example/Services/API/"
    };

    public JSONArray getForecastTabs(String lang) throws IOException {
        String response = requestFromApi("getForecastDate.php?language=" + normalizeLanguage(lang));
        try {
            return new JSONArray(response);
        } catch (JSONException e) {
            throw new IOException("Invalid forecast tabs payload", e);
        }
    }

    /**
     * Blank ids or days are rejected with an IOException before any request. Both are trimmed and
     * URI-encoded, while the language needs no encoding because normalizeLanguage returns a fixed
     * code.
     */
    public String getForecastForDay(String id, String day, String lang) throws IOException {
        if (id == null || id.trim().isEmpty()) {
            throw new IOException("Invalid location id");
        }
        if (day == null || day.trim().isEmpty()) {
            throw new IOException("Invalid forecast day");
        }

        return requestFromApi("getForecast.php?id=" + Uri.encode(id.trim())
                + "&day=" + Uri.encode(day.trim())
                + "&language=" + normalizeLanguage(lang));
    }

    public String getLocationList() throws IOException {
        return requestFromApi("getLocationList.php");
    }

    public JSONObject getFavoriteForecast(String id) throws IOException {
        if (id == null || id.trim().isEmpty()) {
            throw new IOException("Invalid favorite location id");
        }

        String response = requestFromApi("getForecastFavorite.php?id=" + Uri.encode(id.trim()));
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new IOException("Invalid favorite forecast payload", e);
        }
    }

    /**
     * Returns the first non-blank body. A blank body or an IOException moves on to the next base
     * URL, and if both fail the last recorded error is thrown. Other exceptions from Util.getHtml
     * are not caught.
     */
    private String requestFromApi(String endpoint) throws IOException {
        IOException lastError = null;

        for (String baseUrl : BASE_URLS) {
            try {
                String response = Util.getHtml(baseUrl + endpoint, "");
                if (response == null || response.trim().isEmpty()) {
                    lastError = new IOException("Empty API response");
                    continue;
                }
                return response;
            } catch (IOException e) {
                lastError = e;
            }
        }

        throw lastError != null ? lastError : new IOException("Unknown API error");
    }

    /**
     * Input is trimmed and lower-cased first; null or unsupported codes fall back to "it", so " EN
     * " gives "en" and "pt" gives "it".
     */
    private String normalizeLanguage(String lang) {
        if (lang == null) {
            return "it";
        }
        String normalized = lang.trim().toLowerCase(Locale.ROOT);
        switch (normalized) {
            case "it":
            case "en":
            case "fr":
            case "es":
            case "de":
            case "zh":
            case "ar":
                return normalized;
            default:
                return "it";
        }
    }
}
