package de.obvitix.mobile.android.base.ui;

import de.obvitix.mobile.android.base.model.datetimepicker.TimePeriod;

/**
 * A shortcut of the time period dialog: the button label and the period it selects.
 */
public class ObvitixTimePeriodShortcutButton {
    public final String label;
    public final TimePeriod timePeriod;

    public ObvitixTimePeriodShortcutButton(String label, TimePeriod timePeriod) {
        this.label = label;
        this.timePeriod = timePeriod;
    }
}
