/*
 * Forwards news loading to the injected NewsRepository and returns its AppResult of FeedItem
 * entries unchanged.
 */
package lanrobex.weathersicily.usecase;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.FeedItem;
import lanrobex.weathersicily.repository.NewsRepository;

import java.util.List;

public final class LoadNewsUseCase {
    private final NewsRepository repository;

    public LoadNewsUseCase(NewsRepository repository) {
        this.repository = repository;
    }

    public AppResult<List<FeedItem>> execute() {
        return repository.fetchNews();
    }
}
