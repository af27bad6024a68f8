/*
 * Periodically sends a navigation ETA update through the shared alarm-based timespan scheduling.
 * The interval comes from the NAVIGATION_ETA_INTERVALL_MSG_TIMESPAN preference. A listener
 * registered in the constructor calls start again whenever that value changes, so the schedule
 * uses the new length. Sending requires a navigation starter service with ETA enabled, a positive
 * interval and current ETA info.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.eta;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.ETAUpdateMsgIntervalAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractTimespanIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationStarterService;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.IPrefChangeListener;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsChangeManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class ETAIntervalMsgGenerator extends AbstractTimespanIntervalGenerator {

	private IMainProcessingLogic mainProcessingLogic;
	private NavigationStarterService navigationStarterService;
	private ContextWrapper context;

	public ETAIntervalMsgGenerator(IMainProcessingLogic pMainProcessingLogic,NavigationStarterService pNavigationStarterService,ContextWrapper pContext) {
		mainProcessingLogic=pMainProcessingLogic;
		navigationStarterService=pNavigationStarterService;
		context=pContext;
		// Registered once for the lifetime of this object; no unregister call appears here.
		PrefsChangeManager.getInstance().registerListener("NAVIGATION_ETA_INTERVALL_MSG_TIMESPAN", prefChangeListener);
	}
	@Override
	protected int getAlarmID() {
		return AbstractIntervalGenerator.ETAIntervalMsgGenerator;
	}

	@Override
	public boolean isEnabled() {
		// An interval of 0 or less turns the generator off even while ETA is enabled.
		return navigationStarterService!=null && navigationStarterService.isETAenabled() && getTimerIntervall()>0;
	}

	@Override
	protected Class<?> getGenaratorClass() {
		return ETAUpdateMsgIntervalAlarmRecieverService.class;
	}

	@Override
	protected int getTimerIntervall() {
		// Read fresh from preferences each time. A value that is not an integer makes the Integer
		// constructor throw NumberFormatException to the caller.
		return new Integer(PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "NAVIGATION_ETA_INTERVALL_MSG_TIMESPAN"));
	}

	@Override
	protected void process() {
		try{
			LogEx.w("Process ETA update");
			// With no current ETA info, no update is sent for this run.
			if(navigationStarterService!=null && navigationStarterService.getCurrentETAInfo()!=null) {
				mainProcessingLogic.send(ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.NavigationETAUpdate).getAction(context));
			} else{
				// Instead of sending, the CPU lock is released under this id.
				PowerManagerHelper.releaseCPULock(DataProcessingService.getDataprocessingContextWrapper(),111);
			}
		}catch(Exception e){
			LogEx.e("Exception", e);
		}
	}
	
	private IPrefChangeListener prefChangeListener = new IPrefChangeListener() {
		@Override
		public void onPrefChange(String pKey, String pNewValue) {
			ETAIntervalMsgGenerator.this.start();
		}
	};
	


}
