/*
 * Wraps the app_bar_radar layout, rooted in a CoordinatorLayout, in an object exposing its content
 * area and toolbar. The inflate methods build the view tree and hand it to bind, which finds both
 * children and throws before construction if either is missing. The content child is bound by
 * ContentRadarBinding, so its views are reached through the content field.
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
 * AppBar che contiene content_radar
 */
public final class AppBarRadarBinding implements ViewBinding {

    /**
     * Searches content, then toolbar; id records the lookup in progress, so the exception names
     * the first absent view. The unchecked cast throws ClassCastException if the root is not a
     * CoordinatorLayout.
     */
    public static AppBarRadarBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentRadarBinding binding = ContentRadarBinding.bind(content);
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                return new AppBarRadarBinding(coordinatorLayout, binding, toolbar);
            }
        } else {
            id = R.id.content;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * No parent, so the root is inflated detached.
     */
    public static AppBarRadarBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflation never attaches; the view is added to viewGroup only when z is true, which requires
     * a non-null viewGroup.
     */
    public static AppBarRadarBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_radar, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Root given to bind and returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    public final ContentRadarBinding content;

    public final MaterialToolbar toolbar;

    private AppBarRadarBinding(CoordinatorLayout coordinatorLayout, ContentRadarBinding contentRadarBinding, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentRadarBinding;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
