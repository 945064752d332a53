/*
 * Util gathers static helpers for an Android weather app. Several selectors turn a chart menu id
 * into a chart code string for one forecast model by reading a public static array, and two
 * converters turn a numeric forecast code into an icon base name or localized text. Other helpers
 * convert wind and sea values to strings, handle side-menu navigation, fetch the text of a URL,
 * show a dialog on the main thread, switch the resource locale and parse a JSON array into string
 * maps. Apart from those arrays, the only shared state they touch is the JVM default Locale and
 * the Resources configuration, which getResourcesTranslate replaces.
 */
package lanrobex.weathersicily.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import lanrobex.weathersicily.ArchiveActivity;
import lanrobex.weathersicily.AtmosphericActivity;
import lanrobex.weathersicily.DiagramsActivity;
import lanrobex.weathersicily.EarthquakeActivity;
import lanrobex.weathersicily.MapsActivity;
import lanrobex.weathersicily.NewsActivity;
import lanrobex.weathersicily.PrevisioniActivity;
import lanrobex.weathersicily.R;
import lanrobex.weathersicily.RadarActivity;
import lanrobex.weathersicily.SatActivity;
import lanrobex.weathersicily.SettingsActivity;
import lanrobex.weathersicily.SocialActivity;
import lanrobex.weathersicily.SponsorActivity;
import lanrobex.weathersicily.WSCamActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class directly and keep no instance.
 */
public class Util {
    /**
     * Codes read by selectGFSCarta. Position i is what the i-th case of that switch returns, so
     * inserting or reordering an element changes the chart every later menu id yields. The array
     * is public and mutable, so a write from elsewhere changes later results.
     */
    public static String[] gfs_data = {"9", "1", "15", "13", "10", "2", "16", "7", "14", "5", "0", "12"};
    /**
     * Thirty-six entries, indexes 0 to 35, each read exactly once by selectGFS025Carta in the
     * order of its cases.
     */
    public static String[] gfs025_data = {"574", "779", "777", "780", "602", "289", "562", "580", "778", "600", "515",
            "21", "7", "526", "505", "109", "218", "110", "111", "100", "103", "161", "104", "308", "314",
            "322", "101", "583", "582", "107", "189", "173", "454", "590", "543", "102"};
    /**
     * Ten entries, read by selectECMWFCarta at indexes 0 to 9.
     */
    public static String[] ecmwf_data = {"9", "1", "13", "2", "25", "26", "14", "6", "5", "0"};
    /**
     * Three entries, read by selectUKMOEUCarta at indexes 0 to 2.
     */
    public static String[] ukmo_eu_data = {"7", "6", "21"};
    /**
     * Twenty-one entries, read by selectUKMOITCarta at indexes 0 to 20.
     */
    public static String[] ukmo_it_data = {"0", "31", "32", "18", "47", "43", "16", "21", "1", "42", "25",
            "46", "45", "37", "3", "11", "52", "4", "19", "2", "24"};
    /**
     * Holds the same values in the same order as gfs_data, and selectGEMCarta uses the same twelve
     * ids as selectGFSCarta, so both give equal results for an id. They are separate arrays, so
     * editing one leaves the other unchanged.
     */
    public static String[] gem_data = {"9", "1", "15", "13", "10", "2", "16", "7", "14", "5", "0", "12"};
    /**
     * Five entries, read by selectJMACarta at indexes 0 to 4.
     */
    public static String[] jma_data = {"7", "6", "5", "594", "21"};

