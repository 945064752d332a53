/*
 * Binds the station live layout, whose root is a DrawerLayout holding an app_bar include and a
 * NavigationView. bind resolves app_bar first, wraps it in AppBarStationLiveBinding, then finds
 * nav_view; the first one missing ends the lookup with a NullPointerException naming its id.
 * drawerLayout and the private root are the same object, so getRoot and drawerLayout give one
 * view.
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

public final class ActivityStationLiveBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarStationLiveBinding appBar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private ActivityStationLiveBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarStationLiveBinding appBar, @NonNull DrawerLayout drawerLayout,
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
  public static ActivityStationLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStationLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; attaching here would make inflate return the parent,
    // so it is done by addView, and attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_station_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStationLiveBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which names the missing view in the error.
    int id;
    // Order matters for the error: when both app_bar and nav_view are absent, the break happens at
    // app_bar and that is the id reported.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar is kept not as a plain view but as its own binding built from the found view,
      // giving typed access to the included layout's children through appBar.
      AppBarStationLiveBinding binding_appBar = AppBarStationLiveBinding.bind(appBar);

      // No lookup is done for the drawer: the root itself is taken, so this step cannot break out,
      // while a root of another class throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      return new ActivityStationLiveBinding((DrawerLayout) rootView, binding_appBar, drawerLayout,
          navView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
