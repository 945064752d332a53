/*
 * Shows the live weather stations as a list that is searched and sorted entirely on the device.
 * Each successful load from LiveStationViewModel replaces allStations, rebuilds the normalized
 * search index and recomputes the freshest delay. applyFiltersAndSort then filters by the typed
 * query, sorts with the comparator chosen by the spinner index, pushes the result to the adapter
 * and redraws the summary and empty state. Text input is debounced through searchHandler, while
 * autoRefreshHandler asks the view model to refresh every 60 seconds between onResume and onPause.
 * The progress bar combines the first-load and refresh flags.
 */
package lanrobex.weathersicily;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivityStationLiveBinding;
import lanrobex.weathersicily.helper.ui.ErrorMessageResolver;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.model.domain.LiveStationItem;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.viewmodel.LiveStationViewModel;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity dedicata alle stazioni meteo live.
 * Il catalogo viene letto dal layer dati e poi filtrato, cercato e ordinato
 * in locale per rendere immediata l'interazione con la lista.
 */
public class LiveStationActivity extends BaseDrawerActivity {

    /**
     * Delay after the last keystroke before filtering runs; typing "pal" quickly cancels the two
     * earlier passes, so only one filter runs, 140 ms after the "l".
     */
    private static final long SEARCH_DEBOUNCE_MS = 140L;
    /**
     * Intervallo del refresh periodico in millisecondi.
     */
    private static final int AUTO_REFRESH_MS = 60_000;

    /**
     * Matches runs of combining marks left after NFD decomposition, so removing them turns "è"
     * into "e" while keeping the base letter.
     */
    private static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * The SORT_* values are spinner positions: the order in which initSortSpinner adds labels must
     * match them, or a label would select another comparator.
     */
    private static final int SORT_FRESH = 0;

    private static final int SORT_TEMP = 1;

    private static final int SORT_WIND = 2;

    private static final int SORT_RAIN = 3;

    private static final int SORT_NAME = 4;

    /**
     * Full unfiltered snapshot from the last successful load; every filter pass starts from it, so
     * clearing the query brings back every station.
     */
    private final List<LiveStationItem> allStations = new ArrayList<>();
    /**
     * Handler UI dedicato al ciclo di auto refresh della pagina.
     */
    private final Handler autoRefreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Handler UI usato per il debounce della ricerca testuale.
     */
    private final Handler searchHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps the station id (or hashCode when the id is not positive) to the normalized "name
     * province source" text that matchesQuery searches.
     */
    private final Map<Integer, String> searchIndexCache = new HashMap<>();

    private Resources res;

    private ActivityStationLiveBinding binding;
    /**
     * Assigned only in bindViewModel, inside the resources callback, so it can still be null when
     * the refresh task or a listener runs.
     */
    private LiveStationViewModel viewModel;

    private LiveStationAdapter adapter;

    private boolean listEntranceAnimated;

    /**
     * -1 means no data yet; otherwise it holds the smallest delay among all loaded stations and
     * feeds the sync label in renderListState.
     */
    private int freshestDelaySeconds = -1;

    /**
     * Set while the state is LOADING; it is combined with isRefreshing so the progress bar stays
     * visible while either one is true.
     */
    private boolean isLoading = false;

    private boolean isRefreshing = false;
    /**
     * Applicazione del filtro attualmente in attesa del debounce.
     */
    private Runnable pendingSearchRunnable;
    /**
     * Task periodico di auto refresh della pagina.
     */
    private final Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard covers a refresh tick that fires before the resources callback has created
            // the view model.
            if (viewModel != null) {
                viewModel.refreshStations();
            }
            // The task posts itself again, so refreshes repeat every 60 seconds until onPause
            // removes it.
            autoRefreshHandler.postDelayed(this, AUTO_REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityStationLiveBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // The order matters: setupUi creates the adapter that the observer uses in
        // applyFiltersAndSort, and loadStations needs the view model that bindViewModel creates.
        UiHelper.setupResources(this, this, result -> {
            res = result;
            setupUi();
            bindViewModel();
            viewModel.loadStations();
        });
    }

