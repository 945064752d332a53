/*
 * Binds layout content_sat to an ad banner, a zoomable PhotoView and a Spinner, with the
 * LinearLayout root doubling as contentMain. The inflate overloads inflate the layout and call
 * bind. bind checks each required id in order, and throws a NullPointerException naming the first
 * one not found before any object is built.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

public final class ContentSatBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final LinearLayout contentMain;

    @NonNull
    public final PhotoView photoView;

    @NonNull
    public final Spinner spinnerSelectModel;

    private ContentSatBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
            @NonNull LinearLayout contentMain, @NonNull PhotoView photoView,
            @NonNull Spinner spinnerSelectModel) {
        this.rootView = rootView;
        this.adView = adView;
        this.contentMain = contentMain;
        this.photoView = photoView;
        this.spinnerSelectModel = spinnerSelectModel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentSatBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout's root layout_ attributes are not applied as
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentSatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_sat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentSatBinding bind(@NonNull View rootView) {
        // Any lookup that fails leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.adView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            // The root becomes contentMain. A root of another type throws ClassCastException here,
            // once adView has been found.
            LinearLayout contentMain = (LinearLayout) rootView;

            // The layout id is photo_view while the field is photoView, so an error message shows
            // photo_view.
            id = R.id.photo_view;
            PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
            if (photoView == null) {
                break missingId;
            }

            // Same naming split: the id spinner_select_model fills spinnerSelectModel.
            id = R.id.spinner_select_model;
            Spinner spinnerSelectModel = ViewBindings.findChildViewById(rootView, id);
            if (spinnerSelectModel == null) {
                break missingId;
            }

            // All three lookups succeeded, so the constructor gets only non-null views.
            return new ContentSatBinding((LinearLayout) rootView, adView, contentMain, photoView,
                    spinnerSelectModel);
        }
        // Only a break reaches here, and id still holds the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
