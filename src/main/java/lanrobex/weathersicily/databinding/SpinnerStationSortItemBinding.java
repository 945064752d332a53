/*
 * Binds spinner_station_sort_item, whose layout is a single TextView used as the root. There are
 * no child views to look up. inflate builds the view and calls bind, which guards against null and
 * casts.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import lanrobex.weathersicily.R;

/**
 * View binding per {@code spinner_station_sort_item.xml}.
 */
public final class SpinnerStationSortItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Stores the only view this binding holds.
   */
  private SpinnerStationSortItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerStationSortItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerStationSortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is the TextView itself because attachToRoot is false; any attaching happens in the next
    // step.
    View root = inflater.inflate(R.layout.spinner_station_sort_item, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must not be null then.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerStationSortItemBinding bind(@NonNull View rootView) {
    // Explicit check, since @NonNull is not enforced when the method runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The view must be a TextView; otherwise this cast throws ClassCastException.
    return new SpinnerStationSortItemBinding((TextView) rootView);
  }
}