    /**
     * Only five menu ids are recognised. Any other id returns the string "-1", so callers must
     * test for it before building a request. For example, R.id.prec_tot returns jma_data[3].
     */
    public static String selectJMACarta(int idCarta){
        // The sentinel is set before the switch and survives only when no case matches. It is a
        // string, so compare it with equals rather than as a number.
        String carta = "-1";
        switch (idCarta){
            case R.id.temp_850hpa:
                carta = jma_data[0];
                break;
            case R.id.temp_500hpa:
                carta = jma_data[1];
                break;
            case R.id.temp_10hpa:
                carta = jma_data[2];
                break;
            case R.id.prec_tot:
                carta = jma_data[3];
                break;
            case R.id.press_geop_500hpa:
                carta = jma_data[4];
                break;
        }

        return carta;
    }
    /**
     * Recognises the same twelve ids as selectGFSCarta. For example, R.id.wind_10m returns
     * gem_data[8]. An id accepted by another model's selector but absent here, such as
     * R.id.temp_max_2m, gives "-1", so one menu id can be valid for one model and not another.
     */
    public static String selectGEMCarta(int idCarta){
        String carta = "-1";
        switch (idCarta){
            case R.id.temp_2m:
                carta = gem_data[0];
                break;
            case R.id.temp_850hpa:
                carta = gem_data[1];
                break;
            case R.id.anom_temp_850hpa:
                carta = gem_data[2];
                break;
            case R.id.temp_500hpa:
                carta = gem_data[3];
                break;
            case R.id.temp_10hpa:
                carta = gem_data[4];
                break;
            case R.id.prec_tot:
                carta = gem_data[5];
                break;
            case R.id.snow_tot:
                carta = gem_data[6];
                break;
            case R.id.prec_snow_tot:
                carta = gem_data[7];
                break;
            case R.id.wind_10m:
                carta = gem_data[8];
                break;
            case R.id.jet_stream:
                carta = gem_data[9];
                break;
            case R.id.press_geop_500hpa:
                carta = gem_data[10];
                break;
            case R.id.anom_geop_500hpa:
                carta = gem_data[11];
                break;
        }

        return carta;
    }
    /**
     * Accepts twenty-one ids, the widest set among the selectors that use the shared chart ids.
     * For example, R.id.zero_termico returns ukmo_it_data[13], and an unlisted id returns "-1".
     */
    public static String selectUKMOITCarta(int idCarta){
        String carta = "-1";
        switch (idCarta){
            case R.id.temp_2m:
                carta = ukmo_it_data[0];
                break;
            case R.id.temp_max_2m:
                carta = ukmo_it_data[1];
                break;
            case R.id.temp_min_2m:
                carta = ukmo_it_data[2];
                break;
            case R.id.punto_rugiada:
                carta = ukmo_it_data[3];
                break;
            case R.id.humidex:
                carta = ukmo_it_data[4];
                break;
            case R.id.windchill:
                carta = ukmo_it_data[5];
                break;
            case R.id.temp_850hpa:
                carta = ukmo_it_data[6];
                break;
            case R.id.temp_500hpa:
                carta = ukmo_it_data[7];
                break;
            case R.id.precipitazioni:
                carta = ukmo_it_data[8];
                break;
            case R.id.tipologia_precipitazioni:
                carta = ukmo_it_data[9];
                break;
            case R.id.accumulo_precipitazioni:
                carta = ukmo_it_data[10];
                break;
            case R.id.manto_nevoso_attuale:
                carta = ukmo_it_data[11];
                break;
            case R.id.cumulo_neve_dopo_0h:
                carta = ukmo_it_data[12];
                break;
            case R.id.zero_termico:
                carta = ukmo_it_data[13];
                break;
            case R.id.vento_medio_10m:
                carta = ukmo_it_data[14];
                break;
            case R.id.raffica_1h:
                carta = ukmo_it_data[15];
                break;
            case R.id.raffica_massima:
                carta = ukmo_it_data[16];
                break;
            case R.id.nuvolosita:
                carta = ukmo_it_data[17];
                break;
            case R.id.umidita_2m:
                carta = ukmo_it_data[18];
                break;
            case R.id.press_geop_500hpa:
                carta = ukmo_it_data[19];
                break;
            case R.id.prec_press_nuv:
                carta = ukmo_it_data[20];
                break;
        }
        return carta;
    }

    /**
     * Only three upper-air ids are accepted. R.id.temp_2m, valid for GFS, GEM, ECMWF and UKMO
     * Italy, returns "-1" here.
     */
    public static String selectUKMOEUCarta(int idCarta){
        String carta = "-1";

        switch (idCarta){
            case R.id.temp_850hpa:
                carta = ukmo_eu_data[0];
                break;
            case R.id.temp_500hpa:
                carta = ukmo_eu_data[1];
                break;
            case R.id.press_geop_500hpa:
                carta = ukmo_eu_data[2];
                break;
        }

        return carta;
    }

