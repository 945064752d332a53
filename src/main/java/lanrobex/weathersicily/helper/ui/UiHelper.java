/*
 * Holds shared setup steps for activities. It resolves Resources for the stored language and
 * passes them to a callback, installs the toolbar as the action bar, wires the drawer toggle and
 * the navigation item listener, and loads a banner ad. The toolbar title, subtitle, drawer arrow
 * and icons are all given the same on-primary color.
 */
package lanrobex.weathersicily.helper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import lanrobex.weathersicily.R;
import lanrobex.weathersicily.admanager.AdManager;
import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.Util;

public final class UiHelper {
    /**
     * Receives the Resources for the user's stored language; setupResources calls it synchronously
     * before it returns.
     */
    public interface ResourceCallback {
        void onResourcesReady(Resources resources);
    }

    private UiHelper() {
    }

    /**
     * Reads the language through a new SharedPrefsManager on every call and hands the translated
     * Resources straight to the callback on the calling thread.
     */
    public static void setupResources(AppCompatActivity activity, Context context, ResourceCallback callback) {
        SharedPrefsManager prefsManager = new SharedPrefsManager(context);
        callback.onResourcesReady(Util.getResourcesTranslate(context, prefsManager.getLanguage()));
    }

    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar, String title) {
        activity.setSupportActionBar(toolbar);
        // The activity title too: onPostCreate sets the toolbar to it again.
        activity.setTitle(title);
        toolbar.setTitle(title);
        int onPrimaryColor = ContextCompat.getColor(activity, R.color.ws_sys_color_on_primary);
        toolbar.setTitleTextColor(onPrimaryColor);
        toolbar.setSubtitleTextColor(onPrimaryColor);
        // Tints the icons the toolbar has at this point; setupDrawer tints again once the toggle
        // has added its icon.
        tintToolbarIcons(toolbar, onPrimaryColor);
    }

    public static void setupDrawer(AppCompatActivity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        int onPrimaryColor = ContextCompat.getColor(activity, R.color.ws_sys_color_on_primary);
        toggle.getDrawerArrowDrawable().setColor(onPrimaryColor);
        drawerLayout.addDrawerListener(toggle);
        // syncState runs after the listener is registered, so the icon matches the drawer's
        // current open or closed state.
        toggle.syncState();
        // This runs after syncState, so the navigation icon installed by the toggle is tinted as
        // well.
        tintToolbarIcons(toolbar, onPrimaryColor);
    }

    public static void setupNavigation(NavigationView navigationView, AppCompatActivity activity) {
        if (navigationView.getBackground() != null) {
            // mutate keeps the alpha change off other views that share this background drawable;
            // 255 makes it fully opaque.
            navigationView.getBackground().mutate().setAlpha(255);
        }

        // The listener is set only when the activity implements the interface; otherwise item taps
        // get no handler here.
        if (activity instanceof NavigationView.OnNavigationItemSelectedListener) {
            navigationView.setNavigationItemSelectedListener((NavigationView.OnNavigationItemSelectedListener) activity);
        }
    }

    public static void setupAds(Activity activity, AdView adView) {
        AdManager.loadBannerAd(activity, adView);
    }

    /**
     * mutate gives each icon its own state, so the tint does not spread to the same drawable used
     * elsewhere; null icons are skipped.
     */
    private static void tintToolbarIcons(Toolbar toolbar, int color) {
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.mutate().setTint(color);
        }
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null) {
            overflowIcon.mutate().setTint(color);
        }
    }
}
