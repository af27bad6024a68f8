package de.obvitix.mobile.android.base.model.datetimepicker;

import java.util.Calendar;

/**
 * A span from start to end. Two periods are equal when both start at the same instant and end at
 * the same instant.
 */
public class TimePeriod {
    private final Calendar start;
    private final Calendar end;

    public TimePeriod(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    public Calendar getStart() {
        return start;
    }

    public Calendar getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TimePeriod)) {
            return false;
        }
        TimePeriod period = (TimePeriod) other;
        return start.getTimeInMillis() == period.start.getTimeInMillis() && end.getTimeInMillis() == period.end.getTimeInMillis();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(start.getTimeInMillis()) * 31 + Long.hashCode(end.getTimeInMillis());
    }
}
