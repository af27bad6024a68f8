/*
 * Runs one Bluetooth trailer tag through a lifecycle driven by events the owning
 * BluetoothTrailerTag sends in: the public event methods forward to the current state object,
 * which checks the owner's guards and may switch state. Each state's entry action arms or resets
 * the owner's timers and its exit action stops them, so one timeout is pending per timed state.
 * The state objects are shared static singletons and hold no data, so all per-tag state lives in
 * the owner. Call enterStartState once after construction so the start state's entry action (Found
 * arms 60000 ms) runs.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer.tag;

import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;

public class BluetoothTrailerTagStateMachine extends statemap.FSMContext
{
	// Constructor to make the finite state machine start in the FSM default state.
	public BluetoothTrailerTagStateMachine(BluetoothTrailerTag owner)
	{
		// Delegates to the two-argument constructor with Found, so a new tag starts unidentified
		// and must collect scans before anything else.
		this(owner, BluetoothTrailerTagStateMachineMap.Found);
	}

	// Constructor to make the finite state machine start in the provided state.
	public BluetoothTrailerTagStateMachine(BluetoothTrailerTag owner, BluetoothTrailerTagState initState)
	{
		super(initState);
		_owner = owner;
	}

	@Override
	public synchronized void enterStartState()
	{
		// Runs only the entry action, not exit, because there is no previous state to leave.
		getState().entry(this);
		return;
	}

	protected BluetoothTrailerTag getOwner()
	{
		return (_owner);
	}

	public BluetoothTrailerTagState getState()
	{
		// mState is null between clearState and setState while a transition's owner action runs,
		// so an event fired from inside onConnected or onDisconnected ends here.
		if (mState == null)
		{
			throw (
				new StateUndefinedException());
		}

		return ((BluetoothTrailerTagState) mState);
	}

	// Available actions:
	// 
	// onDriving ()
	// onFailedTrailerIdentification ()
	// onSuccessfulTrailerIdentification ()
	// onTrailerIdentificationUnkown ()
	// onUpdate ()
	// timeout ()
	public synchronized void onDriving()
	{
		// The transition name is kept so the base Default handler can put it in its
		// TransitionUndefinedException message; it is cleared once the handler returns.
		mTransition = "onDriving";
		getState().onDriving(this);
		mTransition = "";
		return;
	}
	public synchronized void onFailedTrailerIdentification()
	{
		mTransition = "onFailedTrailerIdentification";
		getState().onFailedTrailerIdentification(this);
		mTransition = "";
		return;
	}
	public synchronized void onSuccessfulTrailerIdentification()
	{
		mTransition = "onSuccessfulTrailerIdentification";
		getState().onSuccessfulTrailerIdentification(this);
		mTransition = "";
		return;
	}
	public synchronized void onTrailerIdentificationUnkown()
	{
		mTransition = "onTrailerIdentificationUnkown";
		getState().onTrailerIdentificationUnkown(this);
		mTransition = "";
		return;
	}
	public synchronized void onUpdate()
	{
		mTransition = "onUpdate";
		getState().onUpdate(this);
		mTransition = "";
		return;
	}
	public void setOwner(BluetoothTrailerTag owner)
	{
		// A null owner is rejected here because every state action dereferences getOwner() without
		// checking.
		if (owner == null)
		{
			throw (
				new NullPointerException(
					"null owner"));
		}

		_owner = owner;

		return;
	}
	public synchronized void timeout()
	{
		mTransition = "timeout";
		getState().timeout(this);
		mTransition = "";
		return;
	}

	/**
	 * Transient, so a deserialized machine has no owner until setOwner is called.
	 */
	private transient BluetoothTrailerTag	_owner;

	private static final long serialVersionUID = 1L;

	/**
	 * Holds one shared instance per state, numbered 0 to 7; the name strings are what getName
	 * reports in error messages.
	 */
	static abstract class BluetoothTrailerTagStateMachineMap
	{
		public static final BluetoothTrailerTagStateMachineMap_Found		Found	= new BluetoothTrailerTagStateMachineMap_Found(
																						"BluetoothTrailerTagStateMachineMap.Found",
																						0);
		public static final BluetoothTrailerTagStateMachineMap_InRangeButWaitingForDriving	InRangeButWaitingForDriving	= new BluetoothTrailerTagStateMachineMap_InRangeButWaitingForDriving(
																						"BluetoothTrailerTagStateMachineMap.InRangeButWaitingForDriving",
																						1);
		public static final BluetoothTrailerTagStateMachineMap_ConnectPending	ConnectPending	= new BluetoothTrailerTagStateMachineMap_ConnectPending(
																						"BluetoothTrailerTagStateMachineMap.ConnectPending",
																						2);
		public static final BluetoothTrailerTagStateMachineMap_IdentificationTagIsUnkown	IdentificationTagIsUnkown	= new BluetoothTrailerTagStateMachineMap_IdentificationTagIsUnkown(
																						"BluetoothTrailerTagStateMachineMap.IdentificationTagIsUnkown",
																						3);
		public static final BluetoothTrailerTagStateMachineMap_Connected	Connected	= new BluetoothTrailerTagStateMachineMap_Connected(
																						"BluetoothTrailerTagStateMachineMap.Connected",
																						4);
		public static final BluetoothTrailerTagStateMachineMap_TimedOutButWaitingForDriving	TimedOutButWaitingForDriving	= new BluetoothTrailerTagStateMachineMap_TimedOutButWaitingForDriving(
																						"BluetoothTrailerTagStateMachineMap.TimedOutButWaitingForDriving",
																						5);
		public static final BluetoothTrailerTagStateMachineMap_ConnectedButOutOfRange	ConnectedButOutOfRange	= new BluetoothTrailerTagStateMachineMap_ConnectedButOutOfRange(
																						"BluetoothTrailerTagStateMachineMap.ConnectedButOutOfRange",
																						6);
		public static final BluetoothTrailerTagStateMachineMap_Disconnected	Disconnected	= new BluetoothTrailerTagStateMachineMap_Disconnected(
																						"BluetoothTrailerTagStateMachineMap.Disconnected",
																						7);
	}

	/**
	 * Turns onDriving, both identification results, unknown identification and timeout into
	 * no-ops, so a state that does not override them ignores those events instead of throwing;
	 * onUpdate is not overridden here, so each concrete state handles it itself.
	 */
	protected static class BluetoothTrailerTagStateMachineMap_Default extends BluetoothTrailerTagState
	{
		private static final long serialVersionUID = 1L;

		protected BluetoothTrailerTagStateMachineMap_Default(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void onDriving(BluetoothTrailerTagStateMachine context)
		{
		}

		@Override
		protected void onFailedTrailerIdentification(BluetoothTrailerTagStateMachine context)
		{
		}

		@Override
		protected void onSuccessfulTrailerIdentification(BluetoothTrailerTagStateMachine context)
		{
		}

		@Override
		protected void onTrailerIdentificationUnkown(BluetoothTrailerTagStateMachine context)
		{
		}

		@Override
		protected void timeout(BluetoothTrailerTagStateMachine context)
		{
		}
	}

	private static final class BluetoothTrailerTagStateMachineMap_Found extends BluetoothTrailerTagStateMachineMap_Default
	{
		private static final long serialVersionUID = 1L;

		private BluetoothTrailerTagStateMachineMap_Found(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Gives the tag 60000 ms in this state; the inherited timeout handler is overridden
			// below with an empty body, so expiry leaves the tag in Found.
			owner.setTimeout(60000L);
		}

		@Override
		protected void exit(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			owner.stopTimeout();
		}

		@Override
		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// All three guards must hold: for example 9 scans stays in Found even when near and
			// old enough, while the tenth update with the other two checks true moves on.
			if ((owner.getNrOfScans() >= 10) && owner.isFirstTimestampOldEnough() && owner.isWithinConnectDistanceBounds())
			{
				// Transition from Found to InRangeButWaitingForDriving
				context.getState().exit(context);
				context.setState(BluetoothTrailerTagStateMachineMap.InRangeButWaitingForDriving);
				context.getState().entry(context);
			}
		}

		@Override
		protected void timeout(BluetoothTrailerTagStateMachine context)
		{
		}
	}

	private static final class BluetoothTrailerTagStateMachineMap_InRangeButWaitingForDriving extends BluetoothTrailerTagStateMachineMap_Default
	{
		private static final long serialVersionUID = 1L;

		private BluetoothTrailerTagStateMachineMap_InRangeButWaitingForDriving(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Resetting the driving timestamp on entry means driving only counts from the moment
			// the tag came into range.
			owner.resetDrivingTimestamp();

			owner.setTimeout(owner.getTimeoutForWaitingForDrivingConnect());
		}

		@Override
		protected void exit(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			owner.stopTimeout();
		}

		@Override
		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Connect path: exit stops the wait timeout, then onConnected runs with no current
			// state, and the finally block still enters ConnectPending if onConnected throws.
			if (owner.isDrivingLongEnoughForConnect())
			{
				// Transition from InRangeButWaitingForDriving to ConnectPending
				context.getState().exit(context);
				context.clearState();
				try
				{
					owner.onConnected();
				}
				finally
				{
					context.setState(BluetoothTrailerTagStateMachineMap.ConnectPending);
					context.getState().entry(context);
				}
			}
			else
			{
				// Transition from InRangeButWaitingForDriving to InRangeButWaitingForDriving
				BluetoothTrailerTagState state = context.getState();
				context.clearState();
				try
				{
					owner.setTimeout(owner.getTimeoutForWaitingForDrivingConnect());
				}
				finally
				{
					context.setState(state);
				}
			}
		}

		/**
		 * If driving never lasts long enough before the wait timeout, the tag falls back to Found
		 * and has to pass the scan guards again.
		 */
		@Override
		protected void timeout(BluetoothTrailerTagStateMachine context)
		{
			// Transition from InRangeButWaitingForDriving to Found
			context.getState().exit(context);
			context.setState(BluetoothTrailerTagStateMachineMap.Found);
			context.getState().entry(context);
		}
	}

	private static final class BluetoothTrailerTagStateMachineMap_ConnectPending extends BluetoothTrailerTagStateMachineMap_Default
	{
		private static final long serialVersionUID = 1L;

		private BluetoothTrailerTagStateMachineMap_ConnectPending(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Allows 60000 ms for an identification result; any of the three results stops this
			// timer through exit before switching.
			owner.setTimeout(60000L);
		}

		@Override
		protected void exit(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			owner.stopTimeout();
		}

		@Override
		protected void onFailedTrailerIdentification(BluetoothTrailerTagStateMachine context)
		{
			// Transition from ConnectPending to Found
			context.getState().exit(context);
			// A failed identification restarts the cycle from Found, the same as a timeout here.
			context.setState(BluetoothTrailerTagStateMachineMap.Found);
			context.getState().entry(context);
		}

		@Override
		protected void onSuccessfulTrailerIdentification(BluetoothTrailerTagStateMachine context)
		{
			// Transition from ConnectPending to Connected
			context.getState().exit(context);
			context.setState(BluetoothTrailerTagStateMachineMap.Connected);
			context.getState().entry(context);
		}

		@Override
		protected void onTrailerIdentificationUnkown(BluetoothTrailerTagStateMachine context)
		{
			// Transition from ConnectPending to IdentificationTagIsUnkown
			context.getState().exit(context);
			context.setState(BluetoothTrailerTagStateMachineMap.IdentificationTagIsUnkown);
			context.getState().entry(context);
		}

		/**
		 * Updates are ignored while the identification result is pending; onDriving is also
		 * ignored through the default class.
		 */
		@Override
		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
		}

		@Override
		protected void timeout(BluetoothTrailerTagStateMachine context)
		{
			// Transition from ConnectPending to Found
			context.getState().exit(context);
			context.setState(BluetoothTrailerTagStateMachineMap.Found);
			context.getState().entry(context);
		}
	}

	private static final class BluetoothTrailerTagStateMachineMap_IdentificationTagIsUnkown extends BluetoothTrailerTagStateMachineMap_Default
	{
		private static final long serialVersionUID = 1L;

		private BluetoothTrailerTagStateMachineMap_IdentificationTagIsUnkown(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Waits 600000 ms, ten times the pending window, so a tag with an unknown
			// identification is not retried until this expires and it returns to Found.
			owner.setTimeout(600000L);
		}

		@Override
		protected void exit(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			owner.stopTimeout();
		}

		/**
		 * Repeated unknown reports are ignored and, unlike in ConnectPending, do not restart the
		 * timer.
		 */
		@Override
		protected void onTrailerIdentificationUnkown(BluetoothTrailerTagStateMachine context)
		{
		}

		@Override
		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
		}

		@Override
		protected void timeout(BluetoothTrailerTagStateMachine context)
		{
			// Transition from IdentificationTagIsUnkown to Found
			context.getState().exit(context);
			context.setState(BluetoothTrailerTagStateMachineMap.Found);
			context.getState().entry(context);
		}
	}

	/**
	 * Reached only from ConnectPending after a successful identification, or back from the two
	 * out-of-range or timed-out states.
	 */
	static final class BluetoothTrailerTagStateMachineMap_Connected extends BluetoothTrailerTagStateMachineMap_Default
	{
		private static final long serialVersionUID = 1L;

		private BluetoothTrailerTagStateMachineMap_Connected(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Arms half the disconnect duration: with a duration of 120000 ms the timer is 60000
			// ms, so timeout fires only after that long without an in-range update.
			owner.setTimeout(owner.getDurationForDisconnect() / 2L);
		}

		@Override
		protected void exit(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			owner.stopTimeout();
		}

		@Override
		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Leaving distance bounds moves to ConnectedButOutOfRange, whose entry arms the full
			// disconnect duration instead of half.
			if (!owner.isWithinDistanceBoundsAlreadyConnected())
			{
				// Transition from Connected to ConnectedButOutOfRange
				context.getState().exit(context);
				context.setState(BluetoothTrailerTagStateMachineMap.ConnectedButOutOfRange);
				context.getState().entry(context);
			}
			else
			{
				// Transition from Connected to Connected
				BluetoothTrailerTagState state = context.getState();
				context.clearState();
				try
				{
					owner.setTimeout(owner.getDurationForDisconnect() / 2L);
				}
				finally
				{
					context.setState(state);
				}
			}
		}

		@Override
		protected void timeout(BluetoothTrailerTagStateMachine context)
		{
			// Transition from Connected to TimedOutButWaitingForDriving
			context.getState().exit(context);
			// Reached when no in-range update came within half the disconnect duration.
			context.setState(BluetoothTrailerTagStateMachineMap.TimedOutButWaitingForDriving);
			context.getState().entry(context);
		}
	}

	private static final class BluetoothTrailerTagStateMachineMap_TimedOutButWaitingForDriving extends BluetoothTrailerTagStateMachineMap_Default
	{
		private static final long serialVersionUID = 1L;

		private BluetoothTrailerTagStateMachineMap_TimedOutButWaitingForDriving(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(BluetoothTrailerTagStateMachine context)
		{
			// Only the driving timestamp is reset here and no timeout is armed, so this state is
			// left only by an update or by onDriving.
			BluetoothTrailerTag owner = context.getOwner();

			owner.resetDrivingTimestamp();
		}

		@Override
		protected void onDriving(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Disconnects only after driving long enough since entry; onDisconnected runs with no
			// current state, and the finally block enters Disconnected even if it throws.
			if (owner.isDrivingLongEnoughForDisconnect())
			{
				// Transition from TimedOutButWaitingForDriving to Disconnected
				context.getState().exit(context);
				context.clearState();
				try
				{
					owner.onDisconnected();
				}
				finally
				{
					context.setState(BluetoothTrailerTagStateMachineMap.Disconnected);
					context.getState().entry(context);
				}
			}
			else
			{
				// Not driving long enough yet: falls to the default class's empty onDriving, so
				// the tag simply stays.
				super.onDriving(context);
			}
		}

		@Override
		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// An update that finds the tag back in bounds returns to Connected, which arms the
			// half-duration timer again.
			if (owner.isWithinDistanceBoundsAlreadyConnected())
			{
				// Transition from TimedOutButWaitingForDriving to Connected
				context.getState().exit(context);
				context.setState(BluetoothTrailerTagStateMachineMap.Connected);
				context.getState().entry(context);
			}
			else if (!owner.isWithinDistanceBoundsAlreadyConnected())
			{
				// Transition from TimedOutButWaitingForDriving to ConnectedButOutOfRange
				context.getState().exit(context);
				context.setState(BluetoothTrailerTagStateMachineMap.ConnectedButOutOfRange);
				context.getState().entry(context);
			}
			else
			{
				super.onUpdate(context);
			}
		}
	}

	private static final class BluetoothTrailerTagStateMachineMap_ConnectedButOutOfRange extends BluetoothTrailerTagStateMachineMap_Default
	{
		private static final long serialVersionUID = 1L;

		private BluetoothTrailerTagStateMachineMap_ConnectedButOutOfRange(String name, int id)
		{
			super(name, id);
		}

		@Override
		protected void entry(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Arms the full disconnect duration: with 120000 ms the tag must stay out of range
			// that long before being disconnected.
			owner.setTimeout(owner.getDurationForDisconnect());
		}

		@Override
		protected void exit(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			owner.stopTimeout();
		}

		@Override
		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Out-of-range updates do not re-arm the timer, so the disconnect delay counts from
			// entry; an in-range update stops it and returns to Connected.
			if (owner.isWithinDistanceBoundsAlreadyConnected())
			{
				// Transition from ConnectedButOutOfRange to Connected
				context.getState().exit(context);
				context.setState(BluetoothTrailerTagStateMachineMap.Connected);
				context.getState().entry(context);
			}
		}

		@Override
		protected void timeout(BluetoothTrailerTagStateMachine context)
		{
			BluetoothTrailerTag owner = context.getOwner();

			// Transition from ConnectedButOutOfRange to Disconnected
			context.getState().exit(context);
			// Same clear-then-act order as the other disconnect path: exit stops the timer,
			// onDisconnected runs with no current state, and Disconnected is entered even if it
			// throws.
			context.clearState();
			try
			{
				owner.onDisconnected();
			}
			finally
			{
				context.setState(BluetoothTrailerTagStateMachineMap.Disconnected);
				context.getState().entry(context);
			}
		}
	}

	private static final class BluetoothTrailerTagStateMachineMap_Disconnected extends BluetoothTrailerTagStateMachineMap_Default
	{
		private static final long serialVersionUID = 1L;

		private BluetoothTrailerTagStateMachineMap_Disconnected(String name, int id)
		{
			super(name, id);
		}

		/**
		 * Has no entry or exit and ignores timeout and other events through the default class; the
		 * next update restarts the cycle in Found, which arms 60000 ms.
		 */
		@Override
		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
			// Transition from Disconnected to Found
			context.getState().exit(context);
			context.setState(BluetoothTrailerTagStateMachineMap.Found);
			context.getState().entry(context);
		}
	}

	/**
	 * Base of every state: entry and exit do nothing, and each event goes to Default, which throws
	 * TransitionUndefinedException naming the current state and the transition in progress.
	 */
	public static abstract class BluetoothTrailerTagState extends statemap.State
	{
		protected BluetoothTrailerTagState(String name, int id)
		{
			super(name, id);
		}

		protected void entry(BluetoothTrailerTagStateMachine context)
		{
			return;
		}

		protected void Default(BluetoothTrailerTagStateMachine context)
		{
			// Reads the state name through context.getState(), so it relies on mState still being
			// set when an event is rejected.
			throw (
				new TransitionUndefinedException(
					"State: " +
					context.getState().getName() +
					", Transition: " +
					context.getTransition()));
		}

		protected void exit(BluetoothTrailerTagStateMachine context)
		{
			return;
		}

		protected void onDriving(BluetoothTrailerTagStateMachine context)
		{
			Default(context);

			return;
		}

		protected void onFailedTrailerIdentification(BluetoothTrailerTagStateMachine context)
		{
			Default(context);

			return;
		}

		protected void onSuccessfulTrailerIdentification(BluetoothTrailerTagStateMachine context)
		{
			Default(context);

			return;
		}

		protected void onTrailerIdentificationUnkown(BluetoothTrailerTagStateMachine context)
		{
			Default(context);

			return;
		}

		protected void onUpdate(BluetoothTrailerTagStateMachine context)
		{
			Default(context);

			return;
		}

		protected void timeout(BluetoothTrailerTagStateMachine context)
		{
			Default(context);

			return;
		}
	}
}
