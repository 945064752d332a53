/*
 * Binds feed items to rows with a title and a background thumbnail; tapping a row opens the item's
 * link. The adapter keeps its own copy of the items, and updateData diffs the old list against the
 * new one so only changed rows are redrawn. Stable ids come from each item's link, and a view tag
 * records which thumbnail URL a row already shows to avoid reloading it.
 */
package lanrobex.weathersicily;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import lanrobex.weathersicily.core.util.LoadImage;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.TemplateNewsBinding;
import lanrobex.weathersicily.helper.diff.NewsDiffCallback;
import lanrobex.weathersicily.model.domain.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

    private final List<FeedItem> items;

    /**
     * The diff must be computed against the old contents before they are replaced; dispatching
     * afterwards sends the computed change events to the RecyclerView. Null input empties the
     * list.
     */
    public void updateData(List<FeedItem> newData) {
        List<FeedItem> incoming = newData == null ? new ArrayList<>() : new ArrayList<>(newData);
        NewsDiffCallback diffCallback = new NewsDiffCallback(items, incoming);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        items.clear();
        items.addAll(incoming);
        diffResult.dispatchUpdatesTo(this);
    }

    public NewsAdapter(List<FeedItem> newListEvents) {
        // Copies the input so later changes to the caller's list do not alter the adapter behind
        // its back.
        items = newListEvents == null ? new ArrayList<>() : new ArrayList<>(newListEvents);
        setHasStableIds(true);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final TemplateNewsBinding binding;

        public MyViewHolder(TemplateNewsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TemplateNewsBinding binding = TemplateNewsBinding.inflate(inflater, parent, false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        FeedItem current = items.get(position);

        holder.binding.titolo.setText(current.getTitle());
        // The title and click listener are reset on every bind, before the thumbnail check can
        // return early.
        holder.itemView.setOnClickListener(view -> {
            // A non-Activity context ignores the tap, since openWebsite needs an Activity.
            if (context instanceof Activity) {
                Util.openWebsite((Activity) context, current.getLink());
            }
        });

        String thumbnailUrl = current.getThumbnail();
        // Skip reloading when the view already shows this thumbnail
        Object attachedThumbnail = holder.binding.sfondoNews.getTag();
        if (attachedThumbnail != null
                && TextUtils.equals(String.valueOf(attachedThumbnail), thumbnailUrl)) {
            return;
        }
        // The URL is tagged before loading starts, so a rebind to the same URL skips the load.
        holder.binding.sfondoNews.setTag(thumbnailUrl);
        new LoadImage(holder.binding.sfondoNews, null, -1)
                .loadFromUrl(context, thumbnailUrl);
    }

    @Override
    public long getItemId(int position) {
        String link = items.get(position).getLink();
        // Items without a link fall back to "item_" plus their position, so their id changes if
        // they move.
        return (link == null ? "item_" + position : link).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
