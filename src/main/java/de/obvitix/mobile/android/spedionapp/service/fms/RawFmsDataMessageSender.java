/*
 * Sends raw FMS data strings to the main processing logic as actions while the FMS_SEND_RAW_VALUES
 * preference is on. The constructor subscribes to changes of that preference; switching it on
 * stores the current time as the start, and start() reads that time back and registers the raw
 * data listener with the FMS manager. Each incoming string is sent at most once per interval. Once
 * five minutes have passed since the start, stop() switches the preference off and unregisters the
 * listener.
 */
package de.obvitix.mobile.android.spedionapp.service.fms;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.IPrefChangeListener;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsChangeManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

/**
 * Sends the raw FMS data as actions, at most once per send interval,
 * while raw value sending is enabled and the maximum send time is not over.
 */
public class RawFmsDataMessageSender implements IServiceWorker
{
	
	/**
	 * Default send interval: 10 min = 600000 milliseconds
	 */
	private static final long DEFAULT_SEND_INTERVALL =  10 * 60 * 1000;
	
	
	/**
	 * Preference key under which the start of the send window is kept as a date string, so it
	 * survives restarts.
	 */
	private static final String FMS_SEND_RAW_VALUES_START_TIME = "FMS_SEND_RAW_VALUES_START_TIME";
	
	
	/**
	 * Length of the send window: 5 * 60 * 1000 = 300000 ms after the stored start time.
	 */
	private static final long FMS_SEND_RAW_VALUES_MAX_SEND_TIME = 5 * 60 * 1000;
	
	/**
	 * Loaded lazily by getOrLoadSendInterval; null means not loaded yet.
	 */
	private Long sendIntervall = null;
	
	/**
	 * Time in ms of the last sent message; starting at 0 lets the first incoming data be sent at
	 * once.
	 */
	private long lastSendTime;
	
	
	/**
	 * Reference to logic element to send messages back
	 */
	private final IMainProcessingLogic mainProcessingLogic;
	

	/**
	 * Reference to Context eg. service
	 */
	private final ContextWrapper context;
	private final IRawDataSendingFmsManager fmsManager;
	

	/**
	 * Set by start() from the stored preference; isSendTimeOver measures the window from it.
	 */
	private Date startSendTime;
	
		
    public RawFmsDataMessageSender(IMainProcessingLogic mainProcessingLogic, ContextWrapper context, IRawDataSendingFmsManager fmsManager)
    {
	    // save reference to logic which have to process action for sending
	    this.mainProcessingLogic = mainProcessingLogic;
	    
	    // save reference to service
	    this.context = context;
	    
	    this.fmsManager = fmsManager;
	    
	    this.lastSendTime = 0;
	
	    // Removed again in dispose(); the listener reacts to every change of this preference.
	    PrefsChangeManager.getInstance().registerListener("FMS_SEND_RAW_VALUES", fmsRawDataPrefChangeListener);
    }
	
	
	private final IRawFmsDataListener rawFmsDataListener = new IRawFmsDataListener() {
		
		@Override
		public void onFmsDataChange(String fmsRawData) {

			LogEx.v("data " + fmsRawData);
			
			// stop() turns the preference off and unregisters this listener, so later data no
			// longer arrive here.
			if(isSendTimeOver()) {
				stop();
			}
            
		    // Example: with an interval of 600000 and a last send at 1000, only data arriving
		    // after 601000 ms are sent; data in between are dropped, not queued.
		    if(DateUtilities.getActDateTime().getTime() > (lastSendTime + getOrLoadSendInterval())){
                lastSendTime = DateUtilities.getActDateTime().getTime();
                

                // Without the static raw data action definition nothing is sent, but lastSendTime
                // has already moved on, so the next attempt waits a full interval.
                ActionDefinition actionDefinition = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.FmsRohDaten);
                if(actionDefinition == null) {
                	return;
                }
                Action action = actionDefinition.getAction(context);
                
                // strip control characters
                try {
					// Removes every character with code 0 to 31, including tab, CR and LF; e.g.
					// "A\r\nB" becomes "AB". If this throws, the unstripped text is sent.
					fmsRawData = fmsRawData.replaceAll("[\\x00-\\x1f]", "");
				} catch (Exception e) {
					LogEx.e(e);
				}
                
                // The raw text travels in the action's additional values under the key FmsRawData.
                action.additionalValues.put("FmsRawData", fmsRawData);
                mainProcessingLogic.send(action);
            }
		}
	};
	
	
	private final IPrefChangeListener fmsRawDataPrefChangeListener = new IPrefChangeListener() {
		
		@Override
		public void onPrefChange(String prefKey, String prefValue) {
			// Every change re-reads the preference; switching it on resets the window start to
			// now, so the five minutes count anew.
			if(isEnabled()){
				LogEx.v("Raw Data sender is enabled");
				setStartSendTime(DateUtilities.getActDateTime());
				start();
			}else {
				stop();
			}
			
		}
	};
	
    
    @Override
	public void dispose()
    {
	    PrefsChangeManager.getInstance().unregisterListener("FMS_SEND_RAW_VALUES", fmsRawDataPrefChangeListener);
    }
    
    @Override
    public boolean isEnabled(){
    	return PrefsHelper.loadBooleanPref(context, "FMS_SEND_RAW_VALUES");
    }

	private long getOrLoadSendInterval() {
		if(sendIntervall == null){
			ActionDefinition actionDefinition = ActionDefinitionBuilder.getInstance(context).getStaticActionDefinition(StaticActionDefinitionTypes.FmsRohDaten);
			// The definition's actionTimeout is used directly as the interval in ms; without a
			// definition the 10 minute default applies. The value is kept for the lifetime of this
			// object.
			sendIntervall = actionDefinition != null ? (long) actionDefinition.actionTimeout.intValue() : DEFAULT_SEND_INTERVALL;
		}
		
		return sendIntervall;
	}
	
	private Date getStartSendTime() {
		// With no stored start, the current time is used, so the window begins now.
		String saveString = PrefsHelper.loadString(context, FMS_SEND_RAW_VALUES_START_TIME, DateUtilities.getActDateTimeString());
		return DateUtilities.toDate(saveString);
	}
	
	private boolean isSendTimeOver() {
		long durationFromNowAsLong = DateUtilities.getDurationFromNowAsLong(this.startSendTime);
		return durationFromNowAsLong >= FMS_SEND_RAW_VALUES_MAX_SEND_TIME;
	}
    
	/**
	 * Sets this new start time when raw data sending was started
	 * 
	 * @param newTime
	 */
	private void setStartSendTime(Date newTime) {
		PrefsHelper.saveString(context, FMS_SEND_RAW_VALUES_START_TIME, DateUtilities.toString(newTime));
	}

	@Override
	public void start() {
		// Loaded before the write below stores it back, so after a restart the
		// limit still counts from the earlier start.
		this.startSendTime = getStartSendTime();
		
		// The start time is read even when disabled; the listener is registered only when sending
		// is enabled and a manager exists.
		if(!isEnabled() || fmsManager == null) {
			return;
		}
		
		PrefsHelper.saveString(context, FMS_SEND_RAW_VALUES_START_TIME, DateUtilities.toString(this.startSendTime));
		
		fmsManager.registerRawFmsDataListener(rawFmsDataListener);
	}

	@Override
	public void stop() {
		if(fmsManager == null) {
			return;
		}
		
		// Writing false makes isEnabled report off from now on.
		PrefsHelper.savePref(context, "FMS_SEND_RAW_VALUES", "false");
		fmsManager.unregisterRawFmsDataListener(rawFmsDataListener);
	}
}
