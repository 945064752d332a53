/*
 * Binds the app_bar_station_map layout to a CoordinatorLayout root, a nested
 * ContentStationMapBinding for the child with id content, and a MaterialToolbar with id toolbar.
 * inflate creates the tree from R.layout.app_bar_station_map, optionally attaches it, and passes
 * the root to bind. bind checks content, then toolbar, and only after both are found calls the
 * private constructor. The constructor only stores the references, so a binding always comes from
 * inflate or bind.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import lanrobex.weathersicily.R;

public final class AppBarStationMapBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ContentStationMapBinding content;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarStationMapBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ContentStationMapBinding content,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.content = content;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppBarStationMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarStationMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_bar_station_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the layout root in both cases, because the inflater is told not to attach
        // and so returns the inflated view, not parent.
        return bind(root);
    }

    @NonNull
    public static AppBarStationMapBinding bind(@NonNull View rootView) {
        int id;
        View childView;
        id = R.id.content;
        childView = ViewBindings.findChildViewById(rootView, id);
        // If content is absent the toolbar is never searched for, and id stays R.id.content for
        // the error message.
        if (childView != null) {
            ContentStationMapBinding content = ContentStationMapBinding.bind(childView);
            id = R.id.toolbar;
            // Reassigning id before the lookup is what lets the shared throw below name the
            // toolbar when it is missing.
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                return new AppBarStationMapBinding((CoordinatorLayout) rootView, content, toolbar);
            }
        }
        // getResourceName returns the form package:type/entry, for example
        // "lanrobex.weathersicily:id/toolbar".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
