/*
 * Wraps ForecastService.getLocationList in an AppResult. The raw response string becomes a
 * success, and any IOException, including the one thrown after both API hosts fail, is turned into
 * a failure by NetworkResultMapper.
 */
package lanrobex.weathersicily.usecase;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.network.NetworkResultMapper;
import lanrobex.weathersicily.service.ForecastService;

import java.io.IOException;

public final class LoadLocationListUseCase {
    private final ForecastService forecastService;

    public LoadLocationListUseCase(ForecastService forecastService) {
        this.forecastService = forecastService;
    }

    public AppResult<String> execute() {
        try {
            return AppResult.success(forecastService.getLocationList());
        } catch (IOException e) {
            return AppResult.failure(NetworkResultMapper.mapException(e));
        }
    }
}
