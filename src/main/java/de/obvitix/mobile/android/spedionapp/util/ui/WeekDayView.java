/*
 * Colors a row of seven weekday labels to show on which days an alarm repeats, with a separate
 * label for a one-time alarm. setWeekDays is the entry point: it resets every day label to red and
 * visible, then turns each listed day green through setWeekDayColor, which maps the enum ordinal
 * to its label. The labels are found by id among this layout's children, so the matching layout
 * must already be inflated here.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.AlarmWeekDays;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;

public class WeekDayView extends LinearLayout {
    /**
     * Kept from the constructor and used to resolve the color attributes against the theme.
     */
    private Context context;

    public WeekDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WeekDayView(Context context) {
        super(context);
        this.context = context;
    }

    // ordinals run from monday (0) to sunday (6)
    private void setWeekDayColor(AlarmWeekDays day) {
        // Ordinals outside 0 to 6 fall through to default and change nothing.
        switch (day.ordinal()) {
            case 0:
                setWeekDayColorGreen(findViewById(R.id.tv_alarmclock_alarmweekday_monday));
                break;
            case 1:
                setWeekDayColorGreen(findViewById(R.id.tv_alarmclock_alarmweekday_tueday));
                break;
            case 2:
                setWeekDayColorGreen(findViewById(R.id.tv_alarmclock_alarmweekday_wednesday));
                break;
            case 3:
                setWeekDayColorGreen(findViewById(R.id.tv_alarmclock_alarmweekday_thursday));
                break;
            case 4:
                setWeekDayColorGreen(findViewById(R.id.tv_alarmclock_alarmweekday_friday));
                break;
            case 5:
                setWeekDayColorGreen(findViewById(R.id.tv_alarmclock_alarmweekday_saturday));
                break;
            case 6:
                setWeekDayColorGreen(findViewById(R.id.tv_alarmclock_alarmweekday_sunday));
                break;
            default:
                break;
        }
    }

    private void setWeekDayColorGreen(TextView textView) {
        // The attribute is first resolved to a color resource id for the context's theme, and only
        // then turned into an actual color.
        textView.setTextColor(context.getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(context, R.attr.darkGreen)));
    }

    private void setWeekDayColorRed(TextView textView) {
        textView.setTextColor(context.getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkRed)));
    }

    public void setWeekDays(AlarmWeekDays[] weekDays) {
        // An empty array means the alarm does not repeat: all day labels are hidden and only the
        // one-time label is shown, and their colors are left as they were.
        if (weekDays.length == 0) {
            findViewById(R.id.tv_alarmclock_alarmweekday_monday).setVisibility(GONE);
            findViewById(R.id.tv_alarmclock_alarmweekday_tueday).setVisibility(GONE);
            findViewById(R.id.tv_alarmclock_alarmweekday_wednesday).setVisibility(GONE);
            findViewById(R.id.tv_alarmclock_alarmweekday_thursday).setVisibility(GONE);
            findViewById(R.id.tv_alarmclock_alarmweekday_friday).setVisibility(GONE);
            findViewById(R.id.tv_alarmclock_alarmweekday_saturday).setVisibility(GONE);
            findViewById(R.id.tv_alarmclock_alarmweekday_sunday).setVisibility(GONE);
            findViewById(R.id.tv_alarmclock_alarmweekday_once).setVisibility(VISIBLE);
        } else {
            // Every label is reset to red before the listed days are colored, so days from an
            // earlier call do not stay green when the view is reused.
            setWeekDayColorRed(findViewById(R.id.tv_alarmclock_alarmweekday_monday));
            setWeekDayColorRed(findViewById(R.id.tv_alarmclock_alarmweekday_tueday));
            setWeekDayColorRed(findViewById(R.id.tv_alarmclock_alarmweekday_wednesday));
            setWeekDayColorRed(findViewById(R.id.tv_alarmclock_alarmweekday_thursday));
            setWeekDayColorRed(findViewById(R.id.tv_alarmclock_alarmweekday_friday));
            setWeekDayColorRed(findViewById(R.id.tv_alarmclock_alarmweekday_saturday));
            setWeekDayColorRed(findViewById(R.id.tv_alarmclock_alarmweekday_sunday));

            findViewById(R.id.tv_alarmclock_alarmweekday_monday).setVisibility(VISIBLE);
            findViewById(R.id.tv_alarmclock_alarmweekday_tueday).setVisibility(VISIBLE);
            findViewById(R.id.tv_alarmclock_alarmweekday_wednesday).setVisibility(VISIBLE);
            findViewById(R.id.tv_alarmclock_alarmweekday_thursday).setVisibility(VISIBLE);
            findViewById(R.id.tv_alarmclock_alarmweekday_friday).setVisibility(VISIBLE);
            findViewById(R.id.tv_alarmclock_alarmweekday_saturday).setVisibility(VISIBLE);
            findViewById(R.id.tv_alarmclock_alarmweekday_sunday).setVisibility(VISIBLE);
            findViewById(R.id.tv_alarmclock_alarmweekday_once).setVisibility(GONE);
            // For example, an array holding the ordinals 0 and 4 leaves Monday and Friday green
            // and the other five red; a day listed twice is simply colored green twice.
            for (AlarmWeekDays weekDay : weekDays) {
                setWeekDayColor(weekDay);
            }
        }
    }
}
