/*
 * Wraps one private SharedPreferences file and treats nearly every value as a string, coercing
 * entries of other types on read and writing them back so later reads take the normal path.
 * Favorite location ids are the exception: they are stored as a string set, and
 * migrateLegacyValueTypesSync converts an older single-string form, a JSON array or comma list,
 * into that set. Getters fall back to defaults on a wrong type or unparsable number. "-1" stands
 * for no location, and the favorites methods reject it.
 */
package lanrobex.weathersicily.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class SharedPrefsManager {

    private static final String TAG = "SharedPrefsManager";
    private static final String PREF_NAME = "WeatherSicilyPrefs";
    /**
     * The only key stored as a string set; migration pushes every other key toward plain strings.
     */
    private static final String KEY_FAVORITE_LOCATION_IDS = "favoriteLocationIds";
    private static final String KEY_LOCATION_ID = "idLocation";
    private static final String KEY_LANGUAGE = "language";

    private final SharedPreferences prefs;

    public SharedPrefsManager(@NonNull Context context) {
        this.prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Rewrites stored values in one batch. Favorites stored as a string become a set, and any
     * other non-set favorites value is dropped. Null entries are dropped, numbers, booleans and
     * char sequences become their String.valueOf text, other types are dropped, and strings and
     * sets are kept. For example, an int 42 under idLocation becomes "42". Nothing is written when
     * no entry needed a change.
     */
    public void migrateLegacyValueTypesSync() {
        Map<String, ?> all = prefs.getAll();
        if (all == null || all.isEmpty()) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        boolean changed = false;

        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null) {
                continue;
            }

            if (KEY_FAVORITE_LOCATION_IDS.equals(key)) {
                if (value instanceof String) {
                    editor.putStringSet(KEY_FAVORITE_LOCATION_IDS, parseLegacyFavoriteIds((String) value));
                    changed = true;
                } else if (value != null && !(value instanceof Set<?>)) {
                    editor.remove(KEY_FAVORITE_LOCATION_IDS);
                    changed = true;
                }
                continue;
            }

            if (value == null) {
                editor.remove(key);
                changed = true;
                continue;
            }

            if (value instanceof String || value instanceof Set<?>) {
                continue;
            }

            if (value instanceof Number || value instanceof Boolean || value instanceof CharSequence) {
                editor.putString(key, String.valueOf(value));
                changed = true;
            } else {
                editor.remove(key);
                changed = true;
            }
        }

        if (changed) {
            // commit waits for the disk write before returning, matching the Sync in the method
            // name.
            editor.commit();
            Log.w(TAG, "Migrated legacy SharedPreferences value types");
        }
    }

    @NonNull
    public String getLanguage() {
        String language;
        try {
            language = prefs.getString(KEY_LANGUAGE, "it");
        } catch (ClassCastException e) {
            Object raw = prefs.getAll().get(KEY_LANGUAGE);
            language = raw == null ? "it" : String.valueOf(raw);
            prefs.edit().putString(KEY_LANGUAGE, language).apply();
            Log.w(TAG, "Coerced non-string language preference to string");
        }
        if (language == null) {
            return "it";
        }
        String normalized = language.trim().toLowerCase(Locale.ROOT);
        switch (normalized) {
            case "it":
            case "en":
            case "fr":
            case "de":
            case "es":
            case "zh":
            case "ar":
                return normalized;
            default:
                return "it";
        }
    }

    /**
     * A null value is stored as an empty string, so a later getValue returns "" rather than the
     * default. Blank keys are ignored, and apply writes to disk in the background.
     */
    public void setValue(@NonNull String key, @Nullable String value) {
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        prefs.edit().putString(key, value != null ? value : "").apply();
    }

    /**
     * Same rules as setValue, but commit blocks until the write has finished.
     */
    public void setValueSync(@NonNull String key, @Nullable String value) {
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        prefs.edit().putString(key, value != null ? value : "").commit();
    }

    /**
     * Returns "-1" when unset. Unlike getLanguage, it neither trims nor validates the stored text.
     */
    public String getIdLocation() {
        try {
            return prefs.getString(KEY_LOCATION_ID, "-1");
        } catch (ClassCastException e) {
            Object raw = prefs.getAll().get(KEY_LOCATION_ID);
            String value = raw == null ? "-1" : String.valueOf(raw);
            prefs.edit().putString(KEY_LOCATION_ID, value).apply();
            Log.w(TAG, "Coerced non-string idLocation preference to string");
            return value;
        }
    }

    /**
     * On a type mismatch, the raw value is converted with String.valueOf and saved back as a
     * string. A blank key returns the default without reading anything.
     */
    public String getValue(@NonNull String key, String defaultValue) {
        if (key == null || key.trim().isEmpty()) {
            return defaultValue;
        }
        String value;
        try {
            value = prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            Map<String, ?> all = prefs.getAll();
            Object raw = all != null ? all.get(key) : null;
            value = defaultValue;
            if (raw != null) {
                value = String.valueOf(raw);
                prefs.edit().putString(key, value).apply();
                Log.w(TAG, "Coerced non-string preference key=" + key + " to string");
            }
        }
        return value != null ? value : defaultValue;
    }

    /**
     * Reads through getValue with the default's text as the fallback, so an absent key parses back
     * to the default. Non-numeric text such as "" or "abc" also gives the default, and a stored
     * "12" gives 12.
     */
    public int getIntValue(@NonNull String key, int defaultValue) {
        String raw = getValue(key, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same scheme as getIntValue, but it also accepts values beyond int range, such as millisecond
     * timestamps.
     */
    public long getLongValue(@NonNull String key, long defaultValue) {
        String raw = getValue(key, String.valueOf(defaultValue));
        try {
            return Long.parseLong(raw);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @NonNull
    public Set<String> getFavoriteLocationIds() {
        Set<String> ids;
        try {
            ids = prefs.getStringSet(KEY_FAVORITE_LOCATION_IDS, Collections.emptySet());
        } catch (ClassCastException e) {
            Log.w(TAG, "Invalid favoriteLocationIds preference type: " + prefs.getAll().get(KEY_FAVORITE_LOCATION_IDS));
            prefs.edit().remove(KEY_FAVORITE_LOCATION_IDS).apply();
            return new HashSet<>();
        }
        if (ids == null || ids.isEmpty()) {
            return new HashSet<>();
        }
        return new HashSet<>(ids);
    }

    /**
     * Null, blank ids and "-1" are never favorites, using the same guard as add and remove.
     */
    public boolean isFavoriteLocation(@Nullable String locationId) {
        if (locationId == null || locationId.trim().isEmpty() || "-1".equals(locationId)) {
            return false;
        }
        return getFavoriteLocationIds().contains(locationId);
    }

    /**
     * Returns true only when the id was newly added. The modified copy is written as the new set,
     * and nothing is written if the id was already present.
     */
    public boolean addFavoriteLocation(@Nullable String locationId) {
        if (locationId == null || locationId.trim().isEmpty() || "-1".equals(locationId)) {
            return false;
        }

        Set<String> ids = getFavoriteLocationIds();
        boolean changed = ids.add(locationId);
        if (changed) {
            prefs.edit().putStringSet(KEY_FAVORITE_LOCATION_IDS, ids).apply();
        }
        return changed;
    }

    /**
     * Returns true only when the id was present and removed; otherwise nothing is written.
     */
    public boolean removeFavoriteLocation(@Nullable String locationId) {
        if (locationId == null || locationId.trim().isEmpty() || "-1".equals(locationId)) {
            return false;
        }

        Set<String> ids = getFavoriteLocationIds();
        boolean changed = ids.remove(locationId);
        if (changed) {
            prefs.edit().putStringSet(KEY_FAVORITE_LOCATION_IDS, ids).apply();
        }
        return changed;
    }

    /**
     * Returns the new state: false after a removal, true after an add. The read and the later
     * write are separate preference operations.
     */
    public boolean toggleFavoriteLocation(@Nullable String locationId) {
        if (isFavoriteLocation(locationId)) {
            removeFavoriteLocation(locationId);
            return false;
        }
        addFavoriteLocation(locationId);
        return true;
    }

    @NonNull
    private Set<String> parseLegacyFavoriteIds(@Nullable String raw) {
        if (raw == null) {
            return new HashSet<>();
        }

        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return new HashSet<>();
        }

        Set<String> parsed = new LinkedHashSet<>();
        boolean parsedAsArray = false;
        // Bracketed text that fails JSON parsing falls through to comma splitting, with the
        // brackets left inside the first and last tokens.
        if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
            try {
                JSONArray array = new JSONArray(trimmed);
                parsedAsArray = true;
                for (int i = 0; i < array.length(); i++) {
                    // optString also converts numbers, so [12, 7] yields "12" and "7".
                    String id = array.optString(i, "").trim();
                    if (!id.isEmpty()) {
                        parsed.add(id);
                    }
                }
            } catch (JSONException ignored) {
                // Fall back to CSV parsing below.
            }
        }

        // CSV parsing runs on the whole trimmed text when it is not a valid array.
        if (!parsedAsArray) {
            // split drops trailing empty strings, and any leading or middle empties are filtered
            // out by the isEmpty check.
            for (String token : trimmed.split(",")) {
                String id = token == null ? "" : token.trim();
                if (!id.isEmpty()) {
                    parsed.add(id);
                }
            }
        }

        return parsed;
    }
}
