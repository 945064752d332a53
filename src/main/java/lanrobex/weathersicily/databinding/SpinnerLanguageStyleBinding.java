/*
 * Binds spinner_language_style, a layout made of one TextView. The binding keeps only that view as
 * its root and has no child lookups. inflate creates the view and passes it to bind, which rejects
 * null and casts.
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
 * View binding per {@code spinner_language_style.xml}.
 */
public final class SpinnerLanguageStyleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Private; callers go through inflate or bind.
   */
  private SpinnerLanguageStyleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerLanguageStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached TextView, for example for a spinner adapter that returns it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerLanguageStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attachToRoot false so root is the TextView rather than the parent it may be added to
    // next.
    View root = inflater.inflate(R.layout.spinner_language_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerLanguageStyleBinding bind(@NonNull View rootView) {
    // Runtime null check, because the annotation alone does not stop a null from reaching the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting fails with ClassCastException if the view did not come from a TextView-rooted
    // layout.
    return new SpinnerLanguageStyleBinding((TextView) rootView);
  }
}