    /**
     * Some layers use ids different from the GFS and GEM selectors, such as R.id.jet_stream_300hPa
     * and R.id.pressione_500hpa instead of R.id.jet_stream and R.id.press_geop_500hpa. Passing the
     * GFS-style id therefore returns "-1".
     */
    public static String selectECMWFCarta(int idCarta){
        String carta = "-1";
        switch (idCarta){
            case R.id.temp_2m:
                carta = ecmwf_data[0];
                break;
            case R.id.temp_850hpa:
                carta = ecmwf_data[1];
                break;
            case R.id.temp_500hpa:
                carta = ecmwf_data[2];
                break;
            case R.id.precipitazioni:
                carta = ecmwf_data[3];
                break;
            case R.id.accumulo_precipitazioni:
                carta = ecmwf_data[4];
                break;
            case R.id.acqua_precipitabile:
                carta = ecmwf_data[5];
                break;
            case R.id.vento_medio_10m:
                carta = ecmwf_data[6];
                break;
            case R.id.vento_850hpa:
                carta = ecmwf_data[7];
                break;
            case R.id.jet_stream_300hPa:
                carta = ecmwf_data[8];
                break;
            case R.id.pressione_500hpa:
                carta = ecmwf_data[9];
                break;
        }
        return carta;

    }

    /**
     * Same id set and order as selectGEMCarta. For example, R.id.temp_2m returns gfs_data[0] and
     * R.id.anom_geop_500hpa returns gfs_data[11].
     */
    public static String selectGFSCarta(int idCarta){
        String carta = "-1";
        switch (idCarta){
            case R.id.temp_2m:
                carta = gfs_data[0];
                break;
            case R.id.temp_850hpa:
                carta =  gfs_data[1];
                break;
            case R.id.anom_temp_850hpa:
                carta =  gfs_data[2];
                break;
            case R.id.temp_500hpa:
                carta =  gfs_data[3];
                break;
            case R.id.temp_10hpa:
                carta =  gfs_data[4];
                break;
            case R.id.prec_tot:
                carta =  gfs_data[5];
                break;
            case R.id.snow_tot:
                carta =  gfs_data[6];
                break;
            case R.id.prec_snow_tot:
                carta =  gfs_data[7];
                break;
            case R.id.wind_10m:
                carta =  gfs_data[8];
                break;
            case R.id.jet_stream:
                carta =  gfs_data[9];
                break;
            case R.id.press_geop_500hpa:
                carta =  gfs_data[10];
                break;
            case R.id.anom_geop_500hpa:
                carta =  gfs_data[11];
                break;
        }

        return carta;
    }

    /**
     * Works on the nav_-prefixed ids, and none of them appear in the other selectors, so a chart
     * id from another model's menu returns "-1". R.id.nav_humidex, without the gfs part, maps to
     * index 20.
     */
    public static String selectGFS025Carta(int idCarta){
        String carta = "-1";

        switch (idCarta){
            case R.id.nav_gfs_prec:
                carta = gfs025_data[0];
                break;
            case R.id.nav_gfs_prec_hd:
                carta = gfs025_data[1];
                break;
            case R.id.nav_gfs_prec_acc:
                carta =  gfs025_data[2];
                break;
            case R.id.nav_gfs_cop_nevosa:
                carta =  gfs025_data[3];
                break;
            case R.id.nav_gfs_vento_medio:
                carta =  gfs025_data[4];
                break;
            case R.id.nav_gfs_vento_raffica:
                carta =  gfs025_data[5];
                break;
            case R.id.nav_gfs_nuvolosita:
                carta =  gfs025_data[6];
                break;
            case R.id.nav_gfs_temp:
                carta =  gfs025_data[7];
                break;
            case R.id.nav_gfs_temp_2m_hd:
                carta =  gfs025_data[8];
                break;
            case R.id.nav_gfs_umidita:
                carta =  gfs025_data[9];
                break;
            case R.id.nav_gfs_pressione:
                carta =  gfs025_data[10];
                break;
            case R.id.nav_gfs_geo_temp_500hpa:
                carta =  gfs025_data[11];
                break;
            case R.id.nav_gfs_geo_temp_850hpa:
                carta =  gfs025_data[12];
                break;
            case R.id.nav_gfs_iso_0:
                carta =  gfs025_data[13];
                break;
            case R.id.nav_gfs_cape_index:
                carta =  gfs025_data[14];
                break;
            case R.id.nav_gfs_mucape_index:
                carta =  gfs025_data[15];
                break;
            case R.id.nav_gfs_cin:
                carta =  gfs025_data[16];
                break;
            case R.id.nav_gfs_tempesta:
                carta =  gfs025_data[17];
                break;
            case R.id.nav_gfs_srh:
                carta =  gfs025_data[18];
                break;
            case R.id.nav_gfs_tpe_850h:
                carta =  gfs025_data[19];
                break;
            case R.id.nav_humidex:
                carta =  gfs025_data[20];
                break;
            case R.id.nav_gfs_vento_950hpa:
                carta =  gfs025_data[21];
                break;
            case R.id.nav_gfs_vento_925hpa:
                carta =  gfs025_data[22];
                break;
            case R.id.nav_gfs_vento_850hpa:
                carta =  gfs025_data[23];
                break;
            case R.id.nav_gfs_vento_700hpa:
                carta =  gfs025_data[24];
                break;
            case R.id.nav_gfs_vento_500hpa:
                carta =  gfs025_data[25];
                break;
            case R.id.nav_gfs_punto_rugiada:
                carta =  gfs025_data[26];
                break;
            case R.id.nav_gfs_temp_min:
                carta =  gfs025_data[27];
                break;
            case R.id.nav_gfs_temp_max:
                carta =  gfs025_data[28];
                break;
            case R.id.nav_gfs_vento_vert_700hpa:
                carta =  gfs025_data[29];
                break;
            case R.id.nav_gfs_ta_500hpa:
                carta =  gfs025_data[30];
                break;
            case R.id.nav_gfs_ta_900hpa:
                carta =  gfs025_data[31];
                break;
            case R.id.nav_gfs_alt_15_pvu:
                carta =  gfs025_data[32];
                break;
            case R.id.nav_gfs_prec_conv:
                carta =  gfs025_data[33];
                break;
            case R.id.nav_gfs_temp_sole:
                carta =  gfs025_data[34];
                break;
            case R.id.nav_gfs_prec_pressure_copnuvolosa:
                carta =  gfs025_data[35];
                break;
        }

        return carta;

    }

