/*
 * Retrofit declaration of one GET call that fetches a station widget by numeric id, sending a
 * millisecond timestamp as the ts query parameter.
 */
package lanrobex.weathersicily.api;

import lanrobex.weathersicily.model.StationWidget;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherApi {
    String STATION_WIDGET_ENDPOINT = "Services/API/getStationWidget.php";

    @GET(STATION_WIDGET_ENDPOINT)
    Call<StationWidget> getStationById(
            @Query("id") int id,
            @Query("ts") long timestampMs
    );
}
