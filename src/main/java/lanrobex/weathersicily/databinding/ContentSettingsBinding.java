/*
 * Wraps the views of the content_settings layout in one object, so callers reach each widget
 * through a typed final field instead of searching by id. A caller gets an instance in one of two
 * ways: from inflate, which builds the view tree and passes its root to bind, or from bind
 * directly on a tree that is already inflated. bind looks up each child id in turn, and the
 * private constructor only stores what bind found. The instance holds view references and no other
 * state, and its fields never change after construction. A missing child stops binding with an
 * exception naming that id, so callers never get a partly filled binding.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import lanrobex.weathersicily.R;

public final class ContentSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(); it is the same object as contentMain, because bind
   * uses the one root for both.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final NestedScrollView contentMain;

  @NonNull
  public final MaterialAutoCompleteTextView inputLanguage;

  /**
   * Each switch field is found by a snake_case id such as switch_dark_mode while the field name is
   * camelCase, so search the layout for the id, not the field name.
   */
  @NonNull
  public final MaterialSwitch switchAllerteMeteo;

  @NonNull
  public final MaterialSwitch switchArticoli;

  @NonNull
  public final MaterialSwitch switchDarkMode;

  @NonNull
  public final MaterialSwitch switchEsondazioni;

  @NonNull
  public final MaterialSwitch switchPrevisioni;

  @NonNull
  public final MaterialSwitch switchTemporali;

  @NonNull
  public final MaterialSwitch switchTerremoti;

  @NonNull
  public final MaterialSwitch switchThemeSun;

  @NonNull
  public final MaterialSwitch switchThemeSystem;

  @NonNull
  public final TextInputLayout tilLanguageSelect;

  /**
   * Private, so bind is the only way to build one, and bind reaches this call only after every
   * argument was found non-null.
   */
  private ContentSettingsBinding(@NonNull NestedScrollView rootView, @NonNull AdView adView,
      @NonNull NestedScrollView contentMain, @NonNull MaterialAutoCompleteTextView inputLanguage,
      @NonNull MaterialSwitch switchAllerteMeteo, @NonNull MaterialSwitch switchArticoli,
      @NonNull MaterialSwitch switchDarkMode, @NonNull MaterialSwitch switchEsondazioni,
      @NonNull MaterialSwitch switchPrevisioni, @NonNull MaterialSwitch switchTemporali,
      @NonNull MaterialSwitch switchTerremoti, @NonNull MaterialSwitch switchThemeSun,
      @NonNull MaterialSwitch switchThemeSystem, @NonNull TextInputLayout tilLanguageSelect) {
    this.rootView = rootView;
    this.adView = adView;
    this.contentMain = contentMain;
    this.inputLanguage = inputLanguage;
    this.switchAllerteMeteo = switchAllerteMeteo;
    this.switchArticoli = switchArticoli;
    this.switchDarkMode = switchDarkMode;
    this.switchEsondazioni = switchEsondazioni;
    this.switchPrevisioni = switchPrevisioni;
    this.switchTemporali = switchTemporali;
    this.switchTerremoti = switchTerremoti;
    this.switchThemeSun = switchThemeSun;
    this.switchThemeSystem = switchThemeSystem;
    this.tilLanguageSelect = tilLanguageSelect;
  }

  /**
   * Narrows ViewBinding's View return type to NestedScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no layout params for the root, so its layout_ attributes
   * have no effect until a container adds it.
   */
  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it.
   */
  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attachToRoot false even when attaching, because with true LayoutInflater returns the
    // parent instead of the inflated root and bind would search from the wrong view; passing
    // parent still lets the inflater build matching layout params for the later addView.
    View root = inflater.inflate(R.layout.content_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSettingsBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message below.
    int id;
    missingId: {
      id = R.id.adView;
      // A view found under this id but of another class throws ClassCastException at this
      // assignment, since the generic result is cast to the declared type.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // contentMain is the root itself, cast rather than looked up; a root that is not a
      // NestedScrollView throws ClassCastException here, but only after the adView check has
      // passed.
      NestedScrollView contentMain = (NestedScrollView) rootView;

      id = R.id.inputLanguage;
      MaterialAutoCompleteTextView inputLanguage = ViewBindings.findChildViewById(rootView, id);
      if (inputLanguage == null) {
        break missingId;
      }

      id = R.id.switch_allerte_meteo;
      MaterialSwitch switchAllerteMeteo = ViewBindings.findChildViewById(rootView, id);
      if (switchAllerteMeteo == null) {
        break missingId;
      }

      id = R.id.switch_articoli;
      MaterialSwitch switchArticoli = ViewBindings.findChildViewById(rootView, id);
      if (switchArticoli == null) {
        break missingId;
      }

      id = R.id.switch_dark_mode;
      MaterialSwitch switchDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (switchDarkMode == null) {
        break missingId;
      }

      id = R.id.switch_esondazioni;
      MaterialSwitch switchEsondazioni = ViewBindings.findChildViewById(rootView, id);
      if (switchEsondazioni == null) {
        break missingId;
      }

      id = R.id.switch_previsioni;
      MaterialSwitch switchPrevisioni = ViewBindings.findChildViewById(rootView, id);
      if (switchPrevisioni == null) {
        break missingId;
      }

      id = R.id.switch_temporali;
      MaterialSwitch switchTemporali = ViewBindings.findChildViewById(rootView, id);
      if (switchTemporali == null) {
        break missingId;
      }

      id = R.id.switch_terremoti;
      MaterialSwitch switchTerremoti = ViewBindings.findChildViewById(rootView, id);
      if (switchTerremoti == null) {
        break missingId;
      }

      id = R.id.switch_theme_sun;
      MaterialSwitch switchThemeSun = ViewBindings.findChildViewById(rootView, id);
      if (switchThemeSun == null) {
        break missingId;
      }

      id = R.id.switch_theme_system;
      MaterialSwitch switchThemeSystem = ViewBindings.findChildViewById(rootView, id);
      if (switchThemeSystem == null) {
        break missingId;
      }

      id = R.id.tilLanguageSelect;
      TextInputLayout tilLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (tilLanguageSelect == null) {
        break missingId;
      }

      return new ContentSettingsBinding((NestedScrollView) rootView, adView, contentMain,
          inputLanguage, switchAllerteMeteo, switchArticoli, switchDarkMode, switchEsondazioni,
          switchPrevisioni, switchTemporali, switchTerremoti, switchThemeSun, switchThemeSystem,
          tilLanguageSelect);
    }
    // getResourceName gives the full package:type/entry form, so a missing switch_dark_mode
    // produces a message ending in id/switch_dark_mode.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, even when several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