    /**
     * Builds a name from a base chosen by the switch plus an optional "_giorno" or "_notte" suffix
     * picked by day. Whether the suffix is added depends only on the numeric ranges below, not on
     * which case matched. A null codice throws NullPointerException when the switch unboxes it.
     */
    public static String codicePrevisioneToIcon(Integer codice, boolean day){
        // Any code without a case keeps this base, for example 0, 31, 43, 52 or 61.
        String s = "sereno";
        switch (codice){
            case 1: //pioviggine
                s = "pioviggine";
                break;
            case 2: //pioggia debole
                s = "pioggia_debole";
                break;
            case 3: //rovescio di pioggia
                s = "pioggia_moderata";
                break;
            case 4: //pioggia forte
                s = "pioggia_forte";
                break;
            case 5: //temporale lieve
                s = "temporale_lieve";
                break;
            case 6: //temporale debole
                s = "temporale_debole";
                break;
            case 7: //temporale moderato
                s = "temporale_moderato";
                break;
            case 8: //temporale forte
                s = "temporale_forte";
                break;
            case 9: //nubifragio
                s = "nubifragio";
                break;
            case 10: //nevischio
                s = "nevischio";
                break;
            case 11: //neve debole
                s = "neve_debole";
                break;
            case 12: //neve moderata
                s = "neve_moderata";
                break;
            case 13: //neve forte
                s = "neve_forte";
                break;
            case 14: //temporale lieve con neve
                s = "temporale_neve_lieve";
                break;
            case 15: //temporale debole con neve
                s = "temporale_neve_debole";
                break;
            case 16: //temporale moderato con neve
                s = "temporale_neve_moderato";
                break;
            case 17: //temporale forte con neve
                s = "temporale_neve_forte";
                break;
            case 18: //pioggia mista a neve
                s = "pioggia_mista_neve";
                break;
            case 19: //pioggia neve temporale
                s = "temporale_pioggia_mista_neve";
                break;
            case 20: //Possibilità pioggia
                s = "possibilita_pioggia";
                break;
            case 21: //Possibilità temporale
                s = "possibilita_temporale";
                break;
            case 22: //temporale con possibile grandine
                s = "temporale_possibile_grandine";
                break;
            case 23: //pioviggini intermittenti
                s = "pioviggini_intermittenti";
                break;
            case 24: //pioggia debole intermittente
                s = "pioggia_debole_intermittente";
                break;
            case 25: //temporale lieve intermittente
                s = "temporale_lieve_intermittente";
                break;
            case 26: //temporale debole intermittente
                s = "temporale_debole_intermittente";
                break;
            case 27: //nevischio intermittente
                s = "nevischio_intermittente";
                break;
            case 28: //neve debole intermittente
                s = "neve_debole_intermittente";
                break;
            case 29: //temporale lieve con neve intermittente
                s = "temporale_neve_lieve_intermittente";
                break;
            case 30: //temporale debole con neve intermittente
                s = "temporale_neve_debole_intermittente";
                break;
            // Three codes share one base, for example 32, 44 and 53 all give "poco_nuvoloso".
            // Within a group, the codes can differ only in whether the suffix is applied later.
            case 32: //poco nuvoloso
            case 44:
            case 53:
                s = "poco_nuvoloso";
                break;
            case 33: //nuvoloso
            case 45:
            case 54:
                s = "nuvoloso";
                break;
            case 34: //molto nuvoloso
            case 46:
            case 55:
                s = "molto_nuvoloso";
                break;
            case 35: //coperto
            case 47:
            case 56:
                s = "coperto";
                break;
            case 36: //poco nuvoloso con foschia
            case 48:
            case 57:
                s = "poco_nuvoloso_veli";
                break;
            case 37: //nuvoloso con foschia
            case 49:
            case 58:
                s = "nuvoloso_veli";
                break;
            case 38: //molto nuvoloso con foschia
            case 50:
            case 59:
                s = "molto_nuvoloso_veli";
                break;
            case 39: //coperto con foschia
            case 51:
            case 60:
                s = "coperto_veli";
                break;
            case 40: //Foschia
                s = "foschia";
                break;
            case 41: //Foschia con sabbia
                s = "foschia_sabbia";
                break;
            case 42: //nebbia
                s = "nebbia";
                break;
            // Codes 70 to 72 have no inline description. Their base names stand as written.
            case 70:
                s = "possibilita_temporale_nevoso";
                break;
            case 71:
                s = "possibilita_neve";
                break;
            case 72:
                s = "nubifragio_fulmini";
                break;

        }

        // Adds the suffix for 20–21, 23–34, 36–38, 40–41, 43–55, 57–64, 66–68 and 71. With day
        // true, 33 gives "nuvoloso_giorno" and 47 gives "coperto_giorno". The other codes in those
        // groups stay bare: 35 and 56 give "coperto", 22 gives "temporale_possibile_grandine" and
        // 1 gives "pioviggine". Unmatched 31 gives "sereno_giorno", while 0 gives "sereno".
        if ((codice > 19 && codice < 22) || (codice > 22 && codice < 35)
                || (codice > 35 && codice < 39)
                || (codice > 39 && codice < 42)
                || (codice > 42 && codice < 56)
                || (codice > 56 && codice < 65)
                || (codice > 65 && codice < 69)
                || codice == 71)
            if (day) s = s.concat("_giorno");
            else s = s.concat(("_notte"));

        return s;
    }

