/*
 * The shared fetch path for feed repositories. It downloads text through the fallback utility
 * given a list of URLs, turns the JSON into a list and then into domain feed items, and wraps the
 * outcome in a result.
 */
package lanrobex.weathersicily.repository;

import androidx.annotation.NonNull;

import lanrobex.weathersicily.core.mapper.FeedMapper;
import lanrobex.weathersicily.core.result.AppResult;
import lanrobex.weathersicily.core.util.NetworkFallbackUtils;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.model.domain.FeedItem;
import lanrobex.weathersicily.network.NetworkResultMapper;

import java.io.IOException;
import java.util.List;

final class FeedRepositorySupport {

    private FeedRepositorySupport() {
        // Utility class
    }

    @NonNull
    static AppResult<List<FeedItem>> fetchFeed(@NonNull String url) {
        // Wraps a single address in a one-element array so both overloads share one path.
        return fetchFeed(new String[] { url });
    }

    @NonNull
    static AppResult<List<FeedItem>> fetchFeed(@NonNull String[] urls) {
        try {
            return AppResult.success(FeedMapper.toDomain(
                    Util.JsonToArrayList(
                            NetworkFallbackUtils.downloadWithFallback(urls)
                    )));
        } catch (IOException e) {
            // Only IOException is caught here and is mapped as a network error.
            return AppResult.failure(NetworkResultMapper.mapException(e));
        }
    }
}
