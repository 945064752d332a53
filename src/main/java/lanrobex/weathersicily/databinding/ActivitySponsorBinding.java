/*
 * Turns the activity_sponsor layout into a holder of typed references. inflate creates the views
 * and delegates to bind; bind requires an app bar and a navigation view under a DrawerLayout root
 * and throws a NullPointerException with the missing resource name otherwise.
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
 * The root view is exposed through getRoot and also as the public drawerLayout field; both refer
 * to one object.
 */
public final class ActivitySponsorBinding implements ViewBinding {
    @NonNull
    private final androidx.drawerlayout.widget.DrawerLayout rootView;

    @NonNull
    public final AppBarSponsorBinding appBar;

    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    @NonNull
    public final com.google.android.material.navigation.NavigationView navView;

    private ActivitySponsorBinding(
            @NonNull androidx.drawerlayout.widget.DrawerLayout rootView,
            @NonNull AppBarSponsorBinding appBar,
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
    public static ActivitySponsorBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a detached tree with no parent, equivalent to calling the three-argument form
        // with null and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySponsorBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing the parent but false makes the inflater use the parent only for layout params
        // and return the layout root. If attachToParent is true the parent cannot be null, since
        // addView is called on it.
        View root = inflater.inflate(R.layout.activity_sponsor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySponsorBinding bind(@NonNull View root) {
        int id;

        id = R.id.app_bar;
        // Each required lookup stores its id first so that a failure reports the full resource
        // name of the view that was not found.
        View appBar = ViewBindings.findChildViewById(root, id);
        if (appBar == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }
        // The app bar gets its own nested binding, built from the view just found.
        AppBarSponsorBinding appBarBinding = AppBarSponsorBinding.bind(appBar);

        // The root itself serves as the drawer; a root of any other type throws ClassCastException
        // here.
        androidx.drawerlayout.widget.DrawerLayout drawerLayout = (androidx.drawerlayout.widget.DrawerLayout) root;

        id = R.id.nav_view;
        com.google.android.material.navigation.NavigationView navView =
                ViewBindings.findChildViewById(root, id);

        // Checked after the app bar, so this error appears only when the app bar was present.
        if (navView == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + root.getResources().getResourceName(id)
            );
        }

        return new ActivitySponsorBinding(
                drawerLayout,
                appBarBinding,
                drawerLayout,
                navView
        );
    }
}
