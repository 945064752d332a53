/*
 * Looks up drawable resource ids by name with Resources.getIdentifier and keeps each result in a
 * process-wide concurrent map, so later lookups of the same name skip the search.
 */
package lanrobex.weathersicily.helper.ui;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DrawableHelper {
    private static final Map<String, Integer> CACHE = new ConcurrentHashMap<>();

    private DrawableHelper() {
    }

    public static int getDrawableId(Context context, String name) {
        Integer cached = CACHE.get(name);
        if (cached != null) return cached;

        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // A zero id, returned when no drawable has that name, is cached too.
        CACHE.put(name, id);
        return id;
    }
}
