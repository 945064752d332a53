/*
 * Delegates live station loading to the injected LiveStationRepository and passes its AppResult of
 * LiveStationItem entries back unchanged, with no extra logic or error handling.
 */
package lanrobex.weathersicily.usecase;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.LiveStationItem;
import lanrobex.weathersicily.repository.LiveStationRepository;

import java.util.List;

public final class LoadLiveStationsUseCase {
    private final LiveStationRepository repository;

    public LoadLiveStationsUseCase(LiveStationRepository repository) {
        this.repository = repository;
    }

    public AppResult<List<LiveStationItem>> execute() {
        return repository.fetchLiveStations();
    }
}
