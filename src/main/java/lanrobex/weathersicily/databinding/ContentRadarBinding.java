/*
 * Binds layout content_radar to an ad banner, a WebView and a disclaimer TextView, with the
 * LinearLayout root also serving as contentMain. The inflate overloads inflate the layout and pass
 * the root to bind. bind checks the three ids in order before building the object, and throws a
 * NullPointerException naming the first one missing.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

public final class ContentRadarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final LinearLayout contentMain;

    @NonNull
    public final WebView satWebView;

    @NonNull
    public final TextView textMapDisclaimer;

    private ContentRadarBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
            @NonNull LinearLayout contentMain, @NonNull WebView satWebView,
            @NonNull TextView textMapDisclaimer) {
        this.rootView = rootView;
        this.adView = adView;
        this.contentMain = contentMain;
        this.satWebView = satWebView;
        this.textMapDisclaimer = textMapDisclaimer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentRadarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout's root layout_ attributes do not yield layout
        // params at this point.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentRadarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_radar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentRadarBinding bind(@NonNull View rootView) {
        // Any lookup that fails leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.adView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            // The root is reused as contentMain. A non-LinearLayout root throws ClassCastException
            // here, after adView has been found.
            LinearLayout contentMain = (LinearLayout) rootView;

            // The WebView is only located here, and nothing in this class configures it.
            id = R.id.satWebView;
            WebView satWebView = ViewBindings.findChildViewById(rootView, id);
            if (satWebView == null) {
                break missingId;
            }

            id = R.id.textMapDisclaimer;
            TextView textMapDisclaimer = ViewBindings.findChildViewById(rootView, id);
            if (textMapDisclaimer == null) {
                break missingId;
            }

            // Reached only when adView, satWebView and textMapDisclaimer were all found.
            return new ContentRadarBinding((LinearLayout) rootView, adView, contentMain, satWebView,
                    textMapDisclaimer);
        }
        // The name comes from the id left by the last failed check. If satWebView is absent, the
        // message names satWebView, not textMapDisclaimer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
