/*
 * Shows the regional station map web page in a WebView inside the drawer layout. Setup waits for
 * the resources callback from UiHelper, then wires the UI, the Back handling and the WebView, and
 * loads the map. The WebView client keeps links to the portal host and its subdomains inside the
 * WebView and hands other URLs to external apps. The client callbacks and the progress callback
 * drive the progress bar and the error layout through the shared hasMainFrameError flag. A crashed
 * renderer is replaced in place by a fresh WebView.
 */
package lanrobex.weathersicily;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.core.util.WebViewHelper;
import lanrobex.weathersicily.databinding.ActivityStationMapBinding;
import lanrobex.weathersicily.helper.ui.UiHelper;

import java.util.Locale;

public class StationMapActivity extends BaseDrawerActivity {

    private static final String TAG = "StationMapActivity";
    private static final String STATION_MAP_URL = "https://meteo-portal.example/Services/Stazioni/Mappa/?noclick=1";

    private ActivityStationMapBinding binding;
    private WebView stationMapWebView;
    private View errorLayout;
    private LinearProgressIndicator progressIndicator;
    private Resources res;
    /**
     * Fixed for each activity instance, so every load and reload here sends the same "_" value,
     * while a new activity instance sends a new one.
     */
    private final long activitySessionTimestampMs = System.currentTimeMillis();

