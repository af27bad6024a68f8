/*
 * Wraps a framework TimePicker found in the inflated layout; every method looks it up again, and
 * setTime splits a Date into the hour and minute the picker needs.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A time picker under a title. The layout must contain list_header_title and timePicker1.
 */
public class TimePickerWithHeader extends LinearLayout {

    public TimePickerWithHeader(Context context) {
        super(context);
    }

    public TimePickerWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TimePicker getTimePicker() {
        return (TimePicker) findViewById(R.id.timePicker1);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.list_header_title)).setText(title);
    }

    public void set24Hours(boolean is24Hours) {
        getTimePicker().setIs24HourView(is24Hours);
    }

    /**
     * Shows hour and minute of the given date.
     */
    public void setTime(Date time) {
        // Uses the default time zone and HOUR_OF_DAY, so 14:05 yields hour 14 and minute 5
        // whatever the 24-hour setting, which only changes the display, e.g. to 2:05 PM. time must
        // not be null.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        getTimePicker().setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        getTimePicker().setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public void setOnTimeChangedListener(TimePicker.OnTimeChangedListener listener) {
        getTimePicker().setOnTimeChangedListener(listener);
    }
}
