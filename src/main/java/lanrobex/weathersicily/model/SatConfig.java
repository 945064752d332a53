/*
 * Maps positions of a satellite picker to satellite image codes and back.
 */
package lanrobex.weathersicily.model;

import android.content.res.Resources;

public class SatConfig {

    public final String satCode;

    public SatConfig(String satCode) {
        this.satCode = satCode;
    }

    /**
     * Positions 0 to 5 each map to one code, and any other position falls back to the same code as
     * position 0. The Resources argument is not read.
     */
    public static SatConfig fromSpinnerPosition(int position, Resources res) {
        switch (position) {
            case 0: return new SatConfig("SAT_ITALY_IR_HD");
            case 1: return new SatConfig("SAT_ITALY_VISIBLE_DAY_HD");
            case 2: return new SatConfig("SAT_ITALY_SANDWICH_HD");
            case 3: return new SatConfig("SAT_EUROPE");
            case 4: return new SatConfig("SAT_EUROPE_DAY");
            case 5: return new SatConfig("SAT_EUROPE_AIRMASS");
            default: return new SatConfig("SAT_ITALY_IR_HD");
        }
    }

    /**
     * Reverses the mapping, so a code from position 3 gives back 3. A null or unknown code gives
     * 0, which matches the fallback above.
     */
    public static int toSpinnerPosition(String satCode) {
        if (satCode == null) return 0;
        switch (satCode) {
            case "SAT_ITALY_IR_HD":            return 0;
            case "SAT_ITALY_VISIBLE_DAY_HD":   return 1;
            case "SAT_ITALY_SANDWICH_HD":      return 2;
            case "SAT_EUROPE":                 return 3;
            case "SAT_EUROPE_DAY":             return 4;
            case "SAT_EUROPE_AIRMASS":         return 5;
            default:                                    return 0;
        }

    }
}
