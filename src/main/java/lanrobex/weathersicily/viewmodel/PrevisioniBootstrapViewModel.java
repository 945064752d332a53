/*
 * Fetches the location list as a single string through the use case and exposes it as UiState.
 * Each loadLocationList call bumps requestVersion before it posts loading. The background task
 * discards its result if another call came after it. Otherwise it posts success, or error when the
 * call failed or returned null data.
 */
package lanrobex.weathersicily.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.service.ForecastService;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.usecase.LoadLocationListUseCase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PrevisioniBootstrapViewModel extends ViewModel {

    private final MutableLiveData<UiState<String>> uiState =
            new MutableLiveData<>(UiState.idle());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger requestVersion = new AtomicInteger(0);
    private final LoadLocationListUseCase loadLocationListUseCase =
            new LoadLocationListUseCase(new ForecastService());

    public LiveData<UiState<String>> getUiState() {
        return uiState;
    }

    public void loadLocationList() {
        final int version = requestVersion.incrementAndGet();
        uiState.postValue(UiState.loading());

        // The version check comes after the blocking use case call, so a superseded request still
        // runs to completion and only its posting is skipped.
        executor.execute(() -> {
            AppResult<String> result = loadLocationListUseCase.execute();
            if (version != requestVersion.get()) {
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
        super.onCleared();
        // Interrupts a running task and drops queued ones once the owner is gone.
        executor.shutdownNow();
    }
}
