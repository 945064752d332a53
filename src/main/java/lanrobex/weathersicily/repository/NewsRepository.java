/*
 * Fetches the news feed as domain feed items by passing its two endpoint URLs, in order, to the
 * shared feed helper, which returns a success with the items or a failure.
 */
package lanrobex.weathersicily.repository;

import androidx.annotation.NonNull;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.FeedItem;

import java.util.List;

public class NewsRepository {

    private static final String[] NEWS_URLS = new String[] {
            "https://www.meteo-service.example/Services/API/getNews.php",
            "https://meteo-service.example/Services/API/getNews.php"
    };

    @NonNull
    public AppResult<List<FeedItem>> fetchNews() {
        return FeedRepositorySupport.fetchFeed(NEWS_URLS);
    }
}
