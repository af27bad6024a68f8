package de.obvitix.mobile.base.utils.datetime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers. Unless a time zone is given, everything works in the device's default time zone.
 * The default text form is {@link #DEFAULT_FORMAT}, e.g. "23.03.2021 13:20:00"; toDate(String)
 * reads what toString(Date) writes.
 */
public class DateUtilities {

    public static final String DEFAULT_FORMAT = "dd.MM.yyyy HH:mm:ss";
    public static final String DEFAULT_FORMAT_WITH_MILLIS = "dd.MM.yyyy HH:mm:ss.SSS";
    public static final String DATE_FORMAT = "dd.MM.yyyy";
    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String TIME_SHORT_FORMAT = "HH:mm";
    public static final String UTC_Z_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static Date getActDateTime() {
        return new Date();
    }

    public static String getActDateTimeString() {
        return toString(getActDateTime());
    }

    // ---------------------------------------------------------------------
    // Date -> String
    // ---------------------------------------------------------------------

    public static String toString(Date date) {
        return toString(date, DEFAULT_FORMAT);
    }

    /**
     * null gives "".
     */
    public static String toString(Date date, String format) {
        return toString(date, format, TimeZone.getDefault());
    }

    public static String toString(Date date, String format, TimeZone timeZone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    public static String toStringWithMillis(Date date) {
        return toString(date, DEFAULT_FORMAT_WITH_MILLIS);
    }

    public static String toGermanString(Date date) {
        return toString(date, DEFAULT_FORMAT);
    }

    public static String toDateString(Date date) {
        return toString(date, DATE_FORMAT);
    }

    public static String toTimeString(Date date) {
        return toString(date, TIME_FORMAT);
    }

    public static String toTimeShortString(Date date) {
        return toString(date, TIME_SHORT_FORMAT);
    }

    /**
     * Short weekday, day, month and time, e.g. "Mo. 23.03. 13:20".
     */
    public static String toShortDayTimeString(Date date) {
        return toString(date, "EE dd.MM. HH:mm");
    }

    /**
     * Only the time for a date of today, else only the date.
     */
    public static String toTimeOrDateString(Date date) {
        if (date != null && toDateAtMidnight(date).equals(toDateAtMidnight(getActDateTime()))) {
            return toTimeShortString(date);
        }
        return toDateString(date);
    }

    /**
     * Date and time in the device's language, e.g. "23.03.2021, 13:20:00".
     */
    public static String toCurrentDateString(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(date);
    }

    /**
     * The default format in UTC.
     */
    public static String toUTCString(Date date) {
        return toString(date, DEFAULT_FORMAT, UTC);
    }

    /**
     * ISO 8601 in UTC, e.g. "2021-03-23T13:20:00Z".
     */
    public static String toUTCZString(Date date) {
        return toString(date, UTC_Z_FORMAT, UTC);
    }

    // ---------------------------------------------------------------------
    // String -> Date (null when the text can't be parsed)
    // ---------------------------------------------------------------------

    public static Date toDate(String text) {
        return toDate(text, DEFAULT_FORMAT, TimeZone.getDefault());
    }

    public static Date toDate(String text, String format, TimeZone timeZone) {
        return toDate(text, format, timeZone, Locale.getDefault());
    }

    public static Date toDate(String text, String format, TimeZone timeZone, Locale locale) {
        if (text == null) {
            return null;
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
            dateFormat.setTimeZone(timeZone);
            return dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date toGermanDate(String text) {
        return toDate(text, DEFAULT_FORMAT, TimeZone.getDefault(), Locale.GERMANY);
    }

    /**
     * Reads the default format as UTC time.
     */
    public static Date toUTCDate(String text) {
        return toDate(text, DEFAULT_FORMAT, UTC);
    }

    /**
     * Shifts the instant by the default time zone's offset, so that the local fields of the result
     * show the UTC time of date (e.g. 14:20 in Berlin in winter gives 13:20). Used to apply local
     * calendar operations such as toDateAtMidnight to UTC days.
     */
    public static Date toUTCDate(Date date) {
        return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * The day of date at the given time of day ("HH:mm" or "HH:mm:ss").
     */
    public static Date toDateWithDateAndTimeString(Date date, String time) throws ParseException {
        SimpleDateFormat timeFormat = new SimpleDateFormat(time.length() > 5 ? TIME_FORMAT : TIME_SHORT_FORMAT, Locale.getDefault());
        Calendar timeOfDay = Calendar.getInstance();
        timeOfDay.setTime(timeFormat.parse(time));
        Calendar result = Calendar.getInstance();
        result.setTime(toDateAtMidnight(date));
        result.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
        return result.getTime();
    }

    // ---------------------------------------------------------------------
    // Arithmetic
    // ---------------------------------------------------------------------

    public static Date add(Date date, long millis) {
        return new Date(date.getTime() + millis);
    }

    public static Date add(Date date, Duration duration) {
        return add(date, duration.getDuration());
    }

    public static Date sub(Date date, long millis) {
        return new Date(date.getTime() - millis);
    }

    public static Date sub(Date date, Duration duration) {
        return sub(date, duration.getDuration());
    }

    /**
     * Calendar days, so a day across a daylight saving change has 23 or 25 hours.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * The absolute difference in milliseconds, whichever date is earlier.
     */
    public static long getDuration(Date first, Date second) {
        return Math.abs(second.getTime() - first.getTime());
    }

    /**
     * Milliseconds since date, negative for a date in the future.
     */
    public static long getDurationFromNowAsLong(Date date) {
        return getActDateTime().getTime() - date.getTime();
    }

    /**
     * The time since date as text, e.g. "01:05:30"; empty without a date (nothing sent yet).
     */
    public static String getDurationFromNow2(Date date) {
        if (date == null) {
            return "";
        }
        return durationToDefaultString(getDurationFromNowAsLong(date));
    }

    /**
     * True when date lies more than millis before now.
     */
    public static boolean isOlderThan(Date date, long millis) {
        return getDurationFromNowAsLong(date) > millis;
    }

    /**
     * True when date lies less than millis before now (a date in the future counts as newer).
     */
    public static boolean isNewerThan(Date date, long millis) {
        return getDurationFromNowAsLong(date) < millis;
    }

    // ---------------------------------------------------------------------
    // Calendar positions
    // ---------------------------------------------------------------------

    public static Date toDateAtMidnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date toDateAt235959(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(toDateAtMidnight(date));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    /**
     * Monday 00:00 of the week of date (the tachograph week runs from Monday to Sunday).
     */
    public static Date toStartOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(toDateAtMidnight(date));
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return calendar.getTime();
    }

    public static Date toStartOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(toDateAtMidnight(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date toStartOfNextMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(toStartOfMonth(date));
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    /**
     * The ISO 8601 week number (weeks start on Monday, week 1 holds the first Thursday).
     */
    public static int getCalendarWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Calendar.DAY_OF_WEEK of date (Calendar.SUNDAY = 1 ... Calendar.SATURDAY = 7).
     */
    public static int getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1 for January to March ... 4 for October to December.
     */
    public static int getCurrentQuarter() {
        return Calendar.getInstance().get(Calendar.MONTH) / 3 + 1;
    }

    // ---------------------------------------------------------------------
    // Durations as text
    // ---------------------------------------------------------------------

    /**
     * Hours, minutes and seconds, e.g. 3930000 gives "01:05:30".
     */
    public static String durationToDefaultString(long millis) {
        return new Duration(millis).toString();
    }

    /**
     * Hours and minutes, e.g. 5400000 gives "1:30 h".
     */
    public static String durationToHourAndMinuteString(Long millis) {
        return new Duration(millis).toHourAndMinuteString();
    }

    /**
     * Days, hours and minutes, leaving out leading zero parts, e.g. 90060000 gives "1 d 1 h 1 min"
     * and 3600000 gives "1 h 0 min".
     */
    public static String durationToDayHourAndMinuteString(long millis) {
        long totalMinutes = Math.abs(millis) / 60000;
        long days = totalMinutes / (24 * 60);
        long hours = (totalMinutes / 60) % 24;
        long minutes = totalMinutes % 60;
        StringBuilder sb = new StringBuilder(millis < 0 ? "-" : "");
        if (days > 0) {
            sb.append(days).append(" d ");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append(" h ");
        }
        sb.append(minutes).append(" min");
        return sb.toString();
    }
}
