/*
 * Fetches the news feed on a single background thread and publishes loading, success or error
 * through one LiveData of UiState. Each loadNews call takes a new number from requestVersion. A
 * finished task posts only if no later call has taken a newer number, so a slow earlier fetch
 * cannot overwrite a newer one.
 */
package lanrobex.weathersicily.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.FeedItem;
import lanrobex.weathersicily.repository.NewsRepository;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.usecase.LoadNewsUseCase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class NewsViewModel extends ViewModel {

    private final MutableLiveData<UiState<List<FeedItem>>> uiState =
            new MutableLiveData<>(UiState.idle());
    private final LoadNewsUseCase loadNewsUseCase = new LoadNewsUseCase(new NewsRepository());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Incremented on the calling thread and read on the worker thread, hence atomic.
     */
    private final AtomicInteger requestVersion = new AtomicInteger(0);

    public LiveData<UiState<List<FeedItem>>> getUiState() {
        return uiState;
    }

    public void loadNews() {
        final int version = requestVersion.incrementAndGet();
        uiState.postValue(UiState.loading());

        executor.execute(() -> {
            AppResult<List<FeedItem>> result = loadNewsUseCase.execute();
            // Example: two calls get versions 1 and 2; when task 1 finishes, the counter reads 2,
            // so its result is dropped and only task 2 posts.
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
        executor.shutdownNow();
    }
}
