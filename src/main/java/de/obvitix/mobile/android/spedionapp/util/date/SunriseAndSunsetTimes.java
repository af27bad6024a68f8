package de.obvitix.mobile.android.spedionapp.util.date;

import java.util.Date;

/**
 * Sunrise and sunset of one day at one place; null where the sun does not rise or set that day
 * (polar day or night).
 */
public class SunriseAndSunsetTimes {
    public final Date sunrise;
    public final Date sunset;

    public SunriseAndSunsetTimes(Date sunrise, Date sunset) {
        this.sunrise = sunrise;
        this.sunset = sunset;
    }
}
