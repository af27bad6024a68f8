package de.obvitix.mobile.base.utils.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Date whose text form (XML) is ISO 8601 in UTC, e.g. "2021-03-23T13:20:00Z".
 */
public class UTCISO8601Date extends Date {

    private static final long serialVersionUID = 1L;

    public UTCISO8601Date(Date date) {
        super(date.getTime());
    }

    public String toISO8601String() {
        return getFormat().format(this);
    }

    public static UTCISO8601Date fromISO8601String(String text) throws ParseException {
        return new UTCISO8601Date(getFormat().parse(text));
    }

    private static SimpleDateFormat getFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DateUtilities.UTC_Z_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
