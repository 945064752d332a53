/*
 * Translates a chart selection into the code string a forecast model expects: getCartaCode picks
 * one of eight lookup tables by model name, then looks up the selected id in it. The tables are
 * filled once by the static initializer and only read afterwards, so there is no setup call and no
 * other state. An unknown model or an id missing from the chosen table yields UNKNOWN_CODE rather
 * than null, so callers always get a string and must test for that sentinel themselves.
 */
package lanrobex.weathersicily.core.util;

import lanrobex.weathersicily.R;

import java.util.HashMap;
import java.util.Map;

// ForecastMapper: mapping dei codici carta per modello
public final class ForecastMapper {

    /**
     * Shares the return type with real codes, so callers compare against this value instead of
     * checking for null.
     */
    private static final String UNKNOWN_CODE = "-1";

    /**
     * Each table is keyed by an R.id constant, and the same key gives different codes in different
     * tables: temp_850hpa yields "1" here, "7" in JMA_MAP and "16" in UKMO_IT_MAP.
     */
    private static final Map<Integer, String> GFS_MAP = new HashMap<>();
    /**
     * Read by the "GFS_IT" case, not "GFS_EU"; its keys are mostly nav_gfs_* ids, so a temp_2m
     * lookup under "GFS_IT" returns UNKNOWN_CODE.
     */
    private static final Map<Integer, String> GFS025_MAP = new HashMap<>();
    /**
     * Holds the same twelve keys and codes as GFS_MAP; editing one table does not change the
     * other.
     */
    private static final Map<Integer, String> GEM_MAP = new HashMap<>();
    /**
     * Covers only five ids, so most selections that work under "GFS_EU" or "GEM" return
     * UNKNOWN_CODE under "JMA".
     */
    private static final Map<Integer, String> JMA_MAP = new HashMap<>();
    private static final Map<Integer, String> ECMWF_MAP = new HashMap<>();
    private static final Map<Integer, String> ECMWF_AIFS_MAP = new HashMap<>();
    private static final Map<Integer, String> UKMO_IT_MAP = new HashMap<>();
    private static final Map<Integer, String> UKMO_EU_MAP = new HashMap<>();

