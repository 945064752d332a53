/*
 * Forwards a location query to GeoSearchRepository.search and returns its AppResult of string maps
 * unchanged; no validation or trimming happens here.
 */
package lanrobex.weathersicily.usecase;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.repository.GeoSearchRepository;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchLocationUseCase {
    private final GeoSearchRepository repository;

    public SearchLocationUseCase(GeoSearchRepository repository) {
        this.repository = repository;
    }

    public AppResult<ArrayList<HashMap<String, String>>> execute(String query) {
        return repository.search(query);
    }
}
