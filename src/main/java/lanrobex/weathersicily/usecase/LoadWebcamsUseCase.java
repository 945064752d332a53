/*
 * Exposes the webcam repository's two lookups, the province map and the webcams of one province,
 * and passes each AppResult through unchanged. A blank province id still yields an empty success
 * list from the repository.
 */
package lanrobex.weathersicily.usecase;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.WebcamItem;
import lanrobex.weathersicily.repository.WebcamRepository;

import java.util.List;
import java.util.Map;

public final class LoadWebcamsUseCase {
    private final WebcamRepository repository;

    public LoadWebcamsUseCase(WebcamRepository repository) {
        this.repository = repository;
    }

    public AppResult<Map<String, String>> loadProvinceMap() {
        return repository.fetchProvinceMap();
    }

    public AppResult<List<WebcamItem>> loadWebcams(String provinceId) {
        return repository.fetchWebcams(provinceId);
    }
}
