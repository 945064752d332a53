/*
 * Binds template_previsione_ora, a LinearLayout root with sixteen child views: two nested
 * LinearLayouts, five ImageViews and nine TextViews. inflate builds the tree and passes its root
 * to bind. bind looks up every child by ID in a fixed order and passes them positionally to the
 * private constructor. If a lookup comes back empty, it stops there and throws a
 * NullPointerException carrying that view's resource name. A caller therefore gets either a
 * binding with all sixteen references set or an exception.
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

import lanrobex.weathersicily.R;

/**
 * View binding per {@code template_previsione_ora.xml}.
 */
public final class TemplatePrevisioneOraBinding implements ViewBinding {
  /**
   * Outer LinearLayout that getRoot returns; it is not one of the two LinearLayout children below.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested container, found by ID inside the root rather than being the root.
   */
  @NonNull
  public final LinearLayout barraOraPrincipale;

  @NonNull
  public final LinearLayout barraPrevisioneMain;

  @NonNull
  public final ImageView iconaAccumulo;

  @NonNull
  public final ImageView iconaAllerta;

  @NonNull
  public final ImageView iconaAllerta2;

  @NonNull
  public final ImageView iconaAvgWind;

  @NonNull
  public final ImageView iconaMeteoMain;

  @NonNull
  public final TextView infoDayOraria;

  @NonNull
  public final TextView oraDayOraria;

  @NonNull
  public final TextView temperaturaMeteoMain;

  @NonNull
  public final TextView testoIconMeteoMain;

  @NonNull
  public final TextView valoreAccumuloMainText;

  @NonNull
  public final TextView valorePercepitaMainText;

  @NonNull
  public final TextView valoreRafficaMainText;

  @NonNull
  public final TextView valoreUmiditaMainText;

  @NonNull
  public final TextView valoreVelocitaMediaVento;

