/*
 * Binds the content_social layout into one object whose final fields point at the ad view, the
 * banner image, the five card views and the root. A caller inflates the layout through inflate, or
 * passes an existing tree to bind. bind finds each child by id in a fixed order and stops at the
 * first one absent, throwing with that id's name. Only a complete set reaches the private
 * constructor, and contentMain and getRoot() hold the same root view.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;

import lanrobex.weathersicily.R;

public final class ContentSocialBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView banner;

  /**
   * The five MaterialCardView fields are looked up in declaration order, barra_fb through
   * barra_yt, so when several are missing the earliest one is named in the error.
   */
  @NonNull
  public final MaterialCardView barraFb;

  @NonNull
  public final MaterialCardView barraIg;

  @NonNull
  public final MaterialCardView barraTelegram;

  @NonNull
  public final MaterialCardView barraTwitter;

  @NonNull
  public final MaterialCardView barraYt;

  @NonNull
  public final NestedScrollView contentMain;

  private ContentSocialBinding(@NonNull NestedScrollView rootView, @NonNull AdView adView,
      @NonNull ImageView banner, @NonNull MaterialCardView barraFb,
      @NonNull MaterialCardView barraIg, @NonNull MaterialCardView barraTelegram,
      @NonNull MaterialCardView barraTwitter, @NonNull MaterialCardView barraYt,
      @NonNull NestedScrollView contentMain) {
    this.rootView = rootView;
    this.adView = adView;
    this.banner = banner;
    this.barraFb = barraFb;
    this.barraIg = barraIg;
    this.barraTelegram = barraTelegram;
    this.barraTwitter = barraTwitter;
    this.barraYt = barraYt;
    this.contentMain = contentMain;
  }

  /**
   * Narrows the return type to NestedScrollView for callers.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSocialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSocialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the new root rather than parent, which is
    // the view bind needs; the addView below does the attaching instead and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.content_social, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSocialBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message below.
    int id;
    missingId: {
      id = R.id.adView;
      // A child under this id that is not an AdView throws ClassCastException here instead of
      // taking the missing-id path.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.barra_fb;
      MaterialCardView barraFb = ViewBindings.findChildViewById(rootView, id);
      if (barraFb == null) {
        break missingId;
      }

      id = R.id.barra_ig;
      MaterialCardView barraIg = ViewBindings.findChildViewById(rootView, id);
      if (barraIg == null) {
        break missingId;
      }

      id = R.id.barra_telegram;
      MaterialCardView barraTelegram = ViewBindings.findChildViewById(rootView, id);
      if (barraTelegram == null) {
        break missingId;
      }

      id = R.id.barra_twitter;
      MaterialCardView barraTwitter = ViewBindings.findChildViewById(rootView, id);
      if (barraTwitter == null) {
        break missingId;
      }

      id = R.id.barra_yt;
      MaterialCardView barraYt = ViewBindings.findChildViewById(rootView, id);
      if (barraYt == null) {
        break missingId;
      }

      // In this class the root is cast after every lookup, so a tree that lacks a child reports
      // the missing id before any ClassCastException from a root of the wrong type.
      NestedScrollView contentMain = (NestedScrollView) rootView;

      // The root is cast a second time for the rootView argument; both casts yield the same
      // object, so contentMain and getRoot() are identical.
      return new ContentSocialBinding((NestedScrollView) rootView, adView, banner, barraFb, barraIg,
          barraTelegram, barraTwitter, barraYt, contentMain);
    }
    // The id left by the last assignment before the break is the one reported; for example, a
    // missing barra_ig gives a name ending in id/barra_ig.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
