/*
 * Wraps a card layout with four required children (one LinearLayout, one ImageView and two
 * TextViews) and exposes them as final fields. Callers either inflate the layout, optionally into
 * a parent, or hand an already inflated card to bind. Both paths end in bind, which finds each
 * child by id in turn and throws on the first that is missing.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import lanrobex.weathersicily.R;

public final class TemplateWscamBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout barraPrevisioneMain;

  @NonNull
  public final ImageView bgStreaming;

  @NonNull
  public final TextView cityCam;

  @NonNull
  public final TextView descriptionCam;

  private TemplateWscamBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout barraPrevisioneMain, @NonNull ImageView bgStreaming,
      @NonNull TextView cityCam, @NonNull TextView descriptionCam) {
    this.rootView = rootView;
    this.barraPrevisioneMain = barraPrevisioneMain;
    this.bgStreaming = bgStreaming;
    this.cityCam = cityCam;
    this.descriptionCam = descriptionCam;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateWscamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateWscamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating so that root is the card itself rather than the
    // parent. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.template_wscam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateWscamBinding bind(@NonNull View rootView) {
    // On the first missing child view, leave the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.barraPrevisioneMain;
      LinearLayout barraPrevisioneMain = ViewBindings.findChildViewById(rootView, id);
      if (barraPrevisioneMain == null) {
        break missingId;
      }

      id = R.id.bgStreaming;
      ImageView bgStreaming = ViewBindings.findChildViewById(rootView, id);
      if (bgStreaming == null) {
        break missingId;
      }

      // Ids spelled with underscores in the resources, such as city_cam and description_cam, are
      // held in the camelCase fields cityCam and descriptionCam.
      id = R.id.city_cam;
      TextView cityCam = ViewBindings.findChildViewById(rootView, id);
      if (cityCam == null) {
        break missingId;
      }

      id = R.id.description_cam;
      TextView descriptionCam = ViewBindings.findChildViewById(rootView, id);
      if (descriptionCam == null) {
        break missingId;
      }

      // Reached only when all four children were found; the cast fails if the layout root is not a
      // MaterialCardView.
      return new TemplateWscamBinding((MaterialCardView) rootView, barraPrevisioneMain, bgStreaming,
          cityCam, descriptionCam);
    }
    // Example: if bgStreaming is absent, id still holds R.id.bgStreaming, and the exception
    // message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
