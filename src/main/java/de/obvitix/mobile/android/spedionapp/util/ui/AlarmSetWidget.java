package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.Alarm;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.AlarmClockActivity;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.Date;

/**
 * Offers to set an alarm that rings after a duration, e.g. when the next rest may end. The button
 * opens the alarm clock with that alarm. The layout must contain list_header_title, description
 * and button.
 */
public class AlarmSetWidget extends LinearLayout {

    private Duration alarmDuration;

    private String alarmType;

    public AlarmSetWidget(Context context) {
        super(context);
    }

    public AlarmSetWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarmClock();
            }
        });
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.list_header_title)).setText(title);
    }

    public void setDescription(String description) {
        ((TextView) findViewById(R.id.description)).setText(description);
    }

    /**
     * @param alarmType stored as the alarm's description; the alarm clock replaces an alarm with
     *                  the same description instead of adding another
     */
    public void setAlarmDuration(Duration alarmDuration, String alarmType) {
        this.alarmDuration = alarmDuration;
        this.alarmType = alarmType;
    }

    /**
     * The alarm rings alarmDuration from the moment of the click.
     */
    private void startAlarmClock() {
        if (alarmDuration == null) {
            return;
        }
        Alarm alarm = new Alarm(new Date(DateUtilities.getActDateTime().getTime() + alarmDuration.getDuration()));
        alarm.description = alarmType;
        Intent intent = new Intent(getContext(), AlarmClockActivity.class);
        intent.putExtra("ALARM", (Parcelable) alarm);
        getContext().startActivity(intent);
    }
}
