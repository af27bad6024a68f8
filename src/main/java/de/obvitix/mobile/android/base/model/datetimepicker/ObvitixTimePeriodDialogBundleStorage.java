/*
 * Wraps an Android Bundle so a time-period dialog's title, message, button labels, start and end,
 * day limit and two button flags can be written with chained setters and read back by key. One
 * side fills a new instance and passes getBundle along; the other wraps the received bundle and
 * reads it through the getters. Both sides use the same private keys, so they must go through this
 * class. Dates travel as epoch milliseconds.
 */
package de.obvitix.mobile.android.base.model.datetimepicker;

import android.os.Bundle;

import java.util.Date;

public class ObvitixTimePeriodDialogBundleStorage {

    private final static String EXTRA_TITLE = "EXTRA_TITLE";
    private final static String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private final static String EXTRA_POSITIVE_LABEL = "EXTRA_POSITIVE_LABEL";
    private final static String EXTRA_NEGATIVE_LABEL = "EXTRA_NEGATIVE_LABEL";
    private final static String EXTRA_TIME_PERIOD_14DAYS_INSTEAD_LAST_WEEK = "EXTRA_TIME_PERIOD_14DAYS_INSTEAD_LAST_WEEK";
    private final static String EXTRA_TIME_PERIOD_14DAYS_PAST_AND_FUTURE_INSTEAD_LAST_WEEK = "EXTRA_TIME_PERIOD_14DAYS_PAST_AND_FUTURE_INSTEAD_LAST_WEEK";
    private final static String EXTRA_START = "EXTRA_START";
    private final static String EXTRA_END = "EXTRA_END";
    private final static String EXTRA_MAX_DAYS = "EXTRA_MAX_DAYS";

    private final Bundle bundle;

    public ObvitixTimePeriodDialogBundleStorage() {
        super();
        // The 8 is only the bundle's starting capacity; it grows as more keys are put.
        bundle = new Bundle(8);
    }

    public ObvitixTimePeriodDialogBundleStorage(Bundle bundle) {
        // Wraps the given bundle without copying, so setters write straight into it.
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public Date getEnd() {
        // A missing end reads as 0, so the result is the epoch start rather than null; getStart
        // behaves the same.
        return new Date(bundle.getLong(EXTRA_END));
    }

    public int getMaxDays() {
        // Gives 0 when no limit was stored.
        return bundle.getInt(EXTRA_MAX_DAYS);
    }

    public String getMessage() {
        // A missing string comes back as null, as with the other label and title getters.
        return bundle.getString(EXTRA_MESSAGE);
    }

    public String getNegativeButtonLabel() {
        return bundle.getString(EXTRA_NEGATIVE_LABEL);
    }

    public String getPositiveButtonLabel() {
        return bundle.getString(EXTRA_POSITIVE_LABEL);
    }

    public Date getStart() {
        return new Date(bundle.getLong(EXTRA_START));
    }

    public String getTitle() {
        return bundle.getString(EXTRA_TITLE);
    }

    public ObvitixTimePeriodDialogBundleStorage set14DaysButton(Boolean show) {
        bundle.putBoolean(EXTRA_TIME_PERIOD_14DAYS_INSTEAD_LAST_WEEK, show);
        return this;
    }

    public ObvitixTimePeriodDialogBundleStorage set14DaysPastAndFutureButton(Boolean show) {
        bundle.putBoolean(EXTRA_TIME_PERIOD_14DAYS_PAST_AND_FUTURE_INSTEAD_LAST_WEEK, show);
        return this;
    }

    public ObvitixTimePeriodDialogBundleStorage setEnd(Date end) {
        // Stores the getTime milliseconds, so end must not be null.
        bundle.putLong(EXTRA_END, end.getTime());
        return this;
    }

    public ObvitixTimePeriodDialogBundleStorage setMaxDays(int days) {
        bundle.putInt(EXTRA_MAX_DAYS, days);
        return this;
    }

    public ObvitixTimePeriodDialogBundleStorage setMessage(String message) {
        bundle.putString(EXTRA_MESSAGE, message);
        return this;
    }

    public ObvitixTimePeriodDialogBundleStorage setNegativeButtonLabel(String negativeLabel) {
        bundle.putString(EXTRA_NEGATIVE_LABEL, negativeLabel);
        return this;
    }

    public ObvitixTimePeriodDialogBundleStorage setPositiveButtonLabel(String positiveLabel) {
        bundle.putString(EXTRA_POSITIVE_LABEL, positiveLabel);
        return this;
    }

    public ObvitixTimePeriodDialogBundleStorage setStart(Date start) {
        bundle.putLong(EXTRA_START, start.getTime());
        return this;
    }

    public ObvitixTimePeriodDialogBundleStorage setTitle(String title) {
        bundle.putString(EXTRA_TITLE, title);
        return this;
    }

    public boolean show14DaysInsteadLastWeekButton() {
        // Defaults to false, so the flag is off unless set14DaysButton stored true.
        return bundle.getBoolean(EXTRA_TIME_PERIOD_14DAYS_INSTEAD_LAST_WEEK, false);
    }

    public boolean show14DaysPastAndFutureInsteadLastWeekButton() {
        return bundle.getBoolean(EXTRA_TIME_PERIOD_14DAYS_PAST_AND_FUTURE_INSTEAD_LAST_WEEK, false);
    }
}
