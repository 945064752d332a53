/*
 * Maps layout content_news to an ad banner and a RecyclerView, with the LinearLayout root doubling
 * as contentMain. The inflate overloads inflate the layout and pass the root to bind. bind checks
 * the two ids in order and throws a NullPointerException naming the first one missing.
 */
package lanrobex.weathersicily.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import lanrobex.weathersicily.R;

public final class ContentNewsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final LinearLayout contentMain;

    @NonNull
    public final RecyclerView listNews;

    private ContentNewsBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
            @NonNull LinearLayout contentMain, @NonNull RecyclerView listNews) {
        this.rootView = rootView;
        this.adView = adView;
        this.contentMain = contentMain;
        this.listNews = listNews;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout's root layout_ attributes are not turned into layout
        // params here.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentNewsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentNewsBinding bind(@NonNull View rootView) {
        // Any lookup that fails leaves the block with id set to the missing view.
        int id;
        missingId: {
            id = R.id.adView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            // The root itself becomes contentMain. A root that is not a LinearLayout fails here
            // with ClassCastException, and only once adView has been found.
            LinearLayout contentMain = (LinearLayout) rootView;

            // The layout id is list_news while the field is listNews, so an error message shows
            // list_news.
            id = R.id.list_news;
            RecyclerView listNews = ViewBindings.findChildViewById(rootView, id);
            if (listNews == null) {
                break missingId;
            }

            return new ContentNewsBinding((LinearLayout) rootView, adView, contentMain, listNews);
        }
        // Reached only after a break, with id holding the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
