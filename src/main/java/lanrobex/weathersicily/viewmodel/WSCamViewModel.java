/*
 * Drives the webcam screen in two steps: loadProvinces fetches a string map of provinces, and
 * loadWebcams fetches the webcams for one province key. Both share one worker thread but keep
 * separate version counters and LiveData, so a province reload never cancels a webcam request, and
 * a webcam request never cancels a province reload. Successful webcam lists are cached per
 * normalized key, so a repeated selection posts success at once without a new fetch.
 */
package lanrobex.weathersicily.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import lanrobex.weathersicily.core.result.AppError;
import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.WebcamItem;
import lanrobex.weathersicily.repository.WebcamRepository;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.usecase.LoadWebcamsUseCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class WSCamViewModel extends ViewModel {

    private final MutableLiveData<UiState<Map<String, String>>> provinceState =
            new MutableLiveData<>(UiState.idle());
    private final MutableLiveData<UiState<List<WebcamItem>>> webcamState =
            new MutableLiveData<>(UiState.idle());
    private final LoadWebcamsUseCase loadWebcamsUseCase =
            new LoadWebcamsUseCase(new WebcamRepository());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger provinceRequestVersion = new AtomicInteger(0);
    private final AtomicInteger webcamRequestVersion = new AtomicInteger(0);
    /**
     * Read on the calling thread and written on the worker thread, so every access is synchronized
     * on the map itself; only successes are stored, and no entry is removed here.
     */
    private final HashMap<String, List<WebcamItem>> webcamCache = new HashMap<>();

    public LiveData<UiState<Map<String, String>>> getProvinceState() {
        return provinceState;
    }

    public LiveData<UiState<List<WebcamItem>>> getWebcamState() {
        return webcamState;
    }

    public void loadProvinces() {
        final int version = provinceRequestVersion.incrementAndGet();
        provinceState.postValue(UiState.loading());

        executor.execute(() -> {
            AppResult<Map<String, String>> result = loadWebcamsUseCase.loadProvinceMap();
            if (version != provinceRequestVersion.get()) {
                return;
            }
            if (result.isSuccess() && result.getData() != null) {
                provinceState.postValue(UiState.success(result.getData()));
            } else {
                AppError error = result.getError();
                provinceState.postValue(UiState.error(error));
            }
        });
    }

    public void loadWebcams(String provinceKey) {
        // Taken before the cache check, so even a cache hit invalidates any webcam fetch still
        // running, and that fetch's late result is dropped.
        final int version = webcamRequestVersion.incrementAndGet();
        // Null becomes an empty key and surrounding spaces are trimmed, so " a " and "a" share one
        // cache entry.
        final String normalizedKey = provinceKey == null ? "" : provinceKey.trim();

        synchronized (webcamCache) {
            if (webcamCache.containsKey(normalizedKey)) {
                // Posts success straight from the cache and never passes through loading.
                webcamState.postValue(UiState.success(webcamCache.get(normalizedKey)));
                return;
            }
        }

        webcamState.postValue(UiState.loading());

        executor.execute(() -> {
            AppResult<List<WebcamItem>> result = loadWebcamsUseCase.loadWebcams(normalizedKey);
            if (version != webcamRequestVersion.get()) {
                return;
            }
            if (result.isSuccess() && result.getData() != null) {
                synchronized (webcamCache) {
                    // Failures are not cached, so the next call for the same key fetches again.
                    webcamCache.put(normalizedKey, new ArrayList<>(result.getData()));
                }
                webcamState.postValue(UiState.success(result.getData()));
            } else {
                webcamState.postValue(UiState.error(result.getError()));
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdownNow();
    }
}
