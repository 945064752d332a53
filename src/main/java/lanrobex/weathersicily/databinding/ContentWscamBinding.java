/*
 * Binds R.layout.content_wscam, a LinearLayout root with five required descendants: an AdView, two
 * ImageViews, a RecyclerView and a Spinner. The inflate overloads create the views and pass them
 * to bind. bind returns a fully populated instance or throws a NullPointerException that names the
 * first id it could not find.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

public final class ContentWscamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final ImageView bannerYt;

  /**
   * Holds the root itself, so this field and getRoot() refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final RecyclerView listWscam;

  @NonNull
  public final Spinner spinnerSelectProvince;

  private ContentWscamBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull ImageView banner, @NonNull ImageView bannerYt, @NonNull LinearLayout contentMain,
      @NonNull RecyclerView listWscam, @NonNull Spinner spinnerSelectProvince) {
    this.rootView = rootView;
    this.adView = adView;
    this.banner = banner;
    this.bannerYt = bannerYt;
    this.contentMain = contentMain;
    this.listWscam = listWscam;
    this.spinnerSelectProvince = spinnerSelectProvince;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentWscamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentWscamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params here; attaching is handled
    // separately below.
    View root = inflater.inflate(R.layout.content_wscam, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentWscamBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup and read only after a break, so it always names the view
    // that came back null. For example, if banner_yt is absent, the AdView and banner lookups pass
    // and the message names banner_yt.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.banner_yt;
      ImageView bannerYt = ViewBindings.findChildViewById(rootView, id);
      if (bannerYt == null) {
        break missingId;
      }

      // Cast rather than looked up, so a root of another class throws ClassCastException after the
      // first three lookups.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.list_wscam;
      RecyclerView listWscam = ViewBindings.findChildViewById(rootView, id);
      if (listWscam == null) {
        break missingId;
      }

      id = R.id.spinner_select_province;
      Spinner spinnerSelectProvince = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSelectProvince == null) {
        break missingId;
      }

      return new ContentWscamBinding((LinearLayout) rootView, adView, banner, bannerYt, contentMain,
          listWscam, spinnerSelectProvince);
    }
    // Only the first missing id in the order above appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
