/*
 * Binds the widget_station layout to one final field per required view, with a RelativeLayout as
 * the root. inflate builds the tree, attaches it only if asked, and passes the root to bind. bind
 * finds 24 children by id in a set order and then builds the binding through the private
 * constructor. If any child is missing, it throws a NullPointerException that names the first
 * absent id.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lanrobex.weathersicily.R;

/**
 * The constructor is private, so every instance comes from bind and every field has passed a null
 * check.
 */
public final class WidgetStationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as TextView even though it acts as a button. If the layout declares a view with this id
   * that is not a TextView, bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnGpsToggle;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final TextView btnWebcamLive;

  @NonNull
  public final LinearLayout headerRow;

  @NonNull
  public final ImageView imgBrand;

  @NonNull
  public final LinearLayout mainRow;

  @NonNull
  public final TextView txtDewPoint;

  @NonNull
  public final TextView txtGust;

  @NonNull
  public final TextView txtHum;

  @NonNull
  public final TextView txtMax;

  @NonNull
  public final TextView txtMin;

  @NonNull
  public final TextView txtPress;

  @NonNull
  public final TextView txtRainDay;

  @NonNull
  public final TextView txtRainMonth;

  @NonNull
  public final TextView txtRainRate;

  @NonNull
  public final TextView txtRainSectionTitle;

  @NonNull
  public final TextView txtRainYear;

  @NonNull
  public final TextView txtSub;

  @NonNull
  public final TextView txtTemp;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtUpdated;

  @NonNull
  public final TextView txtWind;

  @NonNull
  public final TextView txtWindChill;

  @NonNull
  public final TextView txtWindSectionTitle;

  /**
   * The same object as rootView. bind fills it from the root view itself rather than from an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout widgetRoot;

  /**
   * The argument list in bind must follow this exact order. Nearly all of these parameters are
   * TextView, so a misordered call still compiles but puts views in the wrong fields.
   */
  private WidgetStationBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnGpsToggle,
      @NonNull ImageView btnRefresh, @NonNull TextView btnWebcamLive,
      @NonNull LinearLayout headerRow, @NonNull ImageView imgBrand, @NonNull LinearLayout mainRow,
      @NonNull TextView txtDewPoint, @NonNull TextView txtGust, @NonNull TextView txtHum,
      @NonNull TextView txtMax, @NonNull TextView txtMin, @NonNull TextView txtPress,
      @NonNull TextView txtRainDay, @NonNull TextView txtRainMonth, @NonNull TextView txtRainRate,
      @NonNull TextView txtRainSectionTitle, @NonNull TextView txtRainYear, @NonNull TextView txtSub,
      @NonNull TextView txtTemp, @NonNull TextView txtTitle, @NonNull TextView txtUpdated,
      @NonNull TextView txtWind, @NonNull TextView txtWindChill,
      @NonNull TextView txtWindSectionTitle, @NonNull RelativeLayout widgetRoot) {
    this.rootView = rootView;
    this.btnGpsToggle = btnGpsToggle;
    this.btnRefresh = btnRefresh;
    this.btnWebcamLive = btnWebcamLive;
    this.headerRow = headerRow;
    this.imgBrand = imgBrand;
    this.mainRow = mainRow;
    this.txtDewPoint = txtDewPoint;
    this.txtGust = txtGust;
    this.txtHum = txtHum;
    this.txtMax = txtMax;
    this.txtMin = txtMin;
    this.txtPress = txtPress;
    this.txtRainDay = txtRainDay;
    this.txtRainMonth = txtRainMonth;
    this.txtRainRate = txtRainRate;
    this.txtRainSectionTitle = txtRainSectionTitle;
    this.txtRainYear = txtRainYear;
    this.txtSub = txtSub;
    this.txtTemp = txtTemp;
    this.txtTitle = txtTitle;
    this.txtUpdated = txtUpdated;
    this.txtWind = txtWind;
    this.txtWindChill = txtWindChill;
    this.txtWindSectionTitle = txtWindSectionTitle;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root and not parent. The parent
    // only supplies layout params, and attaching happens manually below.
    View root = inflater.inflate(R.layout.widget_station, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must contain all 24 ids among its descendants and must itself be a RelativeLayout.
   * The root is cast only after all lookups succeed.
   */
  @NonNull
  public static WidgetStationBinding bind(@NonNull View rootView) {
    int id;
    // A null result from any lookup jumps past the return to the throw at the end, with id left at
    // the failing resource id.
    missingId: {
      id = R.id.btnGpsToggle;
      // findChildViewById does not match rootView itself and returns null when nothing is found. A
      // view with this id that is not a TextView makes this assignment throw ClassCastException.
      TextView btnGpsToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnGpsToggle == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnWebcamLive;
      TextView btnWebcamLive = ViewBindings.findChildViewById(rootView, id);
      if (btnWebcamLive == null) {
        break missingId;
      }

      id = R.id.headerRow;
      LinearLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.imgBrand;
      ImageView imgBrand = ViewBindings.findChildViewById(rootView, id);
      if (imgBrand == null) {
        break missingId;
      }

      id = R.id.mainRow;
      LinearLayout mainRow = ViewBindings.findChildViewById(rootView, id);
      if (mainRow == null) {
        break missingId;
      }

      id = R.id.txtDewPoint;
      TextView txtDewPoint = ViewBindings.findChildViewById(rootView, id);
      if (txtDewPoint == null) {
        break missingId;
      }

      id = R.id.txtGust;
      TextView txtGust = ViewBindings.findChildViewById(rootView, id);
      if (txtGust == null) {
        break missingId;
      }

      id = R.id.txtHum;
      TextView txtHum = ViewBindings.findChildViewById(rootView, id);
      if (txtHum == null) {
        break missingId;
      }

      id = R.id.txtMax;
      TextView txtMax = ViewBindings.findChildViewById(rootView, id);
      if (txtMax == null) {
        break missingId;
      }

      id = R.id.txtMin;
      TextView txtMin = ViewBindings.findChildViewById(rootView, id);
      if (txtMin == null) {
        break missingId;
      }

      id = R.id.txtPress;
      TextView txtPress = ViewBindings.findChildViewById(rootView, id);
      if (txtPress == null) {
        break missingId;
      }

      id = R.id.txtRainDay;
      TextView txtRainDay = ViewBindings.findChildViewById(rootView, id);
      if (txtRainDay == null) {
        break missingId;
      }

      id = R.id.txtRainMonth;
      TextView txtRainMonth = ViewBindings.findChildViewById(rootView, id);
      if (txtRainMonth == null) {
        break missingId;
      }

      id = R.id.txtRainRate;
      TextView txtRainRate = ViewBindings.findChildViewById(rootView, id);
      if (txtRainRate == null) {
        break missingId;
      }

      id = R.id.txtRainSectionTitle;
      TextView txtRainSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtRainSectionTitle == null) {
        break missingId;
      }

      id = R.id.txtRainYear;
      TextView txtRainYear = ViewBindings.findChildViewById(rootView, id);
      if (txtRainYear == null) {
        break missingId;
      }

      id = R.id.txtSub;
      TextView txtSub = ViewBindings.findChildViewById(rootView, id);
      if (txtSub == null) {
        break missingId;
      }

      id = R.id.txtTemp;
      TextView txtTemp = ViewBindings.findChildViewById(rootView, id);
      if (txtTemp == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtUpdated;
      TextView txtUpdated = ViewBindings.findChildViewById(rootView, id);
      if (txtUpdated == null) {
        break missingId;
      }

      id = R.id.txtWind;
      TextView txtWind = ViewBindings.findChildViewById(rootView, id);
      if (txtWind == null) {
        break missingId;
      }

      id = R.id.txtWindChill;
      TextView txtWindChill = ViewBindings.findChildViewById(rootView, id);
      if (txtWindChill == null) {
        break missingId;
      }

      id = R.id.txtWindSectionTitle;
      TextView txtWindSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtWindSectionTitle == null) {
        break missingId;
      }

      // No lookup happens for this field, so it needs no null check. The cast throws if the layout
      // root is not a RelativeLayout.
      RelativeLayout widgetRoot = (RelativeLayout) rootView;

      // Runs only after all 24 lookups have returned views. rootView fills both the root field and
      // widgetRoot.
      return new WidgetStationBinding((RelativeLayout) rootView, btnGpsToggle, btnRefresh,
          btnWebcamLive, headerRow, imgBrand, mainRow, txtDewPoint, txtGust, txtHum, txtMax, txtMin,
          txtPress, txtRainDay, txtRainMonth, txtRainRate, txtRainSectionTitle, txtRainYear, txtSub,
          txtTemp, txtTitle, txtUpdated, txtWind, txtWindChill, txtWindSectionTitle, widgetRoot);
    }
    // Resolves the numeric id to its name, for example
    // "lanrobex.weathersicily:id/txtGust", so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Because the block exits at the first null, a layout that lacks several views reports only
    // the earliest one in lookup order. For example, if both txtMax and txtMin are absent, only
    // txtMax is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
