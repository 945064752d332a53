/*
 * Binds the wslam layout: a DrawerLayout root holding an app_bar include and a NavigationView.
 * bind locates app_bar, wraps it in an AppBarWslamBinding, then locates nav_view, stopping at the
 * first missing view with a NullPointerException that carries its resource name. drawerLayout is
 * the same object as the root that getRoot returns.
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

public final class ActivityWslamBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Typed binding of the included app bar, built by bind from the view found under app_bar.
   */
  @NonNull
  public final AppBarWslamBinding appBar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private ActivityWslamBinding(@NonNull DrawerLayout rootView, @NonNull AppBarWslamBinding appBar,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView) {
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
  public static ActivityWslamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWslamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only LayoutParams; attaching inside inflate would return the parent
    // rather than the root bind expects, so addView does it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_wslam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWslamBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which names the missing view in the error.
    int id;
    // id holds the view being searched for, so a missing nav_view leaves id equal to R.id.nav_view
    // when the break happens.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarWslamBinding binding_appBar = AppBarWslamBinding.bind(appBar);

      // No search is made for the drawer, only a cast of the root, so this step cannot break out;
      // a root of another class throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityWslamBinding((DrawerLayout) rootView, binding_appBar, drawerLayout,
          navView);
    }
    // getResourceName turns the numeric id into a package:id/name string for the message, for
    // example one ending in id/nav_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
