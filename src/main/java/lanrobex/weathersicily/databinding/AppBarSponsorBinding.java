/*
 * Binds the app_bar_sponsor layout: a CoordinatorLayout root holding a child with id content,
 * wrapped in its own binding, and a MaterialToolbar with id toolbar. The one-argument inflate
 * delegates to the three-argument form, which inflates the layout and then calls bind. bind
 * resolves content before toolbar and stops at the first view it cannot find. It reports that
 * view's resource name in a NullPointerException.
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

public final class AppBarSponsorBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ContentSponsorBinding content;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarSponsorBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ContentSponsorBinding content,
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
    public static AppBarSponsorBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is not
        // attached; the caller must place getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarSponsorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_bar_sponsor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarSponsorBinding bind(@NonNull View rootView) {
        int id;
        View childView;
        id = R.id.content;
        childView = ViewBindings.findChildViewById(rootView, id);
        if (childView != null) {
            // The content child is bound before the toolbar is searched for, so any error raised
            // while binding the nested layout comes first.
            ContentSponsorBinding content = ContentSponsorBinding.bind(childView);
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                // The cast assumes the layout root is a CoordinatorLayout; any other root type
                // throws a ClassCastException here.
                return new AppBarSponsorBinding((CoordinatorLayout) rootView, content, toolbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
