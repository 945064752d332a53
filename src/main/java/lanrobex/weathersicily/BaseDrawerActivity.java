/*
 * Base for the app's drawer screens: it applies the saved language to the activity context,
 * colours the system bars, and gives subclasses one call, setupDrawerChrome, that wires the
 * toolbar, drawer, navigation menu, header link, back handling, ads and a one-time fade-in.
 * Subclasses call setupDrawerChrome after setting their content view. That call stores the drawer
 * that onNavigationItemSelected later closes, and onNavigationItemSelected looks the drawer up by
 * id if the call never happened. applySystemBarContrast runs in both onCreate and onResume and
 * reuses one scrim view, so the status bar colour is reapplied rather than stacked.
 */
package lanrobex.weathersicily;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.helper.ui.UiHelper;

public abstract class BaseDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer passed to setupDrawerChrome; it is null until that call, and onNavigationItemSelected
     * covers that case with a lookup by id.
     */
    private DrawerLayout drawerLayout;
    /**
     * Colour strip drawn over the status bar area. It is created once and reused by every later
     * ensureStatusBarScrim call.
     */
    private View statusBarScrim;
    /**
     * Guards playContentEntrance so the fade-in runs at most once per activity instance, even if
     * setupDrawerChrome is called again.
     */
    private boolean contentEntrancePlayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySystemBarContrast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume. Repeating it is harmless because the scrim is reused and only
        // recoloured and resized.
        applySystemBarContrast();
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            // Runs before onCreate, so the language saved in preferences sets the locale of every
            // resource this activity loads. If reading the preference or wrapping throws, the
            // plain base context is attached so the activity still starts, in the device language.
            Context wrapped = Util.wrapContextWithLanguage(base, new SharedPrefsManager(base).getLanguage());
            super.attachBaseContext(wrapped);
        } catch (Throwable ignored) {
            super.attachBaseContext(base);
        }
    }

    protected void setupDrawerChrome(Toolbar toolbar, DrawerLayout drawer, NavigationView navigationView,
            AdView adView, String title) {
        drawerLayout = drawer;

        UiHelper.setupToolbar(this, toolbar, title);
        UiHelper.setupDrawer(this, drawer, toolbar);
        UiHelper.setupNavigation(navigationView, this);
        // Two entries are hidden on these screens whatever the menu resource says. Each is
        // null-checked, so menus without them still work.
        if (navigationView.getMenu() != null) {
            MenuItem supportItem = navigationView.getMenu().findItem(R.id.nav_support_ws);
            if (supportItem != null) {
                supportItem.setVisible(false);
            }
            MenuItem nearest = navigationView.getMenu().findItem(R.id.nav_nearest_station);
            if (nearest != null) {
                nearest.setVisible(false);
            }
        }
        setupDrawerHeaderActions(navigationView);

        // Back first closes an open drawer and finishes only on a later press. If querying the
        // drawer throws, the activity still finishes rather than swallowing the press.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                        return;
                    }
                    finish();
                } catch (Throwable ignored) {
                    finish();
                }
            }
        });

        // Screens without an ad slot pass null and skip ad setup.
        if (adView != null) {
            UiHelper.setupAds(this, adView);
        }

        // The drawer is the root of the content here, so the whole screen fades in.
        playContentEntrance(drawer);
    }

    private void playContentEntrance(View contentView) {
        if (contentEntrancePlayed || contentView == null) {
            return;
        }
        contentEntrancePlayed = true;
        // Starts 10dp below its final position; at density 3 that is 30px. It slides up to 0 while
        // alpha goes from 0 to 1 over 220ms, after a 20ms delay.
        float offsetPx = 10f * getResources().getDisplayMetrics().density;
        contentView.setAlpha(0f);
        contentView.setTranslationY(offsetPx);
        contentView.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(220)
                .setStartDelay(20)
                .start();
    }

    private void setupDrawerHeaderActions(NavigationView navigationView) {
        try {
            // A header is optional. With no header, or no badge in it, no listener is set.
            if (navigationView == null || navigationView.getHeaderCount() <= 0) {
                return;
            }
            View header = navigationView.getHeaderView(0);
            if (header == null) {
                return;
            }
            View paypalEntry = header.findViewById(R.id.navHeaderPaypalBadge);
            if (paypalEntry != null) {
                // Opens the link in an external app. startActivity throws when no app can handle
                // it, and that failure is dropped so a tap never crashes the screen.
                paypalEntry.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://donate.example/app-support"));
                        startActivity(intent);
                    } catch (Throwable ignored) {
                        // No-op
                    }
                });
            }
        } catch (Throwable ignored) {
            // No-op
        }
    }

    private void applySystemBarContrast() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Content is laid out inside the system bars, so the bars need their own background. The
        // flag lets the window draw that background, and the translucent flags, which would
        // overlay content, are cleared.
        WindowCompat.setDecorFitsSystemWindows(window, true);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        int statusBarColor = ContextCompat.getColor(this, R.color.ws_sys_color_topbar_start);
        int navigationBarColor = ContextCompat.getColor(this, R.color.ws_sys_color_surface);
        // Contrast enforcement exists from API 29. Turning it off stops the system from adding its
        // own scrim over the chosen colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        // Insets are often unavailable before the decor view is attached, so this first pass may
        // use the 24dp fallback height. The posted second pass runs after layout and resizes the
        // scrim to the real inset.
        ensureStatusBarScrim(window, statusBarColor);
        window.getDecorView().post(() -> ensureStatusBarScrim(window, statusBarColor));

        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            // A bar colour with luminance above 0.5 counts as light and gets dark icons. For
            // example, white (luminance 1.0) gives dark icons, while a dark colour near 0.05 keeps
            // light ones.
            controller.setAppearanceLightStatusBars(ColorUtils.calculateLuminance(statusBarColor) > 0.5d);
            controller.setAppearanceLightNavigationBars(ColorUtils.calculateLuminance(navigationBarColor) > 0.5d);
        }
    }

    private void ensureStatusBarScrim(Window window, int statusBarColor) {
        // The decor view is a FrameLayout, so top gravity pins the scrim to the top edge.
        android.view.ViewGroup root = (android.view.ViewGroup) window.getDecorView();
        if (statusBarScrim == null) {
            statusBarScrim = new View(this);
            statusBarScrim.setClickable(false);
            statusBarScrim.setFocusable(false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resolveStatusBarHeight(window),
                    Gravity.TOP
            );
            root.addView(statusBarScrim, lp);
        } else if (statusBarScrim.getParent() != root) {
            android.view.ViewGroup existingParent = (android.view.ViewGroup) statusBarScrim.getParent();
            if (existingParent != null) {
                existingParent.removeView(statusBarScrim);
            }
            root.addView(statusBarScrim);
        }
        statusBarScrim.setBackgroundColor(statusBarColor);
        // Colour and height are refreshed on every call, which lets the posted pass correct a
        // fallback height.
        ViewGroup.LayoutParams rawParams = statusBarScrim.getLayoutParams();
        int statusBarHeight = resolveStatusBarHeight(window);
        if (rawParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rawParams;
            lp.gravity = Gravity.TOP;
            lp.height = statusBarHeight;
            statusBarScrim.setLayoutParams(lp);
        } else {
            rawParams.height = statusBarHeight;
            statusBarScrim.setLayoutParams(rawParams);
        }
        // Raised above the decor view's other children so content added earlier does not cover it.
        statusBarScrim.bringToFront();
    }

    private int resolveStatusBarHeight(Window window) {
        // The fallback is 24dp, e.g. 72px at density 3. A zero inset is treated as unknown and
        // also falls back.
        int fallback = Math.round(24f * getResources().getDisplayMetrics().density);
        WindowInsetsCompat compat = ViewCompat.getRootWindowInsets(window.getDecorView());
        if (compat != null) {
            int height = compat.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            if (height > 0) {
                return height;
            }
        }
        return fallback;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Navigation itself is delegated. The drawer is closed afterwards either way, and
        // returning true marks the item as handled.
        Util.selectItemSideMenu(this, item.getItemId());
        DrawerLayout layout = drawerLayout;
        if (layout == null) {
            layout = findViewById(R.id.drawer_layout);
        }
        if (layout != null) {
            layout.closeDrawer(GravityCompat.START);
        }
        return true;
    }
}
