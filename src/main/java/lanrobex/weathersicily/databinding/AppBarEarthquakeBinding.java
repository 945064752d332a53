/*
 * Wraps the app_bar_earthquake layout, rooted in a CoordinatorLayout, in an object exposing its
 * content area and toolbar. The inflate methods build the view tree and pass it to bind, which
 * finds both children and fails before construction if either is missing. The content child is
 * bound by ContentEarthquakeBinding, whose views are reached through the content field.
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
 * AppBar che contiene content_earthquake
 */
public final class AppBarEarthquakeBinding implements ViewBinding {

    /**
     * Searches content, then toolbar; id follows the current lookup, so the NullPointerException
     * message names the first view not found. The root must be a CoordinatorLayout, otherwise the
     * cast throws ClassCastException.
     */
    public static AppBarEarthquakeBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentEarthquakeBinding binding = ContentEarthquakeBinding.bind(content);
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                return new AppBarEarthquakeBinding(coordinatorLayout, binding, toolbar);
            }
        } else {
            id = R.id.content;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with no parent, leaving the root detached.
     */
    public static AppBarEarthquakeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The root is inflated unattached and added to viewGroup only when z is true, which then
     * requires a non-null viewGroup.
     */
    public static AppBarEarthquakeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_earthquake, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Root given to bind and returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    public final ContentEarthquakeBinding content;

    public final MaterialToolbar toolbar;

    private AppBarEarthquakeBinding(CoordinatorLayout coordinatorLayout, ContentEarthquakeBinding contentEarthquakeBinding, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentEarthquakeBinding;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
