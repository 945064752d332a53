/*
 * Converts numeric weather codes and raw wind and sea values into the strings the app displays or
 * uses as names. getIconForCode picks an icon name from a code and adds a day or night suffix for
 * some codes, while getDescriptionForCode turns the same codes into localized text from the app's
 * string resources. The wind and sea helpers do not use the codes. Every method is static and
 * keeps no state, so calls can come in any order.
 */
package lanrobex.weathersicily.core.util;

import android.content.Context;
import android.content.res.Resources;

import lanrobex.weathersicily.R;

import java.util.Locale;

public final class WeatherFormatter {

    /**
     * Private so the class, which holds only static helpers, cannot be instantiated.
     */
    private WeatherFormatter() {
    }

    /**
     * Builds the icon name in two steps: the switch picks a base name, then the range test below
     * may add a suffix. The switch unboxes the Integer, so a null code throws
     * NullPointerException. Codes 44 to 51 and 53 to 60 reuse the base names of 32 to 39, so 33,
     * 45 and 54 all start as "nuvoloso".
     */
    public static String getIconForCode(Integer code, boolean isDay) {
        String iconName;
        switch (code) {
            case 0: iconName = "sereno"; break;
            case 1: iconName = "pioviggine"; break;
            case 2: iconName = "pioggia_debole"; break;
            case 3: iconName = "pioggia_moderata"; break;
            case 4: iconName = "pioggia_forte"; break;
            case 5: iconName = "temporale_lieve"; break;
            case 6: iconName = "temporale_debole"; break;
            case 7: iconName = "temporale_moderato"; break;
            case 8: iconName = "temporale_forte"; break;
            case 9: iconName = "nubifragio"; break;
            case 10: iconName = "nevischio"; break;
            case 11: iconName = "neve_debole"; break;
            case 12: iconName = "neve_moderata"; break;
            case 13: iconName = "neve_forte"; break;
            case 14: iconName = "temporale_neve_lieve"; break;
            case 15: iconName = "temporale_neve_debole"; break;
            case 16: iconName = "temporale_neve_moderato"; break;
            case 17: iconName = "temporale_neve_forte"; break;
            case 18: iconName = "pioggia_mista_neve"; break;
            case 19: iconName = "temporale_pioggia_mista_neve"; break;
            case 20: iconName = "possibilita_pioggia"; break;
            case 21: iconName = "possibilita_temporale"; break;
            case 22: iconName = "temporale_possibile_grandine"; break;
            case 23: iconName = "pioviggini_intermittenti"; break;
            case 24: iconName = "pioggia_debole_intermittente"; break;
            case 25: iconName = "temporale_lieve_intermittente"; break;
            case 26: iconName = "temporale_debole_intermittente"; break;
            case 27: iconName = "nevischio_intermittente"; break;
            case 28: iconName = "neve_debole_intermittente"; break;
            case 29: iconName = "temporale_neve_lieve_intermittente"; break;
            case 30: iconName = "temporale_neve_debole_intermittente"; break;
            case 32: iconName = "poco_nuvoloso"; break;
            case 33: iconName = "nuvoloso"; break;
            case 34: iconName = "molto_nuvoloso"; break;
            case 35: iconName = "coperto"; break;
            case 36: iconName = "poco_nuvoloso_veli"; break;
            case 37: iconName = "nuvoloso_veli"; break;
            case 38: iconName = "molto_nuvoloso_veli"; break;
            case 39: iconName = "coperto_veli"; break;
            case 40: iconName = "foschia"; break;
            case 41: iconName = "foschia_sabbia"; break;
            case 42: iconName = "nebbia"; break;
            case 44: iconName = "poco_nuvoloso"; break;
            case 45: iconName = "nuvoloso"; break;
            case 46: iconName = "molto_nuvoloso"; break;
            case 47: iconName = "coperto"; break;
            case 48: iconName = "poco_nuvoloso_veli"; break;
            case 49: iconName = "nuvoloso_veli"; break;
            case 50: iconName = "molto_nuvoloso_veli"; break;
            case 51: iconName = "coperto_veli"; break;
            case 53: iconName = "poco_nuvoloso"; break;
            case 54: iconName = "nuvoloso"; break;
            case 55: iconName = "molto_nuvoloso"; break;
            case 56: iconName = "coperto"; break;
            case 57: iconName = "poco_nuvoloso_veli"; break;
            case 58: iconName = "nuvoloso_veli"; break;
            case 59: iconName = "molto_nuvoloso_veli"; break;
            case 60: iconName = "coperto_veli"; break;
            case 70: iconName = "possibilita_temporale_nevoso"; break;
            case 71: iconName = "possibilita_neve"; break;
            case 72: iconName = "nubifragio_fulmini"; break;
            // Any code without a case, such as 31, 43, 52, 61 to 69 or a negative value, falls
            // back to "sereno", and the suffix test still runs on it afterwards.
            default: iconName = "sereno";
        }

        // These codes have separate day and night icon variants
        if ((code > 19 && code < 22)
            || (code > 22 && code < 35)
            || (code > 35 && code < 39)
            || (code > 39 && code < 42)
            || (code > 42 && code < 56)
            || (code > 56 && code < 69)
            || code == 71) {
            // Suffixed codes are 20, 21, 23 to 34, 36 to 38, 40, 41, 43 to 55, 57 to 68 and 71.
            // The exclusive bounds leave out 22, 35, 39, 42, 56, everything below 20, and 69, 70
            // and 72 upward. So 35 gives "coperto" while 47 gives "coperto_giorno" by day, and an
            // unmapped 31 or 65 gives "sereno_notte" by night.
            iconName += (isDay ? "_giorno" : "_notte");
        }

        return iconName;
    }

