/*
 * Wraps a small card layout whose one required child is a TextView, exposing it as a final field
 * beside the card root. Inflating, with or without a parent, leads to bind. Bind finds that child
 * by id and either returns the binding or throws NullPointerException naming the missing id.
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

public final class ViewStationArchiveMarkerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView txtArchiveMarker;

  private ViewStationArchiveMarkerBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView txtArchiveMarker) {
    this.rootView = rootView;
    this.txtArchiveMarker = txtArchiveMarker;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStationArchiveMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStationArchiveMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The card is inflated unattached and added by hand, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_station_archive_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStationArchiveMarkerBinding bind(@NonNull View rootView) {
    // On a missing child view, leave the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.txtArchiveMarker;
      TextView txtArchiveMarker = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveMarker == null) {
        break missingId;
      }

      // The cast requires the layout root to be a MaterialCardView.
      return new ViewStationArchiveMarkerBinding((MaterialCardView) rootView, txtArchiveMarker);
    }
    // Reached only when the text view is absent; the id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
