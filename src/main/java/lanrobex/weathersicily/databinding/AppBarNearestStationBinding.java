/*
 * Wraps the app_bar_nearest_station layout, rooted in a CoordinatorLayout, in an object exposing
 * its content area and toolbar. The inflate methods create the view tree and hand it to bind,
 * which confirms both children exist before building the binding. The content child is bound by
 * ContentNearestStationBinding, so its views are reached through the content field.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import lanrobex.weathersicily.R;

/**
 * AppBar che contiene content_nearest_station
 */
public final class AppBarNearestStationBinding implements ViewBinding {

    /**
     * content is looked up first and toolbar second; id holds the lookup under way, so the
     * NullPointerException names the first absent view. A root of another type than
     * CoordinatorLayout throws ClassCastException at the cast.
     */
    public static AppBarNearestStationBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentNearestStationBinding binding = ContentNearestStationBinding.bind(content);
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                return new AppBarNearestStationBinding(coordinatorLayout, binding, toolbar);
            }
        } else {
            id = R.id.content;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates without parent or attachment.
     */
    public static AppBarNearestStationBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is always false; when z is true the view is added to viewGroup afterwards, so
     * viewGroup must then be non-null.
     */
    public static AppBarNearestStationBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_nearest_station, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Root passed to bind and returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    public final ContentNearestStationBinding content;

    public final MaterialToolbar toolbar;

    private AppBarNearestStationBinding(CoordinatorLayout coordinatorLayout, ContentNearestStationBinding contentNearestStationBinding, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentNearestStationBinding;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
