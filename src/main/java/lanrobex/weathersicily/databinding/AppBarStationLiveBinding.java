/*
 * Binds the app_bar_station_live layout: its CoordinatorLayout root, the child with id content,
 * which is wrapped in ContentStationLiveBinding, and the MaterialToolbar with id toolbar. Both
 * inflate overloads lead to bind. bind resolves the two children in order and constructs the
 * binding only when both exist. When a child is absent, the thrown NullPointerException names it
 * by resource name.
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

public final class AppBarStationLiveBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ContentStationLiveBinding content;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarStationLiveBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ContentStationLiveBinding content,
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
    public static AppBarStationLiveBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarStationLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_bar_station_live, parent, false);
        // Adding by hand after inflating with attach false keeps the returned value the layout
        // root; when attachToParent is true, parent must be non-null because addView is called on
        // it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarStationLiveBinding bind(@NonNull View rootView) {
        int id;
        View childView;
        id = R.id.content;
        childView = ViewBindings.findChildViewById(rootView, id);
        if (childView != null) {
            ContentStationLiveBinding content = ContentStationLiveBinding.bind(childView);
            id = R.id.toolbar;
            // ViewBindings.findChildViewById searches the views under rootView, and its generic
            // return lets the result be assigned to a MaterialToolbar without a cast.
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                return new AppBarStationLiveBinding((CoordinatorLayout) rootView, content, toolbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // id still holds the failed lookup, so the message names content or toolbar, whichever was
        // missing first.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
