/*
 * Static entry point that gathers helpers used across the app. Forecast codes, wind and sea
 * formatting, menu navigation and downloads are forwarded to WeatherFormatter, NavigationHelper
 * and NetworkClient. The remaining methods are implemented here: opening links, showing a
 * non-cancelable message dialog on the main thread, building locale-specific resources or
 * contexts, turning a JSON array into string maps, and lenient number parsing.
 */
package lanrobex.weathersicily.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public facade.
 * Implementation is split into focused helper classes.
 */
public final class Util {

    private Util() {
    }

    public static String codicePrevisioneToIcon(final Integer codicePrevisione, final boolean giorno) {
        return WeatherFormatter.getIconForCode(codicePrevisione, giorno);
    }

    public static String codicePrevisioneToString(final Integer codicePrevisione, final Resources traduttore) {
        return WeatherFormatter.getDescriptionForCode(codicePrevisione, traduttore);
    }

    public static String convertWindPowerToString(double wind_power) {
        return WeatherFormatter.formatWindPower(wind_power);
    }

    public static String convertWindDirectionToString(String wind) {
        return WeatherFormatter.formatWindDirection(wind);
    }

    public static String convertSeaToMeter(int sea) {
        return WeatherFormatter.formatSeaRoughness(sea);
    }

    public static void selectItemSideMenu(Context ctx, int id) {
        NavigationHelper.navigate(ctx, id);
    }

    /**
     * Downloads the content of a URL as a string.
     */
    public static String getHtml(String urlString, String newlineReplacement) throws IOException {
        // Uses the same retries and timeouts as NetworkClient.get, including its deprecated
        // newline replacement.
        return NetworkClient.get(urlString, newlineReplacement);
    }

    /**
     * Silently ignores a null or finishing Activity and a null or blank URL. Launch failures,
     * including a malformed URL or one no app handles, are only logged.
     */
    public static void openWebsite(Activity activity, String url) {
        if (activity == null || activity.isFinishing() || url == null || url.trim().isEmpty()) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            Log.w("Util", "Unable to open website url: " + url, e);
        }
    }

    public static void visualizza_messaggio(Activity activity, String title, String text, int code) {
        // Posted to the main looper, so callers may invoke this from a background thread. The
        // Activity is checked when the post runs, because it may have closed in the meantime.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity);
            builder.setTitle(title);
            builder.setMessage(text);
            // The dialog is not cancelable, so it closes only through OK. With code 1 that press
            // also finishes the Activity; any other code just dismisses the dialog.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "OK",
                    (dialog, which) -> {
                        if (code == 1) {
                            activity.finish();
                        }
                    });
            // show() can still fail if the window disappears between the check and the call; the
            // failure is logged instead of crashing.
            try {
                builder.create().show();
            } catch (Throwable e) {
                Log.w("Util", "Unable to show dialog", e);
            }
        });
    }

    /**
     * Returns Resources for languageCode without changing the app's own configuration; the copy
     * keeps every other setting of the current configuration. Example: "en" gives English strings,
     * and the layout direction follows the locale.
     */
    public static Resources getResourcesTranslate(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        Context localizedContext = context.createConfigurationContext(config);
        return localizedContext.getResources();
    }

    /**
     * Parses a JSON array of objects into one map per object, reading each value as a string
     * through optString. Non-object elements and empty objects are skipped, and a string that is
     * not a JSON array gives an empty list.
     */
    public static ArrayList<HashMap<String, String>> JsonToArrayList(String jsonString) {
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj == null) continue;
                HashMap<String, String> item = new HashMap<>();
                for (Iterator<String> iter = jsonObj.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = jsonObj.optString(key, "");
                    item.put(key, value);
                }
                if (!item.isEmpty()) {
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            Log.w("Util", "JsonToArrayList parse error", e);
        }
        return items;
    }

    /**
     * Returns 0.0 for null or unparsable input, so a missing value cannot be told apart from a
     * real zero.
     */
    public static double parseDoubleSafe(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0.0;
        }
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    public static boolean isLeapYear(final int year) {
        return (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0));
    }

    /**
     * Builds the same locale configuration as getResourcesTranslate but returns the whole Context
     * instead of only its Resources.
     */
    public static Context wrapContextWithLanguage(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * Integer.parseInt rejects null with NumberFormatException, so null, blank, decimal or
     * out-of-range text all return defaultValue.
     */
    public static int safeParseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