    /**
     * Only reads the Resources from the context and delegates, so the lookup is the same for both
     * overloads.
     */
    public static String getDescriptionForCode(Integer code, Context context) {
        return getDescriptionForCode(code, context.getResources());
    }

    /**
     * Maps each code to one string resource, resolved in the current configuration of the given
     * Resources. Codes that share a base icon name also share a text, so 32, 44 and 53 all give
     * R.string.a_bit_cloudy, and 29 and 30 share one text. As in getIconForCode, a null code
     * throws NullPointerException on unboxing.
     */
    public static String getDescriptionForCode(Integer code, Resources resources) {
        switch (code) {
            case 0: return resources.getString(R.string.clear);
            case 1: return resources.getString(R.string.drizzling);
            case 2: return resources.getString(R.string.light_rain);
            case 3: return resources.getString(R.string.rain_showers);
            case 4: return resources.getString(R.string.heavy_rain);
            case 5: return resources.getString(R.string.light_storm);
            case 6: return resources.getString(R.string.weak_storm);
            case 7: return resources.getString(R.string.moderate_thunderstorm);
            case 8: return resources.getString(R.string.strong_thunderstorm);
            case 9: return resources.getString(R.string.cloudburst);
            case 10: return resources.getString(R.string.sleet);
            case 11: return resources.getString(R.string.weak_snow);
            case 12: return resources.getString(R.string.moderate_snow);
            case 13: return resources.getString(R.string.heavy_snow);
            case 14: return resources.getString(R.string.light_snow_storm);
            case 15: return resources.getString(R.string.weak_snow_storm);
            case 16: return resources.getString(R.string.moderate_snow_storm);
            case 17: return resources.getString(R.string.strong_snow_thunderstorm);
            case 18: return resources.getString(R.string.mixed_rain_snow);
            case 19: return resources.getString(R.string.thunderstorm_mixed_rain_snow);
            case 20: return resources.getString(R.string.chance_of_rain);
            case 21: return resources.getString(R.string.thunderstorm_possibilities);
            case 22: return resources.getString(R.string.thunderstorm_with_possible_hail);
            case 23: return resources.getString(R.string.intermittent_drizzle);
            case 24: return resources.getString(R.string.intermittent_light_rain);
            case 25: return resources.getString(R.string.slight_intermittent_thunderstorm);
            case 26: return resources.getString(R.string.intermittent_weak_thunderstorm);
            case 27: return resources.getString(R.string.intermittent_sleet);
            case 28: return resources.getString(R.string.intermittent_weak_snow);
            case 29:
            case 30: return resources.getString(R.string.intermittent_snow_thunderstorm);
            case 32:
            case 44:
            case 53: return resources.getString(R.string.a_bit_cloudy);
            case 33:
            case 45:
            case 54: return resources.getString(R.string.cloudy);
            case 34:
            case 46:
            case 55: return resources.getString(R.string.very_cloudy);
            case 35:
            case 47:
            case 56: return resources.getString(R.string.covered);
            case 36:
            case 48:
            case 57: return resources.getString(R.string.partly_cloudy_due_to_fog);
            case 37:
            case 49:
            case 58: return resources.getString(R.string.cloudy_for_fog);
            case 38:
            case 50:
            case 59: return resources.getString(R.string.very_cloudy_due_to_fog);
            case 39:
            case 51:
            case 60: return resources.getString(R.string.covered_for_glazes);
            case 40: return resources.getString(R.string.mist);
            case 41: return resources.getString(R.string.reduced_visibility_for_sand);
            case 42: return resources.getString(R.string.fog);
            case 70: return resources.getString(R.string.possibility_of_snow_storm);
            case 71: return resources.getString(R.string.possibility_of_snow);
            case 72: return resources.getString(R.string.thunderstorm_cloud);
            // Unlisted codes, including 31, 43, 52 and 61 to 69, return the same text as code 0,
            // matching the "sereno" icon fallback.
            default: return resources.getString(R.string.clear);
        }
    }

