/*
 * Converts a temperature in degrees Celsius to an ARGB color. The value is clamped to -5..50, the
 * 5-degree segment between two STOPS that contains it is found, and the two matching COLORS are
 * blended channel by channel. STOPS and COLORS are paired by index and must stay the same length.
 */
package lanrobex.weathersicily.core.util;

import android.graphics.Color;

/**
 * Maps temperature values to a smooth color scale (cold blue -> extreme dark red).
 */
public final class TemperatureColorResolver {

    /**
     * NaN maps to COLORS[4], the color of the 15-degree stop.
     */
    private static final int DEFAULT_COLOR_INDEX = 4;

    private static final float[] STOPS = {
            -5f, 0f, 5f, 10f, 15f, 20f, 25f, 30f, 35f, 40f, 45f, 50f
    };

    private static final int[] COLORS = {
            Color.parseColor("#1B4FC6"),
            Color.parseColor("#2A6FE3"),
            Color.parseColor("#3A93EE"),
            Color.parseColor("#3CB6D9"),
            Color.parseColor("#53C975"),
            Color.parseColor("#A3C93A"),
            Color.parseColor("#D4A12A"),
            Color.parseColor("#E07823"),
            Color.parseColor("#DF5729"),
            Color.parseColor("#D9392E"),
            Color.parseColor("#C1272D"),
            Color.parseColor("#8F1A2A")
    };

    private TemperatureColorResolver() {
    }

    public static int resolve(double temperatureC) {
        if (Double.isNaN(temperatureC)) {
            return COLORS[DEFAULT_COLOR_INDEX];
        }

        // Clamping makes -20 use the -5 color and 60 the 50 color. Example: 12.5 falls in segment
        // 10..15 (i = 3) with ratio 0.5, an even mix of COLORS[3] and COLORS[4]. A value exactly
        // on a stop matches the lower segment first with ratio 1, which gives that stop's own
        // color.
        float t = (float) Math.max(STOPS[0], Math.min(STOPS[STOPS.length - 1], temperatureC));
        for (int i = 0; i < STOPS.length - 1; i++) {
            float from = STOPS[i];
            float to = STOPS[i + 1];
            if (t >= from && t <= to) {
                float ratio = (to - from) == 0f ? 0f : (t - from) / (to - from);
                return blend(COLORS[i], COLORS[i + 1], ratio);
            }
        }
        return COLORS[COLORS.length - 1];
    }

    /**
     * Linear interpolation of each channel, rounded to the nearest integer; ratio 0 gives start
     * and ratio 1 gives end.
     */
    private static int blend(int start, int end, float ratio) {
        int a = Math.round(Color.alpha(start) * (1f - ratio) + Color.alpha(end) * ratio);
        int r = Math.round(Color.red(start) * (1f - ratio) + Color.red(end) * ratio);
        int g = Math.round(Color.green(start) * (1f - ratio) + Color.green(end) * ratio);
        int b = Math.round(Color.blue(start) * (1f - ratio) + Color.blue(end) * ratio);
        return Color.argb(a, r, g, b);
    }
}
