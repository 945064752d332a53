/*
 * Runs location searches on a background thread and publishes the matches, a list of string maps,
 * as UiState. Each search call takes a new searchVersion, posts loading and queues the use case
 * for its query. When a task finishes after a newer search has been issued, its result is dropped,
 * so only the latest query's outcome is shown.
 */
package lanrobex.weathersicily.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.repository.GeoSearchRepository;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.usecase.SearchLocationUseCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchLocationViewModel extends ViewModel {

    private final MutableLiveData<UiState<ArrayList<HashMap<String, String>>>> uiState =
            new MutableLiveData<>(UiState.idle());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger searchVersion = new AtomicInteger(0);
    private final SearchLocationUseCase searchLocationUseCase = new SearchLocationUseCase(new GeoSearchRepository());

    public LiveData<UiState<ArrayList<HashMap<String, String>>>> getUiState() {
        return uiState;
    }

    public void search(String query) {
        final int version = searchVersion.incrementAndGet();
        uiState.postValue(UiState.loading());

        executor.execute(() -> {
            // Stale queries still run, one at a time in call order, because the single worker
            // cannot skip queued tasks.
            AppResult<ArrayList<HashMap<String, String>>> result = searchLocationUseCase.execute(query);

            if (version != searchVersion.get()) {
                return;
            }

            if (result.isSuccess() && result.getData() != null) {
                uiState.postValue(UiState.success(result.getData()));
            } else {
                uiState.postValue(UiState.error(result.getError()));
            }
        });
    }

    @Override
    protected void onCleared() {
        // The worker is stopped before the superclass cleanup runs.
        executor.shutdownNow();
        super.onCleared();
    }
}