    /**
     * Configura drawer, recycler, ricerca e spinner di ordinamento della pagina.
     * Il layout tipizzato con view binding mantiene il setup meno fragile rispetto al
     * {@code findViewById(...)}.
     */
    private void setupUi() {

        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.weather_station)
        );

        MotionHelper.animateStaggered(

                binding.appBar.content.inputStationSearch,
                binding.appBar.content.spinnerStationSort,
                binding.appBar.content.btnNearestStationInline
        );

        // The lambda reads viewModel when clicked, not when set, so it works even though viewModel
        // is assigned after setupUi.
        binding.appBar.content.btnStationRefresh.setOnClickListener(v ->

                viewModel.refreshStations());

        // Click sul pulsante per la stazione piu vicina.
        binding.appBar.content.btnNearestStationInline.setOnClickListener(v ->

                startActivity(new Intent(LiveStationActivity.this, NearestStationActivity.class)));

        binding.appBar.content.listLiveStation.setLayoutManager(new LinearLayoutManager(this));
        binding.appBar.content.listLiveStation.setHasFixedSize(true);

        // Starts with an empty list; the first data arrives through the observer in bindViewModel.
        adapter = new LiveStationAdapter(
                new ArrayList<>(),

                new LiveStationAdapter.OnStationActionListener() {

                    @Override
                    public void onOpenStationPage(LiveStationItem station) {

                        // A positive id opens the in-app archive; without one the station falls
                        // back to its external page, and a toast is shown if that URL is empty
                        // too.
                        if (station.getId() > 0) {

                            startActivity(StationArchiveActivity.createIntent(
                                    LiveStationActivity.this,
                                    station.getId(),
                                    station.getName()));

                        } else if (TextUtils.isEmpty(station.getPageUrl())) {

                            Toast.makeText(

                                    LiveStationActivity.this,
                                    R.string.live_station_page_missing,
                                    Toast.LENGTH_SHORT).show();

                        } else {

                            Util.openWebsite(LiveStationActivity.this, station.getPageUrl());
                        }
                    }

                    @Override
                    public void onOpenStationDisplay(LiveStationItem station) {

                        // The display screen is opened with whatever id the station has, with no
                        // check on the id.
                        startActivity(StationDisplayActivity.createIntent(
                                LiveStationActivity.this,
                                station.getId(),
                                station.getName()));
                    }
                });

        binding.appBar.content.listLiveStation.setAdapter(adapter);

        initSortSpinner();

        initFilters();

        // Syncs the progress bar with the flags as they are at setup, before any state has
        // arrived.
        updateLoadingState();
    }

    /**
     * Collega {@link LiveStationViewModel} e aggiorna la pagina in base allo stato ricevuto.
     */
    private void bindViewModel() {

        viewModel = new ViewModelProvider(this).get(LiveStationViewModel.class);

        viewModel.getUiState().observe(this, uiState -> {

            if (uiState == null) {

                return;
            }

            // LOADING returns early and leaves the current list and summary untouched.
            if (uiState.getStatus() == UiState.Status.LOADING) {

                isLoading = true;

                updateLoadingState();
                return;
            }

            // Any state other than LOADING ends the first-load phase, whether it succeeded or
            // failed.
            isLoading = false;

            updateLoadingState();

            if (uiState.getStatus() == UiState.Status.SUCCESS && uiState.getData() != null) {

                // The catalog is replaced, not merged, and the cache is rebuilt before filtering
                // so matchesQuery does not read entries for stations that are gone.
                allStations.clear();
                allStations.addAll(uiState.getData());

                rebuildSearchIndexCache();

                // Computed before applyFiltersAndSort because renderListState reads it while
                // drawing the sync label.
                freshestDelaySeconds = resolveFreshestDelaySeconds(allStations);

                // false keeps the scroll position when data is refreshed.
                applyFiltersAndSort(false);

                // L'animazione entra solo alla prima popolazione, per non
                // ripeterla ad ogni refresh successivo.
                if (!listEntranceAnimated) {

                    listEntranceAnimated = true;

                    MotionHelper.runRecyclerEntrance(binding.appBar.content.listLiveStation);
                }

                return;

            } else if (uiState.getStatus() == UiState.Status.ERROR) {

                // Senza stazioni gia caricate l'errore viene mostrato con un messaggio,
                // altrimenti basta un toast e la lista corrente resta visibile.
                if (allStations.isEmpty()) {

                    Util.visualizza_messaggio(
                            LiveStationActivity.this,
                            res.getString(R.string.error),
                            ErrorMessageResolver.resolve(LiveStationActivity.this, uiState.getError()),
                            0);

                } else {

                    Toast.makeText(

                            LiveStationActivity.this,
                            ErrorMessageResolver.resolve(LiveStationActivity.this, uiState.getError()),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Refresh progress arrives on its own LiveData; Boolean.TRUE.equals turns null into false.
        viewModel.getRefreshing().observe(this, refreshing -> {

            isRefreshing = Boolean.TRUE.equals(refreshing);

            updateLoadingState();
        });
    }

    /**
     * Configura il filtro testuale live sopra la lista stazioni.
     * La ricerca lavora su nome, provincia e provider per facilitare il lookup rapido.
     */
    private void initFilters() {

        binding.appBar.content.inputStationSearch.addTextChangedListener(new TextWatcher() {

            @Override

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit goes through the debounce, with scroll to top, so the list jumps up
                // only once the typing pauses.
                scheduleApplyFiltersAndSort(true);
            }
        });
    }

    /**
     * Prepara il selettore di ordinamento mantenendo un indice stabile che
     * `resolveComparator(...)` traduce poi nel comparatore corrispondente.
     */
    private void initSortSpinner() {

        // The labels are added in the same order as SORT_FRESH through SORT_NAME, because
        // resolveComparator reads the selected position as a SORT_* value.
        List<String> items = new ArrayList<>();

        items.add(res.getString(R.string.live_station_sort_freshness));
        items.add(res.getString(R.string.live_station_sort_temperature));
        items.add(res.getString(R.string.live_station_sort_wind));
        items.add(res.getString(R.string.live_station_sort_rain));
        items.add(res.getString(R.string.live_station_sort_name));

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, R.layout.spinner_station_sort_item, items);

        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        binding.appBar.content.spinnerStationSort.setAdapter(sortAdapter);
        // Freshness is the default order.
        binding.appBar.content.spinnerStationSort.setSelection(SORT_FRESH);
        binding.appBar.content.spinnerStationSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // L'ordinamento resta immediato perche tutti i dati sono gia
                // disponibili localmente e non richiedono nuove fetch di rete.
                applyFiltersAndSort(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Applica filtro testuale e comparatore scelto al catalogo live.
     * Il sort per delay mette in alto le stazioni aggiornate piu di recente.
     */
    private void applyFiltersAndSort(boolean scrollToTop) {

        // The query goes through the same normalize as the index, so "CATANIA" and "catània" both
        // become "catania".
        String query = normalize(binding.appBar.content.inputStationSearch.getText() != null

                ? binding.appBar.content.inputStationSearch.getText().toString()
                : "");

        int sortIndex = binding.appBar.content.spinnerStationSort.getSelectedItemPosition();

        List<LiveStationItem> filtered = new ArrayList<>();

        for (LiveStationItem station : allStations) {

            // An empty query keeps every station.
            if (!query.isEmpty() && !matchesQuery(station, query)) {

                continue;
            }

            filtered.add(station);
        }

        // Sorts only the filtered copy, so allStations keeps the order in which it was loaded.
        Collections.sort(filtered, resolveComparator(sortIndex));

        adapter.updateData(filtered);

        renderListState(filtered.size());

        // Durante la digitazione non forziamo lo scroll ad ogni keypress:
        // lo facciamo solo quando la ricerca e stabile oppure cambia l'ordinamento.
        if (scrollToTop && !filtered.isEmpty()) {

            // Scrolling is skipped on an empty result, since there is no position 0 to show.
            binding.appBar.content.listLiveStation.scrollToPosition(0);
        }
    }

    private void scheduleApplyFiltersAndSort(boolean scrollToTop) {

        // Cancels the pass still waiting, so only the latest keystroke leads to a filter.
        if (pendingSearchRunnable != null) {

            searchHandler.removeCallbacks(pendingSearchRunnable);
        }

        // Stored so the next call or onPause can remove it from the handler.
        pendingSearchRunnable = () -> applyFiltersAndSort(scrollToTop);

        searchHandler.postDelayed(pendingSearchRunnable, SEARCH_DEBOUNCE_MS);
    }

    private Comparator<LiveStationItem> resolveComparator(int sortIndex) {

        // Any index without a case, including -1 when nothing is selected, falls through to
        // freshness.
        switch (sortIndex) {

            case SORT_TEMP:
                return (left, right) -> compareNullableDoubleDesc(
                        left.getTemperature(),
                        right.getTemperature(),
                        left.getName(),
                        right.getName());

            case SORT_WIND:
                return (left, right) -> compareNullableDoubleDesc(
                        left.getWind(),
                        right.getWind(),
                        left.getName(),
                        right.getName());

            case SORT_RAIN:
                return (left, right) -> compareNullableDoubleDesc(
                        left.getRainDay(),
                        right.getRainDay(),
                        left.getName(),
                        right.getName());

            case SORT_NAME:
                return (left, right) -> left.getName().compareToIgnoreCase(right.getName());

            case SORT_FRESH:
            default:
                return (left, right) -> {
                    // Ascending delay puts the most recently updated first: delays 30 and 300 sort
                    // as 30, 300; equal delays fall back to a case-insensitive name order.
                    int delayCompare = Integer.compare(left.getDelaySeconds(), right.getDelaySeconds());
                    if (delayCompare != 0) {
                        return delayCompare;
                    }
                    return left.getName().compareToIgnoreCase(right.getName());
                };
        }
    }

    /**
     * Sorts in descending order with missing values last: null becomes negative infinity, so
     * temperatures 21.5, null, 18.0 sort as 21.5, 18.0, null; ties fall back to ascending name.
     */
    private int compareNullableDoubleDesc(Double left, Double right, String leftName, String rightName) {

        double leftValue = left != null ? left : Double.NEGATIVE_INFINITY;
        double rightValue = right != null ? right : Double.NEGATIVE_INFINITY;

        // Arguments are swapped (right before left) to get descending order.
        int compare = Double.compare(rightValue, leftValue);
        if (compare != 0) {
            return compare;
        }

        return leftName.compareToIgnoreCase(rightName);
    }

    private boolean matchesQuery(LiveStationItem station, String normalizedQuery) {

        // The key must be derived exactly as in rebuildSearchIndexCache, or every lookup misses
        // and the index is rebuilt one station at a time.
        int cacheKey = station.getId() > 0 ? station.getId() : station.hashCode();

        String cachedIndex = searchIndexCache.get(cacheKey);
        // If the key is missing, the entry is built and stored on first use.
        if (cachedIndex == null) {
            cachedIndex = normalize(
                    station.getName() + " "
                            + station.getProvince() + " "
                            + station.getSource()
            );
            searchIndexCache.put(cacheKey, cachedIndex);
        }

        // Substring match over the joined fields, so "cat" finds a station whose name, province or
        // source contains "Catania".
        return cachedIndex.contains(normalizedQuery);
    }

    private void rebuildSearchIndexCache() {

        searchIndexCache.clear();

        for (LiveStationItem station : allStations) {

            int cacheKey = station.getId() > 0 ? station.getId() : station.hashCode();

            // Each station's fields are joined with spaces before normalizing, so a query cannot
            // match across the end of one field and the start of the next unless it contains that
            // space.
            searchIndexCache.put(cacheKey, normalize(
                    station.getName() + " "
                            + station.getProvince() + " "
                            + station.getSource()
            ));
        }
    }

    private String normalize(String value) {

        // La ricerca ignora maiuscole e accenti cosi
        // "Tracino" e "tracino" funzionano nello stesso modo.
        if (value == null) {

            // Null becomes empty, and an empty query is treated as no filter.
            return "";
        }

        // NFD separa accenti e segni diacritici dal carattere base così
        // il filtro può scartarli con regex e mantenere confronti stabili tra input utente e dati stazione.
        String normalized = Normalizer.normalize(value, Normalizer.Form.NFD);

        // Locale.ROOT keeps lowercasing the same in every device locale; trim drops padding, so "
        // Erìce " becomes "erice".
        return DIACRITICS_PATTERN
                .matcher(normalized)
                .replaceAll("")
                .toLowerCase(Locale.ROOT)
                .trim();
    }

    private void renderListState(int visibleCount) {

        // Trimmed here only for display in the empty subtitle; filtering uses the normalized form.
        String query = binding.appBar.content.inputStationSearch.getText() != null
                ? binding.appBar.content.inputStationSearch.getText().toString().trim()
                : "";

        // Shows visible count against total, and picks the plural form by the total, for example 3
        // of 120 stations.
        binding.appBar.content.txtStationSummary.setText(getString(

                R.string.live_station_summary_line,
                getString(R.string.live_station_summary_value, visibleCount, allStations.size()),
                getResources().getQuantityString(R.plurals.live_station_summary_quantity, allStations.size(), allStations.size())
        ));

        // The -1 sentinel, meaning no data or an empty list, shows the empty sync text in place of
        // a delay.
        if (freshestDelaySeconds < 0) {

            binding.appBar.content.txtStationSyncInfo.setText(R.string.live_station_sync_empty);

        } else {

            binding.appBar.content.txtStationSyncInfo.setText(getString(

                    R.string.live_station_sync_value,
                    formatDelayLabel(freshestDelaySeconds)));
        }

        // The empty views appear only when nothing is visible; the subtitle names the query when
        // there is one, otherwise it uses the generic text.
        boolean emptyVisible = visibleCount == 0;

        binding.appBar.content.layoutStationEmpty.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        binding.appBar.content.txtStationEmptyTitle.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);
        binding.appBar.content.txtStationEmptySubtitle.setVisibility(emptyVisible ? View.VISIBLE : View.GONE);

        if (emptyVisible && !query.isEmpty()) {

            binding.appBar.content.txtStationEmptySubtitle.setText(

                    getString(R.string.live_station_empty_query_value, query));

        } else if (emptyVisible) {

            binding.appBar.content.txtStationEmptySubtitle.setText(R.string.live_station_empty_description);
        }
    }

    /**
     * Converte il delay della stazione piu recente in una label breve, utile per capire
     * a colpo d'occhio se la schermata sta mostrando dati freschi o stantii.
     */
    private String formatDelayLabel(int delaySeconds) {

        // Examples: 45 gives 45 seconds, 125 gives 2 minutes, 3725 gives 1 hour and 2 minutes; a
        // negative delay lands in the first branch and is clamped to 0.
        if (delaySeconds < 60) {

            return getString(R.string.live_station_delay_seconds_value, Math.max(delaySeconds, 0));
        }

        if (delaySeconds < 3600) {

            // Whole minutes, rounded down: 119 seconds shows as 1 minute.
            return getString(R.string.live_station_delay_minutes_value, Math.max(1, delaySeconds / 60));
        }

        int hours = Math.max(1, delaySeconds / 3600);

        // Leftover minutes after whole hours: 7260 seconds gives 2 hours and 1 minute.
        int minutes = Math.max(0, (delaySeconds % 3600) / 60);

        return getString(R.string.live_station_delay_hours_minutes_value, hours, minutes);
    }

    /**
     * Mostra l'indicatore di progresso sia durante il primo caricamento sia durante i refresh.
     */
    private void updateLoadingState() {

        // Either flag alone keeps the indicator visible, so a refresh that finishes during a first
        // load does not hide it too early.
        boolean busy = isLoading || isRefreshing;

        binding.appBar.content.progressLiveStation.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    private int resolveFreshestDelaySeconds(List<LiveStationItem> stations) {

        // Null or empty input gives the -1 sentinel that renderListState checks.
        if (stations == null || stations.isEmpty()) {

            return -1;
        }

        int freshest = Integer.MAX_VALUE;

        for (LiveStationItem station : stations) {

            if (station.getDelaySeconds() < freshest) {

                freshest = station.getDelaySeconds();
            }
        }

        // If every station reports Integer.MAX_VALUE, the result is treated as no data.
        return freshest == Integer.MAX_VALUE ? -1 : freshest;
    }
    /**
     * Attiva il refresh ogni 60 secondi solo quando la pagina e realmente visibile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting stops tasks from stacking over repeated resumes; the first
        // automatic refresh comes 60 seconds after resume, not right away.
        autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        autoRefreshHandler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_MS);
    }

    @Override
    protected void onPause() {
        // Stops the refresh cycle and drops any pending search pass while paused; a dropped pass
        // runs again only on the next edit, sort change or data update.
        autoRefreshHandler.removeCallbacks(autoRefreshRunnable);
        if (pendingSearchRunnable != null) {
            searchHandler.removeCallbacks(pendingSearchRunnable);
        }
        super.onPause();
    }
}
