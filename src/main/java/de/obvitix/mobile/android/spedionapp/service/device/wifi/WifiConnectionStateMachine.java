/*
 * Runs wifi supervision as ten shared state objects, each a subclass of
 * WifiConnectionStateMachineState that overrides only the events it answers. All actions go to the
 * WifiConnectionManager returned by getOwner(). Each public event method records the event name in
 * mTransition and hands the event to the current state. A transition runs exit of the old state,
 * then its actions, then setState and entry of the new state, so each timer a state starts in
 * entry is stopped again in its exit. CheckConnection sorts the connection, the fallback, mobile
 * and disconnected states lead through Scanning, AnalyseScanResult and Connecting, and most paths
 * return to CheckConnection.
 */
package de.obvitix.mobile.android.spedionapp.service.device.wifi;

import android.net.wifi.ScanResult;
import java.util.List;
import statemap.StateUndefinedException;

/**
 * Keeps the device on the wifi of the vehicle box (the main wifi) when it is in range and falls back
 * to other known wifis or mobile data otherwise. WifiConnectionManager performs the actions and
 * reports their results as events; events a state does not expect are ignored. Each event method is
 * synchronized, so one transition runs at a time.
 */
public class WifiConnectionStateMachine extends statemap.FSMContext
{
	// Constructor to make the finite state machine start in the FSM default state.
	public WifiConnectionStateMachine(WifiConnectionManager owner)
	{
		// Only selects the start state; no entry action runs until enterStartState is called.
		this(owner, WifiConnectionStateMachineMap.CheckConnection);
	}

	// Constructor to make the finite state machine start in the provided state.
	public WifiConnectionStateMachine(WifiConnectionManager owner, WifiConnectionStateMachineState initState)
	{
		super(initState);
		_owner = owner;
	}

	@Override
	public synchronized void enterStartState()
	{
		// Must be called once after construction: for CheckConnection this switches wifi on and
		// asks the owner to check the connection, which is the step that produces the first event.
		getState().entry(this);
	}

	/**
	 * The static state objects are shared, so they hold no owner themselves and reach the manager
	 * only through the context passed to them.
	 */
	protected WifiConnectionManager getOwner()
	{
		return (_owner);
	}

	public WifiConnectionStateMachineState getState()
	{
		// mState is null between clearState and setState in transitions that have actions, so an
		// event raised on this thread by such an action ends here with StateUndefinedException.
		if (mState == null)
		{
			throw (
				new StateUndefinedException());
		}

		return ((WifiConnectionStateMachineState) mState);
	}

	/**
	 * Only CheckConnection answers this event, and the same holds for connectedToMainWifi,
	 * connectedToMobileInternet and disconnected; in any other state these events do nothing.
	 */
	public synchronized void connectedToFallBackWifi()
	{
		// mTransition names the event being handled while the state method runs and is set back to
		// an empty string afterwards.
		mTransition = "connectedToFallBackWifi";
		getState().connectedToFallBackWifi(this);
		mTransition = "";
	}

	public synchronized void connectedToMainWifi()
	{
		mTransition = "connectedToMainWifi";
		getState().connectedToMainWifi(this);
		mTransition = "";
	}

	public synchronized void connectedToMobileInternet()
	{
		mTransition = "connectedToMobileInternet";
		getState().connectedToMobileInternet(this);
		mTransition = "";
	}

	public synchronized void disconnected()
	{
		mTransition = "disconnected";
		getState().disconnected(this);
		mTransition = "";
	}

	/**
	 * Only VerifyConnectAttempt takes this event and onNotConnectedToInternet, and both lead to
	 * CheckConnection.
	 */
	public synchronized void onConnectedToInternet()
	{
		mTransition = "onConnectedToInternet";
		getState().onConnectedToInternet(this);
		mTransition = "";
	}

	/**
	 * Taken by VerifyMainWifi, which returns to ConnectedToMainWifi without further actions, and
	 * by VerifyConnectAttempt, which also starts the counter and notifies listeners.
	 */
	public synchronized void onConnectedToMainWifi()
	{
		mTransition = "onConnectedToMainWifi";
		getState().onConnectedToMainWifi(this);
		mTransition = "";
	}

	/**
	 * Only AnalyseScanResult takes this event.
	 */
	public synchronized void onNoWifiFound()
	{
		mTransition = "onNoWifiFound";
		getState().onNoWifiFound(this);
		mTransition = "";
	}

	public synchronized void onNotConnectedToInternet()
	{
		mTransition = "onNotConnectedToInternet";
		getState().onNotConnectedToInternet(this);
		mTransition = "";
	}

