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
import lanrobex.weathersicily.helper.diff.EarthquakeDiffCallback;
import lanrobex.weathersicily.model.domain.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter per il feed sismico.
 * Usa FeedItem come modello dati.
 */
public class EarthquakeAdapter extends RecyclerView.Adapter<EarthquakeAdapter.MyViewHolder> {

    /**
     * The holder keeps the row's binding so onBindViewHolder reaches its views without lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public final TemplateNewsBinding binding;

        public MyViewHolder(TemplateNewsBinding binding) {

            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Lista interna mutabile mantenuta dall'adapter per applicare differenze
     * incrementali tra dataset già visualizzato e nuovo snapshot proveniente dal layer dati.
     */
    private final List<FeedItem> items;

    /**
     * Applica un aggiornamento incrementale del feed utilizzando
     * {@link DiffUtil} per minimizzare notifiche UI e mantenere stabile la scroll position.
     *
     * @param newList nuovo dataset del feed.
     */
    public void updateData(List<FeedItem> newList) {

        // L'adapter resta tollerante verso uno snapshot null trattandolo come lista vuota.
        List<FeedItem> dataset =
                (newList == null)
                        ? new ArrayList<>() :
                        new ArrayList<>(newList);

       // Il callback DiffUtil determina quali voci del feed sono state inserite, rimosse o aggiornate.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new EarthquakeDiffCallback(this.items, dataset));

        // Dopo il diff l'adapter sostituisce il contenuto interno con lo snapshot atteso
        // per mantenere allineata la lista alle modifiche notificate da RecyclerView.
        this.items.clear();
        // The diff above was computed against the old contents, so clearing must come after
        // calculateDiff and before dispatchUpdatesTo.
        this.items.addAll(dataset);

        // Gli update batch vengono dispatchati verso l'adapter così da evitare
        // full rebind e preservare lo stato dei ViewHolder visibili.
        result.dispatchUpdatesTo(this);
    }

    /**
     * A null list gives an empty adapter. Any other list is copied, so the caller's list and the
     * adapter's list never share later changes.
     */
    public EarthquakeAdapter(List<FeedItem> newList) {

        // newList viene copiata in una lista mutabile di proprietà esclusiva dell'adapter
        // per permettere aggiornamenti incrementali da DiffUtil.
        this.items = (newList == null)
                ? new ArrayList<>()
                : new ArrayList<>(newList);

        // RecyclerView refuses to change the stable-ids setting once observers are registered, so
        // it is set here, before the adapter is attached. Ids come from getItemId().
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        TemplateNewsBinding binding = TemplateNewsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Context context = holder.itemView.getContext();

        // The position indexes the adapter's own copy, which updateData() keeps in step with the
        // notified changes.
        FeedItem item = items.get(position);

        holder.binding.titolo.setText(item.getTitle());

        // Apertura del link dell'articolo selezionato.
        holder.itemView.setOnClickListener(v -> {

            // Il link si apre solo se il contesto è una Activity.
            if (context instanceof Activity) {

                // The link is read from the item captured at bind time, so a rebind replaces the
                // listener with one holding the new item.
                Util.openWebsite((Activity) context, item.getLink());
            }

        });

        // 1. Prendi l'URL dall'oggetto dati corrente
        String currentUrl = item.getThumbnail();

        // 2. CONTROLLO ANTI-FLICKERING:
        // Verifica se la View ha già un'immagine impostata con lo stesso URL.
        // Se l'URL è uguale al "Tag" della vista, non ricaricare l'immagine!
        Object viewTag = holder.binding.sfondoNews.getTag();

        // The tag belongs to the recycled view. When a holder is rebound to the same URL, the
        // image is not reloaded. A null URL leaves a null tag, so that row reloads on every bind.
        if (viewTag == null || !TextUtils.equals(String.valueOf(viewTag), currentUrl)) {

            // Imposta il Tag PRIMA di caricare l'immagine per essere sicuri
            holder.binding.sfondoNews.setTag(currentUrl);

            // 3. Carica l'immagine (Solo se l'URL è nuovo o diverso)
            new LoadImage(holder.binding.sfondoNews, null, -1)
                    .loadFromUrl(context, currentUrl);

        }

    }

    @Override
    public long getItemId(int position) {

        // L'identificativo si basa sul link quando disponibile per garantire
        // continuità tra aggiornamenti successivi del feed.
        String link = items.get(position).getLink();

        // Items with a link keep the same id wherever they move. Items without one get an id tied
        // to their position; for example, position 3 uses "item_3".hashCode(), which changes if
        // the item shifts.
        return (link != null ? link : "item_" + position).hashCode();
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

}
