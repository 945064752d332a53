/*
 * Dropdown adapter for the setup screens that matches by word containment instead of by prefix,
 * ignoring case, accents and punctuation. The constructor copies the labels and precomputes a
 * normalized form for each. The filter normalizes the query and keeps the items that contain every
 * query word. It then publishes them into the list that getCount and getItem read.
 */
package lanrobex.weathersicily.widget.config;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class ContainsArrayAdapter extends ArrayAdapter<String> {
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{M}+");
    private static final Pattern NON_ALNUM_PATTERN = Pattern.compile("[^a-z0-9]+");

    /**
     * allItems and normalizedItems share indexes, and shownItems is the current filtered subset.
     */
    private final List<String> allItems = new ArrayList<>();
    private final List<String> shownItems = new ArrayList<>();
    private final List<String> normalizedItems = new ArrayList<>();

    ContainsArrayAdapter(Context context, List<String> items) {
        // The superclass gets its own copy, but the count and the items are served from
        // shownItems, so that copy is not what is displayed.
        super(
                context,
                android.R.layout.simple_list_item_1,
                items == null ? new ArrayList<>() : new ArrayList<>(items)
        );
        if (items == null) {
            items = new ArrayList<>();
        }
        allItems.addAll(items);
        shownItems.addAll(items);
        for (String item : items) {
            normalizedItems.add(normalize(item));
        }
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public String getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread. An empty or punctuation-only query
                // normalizes to an empty string and shows all items.
                String query = constraint != null ? normalize(constraint.toString()) : "";
                List<String> filtered = new ArrayList<>();
                if (query.isEmpty()) {
                    filtered.addAll(allItems);
                } else {
                    // An item matches when it contains every word of the query
                    String[] queryWords = WHITESPACE_PATTERN.split(query);
                    for (int index = 0; index < allItems.size(); index++) {
                        // Example: the query "S. Agata" normalizes to "s agata", giving the words
                        // s and agata. The item "Sant'Agata" normalizes to "sant agata" and
                        // matches, since it contains both words.
                        String normalizedItem = normalizedItems.get(index);
                        boolean matches = true;
                        for (String queryWord : queryWords) {
                            if (queryWord.isEmpty()) {
                                continue;
                            }
                            if (!normalizedItem.contains(queryWord)) {
                                matches = false;
                                break;
                            }
                        }
                        if (matches) {
                            filtered.add(allItems.get(index));
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the shown list in place before notifying the
                // view.
                shownItems.clear();
                if (results != null && results.values != null) {
                    shownItems.addAll((List<String>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * NFD splits accented letters into a base letter plus a combining mark. The marks are removed,
     * the text is lower-cased with the root locale, and every run of other characters becomes one
     * space, so "Città-Alta" gives "citta alta".
     */
    private String normalize(String value) {
        if (value == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(value, Normalizer.Form.NFD);
        String withoutAccents = DIACRITICS_PATTERN.matcher(decomposed).replaceAll("");
        String lowerCase = withoutAccents.toLowerCase(Locale.ROOT);
        return NON_ALNUM_PATTERN.matcher(lowerCase).replaceAll(" ").trim();
    }
}