	/**
	 * Only VerifyMainWifi takes this event.
	 */
	public synchronized void onNotConnectedToMainWifi()
	{
		mTransition = "onNotConnectedToMainWifi";
		getState().onNotConnectedToMainWifi(this);
		mTransition = "";
	}

	/**
	 * Handled only by the six states that start a timer in entry; in CheckConnection,
	 * VerifyMainWifi, AnalyseScanResult and VerifyConnectAttempt a timeout is dropped.
	 */
	public synchronized void onTimeout()
	{
		mTransition = "onTimeout";
		getState().onTimeout(this);
		mTransition = "";
	}

	/**
	 * Handled by the fallback, mobile and disconnected states, where it starts a scan at once
	 * instead of waiting for the rest of the interval.
	 */
	public synchronized void onUserLoginFinished()
	{
		mTransition = "onUserLoginFinished";
		getState().onUserLoginFinished(this);
		mTransition = "";
	}

	/**
	 * Sends ConnectedToMainWifi, the fallback, mobile and disconnected states and Connecting back
	 * to CheckConnection; only ConnectedToMainWifi also stops the main wifi counter.
	 */
	public synchronized void onWifiConnectionStateChangeConnected()
	{
		mTransition = "onWifiConnectionStateChangeConnected";
		getState().onWifiConnectionStateChangeConnected(this);
		mTransition = "";
	}

	/**
	 * Only AnalyseScanResult takes this event; the setting is passed on unchanged.
	 */
	public synchronized void onWifiFound(WifiConnectionSetting setting)
	{
		mTransition = "onWifiFound";
		getState().onWifiFound(this, setting);
		mTransition = "";
	}

	/**
	 * Only Scanning takes this event; the list is stored in the owner for the next state.
	 */
	public synchronized void onWifiScanFinished(List<ScanResult> scanResults)
	{
		mTransition = "onWifiScanFinished";
		getState().onWifiScanFinished(this, scanResults);
		mTransition = "";
	}

	public synchronized void onWifiScanStarted()
	{
		mTransition = "onWifiScanStarted";
		getState().onWifiScanStarted(this);
		mTransition = "";
	}

	/**
	 * transient, so serialising the machine leaves the manager out, and after deserialisation
	 * getOwner returns null until a new machine is built.
	 */
	private transient WifiConnectionManager	_owner;

	private static final long serialVersionUID = 1L;

	/**
	 * Holds one instance of each state, shared by all machines; the second constructor argument is
	 * the state id, 0 to 9 in declaration order.
	 */
	static abstract class WifiConnectionStateMachineMap
	{
		public static final WifiConnectionStateMachineMap_CheckConnection	CheckConnection	= new WifiConnectionStateMachineMap_CheckConnection(
			"WifiConnectionStateMachineMap.CheckConnection",
			0);
		public static final WifiConnectionStateMachineMap_ConnectedToMainWifi	ConnectedToMainWifi	= new WifiConnectionStateMachineMap_ConnectedToMainWifi(
			"WifiConnectionStateMachineMap.ConnectedToMainWifi",
			1);
		public static final WifiConnectionStateMachineMap_VerifyMainWifi	VerifyMainWifi	= new WifiConnectionStateMachineMap_VerifyMainWifi(
			"WifiConnectionStateMachineMap.VerifyMainWifi",
			2);
		public static final WifiConnectionStateMachineMap_ConnectedToFallBackWifi	ConnectedToFallBackWifi	= new WifiConnectionStateMachineMap_ConnectedToFallBackWifi(
			"WifiConnectionStateMachineMap.ConnectedToFallBackWifi",
			3);
		public static final WifiConnectionStateMachineMap_ConnectedToMobileInternet	ConnectedToMobileInternet	= new WifiConnectionStateMachineMap_ConnectedToMobileInternet(
			"WifiConnectionStateMachineMap.ConnectedToMobileInternet",
			4);
		public static final WifiConnectionStateMachineMap_Disconnected	Disconnected	= new WifiConnectionStateMachineMap_Disconnected(
			"WifiConnectionStateMachineMap.Disconnected",
			5);
		public static final WifiConnectionStateMachineMap_Scanning	Scanning	= new WifiConnectionStateMachineMap_Scanning(
			"WifiConnectionStateMachineMap.Scanning",
			6);
		public static final WifiConnectionStateMachineMap_AnalyseScanResult	AnalyseScanResult	= new WifiConnectionStateMachineMap_AnalyseScanResult(
			"WifiConnectionStateMachineMap.AnalyseScanResult",
			7);
		public static final WifiConnectionStateMachineMap_Connecting	Connecting	= new WifiConnectionStateMachineMap_Connecting(
			"WifiConnectionStateMachineMap.Connecting",
			8);
		public static final WifiConnectionStateMachineMap_VerifyConnectAttempt	VerifyConnectAttempt	= new WifiConnectionStateMachineMap_VerifyConnectAttempt(
			"WifiConnectionStateMachineMap.VerifyConnectAttempt",
			9);
	}

