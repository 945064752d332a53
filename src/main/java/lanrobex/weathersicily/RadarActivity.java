/*
 * Shows a radar web page in a WebView inside the app's drawer layout. onCreate inflates the
 * binding, asks UiHelper for localized Resources and builds the drawer chrome when they arrive,
 * installs back handling that walks the WebView history before finishing, then loads the page with
 * a timestamp query parameter. onDestroy releases the WebView through the helper and drops the
 * reference.
 */
package lanrobex.weathersicily;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import lanrobex.weathersicily.core.util.WebViewHelper;
import lanrobex.weathersicily.databinding.ActivityRadarBinding;
import lanrobex.weathersicily.helper.ui.UiHelper;

public class RadarActivity extends BaseDrawerActivity {

    private static final String RADAR_URL = "https://radar.protezionecivile.it/#/pages/dashboard";
    private static final String TAG = "RadarActivity";
    /**
     * Taken once when the activity object is created, so each new instance asks for a different
     * URL, while a reload within the same instance repeats the same one.
     */
    private final long activitySessionTimestampMs = System.currentTimeMillis();
    private ActivityRadarBinding binding;
    private WebView radarWebView;
    /**
     * Assigned only inside the setupResources callback; setupUi reads it there, so it is not null
     * at that point.
     */
    Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityRadarBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        UiHelper.setupResources(this, this, localizedRes -> {
            res = localizedRes;
            setupUi();
        });
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Goes back through the pages visited inside the WebView first, and closes the
                // activity only when there is no history left or the view is gone.
                if (radarWebView != null && radarWebView.canGoBack()) {
                    radarWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        setupWebView();
    }

    private void setupUi() {
        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.app_name)
        );
    }

    private void setupWebView() {
        radarWebView = binding.appBar.content.satWebView;
        WebViewHelper.applyDefaultSettings(radarWebView, false);
        radarWebView.loadUrl(buildRefreshUrl());
    }

    /**
     * Adds "_appTs=<ms>" as a query parameter. Uri keeps the query before the '#' fragment, so the
     * page's fragment route stays intact.
     */
    private String buildRefreshUrl() {
        return Uri.parse(RADAR_URL).buildUpon()
                .appendQueryParameter("_appTs", String.valueOf(activitySessionTimestampMs))
                .build()
                .toString();
    }

    @Override
    protected void onDestroy() {
        WebViewHelper.destroySafely(radarWebView, "RadarActivity", TAG);
        // Cleared after release so the back callback falls through to finish instead of touching a
        // destroyed view.
        radarWebView = null;
        super.onDestroy();
    }
}
