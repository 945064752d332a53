/*
 * Wraps the station card layout. It takes a view tree whose root is a MaterialCardView, either
 * inflated here or already inflated, finds twenty-nine child views under it by id, and exposes
 * them as final fields so callers can fill and wire them without repeated lookups. Both inflate
 * overloads end in bind. Bind does every lookup in a fixed order and either returns a fully
 * populated instance or throws on the first absent id. The constructor is private, so these static
 * methods are the only way to get an instance.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import lanrobex.weathersicily.R;

public final class TemplateStationLiveBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and handed out through getRoot. Bind casts the view it
   * receives to MaterialCardView, so a layout whose root is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Each public field holds a reference to the live view found under the root, so text or
   * listeners set through it act on what is shown. All of them are final and assigned once. Bind
   * only builds an instance after every lookup has returned a view, which is why none of them can
   * be null.
   */
  @NonNull
  public final MaterialButton btnStationDisplay;

  @NonNull
  public final MaterialButton btnStationOpenPage;

  @NonNull
  public final ImageView imgExpandHint;

  @NonNull
  public final LinearLayout layoutStationDetails;

  @NonNull
  public final TextView txtDetailDewValue;

  @NonNull
  public final TextView txtDetailGustTimeValue;

  @NonNull
  public final TextView txtDetailMaxTime;

  @NonNull
  public final TextView txtDetailMaxValue;

  @NonNull
  public final TextView txtDetailMinTime;

  @NonNull
  public final TextView txtDetailMinValue;

  @NonNull
  public final TextView txtDetailPressureValue;

  @NonNull
  public final TextView txtDetailRainMonthValue;

  @NonNull
  public final TextView txtDetailRainRateValue;

  @NonNull
  public final TextView txtDetailRainYearValue;

  @NonNull
  public final TextView txtDetailWetBulbValue;

  @NonNull
  public final TextView txtDetailWindDirectionValue;

  @NonNull
  public final TextView txtExpandHint;

  @NonNull
  public final TextView txtMetricGustValue;

  @NonNull
  public final TextView txtMetricHumidityValue;

  @NonNull
  public final TextView txtMetricRainValue;

  @NonNull
  public final TextView txtMetricWindValue;

  @NonNull
  public final TextView txtStationMeta;

  @NonNull
  public final TextView txtStationName;

  @NonNull
  public final TextView txtStationOfficial;

  @NonNull
  public final TextView txtStationPerceived;

  @NonNull
  public final TextView txtStationStatus;

  @NonNull
  public final TextView txtStationTemperature;

  @NonNull
  public final TextView txtStationUpdated;

  @NonNull
  public final TextView txtStationWebcams;

  /**
   * Only stores the given references and checks nothing itself; it relies on bind having already
   * rejected any missing view.
   */
  private TemplateStationLiveBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnStationDisplay, @NonNull MaterialButton btnStationOpenPage,
      @NonNull ImageView imgExpandHint, @NonNull LinearLayout layoutStationDetails,
      @NonNull TextView txtDetailDewValue, @NonNull TextView txtDetailGustTimeValue,
      @NonNull TextView txtDetailMaxTime, @NonNull TextView txtDetailMaxValue,
      @NonNull TextView txtDetailMinTime, @NonNull TextView txtDetailMinValue,
      @NonNull TextView txtDetailPressureValue, @NonNull TextView txtDetailRainMonthValue,
      @NonNull TextView txtDetailRainRateValue, @NonNull TextView txtDetailRainYearValue,
      @NonNull TextView txtDetailWetBulbValue, @NonNull TextView txtDetailWindDirectionValue,
      @NonNull TextView txtExpandHint, @NonNull TextView txtMetricGustValue,
      @NonNull TextView txtMetricHumidityValue, @NonNull TextView txtMetricRainValue,
      @NonNull TextView txtMetricWindValue, @NonNull TextView txtStationMeta,
      @NonNull TextView txtStationName, @NonNull TextView txtStationOfficial,
      @NonNull TextView txtStationPerceived, @NonNull TextView txtStationStatus,
      @NonNull TextView txtStationTemperature, @NonNull TextView txtStationUpdated,
      @NonNull TextView txtStationWebcams) {
    this.rootView = rootView;
    this.btnStationDisplay = btnStationDisplay;
    this.btnStationOpenPage = btnStationOpenPage;
    this.imgExpandHint = imgExpandHint;
    this.layoutStationDetails = layoutStationDetails;
    this.txtDetailDewValue = txtDetailDewValue;
    this.txtDetailGustTimeValue = txtDetailGustTimeValue;
    this.txtDetailMaxTime = txtDetailMaxTime;
    this.txtDetailMaxValue = txtDetailMaxValue;
    this.txtDetailMinTime = txtDetailMinTime;
    this.txtDetailMinValue = txtDetailMinValue;
    this.txtDetailPressureValue = txtDetailPressureValue;
    this.txtDetailRainMonthValue = txtDetailRainMonthValue;
    this.txtDetailRainRateValue = txtDetailRainRateValue;
    this.txtDetailRainYearValue = txtDetailRainYearValue;
    this.txtDetailWetBulbValue = txtDetailWetBulbValue;
    this.txtDetailWindDirectionValue = txtDetailWindDirectionValue;
    this.txtExpandHint = txtExpandHint;
    this.txtMetricGustValue = txtMetricGustValue;
    this.txtMetricHumidityValue = txtMetricHumidityValue;
    this.txtMetricRainValue = txtMetricRainValue;
    this.txtMetricWindValue = txtMetricWindValue;
    this.txtStationMeta = txtStationMeta;
    this.txtStationName = txtStationName;
    this.txtStationOfficial = txtStationOfficial;
    this.txtStationPerceived = txtStationPerceived;
    this.txtStationStatus = txtStationStatus;
    this.txtStationTemperature = txtStationTemperature;
    this.txtStationUpdated = txtStationUpdated;
    this.txtStationWebcams = txtStationWebcams;
  }

  /**
   * Returns the same card view that bind received, so the root and every field always belong to
   * one tree.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * unattached; the caller must add getRoot to a parent itself.
   */
  @NonNull
  public static TemplateStationLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater build layout parameters suited to that container even when
   * attachToParent is false. When attachToParent is true, parent must not be null, because addView
   * is then called on it.
   */
  @NonNull
  public static TemplateStationLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here and attaches by hand below. With false, the inflater returns the
    // card itself rather than the parent, and bind needs the card as its root.
    View root = inflater.inflate(R.layout.template_station_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing id still throws even though the card may already
    // sit inside the parent.
    return bind(root);
  }

  /**
   * Looks up every required child under rootView and returns a complete binding, or throws
   * NullPointerException naming the first id that is absent. rootView must be the card at the top
   * of this layout.
   */
  @NonNull
  public static TemplateStationLiveBinding bind(@NonNull View rootView) {
    // On the first missing child view, leave the block with its id still in "id".
    int id;
    missingId: {
      // The lookups run in this fixed order, and id is set before each one. On failure it
      // therefore holds exactly the id that was not found, and no later lookup runs.
      id = R.id.btnStationDisplay;
      MaterialButton btnStationDisplay = ViewBindings.findChildViewById(rootView, id);
      if (btnStationDisplay == null) {
        break missingId;
      }

      id = R.id.btnStationOpenPage;
      MaterialButton btnStationOpenPage = ViewBindings.findChildViewById(rootView, id);
      if (btnStationOpenPage == null) {
        break missingId;
      }

      id = R.id.imgExpandHint;
      ImageView imgExpandHint = ViewBindings.findChildViewById(rootView, id);
      if (imgExpandHint == null) {
        break missingId;
      }

      id = R.id.layoutStationDetails;
      LinearLayout layoutStationDetails = ViewBindings.findChildViewById(rootView, id);
      if (layoutStationDetails == null) {
        break missingId;
      }

      // Example: if the first four views exist but txtDetailDewValue does not, the block exits
      // here with id equal to R.id.txtDetailDewValue. The message then ends with that id's
      // resource name, in the package:type/entry form, such as
      // lanrobex.weathersicily:id/txtDetailDewValue.
      id = R.id.txtDetailDewValue;
      TextView txtDetailDewValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailDewValue == null) {
        break missingId;
      }

      id = R.id.txtDetailGustTimeValue;
      TextView txtDetailGustTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailGustTimeValue == null) {
        break missingId;
      }

      id = R.id.txtDetailMaxTime;
      TextView txtDetailMaxTime = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailMaxTime == null) {
        break missingId;
      }

      id = R.id.txtDetailMaxValue;
      TextView txtDetailMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailMaxValue == null) {
        break missingId;
      }

      id = R.id.txtDetailMinTime;
      TextView txtDetailMinTime = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailMinTime == null) {
        break missingId;
      }

      id = R.id.txtDetailMinValue;
      TextView txtDetailMinValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailMinValue == null) {
        break missingId;
      }

      id = R.id.txtDetailPressureValue;
      TextView txtDetailPressureValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailPressureValue == null) {
        break missingId;
      }

      id = R.id.txtDetailRainMonthValue;
      TextView txtDetailRainMonthValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailRainMonthValue == null) {
        break missingId;
      }

      id = R.id.txtDetailRainRateValue;
      TextView txtDetailRainRateValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailRainRateValue == null) {
        break missingId;
      }

      id = R.id.txtDetailRainYearValue;
      TextView txtDetailRainYearValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailRainYearValue == null) {
        break missingId;
      }

      id = R.id.txtDetailWetBulbValue;
      TextView txtDetailWetBulbValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailWetBulbValue == null) {
        break missingId;
      }

      id = R.id.txtDetailWindDirectionValue;
      TextView txtDetailWindDirectionValue = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailWindDirectionValue == null) {
        break missingId;
      }

      id = R.id.txtExpandHint;
      TextView txtExpandHint = ViewBindings.findChildViewById(rootView, id);
      if (txtExpandHint == null) {
        break missingId;
      }

      id = R.id.txtMetricGustValue;
      TextView txtMetricGustValue = ViewBindings.findChildViewById(rootView, id);
      if (txtMetricGustValue == null) {
        break missingId;
      }

      id = R.id.txtMetricHumidityValue;
      TextView txtMetricHumidityValue = ViewBindings.findChildViewById(rootView, id);
      if (txtMetricHumidityValue == null) {
        break missingId;
      }

      id = R.id.txtMetricRainValue;
      TextView txtMetricRainValue = ViewBindings.findChildViewById(rootView, id);
      if (txtMetricRainValue == null) {
        break missingId;
      }

      id = R.id.txtMetricWindValue;
      TextView txtMetricWindValue = ViewBindings.findChildViewById(rootView, id);
      if (txtMetricWindValue == null) {
        break missingId;
      }

      id = R.id.txtStationMeta;
      TextView txtStationMeta = ViewBindings.findChildViewById(rootView, id);
      if (txtStationMeta == null) {
        break missingId;
      }

      id = R.id.txtStationName;
      TextView txtStationName = ViewBindings.findChildViewById(rootView, id);
      if (txtStationName == null) {
        break missingId;
      }

      id = R.id.txtStationOfficial;
      TextView txtStationOfficial = ViewBindings.findChildViewById(rootView, id);
      if (txtStationOfficial == null) {
        break missingId;
      }

      id = R.id.txtStationPerceived;
      TextView txtStationPerceived = ViewBindings.findChildViewById(rootView, id);
      if (txtStationPerceived == null) {
        break missingId;
      }

      id = R.id.txtStationStatus;
      TextView txtStationStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStationStatus == null) {
        break missingId;
      }

      id = R.id.txtStationTemperature;
      TextView txtStationTemperature = ViewBindings.findChildViewById(rootView, id);
      if (txtStationTemperature == null) {
        break missingId;
      }

      id = R.id.txtStationUpdated;
      TextView txtStationUpdated = ViewBindings.findChildViewById(rootView, id);
      if (txtStationUpdated == null) {
        break missingId;
      }

      // This is the last required view. Any layout change that drops or renames one of these ids
      // makes every bind call fail at that lookup.
      id = R.id.txtStationWebcams;
      TextView txtStationWebcams = ViewBindings.findChildViewById(rootView, id);
      if (txtStationWebcams == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups returned a view; the cast assumes the root of
      // this layout is a MaterialCardView.
      return new TemplateStationLiveBinding((MaterialCardView) rootView, btnStationDisplay,
          btnStationOpenPage, imgExpandHint, layoutStationDetails, txtDetailDewValue,
          txtDetailGustTimeValue, txtDetailMaxTime, txtDetailMaxValue, txtDetailMinTime,
          txtDetailMinValue, txtDetailPressureValue, txtDetailRainMonthValue, txtDetailRainRateValue,
          txtDetailRainYearValue, txtDetailWetBulbValue, txtDetailWindDirectionValue,
          txtExpandHint, txtMetricGustValue, txtMetricHumidityValue, txtMetricRainValue,
          txtMetricWindValue, txtStationMeta, txtStationName, txtStationOfficial,
          txtStationPerceived, txtStationStatus, txtStationTemperature, txtStationUpdated,
          txtStationWebcams);
    }
    // Runs only after a break. getResourceName turns the numeric id into its readable name so the
    // message identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view shows up to the caller as this exception with the id
    // name, never as a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
