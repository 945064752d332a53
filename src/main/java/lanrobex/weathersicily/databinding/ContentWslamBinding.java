/*
 * Binds R.layout.content_wslam, whose LinearLayout root holds eighteen required views: three
 * ImageButtons, two MaterialButtons, a PhotoView, a SeekBar, three Spinners, five TextViews, an
 * error LinearLayout, a progress indicator and an AdView. The inflate overloads hand the created
 * tree to bind. bind checks every id in a fixed order and builds the binding only when all are
 * present. Otherwise it throws a NullPointerException naming the first absent id.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.R;

public final class ContentWslamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageButton buttonWslamNext;

  @NonNull
  public final ImageButton buttonWslamPlay;

  @NonNull
  public final ImageButton buttonWslamPrev;

  @NonNull
  public final MaterialButton buttonWslamRefresh;

  @NonNull
  public final MaterialButton buttonWslamRetry;

  /**
   * Assigned the root itself in bind, so it is the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout contentMain;

  /**
   * Typed as PhotoView, so the view with this id in the layout must be a PhotoView or bind fails
   * with a ClassCastException.
   */
  @NonNull
  public final PhotoView imageWslam;

  @NonNull
  public final LinearLayout layoutWslamError;

  @NonNull
  public final LinearProgressIndicator progressWslam;

  @NonNull
  public final SeekBar seekBarWslamHour;

  @NonNull
  public final Spinner spinnerWslamSpeed;

  @NonNull
  public final Spinner spinnerWslamType;

  @NonNull
  public final Spinner spinnerWslamZone;

  @NonNull
  public final TextView textWslamErrorBody;

  @NonNull
  public final TextView textWslamHour;

  @NonNull
  public final TextView textWslamOverlay;

  @NonNull
  public final TextView textWslamRun;

  @NonNull
  public final TextView textWslamStatus;

  /**
   * Private, and reached only from bind once all eighteen lookups have succeeded; no argument is
   * checked here.
   */
  private ContentWslamBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull ImageButton buttonWslamNext, @NonNull ImageButton buttonWslamPlay,
      @NonNull ImageButton buttonWslamPrev, @NonNull MaterialButton buttonWslamRefresh,
      @NonNull MaterialButton buttonWslamRetry, @NonNull LinearLayout contentMain,
      @NonNull PhotoView imageWslam, @NonNull LinearLayout layoutWslamError,
      @NonNull LinearProgressIndicator progressWslam, @NonNull SeekBar seekBarWslamHour,
      @NonNull Spinner spinnerWslamSpeed, @NonNull Spinner spinnerWslamType,
      @NonNull Spinner spinnerWslamZone, @NonNull TextView textWslamErrorBody,
      @NonNull TextView textWslamHour, @NonNull TextView textWslamOverlay,
      @NonNull TextView textWslamRun, @NonNull TextView textWslamStatus) {
    this.rootView = rootView;
    this.adView = adView;
    this.buttonWslamNext = buttonWslamNext;
    this.buttonWslamPlay = buttonWslamPlay;
    this.buttonWslamPrev = buttonWslamPrev;
    this.buttonWslamRefresh = buttonWslamRefresh;
    this.buttonWslamRetry = buttonWslamRetry;
    this.contentMain = contentMain;
    this.imageWslam = imageWslam;
    this.layoutWslamError = layoutWslamError;
    this.progressWslam = progressWslam;
    this.seekBarWslamHour = seekBarWslamHour;
    this.spinnerWslamSpeed = spinnerWslamSpeed;
    this.spinnerWslamType = spinnerWslamType;
    this.spinnerWslamZone = spinnerWslamZone;
    this.textWslamErrorBody = textWslamErrorBody;
    this.textWslamHour = textWslamHour;
    this.textWslamOverlay = textWslamOverlay;
    this.textWslamRun = textWslamRun;
    this.textWslamStatus = textWslamStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes produce no layout params until it is placed in a
   * container.
   */
  @NonNull
  public static ContentWslamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentWslamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater derive layout params, while attachToRoot stays false so
    // attaching happens only below.
    View root = inflater.inflate(R.layout.content_wslam, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after addView, so a missing id throws while the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ContentWslamBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before every lookup, so a break leaves it at the view that failed. With
    // eighteen lookups, if only textWslamStatus is absent, the first seventeen succeed and the
    // message names textWslamStatus.
    missingId: {
      id = R.id.adView;
      // The found view is cast to the variable's type on assignment, so a class mismatch throws
      // ClassCastException instead of reaching the null check.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.buttonWslamNext;
      ImageButton buttonWslamNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonWslamNext == null) {
        break missingId;
      }

      id = R.id.buttonWslamPlay;
      ImageButton buttonWslamPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonWslamPlay == null) {
        break missingId;
      }

      id = R.id.buttonWslamPrev;
      ImageButton buttonWslamPrev = ViewBindings.findChildViewById(rootView, id);
      if (buttonWslamPrev == null) {
        break missingId;
      }

      id = R.id.buttonWslamRefresh;
      MaterialButton buttonWslamRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonWslamRefresh == null) {
        break missingId;
      }

      id = R.id.buttonWslamRetry;
      MaterialButton buttonWslamRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonWslamRetry == null) {
        break missingId;
      }

      // Runs after the six button and AdView lookups; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout contentMain = (LinearLayout) rootView;

      id = R.id.imageWslam;
      // A view with this id but of a plain ImageView class would fail the cast here, not the null
      // check.
      PhotoView imageWslam = ViewBindings.findChildViewById(rootView, id);
      if (imageWslam == null) {
        break missingId;
      }

      id = R.id.layoutWslamError;
      LinearLayout layoutWslamError = ViewBindings.findChildViewById(rootView, id);
      if (layoutWslamError == null) {
        break missingId;
      }

      id = R.id.progressWslam;
      LinearProgressIndicator progressWslam = ViewBindings.findChildViewById(rootView, id);
      if (progressWslam == null) {
        break missingId;
      }

      id = R.id.seekBarWslamHour;
      // A missing SeekBar stops the lookup here, and none of the later spinners or text views are
      // checked.
      SeekBar seekBarWslamHour = ViewBindings.findChildViewById(rootView, id);
      if (seekBarWslamHour == null) {
        break missingId;
      }

      id = R.id.spinnerWslamSpeed;
      Spinner spinnerWslamSpeed = ViewBindings.findChildViewById(rootView, id);
      if (spinnerWslamSpeed == null) {
        break missingId;
      }

      id = R.id.spinnerWslamType;
      Spinner spinnerWslamType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerWslamType == null) {
        break missingId;
      }

      id = R.id.spinnerWslamZone;
      Spinner spinnerWslamZone = ViewBindings.findChildViewById(rootView, id);
      if (spinnerWslamZone == null) {
        break missingId;
      }

      id = R.id.textWslamErrorBody;
      TextView textWslamErrorBody = ViewBindings.findChildViewById(rootView, id);
      if (textWslamErrorBody == null) {
        break missingId;
      }

      id = R.id.textWslamHour;
      TextView textWslamHour = ViewBindings.findChildViewById(rootView, id);
      if (textWslamHour == null) {
        break missingId;
      }

      id = R.id.textWslamOverlay;
      TextView textWslamOverlay = ViewBindings.findChildViewById(rootView, id);
      if (textWslamOverlay == null) {
        break missingId;
      }

      id = R.id.textWslamRun;
      TextView textWslamRun = ViewBindings.findChildViewById(rootView, id);
      if (textWslamRun == null) {
        break missingId;
      }

      id = R.id.textWslamStatus;
      TextView textWslamStatus = ViewBindings.findChildViewById(rootView, id);
      if (textWslamStatus == null) {
        break missingId;
      }

      // Every one of the eighteen lookups has returned non-null by this point, so all fields are
      // set.
      return new ContentWslamBinding((LinearLayout) rootView, adView, buttonWslamNext,
          buttonWslamPlay, buttonWslamPrev, buttonWslamRefresh, buttonWslamRetry, contentMain,
          imageWslam, layoutWslamError, progressWslam, seekBarWslamHour, spinnerWslamSpeed,
          spinnerWslamType, spinnerWslamZone, textWslamErrorBody, textWslamHour, textWslamOverlay,
          textWslamRun, textWslamStatus);
    }
    // getResourceName converts the numeric id to its resource name for the message; only the first
    // missing id is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
