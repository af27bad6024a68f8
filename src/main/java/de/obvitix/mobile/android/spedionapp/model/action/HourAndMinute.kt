/*
 * Holds an hour and minute of the day parsed from a string. With no format the text is split on
 * colons; with a format it is parsed through DateUtilities, and the fields are read from a
 * Calendar in the device's default time zone.
 */
package de.obvitix.mobile.android.spedionapp.model.action

import de.obvitix.mobile.base.utils.datetime.DateUtilities

import java.util.Calendar
import java.util.TimeZone

data class HourAndMinute(val hour: Int, val minute: Int) {
    companion object {
        fun parseFromDateString(dateString: String, format: String?, timeZone: TimeZone): HourAndMinute {
            if (format.isNullOrBlank()) {
                // default fallback
                val splits = dateString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Missing or non-numeric parts become 0: "7:45" gives 7 and 45, "8" gives 8 and 0,
                // "abc" or an empty string gives 0 and 0.
                return HourAndMinute(splits.getOrNull(0)?.toIntOrNull() ?: 0, splits.getOrNull(1)?.toIntOrNull() ?: 0)
            } else {
                val date = DateUtilities.toDate(dateString, format, timeZone)
                val cal = Calendar.getInstance()
                cal.time = date
                val hour = cal.get(Calendar.HOUR_OF_DAY)
                val minute = cal.get(Calendar.MINUTE)
                return HourAndMinute(hour, minute)
            }
        }
    }
}
