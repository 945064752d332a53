/*
 * Holds typed references to the station display picker layout: a LinearLayout root with a retry
 * button, a search field, an empty-state panel with title and subtitle text, a RecyclerView list,
 * a linear progress indicator and a toolbar. Both inflate overloads end in bind, and bind is the
 * only caller of the private constructor, so every instance has all eight child views resolved
 * before a caller gets it. bind looks the views up in a fixed order and stops at the first one it
 * cannot find, throwing a NullPointerException that carries that view's resource name.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import lanrobex.weathersicily.R;

public final class ActivityStationDisplayPickerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; typed as LinearLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnStationDisplayPickerRetry;

  @NonNull
  public final TextInputEditText inputStationDisplaySearch;

  @NonNull
  public final LinearLayout layoutStationDisplayPickerEmpty;

  @NonNull
  public final RecyclerView listStationDisplayPicker;

  @NonNull
  public final LinearProgressIndicator progressStationDisplayPicker;

  @NonNull
  public final MaterialToolbar toolbarStationDisplayPicker;

  @NonNull
  public final TextView txtStationDisplayPickerEmptySubtitle;

  @NonNull
  public final TextView txtStationDisplayPickerEmptyTitle;

  /**
   * Private, so instances come only from bind, after each argument has been checked against null.
   */
  private ActivityStationDisplayPickerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnStationDisplayPickerRetry,
      @NonNull TextInputEditText inputStationDisplaySearch,
      @NonNull LinearLayout layoutStationDisplayPickerEmpty,
      @NonNull RecyclerView listStationDisplayPicker,
      @NonNull LinearProgressIndicator progressStationDisplayPicker,
      @NonNull MaterialToolbar toolbarStationDisplayPicker,
      @NonNull TextView txtStationDisplayPickerEmptySubtitle,
      @NonNull TextView txtStationDisplayPickerEmptyTitle) {
    this.rootView = rootView;
    this.btnStationDisplayPickerRetry = btnStationDisplayPickerRetry;
    this.inputStationDisplaySearch = inputStationDisplaySearch;
    this.layoutStationDisplayPickerEmpty = layoutStationDisplayPickerEmpty;
    this.listStationDisplayPicker = listStationDisplayPicker;
    this.progressStationDisplayPicker = progressStationDisplayPicker;
    this.toolbarStationDisplayPicker = toolbarStationDisplayPicker;
    this.txtStationDisplayPickerEmptySubtitle = txtStationDisplayPickerEmptySubtitle;
    this.txtStationDisplayPickerEmptyTitle = txtStationDisplayPickerEmptyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStationDisplayPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes produce no LayoutParams at inflation, so
    // the container the root is later added to decides them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStationDisplayPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can supply LayoutParams; attaching is left false and done by
    // addView below, because inflating with attach true would return the parent instead of the
    // layout root and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.activity_station_display_picker, parent, false);
    // Precondition: attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStationDisplayPickerBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which names the missing view in the error.
    int id;
    // Each step sets id before searching, so a break leaves id on the view that was not found; for
    // example, a layout without the search field exits at the second check with id equal to
    // R.id.inputStationDisplaySearch, and the later six are never searched.
    missingId: {
      id = R.id.btnStationDisplayPickerRetry;
      // findChildViewById returns null when no view carries this id, which is what each check
      // tests; a view of another class under the same id fails the assignment with a
      // ClassCastException instead.
      MaterialButton btnStationDisplayPickerRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnStationDisplayPickerRetry == null) {
        break missingId;
      }

      id = R.id.inputStationDisplaySearch;
      TextInputEditText inputStationDisplaySearch = ViewBindings.findChildViewById(rootView, id);
      if (inputStationDisplaySearch == null) {
        break missingId;
      }

      id = R.id.layoutStationDisplayPickerEmpty;
      LinearLayout layoutStationDisplayPickerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutStationDisplayPickerEmpty == null) {
        break missingId;
      }

      id = R.id.listStationDisplayPicker;
      RecyclerView listStationDisplayPicker = ViewBindings.findChildViewById(rootView, id);
      if (listStationDisplayPicker == null) {
        break missingId;
      }

      id = R.id.progressStationDisplayPicker;
      LinearProgressIndicator progressStationDisplayPicker = ViewBindings.findChildViewById(rootView, id);
      if (progressStationDisplayPicker == null) {
        break missingId;
      }

      id = R.id.toolbarStationDisplayPicker;
      MaterialToolbar toolbarStationDisplayPicker = ViewBindings.findChildViewById(rootView, id);
      if (toolbarStationDisplayPicker == null) {
        break missingId;
      }

      id = R.id.txtStationDisplayPickerEmptySubtitle;
      TextView txtStationDisplayPickerEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtStationDisplayPickerEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.txtStationDisplayPickerEmptyTitle;
      TextView txtStationDisplayPickerEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtStationDisplayPickerEmptyTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast assumes the layout root is a
      // LinearLayout and throws ClassCastException for any other root.
      return new ActivityStationDisplayPickerBinding((LinearLayout) rootView,
          btnStationDisplayPickerRetry, inputStationDisplaySearch,
          layoutStationDisplayPickerEmpty, listStationDisplayPicker,
          progressStationDisplayPicker, toolbarStationDisplayPicker,
          txtStationDisplayPickerEmptySubtitle, txtStationDisplayPickerEmptyTitle);
    }
    // getResourceName turns the numeric id into a package:id/name string, so a missing list gives
    // a message ending in id/listStationDisplayPicker.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
