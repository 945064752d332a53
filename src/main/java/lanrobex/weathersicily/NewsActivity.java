/*
 * Loads the news feed through a ViewModel and shows it in a vertical list inside the drawer
 * layout. Once resources are ready, the screen is built and an observer reacts to each state:
 * loading shows a wait dialog, and any other state dismisses it before showing either the list or
 * an error message. The first successful result creates the adapter and plays the entrance
 * animation; later results go through the adapter's diffing update.
 */
package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.kongzue.dialogx.DialogX;

import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.ActivityNewsBinding;
import lanrobex.weathersicily.helper.ui.ErrorMessageResolver;
import lanrobex.weathersicily.helper.ui.MotionHelper;
import lanrobex.weathersicily.helper.ui.SafeWaitDialog;
import lanrobex.weathersicily.helper.ui.UiHelper;
import lanrobex.weathersicily.model.domain.FeedItem;
import lanrobex.weathersicily.ui.state.UiState;
import lanrobex.weathersicily.viewmodel.NewsViewModel;

import java.util.List;

public class NewsActivity extends BaseDrawerActivity {

    private ActivityNewsBinding binding;
    private NewsAdapter adapter;
    /**
     * Ensures the recycler entrance animation runs at most once per activity instance.
     */
    private boolean listEntranceAnimated;
    private Resources res;
    /**
     * Dialogs are shown or dismissed only while this holds, since a finishing or destroyed
     * activity cannot host them.
     */
    private boolean isUiAlive() {
        return !isFinishing() && !isDestroyed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNewsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Initialises the dialog library before SafeWaitDialog is used by the observer.
        DialogX.init(this);

        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();

            // Scoped to this activity, so the ViewModel and its state survive configuration
            // changes.
            NewsViewModel newsViewModel = new ViewModelProvider(this).get(NewsViewModel.class);
            newsViewModel.getUiState().observe(this, state -> {
                if (state == null) {
                    return;
                }

                // Returning here keeps the wait dialog up until a non-loading state arrives.
                if (state.getStatus() == UiState.Status.LOADING) {
                    if (isUiAlive()) {
                        SafeWaitDialog.show(this, getString(R.string.update_data));
                    }
                    return;
                }

                if (isUiAlive()) {
                    SafeWaitDialog.dismiss(this);
                }

                // A success with null data falls through without updating the list or showing an
                // error.
                if (state.getStatus() == UiState.Status.SUCCESS && state.getData() != null) {
                    updateListNews(state.getData());
                    return;
                }

                if (state.getStatus() == UiState.Status.ERROR && isUiAlive()) {
                    Util.visualizza_messaggio(
                            this,
                            res.getString(R.string.error),
                            ErrorMessageResolver.resolve(this, state.getError()),
                            1
                    );
                }
            });
            // Called after the observer is attached, so the loading state it emits is observed.
            newsViewModel.loadNews();
        });
    }

    private void setupUi() {
        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.news)
        );
        MotionHelper.animateContentEntrance(binding.appBar.content.getRoot());
        binding.appBar.content.listNews.setLayoutManager(new LinearLayoutManager(this));
        // The list's size does not depend on its item contents, letting the RecyclerView skip full
        // relayouts when items change.
        binding.appBar.content.listNews.setHasFixedSize(true);
    }

    private void updateListNews(List<FeedItem> listNews) {
        if (adapter == null) {
            adapter = new NewsAdapter(listNews);
            binding.appBar.content.listNews.setAdapter(adapter);
            if (!listEntranceAnimated) {
                listEntranceAnimated = true;
                MotionHelper.runRecyclerEntrance(binding.appBar.content.listNews);
            }
        } else {
            adapter.updateData(listNews);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog still open from a loading state is closed with the activity.
        SafeWaitDialog.dismiss(this);
        super.onDestroy();
    }
}
