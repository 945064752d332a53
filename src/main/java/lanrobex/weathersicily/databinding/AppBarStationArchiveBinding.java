/*
 * Binds the app_bar_station_archive layout to typed fields: a CoordinatorLayout root, a nested
 * ContentStationArchiveBinding for the child with id content, and a MaterialToolbar with id
 * toolbar. inflate builds the view tree and passes its root to bind. bind can also be called on a
 * view tree that already exists. Lookups run in a fixed order, content first and toolbar second,
 * and the first missing one aborts with a NullPointerException.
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

public final class AppBarStationArchiveBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ContentStationArchiveBinding content;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarStationArchiveBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ContentStationArchiveBinding content,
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
    public static AppBarStationArchiveBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the returned root has no parent until
        // the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarStationArchiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_bar_station_archive, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarStationArchiveBinding bind(@NonNull View rootView) {
        int id;
        View childView;
        id = R.id.content;
        childView = ViewBindings.findChildViewById(rootView, id);
        if (childView != null) {
            // The nested binding is created from the view found under R.id.content before the
            // toolbar is searched for.
            ContentStationArchiveBinding content = ContentStationArchiveBinding.bind(childView);
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                return new AppBarStationArchiveBinding((CoordinatorLayout) rootView, content, toolbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // At this point id holds the last lookup tried. For example, if content exists and toolbar
        // does not, the message carries the toolbar's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
