/*
 * Immutable record of one archived station sample: a date-time string plus nullable readings.
 * There is no equals or hashCode, so two points compare by identity even when every value matches.
 */
package lanrobex.weathersicily.model.domain;

public final class StationArchivePoint {
    /**
     * The date-time is stored as the raw string passed in; sorting or grouping by time needs the
     * caller to parse it.
     */
    private final String dateTime;
    private final Double temperature;
    /**
     * Humidity is a Double here, unlike the Integer in LiveStationItem, so code copying between
     * the two must convert.
     */
    private final Double humidity;
    private final Double wind;
    private final String windDirection;
    private final Double gust;
    private final Double rainDay;
    private final Double windChill;
    private final Double dewPoint;
    private final Double pressure;

    /**
     * Values are stored as given, and any of them may be null.
     */
    public StationArchivePoint(String dateTime, Double temperature, Double humidity, Double wind,
                               String windDirection, Double gust, Double rainDay, Double windChill,
                               Double dewPoint, Double pressure) {
        this.dateTime = dateTime;
        this.temperature = temperature;
        this.humidity = humidity;
        this.wind = wind;
        this.windDirection = windDirection;
        this.gust = gust;
        this.rainDay = rainDay;
        this.windChill = windChill;
        this.dewPoint = dewPoint;
        this.pressure = pressure;
    }

    public String getDateTime() { return dateTime; }
    public Double getTemperature() { return temperature; }
    public Double getHumidity() { return humidity; }
    public Double getWind() { return wind; }
    public String getWindDirection() { return windDirection; }
    public Double getGust() { return gust; }
    public Double getRainDay() { return rainDay; }
    public Double getWindChill() { return windChill; }
    public Double getDewPoint() { return dewPoint; }
    public Double getPressure() { return pressure; }
}
