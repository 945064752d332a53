/*
 * Binds template_station_archive_row, a MaterialCardView holding seven text views for one archived
 * row. inflate builds the card and calls bind. bind looks up each text view by ID and passes all
 * seven to the private constructor, or throws, naming the first one missing.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import lanrobex.weathersicily.R;

/**
 * View binding per {@code template_station_archive_row.xml}.
 */
public final class TemplateStationArchiveRowBinding implements ViewBinding {
  /**
   * Card root returned by getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The seven row fields are all TextViews and are filled in by position from bind.
   */
  @NonNull
  public final TextView txtArchiveRowGust;

  @NonNull
  public final TextView txtArchiveRowHumidity;

  @NonNull
  public final TextView txtArchiveRowPressure;

  @NonNull
  public final TextView txtArchiveRowRain;

  @NonNull
  public final TextView txtArchiveRowTemp;

  @NonNull
  public final TextView txtArchiveRowTime;

  @NonNull
  public final TextView txtArchiveRowWind;

  /**
   * All seven parameters are TextViews, so the argument order in bind must follow this list
   * exactly; a swap would compile and show values in the wrong fields.
   */
  private TemplateStationArchiveRowBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView txtArchiveRowGust, @NonNull TextView txtArchiveRowHumidity,
      @NonNull TextView txtArchiveRowPressure, @NonNull TextView txtArchiveRowRain,
      @NonNull TextView txtArchiveRowTemp, @NonNull TextView txtArchiveRowTime,
      @NonNull TextView txtArchiveRowWind) {
    this.rootView = rootView;
    this.txtArchiveRowGust = txtArchiveRowGust;
    this.txtArchiveRowHumidity = txtArchiveRowHumidity;
    this.txtArchiveRowPressure = txtArchiveRowPressure;
    this.txtArchiveRowRain = txtArchiveRowRain;
    this.txtArchiveRowTemp = txtArchiveRowTemp;
    this.txtArchiveRowTime = txtArchiveRowTime;
    this.txtArchiveRowWind = txtArchiveRowWind;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateStationArchiveRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateStationArchiveRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row card itself, which bind expects; any attaching happens
    // just after.
    View root = inflater.inflate(R.layout.template_station_archive_row, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateStationArchiveRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups follow the alphabetical order of the field names, so with several views absent the
    // first in that order is reported.
    missingId: {
      id = R.id.txtArchiveRowGust;
      // findChildViewById gives null when no child has the ID, which triggers the break below.
      TextView txtArchiveRowGust = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveRowGust == null) {
        break missingId;
      }

      id = R.id.txtArchiveRowHumidity;
      TextView txtArchiveRowHumidity = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveRowHumidity == null) {
        break missingId;
      }

      id = R.id.txtArchiveRowPressure;
      TextView txtArchiveRowPressure = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveRowPressure == null) {
        break missingId;
      }

      id = R.id.txtArchiveRowRain;
      TextView txtArchiveRowRain = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveRowRain == null) {
        break missingId;
      }

      id = R.id.txtArchiveRowTemp;
      TextView txtArchiveRowTemp = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveRowTemp == null) {
        break missingId;
      }

      id = R.id.txtArchiveRowTime;
      TextView txtArchiveRowTime = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveRowTime == null) {
        break missingId;
      }

      // Final lookup; reaching the constructor means all seven were found.
      id = R.id.txtArchiveRowWind;
      TextView txtArchiveRowWind = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveRowWind == null) {
        break missingId;
      }

      // The cast needs the row layout's root to be a MaterialCardView.
      return new TemplateStationArchiveRowBinding((MaterialCardView) rootView, txtArchiveRowGust,
          txtArchiveRowHumidity, txtArchiveRowPressure, txtArchiveRowRain, txtArchiveRowTemp,
          txtArchiveRowTime, txtArchiveRowWind);
    }
    // id still holds the ID that failed, for example txtArchiveRowTemp if every view before it was
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
