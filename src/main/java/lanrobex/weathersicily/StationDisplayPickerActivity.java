/*
 * Shows a searchable list of live weather stations and opens the chosen one in
 * StationDisplayActivity. A single background thread fetches the stations through the repository,
 * and the result is stored, indexed and sorted on the main thread. Typing is debounced before
 * applyFilter matches the query against a normalized, accent-free text index per station. Matches
 * are pushed into filteredStations, the same list object the adapter reads, through a DiffUtil
 * pass. allStations, filteredStations and searchIndexCache are touched only on the main thread.
 */
package lanrobex.weathersicily;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.LiveStationItem;
import lanrobex.weathersicily.repository.LiveStationRepository;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class StationDisplayPickerActivity extends AppCompatActivity {

    /**
     * Each keystroke cancels the pending filter and schedules a new one, so typing "pal" quickly
     * runs a single filter 130 ms after the last key.
     */
    private static final long SEARCH_DEBOUNCE_MS = 130L;
    /**
     * Matches the combining marks left after NFD decomposition, so stripping them turns "è" into
     * "e".
     */
    private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{M}+");

    /**
     * A single thread runs fetches one at a time in submission order, so pressing retry during a
     * load queues a second fetch behind the first.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    private final LiveStationRepository repository = new LiveStationRepository();
    /**
     * Holds every fetched station, sorted by name and then by province, and is the source each
     * filter pass scans.
     */
    private final List<LiveStationItem> allStations = new ArrayList<>();
    /**
     * This is the very list the adapter reads, so it must change only through
     * updateFilteredStations, which dispatches the matching adapter updates.
     */
    private final List<LiveStationItem> filteredStations = new ArrayList<>();
    /**
     * Keyed by the station id when it is positive, otherwise by hashCode; items that map to the
     * same key share one entry, and the last one written wins.
     */
    private final Map<Integer, String> searchIndexCache = new HashMap<>();

    private TextInputEditText searchInput;
    private LinearProgressIndicator progressIndicator;
    private View emptyLayout;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private RecyclerView list;
    private StationDisplayPickerAdapter adapter;
    private Runnable pendingSearchRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_display_picker);
        setupToolbar();
        bindViews();
        setupList();
        setupSearch();
        // Views must be bound before the list, search and load steps, because each of them touches
        // the bound fields.
        loadStations();
    }

    @Override
    protected void onDestroy() {
        // Drops a debounced filter still waiting on the main looper so it cannot run on a
        // destroyed activity.
        if (pendingSearchRunnable != null) {
            searchHandler.removeCallbacks(pendingSearchRunnable);
        }
        super.onDestroy();
        // Interrupts any fetch in flight; a result that still arrives is discarded by the
        // isDestroyed check in the UI callback.
        executor.shutdownNow();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarStationDisplayPicker);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void bindViews() {
        searchInput = findViewById(R.id.inputStationDisplaySearch);
        progressIndicator = findViewById(R.id.progressStationDisplayPicker);
        emptyLayout = findViewById(R.id.layoutStationDisplayPickerEmpty);
        emptyTitle = findViewById(R.id.txtStationDisplayPickerEmptyTitle);
        emptySubtitle = findViewById(R.id.txtStationDisplayPickerEmptySubtitle);
        list = findViewById(R.id.listStationDisplayPicker);
        MaterialButton retry = findViewById(R.id.btnStationDisplayPickerRetry);
        retry.setOnClickListener(v -> loadStations());
    }

    private void setupList() {
        // The adapter receives filteredStations itself, not a copy, so the later in-place clear
        // and addAll are what it displays.
        adapter = new StationDisplayPickerAdapter(filteredStations, item -> {
            startActivity(StationDisplayActivity.createIntent(this, item.getId(), item.getName()));
            // Closing the picker means Back from the station screen does not return here.
            finish();
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.setHasFixedSize(true);
    }

    private void setupSearch() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pendingSearchRunnable != null) {
                    searchHandler.removeCallbacks(pendingSearchRunnable);
                }
                // The runnable captures no text; applyFilter reads the field's current content
                // when it fires.
                pendingSearchRunnable = () -> applyFilter();
                searchHandler.postDelayed(pendingSearchRunnable, SEARCH_DEBOUNCE_MS);
            }
        });
    }

    private void loadStations() {
        // A new load or retry shows the progress bar and the list and hides any earlier empty or
        // error state.
        progressIndicator.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);

        executor.execute(() -> {
            AppResult<List<LiveStationItem>> result = repository.fetchLiveStations();
            runOnUiThread(() -> {
                // The activity may have closed while the fetch ran; touching its views then is
                // skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                progressIndicator.setVisibility(View.GONE);
                // A failed result or null data clears all stations and shows the connection error
                // instead of the list.
                if (!result.isSuccess() || result.getData() == null) {
                    allStations.clear();
                    updateFilteredStations(Collections.emptyList());
                    showEmpty(getString(R.string.station_display_error_connection), getString(R.string.station_display_picker_subtitle));
                    return;
                }
                allStations.clear();
                allStations.addAll(result.getData());
                // Cache keys come from ids or hash codes, not positions, so building the index
                // before the sort gives the same result.
                rebuildSearchIndex();
                Collections.sort(allStations, Comparator
                        .comparing(LiveStationItem::getName, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(LiveStationItem::getProvince, String.CASE_INSENSITIVE_ORDER));
                // Reapplies whatever query is in the field, so text typed while loading is
                // honoured as soon as data arrives.
                applyFilter();
            });
        });
    }

    private void applyFilter() {
        // The trimmed raw query is kept for the empty-state message, while the normalized form is
        // used for matching.
        String query = searchInput.getText() != null ? searchInput.getText().toString().trim() : "";
        String normalizedQuery = normalize(query);
        // An empty query gives zero terms, so every station matches; "  Catània  CT" becomes
        // "catania ct" and splits into ["catania", "ct"].
        String[] terms = normalizedQuery.isEmpty() ? new String[0] : normalizedQuery.split("\\s+");

        List<LiveStationItem> newList = new ArrayList<>();
        for (LiveStationItem item : allStations) {
            // Uses the same key rule as rebuildSearchIndex so lookups hit the entries it built.
            int itemId = item.getId() > 0 ? item.getId() : item.hashCode();
            String index = searchIndexCache.get(itemId);
            // Fills a missing entry lazily, so a station absent from the cache is still
            // searchable.
            if (index == null) {
                index = normalize(item.getName() + " " + item.getProvince() + " " + item.getSource());
                searchIndexCache.put(itemId, index);
            }

            boolean match = true;
            // Every term must appear as a substring somewhere in the index, so "cat ct" matches a
            // station whose name contains "Catania" and whose province is "CT".
            for (String term : terms) {
                if (term.isEmpty()) continue;
                if (!index.contains(term)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                newList.add(item);
            }
        }

        updateFilteredStations(newList);

        // The empty message includes the query when one was typed, and falls back to a generic
        // text when the field is blank.
        if (filteredStations.isEmpty()) {
            String emptyMessage = TextUtils.isEmpty(query)
                    ? getString(R.string.station_display_picker_empty)
                    : getString(R.string.station_display_picker_empty_query, query);
            showEmpty(emptyMessage, getString(R.string.station_display_picker_subtitle));
        } else {
            emptyLayout.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    private void updateFilteredStations(List<LiveStationItem> newItems) {
        // Snapshot of the current list, taken because filteredStations is about to be overwritten
        // and the diff must compare old against new.
        List<LiveStationItem> oldItems = new ArrayList<>(filteredStations);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows count as the same station when their ids match, and as unchanged when
                // equals holds, so only changed rows are rebound.
                return oldItems.get(oldItemPosition).getId() == newItems.get(newItemPosition).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
            }
        });
        // The backing list is replaced before dispatching, so the adapter's bind calls already see
        // the new data.
        filteredStations.clear();
        filteredStations.addAll(newItems);
        diffResult.dispatchUpdatesTo(adapter);
    }

    private void rebuildSearchIndex() {
        searchIndexCache.clear();
        for (LiveStationItem item : allStations) {
            int itemId = item.getId() > 0 ? item.getId() : item.hashCode();
            searchIndexCache.put(itemId, normalize(item.getName() + " " + item.getProvince() + " " + item.getSource()));
        }
    }

    private void showEmpty(String title, String subtitle) {
        emptyTitle.setText(title);
        emptySubtitle.setText(subtitle);
        emptyLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space, so the screen does not jump when results
        // return.
        list.setVisibility(View.INVISIBLE);
    }

    private String normalize(String value) {
        if (value == null) {
            return "";
        }
        // NFD splits accented letters into a base letter plus combining marks, which the pattern
        // then removes. Lowercasing with Locale.ROOT avoids device-locale rules such as Turkish
        // dotted and dotless i.
        String noAccents = Normalizer.normalize(value, Normalizer.Form.NFD);
        return DIACRITICS_PATTERN.matcher(noAccents).replaceAll("").toLowerCase(Locale.ROOT);
    }

    /**
     * Builds the row subtitle. An empty province shows as "--". The time is taken from characters
     * 11–15 of updatedAt, so a timestamp whose characters there are "14:30" shows "14:30". A value
     * shorter than 16 characters shows "--:--".
     */
    private String formatMeta(LiveStationItem item) {
        String province = item.getProvince();
        if (TextUtils.isEmpty(province)) {
            province = "--";
        }
        String updatedAt = item.getUpdatedAt();
        String updatedLabel = (!TextUtils.isEmpty(updatedAt) && updatedAt.length() >= 16)
                ? updatedAt.substring(11, 16)
                : "--:--";
        return getString(R.string.station_display_picker_meta_value, province, item.getAltitude(), updatedLabel);
    }

    private interface OnStationClickListener {
        void onStationClick(LiveStationItem station);
    }

    /**
     * As an inner class, the adapter can call the activity's formatMeta while binding each row.
     */
    private final class StationDisplayPickerAdapter extends RecyclerView.Adapter<StationDisplayPickerAdapter.ViewHolder> {

        private final List<LiveStationItem> items;
        private final OnStationClickListener listener;

        StationDisplayPickerAdapter(List<LiveStationItem> items, OnStationClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_station_display_picker, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LiveStationItem station = items.get(position);
            holder.title.setText(station.getName());
            holder.meta.setText(formatMeta(station));
            // The click listener is rebound on every bind, so a recycled row always reports the
            // station it currently shows.
            holder.itemView.setOnClickListener(v -> listener.onStationClick(station));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        final class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView title;
            private final TextView meta;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.txtStationDisplayPickerName);
                meta = itemView.findViewById(R.id.txtStationDisplayPickerMeta);
            }
        }
    }
}
