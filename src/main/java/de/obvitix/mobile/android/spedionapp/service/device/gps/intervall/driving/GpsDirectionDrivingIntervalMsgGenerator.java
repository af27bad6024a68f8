/*
 * Sends a driving-interval action whenever the GPS heading turns far enough while the vehicle is
 * moving fast enough. The constructor loads the speed and heading thresholds from preferences.
 * start registers a listener with the shared GPS position cache, and stop removes it. Each fix the
 * listener receives is checked against the last fix that triggered a message. When it qualifies,
 * it becomes the new reference, and the Fahrintervall static action is built and passed to the
 * main processing logic.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.ILocationListener;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Date;

public class GpsDirectionDrivingIntervalMsgGenerator implements IDrivingIntervalMsgGenerator {

	/**
	 * Defaults, used when the context is null or a preference value cannot be parsed as a double.
	 */
	private static final double MIN_REQUIRED_BEARING = 10,MIN_REQUIRED_SPEED=3;
	private double minRequiredBearing=MIN_REQUIRED_BEARING,minRequiredSpeed=MIN_REQUIRED_SPEED;
	/**
	 * Updated only when a message is sent, so each heading is compared with the last reported fix,
	 * not the last received one.
	 */
	private SerializableLocation lastLoaction ;
	private final MainProcessingLogic mainProcessingLogic;
	private final ContextWrapper context;

	public GpsDirectionDrivingIntervalMsgGenerator(MainProcessingLogic pMainProcessingLogic,ContextWrapper pContextWrapper) {
		LogEx.v("GpsDirectionDrivingIntervalMsgGenerator is used");
		mainProcessingLogic=pMainProcessingLogic;
		context=pContextWrapper;
		loadSettingsFromPrefs();
	}
	
	private boolean hasRequiredSpeed(SerializableLocation pCurrentLocation){
		return pCurrentLocation.speed>minRequiredSpeed;
	}
	
	private boolean hasValidDirectionChange(SerializableLocation pCurrentLocation){
		// The first fix after creation always qualifies and skips the speed check, so the first
		// location received always sends a message.
		if(lastLoaction==null){
			return true;
		}else if(pCurrentLocation==null){
			return false;
		}
		// Speed must be strictly above the threshold; with the default of 3, a speed of exactly 3
		// sends nothing.
		return hasRequiredSpeed(pCurrentLocation) &&  hasRequiredDirectionChange(pCurrentLocation.bearing, lastLoaction.bearing); 
	}
	
	private void loadSettingsFromPrefs(){
		// Each setting falls back separately, so a bad speed value still leaves a valid bearing
		// value in use.
		if(context!=null){
			try{
				minRequiredSpeed=Double.parseDouble(PrefsHelper.loadPref(context, "GPS_DIRECTION_DRIVING_INTERVAL_MSG_GENERATOR_MIN_REQUIRED_SPEED"));
			}catch(Exception e){
				LogEx.e("Exception: ", e);
				minRequiredSpeed=MIN_REQUIRED_SPEED;
			}
			try{
				minRequiredBearing=Double.parseDouble(PrefsHelper.loadPref(context, "GPS_DIRECTION_DRIVING_INTERVAL_MSG_GENERATOR_MIN_REQUIRED_DIRECTION_CHANGE"));
			}catch(Exception e){
				LogEx.e("Exception: ", e);
				minRequiredBearing=MIN_REQUIRED_BEARING;
			}
		}
		
		LogEx.v("GpsDirectionDrivingIntervalMsgGenerator Speed: "+minRequiredSpeed+" - Direction "+minRequiredBearing);
	}

	
	private ILocationListener locationListener = new ILocationListener() {
		
		@Override
		public synchronized void onLocationChange(SerializableLocation pNewLocation) {
			if(hasValidDirectionChange(pNewLocation)){
				lastLoaction=pNewLocation;
				sendMsg();
			}
		}
	};
	
	private void sendMsg(){
		mainProcessingLogic.send(ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.Fahrintervall).getAction(context));
	}
	public boolean hasRequiredDirectionChange(double pNewdirection, double pLastDirection) {
		double angleBetween = Math.abs(pNewdirection-pLastDirection);  

		// With a threshold of 10, going from 70 to 90 gives 20 % 350 = 20, which passes. Going
		// from 5 to 355 gives 350 % 350 = 0, which does not pass.
		double result =angleBetween % (360 - minRequiredBearing); 
	    return (result >= minRequiredBearing);  
	}
	
	/**
	 * Overrides the preference value and also changes the modulus used in
	 * hasRequiredDirectionChange.
	 */
	public void setMinRequiredBearing(double minRequiredBearing) {
		this.minRequiredBearing = minRequiredBearing;
	}


	@Override
	public void start() {
		GpsPositionCache.getInstance().registerLocationListener(locationListener);
	}
	
	@Override
	public void start(Date startTime) {
		//Startzeit ist fuer den Intervall nicht relevant;
		start();
	}


	@Override
	public void stop() {
		GpsPositionCache.getInstance().unregisterLocationListener(locationListener);
	}
	
}
