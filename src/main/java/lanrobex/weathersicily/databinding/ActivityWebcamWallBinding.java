/*
 * Binds the webcam wall layout: a LinearLayout root with four MaterialButtons for close, info,
 * layout and refresh, a logo ImageView, a linear progress indicator, a RecyclerView grid and three
 * TextViews for status, title and update text. bind looks up each of the ten children in the order
 * the fields are declared, and a missing one aborts with a NullPointerException naming its
 * resource. Both inflate overloads delegate to bind, and the private constructor is reached only
 * from there, so each field is set once and is never null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.R;

public final class ActivityWebcamWallBinding implements ViewBinding {
  /**
   * Private root, reachable only through getRoot; the LinearLayout type rests on the cast made in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnWebcamWallClose;

  @NonNull
  public final MaterialButton btnWebcamWallInfo;

  @NonNull
  public final MaterialButton btnWebcamWallLayout;

  @NonNull
  public final MaterialButton btnWebcamWallRefresh;

  @NonNull
  public final ImageView imgWebcamWallLogo;

  @NonNull
  public final LinearProgressIndicator progressWebcamWall;

  @NonNull
  public final RecyclerView recyclerWebcamWallGrid;

  @NonNull
  public final TextView txtWebcamWallStatus;

  @NonNull
  public final TextView txtWebcamWallTitle;

  @NonNull
  public final TextView txtWebcamWallUpdated;

  /**
   * Private; the arguments arrive in the same order bind resolves them, the root followed by ten
   * children.
   */
  private ActivityWebcamWallBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnWebcamWallClose, @NonNull MaterialButton btnWebcamWallInfo,
      @NonNull MaterialButton btnWebcamWallLayout, @NonNull MaterialButton btnWebcamWallRefresh,
      @NonNull ImageView imgWebcamWallLogo, @NonNull LinearProgressIndicator progressWebcamWall,
      @NonNull RecyclerView recyclerWebcamWallGrid, @NonNull TextView txtWebcamWallStatus,
      @NonNull TextView txtWebcamWallTitle, @NonNull TextView txtWebcamWallUpdated) {
    this.rootView = rootView;
    this.btnWebcamWallClose = btnWebcamWallClose;
    this.btnWebcamWallInfo = btnWebcamWallInfo;
    this.btnWebcamWallLayout = btnWebcamWallLayout;
    this.btnWebcamWallRefresh = btnWebcamWallRefresh;
    this.imgWebcamWallLogo = imgWebcamWallLogo;
    this.progressWebcamWall = progressWebcamWall;
    this.recyclerWebcamWallGrid = recyclerWebcamWallGrid;
    this.txtWebcamWallStatus = txtWebcamWallStatus;
    this.txtWebcamWallTitle = txtWebcamWallTitle;
    this.txtWebcamWallUpdated = txtWebcamWallUpdated;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebcamWallBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root's layout_ attributes give no LayoutParams at inflation; they
    // come from whatever container the root is added to later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebcamWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for LayoutParams only; inflating with attach true would return the
    // parent, not the layout root that bind needs, so attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_webcam_wall, parent, false);
    // Precondition: attachToParent true requires a non-null parent, because addView is called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebcamWallBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its id, which names the missing view in the error.
    int id;
    // Every step assigns id before its search, so the break carries the first missing view; for
    // example, if only txtWebcamWallUpdated is absent, nine lookups succeed and the last one
    // breaks with id equal to R.id.txtWebcamWallUpdated.
    missingId: {
      id = R.id.btnWebcamWallClose;
      // findChildViewById gives null when no view has this id, which the check turns into a break;
      // a view of another class under this id fails with a ClassCastException on assignment
      // instead.
      MaterialButton btnWebcamWallClose = ViewBindings.findChildViewById(rootView, id);
      if (btnWebcamWallClose == null) {
        break missingId;
      }

      id = R.id.btnWebcamWallInfo;
      MaterialButton btnWebcamWallInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnWebcamWallInfo == null) {
        break missingId;
      }

      id = R.id.btnWebcamWallLayout;
      MaterialButton btnWebcamWallLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnWebcamWallLayout == null) {
        break missingId;
      }

      id = R.id.btnWebcamWallRefresh;
      MaterialButton btnWebcamWallRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnWebcamWallRefresh == null) {
        break missingId;
      }

      id = R.id.imgWebcamWallLogo;
      ImageView imgWebcamWallLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgWebcamWallLogo == null) {
        break missingId;
      }

      id = R.id.progressWebcamWall;
      LinearProgressIndicator progressWebcamWall = ViewBindings.findChildViewById(rootView, id);
      if (progressWebcamWall == null) {
        break missingId;
      }

      id = R.id.recyclerWebcamWallGrid;
      RecyclerView recyclerWebcamWallGrid = ViewBindings.findChildViewById(rootView, id);
      if (recyclerWebcamWallGrid == null) {
        break missingId;
      }

      id = R.id.txtWebcamWallStatus;
      TextView txtWebcamWallStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtWebcamWallStatus == null) {
        break missingId;
      }

      id = R.id.txtWebcamWallTitle;
      TextView txtWebcamWallTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtWebcamWallTitle == null) {
        break missingId;
      }

      id = R.id.txtWebcamWallUpdated;
      TextView txtWebcamWallUpdated = ViewBindings.findChildViewById(rootView, id);
      if (txtWebcamWallUpdated == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned views; the cast requires the layout root to be
      // a LinearLayout and throws ClassCastException otherwise.
      return new ActivityWebcamWallBinding((LinearLayout) rootView, btnWebcamWallClose,
          btnWebcamWallInfo, btnWebcamWallLayout, btnWebcamWallRefresh, imgWebcamWallLogo,
          progressWebcamWall, recyclerWebcamWallGrid, txtWebcamWallStatus, txtWebcamWallTitle,
          txtWebcamWallUpdated);
    }
    // getResourceName converts the numeric id into a package:id/name string, so a missing grid
    // yields a message ending in id/recyclerWebcamWallGrid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
