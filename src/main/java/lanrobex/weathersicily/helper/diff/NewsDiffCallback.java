package lanrobex.weathersicily.helper.diff;

import androidx.recyclerview.widget.DiffUtil;

import lanrobex.weathersicily.model.domain.FeedItem;

import java.util.List;
import java.util.Objects;

/**
 * Confronta due snapshot delle news: stessa voce = stesso link, come gli id stabili di NewsAdapter.
 * The lists are read as given, so the caller must compute the diff before changing oldList.
 */
public class NewsDiffCallback extends DiffUtil.Callback {
    private final List<FeedItem> oldList;
    private final List<FeedItem> newList;

    public NewsDiffCallback(List<FeedItem> oldList, List<FeedItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition).getLink(), newList.get(newItemPosition).getLink());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
