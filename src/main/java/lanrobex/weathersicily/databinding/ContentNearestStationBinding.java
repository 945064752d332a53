/*
 * Turns the view tree of layout content_nearest_station into one object whose public final fields
 * point at its ad banner, three buttons, data card, progress bar and twelve text views. Both
 * inflate overloads inflate that layout and hand the root to bind. bind finds each required view
 * by id in a fixed order, and only then calls the private constructor. A binding therefore exists
 * only when every field is non-null, and the first absent id stops the search and is reported in a
 * NullPointerException. The root must be a LinearLayout, and it fills both rootView and
 * contentMain.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.R;

/**
 * Every field is final and set once by the private constructor, so a binding never changes which
 * views it points at.
 */
public final class ContentNearestStationBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot. It is the same object as contentMain.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final MaterialButton btnNearestOpenDetails;

    @NonNull
    public final MaterialButton btnNearestOpenDisplay;

    @NonNull
    public final MaterialButton btnNearestRefresh;

    @NonNull
    public final MaterialCardView cardNearestData;

    /**
     * Not looked up by id. bind casts the root itself into this field, so contentMain and
     * getRoot() return one object.
     */
    @NonNull
    public final LinearLayout contentMain;

    @NonNull
    public final LinearProgressIndicator progressNearest;

    @NonNull
    public final TextView txtNearestDistance;

    @NonNull
    public final TextView txtNearestError;

    @NonNull
    public final TextView txtNearestGust;

    @NonNull
    public final TextView txtNearestHumidity;

    @NonNull
    public final TextView txtNearestMeta;

    @NonNull
    public final TextView txtNearestPressure;

    @NonNull
    public final TextView txtNearestRain;

    @NonNull
    public final TextView txtNearestStation;

    @NonNull
    public final TextView txtNearestTemp;

    @NonNull
    public final TextView txtNearestTitle;

    @NonNull
    public final TextView txtNearestUpdated;

    @NonNull
    public final TextView txtNearestWind;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null. Twelve parameters share the TextView type, so a swapped argument in the call from bind
     * would still compile and wire text to the wrong view.
     */
    private ContentNearestStationBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
            @NonNull MaterialButton btnNearestOpenDetails, @NonNull MaterialButton btnNearestOpenDisplay,
            @NonNull MaterialButton btnNearestRefresh, @NonNull MaterialCardView cardNearestData,
            @NonNull LinearLayout contentMain, @NonNull LinearProgressIndicator progressNearest,
            @NonNull TextView txtNearestDistance, @NonNull TextView txtNearestError,
            @NonNull TextView txtNearestGust, @NonNull TextView txtNearestHumidity,
            @NonNull TextView txtNearestMeta, @NonNull TextView txtNearestPressure,
            @NonNull TextView txtNearestRain, @NonNull TextView txtNearestStation,
            @NonNull TextView txtNearestTemp, @NonNull TextView txtNearestTitle,
            @NonNull TextView txtNearestUpdated, @NonNull TextView txtNearestWind) {
        this.rootView = rootView;
        this.adView = adView;
        this.btnNearestOpenDetails = btnNearestOpenDetails;
        this.btnNearestOpenDisplay = btnNearestOpenDisplay;
        this.btnNearestRefresh = btnNearestRefresh;
        this.cardNearestData = cardNearestData;
        this.contentMain = contentMain;
        this.progressNearest = progressNearest;
        this.txtNearestDistance = txtNearestDistance;
        this.txtNearestError = txtNearestError;
        this.txtNearestGust = txtNearestGust;
        this.txtNearestHumidity = txtNearestHumidity;
        this.txtNearestMeta = txtNearestMeta;
        this.txtNearestPressure = txtNearestPressure;
        this.txtNearestRain = txtNearestRain;
        this.txtNearestStation = txtNearestStation;
        this.txtNearestTemp = txtNearestTemp;
        this.txtNearestTitle = txtNearestTitle;
        this.txtNearestUpdated = txtNearestUpdated;
        this.txtNearestWind = txtNearestWind;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout's own root layout_ attributes get no container to
     * build layout params from.
     */
    @NonNull
    public static ContentNearestStationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true and a lookup then fails, the root has already been added to parent
     * before bind throws.
     */
    @NonNull
    public static ContentNearestStationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params of the
        // parent's type for the root without adding it, so attaching is done by hand below.
        View root = inflater.inflate(R.layout.content_nearest_station, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree, including one inflated elsewhere. Each required id is searched for
     * under rootView, and the first one not found decides the error.
     */
    @NonNull
    public static ContentNearestStationBinding bind(@NonNull View rootView) {
        // Any lookup that fails leaves the block with id set to the missing view.
        int id;
        missingId: {
            // The lookup order follows the field order. If both adView and txtNearestWind were
            // absent, the error would name adView, because it is checked first.
            id = R.id.adView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.btnNearestOpenDetails;
            MaterialButton btnNearestOpenDetails = ViewBindings.findChildViewById(rootView, id);
            if (btnNearestOpenDetails == null) {
                break missingId;
            }

            id = R.id.btnNearestOpenDisplay;
            MaterialButton btnNearestOpenDisplay = ViewBindings.findChildViewById(rootView, id);
            if (btnNearestOpenDisplay == null) {
                break missingId;
            }

            id = R.id.btnNearestRefresh;
            MaterialButton btnNearestRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnNearestRefresh == null) {
                break missingId;
            }

            id = R.id.cardNearestData;
            MaterialCardView cardNearestData = ViewBindings.findChildViewById(rootView, id);
            if (cardNearestData == null) {
                break missingId;
            }

            // This cast throws ClassCastException, not the missing-view error, when the root is
            // not a LinearLayout. It runs only after the five lookups above have succeeded.
            LinearLayout contentMain = (LinearLayout) rootView;

            id = R.id.progressNearest;
            LinearProgressIndicator progressNearest = ViewBindings.findChildViewById(rootView, id);
            if (progressNearest == null) {
                break missingId;
            }

            id = R.id.txtNearestDistance;
            TextView txtNearestDistance = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestDistance == null) {
                break missingId;
            }

            id = R.id.txtNearestError;
            TextView txtNearestError = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestError == null) {
                break missingId;
            }

            id = R.id.txtNearestGust;
            TextView txtNearestGust = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestGust == null) {
                break missingId;
            }

            id = R.id.txtNearestHumidity;
            TextView txtNearestHumidity = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestHumidity == null) {
                break missingId;
            }

            id = R.id.txtNearestMeta;
            TextView txtNearestMeta = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestMeta == null) {
                break missingId;
            }

            id = R.id.txtNearestPressure;
            TextView txtNearestPressure = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestPressure == null) {
                break missingId;
            }

            id = R.id.txtNearestRain;
            TextView txtNearestRain = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestRain == null) {
                break missingId;
            }

            id = R.id.txtNearestStation;
            TextView txtNearestStation = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestStation == null) {
                break missingId;
            }

            id = R.id.txtNearestTemp;
            TextView txtNearestTemp = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestTemp == null) {
                break missingId;
            }

            id = R.id.txtNearestTitle;
            TextView txtNearestTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestTitle == null) {
                break missingId;
            }

            id = R.id.txtNearestUpdated;
            TextView txtNearestUpdated = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestUpdated == null) {
                break missingId;
            }

            id = R.id.txtNearestWind;
            TextView txtNearestWind = ViewBindings.findChildViewById(rootView, id);
            if (txtNearestWind == null) {
                break missingId;
            }

            // Reached only when every lookup found its view, so all arguments are non-null. The
            // root is cast again here for the rootView field.
            return new ContentNearestStationBinding((LinearLayout) rootView, adView,
                    btnNearestOpenDetails, btnNearestOpenDisplay, btnNearestRefresh,
                    cardNearestData, contentMain, progressNearest, txtNearestDistance,
                    txtNearestError, txtNearestGust, txtNearestHumidity, txtNearestMeta,
                    txtNearestPressure, txtNearestRain, txtNearestStation, txtNearestTemp,
                    txtNearestTitle, txtNearestUpdated, txtNearestWind);
        }
        // getResourceName returns the full resource name. A missing txtNearestGust yields a
        // message ending in a name of the form package:id/txtNearestGust.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws instead of returning null, so callers never receive a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
