/*
 * Binds one row of the history list, whose root is a MaterialCardView. Inflating goes through
 * bind, and bind also accepts an existing row view. The card field is taken from the root itself
 * rather than found by id. bind then looks up the five text views in order and throws, naming the
 * first missing id, if any is absent.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import lanrobex.weathersicily.R;

/** ViewBinding per {@code R.layout.item_atmo_history_row}. Root: MaterialCardView. */
public final class ItemAtmoHistoryRowBinding implements ViewBinding {

  /**
   * Holds the same object as cardAtmoHistoryRow, since bind passes the root for both.
   */
  @NonNull private final MaterialCardView rootView;

  /**
   * Never looked up by id; bind sets it by casting the root, so it is identical to getRoot().
   */
  @NonNull public final MaterialCardView cardAtmoHistoryRow;
  @NonNull public final TextView textAtmoHistoryDate;
  @NonNull public final TextView textAtmoHistoryDelta;
  @NonNull public final TextView textAtmoHistoryKIndex;
  @NonNull public final TextView textAtmoHistoryRun;
  @NonNull public final TextView textAtmoHistoryZT;

  /**
   * Private, so instances come only from bind after all five text views are found.
   */
  private ItemAtmoHistoryRowBinding(
      @NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardAtmoHistoryRow,
      @NonNull TextView textAtmoHistoryDate,
      @NonNull TextView textAtmoHistoryDelta,
      @NonNull TextView textAtmoHistoryKIndex,
      @NonNull TextView textAtmoHistoryRun,
      @NonNull TextView textAtmoHistoryZT) {
    this.rootView = rootView;
    this.cardAtmoHistoryRow = cardAtmoHistoryRow;
    this.textAtmoHistoryDate = textAtmoHistoryDate;
    this.textAtmoHistoryDelta = textAtmoHistoryDelta;
    this.textAtmoHistoryKIndex = textAtmoHistoryKIndex;
    this.textAtmoHistoryRun = textAtmoHistoryRun;
    this.textAtmoHistoryZT = textAtmoHistoryZT;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAtmoHistoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAtmoHistoryRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the card itself, which bind needs as its root.
    View root = inflater.inflate(R.layout.item_atmo_history_row, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAtmoHistoryRowBinding bind(@NonNull View rootView) {
    // Missing NonNull checks for @NonNull view fields
    // fall back to indicating a "missing ID" error
    int id;
    // The cast below runs before any id is assigned, so a root that is not a MaterialCardView
    // fails with ClassCastException rather than the missing-view message.
    missingId: {
      // The card is the root view itself
      MaterialCardView cardAtmoHistoryRow = (MaterialCardView) rootView;

      // Each lookup sets id first, so when a break happens, id names the view that was not found.
      id = R.id.textAtmoHistoryDate;
      TextView textAtmoHistoryDate = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoHistoryDate == null) {
        break missingId;
      }

      id = R.id.textAtmoHistoryDelta;
      TextView textAtmoHistoryDelta = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoHistoryDelta == null) {
        break missingId;
      }

      id = R.id.textAtmoHistoryKIndex;
      TextView textAtmoHistoryKIndex = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoHistoryKIndex == null) {
        break missingId;
      }

      id = R.id.textAtmoHistoryRun;
      TextView textAtmoHistoryRun = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoHistoryRun == null) {
        break missingId;
      }

      id = R.id.textAtmoHistoryZT;
      TextView textAtmoHistoryZT = ViewBindings.findChildViewById(rootView, id);
      if (textAtmoHistoryZT == null) {
        break missingId;
      }

      // The root appears twice, as the root and as the card, so both fields refer to the same
      // view.
      return new ItemAtmoHistoryRowBinding((MaterialCardView) rootView, cardAtmoHistoryRow,
          textAtmoHistoryDate, textAtmoHistoryDelta, textAtmoHistoryKIndex, textAtmoHistoryRun,
          textAtmoHistoryZT);
    }
    // Only the first missing view is reported; for example, with the date view absent, none of the
    // later four are searched.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
