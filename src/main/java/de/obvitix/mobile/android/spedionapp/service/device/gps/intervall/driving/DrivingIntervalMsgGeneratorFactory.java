/*
 * Picks and builds the driving-interval message generator named in the preferences.
 * getGeneratorType reads the stored type name and falls back to no generator when it cannot be
 * read. createGenerator then maps that type to a timer generator, a GPS-direction generator, both
 * inside a combined generator, or null.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class DrivingIntervalMsgGeneratorFactory {
	/**
	 * Enum valueOf throws for a missing or unknown stored name, so any unreadable setting ends up
	 * as NoDrivingIntervall instead of an exception.
	 */
	private DrivingIntervalGeneratorType getGeneratorType(ContextWrapper pContextWrapper){
		DrivingIntervalGeneratorType generatorType;
		try{
			generatorType = 
					DrivingIntervalGeneratorType.valueOf(	PrefsHelper.loadPref(pContextWrapper, "DRIVING_INTERVAL_GENERATOR_TYPE"));
			LogEx.v("DrivingIntervalGeneratorType ="+generatorType);
		}catch(Exception e){
			generatorType = DrivingIntervalGeneratorType.NoDrivingIntervall;
			LogEx.e("Es wurde kein DrivingIntervalGeneratorType definiert. DrivingIntervalGeneratorType ist "+generatorType.toString());
		}
		
		return generatorType;
	}
	
	/**
	 * Returns null for NoDrivingIntervall, so callers must check for null before calling start or
	 * stop.
	 */
	public IDrivingIntervalMsgGenerator createGenerator(MainProcessingLogic pMainProcessingLogic ,ContextWrapper pContextWrapper){
		switch(getGeneratorType(pContextWrapper)){
		case NoDrivingIntervall:
			return null;
		case TimerDrivingIntervall:
			return new TimerDrivingIntervalMsgGenerator(pMainProcessingLogic);
		case GpsDirectionDrivingIntervall:
			return new GpsDirectionDrivingIntervalMsgGenerator(pMainProcessingLogic,pContextWrapper);
		case TimerAndGpsDirectionDrivingIntervall:
			// The GPS-direction generator is added before the timer, and both share the same
			// processing logic.
			CombinedDrivingIntervalMsgGenerator combinedDrivingIntervalMsgGenerator=new CombinedDrivingIntervalMsgGenerator();
			combinedDrivingIntervalMsgGenerator.addGenerator(new GpsDirectionDrivingIntervalMsgGenerator(pMainProcessingLogic,pContextWrapper));
			combinedDrivingIntervalMsgGenerator.addGenerator(new TimerDrivingIntervalMsgGenerator(pMainProcessingLogic));
			return combinedDrivingIntervalMsgGenerator;
		}
		
		// Reached only for a type that no case names.
		return null;
	}
}
