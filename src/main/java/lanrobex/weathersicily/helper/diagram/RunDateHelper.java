/*
 * Gives today's UTC date as yyyyMMdd, the day before a given date, and the identifier of the
 * latest available run for a model as a date followed by a two-digit hour. Callers pass the
 * results of getToday and getYesterday into getLastRun, which picks between them from the hour
 * captured at construction.
 */
package lanrobex.weathersicily.helper.diagram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Picks the latest model run from the UTC hour. The calendar is shared: it holds the construction
 * time, and getYesterday works on a copy of it.
 */
public class RunDateHelper {

    private static final String MODEL_ECMWF = "ECMWF";
    private static final String MODEL_GFS = "GFS";

    private final SimpleDateFormat dateFormat;
    private final Calendar calendar;

    public RunDateHelper() {
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        calendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/UTC"));
    }

    public String getToday() {
        return dateFormat.format(calendar.getTime());
    }

    public String getYesterday(String today) throws ParseException {
        Calendar day = (Calendar) calendar.clone();
        day.setTime(Objects.requireNonNull(dateFormat.parse(today)));
        day.add(Calendar.DAY_OF_MONTH, -1);
        return dateFormat.format(day.getTime());
    }

    public String getLastRun(String model, String today, String yesterday) {
        // The hour is fixed when the object is built, so a long-lived instance keeps returning the
        // same run. For GFS, hour 13 gives today + "06" and hour 3 gives yesterday + "18".
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (MODEL_GFS.equals(model)) {
            if (hour >= 18) return today + "12";
            if (hour >= 12) return today + "06";
            if (hour >= 6) return today + "00";
            return yesterday + "18";
        }

        if (MODEL_ECMWF.equals(model)) {
            if (hour >= 6) return today + "00";
            return yesterday + "12";
        }

        // Unrecognised models get "00" with no date part.
        return "00";
    }
}
