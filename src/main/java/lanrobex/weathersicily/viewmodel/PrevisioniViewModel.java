/*
 * Builds the forecast for one location in two stages on a background thread. It first fetches the
 * list of day tabs, then fetches each day's forecast in tab order. It packs the raw tabs JSON and
 * the per-day strings into a ForecastRawData and posts it as UiState. An IOException from either
 * stage becomes an error through NetworkResultMapper, and nothing partial is posted.
 */
package lanrobex.weathersicily.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import lanrobex.weathersicily.model.ForecastRawData;
import lanrobex.weathersicily.network.NetworkResultMapper;
import lanrobex.weathersicily.service.ForecastService;
import lanrobex.weathersicily.ui.state.UiState;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrevisioniViewModel extends ViewModel {

    private final MutableLiveData<UiState<ForecastRawData>> forecastState =
            new MutableLiveData<>(UiState.idle());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ForecastService forecastService = new ForecastService();

    public LiveData<UiState<ForecastRawData>> getForecastState() {
        return forecastState;
    }

    /**
     * language is passed with the tabs and with each day fetch, locationId with each day fetch.
     * With no version check, repeated calls run in order and each one posts its result.
     */
    public void loadForecast(String locationId, String language) {
        forecastState.postValue(UiState.loading());
        executor.execute(() -> {
            try {
                JSONArray tabs = forecastService.getForecastTabs(language);
                // Sizes the day array to the number of tabs, so dayForecasts[i] always lines up
                // with tab i.
                int dayCount = Math.max(0, tabs.length());
                String[] dayForecasts = new String[dayCount];

                for (int i = 0; i < dayCount; i++) {
                    JSONObject tab = tabs.optJSONObject(i);
                    // A tab that is not an object, or has a missing or empty giorno value, yields
                    // an empty string at its index, and no request is made for it.
                    String day = tab != null ? tab.optString("giorno", "") : "";
                    if (day.isEmpty()) {
                        dayForecasts[i] = "";
                        continue;
                    }
                    // Days are fetched one after another; a failure partway through ends the loop
                    // and discards the days already fetched.
                    dayForecasts[i] = forecastService.getForecastForDay(locationId, day, language);
                }

                ForecastRawData result = new ForecastRawData(tabs.toString(), dayForecasts);
                forecastState.postValue(UiState.success(result));
            } catch (IOException e) {
                forecastState.postValue(UiState.error(NetworkResultMapper.mapException(e)));
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdownNow();
    }
}
