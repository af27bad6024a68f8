package de.obvitix.mobile.fms.apapter.cangine.download.automat;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.action.ActionProcessor;
import de.obvitix.mobile.fms.apapter.cangine.channels.IChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.IDataListener;
import de.obvitix.mobile.fms.apapter.cangine.channels.ISmartCardChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.SmardCardAuthenticationInfo;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;
import de.obvitix.mobile.fms.apapter.cangine.utils.ILogFileWriter;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * State machine engine of a remote download. The current state is called when it is entered
 * (with empty parameters), when the tachograph sends data on the download channel (RxRdlData),
 * when the company card answers (RxCardData) and when a timeout set with SetTimeout runs out
 * (Timeout). GoState(null) ends a sequence; AutomatStateChanged then reports an empty name, while
 * every other state change reports the state's name. A state's action runs to its end before the
 * next call (entry of the new state, data, timeout) is made, also when the data arrives while the
 * action sends.
 */
public class DtcoAutomat implements IDtcoLogFileWriter {

	/**
	 * Tester present with "suppress positive response", so the tachograph keeps the session open
	 * without answering.
	 */
	private static final byte[] ALIVE_MESSAGE = { (byte) 0x3E, (byte) 0x80 };
	private static final int ALIVE_INTERVAL_MS = 2000;
	private static final String LOG_DIRECTORY = "/DTCO/";
	private static final String LOG_FILE_NAME = "DtcoAutomatLog.txt";
	private static final int LOG_MAX_FILE_SIZE = 512 * 1024;
	private static final int LOG_MAX_NR_OF_FILES = 3;

	public String LastError = "";
	public String StateName = "";
	public final ActionProcessor<String> AutomatStateChanged = new ActionProcessor<String>();

	private final IChannel channel;
	private final ISmartCardChannel smartCardChannel;
	private final ITimeoutHelper timeoutHelper;
	private final ITimeoutHelper aliveTimeoutHelper;
	private final ILogFileWriter logWriter;
	private final boolean detailedLoggingEnabled;

