/*
 * Holds the card inflated from item_webcam_wall_tile, with typed references to its image view and
 * two text views so callers need no repeated lookups. Both inflate overloads build the view tree
 * and pass its root to bind. bind can also be called directly on a view already inflated from that
 * layout. It finds each child by ID and builds the instance through the private constructor, so
 * every field is set once and non-null.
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

/**
 * View binding per {@code item_webcam_wall_tile.xml}.
 */
public final class ItemWebcamWallTileBinding implements ViewBinding {
  /**
   * Root card that getRoot returns; this is the view to attach to a parent or hand to a list
   * holder.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView imgWebcamWallTile;

  @NonNull
  public final TextView txtWebcamWallEmpty;

  @NonNull
  public final TextView txtWebcamWallTitle;

  private ItemWebcamWallTileBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView imgWebcamWallTile, @NonNull TextView txtWebcamWallEmpty,
      @NonNull TextView txtWebcamWallTitle) {
    this.rootView = rootView;
    this.imgWebcamWallTile = imgWebcamWallTile;
    this.txtWebcamWallEmpty = txtWebcamWallEmpty;
    this.txtWebcamWallTitle = txtWebcamWallTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWebcamWallTileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWebcamWallTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than the parent, which
    // bind needs; the parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.item_webcam_wall_tile, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWebcamWallTileBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // was not found.
    missingId: {
      id = R.id.imgWebcamWallTile;
      ImageView imgWebcamWallTile = ViewBindings.findChildViewById(rootView, id);
      if (imgWebcamWallTile == null) {
        break missingId;
      }

      id = R.id.txtWebcamWallEmpty;
      TextView txtWebcamWallEmpty = ViewBindings.findChildViewById(rootView, id);
      if (txtWebcamWallEmpty == null) {
        break missingId;
      }

      id = R.id.txtWebcamWallTitle;
      TextView txtWebcamWallTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtWebcamWallTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be a MaterialCardView; any other root type throws
      // ClassCastException here.
      return new ItemWebcamWallTileBinding((MaterialCardView) rootView, imgWebcamWallTile,
          txtWebcamWallEmpty, txtWebcamWallTitle);
    }
    // getResourceName returns the package:type/entry form, so a missing title gives a message
    // ending in id/txtWebcamWallTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
