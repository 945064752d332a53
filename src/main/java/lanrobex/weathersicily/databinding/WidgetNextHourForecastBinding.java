/*
 * Gives typed, non-null access to every view in the widget_next_hour_forecast layout, whose root
 * must be a RelativeLayout. Both inflate methods build the view tree, optionally attach it to a
 * parent, and then hand the root to bind. bind looks up each required child by id in a fixed
 * order, and only when every lookup succeeds does it call the private constructor, which stores
 * the views in final fields. On the first failed lookup, control leaves the labelled block with id
 * still holding that id, and the method throws a NullPointerException that names the view. An
 * instance keeps no state beyond these view references.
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
 * Instances can only come from bind, because the constructor is private, so each field has already
 * passed a null check before it is set.
 */
public final class WidgetNextHourForecastBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to RelativeLayout. widgetRootNextHour holds the same
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnRefreshNextHour;

  @NonNull
  public final TextView dividerNextHour;

  @NonNull
  public final LinearLayout headerRowNextHour;

  @NonNull
  public final ImageView imgBrandNextHour;

  /**
   * The numbered views (icons, items, hour texts and temperature texts 1 to 3) each have their own
   * id and field. Nothing groups them into an array, so code that fills them must refer to each
   * one by name.
   */
  @NonNull
  public final ImageView imgFutureIcon1;

  @NonNull
  public final ImageView imgFutureIcon2;

  @NonNull
  public final ImageView imgFutureIcon3;

  @NonNull
  public final ImageView imgIconNextHour;

  @NonNull
  public final LinearLayout itemFuture1;

  @NonNull
  public final LinearLayout itemFuture2;

  @NonNull
  public final LinearLayout itemFuture3;

  @NonNull
  public final LinearLayout rowCurrentMetrics;

  @NonNull
  public final LinearLayout rowFutureHours;

  @NonNull
  public final LinearLayout topMainNextHour;

  @NonNull
  public final TextView txtCityNextHour;

  @NonNull
  public final TextView txtConditionNextHour;

  @NonNull
  public final TextView txtFutureHour1;

  @NonNull
  public final TextView txtFutureHour2;

  @NonNull
  public final TextView txtFutureHour3;

  @NonNull
  public final TextView txtFutureTemp1;

  @NonNull
  public final TextView txtFutureTemp2;

  @NonNull
  public final TextView txtFutureTemp3;

  @NonNull
  public final TextView txtHumidityNextHour;

  @NonNull
  public final TextView txtMetaNextHour;

  @NonNull
  public final TextView txtNextHourLabel;

  @NonNull
  public final TextView txtNextHoursTitle;

  @NonNull
  public final TextView txtPerceivedNextHour;

  @NonNull
  public final TextView txtPressureNextHour;

  @NonNull
  public final TextView txtRainNextHour;

  @NonNull
  public final TextView txtTempNextHour;

  @NonNull
  public final TextView txtWindNextHour;

  /**
   * This field is not found by id. bind stores the root view itself here, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final RelativeLayout widgetRootNextHour;

  /**
   * The parameter order must match the argument order in bind exactly. Many neighbouring
   * parameters share a type, so swapping two of them would still compile but bind the wrong view.
   */
  private WidgetNextHourForecastBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnRefreshNextHour, @NonNull TextView dividerNextHour,
      @NonNull LinearLayout headerRowNextHour, @NonNull ImageView imgBrandNextHour,
      @NonNull ImageView imgFutureIcon1, @NonNull ImageView imgFutureIcon2,
      @NonNull ImageView imgFutureIcon3, @NonNull ImageView imgIconNextHour,
      @NonNull LinearLayout itemFuture1, @NonNull LinearLayout itemFuture2,
      @NonNull LinearLayout itemFuture3, @NonNull LinearLayout rowCurrentMetrics,
      @NonNull LinearLayout rowFutureHours, @NonNull LinearLayout topMainNextHour,
      @NonNull TextView txtCityNextHour, @NonNull TextView txtConditionNextHour,
      @NonNull TextView txtFutureHour1, @NonNull TextView txtFutureHour2,
      @NonNull TextView txtFutureHour3, @NonNull TextView txtFutureTemp1,
      @NonNull TextView txtFutureTemp2, @NonNull TextView txtFutureTemp3,
      @NonNull TextView txtHumidityNextHour, @NonNull TextView txtMetaNextHour,
      @NonNull TextView txtNextHourLabel, @NonNull TextView txtNextHoursTitle,
      @NonNull TextView txtPerceivedNextHour, @NonNull TextView txtPressureNextHour,
      @NonNull TextView txtRainNextHour, @NonNull TextView txtTempNextHour,
      @NonNull TextView txtWindNextHour, @NonNull RelativeLayout widgetRootNextHour) {
    this.rootView = rootView;
    this.btnRefreshNextHour = btnRefreshNextHour;
    this.dividerNextHour = dividerNextHour;
    this.headerRowNextHour = headerRowNextHour;
    this.imgBrandNextHour = imgBrandNextHour;
    this.imgFutureIcon1 = imgFutureIcon1;
    this.imgFutureIcon2 = imgFutureIcon2;
    this.imgFutureIcon3 = imgFutureIcon3;
    this.imgIconNextHour = imgIconNextHour;
    this.itemFuture1 = itemFuture1;
    this.itemFuture2 = itemFuture2;
    this.itemFuture3 = itemFuture3;
    this.rowCurrentMetrics = rowCurrentMetrics;
    this.rowFutureHours = rowFutureHours;
    this.topMainNextHour = topMainNextHour;
    this.txtCityNextHour = txtCityNextHour;
    this.txtConditionNextHour = txtConditionNextHour;
    this.txtFutureHour1 = txtFutureHour1;
    this.txtFutureHour2 = txtFutureHour2;
    this.txtFutureHour3 = txtFutureHour3;
    this.txtFutureTemp1 = txtFutureTemp1;
    this.txtFutureTemp2 = txtFutureTemp2;
    this.txtFutureTemp3 = txtFutureTemp3;
    this.txtHumidityNextHour = txtHumidityNextHour;
    this.txtMetaNextHour = txtMetaNextHour;
    this.txtNextHourLabel = txtNextHourLabel;
    this.txtNextHoursTitle = txtNextHoursTitle;
    this.txtPerceivedNextHour = txtPerceivedNextHour;
    this.txtPressureNextHour = txtPressureNextHour;
    this.txtRainNextHour = txtRainNextHour;
    this.txtTempNextHour = txtTempNextHour;
    this.txtWindNextHour = txtWindNextHour;
    this.widgetRootNextHour = widgetRootNextHour;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is null, so LayoutInflater cannot build layout params for the root, and the root's
   * layout_ attributes from the XML are dropped. Nothing is attached.
   */
  @NonNull
  public static WidgetNextHourForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNextHourForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent, which is what bind needs. A non-null parent is still used to build the root's layout
    // params.
    View root = inflater.inflate(R.layout.widget_next_hour_forecast, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has been attached, so if an id is missing the exception is thrown
    // while root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry all 31 required ids. The root itself must be a
   * RelativeLayout, otherwise the casts near the end throw ClassCastException, and only after
   * every lookup has succeeded.
   */
  @NonNull
  public static WidgetNextHourForecastBinding bind(@NonNull View rootView) {
    // id is declared outside the block so the failing id can still be read after a break. Each
    // step writes id before it searches.
    int id;
    // The labelled block is the single exit for failure. Any null lookup breaks to the throw after
    // the block, while full success returns from inside it, so the code after the block runs only
    // on failure.
    missingId: {
      id = R.id.btnRefreshNextHour;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when the id is absent. Assigning the generic result to ImageView casts it, so
      // a view of another class with this id throws ClassCastException.
      ImageView btnRefreshNextHour = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshNextHour == null) {
        break missingId;
      }

      id = R.id.dividerNextHour;
      TextView dividerNextHour = ViewBindings.findChildViewById(rootView, id);
      if (dividerNextHour == null) {
        break missingId;
      }

      id = R.id.headerRowNextHour;
      LinearLayout headerRowNextHour = ViewBindings.findChildViewById(rootView, id);
      if (headerRowNextHour == null) {
        break missingId;
      }

      id = R.id.imgBrandNextHour;
      ImageView imgBrandNextHour = ViewBindings.findChildViewById(rootView, id);
      if (imgBrandNextHour == null) {
        break missingId;
      }

      id = R.id.imgFutureIcon1;
      ImageView imgFutureIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (imgFutureIcon1 == null) {
        break missingId;
      }

      id = R.id.imgFutureIcon2;
      ImageView imgFutureIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (imgFutureIcon2 == null) {
        break missingId;
      }

      id = R.id.imgFutureIcon3;
      ImageView imgFutureIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (imgFutureIcon3 == null) {
        break missingId;
      }

      id = R.id.imgIconNextHour;
      ImageView imgIconNextHour = ViewBindings.findChildViewById(rootView, id);
      if (imgIconNextHour == null) {
        break missingId;
      }

      id = R.id.itemFuture1;
      LinearLayout itemFuture1 = ViewBindings.findChildViewById(rootView, id);
      if (itemFuture1 == null) {
        break missingId;
      }

      id = R.id.itemFuture2;
      LinearLayout itemFuture2 = ViewBindings.findChildViewById(rootView, id);
      if (itemFuture2 == null) {
        break missingId;
      }

      id = R.id.itemFuture3;
      LinearLayout itemFuture3 = ViewBindings.findChildViewById(rootView, id);
      if (itemFuture3 == null) {
        break missingId;
      }

      id = R.id.rowCurrentMetrics;
      LinearLayout rowCurrentMetrics = ViewBindings.findChildViewById(rootView, id);
      if (rowCurrentMetrics == null) {
        break missingId;
      }

      id = R.id.rowFutureHours;
      LinearLayout rowFutureHours = ViewBindings.findChildViewById(rootView, id);
      if (rowFutureHours == null) {
        break missingId;
      }

      id = R.id.topMainNextHour;
      LinearLayout topMainNextHour = ViewBindings.findChildViewById(rootView, id);
      if (topMainNextHour == null) {
        break missingId;
      }

      id = R.id.txtCityNextHour;
      TextView txtCityNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtCityNextHour == null) {
        break missingId;
      }

      id = R.id.txtConditionNextHour;
      TextView txtConditionNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtConditionNextHour == null) {
        break missingId;
      }

      id = R.id.txtFutureHour1;
      TextView txtFutureHour1 = ViewBindings.findChildViewById(rootView, id);
      if (txtFutureHour1 == null) {
        break missingId;
      }

      id = R.id.txtFutureHour2;
      TextView txtFutureHour2 = ViewBindings.findChildViewById(rootView, id);
      if (txtFutureHour2 == null) {
        break missingId;
      }

      id = R.id.txtFutureHour3;
      TextView txtFutureHour3 = ViewBindings.findChildViewById(rootView, id);
      if (txtFutureHour3 == null) {
        break missingId;
      }

      id = R.id.txtFutureTemp1;
      TextView txtFutureTemp1 = ViewBindings.findChildViewById(rootView, id);
      if (txtFutureTemp1 == null) {
        break missingId;
      }

      id = R.id.txtFutureTemp2;
      TextView txtFutureTemp2 = ViewBindings.findChildViewById(rootView, id);
      if (txtFutureTemp2 == null) {
        break missingId;
      }

      id = R.id.txtFutureTemp3;
      TextView txtFutureTemp3 = ViewBindings.findChildViewById(rootView, id);
      if (txtFutureTemp3 == null) {
        break missingId;
      }

      id = R.id.txtHumidityNextHour;
      TextView txtHumidityNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtHumidityNextHour == null) {
        break missingId;
      }

      id = R.id.txtMetaNextHour;
      TextView txtMetaNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtMetaNextHour == null) {
        break missingId;
      }

      id = R.id.txtNextHourLabel;
      TextView txtNextHourLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtNextHourLabel == null) {
        break missingId;
      }

      id = R.id.txtNextHoursTitle;
      TextView txtNextHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtNextHoursTitle == null) {
        break missingId;
      }

      id = R.id.txtPerceivedNextHour;
      TextView txtPerceivedNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtPerceivedNextHour == null) {
        break missingId;
      }

      id = R.id.txtPressureNextHour;
      TextView txtPressureNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtPressureNextHour == null) {
        break missingId;
      }

      id = R.id.txtRainNextHour;
      TextView txtRainNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtRainNextHour == null) {
        break missingId;
      }

      id = R.id.txtTempNextHour;
      TextView txtTempNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtTempNextHour == null) {
        break missingId;
      }

      id = R.id.txtWindNextHour;
      TextView txtWindNextHour = ViewBindings.findChildViewById(rootView, id);
      if (txtWindNextHour == null) {
        break missingId;
      }

      // The root is not looked up, so it needs no null check, but this cast fails if the root is
      // not a RelativeLayout.
      RelativeLayout widgetRootNextHour = (RelativeLayout) rootView;

      // Reached only when all 31 lookups have returned views. rootView is passed twice: once as
      // the binding's root and once as widgetRootNextHour.
      return new WidgetNextHourForecastBinding((RelativeLayout) rootView, btnRefreshNextHour,
          dividerNextHour, headerRowNextHour, imgBrandNextHour, imgFutureIcon1, imgFutureIcon2,
          imgFutureIcon3, imgIconNextHour, itemFuture1, itemFuture2, itemFuture3,
          rowCurrentMetrics, rowFutureHours, topMainNextHour, txtCityNextHour, txtConditionNextHour,
          txtFutureHour1, txtFutureHour2, txtFutureHour3, txtFutureTemp1, txtFutureTemp2,
          txtFutureTemp3, txtHumidityNextHour, txtMetaNextHour, txtNextHourLabel, txtNextHoursTitle,
          txtPerceivedNextHour, txtPressureNextHour, txtRainNextHour, txtTempNextHour,
          txtWindNextHour, widgetRootNextHour);
    }
    // Turns the numeric id into its resource name for the message, for example
    // "lanrobex.weathersicily:id/txtWindNextHour".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported. For example, if txtFutureTemp2 is absent, the lookups
    // from txtFutureTemp3 onward never run, so other missing views stay unreported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
