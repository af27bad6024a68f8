package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * The weekdays of an alarm under a title. The layout holds the WeekDayView texts and
 * tv_weekday_view_with_header for the title.
 */
public class WeekDayViewWithHeader extends WeekDayView {

    public WeekDayViewWithHeader(Context context) {
        super(context);
    }

    public WeekDayViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_weekday_view_with_header)).setText(title);
    }
}
