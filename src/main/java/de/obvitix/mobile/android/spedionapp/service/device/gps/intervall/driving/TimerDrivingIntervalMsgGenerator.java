/*
 * Drives driving-interval messages on the alarm-based timespan schedule inherited from
 * AbstractTimespanIntervalGenerator. It supplies the alarm id, the receiver service class and the
 * interval length, which is the actionTimeout of the Fahrintervall static action definition.
 * process sends that action to the main processing logic. start(Date) stores an anchor time so
 * that getNextDate keeps later runs aligned with it.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.DrivingIntervalAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractTimespanIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.Date;

public class TimerDrivingIntervalMsgGenerator extends AbstractTimespanIntervalGenerator implements IDrivingIntervalMsgGenerator {

	private final IMainProcessingLogic mainProcessingLogic;
	private Date startTime;
	public TimerDrivingIntervalMsgGenerator(IMainProcessingLogic pMainProcessingLogic) {
		mainProcessingLogic=pMainProcessingLogic;
	}

	@Override
	protected int getAlarmID() {
		return AbstractIntervalGenerator.TimerDrivingIntervalMsgGenerator;
	}

	@Override
	protected Class<?> getGenaratorClass() {
		return DrivingIntervalAlarmRecieverService.class;
	}

	@Override
	protected int getTimerIntervall() {
		// Looked up on every call, so a changed actionTimeout takes effect the next time the
		// interval is read.
		return ActionDefinitionBuilder.getInstance(DataProcessingService.getDataprocessingContextWrapper()).getStaticActionDefinition(StaticActionDefinitionTypes.Fahrintervall).actionTimeout;
	}

	@Override
	protected void process() {
		LogEx.v("Fahren Interval Meldung wurde verarbeitet");
		mainProcessingLogic.send(ActionDefinitionBuilder.getInstance(DataProcessingService.getDataprocessingContextWrapper()).getStaticActionDefinition(StaticActionDefinitionTypes.Fahrintervall).getAction(DataProcessingService.getDataprocessingContextWrapper()));
	}

	@Override
	public boolean isEnabled(){
		return false;//Automatische Nachrichten aus.
	}

	/**
	 * Without an anchor time, the base class schedule is used unchanged.
	 */
	@Override
	public Date getNextDate(Date pCurrentDate, int pTimerIntervaLength) {
		//getNextValidTime
		if(startTime==null){
			return super.getNextDate(pCurrentDate, pTimerIntervaLength);
		}
		long currentTime = pCurrentDate.getTime();
		long nextTime = startTime.getTime();
		
		// Steps forward from the anchor by whole intervals until it is past now. With an anchor at
		// 08:00, an interval of 15 minutes in milliseconds and now at 08:40, the result is 08:45.
		// If now is exactly 08:45, the result is 09:00.
		while(nextTime<=currentTime){
			nextTime+=pTimerIntervaLength;
		}
		LogEx.v("Next DrivingIntervall : "+new Date(nextTime));
		return new Date(nextTime);
	}
	
	@Override
	public void start(Date startTime) {
		// The anchor must be stored before start() so that scheduling inside start already sees
		// it.
		this.startTime=startTime;
		start();
	}
	
	
}
