/*
 * Reads and writes one date-and-time value across a pair of Android date and time picker widgets.
 * getCalendar merges both widgets into a Calendar cut to the whole minute, setCalendar splits a
 * Calendar back into them, and the Date methods wrap these two. Both pickers must be set before
 * the value or a listener is used, and the change listener then fires with the combined value
 * whenever either widget changes.
 */
package de.obvitix.mobile.android.base.model.datetimepicker;

import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DateTimePicker {

	public interface IOnDateTimeChangedListener { 
		void onDateTimeChanged(Date newDate);
	} 
	// ======================================================================
    // Fields
    
	private DatePicker datePicker;
	/**
	 * With the no-argument constructor both pickers stay null until their setters are called.
	 */
	private TimePicker timePicker;
	
	// ======================================================================
    // Constructors

	public DateTimePicker(){ }
	
	public DateTimePicker( DatePicker datePicker, TimePicker timePicker) {
		setDatePicker(datePicker);
		setTimePicker(timePicker);
	}
	
	// ======================================================================
    // Getters
	
	public Calendar getCalendar(){
		Calendar dateAndTime = Calendar.getInstance(); 
		// The five-argument set leaves seconds and milliseconds as they were, so clearing them
		// here makes the result whole minutes; DatePicker months are zero-based like Calendar's,
		// so no shift is needed.
		dateAndTime.clear(Calendar.SECOND);
		dateAndTime.clear(Calendar.MILLISECOND);
		dateAndTime.set(getDatePicker().getYear(), 
						getDatePicker().getMonth(), 
						getDatePicker().getDayOfMonth(),
						getTimePicker().getCurrentHour(),
						getTimePicker().getCurrentMinute());
		return dateAndTime;
	}
	
	public Date getDate(){
		return getCalendar().getTime();
	}
	
	public DatePicker getDatePicker(){
		return datePicker;
	}
	
	public TimePicker getTimePicker(){
		return timePicker;
	}
	
	protected boolean hasPickers(){
		return  getDatePicker() != null && getTimePicker() != null;
	}
	
	// ======================================================================
    // Setters
	
	public void setCalendar(Calendar calendar){
		getDatePicker().updateDate(calendar.get(Calendar.YEAR), 
				  				   calendar.get(Calendar.MONTH),
				  				   calendar.get(Calendar.DAY_OF_MONTH));
		// HOUR_OF_DAY gives 0 to 23, the range the time picker's hour takes, so 13 stays 13 rather
		// than becoming 1.
		getTimePicker().setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		getTimePicker().setCurrentMinute(calendar.get(Calendar.MINUTE));
	}
	
	public void setDate(Date date){		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		setCalendar(calendar);		
	}
	
	public void setDatePicker(DatePicker datePicker){
		this.datePicker = datePicker;
	}
	
	@SuppressWarnings("deprecation")
	public void setOnDateTimeChangedListener( final IOnDateTimeChangedListener listener ) {
	
		// Without both pickers the listener is dropped silently.
		if( getDatePicker() != null && getTimePicker() != null ) {
			
			// initialize datePickerListener
	        DatePicker.OnDateChangedListener datePickerListener = new DatePicker.OnDateChangedListener() { 
	        	@Override
	            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        		// Reads the whole value through getDate instead of the callback's arguments,
	        		// so the listener always gets date and time together.
	        		listener.onDateTimeChanged(getDate());
	            } 
	        };
	        
	        // initialize the date picker
	        getDatePicker().init(getDatePicker().getYear(), getDatePicker().getMonth(), getDatePicker().getDayOfMonth(), datePickerListener );
	        
	        
	        // initialize time
	        TimePicker.OnTimeChangedListener timePickerListener = new TimePicker.OnTimeChangedListener() {
	        	@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	        		listener.onDateTimeChanged(getDate());
	        	}
	        };
	        		
	        getTimePicker().setOnTimeChangedListener(timePickerListener);
		}
	}
	
	public void setTimePicker(TimePicker timePicker){
		this.timePicker = timePicker;
	}

		

}
