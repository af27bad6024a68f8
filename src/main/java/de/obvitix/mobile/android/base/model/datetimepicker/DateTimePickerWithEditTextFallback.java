/*
 * Shows a date and time either as inline pickers on extra-large screens or as two text fields that
 * open picker dialogs on smaller ones. The constructor fixes the mode by whether it hands the
 * pickers to the base class, and every override then branches on hasPickers. In text mode the
 * value lives in a private Calendar copy: the dialogs edit it, setCalendar rewrites both fields,
 * and the stored listener is told of each change.
 */
package de.obvitix.mobile.android.base.model.datetimepicker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Calendar;

public class DateTimePickerWithEditTextFallback extends DateTimePicker {
	final private EditText editTextDate;
	final private EditText editTextTime;
	private Calendar currentDate;
	private Context context;
	private IOnDateTimeChangedListener listener;
	
	public DateTimePickerWithEditTextFallback(DatePicker datePicker,
			TimePicker timePicker, EditText editTextDate, EditText editTextTime, Context context) {
		super();
		
		// Size class 4 is Configuration's extra-large screen layout; only then are the pickers
		// stored, so hasPickers is false on every smaller screen.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
	        // on an extra large screen device ...
			setDatePicker(datePicker);
			setTimePicker(timePicker);
			datePicker.setVisibility(View.VISIBLE);
			timePicker.setVisibility(View.VISIBLE);
			editTextDate.setVisibility(View.GONE);
			editTextTime.setVisibility(View.GONE);
	    } else {
	    	datePicker.setVisibility(View.GONE);
			timePicker.setVisibility(View.GONE);
			editTextDate.setVisibility(View.VISIBLE);
			editTextTime.setVisibility(View.VISIBLE);
	    }
		
		this.editTextDate = editTextDate;
		this.editTextTime = editTextTime;
		this.context = context;
		
		this.editTextDate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The dialog opens on currentDate, which stays null until setCalendar or setDate
				// has run, so one of them must be called before the field is tapped.
				new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {            
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						getCurrentDate().set(year, month, dayOfMonth);
						// setCalendar clones the edited calendar and refreshes both text fields
						// before the listener reads the value back.
						setCalendar(getCurrentDate());
						notifyDateChanged();						
					}
					}, getCurrentDate().get(Calendar.YEAR), getCurrentDate().get(Calendar.MONTH), getCurrentDate().get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		this.editTextTime.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The trailing true opens the dialog in 24-hour mode, matching the HOUR_OF_DAY
				// value it is seeded with.
				new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {            
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						getCurrentDate().set(Calendar.HOUR_OF_DAY, hourOfDay);
						getCurrentDate().set(Calendar.MINUTE, minute);
						setCalendar(getCurrentDate());
						notifyDateChanged();						
					}
					}, getCurrentDate().get(Calendar.HOUR_OF_DAY), getCurrentDate().get(Calendar.MINUTE), true).show();				
			}
		});		
	}

	private void notifyDateChanged() {
		if( listener != null ) {
			listener.onDateTimeChanged(getDate());
		}
	}

	private Calendar getCurrentDate() {
		return currentDate;
	}

	private Context getContext() {
		return context;
	}
	
	@Override
	public Calendar getCalendar() {
		if( hasPickers() ) {
			return super.getCalendar();
		} else {
			return getCurrentDate();
		}
	}

	@Override
	public void setCalendar(Calendar calendar) {
		if( hasPickers() ) {
			super.setCalendar(calendar);
		} else {
			// Keeps a copy so later changes to the caller's calendar do not move the shown value.
			this.currentDate = (Calendar) calendar.clone();
			editTextDate.setText( DateUtilities.toDateString(calendar.getTime()) );
			editTextTime.setText(DateUtilities.toTimeShortString(calendar.getTime()));
		}
	}

	@Override
	public void setOnDateTimeChangedListener(IOnDateTimeChangedListener listener) {
		if( hasPickers() ) {
			super.setOnDateTimeChangedListener(listener);
		} else {
			this.listener = listener;
		}		
	}
}
