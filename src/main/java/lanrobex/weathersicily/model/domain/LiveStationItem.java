/*
 * Immutable value object for one live station reading, built through a single 31-argument
 * constructor and read through getters. Value equality and hashing cover every field, so two
 * readings that differ only in a time stamp or one measurement count as different.
 */
package lanrobex.weathersicily.model.domain;

public final class LiveStationItem {
    /**
     * Primitive fields (ints and the boolean) always hold a value, with 0 or false when the source
     * had none; the boxed readings further down can be null instead.
     */
    private final int id;
    private final String name;
    private final String province;
    private final String source;
    private final String pageUrl;
    /**
     * All time stamps are kept as raw strings exactly as passed in; nothing here parses or checks
     * their format.
     */
    private final String updatedAt;
    private final String tempMinTime;
    private final String tempMaxTime;
    private final String gustTime;
    private final String windDirection;
    private final int altitude;
    private final int delaySeconds;
    private final int updateFrequencySeconds;
    private final int webcamCount;
    private final boolean official;
    /**
     * Readings are boxed so that an absent value stays null and is not mistaken for zero.
     */
    private final Double temperature;
    private final Double tempMin;
    private final Double tempMax;
    /**
     * Humidity is an Integer here, while StationArchivePoint stores humidity as a Double.
     */
    private final Integer humidity;
    private final Double pressure;
    private final Double wind;
    private final Double gust;
    private final Double dewPoint;
    private final Double wetBulb;
    private final Double windChill;
    private final Double rainRate;
    private final Double rainDay;
    private final Double rainMonth;
    private final Double rainYear;
    /**
     * Coordinates are nullable, so callers must check for null before placing the station on a
     * map.
     */
    private final Double latitude;
    private final Double longitude;

    /**
     * Arguments are positional and many neighbours share a type, such as tempMin and tempMax or
     * the four rain totals. Swapping two of them still compiles and silently stores the values in
     * the wrong fields.
     */
    public LiveStationItem(
            int id,
            String name,
            String province,
            String source,
            String pageUrl,
            String updatedAt,
            String tempMinTime,
            String tempMaxTime,
            String gustTime,
            String windDirection,
            int altitude,
            int delaySeconds,
            int updateFrequencySeconds,
            int webcamCount,
            boolean official,
            Double temperature,
            Double tempMin,
            Double tempMax,
            Integer humidity,
            Double pressure,
            Double wind,
            Double gust,
            Double dewPoint,
            Double wetBulb,
            Double windChill,
            Double rainRate,
            Double rainDay,
            Double rainMonth,
            Double rainYear,
            Double latitude,
            Double longitude
    ) {
        // Every argument is stored as given, with no null checks, defaults or range checks.
        this.id = id;
        this.name = name;
        this.province = province;
        this.source = source;
        this.pageUrl = pageUrl;
        this.updatedAt = updatedAt;
        this.tempMinTime = tempMinTime;
        this.tempMaxTime = tempMaxTime;
        this.gustTime = gustTime;
        this.windDirection = windDirection;
        this.altitude = altitude;
        this.delaySeconds = delaySeconds;
        this.updateFrequencySeconds = updateFrequencySeconds;
        this.webcamCount = webcamCount;
        this.official = official;
        this.temperature = temperature;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.humidity = humidity;
        this.pressure = pressure;
        this.wind = wind;
        this.gust = gust;
        this.dewPoint = dewPoint;
        this.wetBulb = wetBulb;
        this.windChill = windChill;
        this.rainRate = rainRate;
        this.rainDay = rainDay;
        this.rainMonth = rainMonth;
        this.rainYear = rainYear;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Getters return the stored values directly; the boxed ones may return null.
     */
    public int getId() { return id; }
    public String getName() { return name; }
    public String getProvince() { return province; }
    public String getSource() { return source; }
    public String getPageUrl() { return pageUrl; }
    public String getUpdatedAt() { return updatedAt; }
    public String getTempMinTime() { return tempMinTime; }
    public String getTempMaxTime() { return tempMaxTime; }
    public String getGustTime() { return gustTime; }
    public String getWindDirection() { return windDirection; }
    public int getAltitude() { return altitude; }
    public int getDelaySeconds() { return delaySeconds; }
    public int getUpdateFrequencySeconds() { return updateFrequencySeconds; }
    public int getWebcamCount() { return webcamCount; }
    public boolean isOfficial() { return official; }
    public Double getTemperature() { return temperature; }
    public Double getTempMin() { return tempMin; }
    public Double getTempMax() { return tempMax; }
    public Integer getHumidity() { return humidity; }
    public Double getPressure() { return pressure; }
    public Double getWind() { return wind; }
    public Double getGust() { return gust; }
    public Double getDewPoint() { return dewPoint; }
    public Double getWetBulb() { return wetBulb; }
    public Double getWindChill() { return windChill; }
    public Double getRainRate() { return rainRate; }
    public Double getRainDay() { return rainDay; }
    public Double getRainMonth() { return rainMonth; }
    public Double getRainYear() { return rainYear; }
    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }

