/*
 * Inflates or wraps the webcam widget layout and exposes its children as typed fields, so callers
 * reach each view without looking it up again. Both inflate overloads end in bind, which resolves
 * each child by ID under the given root. bind either builds the binding or throws, naming the
 * first view it could not find. The root RelativeLayout is held privately and returned by getRoot.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lanrobex.weathersicily.R;

/**
 * Instances come only from inflate or bind, because the constructor is private, and every public
 * field is non-null once construction succeeds.
 */
public final class WidgetStationWebcamBinding implements ViewBinding {
    public final ImageView btnRefreshWebcam;
    public final LinearLayout headerRowWebcam;
    public final ImageView imgBrandWebcam;
    public final ImageView imgWebcamMain;
    private final RelativeLayout rootView;
    public final TextView txtHintWebcam;
    public final TextView txtSubWebcam;
    public final TextView txtTitleWebcam;
    /**
     * Refers to the same object as rootView, because bind passes the root, cast to RelativeLayout,
     * for both.
     */
    public final RelativeLayout widgetRootWebcam;

    private WidgetStationWebcamBinding(RelativeLayout rootView2, ImageView btnRefreshWebcam2, LinearLayout headerRowWebcam2, ImageView imgBrandWebcam2, ImageView imgWebcamMain2, TextView txtHintWebcam2, TextView txtSubWebcam2, TextView txtTitleWebcam2, RelativeLayout widgetRootWebcam2) {
        this.rootView = rootView2;
        this.btnRefreshWebcam = btnRefreshWebcam2;
        this.headerRowWebcam = headerRowWebcam2;
        this.imgBrandWebcam = imgBrandWebcam2;
        this.imgWebcamMain = imgWebcamMain2;
        this.txtHintWebcam = txtHintWebcam2;
        this.txtSubWebcam = txtSubWebcam2;
        this.txtTitleWebcam = txtTitleWebcam2;
        this.widgetRootWebcam = widgetRootWebcam2;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static WidgetStationWebcamBinding inflate(LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no LayoutParams from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    public static WidgetStationWebcamBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view by hand afterwards, so the returned
        // root is always the layout's own top view rather than the parent; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.widget_station_webcam, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WidgetStationWebcamBinding bind(View rootView2) {
        // i always holds the ID of the lookup just made, so when a check fails the exception below
        // reports that view. For example, if txtHintWebcam is absent, the checks stop there and
        // the message names its resource.
        int i = R.id.btnRefreshWebcam;
        ImageView btnRefreshWebcam2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
        if (btnRefreshWebcam2 != null) {
            i = R.id.headerRowWebcam;
            LinearLayout headerRowWebcam2 = (LinearLayout) ViewBindings.findChildViewById(rootView2, i);
            if (headerRowWebcam2 != null) {
                i = R.id.imgBrandWebcam;
                ImageView imgBrandWebcam2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                if (imgBrandWebcam2 != null) {
                    i = R.id.imgWebcamMain;
                    ImageView imgWebcamMain2 = (ImageView) ViewBindings.findChildViewById(rootView2, i);
                    if (imgWebcamMain2 != null) {
                        i = R.id.txtHintWebcam;
                        TextView txtHintWebcam2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                        if (txtHintWebcam2 != null) {
                            i = R.id.txtSubWebcam;
                            TextView txtSubWebcam2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                            if (txtSubWebcam2 != null) {
                                i = R.id.txtTitleWebcam;
                                TextView txtTitleWebcam2 = (TextView) ViewBindings.findChildViewById(rootView2, i);
                                if (txtTitleWebcam2 != null) {
                                    // Reached only when all seven children were found; the cast
                                    // throws ClassCastException if the root is not a
                                    // RelativeLayout.
                                    RelativeLayout relativeLayout = (RelativeLayout) rootView2;
                                    return new WidgetStationWebcamBinding((RelativeLayout) rootView2, btnRefreshWebcam2, headerRowWebcam2, imgBrandWebcam2, imgWebcamMain2, txtHintWebcam2, txtSubWebcam2, txtTitleWebcam2, relativeLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(i)));
    }
}
