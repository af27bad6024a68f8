/*
 * Drives DtcoRemoteDownloadManager through one remote download task after another. Events arrive
 * on the context class, which passes them to the current state object. A handler either ignores
 * the event or performs a transition: it calls exit on the old state, optionally runs owner
 * actions with the state cleared, sets the new state and calls its entry. The state objects are
 * shared singletons that hold no data of their own, so everything that changes lives in the owner,
 * for example the open download session, the error descriptions and the timeout timer. Each state
 * that arms the timeout timer in entry cancels it in exit. That way a timeout never outlives the
 * state that set it, and an expiry only matters in a state that started one.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc;

import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteAuthenticationFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteAuthenticationOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.SessionFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.SessionOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.SessionRunningDtcoStateEvent;
import statemap.StateUndefinedException;

/**
 * Runs the remote download tasks of DtcoRemoteDownloadManager: checks internet, Bluetooth, roaming
 * and the busy time around UTC midnight, then opens a session, authenticates against the company
 * card, downloads, sends the file and schedules the next task. Failures end in Error, which waits
 * getOnErrorWaitTime() before the task is tried again. Events a state does not expect are ignored.
 * Each event method is synchronized, so one transition runs at a time.
 */
public class DtcoRemoteDownloadStateMachine extends statemap.FSMContext
{
	// Constructor to make the finite state machine start in the FSM default state.
	public DtcoRemoteDownloadStateMachine(DtcoRemoteDownloadManager owner)
	{
		// The machine starts in Stopped without running Stopped's entry; that only happens when
		// enterStartState is called.
		this(owner, DtcoRemoteDownloadStateMachineMap.Stopped);
	}

	// Constructor to make the finite state machine start in the provided state.
	public DtcoRemoteDownloadStateMachine(DtcoRemoteDownloadManager owner, DtcoRemoteDownloadStateMachineState initState)
	{
		super(initState);
		// The owner carries out every action. The state objects are shared, so they reach the
		// owner only through the context passed to each handler.
		_owner = owner;
	}

	@Override
	public synchronized void enterStartState()
	{
		// Runs only the entry of the current state. For the default start state, Stopped, this
		// just clears the timeout timer.
		getState().entry(this);
	}

	protected DtcoRemoteDownloadManager getOwner()
	{
		return (_owner);
	}

	public DtcoRemoteDownloadStateMachineState getState()
	{
		// mState is null between clearState and setState inside a transition. An event raised
		// while an owner action runs in that gap ends here with StateUndefinedException.
		if (mState == null)
		{
			throw (
				new StateUndefinedException());
		}

		return ((DtcoRemoteDownloadStateMachineState) mState);
	}

	public synchronized void authenticationFailure()
	{
		// mTransition names the event while its handler runs and is reset to empty afterwards;
		// every event method follows this pattern.
		mTransition = "authenticationFailure";
		// The methods are synchronized and Java locks are reentrant. An owner action that raises
		// an event on the same thread therefore runs that event nested inside the current
		// transition, not after it.
		getState().authenticationFailure(this);
		mTransition = "";
	}

	public synchronized void authenticationWasSuccessful()
	{
		mTransition = "authenticationWasSuccessful";
		getState().authenticationWasSuccessful(this);
		mTransition = "";
	}

	public synchronized void connectedToBluetooth()
	{
		mTransition = "connectedToBluetooth";
		getState().connectedToBluetooth(this);
		mTransition = "";
	}

	public synchronized void connectedToInternet()
	{
		mTransition = "connectedToInternet";
		getState().connectedToInternet(this);
		mTransition = "";
	}

	/**
	 * Only ScheduleTask handles doTask; in every other state the event is dropped.
	 */
	public synchronized void doTask()
	{
		mTransition = "doTask";
		getState().doTask(this);
		mTransition = "";
	}

	public synchronized void downloadAllowed()
	{
		mTransition = "downloadAllowed";
		getState().downloadAllowed(this);
		mTransition = "";
	}

