/*
 * Binds the app_bar_wslam layout to typed fields: the CoordinatorLayout root, a
 * ContentWslamBinding for the child with id content, and the MaterialToolbar with id toolbar. The
 * inflate overloads create the tree and hand its root to bind. bind resolves content and then
 * toolbar, and it builds the binding only when both are found. When a lookup returns null, control
 * falls to a single throw that reports the id held at that point.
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

public final class AppBarWslamBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ContentWslamBinding content;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarWslamBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ContentWslamBinding content,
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
    public static AppBarWslamBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null and false yields a detached root with no parent layout params; the caller
        // adds getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarWslamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_bar_wslam, parent, false);
        if (attachToParent) {
            // parent is used here without a null check, so attachToParent true requires a non-null
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarWslamBinding bind(@NonNull View rootView) {
        int id;
        View childView;
        id = R.id.content;
        childView = ViewBindings.findChildViewById(rootView, id);
        if (childView != null) {
            ContentWslamBinding content = ContentWslamBinding.bind(childView);
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            // The toolbar is searched under rootView, not inside the content child, so it must be
            // a descendant of the app bar root.
            if (toolbar != null) {
                return new AppBarWslamBinding((CoordinatorLayout) rootView, content, toolbar);
            }
        }
        // getResourceName gives package:type/entry, such as
        // "lanrobex.weathersicily:id/content".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
