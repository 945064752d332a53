/*
 * Holds one station reading deserialized by Gson. The annotated fields accept several spellings of
 * the JSON key, and the two helpers test whether webcam links are present.
 */
package lanrobex.weathersicily.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationWidget {

    @SerializedName(value = "nome", alternate = "Nome")
    public String nome;

    @SerializedName(value = "provincia", alternate = "Provincia")
    public String provincia;

    /**
     * A primitive int, so a missing key leaves 0 rather than null, unlike the boxed readings
     * below.
     */
    @SerializedName(value = "altitudine", alternate = "Altitudine")
    public int altitudine;

    public String data;
    public String oraTempMin;
    public String oraTempMax;
    public String oraRafficaMax;

    /**
     * Boxed types let a missing value stay null, which is different from a reading of zero.
     */
    public Double temperatura;
    public Double temperaturaMin;
    public Double temperaturaMax;

    public Integer umidita;

    public Double pressione;
    public Double vento;
    public String direzione;
    public Double rafficaMax;
    public Double windChill;
    public Double wetBulb;
    public Double dewPoint;

    /**
     * Gson accepts the main name or any alternate listed here. For example, a payload with
     * "rain_rate" fills this field.
     */
    @SerializedName(value = "rateRain", alternate = {"rainrate", "rate_rain", "RateRain"})
    public Double rateRain;

    @SerializedName(value = "dayRain", alternate = {"rainDay", "rain_day", "DayRain"})
    public Double dayRain;

    @SerializedName(value = "monthRain", alternate = {"rainMonth", "rain_month", "MonthRain"})
    public Double monthRain;

    @SerializedName(value = "yearRain", alternate = {"rainYear", "rain_year", "yearrain", "YearRain"})
    public Double yearRain;

    public String webcam;
    public String webcamThumb;
    public String webcamUrl;
    public String webcamYoutubeUrl;
    public List<String> webcams;

    /**
     * A thumbnail made only of spaces counts as missing, as does null.
     */
    public boolean hasWebcamThumb() {
        return webcamThumb != null && !webcamThumb.trim().isEmpty();
    }

    /**
     * Only the YouTube link is tested here; webcamUrl and the webcams list do not count toward
     * this result.
     */
    public boolean hasWebcamLiveUrl() {
        return webcamYoutubeUrl != null && !webcamYoutubeUrl.trim().isEmpty();
    }

}
