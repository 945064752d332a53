/*
 * Binds the widget station configuration layout: a LinearLayout with a save Button, an
 * AutoCompleteTextView for the station, a ProgressBar and title and subtitle TextViews. bind finds
 * five children by id in order and takes the root itself as rootWidgetConfig, so rootView and
 * rootWidgetConfig are one object. A missing child stops bind with a NullPointerException naming
 * its id; otherwise the private constructor receives all seven references.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lanrobex.weathersicily.R;

public final class ActivityWidgetStationConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSaveWidgetConfig;

  @NonNull
  public final AutoCompleteTextView inputStation;

  @NonNull
  public final ProgressBar progressStations;

  /**
   * Same object as the private root, so it and getRoot return the one LinearLayout.
   */
  @NonNull
  public final LinearLayout rootWidgetConfig;

  @NonNull
  public final TextView txtWidgetConfigSubtitle;

  @NonNull
  public final TextView txtWidgetConfigTitle;

  /**
   * Private; callers obtain instances only through bind or the inflate methods that call it.
   */
  private ActivityWidgetStationConfigBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSaveWidgetConfig, @NonNull AutoCompleteTextView inputStation,
      @NonNull ProgressBar progressStations, @NonNull LinearLayout rootWidgetConfig,
      @NonNull TextView txtWidgetConfigSubtitle, @NonNull TextView txtWidgetConfigTitle) {
    this.rootView = rootView;
    this.btnSaveWidgetConfig = btnSaveWidgetConfig;
    this.inputStation = inputStation;
    this.progressStations = progressStations;
    this.rootWidgetConfig = rootWidgetConfig;
    this.txtWidgetConfigSubtitle = txtWidgetConfigSubtitle;
    this.txtWidgetConfigTitle = txtWidgetConfigTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetStationConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetStationConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; attaching inside inflate would return the parent
    // instead of the layout root, so attaching is left to addView.
    View root = inflater.inflate(R.layout.activity_widget_station_config, parent, false);
    // Precondition: attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetStationConfigBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which names the missing view in the error.
    int id;
    // id records the view being searched for, so a missing progressStations breaks out with id
    // equal to R.id.progressStations, and the subtitle and title are never searched.
    missingId: {
      id = R.id.btnSaveWidgetConfig;
      Button btnSaveWidgetConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveWidgetConfig == null) {
        break missingId;
      }

      id = R.id.inputStation;
      AutoCompleteTextView inputStation = ViewBindings.findChildViewById(rootView, id);
      if (inputStation == null) {
        break missingId;
      }

      id = R.id.progressStations;
      ProgressBar progressStations = ViewBindings.findChildViewById(rootView, id);
      if (progressStations == null) {
        break missingId;
      }

      // No lookup here: the root is taken directly and id is left unchanged, which does no harm
      // because no break follows before id is set again; a root that is not a LinearLayout throws
      // ClassCastException.
      LinearLayout rootWidgetConfig = (LinearLayout) rootView;

      id = R.id.txtWidgetConfigSubtitle;
      TextView txtWidgetConfigSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtWidgetConfigSubtitle == null) {
        break missingId;
      }

      id = R.id.txtWidgetConfigTitle;
      TextView txtWidgetConfigTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtWidgetConfigTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root is passed twice, as rootView and as
      // rootWidgetConfig.
      return new ActivityWidgetStationConfigBinding((LinearLayout) rootView, btnSaveWidgetConfig,
          inputStation, progressStations, rootWidgetConfig, txtWidgetConfigSubtitle,
          txtWidgetConfigTitle);
    }
    // The resource name has the package:id/name form, so the message shows which view is missing
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
