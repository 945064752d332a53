/*
 * Wraps the app_bar_news layout, rooted in a CoordinatorLayout, in an object exposing its content
 * area and toolbar. The inflate methods create the view tree and pass it to bind, which checks
 * both children before constructing the binding. The content child is bound via
 * ContentNewsBinding, whose views are reached through the content field.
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
 * AppBar che contiene content_news
 */
public final class AppBarNewsBinding implements ViewBinding {

    /**
     * Finds content, then toolbar; id tracks the current lookup, so the thrown message names the
     * first missing view. The root is cast unchecked, so a non-CoordinatorLayout root throws
     * ClassCastException.
     */
    public static AppBarNewsBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentNewsBinding binding = ContentNewsBinding.bind(content);
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                return new AppBarNewsBinding(coordinatorLayout, binding, toolbar);
            }
        } else {
            id = R.id.content;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * No parent is given, so the root stays detached.
     */
    public static AppBarNewsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The view is inflated unattached and added to viewGroup only when z is true, which then needs
     * a non-null viewGroup.
     */
    public static AppBarNewsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_news, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Root given to bind and returned by getRoot.
     */
    private final CoordinatorLayout rootView;

    public final ContentNewsBinding content;

    public final MaterialToolbar toolbar;

    private AppBarNewsBinding(CoordinatorLayout coordinatorLayout, ContentNewsBinding contentNewsBinding, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentNewsBinding;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
