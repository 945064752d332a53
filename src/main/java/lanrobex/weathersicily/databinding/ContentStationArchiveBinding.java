/*
 * Binds the content_station_archive layout, rooted in a LinearLayout, into one object with a final
 * field per widget. The widgets are the range and action buttons, two date inputs, a metric tab
 * bar, a LineChart, the value and station text views, four nested LinearLayouts and a progress
 * indicator. inflate builds the tree and hands its root to bind, which finds each child by id in
 * alphabetical order of the field names and stops at the first one missing. Only when all are
 * found does the private constructor store them, so every field is non-null once an instance
 * exists. The binding keeps references only and adds no behaviour to the views.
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

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

import lanrobex.weathersicily.R;

public final class ContentStationArchiveBinding implements ViewBinding {
  /**
   * Same object as contentMain; both come from the one root view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  /**
   * The five btnArchiveRange fields are independent MaterialButtons; this class adds no grouping
   * or selection logic between them.
   */
  @NonNull
  public final MaterialButton btnArchiveRange24h;

  @NonNull
  public final MaterialButton btnArchiveRange30d;

  @NonNull
  public final MaterialButton btnArchiveRange7d;

  @NonNull
  public final MaterialButton btnArchiveRangeCustom;

  @NonNull
  public final MaterialButton btnArchiveRangeToday;

  @NonNull
  public final MaterialButton buttonArchiveApplyCustom;

  @NonNull
  public final MaterialButton buttonStationArchiveReload;

  @NonNull
  public final MaterialButton buttonStationArchiveRetry;

  /**
   * Found by id like any other child, so the layout must declare chartArchiveMetric as a LineChart
   * or the typed assignment in bind fails.
   */
  @NonNull
  public final LineChart chartArchiveMetric;

  @NonNull
  public final LinearLayout contentMain;

  /**
   * The end-date input is declared and looked up before the start-date input because fields and
   * lookups follow alphabetical name order.
   */
  @NonNull
  public final TextInputEditText inputArchiveEndDate;

  @NonNull
  public final TextInputEditText inputArchiveStartDate;

  @NonNull
  public final LinearLayout layoutArchiveCustomDates;

  /**
   * Content, error and loading groups are each required; bind throws if any one of them is absent
   * from the tree.
   */
  @NonNull
  public final LinearLayout layoutStationArchiveContent;

  @NonNull
  public final LinearLayout layoutStationArchiveError;

  @NonNull
  public final LinearLayout layoutStationArchiveLoading;

  /**
   * A separate view from layoutStationArchiveLoading, found by its own id.
   */
  @NonNull
  public final LinearProgressIndicator progressStationArchive;

  @NonNull
  public final TabLayout tabArchiveMetric;

  @NonNull
  public final TextView txtArchiveLatestValue;

  @NonNull
  public final TextView txtArchiveMetricAvg;

  @NonNull
  public final TextView txtArchiveMetricMax;

  @NonNull
  public final TextView txtArchiveMetricMin;

  @NonNull
  public final TextView txtArchiveStationName;

  @NonNull
  public final TextView txtArchiveStationSubtitle;

  /**
   * Takes the root plus 25 views in field order; arguments are positional, so any change to this
   * parameter list must be matched in the call at the end of bind.
   */
  private ContentStationArchiveBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull MaterialButton btnArchiveRange24h, @NonNull MaterialButton btnArchiveRange30d,
      @NonNull MaterialButton btnArchiveRange7d, @NonNull MaterialButton btnArchiveRangeCustom,
      @NonNull MaterialButton btnArchiveRangeToday,
      @NonNull MaterialButton buttonArchiveApplyCustom,
      @NonNull MaterialButton buttonStationArchiveReload,
      @NonNull MaterialButton buttonStationArchiveRetry, @NonNull LineChart chartArchiveMetric,
      @NonNull LinearLayout contentMain, @NonNull TextInputEditText inputArchiveEndDate,
      @NonNull TextInputEditText inputArchiveStartDate,
      @NonNull LinearLayout layoutArchiveCustomDates,
      @NonNull LinearLayout layoutStationArchiveContent,
      @NonNull LinearLayout layoutStationArchiveError,
      @NonNull LinearLayout layoutStationArchiveLoading,
      @NonNull LinearProgressIndicator progressStationArchive,
      @NonNull TabLayout tabArchiveMetric, @NonNull TextView txtArchiveLatestValue,
      @NonNull TextView txtArchiveMetricAvg, @NonNull TextView txtArchiveMetricMax,
      @NonNull TextView txtArchiveMetricMin, @NonNull TextView txtArchiveStationName,
      @NonNull TextView txtArchiveStationSubtitle) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnArchiveRange24h = btnArchiveRange24h;
    this.btnArchiveRange30d = btnArchiveRange30d;
    this.btnArchiveRange7d = btnArchiveRange7d;
    this.btnArchiveRangeCustom = btnArchiveRangeCustom;
    this.btnArchiveRangeToday = btnArchiveRangeToday;
    this.buttonArchiveApplyCustom = buttonArchiveApplyCustom;
    this.buttonStationArchiveReload = buttonStationArchiveReload;
    this.buttonStationArchiveRetry = buttonStationArchiveRetry;
    this.chartArchiveMetric = chartArchiveMetric;
    this.contentMain = contentMain;
    this.inputArchiveEndDate = inputArchiveEndDate;
    this.inputArchiveStartDate = inputArchiveStartDate;
    this.layoutArchiveCustomDates = layoutArchiveCustomDates;
    this.layoutStationArchiveContent = layoutStationArchiveContent;
    this.layoutStationArchiveError = layoutStationArchiveError;
    this.layoutStationArchiveLoading = layoutStationArchiveLoading;
    this.progressStationArchive = progressStationArchive;
    this.tabArchiveMetric = tabArchiveMetric;
    this.txtArchiveLatestValue = txtArchiveLatestValue;
    this.txtArchiveMetricAvg = txtArchiveMetricAvg;
    this.txtArchiveMetricMax = txtArchiveMetricMax;
    this.txtArchiveMetricMin = txtArchiveMetricMin;
    this.txtArchiveStationName = txtArchiveStationName;
    this.txtArchiveStationSubtitle = txtArchiveStationSubtitle;
  }

  /**
   * Narrows the return type to LinearLayout, so callers can use layout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, no layout params are built for the root, so its layout_ attributes take effect
   * only once a container adds it.
   */
  @NonNull
  public static ContentStationArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView below throws.
   */
  @NonNull
  public static ContentStationArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the inflated root, not parent; with true, bind
    // would search from the parent instead, and the cast to LinearLayout there could fail.
    View root = inflater.inflate(R.layout.content_station_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs 24 id lookups in sequence beneath rootView; the first null ends binding with the
   * exception below.
   */
  @NonNull
  public static ContentStationArchiveBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message below.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // Lookups run in the character order of the field names, where digits sort before capital
      // letters: 24h, 30d, 7d, Custom, Today; so if both btnArchiveRange7d and
      // btnArchiveRangeToday are missing, the message names btnArchiveRange7d.
      id = R.id.btnArchiveRange24h;
      MaterialButton btnArchiveRange24h = ViewBindings.findChildViewById(rootView, id);
      if (btnArchiveRange24h == null) {
        break missingId;
      }

      id = R.id.btnArchiveRange30d;
      MaterialButton btnArchiveRange30d = ViewBindings.findChildViewById(rootView, id);
      if (btnArchiveRange30d == null) {
        break missingId;
      }

      id = R.id.btnArchiveRange7d;
      MaterialButton btnArchiveRange7d = ViewBindings.findChildViewById(rootView, id);
      if (btnArchiveRange7d == null) {
        break missingId;
      }

      id = R.id.btnArchiveRangeCustom;
      MaterialButton btnArchiveRangeCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnArchiveRangeCustom == null) {
        break missingId;
      }

      id = R.id.btnArchiveRangeToday;
      MaterialButton btnArchiveRangeToday = ViewBindings.findChildViewById(rootView, id);
      if (btnArchiveRangeToday == null) {
        break missingId;
      }

      id = R.id.buttonArchiveApplyCustom;
      MaterialButton buttonArchiveApplyCustom = ViewBindings.findChildViewById(rootView, id);
      if (buttonArchiveApplyCustom == null) {
        break missingId;
      }

      id = R.id.buttonStationArchiveReload;
      MaterialButton buttonStationArchiveReload = ViewBindings.findChildViewById(rootView, id);
      if (buttonStationArchiveReload == null) {
        break missingId;
      }

      id = R.id.buttonStationArchiveRetry;
      MaterialButton buttonStationArchiveRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonStationArchiveRetry == null) {
        break missingId;
      }

      id = R.id.chartArchiveMetric;
      // A view under this id that is not a LineChart throws ClassCastException at this assignment
      // rather than reaching the missing-id path.
      LineChart chartArchiveMetric = ViewBindings.findChildViewById(rootView, id);
      if (chartArchiveMetric == null) {
        break missingId;
      }

      // contentMain is the root, cast rather than searched; a root that is not a LinearLayout
      // throws here, but only after adView through chartArchiveMetric were all found.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.inputArchiveEndDate;
      TextInputEditText inputArchiveEndDate = ViewBindings.findChildViewById(rootView, id);
      if (inputArchiveEndDate == null) {
        break missingId;
      }

      id = R.id.inputArchiveStartDate;
      TextInputEditText inputArchiveStartDate = ViewBindings.findChildViewById(rootView, id);
      if (inputArchiveStartDate == null) {
        break missingId;
      }

      id = R.id.layoutArchiveCustomDates;
      LinearLayout layoutArchiveCustomDates = ViewBindings.findChildViewById(rootView, id);
      if (layoutArchiveCustomDates == null) {
        break missingId;
      }

      id = R.id.layoutStationArchiveContent;
      LinearLayout layoutStationArchiveContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutStationArchiveContent == null) {
        break missingId;
      }

      id = R.id.layoutStationArchiveError;
      LinearLayout layoutStationArchiveError = ViewBindings.findChildViewById(rootView, id);
      if (layoutStationArchiveError == null) {
        break missingId;
      }

      id = R.id.layoutStationArchiveLoading;
      LinearLayout layoutStationArchiveLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutStationArchiveLoading == null) {
        break missingId;
      }

      id = R.id.progressStationArchive;
      // Same pattern as the lookups above: a null result means the id is absent under rootView,
      // and a wrong class throws on assignment.
      LinearProgressIndicator progressStationArchive = ViewBindings.findChildViewById(rootView, id);
      if (progressStationArchive == null) {
        break missingId;
      }

      id = R.id.tabArchiveMetric;
      TabLayout tabArchiveMetric = ViewBindings.findChildViewById(rootView, id);
      if (tabArchiveMetric == null) {
        break missingId;
      }

      id = R.id.txtArchiveLatestValue;
      TextView txtArchiveLatestValue = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveLatestValue == null) {
        break missingId;
      }

      id = R.id.txtArchiveMetricAvg;
      TextView txtArchiveMetricAvg = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveMetricAvg == null) {
        break missingId;
      }

      id = R.id.txtArchiveMetricMax;
      TextView txtArchiveMetricMax = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveMetricMax == null) {
        break missingId;
      }

      id = R.id.txtArchiveMetricMin;
      TextView txtArchiveMetricMin = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveMetricMin == null) {
        break missingId;
      }

      id = R.id.txtArchiveStationName;
      TextView txtArchiveStationName = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveStationName == null) {
        break missingId;
      }

      // Last lookup; once it passes, every field for the constructor is known to be non-null.
      id = R.id.txtArchiveStationSubtitle;
      TextView txtArchiveStationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtArchiveStationSubtitle == null) {
        break missingId;
      }

      // Several arguments share a type, so swapping two of the same class, such as two TextViews,
      // would still compile but bind the wrong widgets.
      return new ContentStationArchiveBinding((LinearLayout) rootView, adView, btnArchiveRange24h,
          btnArchiveRange30d, btnArchiveRange7d, btnArchiveRangeCustom, btnArchiveRangeToday,
          buttonArchiveApplyCustom, buttonStationArchiveReload, buttonStationArchiveRetry,
          chartArchiveMetric, contentMain, inputArchiveEndDate, inputArchiveStartDate,
          layoutArchiveCustomDates, layoutStationArchiveContent, layoutStationArchiveError,
          layoutStationArchiveLoading, progressStationArchive, tabArchiveMetric,
          txtArchiveLatestValue, txtArchiveMetricAvg, txtArchiveMetricMax, txtArchiveMetricMin,
          txtArchiveStationName, txtArchiveStationSubtitle);
    }
    // Resolves the id stored by the last assignment before the break; for example, a missing
    // txtArchiveMetricAvg gives a name ending in id/txtArchiveMetricAvg.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, so a tree lacking several views needs repeated runs
    // to reveal them all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