  /**
   * Parameters are positional and many share a type, so the argument order in bind must match this
   * list; swapping two TextViews would still compile.
   */
  private TemplatePrevisioneOraBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout barraOraPrincipale, @NonNull LinearLayout barraPrevisioneMain,
      @NonNull ImageView iconaAccumulo, @NonNull ImageView iconaAllerta,
      @NonNull ImageView iconaAllerta2, @NonNull ImageView iconaAvgWind,
      @NonNull ImageView iconaMeteoMain, @NonNull TextView infoDayOraria,
      @NonNull TextView oraDayOraria, @NonNull TextView temperaturaMeteoMain,
      @NonNull TextView testoIconMeteoMain, @NonNull TextView valoreAccumuloMainText,
      @NonNull TextView valorePercepitaMainText, @NonNull TextView valoreRafficaMainText,
      @NonNull TextView valoreUmiditaMainText, @NonNull TextView valoreVelocitaMediaVento) {
    this.rootView = rootView;
    this.barraOraPrincipale = barraOraPrincipale;
    this.barraPrevisioneMain = barraPrevisioneMain;
    this.iconaAccumulo = iconaAccumulo;
    this.iconaAllerta = iconaAllerta;
    this.iconaAllerta2 = iconaAllerta2;
    this.iconaAvgWind = iconaAvgWind;
    this.iconaMeteoMain = iconaMeteoMain;
    this.infoDayOraria = infoDayOraria;
    this.oraDayOraria = oraDayOraria;
    this.temperaturaMeteoMain = temperaturaMeteoMain;
    this.testoIconMeteoMain = testoIconMeteoMain;
    this.valoreAccumuloMainText = valoreAccumuloMainText;
    this.valorePercepitaMainText = valorePercepitaMainText;
    this.valoreRafficaMainText = valoreRafficaMainText;
    this.valoreUmiditaMainText = valoreUmiditaMainText;
    this.valoreVelocitaMediaVento = valoreVelocitaMediaVento;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the outer layout, the view to add to a parent or to use as a list item.
    return rootView;
  }

  @NonNull
  public static TemplatePrevisioneOraBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplatePrevisioneOraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the template's own root instead of the parent, and bind depends
    // on that.
    View root = inflater.inflate(R.layout.template_previsione_ora, parent, false);
    if (attachToParent) {
      // Attaching is done here, after inflating, and needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplatePrevisioneOraBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The sixteen lookups run in the alphabetical order of the field names, and that order decides
    // which ID is reported when several are absent.
    missingId: {
      id = R.id.barraOraPrincipale;
      // findChildViewById is generic, so assigning to LinearLayout inserts a cast; a view with
      // this ID of another class throws ClassCastException rather than breaking.
      LinearLayout barraOraPrincipale = ViewBindings.findChildViewById(rootView, id);
      if (barraOraPrincipale == null) {
        break missingId;
      }

      id = R.id.barraPrevisioneMain;
      LinearLayout barraPrevisioneMain = ViewBindings.findChildViewById(rootView, id);
      if (barraPrevisioneMain == null) {
        break missingId;
      }

      id = R.id.iconaAccumulo;
      ImageView iconaAccumulo = ViewBindings.findChildViewById(rootView, id);
      if (iconaAccumulo == null) {
        break missingId;
      }

      // The resource ID is icona_allerta in snake case, unlike the camelCase field it fills.
      id = R.id.icona_allerta;
      ImageView iconaAllerta = ViewBindings.findChildViewById(rootView, id);
      if (iconaAllerta == null) {
        break missingId;
      }

      // Also snake case, icona_allerta2, paired with field iconaAllerta2.
      id = R.id.icona_allerta2;
      ImageView iconaAllerta2 = ViewBindings.findChildViewById(rootView, id);
      if (iconaAllerta2 == null) {
        break missingId;
      }

      id = R.id.iconaAvgWind;
      ImageView iconaAvgWind = ViewBindings.findChildViewById(rootView, id);
      if (iconaAvgWind == null) {
        break missingId;
      }

      // Last of the five ImageView lookups; the nine that follow are TextViews.
      id = R.id.iconaMeteoMain;
      ImageView iconaMeteoMain = ViewBindings.findChildViewById(rootView, id);
      if (iconaMeteoMain == null) {
        break missingId;
      }

      id = R.id.infoDayOraria;
      TextView infoDayOraria = ViewBindings.findChildViewById(rootView, id);
      if (infoDayOraria == null) {
        break missingId;
      }

      id = R.id.oraDayOraria;
      TextView oraDayOraria = ViewBindings.findChildViewById(rootView, id);
      if (oraDayOraria == null) {
        break missingId;
      }

      // If every view up to here exists but this one is missing, id holds temperaturaMeteoMain and
      // the message names it.
      id = R.id.temperaturaMeteoMain;
      TextView temperaturaMeteoMain = ViewBindings.findChildViewById(rootView, id);
      if (temperaturaMeteoMain == null) {
        break missingId;
      }

      id = R.id.testoIconMeteoMain;
      TextView testoIconMeteoMain = ViewBindings.findChildViewById(rootView, id);
      if (testoIconMeteoMain == null) {
        break missingId;
      }

      id = R.id.valoreAccumuloMainText;
      TextView valoreAccumuloMainText = ViewBindings.findChildViewById(rootView, id);
      if (valoreAccumuloMainText == null) {
        break missingId;
      }

      id = R.id.valorePercepitaMainText;
      TextView valorePercepitaMainText = ViewBindings.findChildViewById(rootView, id);
      if (valorePercepitaMainText == null) {
        break missingId;
      }

      id = R.id.valoreRafficaMainText;
      TextView valoreRafficaMainText = ViewBindings.findChildViewById(rootView, id);
      if (valoreRafficaMainText == null) {
        break missingId;
      }

      id = R.id.valoreUmiditaMainText;
      TextView valoreUmiditaMainText = ViewBindings.findChildViewById(rootView, id);
      if (valoreUmiditaMainText == null) {
        break missingId;
      }

      // Last lookup; passing it means all sixteen children were found.
      id = R.id.valoreVelocitaMediaVento;
      TextView valoreVelocitaMediaVento = ViewBindings.findChildViewById(rootView, id);
      if (valoreVelocitaMediaVento == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout; the remaining arguments must stay in the
      // constructor's parameter order.
      return new TemplatePrevisioneOraBinding((LinearLayout) rootView, barraOraPrincipale,
          barraPrevisioneMain, iconaAccumulo, iconaAllerta, iconaAllerta2, iconaAvgWind,
          iconaMeteoMain, infoDayOraria, oraDayOraria, temperaturaMeteoMain, testoIconMeteoMain,
          valoreAccumuloMainText, valorePercepitaMainText, valoreRafficaMainText,
          valoreUmiditaMainText, valoreVelocitaMediaVento);
    }
    // Produces a name of the package:type/entry form, for example one ending in id/icona_allerta
    // when that icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
