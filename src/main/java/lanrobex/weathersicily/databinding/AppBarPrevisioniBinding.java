/*
 * Wraps the app_bar_previsioni layout, rooted in a CoordinatorLayout, in an object exposing its
 * main content area and toolbar. Unlike the content-based app bars, the child it binds has the id
 * content_main and is exposed as contentMain. The inflate methods pass the new view tree to bind,
 * which checks both children before building the binding.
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
 * AppBar che contiene content_previsioni
 */
public final class AppBarPrevisioniBinding implements ViewBinding {

    /**
     * Looks up content_main, then toolbar; id follows the current lookup, so the
     * NullPointerException names the first missing view, and a root that is not a
     * CoordinatorLayout throws ClassCastException at the cast.
     */
    public static AppBarPrevisioniBinding bind(@NonNull final View view) {
        int id;
        final View contentMain = ViewBindings.findChildViewById(view, R.id.content_main);
        if (contentMain != null) {
            final ContentPrevisioniBinding binding = ContentPrevisioniBinding.bind(contentMain);
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                return new AppBarPrevisioniBinding(coordinatorLayout, binding, toolbar);
            }
        } else {
            id = R.id.content_main;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates without a parent, leaving the root detached.
     */
    public static AppBarPrevisioniBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToRoot is always false; with z true the view is added to viewGroup afterwards, so
     * viewGroup must not be null then.
     */
    public static AppBarPrevisioniBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_previsioni, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    private final CoordinatorLayout rootView;

    /**
     * Binding for the content_main child, built by ContentPrevisioniBinding.
     */
    public final ContentPrevisioniBinding contentMain;

    public final MaterialToolbar toolbar;

    private AppBarPrevisioniBinding(CoordinatorLayout coordinatorLayout, ContentPrevisioniBinding contentPrevisioniBinding, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.contentMain = contentPrevisioniBinding;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
