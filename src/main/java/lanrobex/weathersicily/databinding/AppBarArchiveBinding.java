/*
 * Wraps the app_bar_archive layout, whose root must be a CoordinatorLayout, in an object with
 * typed references to its content area, info floating action button and toolbar. Both inflate
 * methods end in bind, which finds each required child in a fixed order and builds the binding
 * only when all are present. The content child is handed to ContentArchiveBinding, so its inner
 * views are reached through the content field.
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
 * AppBar che contiene content_archive
 */
public final class AppBarArchiveBinding implements ViewBinding {

    /**
     * Checks content, then fabInfoArchive, then toolbar, and id holds the id being checked, so the
     * exception names the first missing view; a layout lacking only the toolbar fails with the
     * toolbar's resource name. The root is cast without a check, so a root of another type throws
     * ClassCastException.
     */
    public static AppBarArchiveBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentArchiveBinding binding = ContentArchiveBinding.bind(content);
            id = R.id.fabInfoArchive;
            FloatingActionButton fabInfoArchive = (FloatingActionButton) ViewBindings.findChildViewById(view, id);
            if (fabInfoArchive != null) {
                id = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                    return new AppBarArchiveBinding(coordinatorLayout, binding, fabInfoArchive, toolbar);
                }
            }
        } else {
            id = R.id.content;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Passes no parent, so the root gets no layout params from a container and stays detached.
     */
    public static AppBarArchiveBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflation always uses attachToRoot false, and the view is added by hand only when z is true;
     * viewGroup must then be non-null, since addView is called on it.
     */
    public static AppBarArchiveBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_archive, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The same view given to bind, returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    public final ContentArchiveBinding content;

    public final FloatingActionButton fabInfoArchive;

    public final MaterialToolbar toolbar;

    private AppBarArchiveBinding(CoordinatorLayout coordinatorLayout, ContentArchiveBinding contentArchiveBinding, FloatingActionButton floatingActionButton, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentArchiveBinding;
        this.fabInfoArchive = floatingActionButton;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
