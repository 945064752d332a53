/*
 * Binds template_location_diagrams, a MaterialCardView holding two text views, altitudine and
 * localita. inflate builds the card and hands its root to bind. bind looks up both children by ID,
 * in that order, and either returns a complete binding or throws, naming the first ID it did not
 * find.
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

/**
 * View binding per {@code template_location_diagrams.xml}.
 */
public final class TemplateLocationDiagramsBinding implements ViewBinding {
  /**
   * Card root exposed through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView altitudine;

  @NonNull
  public final TextView localita;

  private TemplateLocationDiagramsBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView altitudine, @NonNull TextView localita) {
    this.rootView = rootView;
    this.altitudine = altitudine;
    this.localita = localita;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateLocationDiagramsBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives an unattached card with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateLocationDiagramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the card itself, which is what bind must receive.
    View root = inflater.inflate(R.layout.template_location_diagrams, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateLocationDiagramsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in field order, so if both views are absent the message names altitudine.
    missingId: {
      id = R.id.altitudine;
      TextView altitudine = ViewBindings.findChildViewById(rootView, id);
      if (altitudine == null) {
        break missingId;
      }

      // id is overwritten only after altitudine was found, so reaching this point means the first
      // lookup succeeded.
      id = R.id.localita;
      TextView localita = ViewBindings.findChildViewById(rootView, id);
      if (localita == null) {
        break missingId;
      }

      // The cast assumes the layout root is a MaterialCardView.
      return new TemplateLocationDiagramsBinding((MaterialCardView) rootView, altitudine,
          localita);
    }
    // Builds the message from the resource name of the ID that failed, for example one ending in
    // id/localita.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
