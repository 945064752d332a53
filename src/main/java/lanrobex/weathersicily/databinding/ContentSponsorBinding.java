/*
 * Gives typed access to the content_sponsor layout, whose LinearLayout root holds an ad view and
 * one image view, sponsor1. inflate builds the tree and passes its root to bind. bind looks up
 * adView and sponsor1, reuses the root as contentMain, and throws an exception naming the first id
 * it cannot find.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

/**
 * Every field is final and non-null once built, since instances come only from bind.
 */
public final class ContentSponsorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final ImageView sponsor1;

  private ContentSponsorBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull LinearLayout contentMain, @NonNull ImageView sponsor1) {
    this.rootView = rootView;
    this.adView = adView;
    this.contentMain = contentMain;
    this.sponsor1 = sponsor1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSponsorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSponsorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root that bind expects;
    // when attaching is asked for, addView does it and needs a non-null parent.
    View root = inflater.inflate(R.layout.content_sponsor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSponsorBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message below.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after adView was
      // found but before sponsor1 is checked.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.sponsor1;
      ImageView sponsor1 = ViewBindings.findChildViewById(rootView, id);
      if (sponsor1 == null) {
        break missingId;
      }

      return new ContentSponsorBinding((LinearLayout) rootView, adView, contentMain, sponsor1);
    }
    // For example, a missing sponsor1 produces a message whose name ends in id/sponsor1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
