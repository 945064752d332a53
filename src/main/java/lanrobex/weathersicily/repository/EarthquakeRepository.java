/*
 * Fetches the earthquake news feed as domain feed items by passing its two endpoint URLs, in
 * order, to the shared feed helper, which returns either a success with the items or a failure.
 */
package lanrobex.weathersicily.repository;

import androidx.annotation.NonNull;

import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.model.domain.FeedItem;

import java.util.List;

public class EarthquakeRepository {

    private static final String[] EARTHQUAKE_URLS = new String[] {
            "https://www.meteo-service.example/Services/API/getEarthquakeNews.php",
            "https://meteo-service.example/Services/API/getEarthquakeNews.php"
    };

    @NonNull
    public AppResult<List<FeedItem>> fetchEarthquakes() {
        return FeedRepositorySupport.fetchFeed(EARTHQUAKE_URLS);
    }
}
