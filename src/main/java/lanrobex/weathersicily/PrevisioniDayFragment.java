/*
 * Renders one forecast day from a JSON string: sun times, the day label and an optional
 * santoGiorno line, reliability, precipitation totals, min/max temperature, a
 * sea-or-freezing-level card, peak gust, civil-protection alerts, an optional river-level card, a
 * headline forecast and an hourly list. newInstance stores the tab index, day key and JSON in the
 * arguments bundle, onCreate reads them back, and onCreateView looks up every widget before
 * caricaDati posts the parse-and-bind work to the main-thread Handler. Inside that runnable the
 * parsed object is handed to the bind helpers, which read keys with opt defaults so missing fields
 * show placeholders such as "--". The day key selects the hourly array under "Previsioni"; that
 * array feeds both the headline row and caricaPrevisione, which posts again to attach or update
 * the RecyclerView adapter. onDestroyView drops pending Handler messages and the adapter so a
 * recreated view starts fresh.
 */
package lanrobex.weathersicily;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.helper.theme.SunThemeScheduler;
import lanrobex.weathersicily.helper.ui.DrawableHelper;
import lanrobex.weathersicily.helper.ui.MotionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is meant to be built through newInstance, so its three inputs live in the
 * arguments bundle and are restored when the system recreates the fragment.
 */
public class PrevisioniDayFragment extends Fragment {

    private static final String TAG = "PrevisioniDayFragment";

    /**
     * Resources for the language saved in preferences; every res.getString call below uses it,
     * while colors still come from requireContext(). Assigned in onCreateView, so it is null
     * before that.
     */
    private Resources res;
    /**
     * Main-looper Handler that both caricaDati and caricaPrevisione post to; onDestroyView clears
     * its queue so no runnable touches widgets of a destroyed view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first hourly bind of a view and reused for later updates; reset to null in
     * onDestroyView.
     */
    private PrevisioniGiorniAdapter adapter;
    /**
     * Keeps the RecyclerView entrance animation to at most once per view lifetime; cleared
     * together with the adapter in onDestroyView.
     */
    private boolean hourlyListAnimated;

    private static final String ARG_INDEX_TAB = "arg_index_tab";
    private static final String ARG_DAY = "arg_day";
    private static final String ARG_DATI_GIORNO = "arg_dati_giorno";

    /**
     * Position of this day among the tabs; 0 enables the sun-time update for the theme scheduler
     * and the single-value freezing-level fallback in bindSeaAndWindCard.
     */
    private int indexTab = 0;
    /**
     * Key of this day's array inside the "Previsioni" object; isTodayForecastDay also compares it
     * with today's date in yyyy-MM-dd form.
     */
    private String day = "";
    /**
     * Raw JSON for the day; stays "" when no arguments exist, in which case parsing throws and
     * caricaDati only logs.
     */
    private String datiGiorno = "";

    private TextView sunriseText;
    private TextView sunsetText;
    private TextView dataDay;
    private TextView santoDay;
    private TextView labelOndaDelMareText;
    private TextView valueOndaDelMareText;
    private TextView labelTemperaturaMareText;
    private TextView temperaturaMareText;
    private TextView statoDelMareText;
    private TextView valueDelMareText;

    private ImageView statoDelMareIcon;

    private TextView rafficaMaxText;
    private TextView ventoPrevalenteValue;
    private TextView pioggiaGiornalieraText;

    private ImageView rafficaMaxIcona;
    private ImageView probabilitaPioggiaIcon;
    private ImageView attendibilitaIcon;

    private LinearLayout zeroTermicoMinCard;
    private LinearLayout zeroTermicoMaxCard;
    private LinearLayout zeroTermicoWindCard;

    private Space valueOndaDelMareSpacer;
    private Space temperaturaMareSpacer;

    private TextView valueOndaDelMareHourText;
    private TextView temperaturaMareHourText;

    private LinearProgressIndicator attendibilitaProgress;

    private TextView valoreAttendibilitaText;
    private TextView minTemp;
    private TextView minHour;
    private TextView maxTemp;
    private TextView maxHour;

    private LinearLayout heroForecastRow;
    private ImageView heroForecastIcon;
    private TextView heroForecastText;
    private TextView heroForecastTemp;

    private LinearLayout protezioneCivileRow;
    private LinearLayout protezioneCivileGrid;
    private MaterialCardView cardAlertCriticita;
    private MaterialCardView cardAlertIdrogeo;
    private MaterialCardView cardAlertTemporali;
    private MaterialCardView cardAlertIdraulico;
    private MaterialCardView cardRiverLevel;

    private ImageView iconAlertCriticita;
    private ImageView iconAlertIdrogeo;
    private ImageView iconAlertTemporali;
    private ImageView iconAlertIdraulico;

    private TextView subtitleAlertCriticita;
    private TextView subtitleAlertIdrogeo;
    private TextView subtitleAlertTemporali;
    private TextView subtitleAlertIdraulico;
    private TextView titleRiverLevel;
    private TextView valueRiverLevel;
    private TextView subtitleRiverLevel;
    private ImageView iconRiverTrend;

