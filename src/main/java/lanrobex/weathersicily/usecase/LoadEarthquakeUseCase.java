/*
 * Hands earthquake loading straight to the injected EarthquakeRepository and returns its AppResult
 * of FeedItem entries unchanged, adding no caching, threading or error mapping.
 */
package lanrobex.weathersicily.usecase;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.FeedItem;
import lanrobex.weathersicily.repository.EarthquakeRepository;

import java.util.List;

public final class LoadEarthquakeUseCase {
    private final EarthquakeRepository repository;

    public LoadEarthquakeUseCase(EarthquakeRepository repository) {
        this.repository = repository;
    }

    public AppResult<List<FeedItem>> execute() {
        return repository.fetchEarthquakes();
    }
}
