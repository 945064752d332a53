/*
 * Gives typed access to the ten text views of the hourly forecast detail dialog, whose root is a
 * LinearLayout. Both inflate overloads end in bind, and callers may also pass an already inflated
 * tree to bind directly. bind looks up each child by id in a fixed order and calls the private
 * constructor only once every lookup has succeeded. An instance just holds the root and the ten
 * views and keeps no other state.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lanrobex.weathersicily.R;

/** ViewBinding per {@code R.layout.dialog_forecast_hour_details}. Root: LinearLayout. */
public final class DialogForecastHourDetailsBinding implements ViewBinding {

  /**
   * Exposed only through getRoot, which hands callers the root already typed as LinearLayout.
   */
  @NonNull private final LinearLayout rootView;

  /**
   * Each field is set once by bind and is non-null afterwards, because bind throws before
   * construction if any lookup fails.
   */
  @NonNull public final TextView txtForecastDetailGust;
  @NonNull public final TextView txtForecastDetailHumidity;
  @NonNull public final TextView txtForecastDetailPerceived;
  @NonNull public final TextView txtForecastDetailPressure;
  @NonNull public final TextView txtForecastDetailRain;
  @NonNull public final TextView txtForecastDetailSubtitle;
  @NonNull public final TextView txtForecastDetailTemp;
  @NonNull public final TextView txtForecastDetailTitle;
  @NonNull public final TextView txtForecastDetailWind;
  @NonNull public final TextView txtForecastDetailZero;

  /**
   * Private, so an instance can only come from bind, which has already checked every argument.
   */
  private DialogForecastHourDetailsBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView txtForecastDetailGust,
      @NonNull TextView txtForecastDetailHumidity,
      @NonNull TextView txtForecastDetailPerceived,
      @NonNull TextView txtForecastDetailPressure,
      @NonNull TextView txtForecastDetailRain,
      @NonNull TextView txtForecastDetailSubtitle,
      @NonNull TextView txtForecastDetailTemp,
      @NonNull TextView txtForecastDetailTitle,
      @NonNull TextView txtForecastDetailWind,
      @NonNull TextView txtForecastDetailZero) {
    this.rootView = rootView;
    this.txtForecastDetailGust = txtForecastDetailGust;
    this.txtForecastDetailHumidity = txtForecastDetailHumidity;
    this.txtForecastDetailPerceived = txtForecastDetailPerceived;
    this.txtForecastDetailPressure = txtForecastDetailPressure;
    this.txtForecastDetailRain = txtForecastDetailRain;
    this.txtForecastDetailSubtitle = txtForecastDetailSubtitle;
    this.txtForecastDetailTemp = txtForecastDetailTemp;
    this.txtForecastDetailTitle = txtForecastDetailTitle;
    this.txtForecastDetailWind = txtForecastDetailWind;
    this.txtForecastDetailZero = txtForecastDetailZero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForecastHourDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is inflated detached, so the layout's root layout params are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForecastHourDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which is
    // what bind needs; passing the parent still lets the inflater build layout params for the
    // root.
    View root = inflater.inflate(R.layout.dialog_forecast_hour_details, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForecastHourDetailsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block, skips the return and reaches the throw,
    // with id still holding the id that was being searched.
    missingId: {
      id = R.id.txtForecastDetailGust;
      TextView gust = ViewBindings.findChildViewById(rootView, id);
      if (gust == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailHumidity;
      TextView humidity = ViewBindings.findChildViewById(rootView, id);
      if (humidity == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailPerceived;
      TextView perceived = ViewBindings.findChildViewById(rootView, id);
      if (perceived == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailPressure;
      TextView pressure = ViewBindings.findChildViewById(rootView, id);
      if (pressure == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailRain;
      TextView rain = ViewBindings.findChildViewById(rootView, id);
      if (rain == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailSubtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailTemp;
      TextView temp = ViewBindings.findChildViewById(rootView, id);
      if (temp == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailWind;
      TextView wind = ViewBindings.findChildViewById(rootView, id);
      if (wind == null) {
        break missingId;
      }
      id = R.id.txtForecastDetailZero;
      TextView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; any other root raises ClassCastException
      // after all ten lookups have succeeded.
      return new DialogForecastHourDetailsBinding((LinearLayout) rootView, gust, humidity, perceived,
          pressure, rain, subtitle, temp, title, wind, zero);
    }
    // Lookups stop at the first miss, so only one view is reported even when several are absent.
    // For example, if humidity is missing, only gust has been found and the message ends with the
    // resource name of R.id.txtForecastDetailHumidity.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
