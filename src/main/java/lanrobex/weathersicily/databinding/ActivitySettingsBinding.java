/*
 * Wraps the activity_settings layout in typed view references: inflate builds the tree from the
 * resource and hands it to bind, which looks up the app bar and navigation view and throws a
 * NullPointerException if either is absent. The returned holder stores the same DrawerLayout as
 * both root and drawerLayout.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lanrobex.weathersicily.R;

/**
 * Every field is final and set once by the private constructor, so instances come only from
 * inflate or bind.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    @NonNull
    private final androidx.drawerlayout.widget.DrawerLayout rootView;

    @NonNull
    public final AppBarSettingsBinding appBar;

    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    @NonNull
    public final com.google.android.material.navigation.NavigationView navView;

    private ActivitySettingsBinding(
            @NonNull androidx.drawerlayout.widget.DrawerLayout rootView,
            @NonNull AppBarSettingsBinding appBar,
            @NonNull androidx.drawerlayout.widget.DrawerLayout drawerLayout,
            @NonNull com.google.android.material.navigation.NavigationView navView
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
    }

    @NonNull
    @Override
    public androidx.drawerlayout.widget.DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so nothing is attached and the root's layout params are not
        // resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating against the parent with attach false lets the parent supply layout params
        // while the call still returns the layout root itself. Parent must be non-null whenever
        // attachToParent is true, because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View root) {
        int id;

        id = R.id.app_bar;
        // The id variable is reused by each lookup so the exception message carries the full
        // resource name of whichever view was not found.
        View appBar = ViewBindings.findChildViewById(root, id);
        if (appBar == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }
        AppBarSettingsBinding appBarBinding = AppBarSettingsBinding.bind(appBar);

        // The root is the drawer itself, not a child found by id, so a layout with another root
        // type fails here with a ClassCastException.
        androidx.drawerlayout.widget.DrawerLayout drawerLayout = (androidx.drawerlayout.widget.DrawerLayout) root;

        id = R.id.nav_view;
        com.google.android.material.navigation.NavigationView navView =
                ViewBindings.findChildViewById(root, id);

        if (navView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        return new ActivitySettingsBinding(
                drawerLayout,
                appBarBinding,
                drawerLayout,
                navView
        );
    }
}
