/*
 * Holds typed references to the views of the content_diagrams layout, whose root is a
 * NestedScrollView holding an ad banner, a zoomable PhotoView image, a model spinner and three
 * text labels. inflate builds the view tree and passes its root to bind, which checks each
 * required id in order and throws a NullPointerException naming the first one not found. The root
 * serves both as rootView and as contentMain.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

public final class ContentDiagramsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AdView adView;

  /**
   * Refers to the same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final NestedScrollView contentMain;

  @NonNull
  public final TextView modelBadge;

  /**
   * The field name differs from its layout id: bind looks it up under R.id.model_image, so
   * renaming the id in the layout means changing that lookup as well.
   */
  @NonNull
  public final PhotoView modelImage;

  @NonNull
  public final TextView nomeLocalita;

  @NonNull
  public final TextView runBadge;

  /**
   * Looked up under R.id.spinner_select_model, the same id name that the maps binding uses for its
   * spinner.
   */
  @NonNull
  public final Spinner spinnerSelectModel;

  private ContentDiagramsBinding(@NonNull NestedScrollView rootView, @NonNull AdView adView,
      @NonNull NestedScrollView contentMain, @NonNull TextView modelBadge,
      @NonNull PhotoView modelImage, @NonNull TextView nomeLocalita, @NonNull TextView runBadge,
      @NonNull Spinner spinnerSelectModel) {
    this.rootView = rootView;
    this.adView = adView;
    this.contentMain = contentMain;
    this.modelBadge = modelBadge;
    this.modelImage = modelImage;
    this.nomeLocalita = nomeLocalita;
    this.runBadge = runBadge;
    this.spinnerSelectModel = spinnerSelectModel;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDiagramsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches separately with addView when asked; parent, if
   * given, lets the inflater build the root's layout params.
   */
  @NonNull
  public static ContentDiagramsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_diagrams, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDiagramsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Lookups run in field order; the first null breaks to the throw with id still holding the
    // failing resource, so the views after it are never checked.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView fails here with a ClassCastException, after adView
      // has already been found.
      NestedScrollView contentMain = (NestedScrollView) rootView;

      id = R.id.modelBadge;
      TextView modelBadge = ViewBindings.findChildViewById(rootView, id);
      if (modelBadge == null) {
        break missingId;
      }

      id = R.id.model_image;
      PhotoView modelImage = ViewBindings.findChildViewById(rootView, id);
      if (modelImage == null) {
        break missingId;
      }

      id = R.id.nomeLocalita;
      TextView nomeLocalita = ViewBindings.findChildViewById(rootView, id);
      if (nomeLocalita == null) {
        break missingId;
      }

      id = R.id.runBadge;
      TextView runBadge = ViewBindings.findChildViewById(rootView, id);
      if (runBadge == null) {
        break missingId;
      }

      id = R.id.spinner_select_model;
      Spinner spinnerSelectModel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSelectModel == null) {
        break missingId;
      }

      return new ContentDiagramsBinding((NestedScrollView) rootView, adView, contentMain, modelBadge,
          modelImage, nomeLocalita, runBadge, spinnerSelectModel);
    }
    // Turns the id into its full resource name, such as lanrobex.weathersicily:id/runBadge when
    // that lookup fails, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
