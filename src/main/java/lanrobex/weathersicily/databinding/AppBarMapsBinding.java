/*
 * Wraps the app_bar_maps layout, whose root must be a CoordinatorLayout, in an object holding its
 * content area, info floating action button and toolbar. Both inflate methods end in bind, which
 * looks for the three children in a fixed order and constructs the binding only if all are found.
 * The content child goes to ContentMapsBinding, so its views hang off the content field.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lanrobex.weathersicily.R;

/**
 * AppBar che contiene content_maps
 */
public final class AppBarMapsBinding implements ViewBinding {

    /**
     * Lookups run content, fabInfoMaps, toolbar; id is set before each one, so the exception names
     * the first missing view, e.g. a missing fabInfoMaps stops the search before the toolbar. The
     * root cast throws ClassCastException if the view is not a CoordinatorLayout.
     */
    public static AppBarMapsBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentMapsBinding binding = ContentMapsBinding.bind(content);
            id = R.id.fabInfoMaps;
            FloatingActionButton fabInfoMaps = (FloatingActionButton) ViewBindings.findChildViewById(view, id);
            if (fabInfoMaps != null) {
                id = R.id.toolbar;
                MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
                if (materialToolbar != null) {
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                    return new AppBarMapsBinding(coordinatorLayout, binding, fabInfoMaps, materialToolbar);
                }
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
    public static AppBarMapsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflation never attaches; with z true the view is added to viewGroup afterwards, so
     * viewGroup must not be null then.
     */
    public static AppBarMapsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_maps, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Same view bind received; getRoot returns it.
     */
    private final CoordinatorLayout rootView;

    public final ContentMapsBinding content;

    public final FloatingActionButton fabInfoMaps;

    public final MaterialToolbar toolbar;

    private AppBarMapsBinding(CoordinatorLayout coordinatorLayout, ContentMapsBinding contentMapsBinding, FloatingActionButton floatingActionButton, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentMapsBinding;
        this.fabInfoMaps = floatingActionButton;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
