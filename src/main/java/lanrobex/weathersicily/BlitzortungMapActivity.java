/*
 * Shows a live lightning map in a WebView inside the common drawer layout, with a disclaimer below
 * it. The WebView is configured and loaded straight away in onCreate, while the toolbar, drawer
 * and texts wait for the resources callback. Back steps through the page history before leaving
 * the screen.
 */
package lanrobex.weathersicily;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import lanrobex.weathersicily.core.util.WebViewHelper;
import lanrobex.weathersicily.databinding.ActivityRadarBinding;
import lanrobex.weathersicily.helper.ui.UiHelper;

public class BlitzortungMapActivity extends BaseDrawerActivity {
    private static final String BLITZORTUNG_URL = "https://maps.blitzortung.org/en/#5/37.627/13.888";
    private static final String TAG = "BlitzortungMapActivity";

    private ActivityRadarBinding binding;
    private WebView blitzortungWebView;
    private Resources res;
    /**
     * Fixed when the activity is created, so every load in this instance uses the same URL, while
     * a new instance gets a new value.
     */
    private final long activitySessionTimestampMs = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRadarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();
        });

        // The dispatcher gives back presses to the most recently added enabled callback. The order
        // of this one and the drawer callback from setupDrawerChrome therefore decides which runs.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (blitzortungWebView != null && blitzortungWebView.canGoBack()) {
                    blitzortungWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Does not depend on res, so the page starts loading even before the resources callback
        // runs.
        setupWebView();
    }

    private void setupUi() {
        setupDrawerChrome(binding.appBar.toolbar, binding.drawerLayout, binding.navView,
                binding.appBar.content.adView, res.getString(R.string.blitzortung_map_title));

        binding.appBar.content.textMapDisclaimer.setText(res.getString(R.string.blitzortung_map_disclaimer));
        binding.appBar.content.textMapDisclaimer.setVisibility(View.VISIBLE);
    }

    private void setupWebView() {
        blitzortungWebView = binding.appBar.content.satWebView;
        WebViewHelper.applyDefaultSettings(blitzortungWebView, true);
        blitzortungWebView.loadUrl(buildRefreshUrl());
    }

    private String buildRefreshUrl() {
        Uri baseUri = Uri.parse(BLITZORTUNG_URL);
        // The builder keeps the base URL's # fragment separate, so the query goes before it and
        // the fragment stays unchanged at the end.
        return baseUri.buildUpon()
                .appendQueryParameter("_appTs", String.valueOf(activitySessionTimestampMs))
                .build()
                .toString();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy. The field is then cleared so the back callback sees
        // null instead of a destroyed view.
        WebViewHelper.destroySafely(blitzortungWebView, TAG, TAG);
        blitzortungWebView = null;
        super.onDestroy();
    }
}
