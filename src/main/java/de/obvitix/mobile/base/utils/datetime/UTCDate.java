package de.obvitix.mobile.base.utils.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Date whose text form (XML) is the default date format in UTC, e.g. "23.03.2021 13:20:00".
 */
public class UTCDate extends Date {

    private static final long serialVersionUID = 1L;

    public UTCDate(Date date) {
        super(date.getTime());
    }

    public UTCDate(long time) {
        super(time);
    }

    public String toUTCString() {
        return getFormat().format(this);
    }

    public static UTCDate fromUTCString(String text) throws ParseException {
        return new UTCDate(getFormat().parse(text));
    }

    private static SimpleDateFormat getFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DateUtilities.DEFAULT_FORMAT, Locale.GERMANY);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