    /**
     * Puts the inputs in the arguments bundle rather than in fields so they survive recreation;
     * onCreate reads them back with the same keys.
     */
    public static PrevisioniDayFragment newInstance(int indexTab, String day, String datiGiorno) {
        PrevisioniDayFragment fragment = new PrevisioniDayFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_INDEX_TAB, indexTab);
        args.putString(ARG_DAY, day);
        args.putString(ARG_DATI_GIORNO, datiGiorno);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent if the fragment was built without newInstance; the field defaults
        // then stay in place.
        Bundle args = getArguments();
        if (args != null) {
            indexTab = args.getInt(ARG_INDEX_TAB, 0);
            day = args.getString(ARG_DAY, "");
            datiGiorno = args.getString(ARG_DATI_GIORNO, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_previsioni_giorno, container, false);

        // Language code from preferences selects the Resources used for all on-screen strings in
        // this fragment.
        SharedPrefsManager prefs = new SharedPrefsManager(view.getContext());
        String lang = prefs.getLanguage();
        res = Util.getResourcesTranslate(view.getContext(), lang);

        sunriseText = view.findViewById(R.id.sunriseText);
        dataDay = view.findViewById(R.id.dataDay);
        santoDay = view.findViewById(R.id.santoDay);
        sunsetText = view.findViewById(R.id.sunsetText);

        attendibilitaProgress = view.findViewById(R.id.attendibilitaProgress);
        valoreAttendibilitaText = view.findViewById(R.id.valoreAttendibilitaText);
        pioggiaGiornalieraText = view.findViewById(R.id.valorePioggiaGiornalieraText);

        minTemp = view.findViewById(R.id.minTemp);
        maxTemp = view.findViewById(R.id.maxTemp);

        heroForecastRow = view.findViewById(R.id.heroForecastRow);
        heroForecastIcon = view.findViewById(R.id.heroForecastIcon);
        heroForecastText = view.findViewById(R.id.heroForecastText);
        heroForecastTemp = view.findViewById(R.id.heroForecastTemp);

        statoDelMareIcon = view.findViewById(R.id.statoDelMareIcon);
        valueDelMareText = view.findViewById(R.id.valueDelMareText);
        rafficaMaxText = view.findViewById(R.id.rafficaMaxText);
        ventoPrevalenteValue = view.findViewById(R.id.ventoPrevalenteValue);
        statoDelMareText = view.findViewById(R.id.statoDelMareText);
        rafficaMaxIcona = view.findViewById(R.id.rafficaMaxIcona);
        zeroTermicoWindCard = view.findViewById(R.id.zeroTermicoWindCard);

        labelTemperaturaMareText = view.findViewById(R.id.labelTemperaturaMareText);
        labelOndaDelMareText = view.findViewById(R.id.labelOndaDelMareText);
        valueOndaDelMareText = view.findViewById(R.id.valueOndaDelMareText);
        temperaturaMareText = view.findViewById(R.id.temperaturaMareText);
        valueOndaDelMareHourText = view.findViewById(R.id.valueOndaDelMareHourText);
        temperaturaMareHourText = view.findViewById(R.id.temperaturaMareHourText);
        zeroTermicoMinCard = view.findViewById(R.id.zeroTermicoMinCard);
        zeroTermicoMaxCard = view.findViewById(R.id.zeroTermicoMaxCard);
        valueOndaDelMareSpacer = view.findViewById(R.id.valueOndaDelMareSpacer);
        temperaturaMareSpacer = view.findViewById(R.id.temperaturaMareSpacer);

        probabilitaPioggiaIcon = view.findViewById(R.id.probabilitaPioggiaIcon);
        attendibilitaIcon = view.findViewById(R.id.attendibilitaIcon);

        minHour = view.findViewById(R.id.minHour);
        maxHour = view.findViewById(R.id.maxHour);

        // Civil-protection and river widgets; bindProtezioneCivileAlert and bindRiverLevelCard
        // check them for null before use.
        protezioneCivileRow = view.findViewById(R.id.protezioneCivileRow);
        protezioneCivileGrid = view.findViewById(R.id.protezioneCivileGrid);
        cardAlertCriticita = view.findViewById(R.id.cardAlertCriticita);
        cardAlertIdrogeo = view.findViewById(R.id.cardAlertIdrogeo);
        cardAlertTemporali = view.findViewById(R.id.cardAlertTemporali);
        cardAlertIdraulico = view.findViewById(R.id.cardAlertIdraulico);

        iconAlertCriticita = view.findViewById(R.id.iconAlertCriticita);
        iconAlertIdrogeo = view.findViewById(R.id.iconAlertIdrogeo);
        iconAlertTemporali = view.findViewById(R.id.iconAlertTemporali);
        iconAlertIdraulico = view.findViewById(R.id.iconAlertIdraulico);

        subtitleAlertCriticita = view.findViewById(R.id.subtitleAlertCriticita);
        subtitleAlertIdrogeo = view.findViewById(R.id.subtitleAlertIdrogeo);
        subtitleAlertTemporali = view.findViewById(R.id.subtitleAlertTemporali);
        subtitleAlertIdraulico = view.findViewById(R.id.subtitleAlertIdraulico);

        cardRiverLevel = view.findViewById(R.id.cardRiverLevel);
        titleRiverLevel = view.findViewById(R.id.titleRiverLevel);
        valueRiverLevel = view.findViewById(R.id.valueRiverLevel);
        subtitleRiverLevel = view.findViewById(R.id.subtitleRiverLevel);
        iconRiverTrend = view.findViewById(R.id.iconRiverTrend);

        // caricaDati posts its work, so the values are bound after this method returns; the
        // opacity reset and entrance animation below act on the freshly inflated tree.
        caricaDati(datiGiorno);
        // Resets alpha, enabled state and any running animation across the whole tree before
        // MotionHelper starts the entrance on the same root.
        forceFullOpacity(view);
        MotionHelper.animateContentEntrance(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending runnable and message, so a queued caricaDati or
        // caricaPrevisione post never runs against this view's detached widgets.
        mHandler.removeCallbacksAndMessages(null);
        // Dropping the adapter makes the next view create a new one and replay the entrance
        // animation, since the old adapter was attached to a RecyclerView that is gone.
        adapter = null;
        hourlyListAnimated = false;
        super.onDestroyView();
    }

    /**
     * Cancels any leftover animation and forces the whole view tree back to
     * full opacity and enabled state.
     */
    private void forceFullOpacity(@Nullable View root) {
        if (root == null) {
            return;
        }
        root.clearAnimation();
        root.animate().cancel();
        root.setAlpha(1f);
        root.setEnabled(true);

        // Recurses depth-first into every child so nested views left faded or disabled also return
        // to alpha 1 and enabled.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int index = 0; index < group.getChildCount(); index++) {
                forceFullOpacity(group.getChildAt(index));
            }
        }
    }

    private void caricaDati(@NonNull String dati) {
        // Deferred to the main looper: when it runs, onCreateView has returned, and the isAdded
        // check skips the work if the fragment was removed in the meantime.
        mHandler.post(() -> {
            if (!isAdded()) {
                return;
            }
            try {
                // An empty or malformed string throws JSONException here; the catch at the end
                // logs it and the layout keeps its inflated defaults.
                JSONObject dati_json = new JSONObject(dati);

                sunriseText.setText(dati_json.optString("alba", "--:--"));
                sunsetText.setText(dati_json.optString("tramonto", "--:--"));

                // Only the first tab updates the sun times used by the theme scheduler.
                if (indexTab == 0 && isAdded()) {
                    // Empty strings are passed when alba or tramonto are missing, unlike the
                    // "--:--" placeholders shown on screen.
                    SunThemeScheduler.updateSunTimes(requireContext(),
                            dati_json.optString("alba", ""),
                            dati_json.optString("tramonto", ""));
                }

                dataDay.setText(dati_json.optString("labelGiorno", ""));
                bindProtezioneCivileAlert(dati_json);
                String santoGiorno = dati_json.optString("santoGiorno", "");
                // Blank or whitespace-only values hide the label entirely instead of leaving an
                // empty line.
                if (santoGiorno.trim().isEmpty()) {
                    santoDay.setVisibility(View.GONE);
                } else {
                    santoDay.setVisibility(View.VISIBLE);
                    santoDay.setText(santoGiorno);
                }

                // Defaults to 40 when missing, which maps to the warning color, the very-low label
                // and attendibilita_40. Example: 85 gives the success color (at least 80), the
                // high label and attendibilita_80; 75 gives primary, medium-high and
                // attendibilita_70.
                int reliabilityValue = dati_json.optInt("affidabilita", 40);
                int reliabilityColor = resolveReliabilityColor(reliabilityValue);
                String reliabilityLabel = resolveReliabilityLabel(reliabilityValue);

                valoreAttendibilitaText.setText(res.getString(
                        R.string.reliability_value_with_percent,
                        reliabilityLabel,
                        reliabilityValue
                ));
                valoreAttendibilitaText.setTextColor(reliabilityColor);
                attendibilitaIcon.setImageResource(resolveReliabilityIcon(reliabilityValue));
                attendibilitaProgress.setIndicatorColor(reliabilityColor);
                attendibilitaProgress.setTrackColor(ContextCompat.getColor(
                        requireContext(),
                        R.color.ws_sys_color_surface_variant
                ));
                // Animated to the raw reliability value, the same number shown in the label above.
                attendibilitaProgress.setProgressCompat(reliabilityValue, true);

                // Both totals default to 0 when missing, so the text becomes "0 mm" and the icon
                // the no-rain one.
                double totalRainAmount = dati_json.optDouble("PrecipitazioniTotPioggia", 0d);
                double totalSnowAmount = dati_json.optDouble("PrecipitazioniTotNeve", 0d);
                pioggiaGiornalieraText.setText(resolvePrecipitationText(totalRainAmount, totalSnowAmount));
                probabilitaPioggiaIcon.setImageResource(resolvePrecipitationIcon(totalRainAmount, totalSnowAmount));

                // Temperatures stay strings so the server's formatting is kept; formatSignedValue
                // only adds a plus sign.
                String minTemperature = dati_json.optString("minTemp", "--");
                minTemp.setText(formatSignedValue(minTemperature));
                minHour.setText(dati_json.optString("minTempHour", "--:--"));

                String maxTemperature = dati_json.optString("maxTemp", "--");
                maxTemp.setText(formatSignedValue(maxTemperature));
                maxHour.setText(dati_json.optString("maxTempHour", "--:--"));

                bindSeaAndWindCard(dati_json);

                // When the "Previsioni" object or this day's array is missing, the headline row is
                // hidden and an empty list is still sent to caricaPrevisione so the RecyclerView
                // gets an adapter either way.
                JSONObject previsioni_json = dati_json.optJSONObject("Previsioni");
                if (previsioni_json != null) {
                    JSONArray giorno_json = previsioni_json.optJSONArray(day);
                    if (giorno_json != null) {
                        bindHeroForecast(giorno_json);
                        bindHourlyForecast(giorno_json);
                    } else {
                        heroForecastRow.setVisibility(View.GONE);
                        caricaPrevisione(new ArrayList<>());
                    }
                } else {
                    heroForecastRow.setVisibility(View.GONE);
                    caricaPrevisione(new ArrayList<>());
                }
            } catch (JSONException | RuntimeException e) {
                // RuntimeException is caught too, so a failure in any bind helper stops the
                // remaining bindings for this day without crashing; whatever was set before the
                // failure stays on screen.
                Log.e(TAG, "Unable to render forecast day " + day, e);
            }
        });
    }

    /**
     * One card shows either sea data or freezing level, reusing the same TextViews: for a sea
     * sector the two tiles show wave height and water temperature, otherwise minimum and maximum
     * freezing level with their hours. The gust line, prevailing wind and gust icon are bound the
     * same way in both cases.
     */
    private void bindSeaAndWindCard(JSONObject datiJson) {
        // Exact, case-sensitive match; any other or missing "Settore" value selects the
        // freezing-level layout.
        boolean isSeaCard = "Sea".equals(datiJson.optString("Settore"));

        if (isSeaCard) {
            applySeaMetricStyle();
            labelOndaDelMareText.setText(res.getString(R.string.wave));
            labelTemperaturaMareText.setText(res.getString(R.string.water_temperature));
            valueDelMareText.setVisibility(View.VISIBLE);
            statoDelMareText.setText(res.getString(R.string.sea_status));

            // A lookup result of 0 is treated as no drawable found and replaced by mare_calmo so
            // the image is never cleared.
            int seaIcon = DrawableHelper.getDrawableId(requireContext(), datiJson.optString("seaIcon"));
            if (seaIcon == 0) {
                seaIcon = R.drawable.mare_calmo;
            }
            statoDelMareIcon.setImageResource(seaIcon);
            valueDelMareText.setText(datiJson.optString("seaStatus"));
            // seaLevel is read as an int, 0 when missing, and converted to display text by Util.
            valueOndaDelMareText.setText(Util.convertSeaToMeter(datiJson.optInt("seaLevel")));
            temperaturaMareText.setText(res.getString(
                    R.string.temperature_value,
                    datiJson.optString("temperaturaMare", "--")
            ));
            valueOndaDelMareHourText.setVisibility(View.GONE);
            temperaturaMareHourText.setVisibility(View.GONE);
        } else {
            applyZeroTermicoMetricStyle();
            statoDelMareIcon.setImageResource(R.drawable.mountain);
            valueDelMareText.setVisibility(View.GONE);

            // Tab 0 falls back to the single "zeroTermico" value when the min or max key is
            // missing, blank or the text "null"; other tabs read min and max directly and show
            // "--" instead.
            if (indexTab == 0) {
                statoDelMareText.setText(res.getString(R.string.expected_thermal_zero));
                labelOndaDelMareText.setText(res.getString(R.string.min).toUpperCase(Locale.ROOT));
                labelTemperaturaMareText.setText(res.getString(R.string.max).toUpperCase(Locale.ROOT));

                String zeroTermico = datiJson.optString("zeroTermico", "--");
                // Example: zeroTermico "2100" with no minZeroTermico puts "2100m." in the min
                // tile, while a maxZeroTermico of "2600" shows as "2600m.".
                String minZeroTermico = optStringOrFallback(datiJson, "minZeroTermico", zeroTermico);
                String maxZeroTermico = optStringOrFallback(datiJson, "maxZeroTermico", zeroTermico);
                String minZeroHour = optStringOrFallback(datiJson, "minZeroTermicoHour", "--:--");
                String maxZeroHour = optStringOrFallback(datiJson, "maxZeroTermicoHour", "--:--");

                valueOndaDelMareText.setText(buildZeroTermicoTileText(minZeroTermico));
                temperaturaMareText.setText(buildZeroTermicoTileText(maxZeroTermico));
                valueOndaDelMareHourText.setText(res.getString(
                        R.string.hour_with_value,
                        res.getString(R.string.hour).toUpperCase(Locale.ROOT),
                        minZeroHour
                ));
                temperaturaMareHourText.setText(res.getString(
                        R.string.hour_with_value,
                        res.getString(R.string.hour).toUpperCase(Locale.ROOT),
                        maxZeroHour
                ));
                valueOndaDelMareHourText.setVisibility(View.VISIBLE);
                temperaturaMareHourText.setVisibility(View.VISIBLE);
            } else {
                statoDelMareText.setText(res.getString(R.string.expected_thermal_zero));
                labelOndaDelMareText.setText(res.getString(R.string.min).toUpperCase(Locale.ROOT));
                labelTemperaturaMareText.setText(res.getString(R.string.max).toUpperCase(Locale.ROOT));

                valueOndaDelMareText.setText(buildZeroTermicoTileText(datiJson.optString("minZeroTermico", "--")));
                temperaturaMareText.setText(buildZeroTermicoTileText(datiJson.optString("maxZeroTermico", "--")));
                valueOndaDelMareHourText.setText(res.getString(
                        R.string.hour_with_value,
                        res.getString(R.string.hour).toUpperCase(Locale.ROOT),
                        datiJson.optString("minZeroTermicoHour", "--:--")
                ));
                temperaturaMareHourText.setText(res.getString(
                        R.string.hour_with_value,
                        res.getString(R.string.hour).toUpperCase(Locale.ROOT),
                        datiJson.optString("maxZeroTermicoHour", "--:--")
                ));
                valueOndaDelMareHourText.setVisibility(View.VISIBLE);
                temperaturaMareHourText.setVisibility(View.VISIBLE);
            }
        }

        // Missing gust fields appear as "--" and "--:--" inside the formatted summary.
        String rafficaMax = datiJson.optString("rafficaMax", "--");
        String rafficaMaxDir = datiJson.optString("rafficaMaxDirection", "--");
        String rafficaMaxHour = datiJson.optString("rafficaMaxHour", "--:--");
        rafficaMaxText.setText(res.getString(
                R.string.wind_gust_summary_compact_value,
                rafficaMax,
                res.getString(R.string.km_h),
                rafficaMaxDir,
                rafficaMaxHour
        ));

        // Blank after trimming counts as missing; the direction is upper-cased with the device
        // locale.
        String ventoPrevalente = datiJson.optString("maxDirectionWind", "--").trim();
        if (ventoPrevalente.isEmpty()) {
            ventoPrevalente = "--";
        }
        ventoPrevalenteValue.setText(ventoPrevalente.toUpperCase(Locale.getDefault()));

        // The icon parses the same gust value as a number; missing or non-numeric gives 0, so
        // anything up to 4.9 selects vento_assente. Above that the drawable name is the power
        // string, an underscore and the direction string, with "N" as the direction default.
        double rafficaMax_double = datiJson.optDouble("rafficaMax", 0d);
        int icona;
        if (rafficaMax_double <= 4.9d) {
            icona = DrawableHelper.getDrawableId(requireContext(), "vento_assente");
        } else {
            icona = DrawableHelper.getDrawableId(
                    requireContext(),
                    Util.convertWindPowerToString(rafficaMax_double)
                            + "_"
                            + Util.convertWindDirectionToString(datiJson.optString("rafficaMaxDirection", "N"))
            );
        }
        rafficaMaxIcona.setImageResource(icona);
    }

    /**
     * Sea variant: values centered on both axes, spacers and hour lines removed, since this
     * variant binds no hour text.
     */
    private void applySeaMetricStyle() {
        if (zeroTermicoMinCard != null) {
            zeroTermicoMinCard.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (zeroTermicoMaxCard != null) {
            zeroTermicoMaxCard.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        labelOndaDelMareText.setGravity(Gravity.CENTER_HORIZONTAL);
        labelTemperaturaMareText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueOndaDelMareText.setGravity(Gravity.CENTER);
        temperaturaMareText.setGravity(Gravity.CENTER);
        if (zeroTermicoWindCard != null) {
            zeroTermicoWindCard.setGravity(Gravity.CENTER);
        }
        if (valueOndaDelMareSpacer != null) {
            valueOndaDelMareSpacer.setVisibility(View.GONE);
        }
        if (temperaturaMareSpacer != null) {
            temperaturaMareSpacer.setVisibility(View.GONE);
        }
        valueOndaDelMareHourText.setVisibility(View.GONE);
        temperaturaMareHourText.setVisibility(View.GONE);
    }

    /**
     * Freezing-level variant: values sit at the bottom of their tile with spacers and hour lines
     * visible. Both style methods set the same gravities and visibilities, so switching variants
     * on one view leaves no stale layout state.
     */
    private void applyZeroTermicoMetricStyle() {
        if (zeroTermicoMinCard != null) {
            zeroTermicoMinCard.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (zeroTermicoMaxCard != null) {
            zeroTermicoMaxCard.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        labelOndaDelMareText.setGravity(Gravity.CENTER_HORIZONTAL);
        labelTemperaturaMareText.setGravity(Gravity.CENTER_HORIZONTAL);
        valueOndaDelMareText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        temperaturaMareText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        if (zeroTermicoWindCard != null) {
            zeroTermicoWindCard.setGravity(Gravity.CENTER);
        }
        if (valueOndaDelMareSpacer != null) {
            valueOndaDelMareSpacer.setVisibility(View.VISIBLE);
        }
        if (temperaturaMareSpacer != null) {
            temperaturaMareSpacer.setVisibility(View.VISIBLE);
        }
        valueOndaDelMareHourText.setVisibility(View.VISIBLE);
        temperaturaMareHourText.setVisibility(View.VISIBLE);
    }

    /**
     * Appends "m." and enlarges the whole string by 5%; "2100" becomes "2100m.", and a "--"
     * placeholder becomes "--m.".
     */
    private CharSequence buildZeroTermicoTileText(String valueMeters) {
        String displayValue = valueMeters + "m.";
        SpannableString spannableString = new SpannableString(displayValue);
        spannableString.setSpan(
                new RelativeSizeSpan(1.05f),
                0,
                displayValue.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannableString;
    }

    /**
     * Decides visibility for the whole civil-protection row. The river card is bound first because
     * the row stays visible whenever river data was parsed, even without alert data. Alerts are
     * read from "allertaPC", then "protezioneCivile", and come either as a "livelli" object with
     * four per-type entries or as a single "livello" string.
     */
    private void bindProtezioneCivileAlert(@NonNull JSONObject datiJson) {
        // Missing widgets or a detached fragment skip the whole section, leaving the inflated
        // visibility unchanged.
        if (protezioneCivileRow == null || protezioneCivileGrid == null
                || cardAlertCriticita == null || cardAlertIdrogeo == null
                || cardAlertTemporali == null || cardAlertIdraulico == null
                || !isAdded()) {
            return;
        }

        RiverLevelInfo riverLevelInfo = parseRiverLevelInfo(datiJson);
        bindRiverLevelCard(riverLevelInfo);

        JSONObject alertJson = datiJson.optJSONObject("allertaPC");
        if (alertJson == null) {
            alertJson = datiJson.optJSONObject("protezioneCivile");
        }
        if (alertJson == null) {
            protezioneCivileGrid.setVisibility(View.GONE);
            protezioneCivileRow.setVisibility(riverLevelInfo == null ? View.GONE : View.VISIBLE);
            return;
        }

        JSONObject levelsJson = alertJson.optJSONObject("livelli");
        if (levelsJson == null) {
            // Single-level form: trimmed and lower-cased, then shown only on the criticita card
            // with the other three cards hidden. Example: "Giallo" becomes "giallo", normalizes to
            // yellow and uses the yellow palette.
            String oldLevel = alertJson.optString("livello", "").trim().toLowerCase(Locale.ROOT);
            if (oldLevel.isEmpty()) {
                protezioneCivileGrid.setVisibility(View.GONE);
                protezioneCivileRow.setVisibility(riverLevelInfo == null ? View.GONE : View.VISIBLE);
                return;
            }

            // Built with level 0 and the formatted label as its dialog message, since this form
            // carries no separate text.
            AlertLevelInfo fallbackCriticita = new AlertLevelInfo(
                    "criticita",
                    0,
                    normalizeAlertLevel(oldLevel),
                    res.getString(R.string.civil_protection_alert_value, resolveAlertLevelLabel(normalizeAlertLevel(oldLevel)))
            );
            protezioneCivileGrid.setVisibility(View.VISIBLE);
            protezioneCivileRow.setVisibility(View.VISIBLE);
            bindAlertCard(cardAlertCriticita, iconAlertCriticita, subtitleAlertCriticita, fallbackCriticita);
            cardAlertIdrogeo.setVisibility(View.GONE);
            cardAlertTemporali.setVisibility(View.GONE);
            cardAlertIdraulico.setVisibility(View.GONE);
            return;
        }

        // Each entry is optional; a missing key yields null and bindAlertCard then hides that
        // card.
        AlertLevelInfo criticita = parseLevelInfo("criticita", levelsJson.optJSONObject("criticita"));
        AlertLevelInfo idrogeo = parseLevelInfo("idrogeo", levelsJson.optJSONObject("idrogeo"));
        AlertLevelInfo temporali = parseLevelInfo("temporali", levelsJson.optJSONObject("temporali"));
        AlertLevelInfo idraulico = parseLevelInfo("idraulico", levelsJson.optJSONObject("idraulico"));

        // With no usable entry the grid is hidden, and the row stays only when river data exists.
        if (criticita == null && idrogeo == null && temporali == null && idraulico == null) {
            protezioneCivileGrid.setVisibility(View.GONE);
            protezioneCivileRow.setVisibility(riverLevelInfo == null ? View.GONE : View.VISIBLE);
            return;
        }

        protezioneCivileGrid.setVisibility(View.VISIBLE);
        protezioneCivileRow.setVisibility(View.VISIBLE);
        bindAlertCard(cardAlertCriticita, iconAlertCriticita, subtitleAlertCriticita, criticita);
        bindAlertCard(cardAlertIdrogeo, iconAlertIdrogeo, subtitleAlertIdrogeo, idrogeo);
        bindAlertCard(cardAlertTemporali, iconAlertTemporali, subtitleAlertTemporali, temporali);
        bindAlertCard(cardAlertIdraulico, iconAlertIdraulico, subtitleAlertIdraulico, idraulico);
    }

    /**
     * Shows the river card only on today's tab and only with parsed data. On every bind the trend
     * icon is hidden and the value text takes the neutral on-surface-variant color.
     */
    private void bindRiverLevelCard(@Nullable RiverLevelInfo riverLevelInfo) {
        if (cardRiverLevel == null
                || titleRiverLevel == null
                || valueRiverLevel == null
                || subtitleRiverLevel == null) {
            return;
        }

        // Other days never show the river card, whatever the JSON holds.
        if (!isTodayForecastDay()) {
            cardRiverLevel.setVisibility(View.GONE);
            return;
        }

        if (riverLevelInfo == null) {
            cardRiverLevel.setVisibility(View.GONE);
            return;
        }

        cardRiverLevel.setVisibility(View.VISIBLE);
        titleRiverLevel.setText(riverLevelInfo.name);
        valueRiverLevel.setText(riverLevelInfo.value);
        subtitleRiverLevel.setText(riverLevelInfo.subtitle);

        int neutralColor = ContextCompat.getColor(requireContext(), R.color.ws_sys_color_on_surface_variant);
        if (iconRiverTrend != null) {
            iconRiverTrend.setVisibility(View.GONE);
        }
        valueRiverLevel.setTextColor(neutralColor);
    }

    /**
     * Compares the day key with the device's current date as yyyy-MM-dd; Locale.US keeps the
     * digits ASCII so the match does not depend on the user's locale. A key in any other format
     * never matches.
     */
    private boolean isTodayForecastDay() {
        if (TextUtils.isEmpty(day)) {
            return false;
        }
        String todayDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return day.equals(todayDay);
    }

    /**
     * Gathers river data from a nested object, tried under "river", "livelloFiume", then
     * "riverLevel", and, when that yields no level, from flat top-level keys. Each field takes the
     * first alias whose trimmed value is not empty, "null", "-" or "--". Returns null when no
     * level is found, which hides the river card and can hide the whole alert row.
     */
    @Nullable
    private RiverLevelInfo parseRiverLevelInfo(@Nullable JSONObject datiJson) {
        if (datiJson == null) {
            return null;
        }
        JSONObject riverJson = datiJson.optJSONObject("river");
        if (riverJson == null) {
            riverJson = datiJson.optJSONObject("livelloFiume");
        }
        if (riverJson == null) {
            riverJson = datiJson.optJSONObject("riverLevel");
        }

        String name = "";
        String level = "";
        String unit = "";
        String update = "";
        String status = "";
        String trendSymbol = "";

        if (riverJson != null) {
            name = firstNonEmpty(
                    riverJson.optString("name", ""),
                    riverJson.optString("nome", ""),
                    riverJson.optString("riverName", "")
            );
            level = firstNonEmpty(
                    riverJson.optString("level_m", ""),
                    riverJson.optString("value", ""),
                    riverJson.optString("level", ""),
                    riverJson.optString("altezza", ""),
                    riverJson.optString("height", "")
            );
            unit = firstNonEmpty(
                    riverJson.optString("unit", ""),
                    riverJson.optString("unita", "")
            );
            update = firstNonEmpty(
                    riverJson.optString("updated_at", ""),
                    riverJson.optString("update", ""),
                    riverJson.optString("time", "")
            );
            status = firstNonEmpty(
                    riverJson.optString("trend_label", ""),
                    riverJson.optString("status", "")
            );
            trendSymbol = firstNonEmpty(
                    riverJson.optString("trend_symbol", "")
            );
        }

        // Top-level keys are used only when no nested level was found; values already taken from
        // the nested object keep priority for name, unit, time and status.
        if (TextUtils.isEmpty(level)) {
            level = firstNonEmpty(
                    datiJson.optString("riverLevelM", ""),
                    datiJson.optString("riverLevel", ""),
                    datiJson.optString("livelloFiume", ""),
                    datiJson.optString("altezzaFiume", "")
            );
            name = firstNonEmpty(
                    name,
                    datiJson.optString("riverName", ""),
                    datiJson.optString("nomeFiume", "")
            );
            unit = firstNonEmpty(
                    unit,
                    datiJson.optString("riverUnit", ""),
                    datiJson.optString("unitaFiume", "")
            );
            update = firstNonEmpty(
                    update,
                    datiJson.optString("riverUpdatedAt", ""),
                    datiJson.optString("riverTime", "")
            );
            status = firstNonEmpty(
                    status,
                    datiJson.optString("riverTrendLabel", ""),
                    datiJson.optString("riverStatus", "")
            );
            trendSymbol = firstNonEmpty(
                    trendSymbol,
                    datiJson.optString("riverTrendSymbol", "")
            );
        }

        // Normalizing again turns a placeholder level into empty, and no level means no card.
        level = normalizeDisplayValue(level);
        if (TextUtils.isEmpty(level) || "--".equals(level)) {
            return null;
        }
        // Unit defaults to meters and the name to a localized title. Example: level "1.25" with no
        // unit and no trend symbol yields the value "1.25 m".
        if (TextUtils.isEmpty(unit)) {
            unit = "m";
        }
        if (TextUtils.isEmpty(name)) {
            name = res.getString(R.string.river_level_title);
        }

        String value = level + " " + unit;
        if (!TextUtils.isEmpty(trendSymbol)) {
            value += " " + trendSymbol;
        }

        // Status and update give "status · HH:mm"; status alone gives the status; only an update
        // gives its formatted time; neither gives the default string. Example: status "In aumento"
        // with an update ending in "14:30" gives "In aumento · 14:30".
        String subtitle = formatRiverSubtitle(update);
        if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(update)) {
            subtitle = status + " · " + subtitle;
        } else if (!TextUtils.isEmpty(status)) {
            subtitle = status;
        } else if (TextUtils.isEmpty(subtitle)) {
            subtitle = res.getString(R.string.river_level_subtitle_default);
        }

        // Explicit direction comes from nested "trend_direction" or top-level
        // "riverTrendDirection"; the raw trend prefers nested "trend" and falls back to top-level
        // "riverTrend".
        String trendDirection = firstNonEmpty(
                riverJson != null ? riverJson.optString("trend_direction", "") : "",
                datiJson.optString("riverTrendDirection", "")
        );
        String trendRaw = riverJson != null
                ? riverJson.optString("trend", datiJson.optString("riverTrend", ""))
                : datiJson.optString("riverTrend", "");
        // The keyword stage matches on the status when present, otherwise on the update string.
        String resolvedTrendDirection = resolveRiverTrendDirection(trendDirection, status.isEmpty() ? update : status, trendRaw);
        return new RiverLevelInfo(name, value, subtitle, resolvedTrendDirection);
    }

    /**
     * Resolves up, down or flat in three stages: an explicit direction word, then keywords inside
     * the trend text, then the sign of a numeric trend beyond plus or minus 0.05. Anything
     * unresolved is flat.
     */
    private String resolveRiverTrendDirection(String trendDirection, String riverTrend, String riverTrendValue) {
        String explicitDirection = normalizeDisplayValue(trendDirection).toLowerCase(Locale.ROOT);
        if ("up".equals(explicitDirection) || "increase".equals(explicitDirection)
                || "increasing".equals(explicitDirection) || "rising".equals(explicitDirection)) {
            return "up";
        }
        if ("down".equals(explicitDirection) || "decrease".equals(explicitDirection)
                || "decreasing".equals(explicitDirection) || "falling".equals(explicitDirection)) {
            return "down";
        }
        if ("flat".equals(explicitDirection) || "stable".equals(explicitDirection)) {
            return "flat";
        }

        // Substring matching is checked in the order up, down, flat; the first group that matches
        // wins, so text holding both an up and a down keyword resolves to up.
        String normalizedTrend = normalizeDisplayValue(riverTrend).toLowerCase(Locale.ROOT);
        if (normalizedTrend.contains("aumento") || normalizedTrend.contains("in aumento")
                || normalizedTrend.contains("rising") || normalizedTrend.contains("up")) {
            return "up";
        }
        if (normalizedTrend.contains("diminuz") || normalizedTrend.contains("calo")
                || normalizedTrend.contains("down") || normalizedTrend.contains("falling")) {
            return "down";
        }
        if (normalizedTrend.contains("stabile") || normalizedTrend.contains("flat")
                || normalizedTrend.contains("stable")) {
            return "flat";
        }

        String normalizedRaw = normalizeDisplayValue(riverTrendValue);
        if (!TextUtils.isEmpty(normalizedRaw) && isNumeric(normalizedRaw)) {
            // Example: "0.12" gives up, "-0.3" gives down, "0.02" stays flat.
            float numericValue = (float) Util.parseDoubleSafe(normalizedRaw);
            if (numericValue > 0.05f) {
                return "up";
            }
            if (numericValue < -0.05f) {
                return "down";
            }
        }
        return "flat";
    }

    /**
     * Reduces an update string to a time. A value of at least 16 characters with '-' at index 4
     * and 7 is treated as date-time and the first five characters from index 11 are returned;
     * otherwise the five characters around the first colon are returned when they look like HH:mm.
     * Example: "ore 14:30" gives "14:30", while "9:05" has no two-digit hour and comes back
     * unchanged.
     */
    private String formatRiverSubtitle(@Nullable String rawValue) {
        String normalized = normalizeDisplayValue(rawValue);
        if (TextUtils.isEmpty(normalized)) {
            return "";
        }
        if (normalized.length() >= 16
                && normalized.charAt(4) == '-'
                && normalized.charAt(7) == '-') {
            String time = normalized.substring(11).trim();
            if (time.length() >= 5) {
                return time.substring(0, 5);
            }
        }
        int timeIndex = normalized.indexOf(':');
        if (timeIndex >= 1) {
            String candidate = normalized.substring(Math.max(0, timeIndex - 2),
                    Math.min(normalized.length(), timeIndex + 3));
            if (candidate.length() == 5 && candidate.charAt(2) == ':') {
                return candidate;
            }
        }
        return normalized;
    }

    /**
     * Accepts a comma as decimal separator by swapping it for a dot before parsing; only decides
     * whether the numeric trend stage applies.
     */
    private boolean isNumeric(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Double.parseDouble(value.replace(",", "."));
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Returns the first argument that is non-empty after normalizeDisplayValue, already trimmed,
     * or "" when every candidate is blank or a placeholder.
     */
    private String firstNonEmpty(String... values) {
        if (values == null) {
            return "";
        }
        for (String value : values) {
            String normalized = normalizeDisplayValue(value);
            if (!TextUtils.isEmpty(normalized)) {
                return normalized;
            }
        }
        return "";
    }

    /**
     * Maps null, blank, the text "null" in any case and the dash placeholders to "", so JSON nulls
     * read through optString and server placeholders count as missing.
     */
    private String normalizeDisplayValue(@Nullable String value) {
        if (value == null) {
            return "";
        }
        String normalized = value.trim();
        if (normalized.isEmpty()
                || "null".equalsIgnoreCase(normalized)
                || "-".equals(normalized)
                || "--".equals(normalized)) {
            return "";
        }
        return normalized;
    }

    /**
     * Reads one per-type alert entry; a missing object gives null. The numeric level and color are
     * merged by normalizeAlertLevelFromAny, and the "text" message may be empty.
     */
    @Nullable
    private AlertLevelInfo parseLevelInfo(@NonNull String type, @Nullable JSONObject levelJson) {
        if (levelJson == null) {
            return null;
        }
        int level = levelJson.optInt("level", 0);
        String colorRaw = levelJson.optString("color", "").trim();
        String message = levelJson.optString("text", "").trim();
        String normalizedColor = normalizeAlertLevelFromAny(level, colorRaw);
        return new AlertLevelInfo(type, level, normalizedColor, message);
    }

    /**
     * A non-empty color wins over the number; only an empty color falls back to level, where 0 or
     * less is green, 1 yellow, 2 orange and 3 or more red. "nessuna" and "none" become green in
     * normalizeAlertLevel before the check, so they return green whatever the level. An unknown
     * color such as "blue" is returned unchanged.
     */
    private String normalizeAlertLevelFromAny(int level, @NonNull String colorRaw) {
        String normalizedColor = normalizeAlertLevel(colorRaw.toLowerCase(Locale.ROOT));
        if (!normalizedColor.isEmpty() && !"nessuna".equals(normalizedColor) && !"none".equals(normalizedColor)) {
            return normalizedColor;
        }
        if (level <= 0) {
            return "green";
        } else if (level == 1) {
            return "yellow";
        } else if (level == 2) {
            return "orange";
        }
        return "red";
    }

    /**
     * Returns without change when any widget is missing and hides the card when there is no data.
     * Otherwise colors, icon tint and label follow the palette for levelColor, and a click opens a
     * dialog titled with the type label showing the message or a no-details text. Each bind
     * replaces the previous click listener.
     */
    private void bindAlertCard(@Nullable MaterialCardView card,
                               @Nullable ImageView icon,
                               @Nullable TextView subtitle,
                               @Nullable AlertLevelInfo levelInfo) {
        if (card == null || icon == null || subtitle == null) {
            return;
        }

        if (levelInfo == null) {
            card.setVisibility(View.GONE);
            return;
        }

        // Unrecognized colors get the green palette, while the label shows the generic text with
        // the raw color name.
        AlertPalette palette = resolveAlertPalette(levelInfo.levelColor);
        card.setVisibility(View.VISIBLE);
        card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), palette.backgroundColor));
        card.setStrokeColor(ContextCompat.getColor(requireContext(), palette.strokeColor));
        icon.setImageResource(palette.icon);
        icon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), palette.textColor)));
        subtitle.setTextColor(ContextCompat.getColor(requireContext(), palette.textSecondaryColor));
        subtitle.setText(resolveAlertLevelLabel(levelInfo.levelColor));

        card.setOnClickListener(view -> new MaterialAlertDialogBuilder(requireContext())
                .setTitle(resolveAlertTypeLabel(levelInfo.type))
                .setMessage(levelInfo.message.isEmpty()
                        ? res.getString(R.string.civil_protection_no_details)
                        : levelInfo.message)
                .setPositiveButton(android.R.string.ok, null)
                .show());
    }

    /**
     * Unknown types fall through to the criticita title.
     */
    private String resolveAlertTypeLabel(@NonNull String type) {
        switch (type) {
            case "idrogeo":
                return res.getString(R.string.civil_protection_type_idrogeo);
            case "temporali":
                return res.getString(R.string.civil_protection_type_temporali);
            case "idraulico":
                return res.getString(R.string.civil_protection_type_idraulico);
            case "criticita":
            default:
                return res.getString(R.string.civil_protection_type_criticita);
        }
    }

    /**
     * Anything other than the four canonical names is inserted into the generic format string as
     * is.
     */
    private String resolveAlertLevelLabel(@NonNull String level) {
        if ("green".equals(level)) {
            return res.getString(R.string.civil_protection_level_green);
        } else if ("yellow".equals(level)) {
            return res.getString(R.string.civil_protection_level_yellow);
        } else if ("orange".equals(level)) {
            return res.getString(R.string.civil_protection_level_orange);
        } else if ("red".equals(level)) {
            return res.getString(R.string.civil_protection_level_red);
        }
        return res.getString(R.string.civil_protection_level_generic, level);
    }

    /**
     * Expects lower-case input, which every caller provides; Italian and English color names map
     * to English canonical names, "nessuna" and "none" map to green, and anything else is returned
     * unchanged.
     */
    private String normalizeAlertLevel(@NonNull String level) {
        if ("nessuna".equals(level) || "none".equals(level)) {
            return "green";
        } else if ("yellow".equals(level) || "giallo".equals(level)) {
            return "yellow";
        } else if ("orange".equals(level) || "arancione".equals(level)) {
            return "orange";
        } else if ("red".equals(level) || "rosso".equals(level)) {
            return "red";
        } else if ("green".equals(level) || "verde".equals(level)) {
            return "green";
        }
        return level;
    }

    /**
     * Every value other than yellow, orange or red, including unknown strings, gets the green
     * palette.
     */
    @NonNull
    private AlertPalette resolveAlertPalette(@NonNull String level) {
        if ("yellow".equals(level)) {
            return new AlertPalette(
                    R.color.ws_alert_yellow_bg,
                    R.color.ws_alert_yellow_stroke,
                    R.color.ws_alert_yellow_text,
                    R.color.ws_alert_yellow_text_secondary,
                    R.drawable.ic_alert_yellow);
        } else if ("orange".equals(level)) {
            return new AlertPalette(
                    R.color.ws_alert_orange_bg,
                    R.color.ws_alert_orange_stroke,
                    R.color.ws_alert_orange_text,
                    R.color.ws_alert_orange_text_secondary,
                    R.drawable.ic_alert_orange);
        } else if ("red".equals(level)) {
            return new AlertPalette(
                    R.color.ws_alert_red_bg,
                    R.color.ws_alert_red_stroke,
                    R.color.ws_alert_red_text,
                    R.color.ws_alert_red_text_secondary,
                    R.drawable.ic_alert_red);
        }
        return new AlertPalette(
                R.color.ws_alert_green_bg,
                R.color.ws_alert_green_stroke,
                R.color.ws_alert_green_text,
                R.color.ws_alert_green_text_secondary,
                R.drawable.ic_alert_green);
    }

    /**
     * Only the first entry of the day's array feeds the headline; an empty array or a non-object
     * first entry hides the row.
     */
    private void bindHeroForecast(@NonNull JSONArray giornoJson) {
        if (giornoJson.length() == 0) {
            heroForecastRow.setVisibility(View.GONE);
            return;
        }

        JSONObject firstHour = giornoJson.optJSONObject(0);
        if (firstHour == null) {
            heroForecastRow.setVisibility(View.GONE);
            return;
        }

        // A missing or unparsable code becomes 31 via safeParseInt; any "mode" other than "day",
        // compared without case, passes isDay as false.
        int codicePrevisione = Util.safeParseInt(firstHour.optString("codicePrevisione"), 31);
        boolean isDay = "day".equalsIgnoreCase(firstHour.optString("mode"));
        int icon = DrawableHelper.getDrawableId(
                requireContext(),
                Util.codicePrevisioneToIcon(codicePrevisione, isDay)
        );

        heroForecastIcon.setImageResource(icon);
        heroForecastText.setText(Util.codicePrevisioneToString(codicePrevisione, res));
        heroForecastTemp.setText(res.getString(
                R.string.temperature_value,
                firstHour.optString("temperatura", "--")
        ));
        heroForecastRow.setVisibility(View.VISIBLE);
    }

    /**
     * Flattens each hourly object into a String map for the adapter; nested objects or arrays
     * become their JSON text. Entries that are not objects are skipped, so the list can be shorter
     * than the array.
     */
    private void bindHourlyForecast(@NonNull JSONArray giornoJson) {
        ArrayList<HashMap<String, String>> hourlyRows = new ArrayList<>();
        for (int i = 0; i < giornoJson.length(); i++) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject hourJson = giornoJson.optJSONObject(i);
            if (hourJson != null) {
                Iterator<String> iter = hourJson.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Object value = hourJson.opt(key);
                    map.put(key, value == null ? "" : String.valueOf(value));
                }
                hourlyRows.add(map);
            }
        }
        caricaPrevisione(hourlyRows);
    }

    /**
     * Public entry for the hourly list; also posted to the main looper and ignored when the view
     * is gone or the fragment is detached.
     */
    public void caricaPrevisione(ArrayList<HashMap<String, String>> hourlyRows) {
        mHandler.post(() -> {
            View view = getView();
            if (view == null || !isAdded()) {
                return;
            }
            RecyclerView listaPrevisioniOre = view.findViewById(R.id.listaPrevisioniOre);
            // Layout manager, disabled item animator, dynamic sizing and a cache of 12 views are
            // set only the first time this RecyclerView is configured.
            if (listaPrevisioniOre.getLayoutManager() == null) {
                listaPrevisioniOre.setLayoutManager(new LinearLayoutManager(getActivity()));
                listaPrevisioniOre.setItemAnimator(null);
                listaPrevisioniOre.setHasFixedSize(false);
                listaPrevisioniOre.setItemViewCacheSize(12);
            }
            // Reapplied on every call, not only during first setup.
            listaPrevisioniOre.setNestedScrollingEnabled(false);

            // The first call per view creates the adapter and runs the entrance animation once;
            // later calls reattach the same adapter if the RecyclerView holds another and push the
            // new rows through updateData.
            if (adapter == null) {
                adapter = new PrevisioniGiorniAdapter(hourlyRows);
                listaPrevisioniOre.setAdapter(adapter);
                if (!hourlyListAnimated) {
                    hourlyListAnimated = true;
                    MotionHelper.runRecyclerEntrance(listaPrevisioniOre);
                }
            } else {
                if (listaPrevisioniOre.getAdapter() != adapter) {
                    listaPrevisioniOre.setAdapter(adapter);
                }
                adapter.updateData(hourlyRows);
            }
        });
    }

    /**
     * Color uses three cut-offs (80, 70, 60) while label and icon use five (90 down to 50), so 55
     * gets the warning color yet the low label and attendibilita_50.
     */
    private int resolveReliabilityColor(int value) {
        if (value >= 80) {
            return ContextCompat.getColor(requireContext(), R.color.ws_sys_color_success);
        } else if (value >= 70) {
            return ContextCompat.getColor(requireContext(), R.color.ws_sys_color_primary);
        } else if (value >= 60) {
            return ContextCompat.getColor(requireContext(), R.color.ws_sys_color_secondary);
        }
        return ContextCompat.getColor(requireContext(), R.color.ws_sys_color_warning);
    }

    /**
     * Example: 92 is very high, 50 is low, 49 is very low.
     */
    private String resolveReliabilityLabel(int value) {
        if (value >= 90) {
            return res.getString(R.string.very_high);
        } else if (value >= 80) {
            return res.getString(R.string.high);
        } else if (value >= 70) {
            return res.getString(R.string.medium_high);
        } else if (value >= 60) {
            return res.getString(R.string.medium_low);
        } else if (value >= 50) {
            return res.getString(R.string.low);
        }
        return res.getString(R.string.very_low);
    }

    private int resolveReliabilityIcon(int value) {
        if (value >= 90) {
            return R.drawable.attendibilita_90;
        } else if (value >= 80) {
            return R.drawable.attendibilita_80;
        } else if (value >= 70) {
            return R.drawable.attendibilita_70;
        } else if (value >= 60) {
            return R.drawable.attendibilita_60;
        } else if (value >= 50) {
            return R.drawable.attendibilita_50;
        }
        return R.drawable.attendibilita_40;
    }

    /**
     * Both positive gives "2 mm (rain) / 3 cm (snow)" with localized words; only snow gives "3
     * cm"; otherwise the rain total in mm, including "0 mm". Negative totals fall to the rain
     * form.
     */
    private String resolvePrecipitationText(double rainAmount, double snowAmount) {
        String rainText = formatAmount(rainAmount);
        String snowText = formatAmount(snowAmount);

        if (rainAmount > 0d && snowAmount > 0d) {
            return rainText + " " + res.getString(R.string.mm)
                    + " (" + res.getString(R.string.rain) + ")"
                    + " / "
                    + snowText + " " + res.getString(R.string.cm)
                    + " (" + res.getString(R.string.snow) + ")";
        } else if (snowAmount > 0d) {
            return snowText + " " + res.getString(R.string.cm);
        }
        return rainText + " " + res.getString(R.string.mm);
    }

    /**
     * Snow drives the icon only when it is positive and exceeds rain, and below 0.1 it still shows
     * the no-rain icon. Rain cut-offs are 0.1, 10 and 20, snow 0.1, 5 and 10. Example: rain 12
     * with snow 0 selects accumulo_pioggia_moderata; rain 1 with snow 6 selects
     * accumulo_neve_moderato.
     */
    private int resolvePrecipitationIcon(double rainAmount, double snowAmount) {
        if (snowAmount > rainAmount && snowAmount > 0d) {
            if (snowAmount < 0.1d) {
                return DrawableHelper.getDrawableId(requireContext(), "accumulo_pioggia_assente");
            } else if (snowAmount < 5d) {
                return DrawableHelper.getDrawableId(requireContext(), "accumulo_neve_debole");
            } else if (snowAmount < 10d) {
                return DrawableHelper.getDrawableId(requireContext(), "accumulo_neve_moderato");
            }
            return DrawableHelper.getDrawableId(requireContext(), "accumulo_neve_forte");
        }

        if (rainAmount < 0.1d) {
            return DrawableHelper.getDrawableId(requireContext(), "accumulo_pioggia_assente");
        } else if (rainAmount < 10d) {
            return DrawableHelper.getDrawableId(requireContext(), "accumulo_pioggia_debole");
        } else if (rainAmount < 20d) {
            return DrawableHelper.getDrawableId(requireContext(), "accumulo_pioggia_moderata");
        }
        return DrawableHelper.getDrawableId(requireContext(), "accumulo_pioggia_forte");
    }

    /**
     * Missing, blank and the text "null" count as absent and return the caller's fallback; a
     * present value comes back trimmed.
     */
    @NonNull
    private String optStringOrFallback(@NonNull JSONObject dati_json,
                                       @NonNull String key,
                                       @NonNull String fallback) {
        String value = dati_json.optString(key, "").trim();
        if (value.isEmpty() || "null".equalsIgnoreCase(value)) {
            return fallback;
        }
        return value;
    }

    /**
     * Only null or the exact "--" placeholder skips parsing. Examples: "5" becomes "+5", "0"
     * becomes "+0", "-2.5" stays as is.
     */
    @NonNull
    private String formatSignedValue(@Nullable String value) {
        if (value == null || "--".equals(value)) {
            return "--";
        }
        double numericValue = Util.parseDoubleSafe(value);
        if (numericValue >= 0d) {
            return "+" + value;
        }
        return value;
    }

    /**
     * Shows a whole number when the value is within 0.05 of one, else one decimal in the device
     * locale. Example: 2.97 gives "3", 2.4 gives "2.4", or "2,4" under a comma locale.
     */
    private String formatAmount(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.05d) {
            return String.valueOf((int) Math.rint(value));
        }
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /**
     * Parsed civil-protection entry: type is one of the four keys used for card and dialog title,
     * levelColor a normalized color name, message the dialog body, possibly empty.
     */
    private static final class AlertLevelInfo {
        @NonNull
        final String type;
        final int level;
        @NonNull
        final String levelColor;
        @NonNull
        final String message;

        AlertLevelInfo(@NonNull String type, int level, @NonNull String levelColor, @NonNull String message) {
            this.type = type;
            this.level = level;
            this.levelColor = levelColor;
            this.message = message;
        }
    }

    /**
     * Display-ready river data: value already joins level, unit and an optional trend symbol, and
     * trendDirection is up, down or flat.
     */
    private static final class RiverLevelInfo {
        @NonNull
        final String name;
        @NonNull
        final String value;
        @NonNull
        final String subtitle;
        @NonNull
        final String trendDirection;

        RiverLevelInfo(@NonNull String name, @NonNull String value, @NonNull String subtitle, @NonNull String trendDirection) {
            this.name = name;
            this.value = value;
            this.subtitle = subtitle;
            this.trendDirection = trendDirection;
        }
    }

    /**
     * Color resource ids and a drawable id for one alert level; the colors are resolved through
     * ContextCompat when a card is bound.
     */
    private static final class AlertPalette {
        final int backgroundColor;
        final int strokeColor;
        final int textColor;
        final int textSecondaryColor;
        final int icon;

        AlertPalette(int backgroundColor, int strokeColor, int textColor, int textSecondaryColor, int icon) {
            this.backgroundColor = backgroundColor;
            this.strokeColor = strokeColor;
            this.textColor = textColor;
            this.textSecondaryColor = textSecondaryColor;
            this.icon = icon;
        }
    }
}
