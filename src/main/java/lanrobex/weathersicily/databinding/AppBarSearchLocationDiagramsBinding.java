/*
 * Wraps the app_bar_search_location_diagrams layout, rooted in a CoordinatorLayout, in an object
 * exposing its content area and toolbar. The inflate methods create the view tree and pass it to
 * bind, which checks both children before constructing the binding. The content child is bound by
 * ContentSearchLocationDiagramsBinding, whose views are reached through the content field.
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
 * AppBar che contiene content_search_location_diagrams
 */
public final class AppBarSearchLocationDiagramsBinding implements ViewBinding {

    /**
     * Looks up content first and toolbar second; id holds the lookup under way, so the
     * NullPointerException names the first missing view. The root is cast unchecked, so a root of
     * another type throws ClassCastException.
     */
    public static AppBarSearchLocationDiagramsBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentSearchLocationDiagramsBinding binding = ContentSearchLocationDiagramsBinding.bind(content);
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                return new AppBarSearchLocationDiagramsBinding(coordinatorLayout, binding, toolbar);
            }
        } else {
            id = R.id.content;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * No parent is given, so the root is inflated detached and without container layout params.
     */
    public static AppBarSearchLocationDiagramsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is always false; with z true the view is added to viewGroup afterwards, which
     * then must not be null.
     */
    public static AppBarSearchLocationDiagramsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_search_location_diagrams, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Root passed to bind and returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    public final ContentSearchLocationDiagramsBinding content;

    public final MaterialToolbar toolbar;

    private AppBarSearchLocationDiagramsBinding(CoordinatorLayout coordinatorLayout, ContentSearchLocationDiagramsBinding contentSearchLocationDiagramsBinding, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentSearchLocationDiagramsBinding;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
