/*
 * Binds the header layout nav_header_main, a LinearLayout root holding a logo image and a nested
 * LinearLayout named navHeaderPaypalBadge. inflate builds the tree and delegates to bind. bind
 * finds the two children by ID in a fixed order and throws, naming the first one it does not find.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lanrobex.weathersicily.R;

/**
 * View binding per {@code nav_header_main.xml}.
 */
public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView navHeaderLogo;

  @NonNull
  public final LinearLayout navHeaderPaypalBadge;

  /**
   * Private so instances come only from bind, which has already checked that every view exists.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView navHeaderLogo,
      @NonNull LinearLayout navHeaderPaypalBadge) {
    this.rootView = rootView;
    this.navHeaderLogo = navHeaderLogo;
    this.navHeaderPaypalBadge = navHeaderPaypalBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached header; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root pointing at the header itself instead of the parent, and the parent
    // still provides layout params.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.navHeaderLogo;
      // findChildViewById returns null when no child carries the ID, and the break relies on that.
      ImageView navHeaderLogo = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderLogo == null) {
        break missingId;
      }

      id = R.id.navHeaderPaypalBadge;
      // If the logo is present but this badge is not, id now holds navHeaderPaypalBadge, and that
      // name goes into the message.
      LinearLayout navHeaderPaypalBadge = ViewBindings.findChildViewById(rootView, id);
      if (navHeaderPaypalBadge == null) {
        break missingId;
      }

      // The cast requires the header's root element to be a LinearLayout.
      return new NavHeaderMainBinding((LinearLayout) rootView, navHeaderLogo,
          navHeaderPaypalBadge);
    }
    // The resource name is resolved only after a failure, so a successful bind never reads it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
