/*
 * Shows a drawer screen that lists webcams for one province at a time. Once resources are ready,
 * it builds the UI, gets the view model, observes its two state streams and asks for the
 * provinces. A successful province load fills a name-to-value map and a sorted name list, and both
 * back the spinner. Picking a spinner entry looks the name up in the map and asks the view model
 * for that province's webcams, which reach the list through updateCamList. Both streams show a
 * wait dialog while loading and dismiss it on any other status, but only while the activity is not
 * finishing or destroyed.
 */
package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.kongzue.dialogx.DialogX;

import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivityWscamBinding;
import lanrobex.weathersicily.helper.ui.ErrorMessageResolver;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.helper.ui.SafeWaitDialog;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.model.domain.WebcamItem;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.viewmodel.WSCamViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WSCamActivity extends BaseDrawerActivity {
    /**
     * Preferred spinner position after provinces load. It is clamped to the last index when fewer
     * names exist, so three names give index 2.
     */
    private static final int DEFAULT_PROVINCE_SELECTION_INDEX = 5;

    /**
     * Maps each displayed province name to the value passed to loadWebcams. It is cleared and
     * refilled on each successful province load.
     */
    private final HashMap<String, String> provinceMap = new HashMap<>();
    /**
     * Sorted keys of provinceMap in spinner order, so a spinner position indexes straight into
     * this list.
     */
    private final ArrayList<String> provinceNames = new ArrayList<>();

    private ActivityWscamBinding binding;
    private WSCamAdapter adapter;
    private Resources res;
    /**
     * Set the first time the list entrance animation runs, so it plays at most once per activity
     * instance.
     */
    private boolean listEntranceAnimated;

    /**
     * Checked before showing or dismissing the wait dialog, so no dialog work is done for a
     * finishing or destroyed activity.
     */
    private boolean isUiAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWscamBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        DialogX.init(this);

        // The view model is created and provinces are requested only inside this callback, after
        // res is set, because the error branches read res.
        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();

            WSCamViewModel viewModel = new ViewModelProvider(this).get(WSCamViewModel.class);
            bindViewModel(viewModel);
            viewModel.loadProvinces();
        });

        binding.appBar.content.bannerYt.setOnClickListener(v -> Util.openWebsite(this, "https://www.youtube.com/channel/UCexamplechannel00000000"));
    }

    private void bindViewModel(WSCamViewModel viewModel) {
        viewModel.getProvinceState().observe(this, state -> {
            if (state == null) {
                return;
            }

            // While loading, the dialog is shown and the rest is skipped. Any later status first
            // dismisses it.
            if (state.getStatus() == UiState.Status.LOADING) {
                if (isUiAlive()) {
                    SafeWaitDialog.show(this, getString(R.string.update_data));
                }
                return;
            }

            if (isUiAlive()) {
                SafeWaitDialog.dismiss(this);
            }

            // SUCCESS with null data falls through, so only the dialog dismissal happens.
            if (state.getStatus() == UiState.Status.SUCCESS && state.getData() != null) {
                provinceMap.clear();
                provinceMap.putAll(state.getData());

                provinceNames.clear();
                provinceNames.addAll(state.getData().keySet());
                // The sort order decides which province the default index picks.
                Collections.sort(provinceNames, String.CASE_INSENSITIVE_ORDER);

                setupProvinceSpinner(viewModel);
            } else if (state.getStatus() == UiState.Status.ERROR) {
                Util.visualizza_messaggio(this, res.getString(R.string.error), ErrorMessageResolver.resolve(this, state.getError()), 1);
            }
        });

        viewModel.getWebcamState().observe(this, state -> {
            if (state == null) {
                return;
            }

            if (state.getStatus() == UiState.Status.LOADING) {
                if (isUiAlive()) {
                    SafeWaitDialog.show(this, getString(R.string.update_data));
                }
                return;
            }

            if (isUiAlive()) {
                SafeWaitDialog.dismiss(this);
            }

            if (state.getStatus() == UiState.Status.SUCCESS && state.getData() != null) {
                // The first non-null list creates the adapter, and later lists are diffed into it.
                updateCamList(state.getData());
            } else if (state.getStatus() == UiState.Status.ERROR) {
                Util.visualizza_messaggio(this, res.getString(R.string.error), ErrorMessageResolver.resolve(this, state.getError()), 0);
            }
        });
    }

    /**
     * Builds a new adapter and listener on each successful province load. The listener reads the
     * shared fields when a selection happens, so it always sees the latest map.
     */
    private void setupProvinceSpinner(WSCamViewModel viewModel) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, provinceNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.appBar.content.spinnerSelectProvince.setAdapter(spinnerAdapter);

        binding.appBar.content.spinnerSelectProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a position outside the current name list.
                if (position < 0 || position >= provinceNames.size()) {
                    return;
                }

                String provinceName = provinceNames.get(position);
                String provinceValue = provinceMap.get(provinceName);

                // A name missing from the map yields null, and then no webcam request is made.
                if (provinceValue != null) {
                    viewModel.loadWebcams(provinceValue);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no-op
            }
        });

        if (!provinceNames.isEmpty()) {
            // The spinner reports this selection through onItemSelected, which requests the
            // webcams for the chosen province.
            binding.appBar.content.spinnerSelectProvince.setSelection(Math.min(DEFAULT_PROVINCE_SELECTION_INDEX, provinceNames.size() - 1));
        }
    }

    private void setupUi() {
        setupDrawerChrome(binding.appBar.toolbar, binding.drawerLayout, binding.navView, binding.appBar.content.adView, res.getString(R.string.wscam));

        MotionHelper.animateStaggered(
            binding.appBar.content.spinnerSelectProvince,
            binding.appBar.content.bannerYt,
            binding.appBar.content.listWscam
        );

        binding.appBar.content.listWscam.setLayoutManager(new LinearLayoutManager(this));
        binding.appBar.content.listWscam.setHasFixedSize(true);
    }

    /**
     * Creates the adapter once and hands later lists to updateData, so existing rows are diffed
     * rather than replaced.
     */
    private void updateCamList(List<WebcamItem> items) {
        if (adapter == null) {
            adapter = new WSCamAdapter(items);
            binding.appBar.content.listWscam.setAdapter(adapter);
            if (!listEntranceAnimated) {
                listEntranceAnimated = true;
                MotionHelper.runRecyclerEntrance(binding.appBar.content.listWscam);
            }
            return;
        }

        adapter.updateData(items);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog shown during a load does not outlive the activity.
        SafeWaitDialog.dismiss(this);
        super.onDestroy();
    }
}
