/*
 * Collects statistics for one filter: its name, its start time, the number of filtered records and
 * a count per distinct error text. toString combines these into a readable summary, with a rate
 * per hour derived from the time since startTime. The fields are public and are set directly by
 * the owning filter.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FilterStatistic {

    /**
     * US symbols force a dot as the decimal separator whatever the device locale, with exactly two
     * decimals.
     */
    private final DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    public String filterName;
    public Date startTime;
    public int filterCount;
    private final HashMap<String,Integer> errorLog = new HashMap<>();

    //region Count
//******************************************************************************

    public void addError(String error) {
        // The first occurrence of an error text is stored as 1, and each later identical text
        // increments its count.
        if(errorLog.containsKey(error)) {
            Integer count = errorLog.get(error);
            count++;
            errorLog.put(error, count);
        } else {
            errorLog.put(error, 1);
        }
    }

    public double getFilterCountsPerHour() {
        // The duration is divided by 3,600,000 to turn milliseconds into hours. Example: 15
        // filtered records over 30 minutes give 15 / 0.5 = 30.0 per hour. A duration of 0 gives
        // Infinity, or NaN when the count is also 0.
        double runTime = DateUtilities.getDurationFromNowAsLong(startTime) / 3600000D;
        return filterCount / runTime;
    }

    public int getTotalFilterCount() {
        return filterCount;
    }

    //endregion

    //region ToString
//******************************************************************************

    @Override
    public String toString() {
        // Any exception while building the text gives the fallback line "No values" instead of
        // propagating.
        try {
            String s = "FilterStat for " + filterName + ": " +
                    "Total=" + getTotalFilterCount() + "; " +
                    "PerHour=" + df.format(getFilterCountsPerHour()) + "; " +
                    "StartTime=" + DateUtilities.toString(startTime);
            if (errorLog.size() > 0) {
                // HashMap iteration order is unspecified, so the order of the error lines can
                // differ between calls.
                for (Map.Entry<String, Integer> entry : errorLog.entrySet()) {
                    s += "\n  -> " + "Error \"" + entry.getKey() + "\" - " + entry.getValue() + " times";
                }
            }
            return s;
        } catch (Exception e) {
            return "FilterStat for " + filterName + ": No values";
        }
    }

    //endregion
}
