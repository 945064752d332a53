/*
 * Binds layout content_search_location_diagrams to an ad banner, a result RecyclerView, a search
 * button, a search row and a text input field, with the LinearLayout root as contentMain. The
 * inflate overloads inflate the layout and hand the root to bind. bind checks each required id in
 * field order, and builds the object only when all are found. Otherwise it throws a
 * NullPointerException that names the first id missing.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import lanrobex.weathersicily.R;

public final class ContentSearchLocationDiagramsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final LinearLayout contentMain;

    @NonNull
    public final RecyclerView listLocalita;

    @NonNull
    public final MaterialButton searchButton;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final TextInputEditText searchLocation;

    /**
     * Two parameters are LinearLayouts, contentMain and searchLayout. Their order must match the
     * call in bind, since swapping them would compile and leave contentMain pointing at the inner
     * row.
     */
    private ContentSearchLocationDiagramsBinding(@NonNull LinearLayout rootView,
            @NonNull AdView adView, @NonNull LinearLayout contentMain,
            @NonNull RecyclerView listLocalita, @NonNull MaterialButton searchButton,
            @NonNull LinearLayout searchLayout, @NonNull TextInputEditText searchLocation) {
        this.rootView = rootView;
        this.adView = adView;
        this.contentMain = contentMain;
        this.listLocalita = listLocalita;
        this.searchButton = searchButton;
        this.searchLayout = searchLayout;
        this.searchLocation = searchLocation;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentSearchLocationDiagramsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentSearchLocationDiagramsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root get layout params of the
        // parent's type. It is then added by hand only if attachToParent is set.
        View root = inflater.inflate(R.layout.content_search_location_diagrams, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentSearchLocationDiagramsBinding bind(@NonNull View rootView) {
        // Any lookup that fails leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.adView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            // The root itself is contentMain. A non-LinearLayout root throws ClassCastException
            // here, after adView has been found.
            LinearLayout contentMain = (LinearLayout) rootView;

            id = R.id.listLocalita;
            RecyclerView listLocalita = ViewBindings.findChildViewById(rootView, id);
            if (listLocalita == null) {
                break missingId;
            }

            id = R.id.searchButton;
            MaterialButton searchButton = ViewBindings.findChildViewById(rootView, id);
            if (searchButton == null) {
                break missingId;
            }

            // The layout id is search_layout while the field is searchLayout, so an error message
            // shows search_layout.
            id = R.id.search_layout;
            LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            // searchLocation is checked last. If it is the only view absent, every earlier lookup
            // still runs before the throw.
            id = R.id.searchLocation;
            TextInputEditText searchLocation = ViewBindings.findChildViewById(rootView, id);
            if (searchLocation == null) {
                break missingId;
            }

            // Every argument is non-null here, because each absent view breaks out of the block
            // first.
            return new ContentSearchLocationDiagramsBinding((LinearLayout) rootView, adView,
                    contentMain, listLocalita, searchButton, searchLayout, searchLocation);
        }
        // The message is built from the id left by the failed lookup, in the form package:id/name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
