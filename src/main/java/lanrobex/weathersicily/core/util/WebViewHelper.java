package lanrobex.weathersicily.core.util;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Impostazioni comuni per le WebView delle mappe (radar, fulminazioni, stazioni).
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * Enables JavaScript and DOM storage, which the map pages need, and installs a plain
     * WebViewClient so links open inside the WebView and back can walk its history. Callers that
     * need their own client set it afterwards. enableZoom turns on pinch zoom, without the
     * on-screen buttons.
     */
    public static void applyDefaultSettings(WebView webView, boolean enableZoom) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(enableZoom);
        settings.setBuiltInZoomControls(enableZoom);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * Stops loading, detaches the WebView from its parent and destroys it. A null WebView is
     * ignored, and any failure is only logged under logTag, with where naming the caller.
     */
    public static void destroySafely(WebView webView, String logTag, String where) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        } catch (RuntimeException e) {
            Log.w(logTag, "WebView destroy failed in " + where, e);
        }
    }
}
