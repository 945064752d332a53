/*
 * Wraps the app_bar_diagrams layout, whose root must be a CoordinatorLayout, in an object holding
 * its content area, info floating action button and toolbar. Callers go through inflate or call
 * bind on an existing view; bind checks the three children in order and throws on the first one
 * absent. The content child is bound via ContentDiagramsBinding, and its views are reached through
 * the content field.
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
 * AppBar che contiene content_diagrams
 */
public final class AppBarDiagramsBinding implements ViewBinding {

    /**
     * Order is content, fabInfoDiagrams, toolbar; id is updated before each lookup, so if
     * fabInfoDiagrams is absent the message carries its resource name and the toolbar is never
     * searched. The unchecked cast of view throws ClassCastException when the root is not a
     * CoordinatorLayout.
     */
    public static AppBarDiagramsBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentDiagramsBinding binding = ContentDiagramsBinding.bind(content);
            id = R.id.fabInfoDiagrams;
            FloatingActionButton fabInfoDiagrams = (FloatingActionButton) ViewBindings.findChildViewById(view, id);
            if (fabInfoDiagrams != null) {
                id = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                    return new AppBarDiagramsBinding(coordinatorLayout, binding, fabInfoDiagrams, toolbar);
                }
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
    public static AppBarDiagramsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is always false here; when z is true the view is added afterwards, so viewGroup
     * must be non-null in that case.
     */
    public static AppBarDiagramsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_diagrams, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Same view that bind received, returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    public final ContentDiagramsBinding content;

    public final FloatingActionButton fabInfoDiagrams;

    public final MaterialToolbar toolbar;

    private AppBarDiagramsBinding(CoordinatorLayout coordinatorLayout, ContentDiagramsBinding contentDiagramsBinding, FloatingActionButton floatingActionButton, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentDiagramsBinding;
        this.fabInfoDiagrams = floatingActionButton;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