    /**
     * Set on any main-frame failure and cleared at each load and page start; it stops
     * onPageFinished and onProgressChanged from hiding the error state.
     */
    private boolean hasMainFrameError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityStationMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Everything runs inside this callback, so views and fields stay null until it fires,
        // which is why showProgress and showError check for null.
        UiHelper.setupResources(this, this, resources -> {
            res = resources;
            setupUi();
            setupBackPressBehavior();
            setupWebView();
            loadStationMap(false);
        });
    }

    private void setupUi() {
        setupDrawerChrome(
                binding.appBar.toolbar,
                binding.drawerLayout,
                binding.navView,
                binding.appBar.content.adView,
                res.getString(R.string.station_map_title));

        progressIndicator = binding.appBar.content.progressStationMap;
        errorLayout = binding.appBar.content.layoutStationMapError;

        MaterialButton reloadButton = binding.appBar.content.buttonStationMapReload;
        MaterialButton retryButton = binding.appBar.content.buttonStationMapRetry;

        reloadButton.setOnClickListener(v -> loadStationMap(true));
        retryButton.setOnClickListener(v -> loadStationMap(true));
    }

    private void setupBackPressBehavior() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first walks the WebView's own history and closes the activity only when
                // there is none.
                if (stationMapWebView != null && stationMapWebView.canGoBack()) {
                    stationMapWebView.goBack();
                    return;
                }
                finish();
            }
        });
    }

    private void setupWebView() {
        stationMapWebView = binding.appBar.content.webViewStationMap;
        configureWebView();
    }

    private void configureWebView() {
        WebViewHelper.applyDefaultSettings(stationMapWebView, true);
        stationMapWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        stationMapWebView.setWebChromeClient(new StationMapChromeClient());
        stationMapWebView.setWebViewClient(new StationMapWebViewClient());
    }

    private void loadStationMap(boolean forceReload) {
        hasMainFrameError = false;
        showError(false);
        // Starting at 5% makes the bar visible before the first progress callback arrives.
        showProgress(true, 5);
        String url = buildRefreshUrl();
        stationMapWebView.loadUrl(url);
    }

    private void replaceDeadWebView(WebView dead) {
        // Only the current, attached WebView is replaced, so a stale view from an earlier
        // replacement is ignored.
        if (dead != stationMapWebView || !(dead.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) dead.getParent();
        // The same child index and layout params keep the new WebView in the old one's place, and
        // its id is copied too.
        int index = parent.indexOfChild(dead);
        ViewGroup.LayoutParams params = dead.getLayoutParams();
        parent.removeView(dead);
        WebViewHelper.destroySafely(dead, TAG, "StationMapActivity.onRenderProcessGone");
        stationMapWebView = new WebView(this);
        stationMapWebView.setId(dead.getId());
        parent.addView(stationMapWebView, index, params);
        // The fresh WebView needs the same settings and clients again; nothing is loaded until the
        // user taps retry on the error layout shown by the caller.
        configureWebView();
    }

    private String buildRefreshUrl() {
        Uri uri = Uri.parse(STATION_MAP_URL)
                .buildUpon()
                .appendQueryParameter("app", "android")
                .appendQueryParameter("_", String.valueOf(activitySessionTimestampMs))
                .build();
        return uri.toString();
    }

    private void showProgress(boolean visible, int value) {
        if (progressIndicator == null) {
            return;
        }
        if (visible) {
            progressIndicator.setVisibility(View.VISIBLE);
            // Clamps the value to 0..100, so 130 becomes 100 and -5 becomes 0.
            progressIndicator.setProgressCompat(Math.max(0, Math.min(value, 100)), true);
        } else {
            progressIndicator.setVisibility(View.GONE);
            progressIndicator.setProgressCompat(0, false);
        }
    }

    private void showError(boolean visible) {
        if (errorLayout == null || stationMapWebView == null) {
            return;
        }
        errorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the WebView's size while the error layout covers the screen.
        stationMapWebView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    private boolean isInternalHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Accepts the exact host or any subdomain, ignoring case; a host that merely ends with the
        // name without a preceding dot is not accepted.
        return "meteo-portal.example".equalsIgnoreCase(host)
                || host.toLowerCase(Locale.ROOT).endsWith(".meteo-portal.example");
    }

    private void openExternal(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "No external handler for map url: " + uri, e);
        }
    }

    @Override
    protected void onDestroy() {
        WebViewHelper.destroySafely(stationMapWebView, TAG, "StationMapActivity.onDestroy");
        // Nulling the field makes later callbacks fall through the null checks in showError and
        // the Back handler.
        stationMapWebView = null;
        super.onDestroy();
    }

    private final class StationMapWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request != null ? request.getUrl() : null;
            // Returning false lets the WebView load the URL itself; returning true cancels that
            // load after sending the URL elsewhere. A missing URL stays in the WebView.
            if (uri == null || isInternalHost(uri)) {
                return false;
            }
            openExternal(uri);
            return true;
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Callback for older API levels that applies the same host rule to a URL string.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            if (isInternalHost(uri)) {
                return false;
            }
            openExternal(uri);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start clears an earlier error, so a successful navigation hides the error
            // layout.
            hasMainFrameError = false;
            showError(false);
            showProgress(true, 10);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // If an error was recorded during this load, the error layout stays visible and the
            // bar stays hidden.
            if (!hasMainFrameError) {
                showError(false);
                showProgress(false, 100);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of images, scripts and other subresources are ignored; only the page itself
            // switches to the error layout.
            if (request != null && request.isForMainFrame()) {
                hasMainFrameError = true;
                showProgress(false, 0);
                showError(true);
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The legacy callback carries no request, so every error it reports is treated as a
            // page failure.
            hasMainFrameError = true;
            showProgress(false, 0);
            showError(true);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            hasMainFrameError = true;
            // The load is cancelled instead of proceeding, and the error layout with retry is
            // shown.
            handler.cancel();
            showProgress(false, 0);
            showError(true);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the system the app handled the crash, so the process keeps
            // running with the replaced WebView.
            hasMainFrameError = true;
            showProgress(false, 0);
            replaceDeadWebView(view);
            showError(true);
            return true;
        }
    }

    private final class StationMapChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // After an error, later progress ticks keep the bar hidden instead of bringing it
            // back.
            if (hasMainFrameError) {
                showProgress(false, 0);
                return;
            }
            if (newProgress >= 100) {
                showProgress(false, 100);
            } else {
                // Progress is floored at 10 so the bar never drops below the value set at page
                // start.
                showProgress(true, Math.max(newProgress, 10));
            }
        }
    }
}
