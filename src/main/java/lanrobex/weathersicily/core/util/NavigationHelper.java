/*
 * Routes a side-menu item id to its destination. navigate first handles the three items that leave
 * the app: two web pages opened through openUrl, and this app's store listing opened through
 * openStore. Every other id goes to resolveIntentForNavItem, which returns an explicit Intent for
 * one of the app's screens, or null for an unknown id, which is then ignored. Before starting a
 * screen, navigate compares the target class with the calling Activity, so choosing the screen
 * already shown does nothing. Otherwise the Intent is launched with FLAG_ACTIVITY_SINGLE_TOP.
 */
package lanrobex.weathersicily.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import lanrobex.weathersicily.ArchiveActivity;
import lanrobex.weathersicily.AtmosphericActivity;
import lanrobex.weathersicily.BlitzortungMapActivity;
import lanrobex.weathersicily.DiagramsActivity;
import lanrobex.weathersicily.EarthquakeActivity;
import lanrobex.weathersicily.LiveStationActivity;
import lanrobex.weathersicily.MapsActivity;
import lanrobex.weathersicily.NearestStationActivity;
import lanrobex.weathersicily.NewsActivity;
import lanrobex.weathersicily.PrevisioniActivity;
import lanrobex.weathersicily.R;
import lanrobex.weathersicily.RadarActivity;
import lanrobex.weathersicily.SatActivity;
import lanrobex.weathersicily.SettingsActivity;
import lanrobex.weathersicily.SocialActivity;
import lanrobex.weathersicily.SponsorActivity;
import lanrobex.weathersicily.StationDisplayPickerActivity;
import lanrobex.weathersicily.StationMapActivity;
import lanrobex.weathersicily.WSCamActivity;
import lanrobex.weathersicily.WebcamWallActivity;
import lanrobex.weathersicily.WslamActivity;

public final class NavigationHelper {

    /**
     * Private constructor: the class is used only through static methods and is never
     * instantiated.
     */
    private NavigationHelper() {
    }

    /**
     * context both starts the target and, when it is an Activity, is the screen compared against
     * the target. The external items return early, so they never reach the same-screen check or
     * the SINGLE_TOP flag.
     */
    public static void navigate(Context context, int itemId) {
        if (itemId == R.id.nav_segnalazioni) {
            openUrl(context, "https://www.facebook.com/groups/examplegroup/");
            return;
        }
        if (itemId == R.id.nav_support_ws) {
            openUrl(context, "https://www.paypal.com/paypalme/exampleaccount");
            return;
        }
        if (itemId == R.id.nav_valuta) {
            openStore(context);
            return;
        }
        // A null result means itemId matched no screen, so the tap is ignored.
        Intent i = resolveIntentForNavItem(context, itemId);
        if (i == null) {
            return;
        }
        // Evita restart/chiusura quando clicchi la stessa voce della Activity già aperta.
        if (isAlreadyOnTarget(context, i)) {
            return;
        }
        // With SINGLE_TOP, if the target is already on top of the task, that instance receives the
        // Intent instead of a second copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Returns true only when context is an Activity whose exact class name equals the Intent's
     * target component. A subclass of the target, or a non-Activity context, counts as a different
     * screen.
     */
    private static boolean isAlreadyOnTarget(Context context, Intent i) {
        if (!(context instanceof Activity)) {
            return false;
        }
        // Intents from resolveIntentForNavItem are explicit and always carry a component; this
        // check covers any Intent without one.
        if (i.getComponent() == null) {
            return false;
        }
        String targetClass = i.getComponent().getClassName();
        return context.getClass().getName().equals(targetClass);
    }

    /**
     * Maps each known menu id to an explicit Intent for one app screen, testing ids in sequence.
     * The first match wins, and unknown ids give null. A new menu entry becomes navigable only
     * once it is added here.
     */
    private static Intent resolveIntentForNavItem(Context context, int itemId) {
        if (itemId == R.id.nav_home) {
            return new Intent(context, PrevisioniActivity.class);
        }
        if (itemId == R.id.nav_news_main) {
            return new Intent(context, NewsActivity.class);
        }
        if (itemId == R.id.nav_news_earthquake) {
            return new Intent(context, EarthquakeActivity.class);
        }
        if (itemId == R.id.nav_model) {
            return new Intent(context, MapsActivity.class);
        }
        if (itemId == R.id.nav_atmospheric) {
            return new Intent(context, AtmosphericActivity.class);
        }
        if (itemId == R.id.nav_archive) {
            return new Intent(context, ArchiveActivity.class);
        }
        if (itemId == R.id.nav_diagram) {
            return new Intent(context, DiagramsActivity.class);
        }
        if (itemId == R.id.nav_wscam) {
            return new Intent(context, WSCamActivity.class);
        }
        if (itemId == R.id.nav_webcam_wall) {
            return new Intent(context, WebcamWallActivity.class);
        }
        if (itemId == R.id.nav_sat) {
            return new Intent(context, SatActivity.class);
        }
        if (itemId == R.id.nav_radar) {
            return new Intent(context, RadarActivity.class);
        }
        if (itemId == R.id.nav_blitzortung_map) {
            return new Intent(context, BlitzortungMapActivity.class);
        }
        if (itemId == R.id.nav_settings) {
            return new Intent(context, SettingsActivity.class);
        }
        if (itemId == R.id.nav_sponsor) {
            return new Intent(context, SponsorActivity.class);
        }
        if (itemId == R.id.nav_social) {
            return new Intent(context, SocialActivity.class);
        }
        if (itemId == R.id.nav_ws_lam) {
            return new Intent(context, WslamActivity.class);
        }
        if (itemId == R.id.nav_stazioni_meteo) {
            return new Intent(context, LiveStationActivity.class);
        }
        if (itemId == R.id.nav_station_display) {
            return new Intent(context, StationDisplayPickerActivity.class);
        }
        if (itemId == R.id.nav_station_map) {
            return new Intent(context, StationMapActivity.class);
        }
        if (itemId == R.id.nav_nearest_station) {
            return new Intent(context, NearestStationActivity.class);
        }
        return null;
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW. If no such app is installed or the launch is
     * refused, a short error toast is shown instead of a crash.
     */
    private static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens this app's own store listing, with the id built from the package name.
     */
    private static void openStore(Context context) {
        final String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            // Reached when no app handles the market scheme; the same listing is then opened as an
            // https page.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