    /**
     * Uses the same code groups as codicePrevisioneToIcon but returns display text and never
     * varies by day or night. The language follows the configuration of r, for example the
     * Resources returned by getResourcesTranslate. A null codice throws NullPointerException at
     * the switch.
     */
    public static String codicePrevisioneToString(Integer codice, Resources r){
        // Default text for any code without a case, such as 0, 31 or 61.
        String s = r.getString(R.string.clear);
        switch (codice){
            case 1: //pioviggine
                s = r.getString(R.string.drizzling);
                break;
            case 2: //pioggia debole
                s = r.getString(R.string.light_rain);
                break;
            case 3: //rovescio di pioggia
                s = r.getString(R.string.rain_showers);
                break;
            case 4: //pioggia forte
                s = r.getString(R.string.heavy_rain);
                break;
            case 5: //temporale lieve
                s = r.getString(R.string.light_storm);
                break;
            case 6: //temporale debole
                s = r.getString(R.string.weak_storm);
                break;
            case 7: //temporale moderato
                s = r.getString(R.string.moderate_thunderstorm);
                break;
            case 8: //temporale forte
                s = r.getString(R.string.strong_thunderstorm);
                break;
            case 9: //nubifragio
                s = r.getString(R.string.cloudburst);
                break;
            case 10: //nevischio
                s = r.getString(R.string.sleet);
                break;
            case 11: //neve debole
                s = r.getString(R.string.weak_snow);
                break;
            case 12: //neve moderata
                s = r.getString(R.string.moderate_snow);
                break;
            case 13: //neve forte
                s = r.getString(R.string.heavy_snow);
                break;
            case 14: //temporale lieve con neve
                s = r.getString(R.string.light_snow_storm);
                break;
            case 15: //temporale debole con neve
                s = r.getString(R.string.weak_snow_storm);
                break;
            case 16: //temporale moderato con neve
                s = r.getString(R.string.moderate_snow_storm);
                break;
            case 17: //temporale forte con neve
                s = r.getString(R.string.strong_snow_thunderstorm);
                break;
            case 18: //pioggia mista a neve
                s = r.getString(R.string.mixed_rain_snow);
                break;
            case 19: //pioggia neve temporale
                s = r.getString(R.string.thunderstorm_mixed_rain_snow);
                break;
            case 20: //Possibilità pioggia
                s = r.getString(R.string.chance_of_rain);
                break;
            case 21: //Possibilità temporale
                s = r.getString(R.string.thunderstorm_possibilities);
                break;
            case 22: //temporale con possibile grandine
                s = r.getString(R.string.thunderstorm_with_possible_hail);
                break;
            case 23: //pioviggini intermittenti
                s = r.getString(R.string.intermittent_drizzle);
                break;
            case 24: //pioggia debole intermittente
                s = r.getString(R.string.intermittent_light_rain);
                break;
            case 25: //temporale lieve intermittente
                s = r.getString(R.string.slight_intermittent_thunderstorm);
                break;
            case 26: //temporale debole intermittente
                s = r.getString(R.string.intermittent_weak_thunderstorm);
                break;
            case 27: //nevischio intermittente
                s = r.getString(R.string.intermittent_sleet);
                break;
            case 28: //neve debole intermittente
                s = r.getString(R.string.intermittent_weak_snow);
                break;
            case 29: //temporale lieve con neve intermittente
                s = r.getString(R.string.intermittent_snow_thunderstorm);
                break;
            // Codes 29 and 30 both resolve to the same string resource.
            case 30: //temporale debole con neve intermittente
                s = r.getString(R.string.intermittent_snow_thunderstorm);
                break;
            case 32: //poco nuvoloso
            case 44:
            case 53:
                s = r.getString(R.string.a_bit_cloudy);
                break;
            case 33: //nuvoloso
            case 45:
            case 54:
                s = r.getString(R.string.cloudy);
                break;
            case 34: //molto nuvoloso
            case 46:
            case 55:
                s = r.getString(R.string.very_cloudy);
                break;
            case 35: //coperto
            case 47:
            case 56:
                s = r.getString(R.string.covered);
                break;
            case 36: //poco nuvoloso con foschia
            case 48:
            case 57:
                s = r.getString(R.string.partly_cloudy_due_to_fog);
                break;
            case 37: //nuvoloso con foschia
            case 49:
            case 58:
                s = r.getString(R.string.cloudy_for_fog);
                break;
            case 38: //molto nuvoloso con foschia
            case 50:
            case 59:
                s = r.getString(R.string.very_cloudy_due_to_fog);
                break;
            case 39: //coperto con foschia
            case 51:
            case 60:
                s = r.getString(R.string.covered_for_glazes);
                break;
            case 40: //Foschia
                s = r.getString(R.string.mist);
                break;
            case 41: //Foschia con sabbia
                s = r.getString(R.string.reduced_visibility_for_sand);
                break;
            case 42: //nebbia
                s = r.getString(R.string.fog);
                break;
            case 70:
                s = r.getString(R.string.possibility_of_snow_storm);
                break;
            case 71:
                s = r.getString(R.string.possibility_of_snow);
                break;
            case 72:
                s = r.getString(R.string.thunderstorm_cloud);
                break;
        }

        return s;
    }

