/*
 * Watches three connections (the server link, the GPS fix and the truck data link) and shows or
 * removes one error notification per connection when its state changes. A Runnable on a Handler
 * runs the three checks and keeps rescheduling itself while the screen is on. A screen broadcast
 * receiver drops the pending check on screen off and posts it again on screen on. Each check
 * stores its last value in a ConnectionState, which getCurrentState reads. start must come before
 * stop, since stop unregisters the receiver that start registers.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionStateBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionStateBundle.TruckConnectionType;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.gpsbased.GpsBasedFmsManager;
import de.obvitix.mobile.android.spedionapp.ui.info.NoD8ConnectionInfoResourcesProvider;
import de.obvitix.mobile.android.spedionapp.ui.info.NoFmsConnectionResourcesProvider;
import de.obvitix.mobile.android.spedionapp.ui.info.NoGpsConnectionResourcesProvider;
import de.obvitix.mobile.android.spedionapp.ui.info.NoObvitixConnectionResourcesProvider;
import de.obvitix.mobile.android.spedionapp.ui.info.NoTruckConnectionResourcesProvider;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class ConnectionNotificationService implements IServiceWorker {

	private boolean isScreenOn = true;
	private final IFmsManager fmsManager;
	private final MainProcessingLogic mainProcessingLogic;

	private final ContextWrapper context;
	private final NoTruckConnectionResourcesProvider noTruckConnectionInfoNotificationManager;
	private final NoGpsConnectionResourcesProvider noGpsConnectionInfoNotificationManager;
	private final NoObvitixConnectionResourcesProvider noObvitixConnectionInfoNotificationManager;
	/**
	 * Chosen in the constructor from the FMS manager type and only passed on through
	 * getCurrentState.
	 */
	private TruckConnectionType truckConnectionType;
	/**
	 * Last observed value of one connection; null means it has not been checked yet.
	 */
	private class ConnectionState { 
		/**
		 * An unset state reads as disconnected.
		 */
		public boolean isConnected() { return isConnected != null && isConnected==Boolean.TRUE ? true : false;}
		public Boolean isConnected;
	}
	
	/**
	 * Pauses polling on screen off by removing the pending check, and restarts it at once on
	 * screen on.
	 */
	private final BroadcastReceiver ScreenStateBroadCastReciever = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			/* Register screen state */
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				isScreenOn = false;
				handler.removeCallbacks(connectionCheckRunnable);
				LogEx.v("Screen Event :  OFF");
			} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				isScreenOn = true;
				handler.post(connectionCheckRunnable);
				LogEx.v("Screen Event :  ON");
			}
		}
	};
	
	/**
	 * fmsManager must not be null here, because its type is read. GpsBasedFmsManager and
	 * Cangine2FmsManagerUseGps get the FMS provider with type No. Both D8 types get the D8
	 * provider with type D8. Any other type gets the FMS provider with type Fms.
	 */
	public ConnectionNotificationService(ContextWrapper context, IFmsManager fmsManager, MainProcessingLogic mainProcessingLogic)
	{
		LogEx.v("start");
		
		this.context = context;
		this.fmsManager = fmsManager;
		this.mainProcessingLogic = mainProcessingLogic;
		if (fmsManager.getType() == FMSManagerType.GpsBasedFmsManager) {
			noTruckConnectionInfoNotificationManager = new NoFmsConnectionResourcesProvider(context);
			this.truckConnectionType = TruckConnectionType.No;
		} else if (fmsManager.getType() == FMSManagerType.Cangine2FmsManagerUseD8){
			noTruckConnectionInfoNotificationManager = new NoD8ConnectionInfoResourcesProvider(context);
			this.truckConnectionType = TruckConnectionType.D8;
		} else if (fmsManager.getType() == FMSManagerType.Cangine2FmsManagerUseGps){
			noTruckConnectionInfoNotificationManager = new NoFmsConnectionResourcesProvider(context);
			this.truckConnectionType = TruckConnectionType.No;
		} else if (fmsManager.getType() == FMSManagerType.PritaliaFmsManagerUseD8){
			noTruckConnectionInfoNotificationManager = new NoD8ConnectionInfoResourcesProvider(context);
			this.truckConnectionType = TruckConnectionType.D8;
		} else {
			noTruckConnectionInfoNotificationManager = new NoFmsConnectionResourcesProvider(context);
			this.truckConnectionType = TruckConnectionType.Fms;
		}
		noGpsConnectionInfoNotificationManager = new NoGpsConnectionResourcesProvider(context);
		noObvitixConnectionInfoNotificationManager = new NoObvitixConnectionResourcesProvider(context);
	}
	
	/**
	 * Created during field initialization on the constructing thread, so that thread needs a
	 * Looper; every check then runs on that thread.
	 */
	private final Handler handler = new Handler();

	private final Runnable connectionCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// Each cycle checks the server first, then GPS, then the truck link.
			checkObvitixConnection();
			checkGPSConnection();
			checkTruckConnection();
			
			// Re-check every 2.5 seconds while the screen is on.
			if(isScreenOn) {
				handler.postDelayed(connectionCheckRunnable, 1000 * 2 + 500);
			}
		}
	};
	
	private final ConnectionState lastGPSState = new ConnectionState();
	private final ConnectionState lastFMSState = new ConnectionState();
	private final ConnectionState lastOBVITIXConnectionState = new ConnectionState();
	
	private void checkGPSConnection()
	{
		// A current GPS fix counts as a working connection.
		boolean gpsEnabledAndWorking = GpsPositionCache.getInstance().hasFix();
		
		if(hasStateChange(lastGPSState, gpsEnabledAndWorking)){
			if(gpsEnabledAndWorking){
				noGpsConnectionInfoNotificationManager.removeNotification();
			}
			else{
				noGpsConnectionInfoNotificationManager.showErrorNotification();
			}
		}
	}
	
	private void checkTruckConnection()
	{
		// GPS-based managers have no truck link to watch, so lastFMSState stays unset and
		// getCurrentState reports fmsOk false for them.
		if(fmsManager != null && !(fmsManager instanceof GpsBasedFmsManager))
		{
			FmsData fmsData = fmsManager.getFmsData();
			
			if(fmsData != null)
			{
				boolean tachoEnabledAndWorking = fmsData.isConnected();
				
				if(hasStateChange(lastFMSState, tachoEnabledAndWorking)){
					if(tachoEnabledAndWorking){
						noTruckConnectionInfoNotificationManager.removeNotification();
					}
					else{
						noTruckConnectionInfoNotificationManager.showErrorNotification();
					}
				}
			}
			else
			{
				// Without data, the error notification is shown on every cycle, not only on a
				// change. Storing false lets a later connected reading count as a change and
				// remove it.
				noTruckConnectionInfoNotificationManager.showErrorNotification();
				lastFMSState.isConnected = false;
			}
		}
	}

	private void checkObvitixConnection()
	{
		if(mainProcessingLogic != null) {
			// The server counts as working whenever the processing logic does not report its
			// connection as down.
			boolean alphaboxEnabledAndWorking = !mainProcessingLogic.isConnectionDown();
			
			if(hasStateChange(lastOBVITIXConnectionState, alphaboxEnabledAndWorking)){
				if(alphaboxEnabledAndWorking){
					noObvitixConnectionInfoNotificationManager.removeNotification();
				}
				else{
					noObvitixConnectionInfoNotificationManager.showErrorNotification();
				}
			}
		}
	}
	
	/**
	 * Stores newState and returns true when the state is unset or differs, so the first check of
	 * each connection always shows or removes its notification. Example: starting from null, true
	 * returns true; true again returns false; then false returns true and stores false.
	 */
	private boolean hasStateChange(ConnectionState connectionState, boolean newState) {
		if(connectionState.isConnected == null || connectionState.isConnected!= newState) {
			connectionState.isConnected = newState;
			
			return true;
		}
		
		return false;
	}
	
	private boolean isScreenOn() {
		PowerManager powerService = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = powerService.isScreenOn();
		LogEx.v("IsScreenOn = " + isScreenOn);
		
		return isScreenOn;
	}
	
	private void registerScreenStateListener() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(ScreenStateBroadCastReciever, filter);
	}
	
	private void unregisterScreenStateListener() {
		context.unregisterReceiver(ScreenStateBroadCastReciever);
	}
	
	@Override
	public void dispose() {
	}

	/**
	 * Built from the last observed states, so it lags the live connections by up to one cycle;
	 * states not yet checked read as false.
	 */
	public ConnectionStateBundle getCurrentState() {
		ConnectionStateBundle currentState = new ConnectionStateBundle();
		
		currentState.fmsOk = lastFMSState.isConnected();
		currentState.gpsOk = lastGPSState.isConnected();
		currentState.serverOk =lastOBVITIXConnectionState.isConnected();
		currentState.truckConnectionType = truckConnectionType;
		
		return currentState;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void start() {
		// Reads the screen state first. If the screen is off, the first check runs once without
		// rescheduling, and polling resumes only on screen on.
		isScreenOn = isScreenOn();
		
		handler.post(connectionCheckRunnable);
		registerScreenStateListener();
	}

	@Override
	public void stop() {
		// Removes all three notifications whatever the last states were; the stored states
		// themselves are left unchanged.
		unregisterScreenStateListener();
		
		handler.removeCallbacks(connectionCheckRunnable);
		noTruckConnectionInfoNotificationManager.removeNotification();
		noGpsConnectionInfoNotificationManager.removeNotification();
		noObvitixConnectionInfoNotificationManager.removeNotification();
	}
}
