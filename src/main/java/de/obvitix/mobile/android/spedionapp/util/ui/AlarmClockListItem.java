/*
 * Binds one Alarm to a list row. setAlarm runs five private setters, and each one looks up one
 * child view by id and fills it from the alarm: the alarm time as HH:mm, a checked or unchecked
 * box for the active flag, the week days, the time left until the next alarm and the description.
 * Each setter touches a different view, so their order in setAlarm does not matter. The row's
 * children must already be inflated, since every setter casts the result of findViewById and uses
 * it directly.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.Alarm;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.AlarmWeekDays;
import de.obvitix.mobile.android.spedionapp.ui.view.FavoriteItemView;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;

public class AlarmClockListItem extends FavoriteItemView {

    private Context context;

    public AlarmClockListItem(final Context context) {
        super(context);
        // Both constructors point favIconId at the same active-state icon that setAlarmActiveIcon
        // draws into.
        favIconId = R.id.iv_alarm_active;
    }

    public AlarmClockListItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        favIconId = R.id.iv_alarm_active;
    }

    private void setAlarmActiveIcon(final Alarm alarm) {
        final ImageView favIconView = (ImageView) this.findViewById(R.id.iv_alarm_active);
        if (alarm.isActive()) {
            favIconView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_check_box_checked_green));
        } else {
            favIconView.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_check_box_unchecked));
        }
    }

    private void setAlarmDays(final Alarm alarm) {
        final WeekDayView weekDayView = (WeekDayView) this.findViewById(R.id.weekdayview);
        // Copies the alarm's week-day collection into an array for WeekDayView; an alarm with no
        // days passes an empty array.
        weekDayView.setWeekDays(alarm.weekDays.toArray(new AlarmWeekDays[0]));
    }

    private void setAlarmDescription(final Alarm alarm) {
        LogEx.v("Set Alarm Desc " + alarm.description);
        final TextView tvAlarmClockDescription = (TextView) this.findViewById(R.id.tv_alarmclock_desc);

        // Only null hides the line; an empty description still leaves the view visible with no
        // text.
        if (alarm.description != null) {
            tvAlarmClockDescription.setVisibility(View.VISIBLE);
            tvAlarmClockDescription.setText(alarm.description);
        } else {
            tvAlarmClockDescription.setVisibility(View.GONE);
        }
    }

    private void setAlarmDuration(final Alarm alarm) {
        final TextView tvAlarmClockDurationUntilAlarm = (TextView) this.findViewById(R.id.tv_alarmclock_duration_until_alarm);
        LogEx.v("Next Alarm Time = " + alarm.getNextAlarmTime());
        if (alarm.getNextAlarmTime() != null) {
            // Measures from the current date and time to the next alarm; a null next time hides
            // the line instead.
            final Duration dur = new Duration(DateUtilities.getActDateTime(), alarm.getNextAlarmTime());
            tvAlarmClockDurationUntilAlarm.setVisibility(View.VISIBLE);
            tvAlarmClockDurationUntilAlarm.setText("(in " + dur.toHourAndMinuteString() + ")");
        } else {
            tvAlarmClockDurationUntilAlarm.setVisibility(View.GONE);
        }
    }

    private void setAlarmTime(final Alarm alarm) {
        // Alarmzeit
        final TextView tvAlarmClockAlarmTime = (TextView) this.findViewById(R.id.tv_alarmclock_alarmtime);
        tvAlarmClockAlarmTime.setText(DateUtilities.toString(alarm.getAlarmTime(), "HH:mm"));
    }

    public void setAlarm(final Alarm alarm) {
        this.setAlarmTime(alarm);
        this.setAlarmActiveIcon(alarm);
        this.setAlarmDays(alarm);
        this.setAlarmDuration(alarm);
        this.setAlarmDescription(alarm);
    }

}
