/*
 * Formats and parses compact UTC dates (yyyyMMdd) and the current UTC hour, creating a new
 * SimpleDateFormat per call so no format instance is shared between threads.
 */
package lanrobex.weathersicily.helper.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeHelper {

    private static final TimeZone UTC = TimeZone.getTimeZone("Etc/UTC");
    /**
     * US locale keeps the digits ASCII whatever the device language.
     */
    private static final Locale LOCALE = Locale.US;

    private DateTimeHelper() {}

    /**
     * @return hour in HH format from the current time in UTC
     */
    public static String getCurrentUtcHour() {
        SimpleDateFormat format = new SimpleDateFormat("HH", LOCALE);
        format.setTimeZone(UTC);
        return format.format(new Date());
    }

    /**
     * @return current date in yyyyMMdd format from the current time in UTC
     */
    public static String getTodayUtcDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", LOCALE);
        format.setTimeZone(UTC);
        return format.format(new Date());
    }

    /**
     * Return date previous
     */
    public static String getYesterdayUtcDate(String today) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", LOCALE);
        format.setTimeZone(UTC);
        // Throws ParseException when the text does not start with a parsable date; the default
        // lenient parsing may accept out-of-range fields such as month 13 by rolling them over.
        Date date = format.parse(today);
        // Calendar.add carries across month and year boundaries, so the first day of a month
        // yields the last day of the previous one.
        Calendar calendar = Calendar.getInstance(UTC);
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format.format(calendar.getTime());
    }

    /**
     * Parse one date.
     */
    public static Date parseUtcDate(String value) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", LOCALE);
        format.setTimeZone(UTC);
        return format.parse(value);
    }
}
