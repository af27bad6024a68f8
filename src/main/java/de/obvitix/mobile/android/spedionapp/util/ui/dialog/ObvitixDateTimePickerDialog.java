/*
 * Shows a dialog with a date picker and a 24-hour time picker, both seeded from the constructor's
 * values. On OK it combines the two pickers into one Date, hands it to the listener and closes.
 * The layout must be set before setDescText and the view lookups, because both search the inflated
 * layout.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.ContextWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import de.obvitix.mobile.android.spedionapp.R;

import java.util.Date;

public class ObvitixDateTimePickerDialog extends AbstractObvitixDateOrTimeDialog
{
	final DatePicker datePicker;

	final TimePicker timePicker;

	public ObvitixDateTimePickerDialog(ContextWrapper context, String title, String desc, final IObvitixDatePickerListener listener, int year, int month, int day, int hour, int minute)
	{
		super(context, title);
		setContentView(R.layout.layout_date_time_picker_dialog);
		setDescText(desc);
		datePicker = (DatePicker) findViewById(R.id.datePicker1);
		// The month is passed through unchanged, so callers give it zero-based, as DatePicker
		// expects.
		datePicker.updateDate(year, month, day);
		timePicker = (TimePicker) findViewById(R.id.timePicker1);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		final Button button = (Button) findViewById(R.id.btn_dialog_ok);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Date d = getDate();
				listener.onDateSelected(d);
				dismiss();
			}
		});
	}

	@Override
	public Date getDate()
	{
		// The deprecated Date constructor counts years from 1900 and months from zero. So the
		// picker year is reduced by 1900, while the zero-based picker month passes unchanged. The
		// result is in the device's default time zone.
		return new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}

	/**
	 * Workaround: re-sets the current hour so that the picker refreshes its displayed time.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		final Integer hours = timePicker.getCurrentHour();
		timePicker.setCurrentHour(0);
		timePicker.setCurrentHour(hours);
	}
}
