/*
 * Binds the app_bar_settings layout, whose root is a CoordinatorLayout, to typed fields: a nested
 * binding for the child with id content and the MaterialToolbar with id toolbar. Both inflate
 * overloads end in bind, which looks up the content child first and the toolbar second, and builds
 * the instance only when both are present. A missing view ends in a NullPointerException that
 * names its resource id.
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

public final class AppBarSettingsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ContentSettingsBinding content;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarSettingsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ContentSettingsBinding content,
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
    public static AppBarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout's own root rather than parent,
        // which is what bind needs; parent still supplies layout params, and attaching is done by
        // hand below.
        View root = inflater.inflate(R.layout.app_bar_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarSettingsBinding bind(@NonNull View rootView) {
        int id;
        View childView;
        id = R.id.content;
        childView = ViewBindings.findChildViewById(rootView, id);
        if (childView != null) {
            ContentSettingsBinding content = ContentSettingsBinding.bind(childView);
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                return new AppBarSettingsBinding((CoordinatorLayout) rootView, content, toolbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
