package de.obvitix.mobile.base.utils.datetime;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * A mutable length of time in milliseconds; it may be negative (e.g. a limit already exceeded).
 */
public class Duration implements Serializable, Comparable<Duration> {

    private static final long serialVersionUID = 1L;

    private long duration;

    public Duration() {
        this(0L);
    }

    public Duration(long durationInMillis) {
        this.duration = durationInMillis;
    }

    public Duration(Duration other) {
        this(other.getDuration());
    }

    /**
     * A number of days, e.g. 32D gives 32 * 24 hours.
     */
    public Duration(double days) {
        this(Math.round(days * 24 * 60 * 60 * 1000));
    }

    public Duration(int hours, int minutes, int seconds) {
        this(((hours * 60L + minutes) * 60L + seconds) * 1000L);
    }

    /**
     * The time from start to end, negative when end lies before start.
     */
    public Duration(Date start, Date end) {
        this(end.getTime() - start.getTime());
    }

    /**
     * minuend minus subtrahend, e.g. the allowed minus the used time gives the remaining time.
     */
    public Duration(Duration minuend, Duration subtrahend) {
        this(minuend.getDuration() - subtrahend.getDuration());
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long durationInMillis) {
        this.duration = durationInMillis;
    }

    public void addDuration(Duration other) {
        this.duration += other.getDuration();
    }

    public void addDuration(long durationInMillis) {
        this.duration += durationInMillis;
    }

    public void subtractDuration(Duration other) {
        this.duration -= other.getDuration();
    }

    public Duration addDurationToNewInstance(Duration other) {
        return new Duration(this.duration + other.getDuration());
    }

    public Duration subtractDurationToNewInstance(Duration other) {
        return new Duration(this.duration - other.getDuration());
    }

    /**
     * Divides this duration in place (integer division of the milliseconds).
     */
    public void divide(int divisor) {
        this.duration /= divisor;
    }

    public boolean isSmallerThan(Duration other) {
        return this.duration < other.getDuration();
    }

    public boolean isLargerThan(Duration other) {
        return this.duration > other.getDuration();
    }

    public long getTotalSeconds() {
        return duration / 1000;
    }

    public long getTotalMinutes() {
        return duration / 60000;
    }

    public DurationFragments getFragments() {
        return new DurationFragments(duration);
    }

    /**
     * Hours and minutes with unit, e.g. 90 minutes give "1:30 h" and -5 minutes "-0:05 h".
     */
    public String toHourAndMinuteString() {
        return toHourAndMinuteShortString() + " h";
    }

    /**
     * Hours and minutes without unit, e.g. "1:30".
     */
    public String toHourAndMinuteShortString() {
        DurationFragments fragments = getFragments();
        return String.format(Locale.ENGLISH, "%s%d:%02d", duration < 0 ? "-" : "", Math.abs(fragments.hours), Math.abs(fragments.minutes));
    }

    /**
     * Two-digit hours and minutes, e.g. "01:30".
     */
    public String toHHmmString() {
        DurationFragments fragments = getFragments();
        return String.format(Locale.ENGLISH, "%s%02d:%02d", duration < 0 ? "-" : "", Math.abs(fragments.hours), Math.abs(fragments.minutes));
    }

    /**
     * Hours, minutes and seconds, e.g. "01:30:05".
     */
    @Override
    public String toString() {
        DurationFragments fragments = getFragments();
        return String.format(Locale.ENGLISH, "%s%02d:%02d:%02d", duration < 0 ? "-" : "", Math.abs(fragments.hours), Math.abs(fragments.minutes), Math.abs(fragments.seconds));
    }

    @Override
    public int compareTo(Duration other) {
        return Long.compare(duration, other.getDuration());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Duration && ((Duration) other).getDuration() == duration;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(duration);
    }
}