    static {
        // Runs once during class initialization, which finishes before any call to getCartaCode,
        // so lookups always see complete tables; press_geop_500hpa is the one key present in all
        // eight.
        GFS_MAP.put(R.id.temp_2m, "9");
        GFS_MAP.put(R.id.temp_850hpa, "1");
        GFS_MAP.put(R.id.anom_temp_850hpa, "15");
        GFS_MAP.put(R.id.temp_500hpa, "13");
        GFS_MAP.put(R.id.temp_10hpa, "10");
        GFS_MAP.put(R.id.prec_tot, "2");
        GFS_MAP.put(R.id.snow_tot, "16");
        GFS_MAP.put(R.id.prec_snow_tot, "7");
        GFS_MAP.put(R.id.wind_10m, "14");
        GFS_MAP.put(R.id.jet_stream, "5");
        GFS_MAP.put(R.id.press_geop_500hpa, "0");
        GFS_MAP.put(R.id.anom_geop_500hpa, "12");

        GFS025_MAP.put(R.id.nav_gfs_prec, "574");
        GFS025_MAP.put(R.id.nav_gfs_prec_hd, "779");
        GFS025_MAP.put(R.id.nav_gfs_prec_acc, "777");
        GFS025_MAP.put(R.id.nav_gfs_cop_nevosa, "780");
        GFS025_MAP.put(R.id.nav_gfs_vento_medio, "602");
        GFS025_MAP.put(R.id.nav_gfs_vento_raffica, "289");
        GFS025_MAP.put(R.id.nav_gfs_nuvolosita, "562");
        GFS025_MAP.put(R.id.nav_gfs_temp, "580");
        GFS025_MAP.put(R.id.nav_gfs_temp_2m_hd, "778");
        GFS025_MAP.put(R.id.nav_gfs_umidita, "600");
        GFS025_MAP.put(R.id.nav_gfs_pressione, "515");
        GFS025_MAP.put(R.id.press_geop_500hpa, "21");
        GFS025_MAP.put(R.id.nav_gfs_geo_temp_850hpa, "7");
        GFS025_MAP.put(R.id.nav_gfs_iso_0, "526");
        GFS025_MAP.put(R.id.nav_gfs_cape_index, "505");
        GFS025_MAP.put(R.id.nav_gfs_mucape_index, "109");
        GFS025_MAP.put(R.id.nav_gfs_cin, "218");
        GFS025_MAP.put(R.id.nav_gfs_tempesta, "110");
        GFS025_MAP.put(R.id.nav_gfs_srh, "111");
        GFS025_MAP.put(R.id.nav_gfs_tpe_850h, "100");
        GFS025_MAP.put(R.id.nav_humidex, "103");
        GFS025_MAP.put(R.id.nav_gfs_vento_950hpa, "161");
        GFS025_MAP.put(R.id.nav_gfs_vento_925hpa, "104");
        GFS025_MAP.put(R.id.nav_gfs_vento_850hpa, "308");
        GFS025_MAP.put(R.id.nav_gfs_vento_700hpa, "314");
        GFS025_MAP.put(R.id.nav_gfs_vento_500hpa, "322");
        GFS025_MAP.put(R.id.nav_gfs_punto_rugiada, "101");
        GFS025_MAP.put(R.id.nav_gfs_temp_min, "583");
        GFS025_MAP.put(R.id.nav_gfs_temp_max, "582");
        GFS025_MAP.put(R.id.nav_gfs_vento_vert_700hpa, "107");
        GFS025_MAP.put(R.id.nav_gfs_ta_500hpa, "189");
        GFS025_MAP.put(R.id.nav_gfs_ta_900hpa, "173");
        GFS025_MAP.put(R.id.nav_gfs_alt_15_pvu, "454");
        GFS025_MAP.put(R.id.nav_gfs_prec_conv, "590");
        GFS025_MAP.put(R.id.nav_gfs_temp_sole, "543");
        GFS025_MAP.put(R.id.nav_gfs_prec_pressure_copnuvolosa, "102");

        GEM_MAP.put(R.id.temp_2m, "9");
        GEM_MAP.put(R.id.temp_850hpa, "1");
        GEM_MAP.put(R.id.anom_temp_850hpa, "15");
        GEM_MAP.put(R.id.temp_500hpa, "13");
        GEM_MAP.put(R.id.temp_10hpa, "10");
        GEM_MAP.put(R.id.prec_tot, "2");
        GEM_MAP.put(R.id.snow_tot, "16");
        GEM_MAP.put(R.id.prec_snow_tot, "7");
        GEM_MAP.put(R.id.wind_10m, "14");
        GEM_MAP.put(R.id.jet_stream, "5");
        GEM_MAP.put(R.id.press_geop_500hpa, "0");
        GEM_MAP.put(R.id.anom_geop_500hpa, "12");

        JMA_MAP.put(R.id.temp_850hpa, "7");
        JMA_MAP.put(R.id.temp_500hpa, "6");
        JMA_MAP.put(R.id.temp_10hpa, "5");
        JMA_MAP.put(R.id.prec_tot, "594");
        JMA_MAP.put(R.id.press_geop_500hpa, "21");

        // Area ids share the table with chart ids and map to non-numeric values, so one lookup
        // method serves both kinds of selection.
        ECMWF_MAP.put(R.id.nav_ecmwf_emisfero_nord, "nh");
        ECMWF_MAP.put(R.id.nav_ecmwf_europa, "");
        ECMWF_MAP.put(R.id.nav_ecmwf_italia, "it");
        ECMWF_MAP.put(R.id.temp_2m, "9");
        ECMWF_MAP.put(R.id.temp_850hpa, "1");
        ECMWF_MAP.put(R.id.temp_500hpa, "13");
        ECMWF_MAP.put(R.id.precipitazioni, "2");
        ECMWF_MAP.put(R.id.accumulo_precipitazioni, "25");
        ECMWF_MAP.put(R.id.acqua_precipitabile, "26");
        ECMWF_MAP.put(R.id.vento_medio_10m, "14");
        ECMWF_MAP.put(R.id.vento_850hpa, "6");
        ECMWF_MAP.put(R.id.jet_stream_300hPa, "5");
        ECMWF_MAP.put(R.id.press_geop_500hpa, "0");

        // Same chart keys and codes as the ECMWF block but with its own three area ids, so a plain
        // nav_ecmwf_* area id returns UNKNOWN_CODE under "ECMWF_AIFS" and the reverse.
        ECMWF_AIFS_MAP.put(R.id.nav_ecmwf_aifs_emisfero_nord, "nh");
        ECMWF_AIFS_MAP.put(R.id.nav_ecmwf_aifs_europa, "");
        ECMWF_AIFS_MAP.put(R.id.nav_ecmwf_aifs_italia, "it");
        ECMWF_AIFS_MAP.put(R.id.temp_2m, "9");
        ECMWF_AIFS_MAP.put(R.id.temp_850hpa, "1");
        ECMWF_AIFS_MAP.put(R.id.temp_500hpa, "13");
        ECMWF_AIFS_MAP.put(R.id.precipitazioni, "2");
        ECMWF_AIFS_MAP.put(R.id.accumulo_precipitazioni, "25");
        ECMWF_AIFS_MAP.put(R.id.acqua_precipitabile, "26");
        ECMWF_AIFS_MAP.put(R.id.vento_medio_10m, "14");
        ECMWF_AIFS_MAP.put(R.id.vento_850hpa, "6");
        ECMWF_AIFS_MAP.put(R.id.jet_stream_300hPa, "5");
        ECMWF_AIFS_MAP.put(R.id.press_geop_500hpa, "0");

        UKMO_EU_MAP.put(R.id.temp_850hpa, "7");
        UKMO_EU_MAP.put(R.id.temp_500hpa, "6");
        UKMO_EU_MAP.put(R.id.press_geop_500hpa, "21");

        // This table numbers codes on its own scheme: temp_2m maps to "0", the value GFS_MAP gives
        // press_geop_500hpa, so codes cannot be copied between tables.
        UKMO_IT_MAP.put(R.id.temp_2m, "0");
        UKMO_IT_MAP.put(R.id.temp_max_2m, "31");
        UKMO_IT_MAP.put(R.id.temp_min_2m, "32");
        UKMO_IT_MAP.put(R.id.punto_rugiada, "18");
        UKMO_IT_MAP.put(R.id.humidex, "47");
        UKMO_IT_MAP.put(R.id.windchill, "43");
        UKMO_IT_MAP.put(R.id.temp_850hpa, "16");
        UKMO_IT_MAP.put(R.id.temp_500hpa, "21");
        UKMO_IT_MAP.put(R.id.precipitazioni, "1");
        UKMO_IT_MAP.put(R.id.tipologia_precipitazioni, "42");
        UKMO_IT_MAP.put(R.id.accumulo_precipitazioni, "25");
        UKMO_IT_MAP.put(R.id.manto_nevoso_attuale, "46");
        UKMO_IT_MAP.put(R.id.cumulo_neve_dopo_0h, "45");
        UKMO_IT_MAP.put(R.id.zero_termico, "37");
        UKMO_IT_MAP.put(R.id.vento_medio_10m, "3");
        UKMO_IT_MAP.put(R.id.raffica_1h, "11");
        UKMO_IT_MAP.put(R.id.raffica_massima, "52");
        UKMO_IT_MAP.put(R.id.nuvolosita, "4");
        UKMO_IT_MAP.put(R.id.umidita_2m, "19");
        UKMO_IT_MAP.put(R.id.press_geop_500hpa, "2");
        UKMO_IT_MAP.put(R.id.prec_press_nuv, "24");
    }

