/*
 * Turns FMS tachograph data into card-inserted and card-removed events for an
 * AutomaticLoginStateMachine, with one instance per driver type that a subclass supplies. start
 * builds the state machine, sends its debug output to the log, starts a separate handler thread,
 * registers for FMS data and schedules the subclass driver check. stop undoes these steps. Each
 * FMS update is logged in run-length form, filtered by DtcoDataFilter and then, if the tachograph
 * is connected and its data is current, mapped to a state machine event by the card slot state.
 * Public helpers manage the timeout runnable, the log-off delay, a pending counter, the screen
 * state and throttled starts of the login activity.
 */
package de.obvitix.mobile.android.spedionapp.service.login;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.PowerManager;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * The suppression covers SCREEN_BRIGHT_WAKE_LOCK in turnScreenOn, which Android marks as
 * deprecated.
 */
@SuppressWarnings("deprecation")
public abstract class AutomaticLoginServiceWorker implements IServiceWorker, IFmsDataListener {

	public static final String LOG_DIR_NAME = "/Logs/";
	public static final String LOG_FILE_NAME="AutomaticLoginDtocDataLog.txt";

	protected AutomaticLoginStateMachine automaticLoginStateMachine;
	protected final DataProcessingService dataProcessingService;
	protected final ContextWrapper contextWrapper;
    private final IFmsManager fmsManager;
	private final IActionManager actionManager;
	protected boolean isStarted=false;
	/**
	 * lastDtocDataString and lastDtcoDataStringCnt form the current run of identical log strings
	 * in logDTCOData.
	 */
	private String lastDtocDataString=null;
	private int lastDtcoDataStringCnt=0;
    private Date logOffDelayStart = null;
    /**
     * Posted on the handler thread by setTimeout and removed by stopTimeout. When it fires, it
     * forwards a timeout to the state machine.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogEx.v(getDriverType()+"-Timeout...");
            automaticLoginStateMachine.timeout();
        }
    };
    private int logOffPendingCounter = 0;
    private Date lastStartOfLoginActivity = null;

    protected static final String SPEDIONAPP_PACKAGE_NAME = "de.obvitix.mobile.android.spedionapp";
    /**
     * getDriverType is called while fields are being set up, before any subclass constructor body
     * runs, so its result must not depend on subclass fields.
     */
    protected final SeperateThreadHandler separateThreadHandler = new SeperateThreadHandler("AutomaticLoginServiceWorker "+getDriverType());
	private final DtcoDataFilter dtcoDataFilter;

	public AutomaticLoginServiceWorker(IFmsManager fmsManager, IActionManager actionManager, DataProcessingService dataProcessingService, ContextWrapper contextWrapper){
		this.fmsManager = fmsManager;
		this.contextWrapper=contextWrapper;
		this.dataProcessingService=dataProcessingService;
		this.actionManager = actionManager;
		// The filter needs the configured count of equal values and writes its own messages
		// through writeLog.
		dtcoDataFilter = new DtcoDataFilter(getRequiredNrOfSameValues(),this::writeLog);
	}
    
	public abstract boolean isDriverWithDin();
	public abstract boolean isDriverWithManuallLogin();
	public abstract boolean isDriverCardNumberOfCurrentDriver(String cardNumber);
	public abstract void logOffDriver();
	public abstract void logOffDriverForced();
	public abstract String getDriverType();
	protected abstract String getDriverCardNumber(FmsData fmsData);
	protected abstract Boolean isDriverCardInSlot(FmsData fmsData);
    public abstract Runnable getDriverCheckRunnable();
    public abstract void doStartLoginActivity();

    /**
     * Only data that passes the filter and comes from a connected tachograph with current driver
     * data produces an event; otherwise the state machine is left as it was. A card flagged as
     * present but with no number is treated as removed.
     */
    private void doDriverCardChangeCheck(FmsData fmsData) {
		logDTCOData(fmsData);
		if(dtcoDataFilter.isFMSDataValid(fmsData,getDriverType())) {
			if (fmsData.isConnectedToDTCO() && !fmsData.isDriverDataTimedOut()) {
				Boolean driverCardInSlot = isDriverCardInSlot(fmsData);
				// A null slot state counts the same as no card.
				if (driverCardInSlot != null && driverCardInSlot) {
					String driverCardNumber = getDriverCardNumber(fmsData);
					if (driverCardNumber != null) {
						LogEx.v(getDriverType()+"-cardInserted - Number:" + driverCardNumber);
						automaticLoginStateMachine.cardInserted(driverCardNumber);
					} else {
						LogEx.v(getDriverType()+"-cardInserted - but no number ");
						automaticLoginStateMachine.cardRemoved();
					}
				} else {
					LogEx.v(getDriverType()+"-cardRemoved - no Card in slot ");
					automaticLoginStateMachine.cardRemoved();
				}
			}
		}
    }

