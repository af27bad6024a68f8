package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Component that handles an alarm type of the DataProcessingService (see alarmRecieved).
 */
public interface IAlarmReciever {

	/**
	 * Called on the binder thread when the forwarder of this alarm type has fired.
	 */
	void OnAlarmRecieved();
}
