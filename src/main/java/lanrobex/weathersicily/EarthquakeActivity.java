package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.kongzue.dialogx.DialogX;

import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivityEarthquakeBinding;
import lanrobex.weathersicily.helper.notification.EarthquakeNotificationManager;
import lanrobex.weathersicily.helper.ui.ErrorMessageResolver;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.helper.ui.SafeWaitDialog;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.model.domain.FeedItem;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.viewmodel.EarthquakeViewModel;

import java.util.List;
import java.util.Objects;

/**
 * Screen dedicata ai terremoti.
 */
public class EarthquakeActivity extends BaseDrawerActivity {

    private Resources res;
    private EarthquakeAdapter adapter;
    private boolean listEntranceAnimated;
    private ActivityEarthquakeBinding binding;
    /**
     * Handle runtime del menu per riallineare subito l'icona del toggle notifiche.
     */
    private Menu menu;

    /**
     * Verifica che la finestra possa ancora ricevere callback UI senza rischiare
     * di aprire dialog o mostrare feedback su una Activity ormai chiusa.
     */
    private boolean isUiAlive() {
        // isDestroyed() becomes true once onDestroy has run, and isFinishing() becomes true as
        // soon as finish() is called. Both are checked so that dialogs are never touched in either
        // phase.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Il binding viene istanziato subito per permettere a tutte le operazioni
        // successive di lavorare su views gia risolte in modo type-safe.
        binding = ActivityEarthquakeBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        // DialogX is initialised with this Activity before the observer below can open the wait
        // dialog.
        DialogX.init(EarthquakeActivity.this);

        // Le risorse dipendenti dal tema vengono risolte dall'helper condiviso.
        UiHelper.setupResources(this, this, result -> {

            // res is only assigned here. setupUi() and the observer both read it, so they must
            // stay inside this callback and run after this assignment.
            res = result;

            // L'allestimento UI parte solo quando le risorse sono pronte.
            setupUi();

            // The ViewModel is scoped to this Activity and survives configuration changes. Because
            // the observer is owned by this Activity, it is removed when the Activity is
            // destroyed.
            EarthquakeViewModel viewModel = new ViewModelProvider(this).get(EarthquakeViewModel.class);

            // Il layer UI rappresenta tre fasi: caricamento, dati disponibili o errore.
            viewModel.getUiState().observe(this, uiState -> {

                // A null state changes nothing: the dialog stays as it is and the list is
                // untouched.
                if (uiState == null) return;

                if (uiState.getStatus() == UiState.Status.LOADING) {

                    // Durante il caricamento viene mostrato un dialog di attesa.
                    if (isUiAlive()) {

                        SafeWaitDialog.show(this, getString(R.string.update_data));
                    }

                } else {

                    // L'uscita dal loading chiude il dialog indipendentemente dall'esito.
                    if (isUiAlive()) {

                        SafeWaitDialog.dismiss(this);
                    }

                    // A SUCCESS with null data only dismisses the dialog. The list keeps its
                    // previous content.
                    if (uiState.getStatus() == UiState.Status.SUCCESS && uiState.getData() != null) {

                        // L'aggiornamento della screen usa lo stesso punto centrale
                        // sia per il first render sia per i refresh successivi.
                        updateListEarthquake(uiState.getData());

                    } else if (uiState.getStatus() == UiState.Status.ERROR) {

                        // In caso di errore viene mostrato il dettaglio senza toccare la lista.
                        if (isUiAlive()) {

                            // Any ERROR reaching this point arrives after res was assigned, so
                            // res.getString() here relies on the observer being registered inside
                            // the resources callback.
                            Util.visualizza_messaggio(EarthquakeActivity.this, res.getString(R.string.error), ErrorMessageResolver.resolve(this, uiState.getError()), 1);
                        }
                    }
                }
            });

            // A load is requested each time the resources callback runs, after the observer is
            // attached.
            viewModel.loadEarthquakes();
        });
    }

    /**
     * Configura drawer e recycler principale del feed sismico.
     */
    private void setupUi() {

        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.app_name)
        );

        binding.appBar.content.listNews.setLayoutManager(new LinearLayoutManager(this));
        // The RecyclerView's own size does not depend on how many feed items it holds.
        binding.appBar.content.listNews.setHasFixedSize(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_notify_earthquake) {

            // La sottoscrizione viene alternata dal manager, che richiama il callback
            // corrispondente al nuovo stato per aggiornare icona e feedback.
            EarthquakeNotificationManager earthquakeManager = new EarthquakeNotificationManager(this);
            // A new manager is built on every tap. Only one of the two callbacks runs, matching
            // the subscription state after the toggle.
            earthquakeManager.toggleSubscription(

                    () -> {
                        item.setIcon(ContextCompat.getDrawable(this, R.drawable.notification_enable));

                        Toast.makeText(

                                this,
                                res.getString(R.string.notification_enable),
                                Toast.LENGTH_SHORT).show();
                    },

                    () -> {

                        item.setIcon(ContextCompat.getDrawable(this, R.drawable.notification_disable));

                        Toast.makeText(

                                this,
                                res.getString(R.string.notification_disable),
                                Toast.LENGTH_SHORT).show();
                    });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is kept so updateListEarthquake() can sync the icon. It stays null until this
        // method runs, so the icon first follows the stored subscription here, with the same rule.
        this.menu = menu;

        getMenuInflater().inflate(R.menu.earthquake_menu, menu);
        menu.findItem(R.id.action_notify_earthquake).setIcon(ContextCompat.getDrawable(this, Objects.equals(new EarthquakeNotificationManager(this).isSubscribed(), "1") ? R.drawable.notification_enable : R.drawable.notification_disable));

        return true;
    }

    /**
     * Aggiorna l'adapter del feed sismico applicando diff incrementali lato UI.
     *
     * @param earthquakes dataset piu recente proveniente dal layer dati.
     */
    private void updateListEarthquake(List<FeedItem> earthquakes) {

        // Ogni aggiornamento riallinea anche l'icona notifiche perche lo stato sottoscrizione
        // puo cambiare senza ricreare l'adapter del feed.
        EarthquakeNotificationManager earthquakeManager = new EarthquakeNotificationManager(this);

        if(menu != null) {

            MenuItem item = menu.findItem(R.id.action_notify_earthquake);

            if(item != null) {

                // Only the exact string "1" counts as subscribed. Any other value, including null,
                // shows the disabled icon; Objects.equals makes the null case safe.
                item.setIcon(ContextCompat.getDrawable(this, Objects.equals(earthquakeManager.isSubscribed(), "1") ? R.drawable.notification_enable : R.drawable.notification_disable));
            }
        }

        // The adapter is created on the first successful data set. Later results only pass the new
        // list to updateData().
        if (adapter == null) {

            // La prima build crea l'adapter e lo installa una singola volta sulla RecyclerView.
            adapter = new EarthquakeAdapter(earthquakes);
            binding.appBar.content.listNews.setAdapter(adapter);

            if (!listEntranceAnimated) {

                listEntranceAnimated = true;

                // L'animazione di entrata viene eseguita solo la prima volta per evitare
                // di ripeterla ad ogni update successivo.
                MotionHelper.runRecyclerEntrance(binding.appBar.content.listNews);
            }

        } else {

            adapter.updateData(earthquakes);
        }
    }

    @Override
    protected void onDestroy() {

        // The dialog is dismissed before super.onDestroy(), with no isUiAlive() check, so it is
        // closed even while the Activity is being torn down.
        SafeWaitDialog.dismiss(this);

        super.onDestroy();
    }
}