	private int getRequiredNrOfSameValues() {
		String validCntStr=PrefsHelper.loadPref(contextWrapper, "AUTOMATIC_DTCO_LOGIN_REQUIRED_NR_OF_SAME_VALUES");
		// The preference must hold a decimal integer. A missing or non-numeric value throws
		// NumberFormatException, which aborts construction.
		return Integer.parseInt(validCntStr);
	}

	private void logDTCOData(FmsData fmsData) {
    	// Nur bei FahrerNummer 1 loggen, um doppelte Einträge zu vermeiden
		if (fmsData != null && "Driver1".equals(getDriverType())) {
			StringBuilder sb=new StringBuilder();
			sb.append("DTCO_DATA(");
			sb.append("D8_D1_P=").append(fmsData.D8_TCO_Driver_1_Present);
			sb.append(";D8_D1_ID=").append(fmsData.D8_TCO_Driver1_ID);
			sb.append(";D8_D2_P=").append(fmsData.D8_TCO_Driver_2_Present);
			sb.append(";D8_D2_ID=").append(fmsData.D8_TCO_Driver2_ID);
			sb.append(";FMS_D1_P=").append(fmsData.TCO_Driver_1_Present);
			sb.append(";FMS_D1_ID=").append(fmsData.TCO_Driver1_ID);
			sb.append(";FMS_D2_P=").append(fmsData.TCO_Driver_2_Present);
			sb.append(";FMS_D2_ID=").append(fmsData.TCO_Driver2_ID);
			sb.append(";FMS_Data_Timed_out=").append(fmsData.isFmsDataTimeouted);
			sb.append(";D8_Time_valid=").append(fmsData.D8_TCO_Time!=null);
			sb.append(";D8_Data_Timed_out=").append(fmsData.isD8DataTimeouted);
			sb.append(";D8_TD_valid=").append(fmsData.getD8TotalDistance()>0);
			sb.append(";Used_Source=").append(fmsData.isConnectedToDTCOViaD8() ? "D8" : "FMS");
			sb.append(")");
			String actDtocDataString=sb.toString();

			if(lastDtocDataString == null) {
				lastDtocDataString=actDtocDataString;
				lastDtcoDataStringCnt=1;
				return;
			}
			if(lastDtocDataString.equals(actDtocDataString)) {
				lastDtcoDataStringCnt = lastDtcoDataStringCnt + 1;
				return;
			}
			sb=new StringBuilder();
			sb.append(lastDtcoDataStringCnt).append(" x ");
			sb.append(lastDtocDataString);
			writeLog(sb.toString());

			lastDtocDataString=actDtocDataString;
			lastDtcoDataStringCnt=1;
		}
	}


	public void countLogOffPendingCounter() {
	    logOffPendingCounter++;
    }

	public void dispose() {
	}

    /**
     * Returns -1 when there is no current action. automaticLogOffDelay itself may be null, which
     * is why callers check for null.
     */
    public Integer getActionBasedLogoffDelay() {
		Action localAction = actionManager.getAction();
		if (localAction != null) {
			return localAction.automaticLogOffDelay;
		}
		return -1;
	}

    public int getLogOffPendingCounter() {
	    return logOffPendingCounter;
    }

	public boolean hasActionBasedLogoffDelay() {
		Integer actionDelay = getActionBasedLogoffDelay();
		return actionDelay != null && actionDelay > 0;
	}

	public void initLogOffDelayStart() {
	    logOffDelayStart = DateUtilities.getActDateTime();
    }

	/**
	 * Reports expired whenever there is no positive delay or initLogOffDelayStart has not been
	 * called. Otherwise the elapsed time must strictly exceed the delay; an elapsed value equal to
	 * the delay still returns false.
	 */
	public boolean isLogOffDelayExpired() {
	    Integer actionDelay = getActionBasedLogoffDelay();
	    if (actionDelay != null && actionDelay > 0) {
	        if (logOffDelayStart != null) {
	            long currentDelay = DateUtilities.getDurationFromNowAsLong(logOffDelayStart);
	            LogEx.v("currentDelay="+currentDelay);
	            return (currentDelay > actionDelay);
	        }
	    }
	    return true;
    }

