/*
 * Binds one station picker list item: a name and a metadata text view inside a MaterialCardView
 * root. Either inflate overload hands the inflated card to bind. bind looks up the metadata view
 * first and then the name. It returns a holder only when both are present, and otherwise throws
 * with the missing id's resource name.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import lanrobex.weathersicily.R;

/** ViewBinding per {@code R.layout.item_station_display_picker}. Root: MaterialCardView. */
public final class ItemStationDisplayPickerBinding implements ViewBinding {

  @NonNull private final MaterialCardView rootView;

  /**
   * Non-null after construction, because bind builds the holder only when both lookups succeed.
   */
  @NonNull public final TextView txtStationDisplayPickerMeta;
  @NonNull public final TextView txtStationDisplayPickerName;

  /**
   * Private, so instances come only from bind's validated lookups.
   */
  private ItemStationDisplayPickerBinding(
      @NonNull MaterialCardView rootView,
      @NonNull TextView txtStationDisplayPickerMeta,
      @NonNull TextView txtStationDisplayPickerName) {
    this.rootView = rootView;
    this.txtStationDisplayPickerMeta = txtStationDisplayPickerMeta;
    this.txtStationDisplayPickerName = txtStationDisplayPickerName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStationDisplayPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStationDisplayPickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the card itself, which bind requires as its root.
    View root = inflater.inflate(R.layout.item_station_display_picker, parent, false);
    // Calls addView on parent without a null check, so a true attachToParent needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStationDisplayPickerBinding bind(@NonNull View rootView) {
    int id;
    // Either lookup failing breaks out to the throw; id tells which one failed.
    missingId: {
      id = R.id.txtStationDisplayPickerMeta;
      TextView txtStationDisplayPickerMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtStationDisplayPickerMeta == null) {
        break missingId;
      }

      id = R.id.txtStationDisplayPickerName;
      TextView txtStationDisplayPickerName = ViewBindings.findChildViewById(rootView, id);
      if (txtStationDisplayPickerName == null) {
        break missingId;
      }

      // Casting the root requires a MaterialCardView and raises ClassCastException for any other
      // type.
      return new ItemStationDisplayPickerBinding((MaterialCardView) rootView,
          txtStationDisplayPickerMeta, txtStationDisplayPickerName);
    }
    // When both views are absent, only the metadata view's id is reported, because its lookup
    // comes first.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
