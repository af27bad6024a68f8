package de.obvitix.mobile.dtco.analysis.data.result.summary;

/**
 * Period a summary item covers: since the last daily rest, the week, the double week or the month.
 */
public enum SummaryType {
    Daily, Week, DoubleWeek, Month
}