	public boolean isScreenOff() {
		boolean isScreenOff=!DeviceInfoHelper.isScreenOn(contextWrapper);
		LogEx.v(getDriverType()+"-isScreenOff "+isScreenOff);
		return isScreenOff;
    }

    /**
     * Removing before posting collapses several changes within 100 ms into a single driver check.
     * Nothing is scheduled before start has set up the handler.
     */
    public void onDriverChange() {
        LogEx.i(getDriverType()+"-onDriverChange");
        if (isEnabled() && separateThreadHandler.getHandler() != null) {
            separateThreadHandler.getHandler().removeCallbacks(getDriverCheckRunnable());
            separateThreadHandler.getHandler().postDelayed(getDriverCheckRunnable(), 100);
        }
    }

	/**
	 * Exceptions are logged here so that a bad update never reaches the code that delivered the
	 * FMS data.
	 */
	public void onFmsDataChange(FmsData fmsData) {
		try {
			doDriverCardChangeCheck(fmsData);
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	@Override
	public void onFmsDataTimeout() {
	}

	public void resetLogOffPendingCounter() {
	    logOffPendingCounter = 0;
    }

	/**
	 * The handler must exist, so this is only valid after start. Each call posts another copy of
	 * timeoutRunnable, and stopTimeout removes all pending copies.
	 */
	public void setTimeout(int timeout) {
        LogEx.v(getDriverType()+"-setTimeout "+timeout);
        separateThreadHandler.getHandler().postDelayed(timeoutRunnable, timeout);
    }

	@Override
	public void start() {
		// The state machine is built and entered before the FMS listener is registered, so
		// incoming data never finds it null.
		automaticLoginStateMachine=new AutomaticLoginStateMachine(this);
		automaticLoginStateMachine.setDebugFlag(true);
		automaticLoginStateMachine.enterStartState();
		// The PrintStream flushes automatically on each println. Each flush logs the buffered
		// text, trimmed, unless it is blank, and then clears the buffer so no line is logged
		// twice.
		automaticLoginStateMachine.setDebugStream(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public void flush() {
                try {
                    String text = toString().trim();
                    if (text.length() > 0) {
                        LogEx.v(text);
                    }
                    reset();
                } catch (Exception e) {
                    LogEx.e(e);
                }
            }
		}, true));

		isStarted=true;
        // The thread must be initialised before getHandler is used. The first driver check runs
        // one second after start.
        separateThreadHandler.init();
		fmsManager.registerFmsDataListener(this);
        separateThreadHandler.getHandler().postDelayed(getDriverCheckRunnable(), 1000);
	}

	protected void writeLog(String msg) {
		LogEx.v(msg);
		LogFileWriter.write(msg, LOG_DIR_NAME, LOG_FILE_NAME);
	}

	public void startLoginActivity()  {
	    LogEx.v("StartLoginActivty");
        // Skips the call if the activity was started less than 60 seconds ago. The timestamp is
        // updated only on a real start, so skipped calls do not extend the wait.
        if (lastStartOfLoginActivity != null && !DateUtilities.isOlderThan(lastStartOfLoginActivity, 60 * 1000)) {
            return;
        }
        doStartLoginActivity();
	    lastStartOfLoginActivity = DateUtilities.getActDateTime();
    }

	@Override
	public void stop() {
		// Steps run in reverse of start: the listener is unregistered before the handler thread is
		// destroyed, and any pending driver check is removed first.
		isStarted=false;
		fmsManager.unregisterFmsDataListener(this);
        if (separateThreadHandler != null) {
            if (separateThreadHandler.getHandler() != null) {
                separateThreadHandler.getHandler().removeCallbacks(getDriverCheckRunnable());
            }
            separateThreadHandler.destroy();
        }
	}

	public void stopTimeout() {
        separateThreadHandler.getHandler().removeCallbacks(timeoutRunnable);
    }

	protected void turnScreenOn() {
		final PowerManager pm=(PowerManager)contextWrapper.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "OBVITIX-App:AutomaticLogin");

		// ACQUIRE_CAUSES_WAKEUP switches the screen on. The 60-second timeout releases the lock on
		// its own, so no explicit release follows.
		wakeLock.acquire(60 * 1000);
	}

}
