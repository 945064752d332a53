/*
 * Holds typed references to the content_earthquake layout: a LinearLayout root containing an ad
 * banner and a RecyclerView list. inflate creates the tree and hands its root to bind, which finds
 * the two required children or else throws a NullPointerException naming the missing id.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

public final class ContentEarthquakeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  /**
   * Same object as rootView, obtained by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout contentMain;

  /**
   * Looked up under the layout id list_news; bind attaches no adapter or layout manager, so the
   * caller must supply them before rows appear.
   */
  @NonNull
  public final RecyclerView listNews;

  private ContentEarthquakeBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull LinearLayout contentMain, @NonNull RecyclerView listNews) {
    this.rootView = rootView;
    this.adView = adView;
    this.contentMain = contentMain;
    this.listNews = listNews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEarthquakeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the parent only supplies layout params; when attachToParent is
   * true the root is added to a non-null parent with addView.
   */
  @NonNull
  public static ContentEarthquakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_earthquake, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEarthquakeBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // If adView is found but list_news is not, id is R.id.list_news when the break reaches the
    // throw, and the message names that id.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a LinearLayout, after the adView lookup has
      // succeeded.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.list_news;
      RecyclerView listNews = ViewBindings.findChildViewById(rootView, id);
      if (listNews == null) {
        break missingId;
      }

      return new ContentEarthquakeBinding((LinearLayout) rootView, adView, contentMain, listNews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
