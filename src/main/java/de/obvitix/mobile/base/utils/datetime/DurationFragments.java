package de.obvitix.mobile.base.utils.datetime;

/**
 * A duration split into whole hours, minutes and seconds. All parts carry the sign of the
 * duration, e.g. -90 minutes give hours -1 and minutes -30.
 */
public class DurationFragments {
    public final int hours;
    public final int minutes;
    public final int seconds;

    public DurationFragments(long durationInMillis) {
        long totalSeconds = durationInMillis / 1000;
        this.hours = (int) (totalSeconds / 3600);
        this.minutes = (int) ((totalSeconds / 60) % 60);
        this.seconds = (int) (totalSeconds % 60);
    }
}
