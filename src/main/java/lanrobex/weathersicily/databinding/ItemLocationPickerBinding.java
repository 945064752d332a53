/*
 * Binds one location picker list item: a title and a subtitle text view inside a MaterialCardView
 * root. Both inflate overloads go through bind. bind finds the subtitle and then the title, and
 * throws naming the first missing id if either is absent.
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

/** ViewBinding per {@code R.layout.item_location_picker}. Root: MaterialCardView. */
public final class ItemLocationPickerBinding implements ViewBinding {

  @NonNull private final MaterialCardView rootView;

  /**
   * Both are non-null once built, since bind constructs the holder only after finding them.
   */
  @NonNull public final TextView txtLocationPickerSubtitle;
  @NonNull public final TextView txtLocationPickerTitle;

  /**
   * Private, so bind is the only way to obtain an instance.
   */
  private ItemLocationPickerBinding(
      @NonNull MaterialCardView rootView,
      @NonNull TextView txtLocationPickerSubtitle,
      @NonNull TextView txtLocationPickerTitle) {
    this.rootView = rootView;
    this.txtLocationPickerSubtitle = txtLocationPickerSubtitle;
    this.txtLocationPickerTitle = txtLocationPickerTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationPickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the card itself is returned for binding; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_location_picker, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationPickerBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw, with id naming the view being searched.
    missingId: {
      id = R.id.txtLocationPickerSubtitle;
      TextView txtLocationPickerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationPickerSubtitle == null) {
        break missingId;
      }
      id = R.id.txtLocationPickerTitle;
      TextView txtLocationPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtLocationPickerTitle == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView throws ClassCastException here.
      return new ItemLocationPickerBinding((MaterialCardView) rootView, txtLocationPickerSubtitle,
          txtLocationPickerTitle);
    }
    // The subtitle is searched first, so if both views are missing, only the subtitle's id is
    // reported.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
