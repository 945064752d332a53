/*
 * Wraps the app_bar_sat layout, whose root must be a CoordinatorLayout, in an object holding its
 * content area, info floating action button and toolbar. Callers use inflate or call bind on an
 * existing view; bind looks for the three children in a fixed order and builds the binding only
 * when all are present. The content child is bound through ContentSatBinding, so its views hang
 * off the content field.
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
 * AppBar che contiene content_sat
 */
public final class AppBarSatBinding implements ViewBinding {

    /**
     * Order is content, fabInfoSat, toolbar; id is updated before each lookup, so a missing
     * fabInfoSat yields a message with its resource name and the toolbar is never searched. A root
     * that is not a CoordinatorLayout throws ClassCastException at the cast.
     */
    public static AppBarSatBinding bind(@NonNull final View view) {
        int id;
        final View content = ViewBindings.findChildViewById(view, R.id.content);
        if (content != null) {
            final ContentSatBinding binding = ContentSatBinding.bind(content);
            id = R.id.fabInfoSat;
            FloatingActionButton fabInfoSat = (FloatingActionButton) ViewBindings.findChildViewById(view, id);
            if (fabInfoSat != null) {
                id = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                    return new AppBarSatBinding(coordinatorLayout, binding, fabInfoSat, toolbar);
                }
            }
        } else {
            id = R.id.content;
        }

        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates without a parent, leaving the root detached.
     */
    public static AppBarSatBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The view is always inflated unattached and added to viewGroup only when z is true, so
     * viewGroup must then be non-null.
     */
    public static AppBarSatBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.app_bar_sat, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Same view bind received; getRoot returns it.
     */
    private final CoordinatorLayout rootView;

    public final ContentSatBinding content;

    public final FloatingActionButton fabInfoSat;

    public final MaterialToolbar toolbar;

    private AppBarSatBinding(CoordinatorLayout coordinatorLayout, ContentSatBinding contentSatBinding, FloatingActionButton floatingActionButton, MaterialToolbar materialToolbar) {
        this.rootView = coordinatorLayout;
        this.content = contentSatBinding;
        this.fabInfoSat = floatingActionButton;
        this.toolbar = materialToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
