/*
 * Binds R.layout.content_station_map, whose root is a LinearLayout holding nine required views,
 * among them a WebView, two MaterialButtons and a progress indicator. The inflate overloads create
 * the view tree and hand it to bind. bind looks up each id in turn and either returns a fully
 * populated binding or throws a NullPointerException naming the first missing id.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.R;

public final class ContentStationMapBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same LinearLayout that bind stores in contentMain.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final MaterialButton buttonStationMapReload;

  @NonNull
  public final MaterialButton buttonStationMapRetry;

  /**
   * Filled with the root view itself, not with a child found by id.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final LinearLayout layoutStationMapError;

  @NonNull
  public final LinearProgressIndicator progressStationMap;

  @NonNull
  public final TextView textStationMapErrorBody;

  @NonNull
  public final TextView textStationMapErrorTitle;

  @NonNull
  public final TextView textStationMapSubtitle;

  @NonNull
  public final WebView webViewStationMap;

  /**
   * Only bind calls this, after confirming that all nine looked-up views exist.
   */
  private ContentStationMapBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull MaterialButton buttonStationMapReload,
      @NonNull MaterialButton buttonStationMapRetry, @NonNull LinearLayout contentMain,
      @NonNull LinearLayout layoutStationMapError,
      @NonNull LinearProgressIndicator progressStationMap,
      @NonNull TextView textStationMapErrorBody, @NonNull TextView textStationMapErrorTitle,
      @NonNull TextView textStationMapSubtitle, @NonNull WebView webViewStationMap) {
    this.rootView = rootView;
    this.adView = adView;
    this.buttonStationMapReload = buttonStationMapReload;
    this.buttonStationMapRetry = buttonStationMapRetry;
    this.contentMain = contentMain;
    this.layoutStationMapError = layoutStationMapError;
    this.progressStationMap = progressStationMap;
    this.textStationMapErrorBody = textStationMapErrorBody;
    this.textStationMapErrorTitle = textStationMapErrorTitle;
    this.textStationMapSubtitle = textStationMapSubtitle;
    this.webViewStationMap = webViewStationMap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes are not applied until some container
   * adds it.
   */
  @NonNull
  public static ContentStationMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentStationMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent while attachToRoot is false lets it create matching layout
    // params without adding the view yet.
    View root = inflater.inflate(R.layout.content_station_map, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentStationMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id is set to the id being searched, so a break leaves id pointing at the
    // missing view. If only webViewStationMap is absent, eight lookups succeed and the message
    // names that id.
    missingId: {
      id = R.id.adView;
      // The generic return type is cast to AdView on assignment, so an id that maps to a view of
      // another class throws ClassCastException here.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.buttonStationMapReload;
      MaterialButton buttonStationMapReload = ViewBindings.findChildViewById(rootView, id);
      if (buttonStationMapReload == null) {
        break missingId;
      }

      id = R.id.buttonStationMapRetry;
      MaterialButton buttonStationMapRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonStationMapRetry == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a LinearLayout.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.layoutStationMapError;
      LinearLayout layoutStationMapError = ViewBindings.findChildViewById(rootView, id);
      if (layoutStationMapError == null) {
        break missingId;
      }

      id = R.id.progressStationMap;
      LinearProgressIndicator progressStationMap = ViewBindings.findChildViewById(rootView, id);
      if (progressStationMap == null) {
        break missingId;
      }

      id = R.id.textStationMapErrorBody;
      TextView textStationMapErrorBody = ViewBindings.findChildViewById(rootView, id);
      if (textStationMapErrorBody == null) {
        break missingId;
      }

      id = R.id.textStationMapErrorTitle;
      TextView textStationMapErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (textStationMapErrorTitle == null) {
        break missingId;
      }

      id = R.id.textStationMapSubtitle;
      TextView textStationMapSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textStationMapSubtitle == null) {
        break missingId;
      }

      id = R.id.webViewStationMap;
      WebView webViewStationMap = ViewBindings.findChildViewById(rootView, id);
      if (webViewStationMap == null) {
        break missingId;
      }

      // All nine lookups have returned non-null by this point.
      return new ContentStationMapBinding((LinearLayout) rootView, adView, buttonStationMapReload,
          buttonStationMapRetry, contentMain, layoutStationMapError, progressStationMap,
          textStationMapErrorBody, textStationMapErrorTitle, textStationMapSubtitle,
          webViewStationMap);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
