/*
 * Inflates the sponsor screen's drawer layout, then sets up the toolbar, drawer, navigation view
 * and ad view with the sponsor title inside the resources callback from UiHelper.setupResources,
 * and shows the sponsor image.
 */
package lanrobex.weathersicily;

import android.content.res.Resources;
import android.os.Bundle;

import lanrobex.weathersicily.databinding.ActivitySponsorBinding;
import lanrobex.weathersicily.helper.ui.UiHelper;

/**
 * Shows the sponsor image inside the drawer layout.
 */
public class SponsorActivity extends BaseDrawerActivity {

    private ActivitySponsorBinding binding;
    /**
     * Stays null until the setupResources callback assigns it.
     */
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySponsorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            // The title comes from res, so this call must stay inside the callback.
            setupDrawerChrome(
                    binding.appBar.toolbar,
                    binding.drawerLayout,
                    binding.navView,
                    binding.appBar.content.adView,
                    res.getString(R.string.sponsor)
            );
        });

        // Set outside the callback, so the image does not wait for the resources.
        binding.appBar.content.sponsor1.setImageResource(R.drawable.sponsor_sviluppo_app);
    }
}