	public synchronized void downloadFailure()
	{
		mTransition = "downloadFailure";
		getState().downloadFailure(this);
		mTransition = "";
	}

	public synchronized void downloadFailureNoCardInSlot()
	{
		mTransition = "downloadFailureNoCardInSlot";
		getState().downloadFailureNoCardInSlot(this);
		mTransition = "";
	}

	public synchronized void downloadNotAllowed()
	{
		mTransition = "downloadNotAllowed";
		getState().downloadNotAllowed(this);
		mTransition = "";
	}

	public synchronized void downloadWasSuccessful()
	{
		mTransition = "downloadWasSuccessful";
		getState().downloadWasSuccessful(this);
		mTransition = "";
	}

	/**
	 * WaitForTask moves on to ScheduleTask, and ScheduleTask drops its alarm and schedules again.
	 * All other states ignore it, so a task added during a download is only picked up at the next
	 * WaitForTask entry.
	 */
	public synchronized void newTaskAvailable()
	{
		mTransition = "newTaskAvailable";
		getState().newTaskAvailable(this);
		mTransition = "";
	}

	public synchronized void notConnectedToBluetooth()
	{
		mTransition = "notConnectedToBluetooth";
		getState().notConnectedToBluetooth(this);
		mTransition = "";
	}

	public synchronized void notConnectedToInternet()
	{
		mTransition = "notConnectedToInternet";
		getState().notConnectedToInternet(this);
		mTransition = "";
	}

	/**
	 * Only Download and DownloadWithPreviousAuthentication handle this event, and both only
	 * restart the download timeout.
	 */
	public synchronized void onBlockReceived()
	{
		mTransition = "onBlockReceived";
		getState().onBlockReceived(this);
		mTransition = "";
	}

	public synchronized void sendFailure()
	{
		mTransition = "sendFailure";
		getState().sendFailure(this);
		mTransition = "";
	}

	public synchronized void sendWasSuccessful()
	{
		mTransition = "sendWasSuccessful";
		getState().sendWasSuccessful(this);
		mTransition = "";
	}

	public synchronized void sessionOpenFailure()
	{
		mTransition = "sessionOpenFailure";
		getState().sessionOpenFailure(this);
		mTransition = "";
	}

	public synchronized void sessionOpenWasSuccessful()
	{
		mTransition = "sessionOpenWasSuccessful";
		getState().sessionOpenWasSuccessful(this);
		mTransition = "";
	}

	/**
	 * Only Stopped reacts to start; a running machine ignores it.
	 */
	public synchronized void start()
	{
		mTransition = "start";
		getState().start(this);
		mTransition = "";
	}

	public synchronized void stop()
	{
		mTransition = "stop";
		getState().stop(this);
		mTransition = "";
	}

	public synchronized void taskFinished()
	{
		mTransition = "taskFinished";
		getState().taskFinished(this);
		mTransition = "";
	}

	/**
	 * Handled in OpenSession, Authentication, StoneridgeCloseAuthBugWorkaround, Download,
	 * DownloadWithPreviousAuthentication, NoCardInSlot and Error. In every other state a late
	 * expiry is dropped.
	 */
	public synchronized void timeoutTimerExpired()
	{
		mTransition = "timeoutTimerExpired";
		getState().timeoutTimerExpired(this);
		mTransition = "";
	}

	/**
	 * Being transient, the owner is not part of a serialized machine; only the constructors set
	 * it.
	 */
	private transient DtcoRemoteDownloadManager	_owner;

	private static final long serialVersionUID = 1L;

