/*
 * Binds template_news, a MaterialCardView with an image view field sfondoNews and a text view
 * field titolo. inflate creates the card and calls bind. bind resolves both children by ID,
 * stopping at the first absent one, and reports that one in a NullPointerException.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import lanrobex.weathersicily.R;

/**
 * View binding per {@code template_news.xml}.
 */
public final class TemplateNewsBinding implements ViewBinding {
  /**
   * Card root returned by getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView sfondoNews;

  @NonNull
  public final TextView titolo;

  private TemplateNewsBinding(@NonNull MaterialCardView rootView, @NonNull ImageView sfondoNews,
      @NonNull TextView titolo) {
    this.rootView = rootView;
    this.sfondoNews = sfondoNews;
    this.titolo = titolo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the card is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the card, which is what bind needs, while the parent
    // supplies its layout params.
    View root = inflater.inflate(R.layout.template_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateNewsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The resource ID is sfondo_news in snake case while the field is sfondoNews, so this
      // reference follows the ID as written in the layout.
      id = R.id.sfondo_news;
      ImageView sfondoNews = ViewBindings.findChildViewById(rootView, id);
      if (sfondoNews == null) {
        break missingId;
      }

      id = R.id.titolo;
      // The generic return type is cast on assignment, so a view with this ID that is not a
      // TextView throws ClassCastException.
      TextView titolo = ViewBindings.findChildViewById(rootView, id);
      if (titolo == null) {
        break missingId;
      }

      // Requires the layout root to be a MaterialCardView.
      return new TemplateNewsBinding((MaterialCardView) rootView, sfondoNews, titolo);
    }
    // Reached only through a break, so id holds either sfondo_news or titolo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
