/*
 * Holds typed references to the content_maps layout: a LinearLayout root with an ad banner, a
 * zoomable PhotoView image, back, play and next image buttons, a seek bar, a model spinner and two
 * text fields. inflate creates the tree and passes the root to bind, which resolves nine ids in a
 * fixed order and throws a NullPointerException naming the first one it cannot find. As in the
 * other content bindings, contentMain is the root itself rather than a looked-up child.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

public final class ContentMapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Same object as rootView; bind sets it by casting the root.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final PhotoView modelImage;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton playButton;

  /**
   * bind sets no range or listener on the seek bar and only requires the view to exist, so the
   * caller configures it.
   */
  @NonNull
  public final SeekBar seekBar;

  /**
   * Looked up under R.id.spinner_select_model and the image under R.id.model_image, the same id
   * names the diagrams binding uses.
   */
  @NonNull
  public final Spinner spinnerSelectModel;

  @NonNull
  public final TextView textNextGfsNotification;

  @NonNull
  public final TextView textValue;

  private ContentMapsBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull ImageButton backButton, @NonNull LinearLayout contentMain,
      @NonNull PhotoView modelImage, @NonNull ImageButton nextButton,
      @NonNull ImageButton playButton, @NonNull SeekBar seekBar,
      @NonNull Spinner spinnerSelectModel, @NonNull TextView textNextGfsNotification,
      @NonNull TextView textValue) {
    this.rootView = rootView;
    this.adView = adView;
    this.backButton = backButton;
    this.contentMain = contentMain;
    this.modelImage = modelImage;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.seekBar = seekBar;
    this.spinnerSelectModel = spinnerSelectModel;
    this.textNextGfsNotification = textNextGfsNotification;
    this.textValue = textValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout params; attaching is done
   * here with addView when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ContentMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMapsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Checks run in the order adView, backButton, the root cast, then the remaining ids; with
    // seekBar absent, for example, id ends as R.id.seekBar and the three ids after it are never
    // looked up.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // A ClassCastException here if the root is not a LinearLayout; by then adView and backButton
      // have already been found.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.model_image;
      PhotoView modelImage = ViewBindings.findChildViewById(rootView, id);
      if (modelImage == null) {
        break missingId;
      }

      id = R.id.nextButton;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.spinner_select_model;
      Spinner spinnerSelectModel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSelectModel == null) {
        break missingId;
      }

      id = R.id.textNextGfsNotification;
      TextView textNextGfsNotification = ViewBindings.findChildViewById(rootView, id);
      if (textNextGfsNotification == null) {
        break missingId;
      }

      id = R.id.textValue;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      return new ContentMapsBinding((LinearLayout) rootView, adView, backButton, contentMain,
          modelImage, nextButton, playButton, seekBar, spinnerSelectModel, textNextGfsNotification,
          textValue);
    }
    // The message carries the full resource name, such as lanrobex.weathersicily:id/seekBar in the
    // example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