	/**
	 * Start state: switches wifi on and sorts the current connection into one of the four connection
	 * states.
	 */
	private static final class WifiConnectionStateMachineMap_CheckConnection extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_CheckConnection(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			// Wifi is switched on on every entry, not only at start, because each loop passes
			// through this state again.
			owner.setWiFiEnabled();
			owner.checkConnection();
		}

		@Override
		protected void connectedToMainWifi(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			context.getState().exit(context);
			// clearState leaves the machine without a state while the two actions run, and the
			// finally block still reaches ConnectedToMainWifi if an action throws.
			context.clearState();
			try
			{
				// The counter starts and listeners are told only when the main wifi is newly
				// reached; the periodic round through VerifyMainWifi returns without these calls.
				owner.startMainWifiCounter();
				owner.notifyListenersMainWifiIsConnected();
			}
			finally
			{
				context.setState(WifiConnectionStateMachineMap.ConnectedToMainWifi);
				context.getState().entry(context);
			}
		}

		@Override
		protected void connectedToFallBackWifi(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			// A transition without actions switches directly, without clearState.
			context.setState(WifiConnectionStateMachineMap.ConnectedToFallBackWifi);
			context.getState().entry(context);
		}

		@Override
		protected void connectedToMobileInternet(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.ConnectedToMobileInternet);
			context.getState().entry(context);
		}

		@Override
		protected void disconnected(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.Disconnected);
			context.getState().entry(context);
		}

	}

	/**
	 * Checks every getTimerIntervall() ms that the main wifi is still connected and tests the
	 * internet connection.
	 */
	private static final class WifiConnectionStateMachineMap_ConnectedToMainWifi extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_ConnectedToMainWifi(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			// Each tick leads to VerifyMainWifi, which returns here and restarts the timer, so the
			// check repeats every getTimerIntervall() ms while the main wifi holds.
			owner.startTimer(owner.getTimerIntervall());
		}

		@Override
		protected void exit(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			// Stopping the timer in exit keeps it from firing into the next state; each timer
			// state does the same.
			owner.stopTimer();
		}

		@Override
		protected void onTimeout(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// updateMainWifiCounter runs once per tick, between startMainWifiCounter on
				// arrival and stopMainWifiCounter on each way out of the main wifi states.
				owner.updateMainWifiCounter();
				owner.testInternetConnection();
			}
			finally
			{
				context.setState(WifiConnectionStateMachineMap.VerifyMainWifi);
				context.getState().entry(context);
			}
		}

		@Override
		protected void onWifiConnectionStateChangeConnected(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// A new wifi connection may no longer be the main wifi, so the counter ends and
				// CheckConnection sorts the connection again, starting a new count if the main
				// wifi is still there.
				owner.stopMainWifiCounter();
			}
			finally
			{
				context.setState(WifiConnectionStateMachineMap.CheckConnection);
				context.getState().entry(context);
			}
		}

	}

	/**
	 * The check started in entry must raise onConnectedToMainWifi or onNotConnectedToMainWifi;
	 * this state runs no timer and takes no other event, so without one of them the machine stays
	 * here.
	 */
	private static final class WifiConnectionStateMachineMap_VerifyMainWifi extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_VerifyMainWifi(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			owner.isConnectedToMainWifiWithEvent();
		}

		@Override
		protected void onConnectedToMainWifi(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			// Returns without touching the counter; the entry of ConnectedToMainWifi restarts the
			// timer.
			context.setState(WifiConnectionStateMachineMap.ConnectedToMainWifi);
			context.getState().entry(context);
		}

		@Override
		protected void onNotConnectedToMainWifi(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// Losing the main wifi ends the counter before CheckConnection classifies the new
				// connection.
				owner.stopMainWifiCounter();
			}
			finally
			{
				context.setState(WifiConnectionStateMachineMap.CheckConnection);
				context.getState().entry(context);
			}
		}

	}

	/**
	 * Looks for the main wifi every getTimerIntervall() ms and after a login.
	 */
	private static final class WifiConnectionStateMachineMap_ConnectedToFallBackWifi extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_ConnectedToFallBackWifi(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			owner.startTimer(owner.getTimerIntervall());
		}

		@Override
		protected void exit(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			owner.stopTimer();
		}

		@Override
		protected void onTimeout(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			// Each interval spent on a fallback wifi triggers a fresh scan for the main wifi.
			context.setState(WifiConnectionStateMachineMap.Scanning);
			context.getState().entry(context);
		}

		@Override
		protected void onUserLoginFinished(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.Scanning);
			context.getState().entry(context);
		}

		@Override
		protected void onWifiConnectionStateChangeConnected(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			// Any new wifi connection is classified again by CheckConnection.
			context.setState(WifiConnectionStateMachineMap.CheckConnection);
			context.getState().entry(context);
		}

	}

	/**
	 * Like ConnectedToFallBackWifi.
	 */
	private static final class WifiConnectionStateMachineMap_ConnectedToMobileInternet extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_ConnectedToMobileInternet(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			// Same cycle as on a fallback wifi: a timeout or a finished login leads to Scanning.
			owner.startTimer(owner.getTimerIntervall());
		}

		@Override
		protected void exit(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			owner.stopTimer();
		}

		@Override
		protected void onTimeout(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.Scanning);
			context.getState().entry(context);
		}

		@Override
		protected void onUserLoginFinished(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.Scanning);
			context.getState().entry(context);
		}

		@Override
		protected void onWifiConnectionStateChangeConnected(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.CheckConnection);
			context.getState().entry(context);
		}

	}

	/**
	 * Like ConnectedToFallBackWifi.
	 */
	private static final class WifiConnectionStateMachineMap_Disconnected extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_Disconnected(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			owner.startTimer(owner.getTimerIntervall());
		}

		@Override
		protected void exit(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			owner.stopTimer();
		}

		@Override
		protected void onTimeout(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			// With no connection at all, the machine scans once per interval until something
			// connects.
			context.setState(WifiConnectionStateMachineMap.Scanning);
			context.getState().entry(context);
		}

		@Override
		protected void onUserLoginFinished(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.Scanning);
			context.getState().entry(context);
		}

		@Override
		protected void onWifiConnectionStateChangeConnected(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.CheckConnection);
			context.getState().entry(context);
		}

	}

	/**
	 * Waits for the scan result; without one the connection is checked again after the timeout.
	 */
	private static final class WifiConnectionStateMachineMap_Scanning extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_Scanning(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			// The timer starts before the scan, so a scan that never reports back ends in
			// onTimeout and CheckConnection after one interval.
			owner.startTimer(owner.getTimerIntervall());
			owner.startWifiScan();
		}

		@Override
		protected void exit(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			owner.stopTimer();
		}

		@Override
		protected void onWifiScanFinished(WifiConnectionStateMachine context, List<ScanResult> scanResults)
		{
			WifiConnectionManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// AnalyseScanResult's entry reads the list back through getLastScanResult, so
				// storing it in the action, before setState and entry, keeps that order.
				owner.setLastScanResult(scanResults);
			}
			finally
			{
				context.setState(WifiConnectionStateMachineMap.AnalyseScanResult);
				context.getState().entry(context);
			}
		}

		@Override
		protected void onTimeout(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			// A scan without a result falls back to CheckConnection, which also switches wifi on
			// again.
			context.setState(WifiConnectionStateMachineMap.CheckConnection);
			context.getState().entry(context);
		}

	}

	/**
	 * The main wifi wins over the strongest fallback wifi; a wifi that is already connected is not
	 * connected again.
	 */
	private static final class WifiConnectionStateMachineMap_AnalyseScanResult extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_AnalyseScanResult(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			// analyseScanResult must raise onWifiFound or onNoWifiFound; this state has no timer
			// and takes no other event.
			owner.analyseScanResult(owner.getLastScanResult());
		}

		@Override
		protected void onWifiFound(WifiConnectionStateMachine context, WifiConnectionSetting setting)
		{
			WifiConnectionManager owner = context.getOwner();

			// The setting must not be null because getSSID is called at once. For example, if the
			// chosen SSID is the current one, CheckConnection just reclassifies; if it is
			// different, reconnect runs and then Connecting.
			if (owner.isAlreadyConnectedToWifi(setting.getSSID()))
			{
				context.getState().exit(context);
				context.setState(WifiConnectionStateMachineMap.CheckConnection);
				context.getState().entry(context);
			}
			else
			{
				context.getState().exit(context);
				context.clearState();
				try
				{
					// reconnect runs while there is no current state, so its outcome must arrive
					// as a later event, such as onWifiConnectionStateChangeConnected in
					// Connecting.
					owner.reconnect(setting);
				}
				finally
				{
					context.setState(WifiConnectionStateMachineMap.Connecting);
					context.getState().entry(context);
				}
			}
		}

		@Override
		protected void onNoWifiFound(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.CheckConnection);
			// With no usable wifi in range, the connection is classified again, which leads back
			// to the timer of the matching state.
			context.getState().entry(context);
		}

	}

	private static final class WifiConnectionStateMachineMap_Connecting extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_Connecting(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			// If no connected event arrives within one interval, onTimeout moves to
			// VerifyConnectAttempt.
			owner.startTimer(owner.getTimerIntervall());
		}

		@Override
		protected void exit(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			owner.stopTimer();
		}

		@Override
		protected void onWifiConnectionStateChangeConnected(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.CheckConnection);
			context.getState().entry(context);
		}

		@Override
		protected void onTimeout(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.VerifyConnectAttempt);
			context.getState().entry(context);
		}

	}

	/**
	 * The connect attempt timed out: the main wifi may still have come up.
	 */
	private static final class WifiConnectionStateMachineMap_VerifyConnectAttempt extends WifiConnectionStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private WifiConnectionStateMachineMap_VerifyConnectAttempt(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			// The check must answer with onConnectedToMainWifi, onConnectedToInternet or
			// onNotConnectedToInternet; this state has no timer, so nothing else leaves it.
			owner.isConnectedToMainWifiOrInternet();
		}

		@Override
		protected void onConnectedToMainWifi(WifiConnectionStateMachine context)
		{
			WifiConnectionManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// Same actions as reaching the main wifi from CheckConnection: the counter starts
				// and listeners are told.
				owner.startMainWifiCounter();
				owner.notifyListenersMainWifiIsConnected();
			}
			finally
			{
				context.setState(WifiConnectionStateMachineMap.ConnectedToMainWifi);
				context.getState().entry(context);
			}
		}

		@Override
		protected void onConnectedToInternet(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			// Both internet answers lead to CheckConnection, which classifies whatever connection
			// the attempt left behind.
			context.setState(WifiConnectionStateMachineMap.CheckConnection);
			context.getState().entry(context);
		}

		@Override
		protected void onNotConnectedToInternet(WifiConnectionStateMachine context)
		{
			context.getState().exit(context);
			context.setState(WifiConnectionStateMachineMap.CheckConnection);
			context.getState().entry(context);
		}

	}

	/**
	 * Base of every state: entry, exit and each event are no-ops here, so an unexpected event
	 * leaves the state and its timer unchanged.
	 */
	public static abstract class WifiConnectionStateMachineState extends statemap.State
	{
		private static final long serialVersionUID = 1L;

		protected WifiConnectionStateMachineState(String name, int id)
		{
			super(name, id);
		}

		protected void entry(WifiConnectionStateMachine context) {}

		protected void exit(WifiConnectionStateMachine context) {}

		// Events a state does not handle are ignored.
		protected void connectedToFallBackWifi(WifiConnectionStateMachine context) {}

		protected void connectedToMainWifi(WifiConnectionStateMachine context) {}

		protected void connectedToMobileInternet(WifiConnectionStateMachine context) {}

		protected void disconnected(WifiConnectionStateMachine context) {}

		protected void onConnectedToInternet(WifiConnectionStateMachine context) {}

		protected void onConnectedToMainWifi(WifiConnectionStateMachine context) {}

		protected void onNoWifiFound(WifiConnectionStateMachine context) {}

		protected void onNotConnectedToInternet(WifiConnectionStateMachine context) {}

		protected void onNotConnectedToMainWifi(WifiConnectionStateMachine context) {}

		protected void onTimeout(WifiConnectionStateMachine context) {}

		protected void onUserLoginFinished(WifiConnectionStateMachine context) {}

		protected void onWifiConnectionStateChangeConnected(WifiConnectionStateMachine context) {}

		protected void onWifiFound(WifiConnectionStateMachine context, WifiConnectionSetting setting) {}

		protected void onWifiScanFinished(WifiConnectionStateMachine context, List<ScanResult> scanResults) {}

		protected void onWifiScanStarted(WifiConnectionStateMachine context) {}

	}
}
