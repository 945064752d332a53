/*
 * Holds a city-name-to-ID map loaded from a JSON array and builds a display list. The list shows
 * nine fixed main cities first, in a set order, then the other loaded places sorted by title,
 * ignoring case. loadFromJson replaces all state and marks the sorted list stale.
 * getAllLocationsSorted rebuilds that list only when it is stale and returns a copy.
 * getIdFromCityName looks up a trimmed name.
 */
package lanrobex.weathersicily.repository;

import lanrobex.weathersicily.model.LocationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationRepository {

    /**
     * Main cities always head the sorted list, even when the loaded data does not contain them.
     */
    private static final Map<String, String> MAIN_CITIES;
    private static final Set<String> MAIN_CITY_IDS;

    static {
        java.util.LinkedHashMap<String, String> mainCities = new java.util.LinkedHashMap<>();
        mainCities.put("Palermo", "305");
        mainCities.put("Catania", "80");
        mainCities.put("Messina", "192");
        mainCities.put("Agrigento", "1");
        mainCities.put("Trapani", "388");
        mainCities.put("Siracusa", "364");
        mainCities.put("Ragusa", "342");
        mainCities.put("Caltanissetta", "47");
        mainCities.put("Enna", "132");

        MAIN_CITIES = Collections.unmodifiableMap(mainCities);
        // Loaded places whose ID matches a main city are left out of the sorted tail; the match is
        // on ID, not on name.
        MAIN_CITY_IDS = Collections.unmodifiableSet(new HashSet<>(mainCities.values()));
    }

    /**
     * Maps name to ID in load order; a repeated name keeps its last ID but its first position.
     */
    private final Map<String, String> localitaMap = new LinkedHashMap<>();

    private final ArrayList<LocationModel> cachedSortedLocations = new ArrayList<>();
    /**
     * Set by every load and cleared after a rebuild, so the sort runs at most once per load.
     */
    private boolean sortedCacheDirty = true;

    public void loadFromJson(String jsonString) throws JSONException {
        localitaMap.clear();
        sortedCacheDirty = true;
        cachedSortedLocations.clear();
        // Null or blank input leaves empty state, and malformed JSON throws after the old state
        // has already been cleared.
        if (jsonString == null || jsonString.trim().isEmpty()) {
            return;
        }
        JSONArray arr = new JSONArray(jsonString);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;
            String nome = obj.optString("Nome", "").trim();
            String id = obj.optString("ID", "").trim();
            // Entries missing a trimmed name or ID are skipped.
            if (!nome.isEmpty() && !id.isEmpty()) {
                localitaMap.put(nome, id);
            }
        }
    }

    public Map<String, String> getLocalitaMap() {
        return Collections.unmodifiableMap(localitaMap);
    }

    public List<LocationModel> getAllLocationsSorted() {
        if (sortedCacheDirty) {
            cachedSortedLocations.clear();
            cachedSortedLocations.ensureCapacity(localitaMap.size());

            // Aggiunge le città principali in ordine fisso
            for (Map.Entry<String, String> e : MAIN_CITIES.entrySet()) {
                cachedSortedLocations.add(new LocationModel(e.getValue(), e.getKey()));
            }

            // Considera solo le altre città con ID diverso
            List<LocationModel> others = new ArrayList<>();
            for (Map.Entry<String, String> e : localitaMap.entrySet()) {
                if (!MAIN_CITY_IDS.contains(e.getValue())) {
                    others.add(new LocationModel(e.getValue(), e.getKey()));
                }
            }

            // Ordina in base al titolo (case-insensitive con Locale fisso)
            Collections.sort(
                    others,
                    Comparator.comparing(
                            lm -> {
                                // A null title sorts as an empty string, so it comes first among
                                // the other places.
                                if (lm.getTitle() == null) return "";
                                return lm.getTitle().toLowerCase(Locale.ROOT);
                            }
                    )
            );
            cachedSortedLocations.addAll(others);
            sortedCacheDirty = false;
        }
        // Returns a fresh copy so callers cannot change the cached list.
        return new ArrayList<>(cachedSortedLocations);
    }

    public String getIdFromCityName(String name) {
        if (name == null) {
            return null;
        }
        // The match is exact and case-sensitive after trimming, and an unknown name returns null.
        return localitaMap.get(name.trim());
    }
}
