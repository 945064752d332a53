/*
 * Loads live station readings in the background and keeps the last good list, so a failed refresh
 * can leave the current list on screen. loadStations reports progress through uiState and
 * refreshStations through the separate refreshing flag. Both share one worker thread and the
 * cached list, which is written and read only inside tasks on that thread.
 */
package lanrobex.weathersicily.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.LiveStationItem;
import lanrobex.weathersicily.repository.LiveStationRepository;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.usecase.LoadLiveStationsUseCase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LiveStationViewModel extends ViewModel {

    private final MutableLiveData<UiState<List<LiveStationItem>>> uiState =
            new MutableLiveData<>(UiState.idle());
    /**
     * True only while a refresh started by refreshStations is running; a full load never sets it
     * to true.
     */
    private final MutableLiveData<Boolean> refreshing = new MutableLiveData<>(false);
    private final LoadLiveStationsUseCase loadLiveStationsUseCase =
            new LoadLiveStationsUseCase(new LiveStationRepository());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    // Il ViewModel conserva l'ultimo elenco valido ricevuto.
    private List<LiveStationItem> cachedStations = new ArrayList<>();

    public LiveData<UiState<List<LiveStationItem>>> getUiState() {
        return uiState;
    }

    public LiveData<Boolean> getRefreshing() {
        return refreshing;
    }

    public void loadStations() {
        fetchStations(true);
    }

    public void refreshStations() {
        fetchStations(false);
    }

    private void fetchStations(boolean showFullLoading) {
        if (showFullLoading) {
            uiState.postValue(UiState.loading());
        } else {
            refreshing.postValue(true);
        }

        executor.execute(() -> {
            AppResult<List<LiveStationItem>> result = loadLiveStationsUseCase.execute();
            if (result.isSuccess() && result.getData() != null) {
                // Stored as a new list, so the cache does not share the list object held by the
                // result.
                cachedStations = new ArrayList<>(result.getData());
                uiState.postValue(UiState.success(cachedStations));
            } else if (showFullLoading || cachedStations.isEmpty()) {
                // In refresh non sostituiamo l'ultimo stato valido con un errore bloccante.
                uiState.postValue(UiState.error(result.getError()));
            }
            // Reset after every outcome, including full loads where it was never raised.
            refreshing.postValue(false);
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdownNow();
    }
}
