/*
 * Binds the location picker dialog layout: a search field, a list, and a text view for the empty
 * case, under a LinearLayout root. Either inflate overload funnels into bind. bind finds the three
 * children in order and builds the object only if all of them exist, otherwise it throws naming
 * the first one missing.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import lanrobex.weathersicily.R;

/** ViewBinding per {@code R.layout.dialog_location_picker}. Root: LinearLayout. */
public final class DialogLocationPickerBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  /**
   * All three are guaranteed non-null, because construction happens only after bind has found each
   * of them.
   */
  @NonNull public final TextInputEditText edtLocationPickerSearch;
  @NonNull public final RecyclerView recyclerLocationPicker;
  @NonNull public final TextView txtLocationPickerEmpty;

  /**
   * Reachable only from bind, which supplies views it has already found.
   */
  private DialogLocationPickerBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtLocationPickerSearch,
      @NonNull RecyclerView recyclerLocationPicker,
      @NonNull TextView txtLocationPickerEmpty) {
    this.rootView = rootView;
    this.edtLocationPickerSearch = edtLocationPickerSearch;
    this.recyclerLocationPicker = recyclerLocationPicker;
    this.txtLocationPickerEmpty = txtLocationPickerEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationPickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root itself; the parent only
    // informs its layout params.
    View root = inflater.inflate(R.layout.dialog_location_picker, parent, false);
    // Calls addView on parent directly, so a true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationPickerBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here to the throw below; id keeps the last id tried.
    missingId: {
      id = R.id.edtLocationPickerSearch;
      TextInputEditText edtLocationPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtLocationPickerSearch == null) {
        break missingId;
      }
      id = R.id.recyclerLocationPicker;
      RecyclerView recyclerLocationPicker = ViewBindings.findChildViewById(rootView, id);
      if (recyclerLocationPicker == null) {
        break missingId;
      }
      id = R.id.txtLocationPickerEmpty;
      TextView txtLocationPickerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationPickerEmpty == null) {
        break missingId;
      }

      // Casting requires a LinearLayout root and throws ClassCastException otherwise.
      return new DialogLocationPickerBinding((LinearLayout) rootView, edtLocationPickerSearch,
          recyclerLocationPicker, txtLocationPickerEmpty);
    }
    // getResourceName turns the numeric id into its resource name, so a missing list reports
    // R.id.recyclerLocationPicker's name rather than a bare integer.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