    private ForecastMapper() {
        // Non istanziabile
    }

    // Metodo per ottenere il codice
    public static String getCartaCode(String model, int menuId) {
        // A String switch compares with equals, so model names are case-sensitive and "gfs_it"
        // falls to default; a null model throws NullPointerException before any case is tried.
        switch (model) {
            case "GFS_IT":
                // menuId is autoboxed for the lookup; getOrDefault turns a missing key into the
                // sentinel.
                return GFS025_MAP.getOrDefault(menuId, UNKNOWN_CODE);
            case "GFS_EU":
                return GFS_MAP.getOrDefault(menuId, UNKNOWN_CODE);
            case "GEM":
                return GEM_MAP.getOrDefault(menuId, UNKNOWN_CODE);
            case "JMA":
                return JMA_MAP.getOrDefault(menuId, UNKNOWN_CODE);
            case "ECMWF":
                return ECMWF_MAP.getOrDefault(menuId, UNKNOWN_CODE);
            case "ECMWF_AIFS":
                return ECMWF_AIFS_MAP.getOrDefault(menuId, UNKNOWN_CODE);
            case "UKMO_IT":
                return UKMO_IT_MAP.getOrDefault(menuId, UNKNOWN_CODE);
            case "UKMO_EU":
                return UKMO_EU_MAP.getOrDefault(menuId, UNKNOWN_CODE);
            default:
                return UNKNOWN_CODE;
        }
    }
}
