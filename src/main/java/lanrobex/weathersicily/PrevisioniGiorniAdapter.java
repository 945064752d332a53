/*
 * Shows a list of hourly forecast entries in a RecyclerView, where each entry is a string map with
 * keys such as "ora", "temperatura", "vento" and "precipitazioni". The adapter keeps its own list.
 * updateData compares the old and new lists with DiffUtil, using a key built from hour, forecast
 * code and temperature, then swaps the contents and sends only the changes. Localized Resources
 * are resolved once, from the saved language, on the first onCreateViewHolder, and every holder
 * shares them. Each holder fills in texts, a weather icon, a rotated wind arrow, a precipitation
 * icon and alert icons, and opens a detail dialog for its current item when tapped.
 */
package lanrobex.weathersicily;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import lanrobex.weathersicily.core.prefs.SharedPrefsManager;
import lanrobex.weathersicily.core.util.TemperatureColorResolver;
import lanrobex.weathersicily.core.util.Util;
import lanrobex.weathersicily.databinding.TemplatePrevisioneOraBinding;
import lanrobex.weathersicily.helper.ui.DrawableHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PrevisioniGiorniAdapter extends RecyclerView.Adapter<PrevisioniGiorniAdapter.MyViewHolder> {

    /**
     * This list belongs to the adapter and is changed in place by updateData. The diff callback
     * reads it as the "old" list, so it must still hold the previous rows while the diff is
     * computed.
     */
    private final List<HashMap<String, String>> datoPrevisioneList;
    /**
     * Set on the first onCreateViewHolder and never reset, so every holder this adapter creates
     * uses the language read at that moment.
     */
    private Resources localizedResources;

    public PrevisioniGiorniAdapter(List<HashMap<String, String>> datoPrevisioneList) {
        // Copies the list object but not the maps inside it, so later add or remove calls on the
        // caller's list do not affect this adapter; null becomes an empty list.
        this.datoPrevisioneList = datoPrevisioneList != null ? new ArrayList<>(datoPrevisioneList) : new ArrayList<>();
        // Ids come from getItemId, which hashes stableKey, so rows keep their identity across
        // notifications and animations.
        setHasStableIds(true);
    }

    public void updateData(List<HashMap<String, String>> newData) {
        // Passing null is treated as an empty list, so the diff removes every row.
        List<HashMap<String, String>> safeNewData = newData != null ? new ArrayList<>(newData) : new ArrayList<>();
        // The diff must run before clear(): the callback holds a reference to datoPrevisioneList
        // itself, and clearing first would make the old side empty, so every row would be reported
        // as inserted.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ForecastDiffCallback(datoPrevisioneList, safeNewData));
        datoPrevisioneList.clear();
        datoPrevisioneList.addAll(safeNewData);
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Resolved from the first parent's context and then reused; the lookup also builds a
        // SharedPrefsManager, so it is done only once.
        if (localizedResources == null) {
            Context ctx = parent.getContext();
            localizedResources = Util.getResourcesTranslate(ctx, new SharedPrefsManager(ctx).getLanguage());
        }
        TemplatePrevisioneOraBinding binding = TemplatePrevisioneOraBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new MyViewHolder(binding, localizedResources);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        HashMap<String, String> map = datoPrevisioneList.get(position);
        holder.bind(map);
    }

    @Override
    public int getItemCount() {
        return datoPrevisioneList.size();
    }

    @Override
    public long getItemId(int position) {
        // Entries with the same hour, forecast code and temperature get the same id.
        return stableKey(datoPrevisioneList.get(position)).hashCode();
    }

    /**
     * Builds the identity shared by getItemId and areItemsTheSame, for example "14:00" + "3" +
     * "21" gives "14:00|3|21". Missing values become empty, so a map with only "ora" gives
     * "14:00||".
     */
    private String stableKey(HashMap<String, String> map) {
        return Objects.toString(map.get("ora"), "")
                + "|" + Objects.toString(map.get("codicePrevisione"), "")
                + "|" + Objects.toString(map.get("temperatura"), "");
    }

    /**
     * Holds one row's binding and the adapter's localized Resources. It remembers the map it last
     * bound so the tap listener, which is set only once, always acts on the current row after the
     * holder is recycled.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final TemplatePrevisioneOraBinding binding;
        // Alias hot-path del Resources localizzato: evitiamo getResources() per ogni stringa
        private final Resources res;
        /**
         * Replaced on each bind; it is null until the first bind, and the click listener does
         * nothing in that case.
         */
        private HashMap<String, String> boundItem;

        public MyViewHolder(TemplatePrevisioneOraBinding binding, Resources res) {
            super(binding.getRoot());
            this.binding = binding;
            this.res = res;

            // Reads boundItem at click time rather than capturing a map, because the same holder
            // is rebound to different positions.
            binding.getRoot().setOnClickListener(v -> {
                if (boundItem != null) {
                    showHourDetailsDialog(boundItem);
                }
            });
        }

        private void setIconaPrevisione(Context ctx, int codicePrevisione, boolean isDay) {
            // The icon is looked up by resource name, built from the forecast code and the
            // day/night flag, then turned into a drawable id.
            int iconId = DrawableHelper.getDrawableId(ctx, Util.codicePrevisioneToIcon(codicePrevisione, isDay));
            binding.iconaMeteoMain.setImageResource(iconId);
            // Resources già localizzato — niente getResources() per-bind.
            binding.testoIconMeteoMain.setText(Util.codicePrevisioneToString(codicePrevisione, res));
        }

        /**
         * Takes the first signed number, with an optional decimal part using a dot or a comma; for
         * example "-3,5 mm" yields "-3,5" and "12 km/h" yields "12".
         */
        private static final Pattern NUMBER_PATTERN = Pattern.compile("(-?\\d+(?:[\\.,]\\d+)?)");

        private void setWindIcon(Context ctx, HashMap<String, String> map) {
            String velocitaVento = map.get("vento");
            String direzioneVento = map.get("direzione");
            // If speed or direction is missing, every visual property is reset so a recycled view
            // does not keep the previous row's arrow, tint, angle or fade.
            if (velocitaVento == null || direzioneVento == null) {
                binding.iconaAvgWind.setImageDrawable(null);
                binding.iconaAvgWind.clearColorFilter();
                binding.iconaAvgWind.setRotation(0f);
                binding.iconaAvgWind.setAlpha(1f);
                return;
            }

            double ventoKmH = Util.parseDoubleSafe(velocitaVento);
            // Speeds from 0 to 4.9 inclusive show the calm icon, for example "3" gives calm and
            // "12" gives the arrow. A negative parsed value fails the first test and is drawn as
            // an arrow.
            boolean isVentoAssente = ventoKmH >= 0 && ventoKmH <= 4.9;

            int iconId = isVentoAssente
                    ? DrawableHelper.getDrawableId(ctx, "vento_assente")
                    : R.drawable.ic_wind_direction_pointer;

            binding.iconaAvgWind.setImageResource(iconId);
            if (isVentoAssente) {
                // The calm icon is tinted and reset to no rotation and full opacity, since a
                // recycled view may still carry the previous arrow's angle or fade.
                binding.iconaAvgWind.setColorFilter(ContextCompat.getColor(ctx, R.color.ws_sys_color_on_surface_variant), android.graphics.PorterDuff.Mode.SRC_IN);
                binding.iconaAvgWind.setRotation(0f);
                binding.iconaAvgWind.setAlpha(1f);
                return;
            }
            binding.iconaAvgWind.setColorFilter(ContextCompat.getColor(ctx, R.color.ws_sys_color_on_surface), android.graphics.PorterDuff.Mode.SRC_IN);

            float windDirectionDegrees = directionToDegrees(direzioneVento);
            // An unknown direction leaves the arrow unrotated and slightly faded, at 0.9 alpha,
            // instead of hiding it.
            if (Float.isNaN(windDirectionDegrees)) {
                binding.iconaAvgWind.setRotation(0f);
                binding.iconaAvgWind.setAlpha(0.9f);
            } else {
                // Turns the arrow to the opposite compass point, for example "N" at 0 becomes 180
                // and "SO" at 225 becomes 45; the modulo keeps the angle in 0–360.
                binding.iconaAvgWind.setRotation((windDirectionDegrees + 180f) % 360f);
                binding.iconaAvgWind.setAlpha(1f);
            }
        }

        private void setAccumuloIcon(Context ctx, HashMap<String, String> map) {
            String accumuloPrevisione = map.get("precipitazioni");
            // With no precipitation field, the icon and its tint are cleared so the view does not
            // keep the last row's state.
            if (accumuloPrevisione == null) {
                binding.iconaAccumulo.setImageDrawable(null);
                binding.iconaAccumulo.clearColorFilter();
                return;
            }

            // A missing or unparseable code defaults to -1, which is not in the snow set, so the
            // rain scale is used.
            int rawCode = Util.safeParseInt(map.get("codicePrevisione"), -1);
            boolean isSnowOnly = isSnowOnlyCode(rawCode);
            // An unparseable amount gives NaN; every comparison with NaN is false, so it falls to
            // the "assente" icon on both scales, as do 0 and any value below 0.1.
            double accumulo = extractNumericValue(accumuloPrevisione);

            int iconId;
            if (isSnowOnly) {
                // The snow scale uses 0.1, 3 and 6 as thresholds, so 4.2 gives "moderato"; the
                // rain scale below uses 0.1, 5 and 10, so the same 4.2 gives "debole".
                if (accumulo >= 0.1 && accumulo < 3.0) {
                    iconId = DrawableHelper.getDrawableId(ctx, "accumulo_neve_debole");
                } else if (accumulo >= 3.0 && accumulo < 6.0) {
                    iconId = DrawableHelper.getDrawableId(ctx, "accumulo_neve_moderato");
                } else if (accumulo >= 6.0) {
                    iconId = DrawableHelper.getDrawableId(ctx, "accumulo_neve_forte");
                } else {
                    iconId = DrawableHelper.getDrawableId(ctx, "accumulo_pioggia_assente");
                }
                // Snow icons are tinted with the primary color. The rain branch clears the filter
                // so a recycled view does not keep that tint.
                binding.iconaAccumulo.setColorFilter(ContextCompat.getColor(ctx, R.color.ws_sys_color_primary), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                if (accumulo >= 0.1 && accumulo < 5.0) {
                    iconId = DrawableHelper.getDrawableId(ctx, "accumulo_pioggia_debole");
                } else if (accumulo >= 5.0 && accumulo < 10.0) {
                    iconId = DrawableHelper.getDrawableId(ctx, "accumulo_pioggia_moderata");
                } else if (accumulo >= 10.0) {
                    iconId = DrawableHelper.getDrawableId(ctx, "accumulo_pioggia_forte");
                } else {
                    iconId = DrawableHelper.getDrawableId(ctx, "accumulo_pioggia_assente");
                }
                binding.iconaAccumulo.clearColorFilter();
            }
            binding.iconaAccumulo.setImageResource(iconId);
        }

        /**
         * The code set that decides two things: the snow icon scale in setAccumuloIcon and the
         * "cm" instead of "mm" unit in normalizePrecipitationDisplay. Changing it affects both.
         */
        private boolean isSnowOnlyCode(int code) {
            switch (code) {
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 27:
                case 28:
                case 29:
                case 30:
                case 70:
                case 71:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Gestisce le icone di allerta (caldo/freddo intenso e vento forte) per la previsione oraria.
         * - {@code iconaAllerta2}: caldo/freddo, oppure vento forte (priorità al fenomeno termico).
         * - {@code iconaAllerta}: presente solo quando compaiono contemporaneamente caldo/freddo intenso e vento forte.
         * Inoltre avvalora il TextView {@code infoDayOraria} quando presenti condizioni estreme.
         */
        private void setAllertaIcon(Context ctx, HashMap<String, String> map) {
            // Reset completo dello stato delle allerte
            binding.iconaAllerta.setVisibility(View.GONE);
            binding.iconaAllerta2.setVisibility(View.GONE);

            // Testo di default: vuoto (nessun testo visibile se non ci sono allerte)
            binding.infoDayOraria.setText("");
            binding.infoDayOraria.setVisibility(View.GONE);

            String hotFlag = map.get("hotCondition");   // presenti nelle previsioni orarie
            String coldFlag = map.get("coldCondition");
            String windFlag = map.get("windCondition");

            // Only the exact string "1" turns a flag on; null, "true" or " 1" all count as off.
            boolean isHot = Objects.equals(hotFlag, "1");
            boolean isCold = Objects.equals(coldFlag, "1");
            boolean isWind = Objects.equals(windFlag, "1");

            // Heat is checked before cold and returns early, so a map with both flags set shows
            // only the heat alert.
            if (isHot) {
                int caldoId = DrawableHelper.getDrawableId(ctx, "icona_caldo_intenso");
                binding.iconaAllerta2.setImageResource(caldoId);
                binding.iconaAllerta2.setVisibility(View.VISIBLE);
                if (isWind) {
                    int ventoId = DrawableHelper.getDrawableId(ctx, "avviso_vento_forte");
                    binding.iconaAllerta.setImageResource(ventoId);
                    binding.iconaAllerta.setVisibility(View.VISIBLE);
                    binding.infoDayOraria.setText(res.getString(R.string.strong_hot_and_strong_wind));
                    binding.infoDayOraria.setVisibility(View.VISIBLE);
                } else {
                    binding.infoDayOraria.setText(res.getString(R.string.strong_hot));
                    binding.infoDayOraria.setVisibility(View.VISIBLE);
                }
                return;
            }

            if (isCold) {
                int freddoId = DrawableHelper.getDrawableId(ctx, "icona_freddo_intenso");
                binding.iconaAllerta2.setImageResource(freddoId);
                binding.iconaAllerta2.setVisibility(View.VISIBLE);
                if (isWind) {
                    int ventoId = DrawableHelper.getDrawableId(ctx, "avviso_vento_forte");
                    binding.iconaAllerta.setImageResource(ventoId);
                    binding.iconaAllerta.setVisibility(View.VISIBLE);
                    binding.infoDayOraria.setText(res.getString(R.string.strong_cold_and_strong_wind));
                    binding.infoDayOraria.setVisibility(View.VISIBLE);
                } else {
                    binding.infoDayOraria.setText(res.getString(R.string.strong_cold));
                    binding.infoDayOraria.setVisibility(View.VISIBLE);
                }
                return;
            }

            // With wind alone, the wind icon goes in the iconaAllerta2 slot and iconaAllerta stays
            // hidden from the reset above.
            if (isWind) {
                int ventoId = DrawableHelper.getDrawableId(ctx, "avviso_vento_forte");
                binding.iconaAllerta2.setImageResource(ventoId);
                binding.iconaAllerta2.setVisibility(View.VISIBLE);
                binding.infoDayOraria.setText(res.getString(R.string.strong_wind));
                binding.infoDayOraria.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sets boundItem first so a tap during or after binding opens the dialog for this map. It
         * then fills every text, with "-" or "--:--" for missing values, and finally the wind,
         * precipitation and alert icons, each of which resets its own views.
         */
        public void bind(HashMap<String, String> map) {
            this.boundItem = map;
            binding.oraDayOraria.setText(res.getString(R.string.hour_value,
                    Objects.toString(map.get("ora"), "--:--")));

            Context ctx = binding.iconaMeteoMain.getContext();

            // A missing or unparseable code becomes 0 here, while the precipitation helpers use -1
            // for the same case.
            int codice = Util.safeParseInt(map.get("codicePrevisione"), 0);
            // "mode" assente o diverso da "day" → icona notturna.
            boolean isDay = Objects.equals(map.get("mode"), "day");
            setIconaPrevisione(ctx, codice, isDay);
            String temperaturaValue = Objects.toString(map.get("temperatura"), "-");
            binding.temperaturaMeteoMain.setText(res.getString(R.string.temperature_value,
                    temperaturaValue));
            // A placeholder "-" has no number, so the color comes from the NaN path.
            applyTemperatureColor(binding.temperaturaMeteoMain, temperaturaValue);
            binding.valorePercepitaMainText.setText(res.getString(R.string.temperature_perceived_value,
                    Objects.toString(map.get("temperaturaPercepita"), "-")));
            binding.valoreAccumuloMainText.setText(res.getString(R.string.rain_cumulate_value,
                    normalizePrecipitationDisplay(map)));
            binding.valoreVelocitaMediaVento.setText(res.getString(R.string.wind_value,
                    Objects.toString(map.get("vento"), "-")));

            binding.valoreUmiditaMainText.setText(res.getString(R.string.humidity_value, Objects.toString(map.get("umidita"), "-")));

            binding.valoreRafficaMainText.setText(res.getString(R.string.wind_gust_value, Objects.toString(map.get("raffica"), "-")));

            setWindIcon(ctx, map);
            setAccumuloIcon(ctx, map);
            setAllertaIcon(ctx, map);
        }

        private void applyTemperatureColor(TextView temperatureView, String rawTemperature) {
            // Reads the first number in the text, for example "21.5°" gives 21.5. If there is
            // none, NaN is passed to the resolver, which then chooses the color itself.
            double temp = extractNumericValue(rawTemperature);
            if (Double.isNaN(temp)) {
                temperatureView.setTextColor(TemperatureColorResolver.resolve(Double.NaN));
                return;
            }
            temperatureView.setTextColor(TemperatureColorResolver.resolve(temp));
        }

        /**
         * Returns "-" when the field is missing and the raw text unchanged when it holds no
         * number. Otherwise it returns the formatted number with a unit chosen by the forecast
         * code, not by any unit in the raw text, for example "2,96" with a rain code gives "3 mm".
         */
        private String normalizePrecipitationDisplay(HashMap<String, String> map) {
            String raw = map.get("precipitazioni");
            if (raw == null) {
                return "-";
            }

            int code = Util.safeParseInt(map.get("codicePrevisione"), -1);
            boolean isSnow = isSnowOnlyCode(code);
            double numericValue = extractNumericValue(raw);
            if (Double.isNaN(numericValue)) {
                return raw;
            }

            return formatPrecipitationValue(numericValue) + (isSnow ? " cm" : " mm");
        }

        private double extractNumericValue(String raw) {
            if (raw == null) {
                return Double.NaN;
            }

            Matcher matcher = NUMBER_PATTERN.matcher(raw.trim());
            if (!matcher.find()) {
                return Double.NaN;
            }

            // The comma is turned into a dot so that "0,5" parses as 0.5.
            String numeric = matcher.group(1).replace(',', '.');
            return Util.parseDoubleSafe(numeric);
        }

        /**
         * A value within 0.05 of a whole number prints as that integer, for example 4.97 gives "5"
         * and 4.93 gives "4.9". The one-decimal form uses the device locale, so the separator may
         * be a comma.
         */
        private String formatPrecipitationValue(double value) {
            double rounded = Math.rint(value);
            if (Math.abs(value - rounded) < 0.05) {
                return String.valueOf((int) rounded);
            }
            return String.format(java.util.Locale.getDefault(), "%.1f", value);
        }

        /**
         * Maps 16-point compass abbreviations to degrees in 22.5° steps, accepting both O- and W-
         * spellings for west and the words EST, SUD and OVEST. Input is trimmed and upper-cased
         * first, so " ssw " gives 202.5.
         */
        private float directionToDegrees(String direzione) {
            if (direzione == null) {
                return Float.NaN;
            }

            String value = direzione.trim().toUpperCase(java.util.Locale.ROOT);
            // Empty text and the "-" or "--" placeholders give NaN before the switch, the same
            // result as the default case.
            if (value.isEmpty() || "--".equals(value) || "-".equals(value)) {
                return Float.NaN;
            }

            switch (value) {
                case "N":
                    return 0f;
                case "NNE":
                    return 22.5f;
                case "NE":
                    return 45f;
                case "ENE":
                    return 67.5f;
                case "E":
                case "EST":
                    return 90f;
                case "ESE":
                    return 112.5f;
                case "SE":
                    return 135f;
                case "SSE":
                    return 157.5f;
                case "S":
                case "SUD":
                    return 180f;
                case "SSO":
                case "SSW":
                    return 202.5f;
                case "SO":
                case "SW":
                    return 225f;
                case "OSO":
                case "WSW":
                    return 247.5f;
                case "O":
                case "W":
                case "OVEST":
                    return 270f;
                case "ONO":
                case "WNW":
                    return 292.5f;
                case "NO":
                case "NW":
                    return 315f;
                case "NNO":
                case "NNW":
                    return 337.5f;
                default:
                    return Float.NaN;
            }
        }

        /**
         * Inflates a new dialog layout on every tap, with no parent because the dialog supplies
         * its own. It uses the same localized Resources and precipitation formatting as the row,
         * and adds pressure, thermal zero level and wind direction, which the row does not show.
         */
        private void showHourDetailsDialog(HashMap<String, String> map) {
            Context ctx = binding.getRoot().getContext();
            View dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_forecast_hour_details, null, false);

            TextView title = dialogView.findViewById(R.id.txtForecastDetailTitle);
            TextView subtitle = dialogView.findViewById(R.id.txtForecastDetailSubtitle);
            TextView temp = dialogView.findViewById(R.id.txtForecastDetailTemp);
            TextView perceived = dialogView.findViewById(R.id.txtForecastDetailPerceived);
            TextView humidity = dialogView.findViewById(R.id.txtForecastDetailHumidity);
            TextView pressure = dialogView.findViewById(R.id.txtForecastDetailPressure);
            TextView wind = dialogView.findViewById(R.id.txtForecastDetailWind);
            TextView gust = dialogView.findViewById(R.id.txtForecastDetailGust);
            TextView rain = dialogView.findViewById(R.id.txtForecastDetailRain);
            TextView zeroTermico = dialogView.findViewById(R.id.txtForecastDetailZero);

            String ora = Objects.toString(map.get("ora"), "--:--");
            int code = Util.safeParseInt(map.get("codicePrevisione"), 0);
            String weather = Util.codicePrevisioneToString(code, res);

            title.setText(res.getString(R.string.hour_value, ora));
            // The forecast description is upper-cased with the device locale, not the app's chosen
            // language.
            subtitle.setText(weather.toUpperCase(java.util.Locale.getDefault()));
            subtitle.setGravity(android.view.Gravity.START);

            temp.setText(res.getString(R.string.temperature_value, Objects.toString(map.get("temperatura"), "-")));
            perceived.setText(res.getString(R.string.temperature_perceived_value, Objects.toString(map.get("temperaturaPercepita"), "-")));
            humidity.setText(res.getString(R.string.humidity_value, Objects.toString(map.get("umidita"), "-")));
            pressure.setText(res.getString(R.string.pressure_value, Objects.toString(map.get("pressione"), "-")));
            // A missing direction shows as "--" next to the speed, and is never converted to
            // degrees here.
            String direction = Objects.toString(map.get("direzione"), "--");
            wind.setText(res.getString(R.string.wind_detail_value,
                    Objects.toString(map.get("vento"), "-"), direction));
            gust.setText(res.getString(R.string.wind_gust_value, Objects.toString(map.get("raffica"), "-")));
            rain.setText(res.getString(R.string.rain_cumulate_value, normalizePrecipitationDisplay(map)));
            zeroTermico.setText(res.getString(R.string.high_value, Objects.toString(map.get("zeroTermico"), "-")));

            // The OK button has no listener, so pressing it only dismisses the dialog.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ctx)
                    .setView(dialogView)
                    .setPositiveButton(android.R.string.ok, null)
                    ;

            builder.show();
        }
    }

    /**
     * An inner class rather than a static one, because it calls the adapter's stableKey to match
     * rows.
     */
    private final class ForecastDiffCallback extends DiffUtil.Callback {
        private final List<HashMap<String, String>> oldList;
        private final List<HashMap<String, String>> newList;

        ForecastDiffCallback(List<HashMap<String, String>> oldList, List<HashMap<String, String>> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same item when hour, code and temperature match, so a temperature
            // change is reported as a remove plus an insert, not as an in-place change.
            return stableKey(oldList.get(oldItemPosition)).equals(stableKey(newList.get(newItemPosition)));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Compares whole maps, so a change only in, for example, "umidita" or "vento" is
            // reported as a content change and the row is rebound.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }
}
