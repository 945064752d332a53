/*
 * Binds the app_bar_social layout to a CoordinatorLayout root, a nested binding for the child with
 * id content and the MaterialToolbar with id toolbar. Callers either inflate the layout or pass an
 * existing root to bind. Each path checks that both children exist before the constructor runs, so
 * a returned binding never holds a null field. The first child found missing is reported by
 * resource name in a NullPointerException.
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

public final class AppBarSocialBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ContentSocialBinding content;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarSocialBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ContentSocialBinding content,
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
    public static AppBarSocialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarSocialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_bar_social, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarSocialBinding bind(@NonNull View rootView) {
        int id;
        View childView;
        // id is set before each lookup, so at the throw it holds the id that failed: with content
        // present but no toolbar, the message names R.id.toolbar.
        id = R.id.content;
        childView = ViewBindings.findChildViewById(rootView, id);
        if (childView != null) {
            ContentSocialBinding content = ContentSocialBinding.bind(childView);
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                // The root is cast without a check, so a root that is not a CoordinatorLayout
                // fails here with a ClassCastException rather than the missing-view error.
                return new AppBarSocialBinding((CoordinatorLayout) rootView, content, toolbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