    /**
     * Compares all 31 fields, six of them primitive and the rest through null-safe Objects.equals.
     * Any field added to the class must also be added here and to hashCode, or equal objects could
     * get different hashes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used instead of instanceof; since the class is final, the result is the
        // same.
        if (o == null || getClass() != o.getClass()) return false;
        LiveStationItem that = (LiveStationItem) o;
        // Objects.equals on Double uses Double.equals, which treats NaN as equal to NaN but 0.0 as
        // different from -0.0. A reading of -0.0 and one of 0.0 therefore make two objects
        // unequal.
        return id == that.id
                && altitude == that.altitude
                && delaySeconds == that.delaySeconds
                && updateFrequencySeconds == that.updateFrequencySeconds
                && webcamCount == that.webcamCount
                && official == that.official
                && java.util.Objects.equals(name, that.name)
                && java.util.Objects.equals(province, that.province)
                && java.util.Objects.equals(source, that.source)
                && java.util.Objects.equals(pageUrl, that.pageUrl)
                && java.util.Objects.equals(updatedAt, that.updatedAt)
                && java.util.Objects.equals(tempMinTime, that.tempMinTime)
                && java.util.Objects.equals(tempMaxTime, that.tempMaxTime)
                && java.util.Objects.equals(gustTime, that.gustTime)
                && java.util.Objects.equals(windDirection, that.windDirection)
                && java.util.Objects.equals(temperature, that.temperature)
                && java.util.Objects.equals(tempMin, that.tempMin)
                && java.util.Objects.equals(tempMax, that.tempMax)
                && java.util.Objects.equals(humidity, that.humidity)
                && java.util.Objects.equals(pressure, that.pressure)
                && java.util.Objects.equals(wind, that.wind)
                && java.util.Objects.equals(gust, that.gust)
                && java.util.Objects.equals(dewPoint, that.dewPoint)
                && java.util.Objects.equals(wetBulb, that.wetBulb)
                && java.util.Objects.equals(windChill, that.windChill)
                && java.util.Objects.equals(rainRate, that.rainRate)
                && java.util.Objects.equals(rainDay, that.rainDay)
                && java.util.Objects.equals(rainMonth, that.rainMonth)
                && java.util.Objects.equals(rainYear, that.rainYear)
                && java.util.Objects.equals(latitude, that.latitude)
                && java.util.Objects.equals(longitude, that.longitude);
    }

    /**
     * Hashes the same 31 fields that equals compares, keeping the contract that equal objects have
     * equal hashes; Objects.hash boxes the primitives into an array on each call.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(
                id, name, province, source, pageUrl, updatedAt, tempMinTime, tempMaxTime,
                gustTime, windDirection, altitude, delaySeconds, updateFrequencySeconds,
                webcamCount, official, temperature, tempMin, tempMax, humidity, pressure,
                wind, gust, dewPoint, wetBulb, windChill, rainRate, rainDay, rainMonth,
                rainYear, latitude, longitude
        );
    }
}
