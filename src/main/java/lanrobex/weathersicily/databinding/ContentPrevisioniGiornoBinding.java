/*
 * Holds typed references to the views of the layout content_previsioni_giorno, whose root is a
 * NestedScrollView, so callers can reach them without their own id lookups. The inflate methods
 * build the view tree from that layout and pass its root to bind. bind looks up each required
 * child by id, in a fixed order, and either builds the object or throws a NullPointerException
 * naming the first id it could not find. Every field is final and set once by the private
 * constructor, so an instance can only come from bind, directly or through inflate. Callers put
 * getRoot on screen and fill in the public fields.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.R;

/**
 * Implements ViewBinding, so code that only knows the interface can still get the root view
 * through getRoot. An instance never changes which views it points to; re-inflating the layout
 * needs a new instance.
 */
public final class ContentPrevisioniGiornoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView attendibilitaIcon;

  @NonNull
  public final LinearLayout attendibilitaMain;

  /**
   * A Material LinearProgressIndicator rather than a plain ProgressBar, so callers can use the
   * Material indicator API on it.
   */
  @NonNull
  public final LinearProgressIndicator attendibilitaProgress;

  @NonNull
  public final TextView attendibilitaText;

  @NonNull
  public final LinearLayout barraMareVentoMontagna;

  /**
   * Five MaterialCardView fields follow in alphabetical order; bind looks them up in the same
   * order, which decides which id is reported when several are absent.
   */
  @NonNull
  public final MaterialCardView cardAlertCriticita;

  @NonNull
  public final MaterialCardView cardAlertIdraulico;

  @NonNull
  public final MaterialCardView cardAlertIdrogeo;

  @NonNull
  public final MaterialCardView cardAlertTemporali;

  @NonNull
  public final MaterialCardView cardRiverLevel;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so this field can never
   * be the cause of the missing-view exception.
   */
  @NonNull
  public final NestedScrollView contentMain;

  @NonNull
  public final TextView dataDay;

  @NonNull
  public final ImageView heroForecastIcon;

  @NonNull
  public final LinearLayout heroForecastRow;

  @NonNull
  public final TextView heroForecastTemp;

  @NonNull
  public final TextView heroForecastText;

  /**
   * Alert and river icons sit next to matching title and subtitle fields below; all are looked up
   * separately, and bind does not check that they sit inside the matching card.
   */
  @NonNull
  public final ImageView iconAlertCriticita;

  @NonNull
  public final ImageView iconAlertIdraulico;

  @NonNull
  public final ImageView iconAlertIdrogeo;

  @NonNull
  public final ImageView iconAlertTemporali;

  @NonNull
  public final ImageView iconRiverLevel;

  @NonNull
  public final ImageView iconRiverTrend;

  @NonNull
  public final TextView labelOndaDelMareText;

  @NonNull
  public final TextView labelTemperaturaMareText;

  /**
   * The binding only holds the RecyclerView; it sets no adapter or layout manager, so the list
   * shows no rows until a caller attaches them.
   */
  @NonNull
  public final RecyclerView listaPrevisioniOre;

  @NonNull
  public final TextView maxHour;

  @NonNull
  public final TextView maxTemp;

  @NonNull
  public final TextView minHour;

  @NonNull
  public final TextView minTemp;

  @NonNull
  public final ImageView probabilitaPioggiaIcon;

  @NonNull
  public final LinearLayout protezioneCivileGrid;

  @NonNull
  public final LinearLayout protezioneCivileRow;

  @NonNull
  public final ImageView rafficaMaxIcona;

  @NonNull
  public final TextView rafficaMaxText;

  @NonNull
  public final TextView santoDay;

  @NonNull
  public final ImageView statoDelMareIcon;

  @NonNull
  public final TextView statoDelMareText;

  /**
   * Subtitle fields, like the title fields further down, are plain TextViews; because many fields
   * share this type, a swap in the constructor call would still compile.
   */
  @NonNull
  public final TextView subtitleAlertCriticita;

  @NonNull
  public final TextView subtitleAlertIdraulico;

  @NonNull
  public final TextView subtitleAlertIdrogeo;

  @NonNull
  public final TextView subtitleAlertTemporali;

  @NonNull
  public final TextView subtitleRiverLevel;

  @NonNull
  public final ImageView sunriseIcon;

  @NonNull
  public final TextView sunriseText;

  @NonNull
  public final ImageView sunsetIcon;

  @NonNull
  public final TextView sunsetText;

  @NonNull
  public final TextView temperaturaMareHourText;

  /**
   * A Space draws nothing and takes only layout room, so callers can change little about it beyond
   * visibility and size.
   */
  @NonNull
  public final Space temperaturaMareSpacer;

  @NonNull
  public final TextView temperaturaMareText;

  @NonNull
  public final TextView titleAlertCriticita;

  @NonNull
  public final TextView titleAlertIdraulico;

  @NonNull
  public final TextView titleAlertIdrogeo;

  @NonNull
  public final TextView titleAlertTemporali;

  @NonNull
  public final TextView titleRiverLevel;

  @NonNull
  public final TextView valoreAttendibilitaText;

  @NonNull
  public final TextView valorePioggiaGiornalieraText;

  @NonNull
  public final TextView valueDelMareText;

  @NonNull
  public final TextView valueOndaDelMareHourText;

  /**
   * The second Space field, looked up like the first; it is kept separate from the TextViews
   * around it.
   */
  @NonNull
  public final Space valueOndaDelMareSpacer;

  @NonNull
  public final TextView valueOndaDelMareText;

  @NonNull
  public final TextView valueRiverLevel;

  @NonNull
  public final TextView ventoPrevalenteValue;

  /**
   * Three LinearLayout fields end the list; zeroTermicoWindCard is the last lookup in bind, so it
   * is only reached when every earlier id was found.
   */
  @NonNull
  public final LinearLayout zeroTermicoMaxCard;

  @NonNull
  public final LinearLayout zeroTermicoMinCard;

  @NonNull
  public final LinearLayout zeroTermicoWindCard;

  /**
   * Private, so instances can only come from bind. Parameters are positional and many share a
   * type, so the argument order in bind must follow this list exactly. Swapping, say, maxHour and
   * minHour would compile and run but bind each field to the other view.
   */
  private ContentPrevisioniGiornoBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView attendibilitaIcon, @NonNull LinearLayout attendibilitaMain,
      @NonNull LinearProgressIndicator attendibilitaProgress,
      @NonNull TextView attendibilitaText, @NonNull LinearLayout barraMareVentoMontagna,
      @NonNull MaterialCardView cardAlertCriticita, @NonNull MaterialCardView cardAlertIdraulico,
      @NonNull MaterialCardView cardAlertIdrogeo, @NonNull MaterialCardView cardAlertTemporali,
      @NonNull MaterialCardView cardRiverLevel, @NonNull NestedScrollView contentMain,
      @NonNull TextView dataDay, @NonNull ImageView heroForecastIcon,
      @NonNull LinearLayout heroForecastRow, @NonNull TextView heroForecastTemp,
      @NonNull TextView heroForecastText, @NonNull ImageView iconAlertCriticita,
      @NonNull ImageView iconAlertIdraulico, @NonNull ImageView iconAlertIdrogeo,
      @NonNull ImageView iconAlertTemporali, @NonNull ImageView iconRiverLevel,
      @NonNull ImageView iconRiverTrend, @NonNull TextView labelOndaDelMareText,
      @NonNull TextView labelTemperaturaMareText, @NonNull RecyclerView listaPrevisioniOre,
      @NonNull TextView maxHour, @NonNull TextView maxTemp, @NonNull TextView minHour,
      @NonNull TextView minTemp, @NonNull ImageView probabilitaPioggiaIcon,
      @NonNull LinearLayout protezioneCivileGrid, @NonNull LinearLayout protezioneCivileRow,
      @NonNull ImageView rafficaMaxIcona, @NonNull TextView rafficaMaxText,
      @NonNull TextView santoDay, @NonNull ImageView statoDelMareIcon,
      @NonNull TextView statoDelMareText, @NonNull TextView subtitleAlertCriticita,
      @NonNull TextView subtitleAlertIdraulico, @NonNull TextView subtitleAlertIdrogeo,
      @NonNull TextView subtitleAlertTemporali, @NonNull TextView subtitleRiverLevel,
      @NonNull ImageView sunriseIcon, @NonNull TextView sunriseText, @NonNull ImageView sunsetIcon,
      @NonNull TextView sunsetText, @NonNull TextView temperaturaMareHourText,
      @NonNull Space temperaturaMareSpacer, @NonNull TextView temperaturaMareText,
      @NonNull TextView titleAlertCriticita, @NonNull TextView titleAlertIdraulico,
      @NonNull TextView titleAlertIdrogeo, @NonNull TextView titleAlertTemporali,
      @NonNull TextView titleRiverLevel, @NonNull TextView valoreAttendibilitaText,
      @NonNull TextView valorePioggiaGiornalieraText, @NonNull TextView valueDelMareText,
      @NonNull TextView valueOndaDelMareHourText, @NonNull Space valueOndaDelMareSpacer,
      @NonNull TextView valueOndaDelMareText, @NonNull TextView valueRiverLevel,
      @NonNull TextView ventoPrevalenteValue, @NonNull LinearLayout zeroTermicoMaxCard,
      @NonNull LinearLayout zeroTermicoMinCard, @NonNull LinearLayout zeroTermicoWindCard) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from the checks in
    // bind before this call.
    this.rootView = rootView;
    this.attendibilitaIcon = attendibilitaIcon;
    this.attendibilitaMain = attendibilitaMain;
    this.attendibilitaProgress = attendibilitaProgress;
    this.attendibilitaText = attendibilitaText;
    this.barraMareVentoMontagna = barraMareVentoMontagna;
    this.cardAlertCriticita = cardAlertCriticita;
    this.cardAlertIdraulico = cardAlertIdraulico;
    this.cardAlertIdrogeo = cardAlertIdrogeo;
    this.cardAlertTemporali = cardAlertTemporali;
    this.cardRiverLevel = cardRiverLevel;
    this.contentMain = contentMain;
    this.dataDay = dataDay;
    this.heroForecastIcon = heroForecastIcon;
    this.heroForecastRow = heroForecastRow;
    this.heroForecastTemp = heroForecastTemp;
    this.heroForecastText = heroForecastText;
    this.iconAlertCriticita = iconAlertCriticita;
    this.iconAlertIdraulico = iconAlertIdraulico;
    this.iconAlertIdrogeo = iconAlertIdrogeo;
    this.iconAlertTemporali = iconAlertTemporali;
    this.iconRiverLevel = iconRiverLevel;
    this.iconRiverTrend = iconRiverTrend;
    this.labelOndaDelMareText = labelOndaDelMareText;
    this.labelTemperaturaMareText = labelTemperaturaMareText;
    this.listaPrevisioniOre = listaPrevisioniOre;
    this.maxHour = maxHour;
    this.maxTemp = maxTemp;
    this.minHour = minHour;
    this.minTemp = minTemp;
    this.probabilitaPioggiaIcon = probabilitaPioggiaIcon;
    this.protezioneCivileGrid = protezioneCivileGrid;
    this.protezioneCivileRow = protezioneCivileRow;
    this.rafficaMaxIcona = rafficaMaxIcona;
    this.rafficaMaxText = rafficaMaxText;
    this.santoDay = santoDay;
    this.statoDelMareIcon = statoDelMareIcon;
    this.statoDelMareText = statoDelMareText;
    this.subtitleAlertCriticita = subtitleAlertCriticita;
    this.subtitleAlertIdraulico = subtitleAlertIdraulico;
    this.subtitleAlertIdrogeo = subtitleAlertIdrogeo;
    this.subtitleAlertTemporali = subtitleAlertTemporali;
    this.subtitleRiverLevel = subtitleRiverLevel;
    this.sunriseIcon = sunriseIcon;
    this.sunriseText = sunriseText;
    this.sunsetIcon = sunsetIcon;
    this.sunsetText = sunsetText;
    this.temperaturaMareHourText = temperaturaMareHourText;
    this.temperaturaMareSpacer = temperaturaMareSpacer;
    this.temperaturaMareText = temperaturaMareText;
    this.titleAlertCriticita = titleAlertCriticita;
    this.titleAlertIdraulico = titleAlertIdraulico;
    this.titleAlertIdrogeo = titleAlertIdrogeo;
    this.titleAlertTemporali = titleAlertTemporali;
    this.titleRiverLevel = titleRiverLevel;
    this.valoreAttendibilitaText = valoreAttendibilitaText;
    this.valorePioggiaGiornalieraText = valorePioggiaGiornalieraText;
    this.valueDelMareText = valueDelMareText;
    this.valueOndaDelMareHourText = valueOndaDelMareHourText;
    this.valueOndaDelMareSpacer = valueOndaDelMareSpacer;
    this.valueOndaDelMareText = valueOndaDelMareText;
    this.valueRiverLevel = valueRiverLevel;
    this.ventoPrevalenteValue = ventoPrevalenteValue;
    this.zeroTermicoMaxCard = zeroTermicoMaxCard;
    this.zeroTermicoMinCard = zeroTermicoMinCard;
    this.zeroTermicoWindCard = zeroTermicoWindCard;
  }

  /**
   * Narrows the interface's View return type to NestedScrollView, so callers can use scrolling
   * methods without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the stored root, which is also the object in contentMain.
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching. With a null parent, LayoutInflater cannot build
   * layout params for the root, so its layout_ attributes are not applied until the caller adds it
   * to a parent.
   */
  @NonNull
  public static ContentPrevisioniGiornoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPrevisioniGiornoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching is requested, so the return
    // value is the layout's own root and not the parent; the parent, when given, still supplies
    // layout params for that root.
    View root = inflater.inflate(R.layout.content_previsioni_giorno, parent, false);
    // When attachToParent is true, parent must not be null; otherwise addView throws a
    // NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only inside root, so attaching it to the parent first does not change which
    // views it finds.
    return bind(root);
  }

  @NonNull
  public static ContentPrevisioniGiornoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Labeled block: each break jumps past the return to the error code after the block. Only the
    // first missing view is reported even if several are absent. For example, if dataDay and
    // sunriseText are both missing, the message names dataDay, since its lookup comes first.
    missingId: {
      id = R.id.attendibilitaIcon;
      ImageView attendibilitaIcon = ViewBindings.findChildViewById(rootView, id);
      // This null check and every one after it is what makes the @NonNull fields hold.
      if (attendibilitaIcon == null) {
        break missingId;
      }

      id = R.id.attendibilitaMain;
      LinearLayout attendibilitaMain = ViewBindings.findChildViewById(rootView, id);
      if (attendibilitaMain == null) {
        break missingId;
      }

      id = R.id.attendibilitaProgress;
      LinearProgressIndicator attendibilitaProgress = ViewBindings.findChildViewById(rootView, id);
      if (attendibilitaProgress == null) {
        break missingId;
      }

      id = R.id.attendibilitaText;
      TextView attendibilitaText = ViewBindings.findChildViewById(rootView, id);
      if (attendibilitaText == null) {
        break missingId;
      }

      id = R.id.barraMareVentoMontagna;
      LinearLayout barraMareVentoMontagna = ViewBindings.findChildViewById(rootView, id);
      if (barraMareVentoMontagna == null) {
        break missingId;
      }

      id = R.id.cardAlertCriticita;
      MaterialCardView cardAlertCriticita = ViewBindings.findChildViewById(rootView, id);
      if (cardAlertCriticita == null) {
        break missingId;
      }

      id = R.id.cardAlertIdraulico;
      MaterialCardView cardAlertIdraulico = ViewBindings.findChildViewById(rootView, id);
      if (cardAlertIdraulico == null) {
        break missingId;
      }

      id = R.id.cardAlertIdrogeo;
      MaterialCardView cardAlertIdrogeo = ViewBindings.findChildViewById(rootView, id);
      if (cardAlertIdrogeo == null) {
        break missingId;
      }

      id = R.id.cardAlertTemporali;
      MaterialCardView cardAlertTemporali = ViewBindings.findChildViewById(rootView, id);
      if (cardAlertTemporali == null) {
        break missingId;
      }

      id = R.id.cardRiverLevel;
      MaterialCardView cardRiverLevel = ViewBindings.findChildViewById(rootView, id);
      if (cardRiverLevel == null) {
        break missingId;
      }

      // No lookup and no id change here, so a failure after this point still reports an id from
      // the lookups that follow.
      NestedScrollView contentMain = (NestedScrollView) rootView;

      // id moves on past the cast; if dataDay is absent, id holds R.id.dataDay when the break
      // fires.
      id = R.id.dataDay;
      TextView dataDay = ViewBindings.findChildViewById(rootView, id);
      if (dataDay == null) {
        break missingId;
      }

      id = R.id.heroForecastIcon;
      ImageView heroForecastIcon = ViewBindings.findChildViewById(rootView, id);
      if (heroForecastIcon == null) {
        break missingId;
      }

      id = R.id.heroForecastRow;
      LinearLayout heroForecastRow = ViewBindings.findChildViewById(rootView, id);
      if (heroForecastRow == null) {
        break missingId;
      }

      id = R.id.heroForecastTemp;
      TextView heroForecastTemp = ViewBindings.findChildViewById(rootView, id);
      if (heroForecastTemp == null) {
        break missingId;
      }

      id = R.id.heroForecastText;
      TextView heroForecastText = ViewBindings.findChildViewById(rootView, id);
      if (heroForecastText == null) {
        break missingId;
      }

      id = R.id.iconAlertCriticita;
      ImageView iconAlertCriticita = ViewBindings.findChildViewById(rootView, id);
      if (iconAlertCriticita == null) {
        break missingId;
      }

      id = R.id.iconAlertIdraulico;
      ImageView iconAlertIdraulico = ViewBindings.findChildViewById(rootView, id);
      if (iconAlertIdraulico == null) {
        break missingId;
      }

      id = R.id.iconAlertIdrogeo;
      ImageView iconAlertIdrogeo = ViewBindings.findChildViewById(rootView, id);
      if (iconAlertIdrogeo == null) {
        break missingId;
      }

      id = R.id.iconAlertTemporali;
      ImageView iconAlertTemporali = ViewBindings.findChildViewById(rootView, id);
      if (iconAlertTemporali == null) {
        break missingId;
      }

      id = R.id.iconRiverLevel;
      ImageView iconRiverLevel = ViewBindings.findChildViewById(rootView, id);
      if (iconRiverLevel == null) {
        break missingId;
      }

      id = R.id.iconRiverTrend;
      ImageView iconRiverTrend = ViewBindings.findChildViewById(rootView, id);
      if (iconRiverTrend == null) {
        break missingId;
      }

      id = R.id.labelOndaDelMareText;
      TextView labelOndaDelMareText = ViewBindings.findChildViewById(rootView, id);
      if (labelOndaDelMareText == null) {
        break missingId;
      }

      id = R.id.labelTemperaturaMareText;
      TextView labelTemperaturaMareText = ViewBindings.findChildViewById(rootView, id);
      if (labelTemperaturaMareText == null) {
        break missingId;
      }

      // The list view is found by id like the others; the binding does not check whether it is
      // empty or configured.
      id = R.id.listaPrevisioniOre;
      RecyclerView listaPrevisioniOre = ViewBindings.findChildViewById(rootView, id);
      if (listaPrevisioniOre == null) {
        break missingId;
      }

      id = R.id.maxHour;
      TextView maxHour = ViewBindings.findChildViewById(rootView, id);
      if (maxHour == null) {
        break missingId;
      }

      id = R.id.maxTemp;
      TextView maxTemp = ViewBindings.findChildViewById(rootView, id);
      if (maxTemp == null) {
        break missingId;
      }

      id = R.id.minHour;
      TextView minHour = ViewBindings.findChildViewById(rootView, id);
      if (minHour == null) {
        break missingId;
      }

      id = R.id.minTemp;
      TextView minTemp = ViewBindings.findChildViewById(rootView, id);
      if (minTemp == null) {
        break missingId;
      }

      id = R.id.probabilitaPioggiaIcon;
      ImageView probabilitaPioggiaIcon = ViewBindings.findChildViewById(rootView, id);
      if (probabilitaPioggiaIcon == null) {
        break missingId;
      }

      id = R.id.protezioneCivileGrid;
      LinearLayout protezioneCivileGrid = ViewBindings.findChildViewById(rootView, id);
      if (protezioneCivileGrid == null) {
        break missingId;
      }

      id = R.id.protezioneCivileRow;
      LinearLayout protezioneCivileRow = ViewBindings.findChildViewById(rootView, id);
      if (protezioneCivileRow == null) {
        break missingId;
      }

      id = R.id.rafficaMaxIcona;
      ImageView rafficaMaxIcona = ViewBindings.findChildViewById(rootView, id);
      if (rafficaMaxIcona == null) {
        break missingId;
      }

      id = R.id.rafficaMaxText;
      TextView rafficaMaxText = ViewBindings.findChildViewById(rootView, id);
      if (rafficaMaxText == null) {
        break missingId;
      }

      id = R.id.santoDay;
      TextView santoDay = ViewBindings.findChildViewById(rootView, id);
      if (santoDay == null) {
        break missingId;
      }

      id = R.id.statoDelMareIcon;
      ImageView statoDelMareIcon = ViewBindings.findChildViewById(rootView, id);
      if (statoDelMareIcon == null) {
        break missingId;
      }

      id = R.id.statoDelMareText;
      TextView statoDelMareText = ViewBindings.findChildViewById(rootView, id);
      if (statoDelMareText == null) {
        break missingId;
      }

      id = R.id.subtitleAlertCriticita;
      TextView subtitleAlertCriticita = ViewBindings.findChildViewById(rootView, id);
      if (subtitleAlertCriticita == null) {
        break missingId;
      }

      id = R.id.subtitleAlertIdraulico;
      TextView subtitleAlertIdraulico = ViewBindings.findChildViewById(rootView, id);
      if (subtitleAlertIdraulico == null) {
        break missingId;
      }

      id = R.id.subtitleAlertIdrogeo;
      TextView subtitleAlertIdrogeo = ViewBindings.findChildViewById(rootView, id);
      if (subtitleAlertIdrogeo == null) {
        break missingId;
      }

      id = R.id.subtitleAlertTemporali;
      TextView subtitleAlertTemporali = ViewBindings.findChildViewById(rootView, id);
      if (subtitleAlertTemporali == null) {
        break missingId;
      }

      id = R.id.subtitleRiverLevel;
      TextView subtitleRiverLevel = ViewBindings.findChildViewById(rootView, id);
      if (subtitleRiverLevel == null) {
        break missingId;
      }

      id = R.id.sunriseIcon;
      ImageView sunriseIcon = ViewBindings.findChildViewById(rootView, id);
      if (sunriseIcon == null) {
        break missingId;
      }

      id = R.id.sunriseText;
      TextView sunriseText = ViewBindings.findChildViewById(rootView, id);
      if (sunriseText == null) {
        break missingId;
      }

      id = R.id.sunsetIcon;
      ImageView sunsetIcon = ViewBindings.findChildViewById(rootView, id);
      if (sunsetIcon == null) {
        break missingId;
      }

      id = R.id.sunsetText;
      TextView sunsetText = ViewBindings.findChildViewById(rootView, id);
      if (sunsetText == null) {
        break missingId;
      }

      id = R.id.temperaturaMareHourText;
      TextView temperaturaMareHourText = ViewBindings.findChildViewById(rootView, id);
      if (temperaturaMareHourText == null) {
        break missingId;
      }

      // Space views are looked up and checked for null in the same way as visible views, so a
      // layout without them also fails bind.
      id = R.id.temperaturaMareSpacer;
      Space temperaturaMareSpacer = ViewBindings.findChildViewById(rootView, id);
      if (temperaturaMareSpacer == null) {
        break missingId;
      }

      id = R.id.temperaturaMareText;
      TextView temperaturaMareText = ViewBindings.findChildViewById(rootView, id);
      if (temperaturaMareText == null) {
        break missingId;
      }

      id = R.id.titleAlertCriticita;
      TextView titleAlertCriticita = ViewBindings.findChildViewById(rootView, id);
      if (titleAlertCriticita == null) {
        break missingId;
      }

      id = R.id.titleAlertIdraulico;
      TextView titleAlertIdraulico = ViewBindings.findChildViewById(rootView, id);
      if (titleAlertIdraulico == null) {
        break missingId;
      }

      id = R.id.titleAlertIdrogeo;
      TextView titleAlertIdrogeo = ViewBindings.findChildViewById(rootView, id);
      if (titleAlertIdrogeo == null) {
        break missingId;
      }

      id = R.id.titleAlertTemporali;
      TextView titleAlertTemporali = ViewBindings.findChildViewById(rootView, id);
      if (titleAlertTemporali == null) {
        break missingId;
      }

      id = R.id.titleRiverLevel;
      TextView titleRiverLevel = ViewBindings.findChildViewById(rootView, id);
      if (titleRiverLevel == null) {
        break missingId;
      }

      id = R.id.valoreAttendibilitaText;
      TextView valoreAttendibilitaText = ViewBindings.findChildViewById(rootView, id);
      if (valoreAttendibilitaText == null) {
        break missingId;
      }

      id = R.id.valorePioggiaGiornalieraText;
      TextView valorePioggiaGiornalieraText = ViewBindings.findChildViewById(rootView, id);
      if (valorePioggiaGiornalieraText == null) {
        break missingId;
      }

      id = R.id.valueDelMareText;
      TextView valueDelMareText = ViewBindings.findChildViewById(rootView, id);
      if (valueDelMareText == null) {
        break missingId;
      }

      id = R.id.valueOndaDelMareHourText;
      TextView valueOndaDelMareHourText = ViewBindings.findChildViewById(rootView, id);
      if (valueOndaDelMareHourText == null) {
        break missingId;
      }

      id = R.id.valueOndaDelMareSpacer;
      Space valueOndaDelMareSpacer = ViewBindings.findChildViewById(rootView, id);
      if (valueOndaDelMareSpacer == null) {
        break missingId;
      }

      id = R.id.valueOndaDelMareText;
      TextView valueOndaDelMareText = ViewBindings.findChildViewById(rootView, id);
      if (valueOndaDelMareText == null) {
        break missingId;
      }

      id = R.id.valueRiverLevel;
      TextView valueRiverLevel = ViewBindings.findChildViewById(rootView, id);
      if (valueRiverLevel == null) {
        break missingId;
      }

      id = R.id.ventoPrevalenteValue;
      TextView ventoPrevalenteValue = ViewBindings.findChildViewById(rootView, id);
      if (ventoPrevalenteValue == null) {
        break missingId;
      }

      id = R.id.zeroTermicoMaxCard;
      LinearLayout zeroTermicoMaxCard = ViewBindings.findChildViewById(rootView, id);
      if (zeroTermicoMaxCard == null) {
        break missingId;
      }

      id = R.id.zeroTermicoMinCard;
      LinearLayout zeroTermicoMinCard = ViewBindings.findChildViewById(rootView, id);
      if (zeroTermicoMinCard == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all 64 lookups succeeded.
      id = R.id.zeroTermicoWindCard;
      LinearLayout zeroTermicoWindCard = ViewBindings.findChildViewById(rootView, id);
      if (zeroTermicoWindCard == null) {
        break missingId;
      }

      // The root view is passed twice, once as the private root and once as contentMain, after a
      // second cast of the same object.
      return new ContentPrevisioniGiornoBinding((NestedScrollView) rootView, attendibilitaIcon,
          attendibilitaMain, attendibilitaProgress, attendibilitaText, barraMareVentoMontagna,
          cardAlertCriticita, cardAlertIdraulico, cardAlertIdrogeo, cardAlertTemporali,
          cardRiverLevel, contentMain, dataDay, heroForecastIcon, heroForecastRow,
          heroForecastTemp, heroForecastText, iconAlertCriticita, iconAlertIdraulico,
          iconAlertIdrogeo, iconAlertTemporali, iconRiverLevel, iconRiverTrend,
          labelOndaDelMareText, labelTemperaturaMareText, listaPrevisioniOre, maxHour, maxTemp,
          minHour, minTemp, probabilitaPioggiaIcon, protezioneCivileGrid, protezioneCivileRow,
          rafficaMaxIcona, rafficaMaxText, santoDay, statoDelMareIcon, statoDelMareText,
          subtitleAlertCriticita, subtitleAlertIdraulico, subtitleAlertIdrogeo,
          subtitleAlertTemporali, subtitleRiverLevel, sunriseIcon, sunriseText, sunsetIcon,
          sunsetText, temperaturaMareHourText, temperaturaMareSpacer, temperaturaMareText,
          titleAlertCriticita, titleAlertIdraulico, titleAlertIdrogeo, titleAlertTemporali,
          titleRiverLevel, valoreAttendibilitaText, valorePioggiaGiornalieraText, valueDelMareText,
          valueOndaDelMareHourText, valueOndaDelMareSpacer, valueOndaDelMareText, valueRiverLevel,
          ventoPrevalenteValue, zeroTermicoMaxCard, zeroTermicoMinCard, zeroTermicoWindCard);
    }
    // Reached only through a break, so id holds the id whose lookup returned null. getResourceName
    // turns the integer into a readable name of the form package:type/entry, such as one ending in
    // :id/dataDay, so the message names the view and not a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the resource name appended, so code catching it can
    // tell from the message which layout id is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
