/*
 * Computes the UTC times of sunrise and sunset for a location and day. The public calc takes the
 * calendar date in the device's time zone and runs the private calc twice, once for sunrise and
 * once for sunset. Each run takes the day of year and longitude through mean anomaly, true
 * longitude, right ascension, declination and hour angle, then turns the local mean time into UTC
 * hours. Trigonometry goes through the degree-based sin, cos and tan helpers, and angles and hours
 * are wrapped into range with normalize.
 */
package de.obvitix.mobile.android.spedionapp.util.date;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Computes sunrise and sunset (official zenith 90.833 degrees, i.e. the upper edge of the sun at
 * the horizon with refraction) after the sunrise/sunset algorithm of the Almanac for Computers.
 * Accurate to about a minute.
 */
public class SunriseAndSunsetCalculator {

    private static final double ZENITH = 90.833;

    /**
     * @param date any time of the day (in the device's time zone) to compute for
     */
    public SunriseAndSunsetTimes calc(SerializableLocation location, Date date) {
        // The default-zone Calendar decides the day of year and the year, month and day used for
        // both results, so the device's time zone picks the date.
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        int dayOfYear = day.get(Calendar.DAY_OF_YEAR);
        return new SunriseAndSunsetTimes(
                calc(location.latitude, location.longitude, day, dayOfYear, true),
                calc(location.latitude, location.longitude, day, dayOfYear, false));
    }

    private static Date calc(double latitude, double longitude, Calendar day, int dayOfYear, boolean sunrise) {
        double lngHour = longitude / 15;
        // Approximate time of the event in days: 6 for sunrise, 18 for sunset, shifted by
        // longitude; e.g. day 172 at 15°E sunrise gives 172 + (6 - 1) / 24 ≈ 172.208.
        double t = dayOfYear + ((sunrise ? 6 : 18) - lngHour) / 24;
        double meanAnomaly = 0.9856 * t - 3.289;
        double trueLongitude = normalize(meanAnomaly + 1.916 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly) + 282.634, 360);
        double rightAscension = normalize(Math.toDegrees(Math.atan(0.91764 * tan(trueLongitude))), 360);
        // Moves the right ascension into the same 90° quadrant as the true longitude, because atan
        // only returns -90..90; e.g. L ≈ 100 gives atan ≈ -79.1, normalized 280.9, then 280.9 + 90
        // - 270 = 100.9.
        rightAscension += Math.floor(trueLongitude / 90) * 90 - Math.floor(rightAscension / 90) * 90;
        rightAscension /= 15;
        double sinDeclination = 0.39782 * sin(trueLongitude);
        double cosDeclination = Math.cos(Math.asin(sinDeclination));
        double cosHourAngle = (cos(ZENITH) - sinDeclination * sin(latitude)) / (cosDeclination * cos(latitude));
        // Outside -1..1 acos has no result, and the sun does not reach the zenith that day, so
        // null stands for no sunrise or sunset.
        if (cosHourAngle > 1 || cosHourAngle < -1) {
            return null;
        }
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
        if (sunrise) {
            // Sunrise lies before the meridian, so its hour angle is taken from the other side of
            // the circle.
            hourAngle = 360 - hourAngle;
        }
        double localMeanTime = hourAngle / 15 + rightAscension - 0.06571 * t - 6.622;
        double utcHours = normalize(localMeanTime - lngHour, 24);

        Calendar result = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Clears the current time of day that getInstance filled in, so the date set next starts
        // at 00:00:00.000 UTC.
        result.clear();
        result.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Adds the event as seconds after UTC midnight; e.g. 4.5 hours gives 16200 s, i.e. 04:30
        // UTC.
        result.add(Calendar.SECOND, (int) Math.round(utcHours * 3600));
        return result.getTime();
    }

    private static double normalize(double value, double range) {
        // Gives a result in [0, range) even for negative input, since Java's % keeps the sign;
        // e.g. -30 with 360 gives 330.
        return ((value % range) + range) % range;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double tan(double degrees) {
        return Math.tan(Math.toRadians(degrees));
    }
}
