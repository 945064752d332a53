/*
 * Wraps a LinearLayout inflated from R.layout.content_station_live and keeps typed references to
 * its root and to twelve views under it, so callers use fields instead of repeated id lookups.
 * Both inflate overloads end in bind. bind resolves every required id in a fixed order and builds
 * the instance only if all of them are found. If any id is missing, the lookup stops and a
 * NullPointerException names that id, so an existing binding has every field filled.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import lanrobex.weathersicily.R;

public final class ContentStationLiveBinding implements ViewBinding {
  /**
   * The same object as contentMain, kept private and returned through getRoot to meet the
   * ViewBinding contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final MaterialButton btnNearestStationInline;

  @NonNull
  public final MaterialButton btnStationRefresh;

  /**
   * bind does not look this view up but assigns the root to it, so this field and getRoot() return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final TextInputEditText inputStationSearch;

  @NonNull
  public final LinearLayout layoutStationEmpty;

  /**
   * The layout id behind this field is list_live_station, so searching the layout for the field
   * name finds nothing.
   */
  @NonNull
  public final RecyclerView listLiveStation;

  @NonNull
  public final LinearProgressIndicator progressLiveStation;

  @NonNull
  public final Spinner spinnerStationSort;

  @NonNull
  public final TextView txtStationEmptySubtitle;

  @NonNull
  public final TextView txtStationEmptyTitle;

  @NonNull
  public final TextView txtStationSummary;

  @NonNull
  public final TextView txtStationSyncInfo;

  /**
   * Private, so instances come only from bind, which has already rejected any null view; the
   * constructor does no checks of its own.
   */
  private ContentStationLiveBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull MaterialButton btnNearestStationInline, @NonNull MaterialButton btnStationRefresh,
      @NonNull LinearLayout contentMain, @NonNull TextInputEditText inputStationSearch,
      @NonNull LinearLayout layoutStationEmpty, @NonNull RecyclerView listLiveStation,
      @NonNull LinearProgressIndicator progressLiveStation, @NonNull Spinner spinnerStationSort,
      @NonNull TextView txtStationEmptySubtitle, @NonNull TextView txtStationEmptyTitle,
      @NonNull TextView txtStationSummary, @NonNull TextView txtStationSyncInfo) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnNearestStationInline = btnNearestStationInline;
    this.btnStationRefresh = btnStationRefresh;
    this.contentMain = contentMain;
    this.inputStationSearch = inputStationSearch;
    this.layoutStationEmpty = layoutStationEmpty;
    this.listLiveStation = listLiveStation;
    this.progressLiveStation = progressLiveStation;
    this.spinnerStationSort = spinnerStationSort;
    this.txtStationEmptySubtitle = txtStationEmptySubtitle;
    this.txtStationEmptyTitle = txtStationEmptyTitle;
    this.txtStationSummary = txtStationSummary;
    this.txtStationSyncInfo = txtStationSyncInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root element are not turned into layout
   * params until the root is added to a container.
   */
  @NonNull
  public static ContentStationLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentStationLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater can build the root's layout
    // params from it without attaching; attaching happens below instead.
    View root = inflater.inflate(R.layout.content_station_live, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentStationLiveBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so after a null result breaks out of this block,
    // id still names the failing view. For example, if only btnStationRefresh is absent, the first
    // two lookups succeed and id is R.id.btnStationRefresh at the break.
    missingId: {
      id = R.id.adView;
      // The result type comes from the variable, so a view with this id but a different class
      // throws ClassCastException here instead of giving null.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btnNearestStationInline;
      MaterialButton btnNearestStationInline = ViewBindings.findChildViewById(rootView, id);
      if (btnNearestStationInline == null) {
        break missingId;
      }

      id = R.id.btnStationRefresh;
      MaterialButton btnStationRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnStationRefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; it runs only after the first
      // three lookups succeed.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.inputStationSearch;
      TextInputEditText inputStationSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputStationSearch == null) {
        break missingId;
      }

      id = R.id.layoutStationEmpty;
      LinearLayout layoutStationEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutStationEmpty == null) {
        break missingId;
      }

      id = R.id.list_live_station;
      RecyclerView listLiveStation = ViewBindings.findChildViewById(rootView, id);
      if (listLiveStation == null) {
        break missingId;
      }

      id = R.id.progressLiveStation;
      LinearProgressIndicator progressLiveStation = ViewBindings.findChildViewById(rootView, id);
      if (progressLiveStation == null) {
        break missingId;
      }

      id = R.id.spinnerStationSort;
      Spinner spinnerStationSort = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStationSort == null) {
        break missingId;
      }

      id = R.id.txtStationEmptySubtitle;
      TextView txtStationEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtStationEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.txtStationEmptyTitle;
      TextView txtStationEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtStationEmptyTitle == null) {
        break missingId;
      }

      id = R.id.txtStationSummary;
      TextView txtStationSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtStationSummary == null) {
        break missingId;
      }

      id = R.id.txtStationSyncInfo;
      TextView txtStationSyncInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtStationSyncInfo == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null, which is what the NonNull fields
      // rely on.
      return new ContentStationLiveBinding((LinearLayout) rootView, adView,
          btnNearestStationInline, btnStationRefresh, contentMain, inputStationSearch,
          layoutStationEmpty, listLiveStation, progressLiveStation, spinnerStationSort,
          txtStationEmptySubtitle, txtStationEmptyTitle, txtStationSummary, txtStationSyncInfo);
    }
    // Only the first missing id in check order is reported; later missing views show up only after
    // that one is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
