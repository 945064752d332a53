/*
 * Takes a place name from the search field, either from the button or the keyboard's search key,
 * and passes it to SearchLocationViewModel. The model's UiState stream then drives the screen:
 * LOADING opens the wait dialog, SUCCESS fills the list and ERROR shows a message. Tapping a row
 * writes that place's fields into the shared prefs and closes the activity. The adapter is an
 * inner class, so it reads the activity's res and calls back into onLocationPicked.
 */
package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.DialogX;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivitySearchLocationDiagramsBinding;
import lanrobex.weathersicily.databinding.TemplateLocationDiagramsBinding;
import lanrobex.weathersicily.helper.ui.ErrorMessageResolver;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.helper.ui.SafeWaitDialog;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.viewmodel.SearchLocationViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cerca una località per i diagrammi. The picked place is stored in the prefs that
 * DiagramDataLoader reads, then the screen closes so DiagramsActivity reloads in onResume.
 */
public class SearchLocationDiagramsActivity extends BaseDrawerActivity {

    /**
     * Map keys of GeoSearchRepository copied as they are into prefs; DiagramDataLoader reads the
     * same names.
     */
    private static final String[] SAVED_KEYS = {"latitude", "longitude", "name", "regionName", "stateName"};

    private ActivitySearchLocationDiagramsBinding binding;
    private Resources res;
    private SearchLocationViewModel viewModel;
    /**
     * Created with the activity, so setupUi can attach this same instance and every later result
     * list goes into it.
     */
    private final LocationAdapter adapter = new LocationAdapter();

    /**
     * Guards the dialog and message calls, which need a live window; it turns false as soon as
     * finish() runs in onLocationPicked.
     */
    private boolean isUiAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchLocationDiagramsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        DialogX.init(this);

        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();

            // Fetched after setupUi, so the list and adapter are in place before bindViewModel's
            // observer receives any state; the provider hands back the same model after a
            // recreation.
            viewModel = new ViewModelProvider(this).get(SearchLocationViewModel.class);
            bindViewModel();
        });
    }

    private void setupUi() {
        setupDrawerChrome(binding.appBar.toolbar, binding.drawerLayout, binding.navView,
                binding.appBar.content.adView, res.getString(R.string.search_locality));
        MotionHelper.animateStaggered(binding.appBar.content.searchLayout, binding.appBar.content.listLocalita);

        binding.appBar.content.listLocalita.setLayoutManager(new LinearLayoutManager(this));
        binding.appBar.content.listLocalita.setAdapter(adapter);

        binding.appBar.content.searchButton.setOnClickListener(v -> search());
        // Il tasto "cerca" della tastiera avvia la stessa ricerca del pulsante
        binding.appBar.content.searchLocation.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the search action; any other editor action returns false and
            // keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    private void search() {
        CharSequence text = binding.appBar.content.searchLocation.getText();
        // A null text is sent as an empty query rather than skipped.
        viewModel.search(text == null ? "" : text.toString());
    }

    private void bindViewModel() {
        // IDLE and null states are ignored. LOADING shows the wait dialog, any other status
        // dismisses it first.
        viewModel.getUiState().observe(this, state -> {
            if (state == null || state.getStatus() == UiState.Status.IDLE) {
                return;
            }

            if (state.getStatus() == UiState.Status.LOADING) {
                if (isUiAlive()) {
                    SafeWaitDialog.show(this, getString(R.string.update_data));
                }
                return;
            }

            // Every non-LOADING state reaches this point, so the wait dialog always closes before
            // the result is handled.
            if (isUiAlive()) {
                SafeWaitDialog.dismiss(this);
            }

            // A SUCCESS state with null data leaves the previous list unchanged, and an ERROR
            // state arriving after finishing shows nothing.
            if (state.getStatus() == UiState.Status.SUCCESS && state.getData() != null) {
                adapter.setItems(state.getData());
            } else if (state.getStatus() == UiState.Status.ERROR && isUiAlive()) {
                Util.visualizza_messaggio(this, res.getString(R.string.error),
                        ErrorMessageResolver.resolve(this, state.getError()), 0);
            }
        });
    }

    /**
     * Each key is written as the map holds it: a key missing from the map yields null from get,
     * and that null is passed to setValue.
     */
    private void onLocationPicked(HashMap<String, String> location) {
        SharedPrefsManager prefsManager = new SharedPrefsManager(this);
        for (String key : SAVED_KEYS) {
            prefsManager.setValue(key, location.get(key));
        }
        // Closing here depends on the prefs having been written above, since the previous screen
        // reads them when it resumes.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes a wait dialog that may still be open for this window before the activity is torn
        // down.
        SafeWaitDialog.dismiss(this);
        super.onDestroy();
    }

    /**
     * One card per place: "name (regionName, stateName)" and its altitude.
     */
    private class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {
        private final List<HashMap<String, String>> items = new ArrayList<>();

        class ViewHolder extends RecyclerView.ViewHolder {
            final TemplateLocationDiagramsBinding binding;

            ViewHolder(TemplateLocationDiagramsBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        /**
         * The list is cleared and refilled, so the adapter never holds on to the caller's list
         * object, only to its maps, and notifyDataSetChanged redraws every row.
         */
        void setItems(List<HashMap<String, String>> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(TemplateLocationDiagramsBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            HashMap<String, String> location = items.get(position);
            holder.binding.localita.setText(res.getString(R.string.location_value,
                    location.get("name"), location.get("regionName"), location.get("stateName")));
            // altitude is displayed but is not one of SAVED_KEYS, so it is not stored when the row
            // is picked.
            holder.binding.altitudine.setText(res.getString(R.string.height_value, location.get("altitude")));
            // Set again on every bind because holders are recycled; each listener captures the map
            // of the row it is bound to.
            holder.itemView.setOnClickListener(v -> onLocationPicked(location));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
