/*
 * Ignores any order and treats the requested attribute name as a SimpleDateFormat pattern,
 * formatting the current time with it.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.format;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.text.StringsKt;

/**
 * This selects no value from the order but returns the date according to the given format.
 */
public final class DateAttributeNameSelector implements IValueByXmlAttributeNameSelector {
    public static final int $stable = 0;
    @Override
    public Object getValueByXmlAttributeName(String dateFormat, Context context) {
        // A null or blank pattern, or one that SimpleDateFormat rejects (logged below), falls back
        // to a four-digit year, then month, day, hour, minute and second, joined by underscores.
        if (dateFormat == null || StringsKt.isBlank(dateFormat)) {
            return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        }
        try {
            return new SimpleDateFormat(dateFormat).format(new Date());
        } catch (Exception e) {
            LogEx.e(e);
        }
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
    }

}
