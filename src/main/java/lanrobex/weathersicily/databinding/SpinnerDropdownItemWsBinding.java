/*
 * Binds spinner_dropdown_item_ws, whose whole layout is a single TextView. The root is therefore
 * the only view held, and bind just checks it and casts it. inflate creates the view and hands it
 * to bind, optionally adding it to a parent first.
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
 * View binding per {@code spinner_dropdown_item_ws.xml}.
 */
public final class SpinnerDropdownItemWsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SpinnerDropdownItemWsBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDropdownItemWsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row view is created with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDropdownItemWsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the TextView itself; when attaching, addView is called afterwards
    // with a non-null parent.
    View root = inflater.inflate(R.layout.spinner_dropdown_item_ws, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDropdownItemWsBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation and checks nothing at runtime, so this test makes a null
    // argument fail with a message naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The view passed in must be a TextView, or the cast throws ClassCastException.
    return new SpinnerDropdownItemWsBinding((TextView) rootView);
  }
}