	private Action<StateParameters> currentState = null;
	private volatile boolean sendAlive = false;
	private int sessionCounter = 0;
	private final Queue<Runnable> pendingCalls = new ArrayDeque<Runnable>();
	private boolean dispatching = false;

	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			final StateParameters params = new StateParameters();
			params.Timeout = true;
			runState(params);
		}
	};

	private final Runnable aliveRunnable = new Runnable() {
		@Override
		public void run() {
			if (sendAlive) {
				SendAliveNow();
				aliveTimeoutHelper.stopLastAndSetNewTimeout(ALIVE_INTERVAL_MS, this);
			}
		}
	};

	/**
	 * @param channel            download channel to the tachograph
	 * @param smartCardChannel   channel to the company card
	 * @param timeoutHelper      runs the state timeouts
	 * @param aliveTimeoutHelper runs the periodic alive message
	 * @param logWriter          takes the detailed log, written only if detailedLoggingEnabled
	 */
	public DtcoAutomat(IChannel channel, ISmartCardChannel smartCardChannel, ITimeoutHelper timeoutHelper, ITimeoutHelper aliveTimeoutHelper, ILogFileWriter logWriter,
			boolean detailedLoggingEnabled) {
		this.channel = channel;
		this.smartCardChannel = smartCardChannel;
		this.timeoutHelper = timeoutHelper;
		this.aliveTimeoutHelper = aliveTimeoutHelper;
		this.logWriter = logWriter;
		this.detailedLoggingEnabled = detailedLoggingEnabled;
		channel.register(new IDataListener() {
			@Override
			public void received(byte[] data) {
				addLog("DtcoAutomat VU -> " + ByteArrayConverter.toHexString(data));
				final StateParameters params = new StateParameters();
				params.RxRdlData = data;
				runState(params);
			}
		});
		smartCardChannel.register(new IDataListener() {
			@Override
			public void received(byte[] data) {
				addLog("DtcoAutomat Card -> " + ByteArrayConverter.toHexString(data));
				final StateParameters params = new StateParameters();
				params.RxCardData = data;
				runState(params);
			}
		});
		if (detailedLoggingEnabled) {
			smartCardChannel.addLogFileWriter(this);
		}
	}

	/**
	 * Makes the call now, or after the running one if called from within a state's action.
	 */
	private synchronized void dispatch(Runnable call) {
		pendingCalls.add(call);
		if (dispatching) {
			return;
		}
		dispatching = true;
		try {
			Runnable next;
			while ((next = pendingCalls.poll()) != null) {
				try {
					next.run();
				} catch (RuntimeException e) {
					// the automat stays in its state; the next call is still made
					addLog("DtcoAutomat Exception in " + StateName + ": " + LogHelper.getStackTrace(e));
				}
			}
		} finally {
			dispatching = false;
		}
	}

	private void runState(final StateParameters params) {
		dispatch(new Runnable() {
			@Override
			public void run() {
				if (currentState != null) {
					currentState.doAction(params);
				}
			}
		});
	}

	/**
	 * Switches to the state and calls it once with empty parameters. A pending timeout is
	 * cancelled, so a state that waits sets its timeout after switching.
	 */
	public synchronized void GoState(final Action<StateParameters> state) {
		StopTimeout();
		currentState = state;
		StateName = state == null ? "" : state.getName();
		addLog("DtcoAutomat GoState " + (state == null ? "-" : StateName));
		AutomatStateChanged.process(StateName);
		if (state != null) {
			dispatch(new Runnable() {
				@Override
				public void run() {
					// unless the automat has switched on before the entry call
					if (currentState == state) {
						state.doAction(new StateParameters());
					}
				}
			});
		}
	}

	public void SetTimeout(int timeoutInMillis) {
		timeoutHelper.stopLastAndSetNewTimeout(timeoutInMillis, timeoutRunnable);
	}

	public void StopTimeout() {
		timeoutHelper.stopTimeout(timeoutRunnable);
	}

	public void stopTimers() {
		StopTimeout();
		SendAlive(false);
	}

	public void ChannelSend(byte[] data) {
		addLog("DtcoAutomat -> VU " + ByteArrayConverter.toHexString(data));
		channel.Send(data);
	}

	/**
	 * Switches the periodic alive message on or off.
	 */
	public void SendAlive(boolean enabled) {
		sendAlive = enabled;
		if (enabled) {
			aliveTimeoutHelper.stopLastAndSetNewTimeout(ALIVE_INTERVAL_MS, aliveRunnable);
		} else {
			aliveTimeoutHelper.stopTimeout(aliveRunnable);
		}
	}

	public void SendAliveNow() {
		channel.Send(ALIVE_MESSAGE);
	}

	public boolean CardConnect() {
		return smartCardChannel.Connect();
	}

	public void CardDisconnect() {
		smartCardChannel.Disconnect();
	}

	public void CardReset() {
		smartCardChannel.Reconnect();
	}

	public byte[] CardGetAttributes() {
		return smartCardChannel.GetAttributes();
	}

	public boolean isCardConnected() {
		return smartCardChannel.isConnected();
	}

	public void CardSend(byte[] data) {
		addLog("DtcoAutomat -> Card " + ByteArrayConverter.toHexString(data));
		smartCardChannel.Send(data);
	}

	public void SendInfoToProxy(SmardCardAuthenticationInfo info) {
		smartCardChannel.publishAuthenticationInfo(info);
	}

	public void SetLastError(String error) {
		LastError = error;
		addLog("DtcoAutomat Error: " + error);
	}

	/**
	 * Reports progress (e.g. the block count) to the AutomatStateChanged listeners.
	 */
	public void SetStateInfo(String info) {
		addLog("DtcoAutomat " + info);
		AutomatStateChanged.process(info);
	}

	public void incrementSessionCounter() {
		sessionCounter++;
	}

	@Override
	public void addLog(String message) {
		Debug.Print(message);
		if (detailedLoggingEnabled && logWriter != null) {
			logWriter.writeEntry(DateUtilities.getActDateTimeString() + " S" + sessionCounter + " " + message, LOG_DIRECTORY, LOG_FILE_NAME, LOG_MAX_FILE_SIZE,
					LOG_MAX_NR_OF_FILES);
		}
	}
}
