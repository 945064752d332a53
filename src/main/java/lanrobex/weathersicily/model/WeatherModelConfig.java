/*
 * Describes one forecast model choice by its code, three integer bounds, a nation code and a
 * string resource id. The static factory turns a picker position into one of eight fixed settings.
 */
package lanrobex.weathersicily.model;

import android.content.res.Resources;

import lanrobex.weathersicily.R;

public class WeatherModelConfig {

    public final String modelCode;
    /**
     * start, end and step are read together. For example, GFS_IT counted from 3 up to 240 in steps
     * of 3 gives 80 values (3, 6, ..., 240).
     */
    public final int start;
    public final int end;
    public final int step;
    public final String nation;
    /**
     * Holds an R.string id, not the text itself; callers must resolve it through Resources.
     */
    public final int copyright;

    public WeatherModelConfig(String modelCode, int start, int end,
                              int step, String nation, int copyright) {
        this.modelCode = modelCode;
        this.start = start;
        this.end = end;
        this.step = step;
        this.nation = nation;
        this.copyright = copyright;
    }

    /**
     * Positions 0 to 7 each give a fixed setting. Any other position returns a copy of the
     * position 0 settings, and the Resources argument is not read.
     */
    public static WeatherModelConfig fromSpinnerPosition(int position, Resources res) {
        switch (position) {
            case 0: return new WeatherModelConfig("GFS_EU",    6,    384,  6, "",   R.string.meteociel_gfs_eu_descr);
            // Only this entry sets a nation ("IT"); the others pass an empty string.
            case 1: return new WeatherModelConfig("GFS_IT",    3,    240,  3, "IT", R.string.meteociel_gfs_it_descr);
            case 2: return new WeatherModelConfig("ECMWF",     0,    240,  3, "",   R.string.meteociel_ecmwf_descr);
            case 3: return new WeatherModelConfig("ECMWF_AIFS",0,    360,  6, "",   R.string.meteociel_ecmwf_aifs_descr);
            // Start and step are both 24 here, so the values from 24 to 144 are 24, 48, ..., 144,
            // which is six values.
            case 4: return new WeatherModelConfig("UKMO_EU",   24,   144,  24, "",  R.string.meteociel_ukmo_eu_descr);
            case 5: return new WeatherModelConfig("UKMO_IT",   1,    168,  1, "",   R.string.meteociel_ukmo_it_descr);
            case 6: return new WeatherModelConfig("GEM",       6,    240,  6, "",   R.string.meteociel_gem_descr);
            case 7: return new WeatherModelConfig("JMA",       6,    264,  6, "",   R.string.meteociel_jma_descr);
            default: return new WeatherModelConfig("GFS_EU",    6,    384,  6, "",   R.string.meteociel_gfs_eu_descr);
        }
    }
}
