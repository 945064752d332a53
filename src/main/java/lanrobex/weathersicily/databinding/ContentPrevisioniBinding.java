/*
 * Binds layout content_previsioni to typed fields: a top ad banner, a header row, a cover card
 * with image, two text views, three ImageViews, a TabLayout and a ViewPager2. The inflate
 * overloads inflate the layout and call bind. bind looks up each required id in field order, and
 * the constructor runs only once all are found. Otherwise a NullPointerException names the first
 * id absent. contentMain is not a lookup but the LinearLayout root, so it and getRoot() are the
 * same view.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import lanrobex.weathersicily.R;

public final class ContentPrevisioniBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AdView adViewForecastTop;

    /**
     * Typed as ImageView rather than a button class, so callers get only ImageView methods on it.
     */
    @NonNull
    public final ImageView btnFavoriteLocation;

    @NonNull
    public final LinearLayout contentMain;

    /**
     * A LinearLayout found by id under the root, distinct from contentMain, which is the root
     * itself.
     */
    @NonNull
    public final LinearLayout headerPrevisioni;

    @NonNull
    public final MaterialCardView localitaCoverCard;

    @NonNull
    public final ImageView localitaCoverImage;

    @NonNull
    public final TextView localitaHigh;

    @NonNull
    public final TextView localitaName;

    @NonNull
    public final ImageView sito;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Three parameters are ImageViews and two are TextViews. Their order must match the call in
     * bind, since a swap would compile and bind fields to the wrong views.
     */
    private ContentPrevisioniBinding(@NonNull LinearLayout rootView, @NonNull AdView adViewForecastTop,
            @NonNull ImageView btnFavoriteLocation, @NonNull LinearLayout contentMain,
            @NonNull LinearLayout headerPrevisioni, @NonNull MaterialCardView localitaCoverCard,
            @NonNull ImageView localitaCoverImage, @NonNull TextView localitaHigh,
            @NonNull TextView localitaName, @NonNull ImageView sito, @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.adViewForecastTop = adViewForecastTop;
        this.btnFavoriteLocation = btnFavoriteLocation;
        this.contentMain = contentMain;
        this.headerPrevisioni = headerPrevisioni;
        this.localitaCoverCard = localitaCoverCard;
        this.localitaCoverImage = localitaCoverImage;
        this.localitaHigh = localitaHigh;
        this.localitaName = localitaName;
        this.sito = sito;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentPrevisioniBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent. The view is added before bind runs, so it stays
     * in parent even if bind throws.
     */
    @NonNull
    public static ContentPrevisioniBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_previsioni, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentPrevisioniBinding bind(@NonNull View rootView) {
        // Any lookup that fails leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.adViewForecastTop;
            AdView adViewForecastTop = ViewBindings.findChildViewById(rootView, id);
            if (adViewForecastTop == null) {
                break missingId;
            }

            id = R.id.btnFavoriteLocation;
            ImageView btnFavoriteLocation = ViewBindings.findChildViewById(rootView, id);
            if (btnFavoriteLocation == null) {
                break missingId;
            }

            // Casting the root here throws ClassCastException when it is not a LinearLayout. That
            // can happen only after adViewForecastTop and btnFavoriteLocation were found.
            LinearLayout contentMain = (LinearLayout) rootView;

            id = R.id.headerPrevisioni;
            LinearLayout headerPrevisioni = ViewBindings.findChildViewById(rootView, id);
            if (headerPrevisioni == null) {
                break missingId;
            }

            // The card and the image inside it are separate lookups under the root. Each must
            // exist or bind fails on the first one absent.
            id = R.id.localitaCoverCard;
            MaterialCardView localitaCoverCard = ViewBindings.findChildViewById(rootView, id);
            if (localitaCoverCard == null) {
                break missingId;
            }

            id = R.id.localitaCoverImage;
            ImageView localitaCoverImage = ViewBindings.findChildViewById(rootView, id);
            if (localitaCoverImage == null) {
                break missingId;
            }

            id = R.id.localitaHigh;
            TextView localitaHigh = ViewBindings.findChildViewById(rootView, id);
            if (localitaHigh == null) {
                break missingId;
            }

            id = R.id.localitaName;
            TextView localitaName = ViewBindings.findChildViewById(rootView, id);
            if (localitaName == null) {
                break missingId;
            }

            id = R.id.sito;
            ImageView sito = ViewBindings.findChildViewById(rootView, id);
            if (sito == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // This is the last check. A layout lacking only viewPager still fails, with the
            // message naming viewPager.
            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Every lookup succeeded when control reaches this line, so no constructor argument is
            // null.
            return new ContentPrevisioniBinding((LinearLayout) rootView, adViewForecastTop,
                    btnFavoriteLocation, contentMain, headerPrevisioni, localitaCoverCard,
                    localitaCoverImage, localitaHigh, localitaName, sito, tabLayout, viewPager);
        }
        // Control gets here only through a break, so id names the first view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
