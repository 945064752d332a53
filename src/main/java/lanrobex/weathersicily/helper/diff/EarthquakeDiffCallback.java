package lanrobex.weathersicily.helper.diff;

import lanrobex.weathersicily.model.domain.FeedItem;

import java.util.List;

/**
 * Confronta due snapshot dei terremoti come le news: stessa voce = stesso link, come gli id
 * stabili di EarthquakeAdapter.
 */
public class EarthquakeDiffCallback extends NewsDiffCallback {

    public EarthquakeDiffCallback(List<FeedItem> oldList, List<FeedItem> newList) {
        super(oldList, newList);
    }
}
