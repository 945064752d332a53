/*
 * Binds one webcam picker list item: a thumbnail image plus a title and subtitle text view inside
 * a MaterialCardView root. Both inflate overloads end in bind. bind checks the thumbnail, then the
 * subtitle, then the title. It builds the holder only after all three are found, and otherwise
 * throws naming the first id it could not find.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import lanrobex.weathersicily.R;

/** ViewBinding per {@code R.layout.item_webcam_wall_picker}. Root: MaterialCardView. */
public final class ItemWebcamWallPickerBinding implements ViewBinding {

  @NonNull private final MaterialCardView rootView;

  /**
   * Each of the three views is non-null once constructed, since bind throws before construction if
   * any is missing.
   */
  @NonNull public final ImageView imgWebcamPickerThumb;
  @NonNull public final TextView txtWebcamPickerSubtitle;
  @NonNull public final TextView txtWebcamPickerTitle;

  /**
   * Private; bind is the only caller and passes views it has already found.
   */
  private ItemWebcamWallPickerBinding(
      @NonNull MaterialCardView rootView,
      @NonNull ImageView imgWebcamPickerThumb,
      @NonNull TextView txtWebcamPickerSubtitle,
      @NonNull TextView txtWebcamPickerTitle) {
    this.rootView = rootView;
    this.imgWebcamPickerThumb = imgWebcamPickerThumb;
    this.txtWebcamPickerSubtitle = txtWebcamPickerSubtitle;
    this.txtWebcamPickerTitle = txtWebcamPickerTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWebcamWallPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWebcamWallPickerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the card root that bind expects; the parent only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.item_webcam_wall_picker, parent, false);
    // A true attachToParent with a null parent fails at this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWebcamWallPickerBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks here to the throw, leaving id set to the id of that view.
    missingId: {
      id = R.id.imgWebcamPickerThumb;
      ImageView imgWebcamPickerThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgWebcamPickerThumb == null) {
        break missingId;
      }
      id = R.id.txtWebcamPickerSubtitle;
      TextView txtWebcamPickerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtWebcamPickerSubtitle == null) {
        break missingId;
      }
      id = R.id.txtWebcamPickerTitle;
      TextView txtWebcamPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtWebcamPickerTitle == null) {
        break missingId;
      }

      // The cast requires a MaterialCardView root; another root type throws ClassCastException
      // after all three lookups have passed.
      return new ItemWebcamWallPickerBinding((MaterialCardView) rootView, imgWebcamPickerThumb,
          txtWebcamPickerSubtitle, txtWebcamPickerTitle);
    }
    // Only the first missing view is named; for example, with the thumbnail absent, the text views
    // are never searched and R.id.imgWebcamPickerThumb's resource name is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