    /**
     * There are three bands in the speed's own unit: below 20 is debole, 20 up to 40 is moderato
     * and 40 up to 70 is forte. Any other value returns "molto_forte".
     */
    public static String formatWindPower(double windSpeed) {
        // Each upper bound is exclusive, so exactly 20 gives "moderato" and exactly 70 gives
        // "molto_forte". Negative speeds land in the first band.
        if (windSpeed < 20) {
            return "debole";
        } else if (windSpeed < 40) {
            return "moderato";
        } else if (windSpeed < 70) {
            return "forte";
        } else {
            return "molto_forte";
        }
    }

    /**
     * Collapses the eight three-letter intermediate points onto two-letter diagonals in lower case
     * and lower-cases every other value, so "NNW" and "WNW" both give "nw" while "N" gives "n".
     */
    public static String formatWindDirection(String direction) {
        // Checked first because a switch on a null String throws NullPointerException; null yields
        // the empty string instead.
        if (direction == null) {
            return "";
        }
        // Matching is case-sensitive, so "nnw" misses every case and comes back as "nnw" rather
        // than "nw".
        switch (direction) {
            case "NNW":
            case "WNW":
                return "nw";
            case "NNE":
            case "ENE":
                return "ne";
            case "SSW":
            case "WSW":
                return "sw";
            case "SSE":
            case "ESE":
                return "se";
            default:
                return direction.toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Turns a sea state level into a wave height range in metres for display, with its own range
     * for each level from 1 to 6.
     */
    public static String formatSeaRoughness(int level) {
        switch (level) {
            case 1:
                return "0.1 - 0.5m";
            case 2:
                return "0.5 - 1.25m";
            case 3:
                return "1.25 - 2.5m";
            case 4:
                return "2.50 - 4m";
            case 5:
                return "4.0 - 6.0 m";
            case 6:
                return "6.0 - 9.0 m";
            default:
                // Level 0, negative levels and anything above 6 all share the lowest range.
                return "0 - 0.1m";
        }
    }
}
