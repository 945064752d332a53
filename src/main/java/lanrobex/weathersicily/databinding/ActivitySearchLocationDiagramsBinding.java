/*
 * Wraps the activity_search_location_diagrams layout, rooted at a DrawerLayout, in typed
 * references to its required views. Both inflate overloads end in bind. Bind finds app_bar and
 * binds it as a nested binding before it checks nav_view, then either returns a complete instance
 * or throws NullPointerException naming the first missing id.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import lanrobex.weathersicily.R;

/**
 * Binds the drawer layout of activity_search_location_diagrams, with the app_bar subtree held in
 * its own binding.
 */
public final class ActivitySearchLocationDiagramsBinding implements ViewBinding {
  /**
   * Same object as drawerLayout; getRoot returns it.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarSearchLocationDiagramsBinding appBar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private ActivitySearchLocationDiagramsBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarSearchLocationDiagramsBinding appBar, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchLocationDiagramsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchLocationDiagramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attach forced to false, so it only shapes the root's layout params;
    // attaching is left to the next step.
    View root = inflater.inflate(R.layout.activity_search_location_diagrams, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchLocationDiagramsBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which names the missing view in the error.
    int id;
    missingId: {
      id = R.id.app_bar;
      // The search covers the views below rootView, not rootView itself; null means no such
      // descendant.
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarSearchLocationDiagramsBinding binding_appBar =
          AppBarSearchLocationDiagramsBinding.bind(appBar);

      // The cast is unchecked: a root of another type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivitySearchLocationDiagramsBinding((DrawerLayout) rootView, binding_appBar,
          drawerLayout, navView);
    }
    // Example: app_bar found and nav_view absent leaves id at R.id.nav_view, so the message
    // carries that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
