package lanrobex.weathersicily.helper.diff;

import androidx.recyclerview.widget.DiffUtil;

import lanrobex.weathersicily.model.domain.LiveStationItem;

import java.util.List;

/**
 * Confronta due elenchi di stazioni live: stessa voce = stesso id stazione, come gli id stabili di LiveStationAdapter.
 * The lists are read as given, so the caller must compute the diff before changing oldList.
 */
public class LiveStationDiffCallback extends DiffUtil.Callback {
    private final List<LiveStationItem> oldList;
    private final List<LiveStationItem> newList;

    public LiveStationDiffCallback(List<LiveStationItem> oldList, List<LiveStationItem> newList) {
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
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