    /**
     * Each range includes its lower bound. For example, 5 gives "debole", 20 gives "moderato"
     * and 70 gives "molto_forte". Values below 20 give "debole"; 70 or more fall to the last
     * branch.
     */
    public static String convertWindPowerToString(double v){
        // The initial " " is never returned, because every branch assigns. A negative speed gives
        // "debole", and NaN fails every comparison, so it gives "molto_forte".
        String windPower = " ";

        if(v < 20)
            windPower = "debole";
        else if(v < 40)
            windPower = "moderato";
        else if(v < 70)
            windPower = "forte";
        else
            windPower = "molto_forte";

        return windPower;
    }

    //Converto una direzione (es: ESE) nel codice equivalente per le freccette usate nell'icon packs
    public static String convertWindDirectionToString(String v){
        String windDirection = " ";

        // Switching on a null string throws NullPointerException.
        switch (v){
            case "NNE":
            case "ENE":
                windDirection = "ne";
                break;
            case "NNW":
            case "WNW":
                windDirection = "nw";
                break;
            case "SSW":
            case "WSW":
                windDirection = "sw";
                break;
            case "SSE":
            case "ESE":
                windDirection = "se";
                break;
            default:
                // Codes with no case are lowercased as they are, for example "N" gives "n", "NE"
                // gives "ne" and "VAR" gives "var". toLowerCase() uses the default Locale, which
                // getResourcesTranslate replaces.
                windDirection = v.toLowerCase();
                break;
        }

        return windDirection;
    }

