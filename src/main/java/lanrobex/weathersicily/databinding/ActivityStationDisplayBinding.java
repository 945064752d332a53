/*
 * Binds the activity_station_display layout, a LinearLayout root with 29 required child views, to
 * typed public fields. inflate creates the tree and hands it to bind, which looks each view up by
 * id in alphabetical order of field name, throws a NullPointerException naming the first one it
 * cannot find, and then passes all of them plus the root to the private constructor. Callers read
 * and update the views through the fields; the class itself sets no text or state on them.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.R;

/**
 * Unlike the drawer-based activity bindings, this one has no nested app bar binding and its root
 * is a LinearLayout.
 */
public final class ActivityStationDisplayBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the inflated root cast in bind, not a view found by id.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The two buttons are held with their MaterialButton type, so callers get Material-specific
     * methods without casting.
     */
    @NonNull
    public final MaterialButton btnDisplayClose;

    @NonNull
    public final MaterialButton btnDisplayRefresh;

    /**
     * Held as MaterialCardView, so the layout view with this id must be that type or a subclass.
     */
    @NonNull
    public final MaterialCardView cardDisplayWebcam;

    @NonNull
    public final ImageView imgDisplayLogo;

    @NonNull
    public final ImageView imgDisplayWebcamThumb;

    @NonNull
    public final ImageView imgDisplayWindDirection;

    /**
     * Typed as LinearProgressIndicator rather than a plain View, so progress methods are available
     * directly.
     */
    @NonNull
    public final LinearProgressIndicator progressDisplayStation;

    @NonNull
    public final TextView txtDisplayDewPoint;

    @NonNull
    public final TextView txtDisplayError;

    @NonNull
    public final TextView txtDisplayGust;

    @NonNull
    public final TextView txtDisplayGustTime;

    @NonNull
    public final TextView txtDisplayHumidity;

    @NonNull
    public final TextView txtDisplayLive;

    @NonNull
    public final TextView txtDisplayMax;

    @NonNull
    public final TextView txtDisplayMin;

    @NonNull
    public final TextView txtDisplayPressure;

    @NonNull
    public final TextView txtDisplayRainDay;

    @NonNull
    public final TextView txtDisplayRainHour;

    @NonNull
    public final TextView txtDisplayRainMonth;

    @NonNull
    public final TextView txtDisplayRainYear;

    @NonNull
    public final TextView txtDisplayStationMeta;

    @NonNull
    public final TextView txtDisplayStationName;

    @NonNull
    public final TextView txtDisplayTemperature;

    @NonNull
    public final TextView txtDisplayUpdated;

    @NonNull
    public final TextView txtDisplayWetBulb;

    @NonNull
    public final TextView txtDisplayWind;

    @NonNull
    public final TextView txtDisplayWindChill;

    @NonNull
    public final TextView txtDisplayWindDirection;

    /**
     * Declared as a plain View, so only base View methods are available without a cast.
     */
    @NonNull
    public final View viewDisplayLiveDot;

    /**
     * Takes 30 arguments by position, 21 of them TextView. Swapping two TextView arguments still
     * compiles but silently binds each field to the other view, so any reorder must keep bind's
     * call in step.
     */
    private ActivityStationDisplayBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton btnDisplayClose,
            @NonNull MaterialButton btnDisplayRefresh,
            @NonNull MaterialCardView cardDisplayWebcam,
            @NonNull ImageView imgDisplayLogo,
            @NonNull ImageView imgDisplayWebcamThumb,
            @NonNull ImageView imgDisplayWindDirection,
            @NonNull LinearProgressIndicator progressDisplayStation,
            @NonNull TextView txtDisplayDewPoint,
            @NonNull TextView txtDisplayError,
            @NonNull TextView txtDisplayGust,
            @NonNull TextView txtDisplayGustTime,
            @NonNull TextView txtDisplayHumidity,
            @NonNull TextView txtDisplayLive,
            @NonNull TextView txtDisplayMax,
            @NonNull TextView txtDisplayMin,
            @NonNull TextView txtDisplayPressure,
            @NonNull TextView txtDisplayRainDay,
            @NonNull TextView txtDisplayRainHour,
            @NonNull TextView txtDisplayRainMonth,
            @NonNull TextView txtDisplayRainYear,
            @NonNull TextView txtDisplayStationMeta,
            @NonNull TextView txtDisplayStationName,
            @NonNull TextView txtDisplayTemperature,
            @NonNull TextView txtDisplayUpdated,
            @NonNull TextView txtDisplayWetBulb,
            @NonNull TextView txtDisplayWind,
            @NonNull TextView txtDisplayWindChill,
            @NonNull TextView txtDisplayWindDirection,
            @NonNull View viewDisplayLiveDot
    ) {
        // Assignments follow the parameter order, and each field is final, so the references
        // cannot change after construction.
        this.rootView = rootView;
        this.btnDisplayClose = btnDisplayClose;
        this.btnDisplayRefresh = btnDisplayRefresh;
        this.cardDisplayWebcam = cardDisplayWebcam;
        this.imgDisplayLogo = imgDisplayLogo;
        this.imgDisplayWebcamThumb = imgDisplayWebcamThumb;
        this.imgDisplayWindDirection = imgDisplayWindDirection;
        this.progressDisplayStation = progressDisplayStation;
        this.txtDisplayDewPoint = txtDisplayDewPoint;
        this.txtDisplayError = txtDisplayError;
        this.txtDisplayGust = txtDisplayGust;
        this.txtDisplayGustTime = txtDisplayGustTime;
        this.txtDisplayHumidity = txtDisplayHumidity;
        this.txtDisplayLive = txtDisplayLive;
        this.txtDisplayMax = txtDisplayMax;
        this.txtDisplayMin = txtDisplayMin;
        this.txtDisplayPressure = txtDisplayPressure;
        this.txtDisplayRainDay = txtDisplayRainDay;
        this.txtDisplayRainHour = txtDisplayRainHour;
        this.txtDisplayRainMonth = txtDisplayRainMonth;
        this.txtDisplayRainYear = txtDisplayRainYear;
        this.txtDisplayStationMeta = txtDisplayStationMeta;
        this.txtDisplayStationName = txtDisplayStationName;
        this.txtDisplayTemperature = txtDisplayTemperature;
        this.txtDisplayUpdated = txtDisplayUpdated;
        this.txtDisplayWetBulb = txtDisplayWetBulb;
        this.txtDisplayWind = txtDisplayWind;
        this.txtDisplayWindChill = txtDisplayWindChill;
        this.txtDisplayWindDirection = txtDisplayWindDirection;
        this.viewDisplayLiveDot = viewDisplayLiveDot;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStationDisplayBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, giving a detached tree the caller installs itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStationDisplayBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // With attach false the inflater returns the layout root even when a parent is given; the
        // parent only supplies layout params. When attachToParent is true the parent must be
        // non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_station_display, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view throws only after the root has already
        // been added to the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityStationDisplayBinding bind(@NonNull View root) {
        // One id variable is reused by every lookup, so each exception message reports the full
        // resource name of the view that failed.
        int id;

        // Lookups run in alphabetical order of field name; if several views are absent, only the
        // first in that order is reported. For example, with both txtDisplayGust and
        // txtDisplayWind missing, the message names txtDisplayGust.
        id = R.id.btnDisplayClose;
        // findChildViewById is generic, so the result is cast to MaterialButton on assignment. A
        // view of the wrong type under this id throws ClassCastException here, not the
        // NullPointerException below.
        MaterialButton btnDisplayClose = ViewBindings.findChildViewById(root, id);
        if (btnDisplayClose == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // Same pattern as the close button; a layout with only one of the two buttons fails at
        // whichever is missing.
        id = R.id.btnDisplayRefresh;
        MaterialButton btnDisplayRefresh = ViewBindings.findChildViewById(root, id);
        if (btnDisplayRefresh == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // The card is required even though it holds other views; its own children are looked up
        // separately below.
        id = R.id.cardDisplayWebcam;
        MaterialCardView cardDisplayWebcam = ViewBindings.findChildViewById(root, id);
        if (cardDisplayWebcam == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // The three images are checked in turn; each is an ImageView, so any ImageView subclass in
        // the layout is accepted.
        id = R.id.imgDisplayLogo;
        ImageView imgDisplayLogo = ViewBindings.findChildViewById(root, id);
        if (imgDisplayLogo == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.imgDisplayWebcamThumb;
        ImageView imgDisplayWebcamThumb = ViewBindings.findChildViewById(root, id);
        if (imgDisplayWebcamThumb == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.imgDisplayWindDirection;
        ImageView imgDisplayWindDirection = ViewBindings.findChildViewById(root, id);
        if (imgDisplayWindDirection == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // The found view is cast to LinearProgressIndicator on assignment, so any other type under
        // this id throws ClassCastException.
        id = R.id.progressDisplayStation;
        LinearProgressIndicator progressDisplayStation =
                ViewBindings.findChildViewById(root, id);

        if (progressDisplayStation == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // From here 21 TextView lookups run in a row, each with its own null check; a type
        // mismatch would throw ClassCastException before that check.
        id = R.id.txtDisplayDewPoint;
        TextView txtDisplayDewPoint = ViewBindings.findChildViewById(root, id);
        if (txtDisplayDewPoint == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayError;
        TextView txtDisplayError = ViewBindings.findChildViewById(root, id);
        if (txtDisplayError == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayGust;
        TextView txtDisplayGust = ViewBindings.findChildViewById(root, id);
        if (txtDisplayGust == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // Gust and gust time are separate ids, so each must be present independently.
        id = R.id.txtDisplayGustTime;
        TextView txtDisplayGustTime = ViewBindings.findChildViewById(root, id);
        if (txtDisplayGustTime == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayHumidity;
        TextView txtDisplayHumidity = ViewBindings.findChildViewById(root, id);
        if (txtDisplayHumidity == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayLive;
        TextView txtDisplayLive = ViewBindings.findChildViewById(root, id);
        if (txtDisplayLive == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayMax;
        TextView txtDisplayMax = ViewBindings.findChildViewById(root, id);
        if (txtDisplayMax == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayMin;
        TextView txtDisplayMin = ViewBindings.findChildViewById(root, id);
        if (txtDisplayMin == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayPressure;
        TextView txtDisplayPressure = ViewBindings.findChildViewById(root, id);
        if (txtDisplayPressure == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // The four rain fields are looked up individually; there is no shared container check.
        id = R.id.txtDisplayRainDay;
        TextView txtDisplayRainDay = ViewBindings.findChildViewById(root, id);
        if (txtDisplayRainDay == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayRainHour;
        TextView txtDisplayRainHour = ViewBindings.findChildViewById(root, id);
        if (txtDisplayRainHour == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayRainMonth;
        TextView txtDisplayRainMonth = ViewBindings.findChildViewById(root, id);
        if (txtDisplayRainMonth == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayRainYear;
        TextView txtDisplayRainYear = ViewBindings.findChildViewById(root, id);
        if (txtDisplayRainYear == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // Meta and name are distinct ids, and meta is checked first because of the alphabetical
        // order.
        id = R.id.txtDisplayStationMeta;
        TextView txtDisplayStationMeta = ViewBindings.findChildViewById(root, id);
        if (txtDisplayStationMeta == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayStationName;
        TextView txtDisplayStationName = ViewBindings.findChildViewById(root, id);
        if (txtDisplayStationName == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayTemperature;
        TextView txtDisplayTemperature = ViewBindings.findChildViewById(root, id);
        if (txtDisplayTemperature == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // Required like every other view; there is no optional field in this binding.
        id = R.id.txtDisplayUpdated;
        TextView txtDisplayUpdated = ViewBindings.findChildViewById(root, id);
        if (txtDisplayUpdated == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayWetBulb;
        TextView txtDisplayWetBulb = ViewBindings.findChildViewById(root, id);
        if (txtDisplayWetBulb == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayWind;
        TextView txtDisplayWind = ViewBindings.findChildViewById(root, id);
        if (txtDisplayWind == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        id = R.id.txtDisplayWindChill;
        TextView txtDisplayWindChill = ViewBindings.findChildViewById(root, id);
        if (txtDisplayWindChill == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // Last TextView lookup; only viewDisplayLiveDot remains to be checked.
        id = R.id.txtDisplayWindDirection;
        TextView txtDisplayWindDirection = ViewBindings.findChildViewById(root, id);
        if (txtDisplayWindDirection == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // Stored as a plain View, so any view type under this id is accepted with no cast failure.
        id = R.id.viewDisplayLiveDot;
        View viewDisplayLiveDot = ViewBindings.findChildViewById(root, id);
        if (viewDisplayLiveDot == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        // The root is cast to LinearLayout only here, after all 29 lookups succeed, so a root of
        // another type throws ClassCastException at this point. Arguments must stay in the
        // constructor's parameter order.
        return new ActivityStationDisplayBinding(
                (LinearLayout) root,
                btnDisplayClose,
                btnDisplayRefresh,
                cardDisplayWebcam,
                imgDisplayLogo,
                imgDisplayWebcamThumb,
                imgDisplayWindDirection,
                progressDisplayStation,
                txtDisplayDewPoint,
                txtDisplayError,
                txtDisplayGust,
                txtDisplayGustTime,
                txtDisplayHumidity,
                txtDisplayLive,
                txtDisplayMax,
                txtDisplayMin,
                txtDisplayPressure,
                txtDisplayRainDay,
                txtDisplayRainHour,
                txtDisplayRainMonth,
                txtDisplayRainYear,
                txtDisplayStationMeta,
                txtDisplayStationName,
                txtDisplayTemperature,
                txtDisplayUpdated,
                txtDisplayWetBulb,
                txtDisplayWind,
                txtDisplayWindChill,
                txtDisplayWindDirection,
                viewDisplayLiveDot
        );
    }
}
