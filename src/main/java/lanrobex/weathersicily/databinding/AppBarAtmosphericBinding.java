/*
 * Wraps the app_bar_atmospheric layout, rooted in a CoordinatorLayout, in an object that exposes
 * its content area and toolbar. The inflate methods create the view tree and pass it to bind,
 * which checks that both children exist before building the binding. The content child is bound
 * through ContentAtmosphericBinding, so its own views hang off the content field.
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
 * AppBar che contiene content_atmospheric
 */

public final class AppBarAtmosphericBinding implements ViewBinding {

    /**
     * Looks up content first, then toolbar; id tracks the lookup in progress, so the thrown
     * NullPointerException names whichever view is missing first. A root that is not a
     * CoordinatorLayout fails the cast with ClassCastException.
     */
    public static AppBarAtmosphericBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentAtmosphericBinding binding = ContentAtmosphericBinding.bind(content);
            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
            if (toolbar != null) {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                return new AppBarAtmosphericBinding(coordinatorLayout, binding, toolbar);
            }
        } else {
            id = R.id.content;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates without a parent and without attaching.
     */
    public static AppBarAtmosphericBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The root is never attached during inflation; with z true it is added to viewGroup
     * afterwards, which then must not be null.
     */
    public static AppBarAtmosphericBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_atmospheric, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Root passed to bind; getRoot hands it back.
     */
    private final CoordinatorLayout rootView;

    public final ContentAtmosphericBinding content;

    public final MaterialToolbar toolbar;

    private AppBarAtmosphericBinding(CoordinatorLayout coordinatorLayout, ContentAtmosphericBinding contentAtmosphericBinding, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentAtmosphericBinding;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
