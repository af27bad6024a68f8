/*
 * Shows a 24-hour time picker seeded with the given hour and minute. On OK it passes the chosen
 * time as a Date to the listener, if one was given, and then closes.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.Date;

public class ObvitixTimePickerDialog extends AbstractObvitixDateOrTimeDialog
{
	final TimePicker picker;

	public ObvitixTimePickerDialog(ContextWrapper context, String title, String desc, final IObvitixDatePickerListener listener, int hour, int minute)
	{
		super(context, title);
		setContentView(R.layout.layout_time_picker_dialog);
		setDescText(desc);
		picker = (TimePicker) findViewById(R.id.timePicker1);
		picker.setIs24HourView(true);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		final Button button = (Button) findViewById(R.id.btn_dialog_ok);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					Date d = getDate();
					listener.onDateSelected(d);
				}
				// The dialog closes even when no listener is set.
				dismiss();
			}
		});
	}

	@Override
	public Date getDate()
	{
		// Only the hour and minute carry the selection, because the year, month and day arguments
		// are all zero. Callers should read only the time fields of the result.
		return new Date(0, 0, 0, picker.getCurrentHour(), picker.getCurrentMinute());
	}

	/**
	 * Workaround: re-sets the current hour so that the picker refreshes its displayed time.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		final Integer hours = picker.getCurrentHour();
		picker.setCurrentHour(0);
		picker.setCurrentHour(hours);
	}
}