	/**
	 * One instance per state, shared by all machines. The number passed with each is its id for
	 * the statemap State base, running from 0 for Stopped to 15 for Error.
	 */
	static abstract class DtcoRemoteDownloadStateMachineMap
	{
		public static final DtcoRemoteDownloadStateMachineMap_Stopped	Stopped	= new DtcoRemoteDownloadStateMachineMap_Stopped(
			"DtcoRemoteDownloadStateMachineMap.Stopped",
			0);
		public static final DtcoRemoteDownloadStateMachineMap_WaitForTask	WaitForTask	= new DtcoRemoteDownloadStateMachineMap_WaitForTask(
			"DtcoRemoteDownloadStateMachineMap.WaitForTask",
			1);
		public static final DtcoRemoteDownloadStateMachineMap_ScheduleTask	ScheduleTask	= new DtcoRemoteDownloadStateMachineMap_ScheduleTask(
			"DtcoRemoteDownloadStateMachineMap.ScheduleTask",
			2);
		public static final DtcoRemoteDownloadStateMachineMap_CheckInternetConnection	CheckInternetConnection	= new DtcoRemoteDownloadStateMachineMap_CheckInternetConnection(
			"DtcoRemoteDownloadStateMachineMap.CheckInternetConnection",
			3);
		public static final DtcoRemoteDownloadStateMachineMap_CheckBluetoothConnection	CheckBluetoothConnection	= new DtcoRemoteDownloadStateMachineMap_CheckBluetoothConnection(
			"DtcoRemoteDownloadStateMachineMap.CheckBluetoothConnection",
			4);
		public static final DtcoRemoteDownloadStateMachineMap_CheckRoaming	CheckRoaming	= new DtcoRemoteDownloadStateMachineMap_CheckRoaming(
			"DtcoRemoteDownloadStateMachineMap.CheckRoaming",
			5);
		public static final DtcoRemoteDownloadStateMachineMap_CheckMidnight	CheckMidnight	= new DtcoRemoteDownloadStateMachineMap_CheckMidnight(
			"DtcoRemoteDownloadStateMachineMap.CheckMidnight",
			6);
		public static final DtcoRemoteDownloadStateMachineMap_OpenSession	OpenSession	= new DtcoRemoteDownloadStateMachineMap_OpenSession(
			"DtcoRemoteDownloadStateMachineMap.OpenSession",
			7);
		public static final DtcoRemoteDownloadStateMachineMap_Authentication	Authentication	= new DtcoRemoteDownloadStateMachineMap_Authentication(
			"DtcoRemoteDownloadStateMachineMap.Authentication",
			8);
		public static final DtcoRemoteDownloadStateMachineMap_StoneridgeCloseAuthBugWorkaround	StoneridgeCloseAuthBugWorkaround	= new DtcoRemoteDownloadStateMachineMap_StoneridgeCloseAuthBugWorkaround(
			"DtcoRemoteDownloadStateMachineMap.StoneridgeCloseAuthBugWorkaround",
			9);
		public static final DtcoRemoteDownloadStateMachineMap_Download	Download	= new DtcoRemoteDownloadStateMachineMap_Download(
			"DtcoRemoteDownloadStateMachineMap.Download",
			10);
		public static final DtcoRemoteDownloadStateMachineMap_DownloadWithPreviousAuthentication	DownloadWithPreviousAuthentication	= new DtcoRemoteDownloadStateMachineMap_DownloadWithPreviousAuthentication(
			"DtcoRemoteDownloadStateMachineMap.DownloadWithPreviousAuthentication",
			11);
		public static final DtcoRemoteDownloadStateMachineMap_SendFile	SendFile	= new DtcoRemoteDownloadStateMachineMap_SendFile(
			"DtcoRemoteDownloadStateMachineMap.SendFile",
			12);
		public static final DtcoRemoteDownloadStateMachineMap_FinishTask	FinishTask	= new DtcoRemoteDownloadStateMachineMap_FinishTask(
			"DtcoRemoteDownloadStateMachineMap.FinishTask",
			13);
		public static final DtcoRemoteDownloadStateMachineMap_NoCardInSlot	NoCardInSlot	= new DtcoRemoteDownloadStateMachineMap_NoCardInSlot(
			"DtcoRemoteDownloadStateMachineMap.NoCardInSlot",
			14);
		public static final DtcoRemoteDownloadStateMachineMap_Error	Error	= new DtcoRemoteDownloadStateMachineMap_Error(
			"DtcoRemoteDownloadStateMachineMap.Error",
			15);
	}

