/*
 * Binds webcam items into rows that show city, description and a thumbnail, and opens the item's
 * URL when a row is tapped. It keeps a private copy of the list. updateData diffs the old and new
 * items with WebcamDiffCallback, swaps the contents, then dispatches the changes so the notified
 * positions match the list. Stable IDs come from each item's URL.
 */
package lanrobex.weathersicily;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import lanrobex.weathersicily.core.util.LoadImage;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.core.util.YoutubeUrlUtils;
import lanrobex.weathersicily.databinding.TemplateWscamBinding;
import lanrobex.weathersicily.helper.diff.WebcamDiffCallback;
import lanrobex.weathersicily.model.domain.WebcamItem;

import java.util.ArrayList;
import java.util.List;

public class WSCamAdapter extends RecyclerView.Adapter<WSCamAdapter.MyViewHolder> {

    /**
     * A private copy is taken in the constructor and in updateData, so changes to the caller's
     * list do not affect it.
     */
    private final List<WebcamItem> wsCamList;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final TemplateWscamBinding binding;

        public MyViewHolder(TemplateWscamBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public WSCamAdapter(List<WebcamItem> camList) {
        wsCamList = camList == null ? new ArrayList<>() : new ArrayList<>(camList);
        // Stable IDs make RecyclerView rely on getItemId staying the same for an item across
        // updates.
        setHasStableIds(true);
    }

    public void updateData(List<WebcamItem> newItems) {
        List<WebcamItem> safeNewItems = newItems == null ? new ArrayList<>() : new ArrayList<>(newItems);
        // The diff is computed before wsCamList is cleared, because the callback is given that
        // same list as the old side.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new WebcamDiffCallback(wsCamList, safeNewItems));
        wsCamList.clear();
        wsCamList.addAll(safeNewItems);
        // Dispatched only after the list holds the new items, so any bind calls it triggers read
        // the new data.
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TemplateWscamBinding binding = TemplateWscamBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        WebcamItem webcam = wsCamList.get(position);
        Context context = holder.itemView.getContext();

        holder.binding.cityCam.setText(webcam.getCity());
        holder.binding.descriptionCam.setText(webcam.getDescription());

        holder.itemView.setOnClickListener(v -> {
            // Util.openWebsite needs an Activity, so a tap in any other context does nothing.
            if (context instanceof Activity) {
                String normalizedUrl = YoutubeUrlUtils.normalizeYoutubeUrl(webcam.getUrl());
                // Falls back to the raw URL when normalization returns null or empty. If both are
                // empty, nothing is opened.
                String urlToOpen = TextUtils.isEmpty(normalizedUrl) ? webcam.getUrl() : normalizedUrl;
                if (!TextUtils.isEmpty(urlToOpen)) {
                    Util.openWebsite((Activity) context, urlToOpen);
                }
            }
        });

        String thumbnailUrl = webcam.getThumbnail();
        // The tag holds the thumbnail URL last loaded into this view, so rebinding with the same
        // URL skips a reload. A null thumbnail leaves the tag null, so it is requested again on
        // every bind.
        Object tag = holder.binding.bgStreaming.getTag();
        if (tag != null && TextUtils.equals(String.valueOf(tag), thumbnailUrl)) {
            return;
        }

        holder.binding.bgStreaming.setTag(thumbnailUrl);
        new LoadImage(holder.binding.bgStreaming, null, -1).loadFromUrl(context, thumbnailUrl);
    }

    @Override
    public long getItemId(int position) {
        String url = wsCamList.get(position).getUrl();
        // A null URL falls back to a position-based string, so that item's ID follows its
        // position.
        return (url == null ? "item_" + position : url).hashCode();
    }

    @Override
    public int getItemCount() {
        return wsCamList.size();
    }
}
