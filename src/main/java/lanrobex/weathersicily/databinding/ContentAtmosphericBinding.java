/*
 * Holds typed references to the views of the content_atmospheric layout: a LinearLayout root with
 * an ad banner, two line charts, a key-figure grid, a levels container, a history list, a filter
 * switch, two buttons and many text fields. Callers get an instance from inflate, which inflates
 * the layout and hands the new root to bind, or by calling bind directly on an already inflated
 * root. bind looks up each required id below the root and builds the object only when every lookup
 * succeeds; otherwise it throws a NullPointerException naming the first id it could not find.
 * Every field is final and set once in the private constructor, so a binding stays tied to the one
 * view tree it was built from.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import lanrobex.weathersicily.R;

/**
 * Implements ViewBinding so code that works with any binding can reach the layout root through
 * getRoot without knowing the concrete view types.
 */
public final class ContentAtmosphericBinding implements ViewBinding {
  /**
   * Root of the inflated tree; private and exposed only through getRoot, which returns it as a
   * LinearLayout instead of a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final MaterialButton buttonAtmoInfo;

  @NonNull
  public final MaterialButton buttonAtmoReload;

  @NonNull
  public final LineChart chartAtmoProfile;

  @NonNull
  public final LineChart chartAtmoTrend;

  /**
   * Same object as rootView: bind fills this field by casting the root itself instead of searching
   * for a child, so changes made through either reference affect one view.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final LinearLayout gridAtmoKpi;

  @NonNull
  public final LinearLayout layoutAtmoLevelsContainer;

  /**
   * bind only checks that this list exists and sets no adapter or layout manager on it, so the
   * caller must supply both before any history rows appear.
   */
  @NonNull
  public final RecyclerView recyclerAtmoHistory;

  @NonNull
  public final SwitchMaterial switchAtmoFilterInstable;

  @NonNull
  public final TextView textAtmoConvectiveComment;

  @NonNull
  public final TextView textAtmoHistoryEmpty;

  @NonNull
  public final TextView textAtmoProfileSubtitle;

  @NonNull
  public final TextView textAtmoStationName;

  @NonNull
  public final TextView textAtmoStationSubtitle;

  @NonNull
  public final TextView textAtmoTrendSubtitle;

  @NonNull
  public final TextView textAtmoUpdateTime;

  @NonNull
  public final TextView textKpiAtmo500;

  @NonNull
  public final TextView textKpiAtmo850;

  @NonNull
  public final TextView textKpiAtmoDelta;

  @NonNull
  public final TextView textKpiAtmoDeltaStatus;

  @NonNull
  public final TextView textKpiAtmoKIndex;

  @NonNull
  public final TextView textKpiAtmoKIndexStatus;

  @NonNull
  public final TextView textKpiAtmoZero;