	/**
	 * Start state; the manager has not been started or was stopped.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_Stopped extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_Stopped(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// Any timeout left running when the machine stops is cancelled here. An expiry would
			// be ignored in Stopped anyway, but this keeps the timer from firing at all.
			owner.clearTimeoutTimer();
		}

		@Override
		protected void start(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			// Starting always goes through WaitForTask, whose entry looks for tasks at once.
			context.setState(DtcoRemoteDownloadStateMachineMap.WaitForTask);
			context.getState().entry(context);
		}

		/**
		 * Overrides the base stop with nothing, so a second stop does not run Stopped's entry
		 * again.
		 */
		@Override
		protected void stop(DtcoRemoteDownloadStateMachine context)
		{

		}

	}

	/**
	 * Looks into the task list; a due or future task leads on to ScheduleTask.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_WaitForTask extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_WaitForTask(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// Only newTaskAvailable, or stop, leads out of this state. If checkForNewTasks raises
			// nothing, the machine waits here until newTaskAvailable arrives from outside.
			owner.checkForNewTasks();
		}

		@Override
		protected void newTaskAvailable(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.ScheduleTask);
			context.getState().entry(context);
		}

	}

	/**
	 * Takes the earliest task and runs it at once when it is due within 10 s, else arms the alarm
	 * that raises doTask.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_ScheduleTask extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_ScheduleTask(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// The task is picked first, so scheduleNewTask works on that choice.
			owner.getNextTask();
			owner.scheduleNewTask();
		}

		@Override
		protected void doTask(DtcoRemoteDownloadStateMachine context)
		{
			// The checks then run in a fixed chain: internet, Bluetooth, roaming, midnight, and
			// then the session.
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.CheckInternetConnection);
			context.getState().entry(context);
		}

		@Override
		protected void newTaskAvailable(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// A new task may be due earlier: drop the alarm and schedule again.
			context.getState().exit(context);
			context.clearState();
			try
			{
				// dropTask runs with no current state. The finally puts ScheduleTask back even
				// when dropTask throws, and its entry picks the earliest task again.
				owner.dropTask();
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.ScheduleTask);
				context.getState().entry(context);
			}
		}

	}

	private static final class DtcoRemoteDownloadStateMachineMap_CheckInternetConnection extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_CheckInternetConnection(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// The error description of the previous failed run is cleared, so the next Error
			// reports only this run's cause.
			owner.clearErrorDescription();
			owner.notifyEventListeners(new SessionRunningDtcoStateEvent("Check internet connection"));
			// Only connectedToInternet and notConnectedToInternet lead on from here, apart from
			// stop.
			owner.doInternetConnectionCheck();
		}

		@Override
		protected void connectedToInternet(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.CheckBluetoothConnection);
			context.getState().entry(context);
		}

		@Override
		protected void notConnectedToInternet(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			// Transitions with actions clear the state first, so the actions run between two
			// states. The target is set in finally, so if an action throws, the machine still
			// enters the target state before the exception propagates.
			context.clearState();
			try
			{
				// Error's entry builds its failure event from this text, so it must be set before
				// Error is entered.
				owner.setErrorDesc("Not connected to Internet");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

	}

	private static final class DtcoRemoteDownloadStateMachineMap_CheckBluetoothConnection extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_CheckBluetoothConnection(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.notifyEventListeners(new SessionRunningDtcoStateEvent("Check bluetooth connection"));
			owner.doBluetoothConnectionCheck();
		}

		@Override
		protected void connectedToBluetooth(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.CheckRoaming);
			context.getState().entry(context);
		}

		@Override
		protected void notConnectedToBluetooth(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			// No description is set on this path. The failure event then shows whatever text the
			// owner holds for the Bluetooth check.
			context.setState(DtcoRemoteDownloadStateMachineMap.Error);
			context.getState().entry(context);
		}

	}

	/**
	 * A refused download was delayed by the owner, so the task list is scheduled again.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_CheckRoaming extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_CheckRoaming(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// Only downloadAllowed and downloadNotAllowed lead out of this state, apart from stop.
			owner.doRoamingCheck();
		}

		@Override
		protected void downloadAllowed(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.CheckMidnight);
			context.getState().entry(context);
		}

		@Override
		protected void downloadNotAllowed(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			// A refusal returns to WaitForTask rather than Error, so there is no error wait, no
			// log entry and no failure event.
			context.setState(DtcoRemoteDownloadStateMachineMap.WaitForTask);
			context.getState().entry(context);
		}

	}

	private static final class DtcoRemoteDownloadStateMachineMap_CheckMidnight extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_CheckMidnight(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// Uses the same two events as the roaming check, and a refusal likewise returns to
			// WaitForTask.
			owner.doMidnightCheck();
		}

		@Override
		protected void downloadAllowed(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.OpenSession);
			context.getState().entry(context);
		}

		@Override
		protected void downloadNotAllowed(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.WaitForTask);
			context.getState().entry(context);
		}

	}

	/**
	 * While the authentication of the previous download is still open, the download follows the
	 * session directly.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_OpenSession extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_OpenSession(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.notifyEventListeners(new SessionRunningDtcoStateEvent("Open session"));
			// The timer is armed before openSession, so an answer raised from within openSession
			// already finds it running. exit cancels it on every way out.
			owner.startTimeoutTimer(owner.getSessionOpenTimeout());
			owner.openSession();
		}

		@Override
		protected void exit(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// Every way out of OpenSession cancels the session timeout, including stop and the two
			// ways into a download.
			owner.clearTimeoutTimer();
		}

		@Override
		protected void sessionOpenWasSuccessful(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// The flag is set true after a successful authentication and false when a download
			// with the old authentication fails. A true value therefore skips Authentication.
			if (owner.isDownloadSessionOpen())
			{
				context.getState().exit(context);
				context.setState(DtcoRemoteDownloadStateMachineMap.DownloadWithPreviousAuthentication);
				context.getState().entry(context);
			}
			else
			{
				context.getState().exit(context);
				context.setState(DtcoRemoteDownloadStateMachineMap.Authentication);
				context.getState().entry(context);
			}
		}

		@Override
		protected void sessionOpenFailure(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setErrorDesc("Session open failure");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

		@Override
		protected void timeoutTimerExpired(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setErrorDesc("Session open timeout");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

	}

	/**
	 * A Stoneridge unit that still holds an old authentication refuses a new one; the workaround
	 * closes it.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_Authentication extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_Authentication(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.notifyEventListeners(new SessionRunningDtcoStateEvent("Authentication"));
			// Authentication has its own timeout. exit cancels it before Download or the
			// workaround arms the download timeout.
			owner.startTimeoutTimer(owner.getAuthenticationTimeout());
			owner.doAuthentication();
		}

		@Override
		protected void exit(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.clearTimeoutTimer();
		}

		@Override
		protected void authenticationWasSuccessful(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// Marked open before Download's entry runs, so the next task's OpenSession can
				// skip Authentication while the flag stays true.
				owner.setDownloadSessionOpen(true);
				owner.notifyEventListeners(new RemoteAuthenticationOkDtcoStateEvent());
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Download);
				context.getState().entry(context);
			}
		}

		@Override
		protected void authenticationFailure(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// Listeners get the same failure event in both branches. Only the branch without the
			// workaround sets an error text and goes straight to Error.
			if (owner.hasStoneridgeCloseAuthBug())
			{
				context.getState().exit(context);
				context.clearState();
				try
				{
					owner.notifyEventListeners(new RemoteAuthenticationFailureDtcoStateEvent());
				}
				finally
				{
					context.setState(DtcoRemoteDownloadStateMachineMap.StoneridgeCloseAuthBugWorkaround);
					context.getState().entry(context);
				}
			}
			else
			{
				context.getState().exit(context);
				context.clearState();
				try
				{
					owner.notifyEventListeners(new RemoteAuthenticationFailureDtcoStateEvent());
					owner.setErrorDesc("Authentication failure");
				}
				finally
				{
					context.setState(DtcoRemoteDownloadStateMachineMap.Error);
					context.getState().entry(context);
				}
			}
		}

		@Override
		protected void timeoutTimerExpired(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.notifyEventListeners(new RemoteAuthenticationFailureDtcoStateEvent());
				owner.setErrorDesc("Authentication timeout");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

	}

	/**
	 * A download with the old authentication makes the unit close it; then the task is tried again
	 * after the error wait.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_StoneridgeCloseAuthBugWorkaround extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_StoneridgeCloseAuthBugWorkaround(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// The download timeout is armed once. onBlockReceived is not handled in this state, so
			// a slow transfer is not extended by arriving blocks.
			owner.startTimeoutTimer(owner.getDownloadTimeout());
			owner.doStoneridgeCloseAuthBugDownload();
		}

		@Override
		protected void exit(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.clearTimeoutTimer();
		}

		@Override
		protected void downloadWasSuccessful(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// Every outcome of the workaround, whether success, failure, no card or timeout,
				// marks it done and ends in Error. The task is therefore only tried again after
				// the error wait.
				owner.setStoneridgeCloseAuthBugDone();
				owner.setErrorDesc("StoneridgeCloseAuthBug workaround done");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

		@Override
		protected void downloadFailure(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setStoneridgeCloseAuthBugDone();
				owner.setErrorDesc("StoneridgeCloseAuthBug workaround done");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

		@Override
		protected void downloadFailureNoCardInSlot(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setStoneridgeCloseAuthBugDone();
				owner.setErrorDesc("StoneridgeCloseAuthBug workaround done");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

		@Override
		protected void timeoutTimerExpired(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setStoneridgeCloseAuthBugDone();
				owner.setErrorDesc("StoneridgeCloseAuthBug workaround done");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

	}

	/**
	 * Every received block restarts the download timeout.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_Download extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_Download(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.notifyEventListeners(new SessionRunningDtcoStateEvent("Download"));
			owner.startTimeoutTimer(owner.getDownloadTimeout());
			// false means a download right after a fresh authentication;
			// DownloadWithPreviousAuthentication passes true.
			owner.doDownload(false);
		}

		@Override
		protected void exit(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.clearTimeoutTimer();
		}

		@Override
		protected void onBlockReceived(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// The current state is saved and cleared for the action, then put back with setState
			// alone, so neither exit nor entry runs and only the timer restarts. With a 2 min
			// download timeout, blocks arriving every 90 s keep the download alive, while a 3 min
			// gap ends in Download timeout.
			DtcoRemoteDownloadStateMachineState endState = context.getState();
			context.clearState();
			try
			{
				owner.startTimeoutTimer(owner.getDownloadTimeout());
			}
			finally
			{
				context.setState(endState);
			}
		}

		@Override
		protected void downloadWasSuccessful(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.SendFile);
			context.getState().entry(context);
		}

		@Override
		protected void downloadFailureNoCardInSlot(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setErrorDesc("No driver card in slot");
			}
			finally
			{
				// A missing card goes to NoCardInSlot, which counts the miss before running the
				// same steps as Error.
				context.setState(DtcoRemoteDownloadStateMachineMap.NoCardInSlot);
				context.getState().entry(context);
			}
		}

		@Override
		protected void downloadFailure(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setErrorDesc("Download failure");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

		@Override
		protected void timeoutTimerExpired(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setErrorDesc("Download timeout");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

	}

	/**
	 * A failure here usually means the old authentication is gone, so the session authenticates anew.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_DownloadWithPreviousAuthentication extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_DownloadWithPreviousAuthentication(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.notifyEventListeners(new SessionRunningDtcoStateEvent("Download with previous authentication"));
			owner.startTimeoutTimer(owner.getDownloadTimeout());
			owner.doDownload(true);
		}

		@Override
		protected void exit(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.clearTimeoutTimer();
		}

		@Override
		protected void onBlockReceived(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			DtcoRemoteDownloadStateMachineState endState = context.getState();
			context.clearState();
			try
			{
				owner.startTimeoutTimer(owner.getDownloadTimeout());
			}
			finally
			{
				context.setState(endState);
			}
		}

		@Override
		protected void downloadWasSuccessful(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.SendFile);
			context.getState().entry(context);
		}

		@Override
		protected void downloadFailureNoCardInSlot(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.setErrorDesc("No driver card in slot");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.NoCardInSlot);
				context.getState().entry(context);
			}
		}

		@Override
		protected void downloadFailure(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// The old authentication is taken as gone. Authentication follows at once within
				// the same task, with no error text and no failure event for this step, and the
				// session counts as not open for later tasks until it succeeds again.
				owner.setDownloadSessionOpen(false);
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Authentication);
				context.getState().entry(context);
			}
		}

		@Override
		protected void timeoutTimerExpired(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				// A timeout here is not retried with a fresh authentication; it goes straight to
				// Error.
				owner.setErrorDesc("Download timeout");
			}
			finally
			{
				context.setState(DtcoRemoteDownloadStateMachineMap.Error);
				context.getState().entry(context);
			}
		}

	}

	private static final class DtcoRemoteDownloadStateMachineMap_SendFile extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_SendFile(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.notifyEventListeners(new SessionRunningDtcoStateEvent("Send file"));
			// Only sendWasSuccessful and sendFailure lead on from here, and no timeout is armed,
			// so this state waits for one of them or stop.
			owner.doSendFile();
		}

		@Override
		protected void sendWasSuccessful(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			context.getState().exit(context);
			context.clearState();
			try
			{
				owner.notifyEventListeners(new SessionOkDtcoStateEvent());
			}
			finally
			{
				// Listeners get the success event before FinishTask's entry removes the task.
				context.setState(DtcoRemoteDownloadStateMachineMap.FinishTask);
				context.getState().entry(context);
			}
		}

		@Override
		protected void sendFailure(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			// No description is set on this path either, so Error reports whatever the owner
			// holds.
			context.setState(DtcoRemoteDownloadStateMachineMap.Error);
			context.getState().entry(context);
		}

	}

	/**
	 * The owner raises taskFinished 6 s after removing the task.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_FinishTask extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_FinishTask(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// taskFinished then returns the machine to WaitForTask, which looks for the next task.
			owner.doFinishTask();
		}

		@Override
		protected void taskFinished(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.WaitForTask);
			context.getState().entry(context);
		}

	}

	/**
	 * Like Error, but the owner first counts the missing card and skips or delays the task after
	 * repeated misses.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_NoCardInSlot extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_NoCardInSlot(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// The missing card is handled before doErrorTask; the remaining steps match Error's
			// entry one for one.
			owner.doNoCardInSlotTask();
			owner.doErrorTask();
			owner.writeLogEntry();
			owner.sendDownloadFailureEvent();
			DtcoRemoteDownloadStateInfo stateInfo = owner.getStateInfo();
			owner.notifyEventListeners(new SessionFailureDtcoStateEvent(stateInfo.stateMachineErrorDescription + " - " + stateInfo.dtcoErrorDescription));
			owner.terminateSessionAndAuth();
			// The wait only starts after session and authentication are ended, and its expiry goes
			// back to WaitForTask like Error's.
			owner.startTimeoutTimer(owner.getOnErrorWaitTime());
		}

		@Override
		protected void exit(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.clearTimeoutTimer();
		}

		@Override
		protected void timeoutTimerExpired(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.WaitForTask);
			context.getState().entry(context);
		}

	}

	/**
	 * Ends session and authentication and waits before the task list is looked at again.
	 */
	private static final class DtcoRemoteDownloadStateMachineMap_Error extends DtcoRemoteDownloadStateMachineState
	{
		private static final long serialVersionUID = 1L;

		private DtcoRemoteDownloadStateMachineMap_Error(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			// Order matters: the error task and log entry come first, then the failure events are
			// sent, and only then are session and authentication ended.
			owner.doErrorTask();
			owner.writeLogEntry();
			owner.sendDownloadFailureEvent();
			DtcoRemoteDownloadStateInfo stateInfo = owner.getStateInfo();
			// The failure text joins both descriptions with " - ", for example "Download timeout -
			// " followed by the tachograph's error text.
			owner.notifyEventListeners(new SessionFailureDtcoStateEvent(stateInfo.stateMachineErrorDescription + " - " + stateInfo.dtcoErrorDescription));
			owner.terminateSessionAndAuth();
			// With a 5 min error wait, a failure at 10:00 returns to WaitForTask at 10:05. From
			// there the task list is scheduled again.
			owner.startTimeoutTimer(owner.getOnErrorWaitTime());
		}

		@Override
		protected void exit(DtcoRemoteDownloadStateMachine context)
		{
			DtcoRemoteDownloadManager owner = context.getOwner();

			owner.clearTimeoutTimer();
		}

		@Override
		protected void timeoutTimerExpired(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.WaitForTask);
			context.getState().entry(context);
		}

	}

	/**
	 * Public so the second constructor can take a start state, while the state instances live in
	 * the package-private map class.
	 */
	public static abstract class DtcoRemoteDownloadStateMachineState extends statemap.State
	{
		private static final long serialVersionUID = 1L;

		protected DtcoRemoteDownloadStateMachineState(String name, int id)
		{
			super(name, id);
		}

		/**
		 * entry and exit are empty by default. Only the states that arm the timeout timer override
		 * exit to cancel it.
		 */
		protected void entry(DtcoRemoteDownloadStateMachine context) {}

		protected void exit(DtcoRemoteDownloadStateMachine context) {}

		// Events a state does not handle are ignored.
		protected void authenticationFailure(DtcoRemoteDownloadStateMachine context) {}

		protected void authenticationWasSuccessful(DtcoRemoteDownloadStateMachine context) {}

		protected void connectedToBluetooth(DtcoRemoteDownloadStateMachine context) {}

		protected void connectedToInternet(DtcoRemoteDownloadStateMachine context) {}

		protected void doTask(DtcoRemoteDownloadStateMachine context) {}

		protected void downloadAllowed(DtcoRemoteDownloadStateMachine context) {}

		protected void downloadFailure(DtcoRemoteDownloadStateMachine context) {}

		protected void downloadFailureNoCardInSlot(DtcoRemoteDownloadStateMachine context) {}

		protected void downloadNotAllowed(DtcoRemoteDownloadStateMachine context) {}

		protected void downloadWasSuccessful(DtcoRemoteDownloadStateMachine context) {}

		protected void newTaskAvailable(DtcoRemoteDownloadStateMachine context) {}

		protected void notConnectedToBluetooth(DtcoRemoteDownloadStateMachine context) {}

		protected void notConnectedToInternet(DtcoRemoteDownloadStateMachine context) {}

		protected void onBlockReceived(DtcoRemoteDownloadStateMachine context) {}

		protected void sendFailure(DtcoRemoteDownloadStateMachine context) {}

		protected void sendWasSuccessful(DtcoRemoteDownloadStateMachine context) {}

		protected void sessionOpenFailure(DtcoRemoteDownloadStateMachine context) {}

		protected void sessionOpenWasSuccessful(DtcoRemoteDownloadStateMachine context) {}

		protected void start(DtcoRemoteDownloadStateMachine context) {}

		/**
		 * This is the only event with a default handler. Any state except Stopped leaves through
		 * its own exit, which cancels its timeout, and enters Stopped.
		 */
		protected void stop(DtcoRemoteDownloadStateMachine context)
		{
			context.getState().exit(context);
			context.setState(DtcoRemoteDownloadStateMachineMap.Stopped);
			context.getState().entry(context);
		}

		protected void taskFinished(DtcoRemoteDownloadStateMachine context) {}

		protected void timeoutTimerExpired(DtcoRemoteDownloadStateMachine context) {}

	}
}
