/*
 * Binds the webcam wall picker dialog layout: a search field, a list and an empty-state text view
 * under a LinearLayout root. Both inflate overloads return bind's result. bind resolves the three
 * children in a fixed order and only then builds the holder. If any child is absent it throws,
 * naming that child's id.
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

/** ViewBinding per {@code R.layout.dialog_webcam_wall_picker}. Root: LinearLayout. */
public final class DialogWebcamWallPickerBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  /**
   * Non-null once built, since bind constructs the holder only after all three lookups have
   * returned a view.
   */
  @NonNull public final TextInputEditText edtWebcamPickerSearch;
  @NonNull public final RecyclerView recyclerWebcamPicker;
  @NonNull public final TextView txtWebcamPickerEmpty;

  /**
   * Private, so the only caller is bind, which has already validated every view.
   */
  private DialogWebcamWallPickerBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtWebcamPickerSearch,
      @NonNull RecyclerView recyclerWebcamPicker,
      @NonNull TextView txtWebcamPickerEmpty) {
    this.rootView = rootView;
    this.edtWebcamPickerSearch = edtWebcamPickerSearch;
    this.recyclerWebcamPicker = recyclerWebcamPicker;
    this.txtWebcamPickerEmpty = txtWebcamPickerEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebcamWallPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebcamWallPickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so the returned view is the layout's root rather than parent; attaching,
    // when asked, happens on the next lines.
    View root = inflater.inflate(R.layout.dialog_webcam_wall_picker, parent, false);
    // A true attachToParent with a null parent fails here, at the direct addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebcamWallPickerBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out of this block; the search field is checked first, then the
    // list, then the text.
    missingId: {
      id = R.id.edtWebcamPickerSearch;
      TextInputEditText edtWebcamPickerSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtWebcamPickerSearch == null) {
        break missingId;
      }
      id = R.id.recyclerWebcamPicker;
      RecyclerView recyclerWebcamPicker = ViewBindings.findChildViewById(rootView, id);
      if (recyclerWebcamPicker == null) {
        break missingId;
      }
      id = R.id.txtWebcamPickerEmpty;
      TextView txtWebcamPickerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtWebcamPickerEmpty == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root throws ClassCastException here.
      return new DialogWebcamWallPickerBinding((LinearLayout) rootView, edtWebcamPickerSearch,
          recyclerWebcamPicker, txtWebcamPickerEmpty);
    }
    // Reports only the first missing view: with the list absent, the message carries
    // R.id.recyclerWebcamPicker's resource name even if the empty text is also missing.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