  /**
   * Private so that instances come only from bind, after every view has been found; the parameters
   * follow the order in which the fields are declared.
   */
  private ContentAtmosphericBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull MaterialButton buttonAtmoInfo, @NonNull MaterialButton buttonAtmoReload,
      @NonNull LineChart chartAtmoProfile, @NonNull LineChart chartAtmoTrend,
      @NonNull LinearLayout contentMain, @NonNull LinearLayout gridAtmoKpi,
      @NonNull LinearLayout layoutAtmoLevelsContainer, @NonNull RecyclerView recyclerAtmoHistory,
      @NonNull SwitchMaterial switchAtmoFilterInstable, @NonNull TextView textAtmoConvectiveComment,
      @NonNull TextView textAtmoHistoryEmpty, @NonNull TextView textAtmoProfileSubtitle,
      @NonNull TextView textAtmoStationName, @NonNull TextView textAtmoStationSubtitle,
      @NonNull TextView textAtmoTrendSubtitle, @NonNull TextView textAtmoUpdateTime,
      @NonNull TextView textKpiAtmo500, @NonNull TextView textKpiAtmo850,
      @NonNull TextView textKpiAtmoDelta, @NonNull TextView textKpiAtmoDeltaStatus,
      @NonNull TextView textKpiAtmoKIndex, @NonNull TextView textKpiAtmoKIndexStatus,
      @NonNull TextView textKpiAtmoZero) {
    this.rootView = rootView;
    this.adView = adView;
    this.buttonAtmoInfo = buttonAtmoInfo;
    this.buttonAtmoReload = buttonAtmoReload;
    this.chartAtmoProfile = chartAtmoProfile;
    this.chartAtmoTrend = chartAtmoTrend;
    this.contentMain = contentMain;
    this.gridAtmoKpi = gridAtmoKpi;
    this.layoutAtmoLevelsContainer = layoutAtmoLevelsContainer;
    this.recyclerAtmoHistory = recyclerAtmoHistory;
    this.switchAtmoFilterInstable = switchAtmoFilterInstable;
    this.textAtmoConvectiveComment = textAtmoConvectiveComment;
    this.textAtmoHistoryEmpty = textAtmoHistoryEmpty;
    this.textAtmoProfileSubtitle = textAtmoProfileSubtitle;
    this.textAtmoStationName = textAtmoStationName;
    this.textAtmoStationSubtitle = textAtmoStationSubtitle;
    this.textAtmoTrendSubtitle = textAtmoTrendSubtitle;
    this.textAtmoUpdateTime = textAtmoUpdateTime;
    this.textKpiAtmo500 = textKpiAtmo500;
    this.textKpiAtmo850 = textKpiAtmo850;
    this.textKpiAtmoDelta = textKpiAtmoDelta;
    this.textKpiAtmoDeltaStatus = textKpiAtmoDeltaStatus;
    this.textKpiAtmoKIndex = textKpiAtmoKIndex;
    this.textKpiAtmoKIndexStatus = textKpiAtmoKIndexStatus;
    this.textKpiAtmoZero = textKpiAtmoZero;
  }

  /**
   * The return type narrows View to LinearLayout, so callers need no cast to use the root as a
   * LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * and the caller must add it to one.
   */
  @NonNull
  public static ContentAtmosphericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot always false and passes parent only so the inflater can build
   * layout params for the root from it; attaching is then done here with addView when
   * attachToParent is true, which requires a non-null parent. The result is always handed to bind.
   */
  @NonNull
  public static ContentAtmosphericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_atmospheric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from an inflated root by looking up each required id in a fixed order, from
   * adView to textKpiAtmoZero. For example, if every lookup up to chartAtmoTrend succeeds but
   * textAtmoStationName returns null, id is left at R.id.textAtmoStationName, the break skips
   * every later lookup and the method throws with that id's name.
   */
  @NonNull
  public static ContentAtmosphericBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource id that was not found.
    int id;
    // Labeled block: each null lookup breaks out of it to the code that throws below, while the
    // success path returns from inside, so the code after the block runs only when a view is
    // missing.
    missingId: {
      id = R.id.adView;
      // findChildViewById searches the views below rootView and returns null when none of them has
      // the id; the generic result takes its type from the variable it is assigned to.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.buttonAtmoInfo;
      MaterialButton buttonAtmoInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonAtmoInfo == null) {
        break missingId;
      }

      id = R.id.buttonAtmoReload;
      MaterialButton buttonAtmoReload = ViewBindings.findChildViewById(rootView, id);
      if (buttonAtmoReload == null) {
        break missingId;
      }

      id = R.id.chartAtmoProfile;
      LineChart chartAtmoProfile = ViewBindings.findChildViewById(rootView, id);
      if (chartAtmoProfile == null) {
        break missingId;
      }

      id = R.id.chartAtmoTrend;
      LineChart chartAtmoTrend = ViewBindings.findChildViewById(rootView, id);
      if (chartAtmoTrend == null) {
        break missingId;
      }

      // No lookup here: contentMain is the root itself, so a root that is not a LinearLayout fails
      // with a ClassCastException rather than the missing-view exception, once the five lookups
      // before it have succeeded.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.gridAtmoKpi;
      LinearLayout gridAtmoKpi = ViewBindings.findChildViewById(rootView, id);
      if (gridAtmoKpi == null) {
        break missingId;
      }

      id = R.id.layoutAtmoLevelsContainer;
      LinearLayout layoutAtmoLevelsContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutAtmoLevelsContainer == null) {
        break missingId;
      }

      // The history list and its empty-state text are separate required ids, so a layout that
      // drops either one fails in bind even if the caller only ever uses the other.
      id = R.id.recyclerAtmoHistory;
      RecyclerView recyclerAtmoHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAtmoHistory == null) {
        break missingId;
      }

      id = R.id.switchAtmoFilterInstable;
      SwitchMaterial switchAtmoFilterInstable = ViewBindings.findChildViewById(rootView, id);
      if (switchAtmoFilterInstable == null) {
        break missingId;
      }

      id = R.id.textAtmoConvectiveComment;
      TextView textAtmoConvectiveComment = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoConvectiveComment == null) {
        break missingId;
      }

      id = R.id.textAtmoHistoryEmpty;
      TextView textAtmoHistoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoHistoryEmpty == null) {
        break missingId;
      }

      id = R.id.textAtmoProfileSubtitle;
      TextView textAtmoProfileSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoProfileSubtitle == null) {
        break missingId;
      }

      id = R.id.textAtmoStationName;
      TextView textAtmoStationName = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoStationName == null) {
        break missingId;
      }

      id = R.id.textAtmoStationSubtitle;
      TextView textAtmoStationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoStationSubtitle == null) {
        break missingId;
      }

      id = R.id.textAtmoTrendSubtitle;
      TextView textAtmoTrendSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoTrendSubtitle == null) {
        break missingId;
      }

      id = R.id.textAtmoUpdateTime;
      TextView textAtmoUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoUpdateTime == null) {
        break missingId;
      }

      id = R.id.textKpiAtmo500;
      TextView textKpiAtmo500 = ViewBindings.findChildViewById(rootView, id);
      if (textKpiAtmo500 == null) {
        break missingId;
      }

      id = R.id.textKpiAtmo850;
      TextView textKpiAtmo850 = ViewBindings.findChildViewById(rootView, id);
      if (textKpiAtmo850 == null) {
        break missingId;
      }

      id = R.id.textKpiAtmoDelta;
      TextView textKpiAtmoDelta = ViewBindings.findChildViewById(rootView, id);
      if (textKpiAtmoDelta == null) {
        break missingId;
      }

      id = R.id.textKpiAtmoDeltaStatus;
      TextView textKpiAtmoDeltaStatus = ViewBindings.findChildViewById(rootView, id);
      if (textKpiAtmoDeltaStatus == null) {
        break missingId;
      }

      id = R.id.textKpiAtmoKIndex;
      TextView textKpiAtmoKIndex = ViewBindings.findChildViewById(rootView, id);
      if (textKpiAtmoKIndex == null) {
        break missingId;
      }

      id = R.id.textKpiAtmoKIndexStatus;
      TextView textKpiAtmoKIndexStatus = ViewBindings.findChildViewById(rootView, id);
      if (textKpiAtmoKIndexStatus == null) {
        break missingId;
      }

      id = R.id.textKpiAtmoZero;
      TextView textKpiAtmoZero = ViewBindings.findChildViewById(rootView, id);
      if (textKpiAtmoZero == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view; rootView is cast again for the root field,
      // which gives rootView and contentMain the same object.
      return new ContentAtmosphericBinding((LinearLayout) rootView, adView, buttonAtmoInfo,
          buttonAtmoReload, chartAtmoProfile, chartAtmoTrend, contentMain, gridAtmoKpi,
          layoutAtmoLevelsContainer, recyclerAtmoHistory, switchAtmoFilterInstable,
          textAtmoConvectiveComment, textAtmoHistoryEmpty, textAtmoProfileSubtitle,
          textAtmoStationName, textAtmoStationSubtitle, textAtmoTrendSubtitle, textAtmoUpdateTime,
          textKpiAtmo500, textKpiAtmo850, textKpiAtmoDelta, textKpiAtmoDeltaStatus,
          textKpiAtmoKIndex, textKpiAtmoKIndexStatus, textKpiAtmoZero);
    }
    // getResourceName gives the full name in package:type/entry form, such as
    // lanrobex.weathersicily:id/textAtmoStationName in the example above, and that name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails at bind time with the view named,
    // instead of later when the caller first uses the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
