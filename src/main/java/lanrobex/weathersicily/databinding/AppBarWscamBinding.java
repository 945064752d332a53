/*
 * Binds the app_bar_wscam layout, a CoordinatorLayout root holding a content child and a
 * MaterialToolbar, to typed fields. The content child is bound through ContentWscamBinding.
 * Callers reach bind either through an inflate overload or directly with an existing root. bind
 * fills the fields only when both children exist and otherwise throws a NullPointerException
 * naming the missing id.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import lanrobex.weathersicily.R;

public final class AppBarWscamBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ContentWscamBinding content;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarWscamBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ContentWscamBinding content,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.content = content;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppBarWscamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarWscamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_bar_wscam, parent, false);
        if (attachToParent) {
            // Attaching only after inflation means parent is used for layout params even when the
            // view is not added to it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarWscamBinding bind(@NonNull View rootView) {
        int id;
        View childView;
        id = R.id.content;
        childView = ViewBindings.findChildViewById(rootView, id);
        if (childView != null) {
            // Nested binding happens first, so the toolbar lookup runs only after
            // ContentWscamBinding.bind has returned.
            ContentWscamBinding content = ContentWscamBinding.bind(childView);
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                return new AppBarWscamBinding((CoordinatorLayout) rootView, content, toolbar);
            }
        }
        // id holds the lookup that failed: R.id.content when the content child is absent, and
        // R.id.toolbar when only the toolbar is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
