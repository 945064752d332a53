package lanrobex.weathersicily.helper.diff;

import androidx.recyclerview.widget.DiffUtil;

import lanrobex.weathersicily.model.domain.WebcamItem;

import java.util.List;
import java.util.Objects;

/**
 * Confronta due elenchi di webcam: stessa voce = stesso url, come gli id stabili di WSCamAdapter.
 * The lists are read as given, so the caller must compute the diff before changing oldList.
 */
public class WebcamDiffCallback extends DiffUtil.Callback {
    private final List<WebcamItem> oldList;
    private final List<WebcamItem> newList;

    public WebcamDiffCallback(List<WebcamItem> oldList, List<WebcamItem> newList) {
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
        return Objects.equals(oldList.get(oldItemPosition).getUrl(), newList.get(newItemPosition).getUrl());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