    /**
     * Sea codes 1 to 6 map to height ranges. Every other value, including 0, negatives and 7 or
     * more, falls to the default "0 - 0.1m".
     */
    public static String convertSeaToMeter(int m){
        String meter = " ";

        switch (m){
            case 1:
                meter = "0.1 - 0.5m";
                break;
            case 2:
                meter = "0.5 - 1.25m";
                break;
            case 3:
                meter = "1.25 - 2.5m";
                break;
            case 4:
                meter = "2.50 - 4m";
                break;
            case 5:
                meter = "4.0 - 6.0 m";
                break;
            case 6:
                meter = "6.0 - 9.0 m";
                break;
            default:
                meter = "0 - 0.1m";
                break;
        }

        return meter;
    }

    /**
     * Starts the activity bound to the chosen menu id, or opens an external page for the report,
     * station and ws-lam items. Ids not listed do nothing. Each branch launches a new activity
     * from the given context and leaves the current one running.
     */
    public static void selectItemSideMenu(Context activity, int itemId){
        //gestisco menu laterale
        switch (itemId){
            case R.id.nav_radar:
                activity.startActivity(new Intent(activity, RadarActivity.class));
                break;
            case R.id.nav_atmospheric:
                activity.startActivity(new Intent(activity, AtmosphericActivity.class));
                break;
            case R.id.nav_diagram:
                activity.startActivity(new Intent(activity, DiagramsActivity.class));
                break;
            case R.id.nav_sat:
                activity.startActivity(new Intent(activity, SatActivity.class));
                break;
            case R.id.nav_home:
                activity.startActivity(new Intent(activity, PrevisioniActivity.class));
                break;
            case R.id.nav_news_main:
                activity.startActivity(new Intent(activity, NewsActivity.class));
                break;
            case R.id.nav_news_earthquake:
                activity.startActivity(new Intent(activity, EarthquakeActivity.class));
                break;
            case R.id.nav_model:
                activity.startActivity(new Intent(activity, MapsActivity.class));
                break;
            case R.id.nav_wscam:
                activity.startActivity(new Intent(activity, WSCamActivity.class));
                break;
            case R.id.nav_archive:
                activity.startActivity(new Intent(activity, ArchiveActivity.class));
                break;
            case R.id.nav_social:
                activity.startActivity(new Intent(activity, SocialActivity.class));
                break;
            case R.id.nav_settings:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case R.id.nav_segnalazioni:
                // The cast requires the context to be an Activity for this item and the two other
                // open_website items. Any other Context throws ClassCastException.
                open_website(((Activity)activity), "https://www.facebook.com/groups/meteo-reports-example/");
                break;
            case R.id.nav_sponsor:
                activity.startActivity(new Intent(activity, SponsorActivity.class));
                break;
            case R.id.nav_valuta:
                // The app's own package name selects its store listing.
                final String appPackageName = activity.getPackageName();
                try {
                    // Tries the market: scheme first. If no installed app handles it, the
                    // ActivityNotFoundException is caught and the web store page is opened
                    // instead. An exception from that fallback start is not caught.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                break;
            case R.id.nav_stazioni_meteo:
                open_website(((Activity)activity), "https://www.meteo-portal.example/rete-stazioni-meteo-sicilia/");
                break;
            case R.id.nav_ws_lam:
                open_website(((Activity)activity), "https://www.meteo-portal.example/ws-lam/");
                break;
        }
    }

    /**
     * Takes a zero-based month, so 0 gives "January" and 11 gives "December". Any value outside 0
     * to 11 throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonth(int month) {
        String mesi[] = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        return mesi[month];
    }

    //Recupero il contenuto di un indirizzo web tramite url
    public static String getHtml(String url, String split) throws IOException {
        // Performs blocking network I/O on the calling thread. On Android the main thread rejects
        // this with NetworkOnMainThreadException, so call it from a background thread. If opening
        // the stream throws, no reader exists yet and the exception goes straight to the caller.
        URLConnection connection = (new URL(url)).openConnection();

        // Read and store the result line by line then return the entire string.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
        // readLine strips each line terminator, and split is appended after every line, including
        // the last one. Lines "a" and "b" with split "\n" give "a\nb\n", an empty body gives "",
        // and a null split appends the text "null".
        StringBuilder html = new StringBuilder();
        try {
            for (String line; (line = reader.readLine()) != null; html.append(split)) {
                html.append(line);
            }
        } finally {
            // The reader is closed also when reading fails. An IOException thrown while reading
            // propagates to the caller.
            reader.close();
        }

        // Returns the whole body as one string, with the original line breaks replaced by split.
        return html.toString();
    }

    //Apro un sito web
    public static void open_website(Activity activity, String url) {
        // If no app handles the URL, startActivity throws ActivityNotFoundException, and it
        // propagates to the caller, including through selectItemSideMenu.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    //visualizza un messaggio in una finestra di dialogo; con azione == 1 chiude l'activity alla conferma
    public static void visualizza_messaggio(final Activity activity, final String title, final String msg, final int azione){
        // Posting to the main looper lets callers on any thread, such as a getHtml worker, show
        // the dialog. The method returns before the dialog appears.
        new Handler(Looper.getMainLooper()).post(() -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(msg);
            // With cancel disabled, back presses and outside taps do not close the dialog, so only
            // OK dismisses it.
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "OK",
                    (dialog, id) -> {
                        // Any azione other than 1 only dismisses the dialog and leaves the
                        // activity open.
                        if(azione == 1) {
                            activity.finish();
                        }
                    });

            AlertDialog alert11 = builder.create();
            alert11.show();
        });
    }

    public static Resources getResourcesTranslate(Activity activity, String lang){
        // setDefault changes the JVM-wide default Locale. This affects every later
        // locale-dependent call in the process, such as toLowerCase() and String.format without a
        // locale.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = activity.getResources().getConfiguration();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The Configuration from getConfiguration is modified and then pushed back through
        // updateConfiguration. The activity's Resources are changed in place, so its later
        // getString calls use lang.
        config.locale = locale;
        activity.getResources().updateConfiguration(config,dm);

        // Returns the same Resources object it just updated, not a copy.
        return activity.getResources();
    }

    /**
     * Works the same as the Activity overload but updates the given Resources directly, so
     * anything sharing that object sees the new locale.
     */
    public static Resources getResourcesTranslate(Resources appResources, String lang){
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = appResources.getConfiguration();
        DisplayMetrics dm = appResources.getDisplayMetrics();
        config.locale = locale;
        appResources.updateConfiguration(config,dm);

        return appResources;
    }

    /**
     * Expects a top-level JSON array of objects and returns one map per object, with each value
     * turned into its string form by getString. Key order is not kept, because HashMap does not
     * preserve it. Any exception is swallowed, so invalid JSON yields an empty list.
     */
    public static ArrayList<HashMap<String, String>> JsonToArrayList(String json) {
        ArrayList<HashMap<String, String>> oslist = new ArrayList<>();

        try {
            JSONArray a = new JSONArray(json);
            for (int i = 0; i < a.length(); i++) {
                HashMap<String, String> map = new HashMap<>();
                // An element that is not an object throws here, and parsing stops. For example,
                // [{"a":1},5] returns one map holding a="1".
                JSONObject c = a.getJSONObject(i);

                Iterator<String> iter = c.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // A number becomes its text, and a nested object or array becomes its JSON
                    // text.
                    String value = c.getString(key);
                    map.put(key, value);
                }

                // Each map is added only after all its keys are read, so a failure partway through
                // an object leaves that object out.
                oslist.add(map);
            }
        } catch (Exception ex) {
        }

        // Never returns null. A failure returns the maps completed before it.
        return oslist;
    }
}
