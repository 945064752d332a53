/*
 * Binds one level row, showing four text views under a LinearLayout root. Both inflate overloads
 * produce the root and pass it to bind. bind resolves dew, name, temperature and wind by id in
 * that order. It builds the holder only if all four are found, and otherwise throws with the first
 * missing id's resource name.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lanrobex.weathersicily.R;

/** ViewBinding per {@code R.layout.item_atmo_level_row}. Root: LinearLayout. */
public final class ItemAtmoLevelRowBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  /**
   * Non-null after construction, since bind returns a holder only when every lookup has succeeded.
   */
  @NonNull public final TextView textAtmoLevelDew;
  @NonNull public final TextView textAtmoLevelName;
  @NonNull public final TextView textAtmoLevelTemp;
  @NonNull public final TextView textAtmoLevelWind;

  /**
   * Private; bind is the single path that creates an instance.
   */
  private ItemAtmoLevelRowBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView textAtmoLevelDew,
      @NonNull TextView textAtmoLevelName,
      @NonNull TextView textAtmoLevelTemp,
      @NonNull TextView textAtmoLevelWind) {
    this.rootView = rootView;
    this.textAtmoLevelDew = textAtmoLevelDew;
    this.textAtmoLevelName = textAtmoLevelName;
    this.textAtmoLevelTemp = textAtmoLevelTemp;
    this.textAtmoLevelWind = textAtmoLevelWind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAtmoLevelRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAtmoLevelRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the row root; the parent is used only for its
    // layout params.
    View root = inflater.inflate(R.layout.item_atmo_level_row, parent, false);
    // A true attachToParent requires parent to be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAtmoLevelRowBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup jumps past the return to the throw, and id still holds the id that failed.
    missingId: {
      id = R.id.textAtmoLevelDew;
      TextView textAtmoLevelDew = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoLevelDew == null) {
        break missingId;
      }
      id = R.id.textAtmoLevelName;
      TextView textAtmoLevelName = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoLevelName == null) {
        break missingId;
      }
      id = R.id.textAtmoLevelTemp;
      TextView textAtmoLevelTemp = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoLevelTemp == null) {
        break missingId;
      }
      id = R.id.textAtmoLevelWind;
      TextView textAtmoLevelWind = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoLevelWind == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; other roots throw ClassCastException once all four
      // views have been found.
      return new ItemAtmoLevelRowBinding((LinearLayout) rootView, textAtmoLevelDew, textAtmoLevelName,
          textAtmoLevelTemp, textAtmoLevelWind);
    }
    // The error names only the first missing view; for example, with the dew view absent, the
    // message shows R.id.textAtmoLevelDew's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
