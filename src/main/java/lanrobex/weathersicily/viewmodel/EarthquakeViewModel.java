/*
 * Loads the earthquake feed off the main thread and exposes it as a LiveData of UiState that moves
 * from idle to loading and then to success or error. loadEarthquakes posts loading, runs the use
 * case on a single background thread and posts the outcome, and onCleared stops that thread.
 */
package lanrobex.weathersicily.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.FeedItem;
import lanrobex.weathersicily.repository.EarthquakeRepository;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.usecase.LoadEarthquakeUseCase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EarthquakeViewModel extends ViewModel {

    private final MutableLiveData<UiState<List<FeedItem>>> uiState =
            new MutableLiveData<>(UiState.idle());
    private final LoadEarthquakeUseCase loadEarthquakeUseCase =
            new LoadEarthquakeUseCase(new EarthquakeRepository());
    /**
     * One worker thread, so repeated loads queue and run in call order, and each one posts its own
     * result.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LiveData<UiState<List<FeedItem>>> getUiState() {
        return uiState;
    }

    public void loadEarthquakes() {
        uiState.postValue(UiState.loading());

        executor.execute(() -> {
            AppResult<List<FeedItem>> result = loadEarthquakeUseCase.execute();
            // A success that carries null data is treated as an error.
            if (result.isSuccess() && result.getData() != null) {
                uiState.postValue(UiState.success(result.getData()));
            } else {
                uiState.postValue(UiState.error(result.getError()));
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdownNow();
    }
}
