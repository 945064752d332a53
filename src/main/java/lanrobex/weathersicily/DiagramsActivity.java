/*
 * Shows forecast chart images for one of two models and lets the user pick the model, the chart
 * and the run. Its state is the model, the chart code, the run string and today's and yesterday's
 * UTC dates. The model spinner, the options menu and onResume each change part of that state and
 * then call reloadData, which hands the three chart values to DiagramDataLoader and keeps the
 * returned image address for sharing. Everything that needs res waits for the resources callback,
 * and onResume does nothing until res is set. The options menu is inflated per model, so chart
 * items differ between GFS and ECMWF.
 */
package lanrobex.weathersicily;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import lanrobex.weathersicily.core.util.ShareImage;
import lanrobex.weathersicily.databinding.ActivityDiagramsBinding;
import lanrobex.weathersicily.helper.datetime.DateTimeHelper;
import lanrobex.weathersicily.helper.diagram.DiagramDataLoader;
import lanrobex.weathersicily.helper.diagram.RunDateHelper;
import lanrobex.weathersicily.helper.ui.UiHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DiagramsActivity extends BaseDrawerActivity {
    private static final String MODEL_GFS = "GFS";
    private static final String MODEL_ECMWF = "ECMWF";
    private static final String DEFAULT_TIPO_CARTA = "3";

    private ActivityDiagramsBinding binding;
    private Resources res;
    /**
     * Created once per activity and passed to every loader, so all loads in this instance share
     * the same value.
     */
    private final long activitySessionTimestampMs = System.currentTimeMillis();

    // Variabili di stato per DATE e PARAMETRI selezionati dall'utente
    private String todayDate = "";
    private String yesterdayDate = "";
    /**
     * Run date followed by a two-digit run hour; updateHeaderBadges reads that hour from
     * characters 8 and 9.
     */
    private String currentDateRun = "";
    private String selectedModel = MODEL_GFS;
    /**
     * Chart code for the selected model. The same code can mean different charts for different
     * models.
     */
    private String tipoCarta = DEFAULT_TIPO_CARTA;
    /**
     * Address returned by the last load and used by the share action. It is empty until the first
     * load.
     */
    private String imageUri = "";

    private TextView modelBadge;
    private TextView runBadge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDiagramsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        UiHelper.setupResources(this, this, res -> {
            this.res = res;
            setupUi();
            View fab = binding.appBar.fabInfoDiagrams;
            if (fab != null) {
                fab.setOnClickListener(v -> showMapInfoDialog());
            }
            setupModelSpinner();
        });
    }

    private void setupModelSpinner() {

        List<String> models = new ArrayList<>();

        models.add(res.getString(R.string.gfs_europe_label));
        models.add(res.getString(R.string.ecmwf_label));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_language_style, models);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_ws);

        Spinner spinner = binding.appBar.content.spinnerSelectModel;
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the first label added above, GFS; any other position means ECMWF.
                selectedModel = (position == 0) ? MODEL_GFS : MODEL_ECMWF;
                // The other model's chart code and run give no image: start from this model's first
                // chart and latest run.
                tipoCarta = (position == 0) ? DEFAULT_TIPO_CARTA : "0";
                // A model change resets the run to that model's latest, computed from the dates
                // set in onResume.
                currentDateRun = new RunDateHelper().getLastRun(selectedModel, todayDate, yesterdayDate);
                updateHeaderBadges();
                // Makes onCreateOptionsMenu inflate the chart list for the new model.
                invalidateOptionsMenu();
                reloadData();
                if (binding.drawerLayout != null) {
                    binding.drawerLayout.closeDrawers();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupUi() {
        setupDrawerChrome(binding.appBar.toolbar, binding.drawerLayout, binding.navView,
            binding.appBar.content.adView, res.getString(R.string.spaghetti));
        modelBadge = binding.appBar.content.modelBadge;
        runBadge = binding.appBar.content.runBadge;
        updateHeaderBadges();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // A model value other than these two inflates no menu at all.
        switch (selectedModel) {
            case MODEL_GFS:
                inflater.inflate(R.menu.diagrams_menu_gfs, menu);
                break;
            case MODEL_ECMWF:
                inflater.inflate(R.menu.diagrams_menu_ecmwf, menu);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Search and share return early without changing the run or the chart.
        if (itemId == R.id.action_search_location) {
            startActivity(new Intent(this, SearchLocationDiagramsActivity.class));
            return true;
        } else if (itemId == R.id.share_image) {
            new ShareImage(this).shareFromUrl(imageUri);
            return true;
        }

        // The current UTC hour, as two digits, decides which day each run is taken from.
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        String currentUtcHour = sdf.format(Calendar.getInstance().getTime());

        // Imposta la data della corsa
        currentDateRun = calculateRunDate(itemId, currentUtcHour);

        // Imposta il parametro di visualizzazione (tipo_carta)
        updateTipoCarta(itemId);

        // Aggiorna l'immagine
        reloadData();
        // Every other item reaches this point, including ones that match neither a run nor a
        // chart, and triggers a reload with the resulting state.
        return super.onOptionsItemSelected(item);
    }

    private String calculateRunDate(int itemId, String currentUtcHour) {
        // A run is taken from today only once enough hours have passed. For 00 the cut-off is 06
        // UTC: at 05 UTC it gives yesterday's date plus 00, and at 07 UTC today's. The 06 and 12
        // runs use 12 and 18 UTC the same way, 18 always uses yesterday, and any other item keeps
        // the current run.
        if (itemId == R.id.nav_run00) {
            return (Integer.parseInt(currentUtcHour) >= 6) ? todayDate + "00" : yesterdayDate + "00";
        } else if (itemId == R.id.nav_run06) {
            return (Integer.parseInt(currentUtcHour) >= 12) ? todayDate + "06" : yesterdayDate + "06";
        } else if (itemId == R.id.nav_run12) {
            return (Integer.parseInt(currentUtcHour) >= 18) ? todayDate + "12" : yesterdayDate + "12";
        } else if (itemId == R.id.nav_run18) {
            return yesterdayDate + "18";
        }
        return currentDateRun;
    }

    private void updateTipoCarta(int itemId) {
        // Items not listed for the current model leave tipoCarta unchanged. nav_geop_500 appears
        // in both lists with different codes.
        if (MODEL_GFS.equals(selectedModel)) {
            if (itemId == R.id.nav_t850_t500_rr)
                tipoCarta = "3";
            else if (itemId == R.id.nav_press_rr)
                tipoCarta = "4";
            else if (itemId == R.id.nav_pioggia_cumulata)
                tipoCarta = "13";
            else if (itemId == R.id.nav_cape_index)
                tipoCarta = "5";
            else if (itemId == R.id.nav_t2m)
                tipoCarta = "6";
            else if (itemId == R.id.nav_geop_500)
                tipoCarta = "10";
            else if (itemId == R.id.nav_zero_termico)
                tipoCarta = "12";
            else if (itemId == R.id.nav_vento_10m)
                tipoCarta = "7";
            else if (itemId == R.id.nav_raffica_10m)
                tipoCarta = "11";
            else if (itemId == R.id.nav_vento_temp_850)
                tipoCarta = "8";
        } else if (MODEL_ECMWF.equals(selectedModel)) {
            if (itemId == R.id.nav_t850)
                tipoCarta = "0";
            else if (itemId == R.id.nav_pressione)
                tipoCarta = "1";
            else if (itemId == R.id.nav_geop_500)
                tipoCarta = "2";
            else if (itemId == R.id.nav_t850_zoom)
                tipoCarta = "10";
            else if (itemId == R.id.nav_pressione_zoom)
                tipoCarta = "11";
            else if (itemId == R.id.nav_geop_500_zoom)
                tipoCarta = "12";
        }
    }

    /**
     * Badges are refreshed first so they match the values being loaded.
     */
    public void reloadData() {
        updateHeaderBadges();
        DiagramDataLoader loader = new DiagramDataLoader(this, activitySessionTimestampMs);
        imageUri = loader.loadAndDisplay(selectedModel, tipoCarta, currentDateRun);
    }

    private void updateHeaderBadges() {
        if (modelBadge != null) {
            modelBadge.setText(MODEL_ECMWF.equals(selectedModel)
                    ? res.getString(R.string.ecmwf_label)
                    : res.getString(R.string.gfs_europe_label));
        }
        if (runBadge != null) {
            String run = "--";
            // Values shorter than ten characters, including the empty initial value, show --.
            // Otherwise, for example, a run ending in 12 shows 12Z.
            if (currentDateRun != null && currentDateRun.length() >= 10) {
                run = currentDateRun.substring(8, 10) + "Z";
            }
            runBadge.setText(res.getString(R.string.archive_run_value, run));
        }
    }

    private void showMapInfoDialog() {
        // Description and source credit, separated by a blank line.
        String message = res.getString(R.string.spaghetti_description)
                + "\n\n" + res.getString(R.string.meteociel_property);
        new MaterialAlertDialogBuilder(this)
                .setTitle(res.getString(R.string.maps_info_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run before the resources callback. Without res the labels cannot be built,
        // so this resume skips the date update and the load.
        if (res == null) {
            return; // risorse non ancora pronte
        }
        try {
            // Dates are recomputed on every resume so the run follows the clock. The run is reset
            // to the model's latest, replacing any run picked from the menu.
            todayDate = DateTimeHelper.getTodayUtcDate();
            yesterdayDate = DateTimeHelper.getYesterdayUtcDate(todayDate);
            RunDateHelper runDateHelper = new RunDateHelper();
            currentDateRun = runDateHelper.getLastRun(selectedModel, todayDate, yesterdayDate);
            reloadData();
        } catch (ParseException e) {
            // On a parse failure no reload happens and the earlier run stays.
            Log.e("DiagramsActivity", "Errore nel parsing della data", e);
        }
    }
}
