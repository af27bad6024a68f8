/*
 * Tracks a driver's login through driver-card and login events with a state machine built on the
 * statemap FSMContext. The context holds the current state and the worker, and each public event
 * method forwards to the current state object. The states are shared singletons that call back
 * into the worker to open the login activity, log the driver off normally or by force, and arm or
 * stop a timeout. A state change runs exit on the old state, sets the new one and then runs entry,
 * while loopbacks keep the state and skip both.
 */
package de.obvitix.mobile.android.spedionapp.service.login;

import statemap.FSMContext;

/**
 * Each event method is synchronized on this context, so only one transition runs at a time; the
 * event name goes into mTransition so that Default can report it, and is reset to "" once the
 * handler returns.
 */
public class AutomaticLoginStateMachine extends FSMContext {
	private static final long serialVersionUID = 1L;
	
	public AutomaticLoginStateMachine(AutomaticLoginServiceWorker owner) {
		// The constructor only sets DriverLoggedOff as the state and runs no entry action;
		// enterStartState must be called for that.
		this(owner, AutomaticLoginStateMachineMap.DriverLoggedOff);
	}
		
	public AutomaticLoginStateMachine(
		AutomaticLoginServiceWorker owner, 
		AutomaticLoginServiceWorkerState initState) {
		super(initState);
		
		_owner = owner;
		
		return;
	}
	
	/**
	 * The card number is passed unchanged to the current state, which compares it with the current
	 * driver's card in the card-holding states and ignores it elsewhere.
	 */
	public synchronized void cardInserted(java.lang.String cardNumber) {
		mTransition = "cardInserted";
		getState().cardInserted(this,cardNumber);
		mTransition = "";
		
		return;
	}
	
	public synchronized void cardRemoved() {
		mTransition = "cardRemoved";
		getState().cardRemoved(this);
		mTransition = "";
		
		return;
	}
	
	/**
	 * Runs only the entry action of the current state, with no exit and no recorded event name.
	 */
	public synchronized void enterStartState() {
		getState().entry(this);
		
		return;
	}

	protected AutomaticLoginServiceWorker getOwner() {
		return _owner;
	}
	
	/**
	 * mState is null while a transition action runs between clearState() and setState(). An event
	 * raised from inside such an action therefore throws StateUndefinedException here instead of
	 * acting on the old state.
	 */
	public AutomaticLoginServiceWorkerState getState()
		throws statemap.StateUndefinedException {
		if (mState == null) {
			throw(
				new statemap.StateUndefinedException());
		}
		
		return ((AutomaticLoginServiceWorkerState) mState);
	}
	
	public synchronized void logIn() {
		mTransition = "logIn";
		getState().logIn(this);
		mTransition = "";
		
		return;
	}
	
	public synchronized void logOff() {
		mTransition = "logOff";
		getState().logOff(this);
		mTransition = "";
		
		return;
	}
	
	/**
	 * A null owner is rejected here, though the constructors store whatever they are given.
	 */
	public void setOwner(AutomaticLoginServiceWorker owner) {
		if (owner == null) {
			throw (
				new NullPointerException(
					"null owner"));
		}
		else {
			_owner = owner;
		}
		
		return;
	}
	
	public synchronized void timeout() {
		mTransition = "timeout";
		getState().timeout(this);
		mTransition = "";
		
		return;
	}
	
	/**
	 * Because the field is transient, a deserialized machine has a null owner until setOwner is
	 * called, and every state action that reads the owner would fail.
	 */
	private transient AutomaticLoginServiceWorker _owner;
	
	// Static class declarations
	public abstract static class AutomaticLoginServiceWorkerState extends statemap.State {
		protected AutomaticLoginServiceWorkerState(java.lang.String name, int id) {
			super(name, id);
		}
		
		/**
		 * For example, timeout in DriverLoggedOff reaches this method and throws with the message
		 * "State: AutomaticLoginStateMachineMap.DriverLoggedOff, Transition: timeout".
		 */
		protected void Default(AutomaticLoginStateMachine context) {
			throw (
				new statemap.TransitionUndefinedException(
					"State: " +
					context.getState().getName() +
					", Transition: " +
					context.getTransition()));
		}
		
		protected void cardInserted(AutomaticLoginStateMachine context,java.lang.String cardNumber) {
			Default(context);
		}
		
		protected void cardRemoved(AutomaticLoginStateMachine context) {
			Default(context);
		}
		
		protected void entry(AutomaticLoginStateMachine context) {
			return;
		}
		
		protected void exit(AutomaticLoginStateMachine context) {
			return;
		}
		
		protected void logIn(AutomaticLoginStateMachine context) {
			Default(context);
		}
		
		protected void logOff(AutomaticLoginStateMachine context) {
			Default(context);
		}
		
		protected void timeout(AutomaticLoginStateMachine context) {
			Default(context);
		}
	}
	
	/**
	 * Silently ignores cardInserted, cardRemoved, logIn and logOff, so each concrete state reacts
	 * only to the events it overrides; timeout is not covered here and still throws.
	 */
	protected static class AutomaticLoginStateMachineMap_Default extends AutomaticLoginServiceWorkerState {
		private static final long serialVersionUID = 1L;

		protected AutomaticLoginStateMachineMap_Default(
			java.lang.String name, 
			int id) {
			super(name, id);
		}
		
		protected void cardInserted(AutomaticLoginStateMachine context,java.lang.String cardNumber) {
			return;
		}
		
		protected void cardRemoved(AutomaticLoginStateMachine context) {
			return;
		}
		
		protected void logIn(AutomaticLoginStateMachine context) {
			return;
		}
		
		protected void logOff(AutomaticLoginStateMachine context) {
			return;
		}
	}
	
	/**
	 * Holds one instance per state with ids 0 to 5; the state classes have no fields of their own,
	 * so a single instance can serve any number of machines and all per-driver data lives in the
	 * owner.
	 */
	abstract static class AutomaticLoginStateMachineMap {
		public final static AutomaticLoginStateMachineMap_DriverLoggedInWithDin DriverLoggedInWithDin = new AutomaticLoginStateMachineMap_DriverLoggedInWithDin("AutomaticLoginStateMachineMap.DriverLoggedInWithDin", 0);
		public final static AutomaticLoginStateMachineMap_DriverLoggedInWithDinLogOffDelayedByCurrentAction DriverLoggedInWithDinLogOffDelayedByCurrentAction = new AutomaticLoginStateMachineMap_DriverLoggedInWithDinLogOffDelayedByCurrentAction("AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffDelayedByCurrentAction", 1);
		public final static AutomaticLoginStateMachineMap_DriverLoggedInWithDinLogOffPending DriverLoggedInWithDinLogOffPending = new AutomaticLoginStateMachineMap_DriverLoggedInWithDinLogOffPending("AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffPending", 2);
		public final static AutomaticLoginStateMachineMap_DriverLoggedInManuallyWithDin DriverLoggedInManuallyWithDin = new AutomaticLoginStateMachineMap_DriverLoggedInManuallyWithDin("AutomaticLoginStateMachineMap.DriverLoggedInManuallyWithDin", 3);
		public final static AutomaticLoginStateMachineMap_DriverLoggedInWithoutDin DriverLoggedInWithoutDin = new AutomaticLoginStateMachineMap_DriverLoggedInWithoutDin("AutomaticLoginStateMachineMap.DriverLoggedInWithoutDin", 4);
		public final static AutomaticLoginStateMachineMap_DriverLoggedOff DriverLoggedOff = new AutomaticLoginStateMachineMap_DriverLoggedOff("AutomaticLoginStateMachineMap.DriverLoggedOff", 5);
	}
	
	/**
	 * Automatic login with a card number; a timeout here is undefined and throws.
	 */
	private final static class AutomaticLoginStateMachineMap_DriverLoggedInWithDin extends AutomaticLoginStateMachineMap_Default {
		private static final long serialVersionUID = 1L;

		@Override
		protected void cardInserted(AutomaticLoginStateMachine context,java.lang.String cardNumber) {
			AutomaticLoginServiceWorker owner = context.getOwner();
			// The same card being inserted again changes nothing and runs neither exit nor entry.
			if (owner.isDriverCardNumberOfCurrentDriver(cardNumber))
			{
				return;
			}
			else
			{
			// logOffDriver
			context.getState().exit(context);
			// The state stays cleared while the owner acts, and the finally block still moves to
			// the pending state and runs its entry even if logOffDriver throws; the exception then
			// propagates to the caller.
			context.clearState();
			try {
				owner.logOffDriver();
			}
			finally {
				context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffPending);
				context.getState().entry(context);
			}
			
			return;
			}
		}
		
		@Override
		protected void cardRemoved(AutomaticLoginStateMachine context) {
			AutomaticLoginServiceWorker owner = context.getOwner();
			// The checks run in order, so an allowed action-based delay wins even when the screen
			// is off, and the forced logoff applies only without a delay.
			if (owner.hasActionBasedLogoffDelay())
			{
					context.getState().exit(context);
					context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffDelayedByCurrentAction);
					context.getState().entry(context);
			}
			else if (owner.isScreenOff())
			{
				// logOffDriverForced
				context.getState().exit(context);
				context.clearState();
				try {
					owner.logOffDriverForced();
				}
				finally {
					context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffPending);
					context.getState().entry(context);
				}
			}
			else
			{
				// logOffDriver
				context.getState().exit(context);
				context.clearState();
				try {
					owner.logOffDriver();
				}
				finally {
					context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffPending);
					context.getState().entry(context);
				}
			}
			
			return;
		}
		
		@Override
		protected void logOff(AutomaticLoginStateMachine context) {
			context.getState().exit(context);
			context.setState(AutomaticLoginStateMachineMap.DriverLoggedOff);
				context.getState().entry(context);
			
			return;
		}
		
		private AutomaticLoginStateMachineMap_DriverLoggedInWithDin(java.lang.String name, int id) {
			super(name, id);
		}
		
	}
	/**
	 * A card removed during a current action: entry stamps the delay start and arms a 10000
	 * timeout, and exit stops that timeout on every way out.
	 */
	private final static class AutomaticLoginStateMachineMap_DriverLoggedInWithDinLogOffDelayedByCurrentAction extends AutomaticLoginStateMachineMap_Default {
		private static final long serialVersionUID = 1L;

		@Override
		protected void cardInserted(AutomaticLoginStateMachine context,java.lang.String cardNumber) {
			// Any inserted card returns to DriverLoggedInWithDin without comparing the card
			// number.
			context.getState().exit(context);
			context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDin);
				context.getState().entry(context);
			
			return;
		}
		
		@Override
		protected void entry(AutomaticLoginStateMachine context) {
			AutomaticLoginServiceWorker owner = context.getOwner();
				owner.initLogOffDelayStart();
				// setTimeout(10000)
				owner.setTimeout(10000);
			
			return;
		}
		
		@Override
		protected void exit(AutomaticLoginStateMachine context) {
			AutomaticLoginServiceWorker owner = context.getOwner();
			
			// Cleanup timeout
			owner.stopTimeout();
			
			return;
		}
		
		@Override
		protected void logOff(AutomaticLoginStateMachine context) {
			context.getState().exit(context);
			context.setState(AutomaticLoginStateMachineMap.DriverLoggedOff);
				context.getState().entry(context);
			
			return;
		}
		
		@Override
		protected void timeout(AutomaticLoginStateMachine context) {
			AutomaticLoginServiceWorker owner = context.getOwner();
				// Each timeout polls the delay: if it has expired, the driver is logged off, by
				// force when the screen is off; otherwise the timer is rearmed.
				if (owner.isScreenOff() && owner.isLogOffDelayExpired())
				{
					// logOffDriverForced
					context.getState().exit(context);
					context.clearState();
					try {
						owner.logOffDriverForced();
					}
						finally {
						context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffPending);
										context.getState().entry(context);
								}
				}
				else if (owner.isLogOffDelayExpired())
				{
						// logOffDriver
					context.getState().exit(context);
					context.clearState();
					try {
						owner.logOffDriver();
					}
						finally {
							context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffPending);
							context.getState().entry(context);
						}
				}
				else
				{
						// setTimeout(10000)
						AutomaticLoginServiceWorkerState PreviousState_ = context.getState();
						context.clearState();
						try {
							owner.setTimeout(10000);
						}
						finally {
							context.setState(PreviousState_);
						}
				}
			
			return;
		}
		
		private AutomaticLoginStateMachineMap_DriverLoggedInWithDinLogOffDelayedByCurrentAction(java.lang.String name, int id) {
			super(name, id);
		}
		
	}
	/**
	 * Entry resets the counter and arms a first timeout of 60000; each later timeout retries the
	 * logoff and rearms 40000 in place; only a logOff event leaves this state, and card events are
	 * ignored.
	 */
	private final static class AutomaticLoginStateMachineMap_DriverLoggedInWithDinLogOffPending extends AutomaticLoginStateMachineMap_Default {
		private static final long serialVersionUID = 1L;

		@Override
		protected void entry(AutomaticLoginStateMachine context) {
			AutomaticLoginServiceWorker owner = context.getOwner();
				// resetLogOffPendingCounter
				owner.resetLogOffPendingCounter();
				// setTimeout(60000)
				owner.setTimeout(60000);
			
			return;
		}
		
		@Override
		protected void exit(AutomaticLoginStateMachine context) {
			AutomaticLoginServiceWorker owner = context.getOwner();
			
			// Cleanup timeout
			owner.stopTimeout();
			
			return;
		}
		
		@Override
		protected void logOff(AutomaticLoginStateMachine context) {
			context.getState().exit(context);
			context.setState(AutomaticLoginStateMachineMap.DriverLoggedOff);
				context.getState().entry(context);
			
			return;
		}
		
		@Override
		protected void timeout(AutomaticLoginStateMachine context) {
			AutomaticLoginServiceWorker owner = context.getOwner();
				// The counter is read before it is incremented, so the forced logoff starts only
				// after it already exceeds 2 at the time of a timeout.
				if (owner.isScreenOff() || owner.getLogOffPendingCounter() > 2)
				{
					// logOffDriverForced
					AutomaticLoginServiceWorkerState PreviousState_ = context.getState();
					context.clearState();
					try {
						owner.countLogOffPendingCounter();
						owner.logOffDriverForced();
						owner.setTimeout(40000);
					}
					finally {
						context.setState(PreviousState_);
					}
				}
				else
				{
					// logOffDriver
					AutomaticLoginServiceWorkerState PreviousState_ = context.getState();
					context.clearState();
					try {
						owner.countLogOffPendingCounter();
						owner.logOffDriver();
						owner.setTimeout(40000);
					}
					finally {
						context.setState(PreviousState_);
					}
				}
			
			return;
		}
		
		private AutomaticLoginStateMachineMap_DriverLoggedInWithDinLogOffPending(java.lang.String name, int id) {
			super(name, id);
		}
		
	}
	/**
	 * A different card logs off and goes pending, while the current driver's card promotes the
	 * login to automatic; card removal is ignored here because cardRemoved is inherited from the
	 * default state.
	 */
	private final static class AutomaticLoginStateMachineMap_DriverLoggedInManuallyWithDin extends AutomaticLoginStateMachineMap_Default {
		private static final long serialVersionUID = 1L;

		@Override
		protected void cardInserted(AutomaticLoginStateMachine context,java.lang.String cardNumber) {
			AutomaticLoginServiceWorker owner = context.getOwner();
			if (!owner.isDriverCardNumberOfCurrentDriver(cardNumber))
			{
				// logOffDriver
				context.getState().exit(context);
				context.clearState();
				try {
					owner.logOffDriver();
				}
				finally {
					context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDinLogOffPending);
					context.getState().entry(context);
				}
			}
			else if (owner.isDriverCardNumberOfCurrentDriver(cardNumber))
			{
				// logIn
				context.getState().exit(context);
				context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDin);
				context.getState().entry(context);
			}
			else
			{
				super.cardInserted(context, cardNumber);
			}
			
			return;
		}
		
		@Override
		protected void logOff(AutomaticLoginStateMachine context) {
			context.getState().exit(context);
			context.setState(AutomaticLoginStateMachineMap.DriverLoggedOff);
				context.getState().entry(context);
			
			return;
		}
		
		private AutomaticLoginStateMachineMap_DriverLoggedInManuallyWithDin(java.lang.String name, int id) {
			super(name, id);
		}
		
	}
	/**
	 * Only logOff leaves this state; card events and logIn are ignored.
	 */
	private final static class AutomaticLoginStateMachineMap_DriverLoggedInWithoutDin extends AutomaticLoginStateMachineMap_Default {
		private static final long serialVersionUID = 1L;

		@Override
		protected void logOff(AutomaticLoginStateMachine context) {
			context.getState().exit(context);
			context.setState(AutomaticLoginStateMachineMap.DriverLoggedOff);
				context.getState().entry(context);
			
			return;
		}
		
		private AutomaticLoginStateMachineMap_DriverLoggedInWithoutDin(java.lang.String name, int id) {
			super(name, id);
		}
		
	}
	/**
	 * Card events only open the login activity, and logOff is ignored because the driver is
	 * already off.
	 */
	private final static class AutomaticLoginStateMachineMap_DriverLoggedOff extends AutomaticLoginStateMachineMap_Default {
		private static final long serialVersionUID = 1L;

		@Override
		protected void cardInserted(AutomaticLoginStateMachine context,java.lang.String cardNumber) {
				AutomaticLoginServiceWorker owner = context.getOwner();
			// A loopback: the state is cleared only while the owner starts the activity, and no
			// exit or entry runs.
			AutomaticLoginServiceWorkerState PreviousState_ = context.getState();
				context.clearState();
			try {
				owner.startLoginActivity();
			}
			finally {
				context.setState(PreviousState_);
	}
			
			return;
		}
		
		@Override
		protected void logIn(AutomaticLoginStateMachine context) {
			AutomaticLoginServiceWorker owner = context.getOwner();
			
			// The manual-login check must come first, because both of the first two branches need
			// a card number and the second one would otherwise catch manual drivers too.
			if (owner.isDriverWithDin() && owner.isDriverWithManuallLogin())
			{
				context.getState().exit(context);
				context.setState(AutomaticLoginStateMachineMap.DriverLoggedInManuallyWithDin);
								context.getState().entry(context);
			}
				else if (owner.isDriverWithDin())
				{
					context.getState().exit(context);
					context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithDin);
									context.getState().entry(context);
						}
			else
			{
				context.getState().exit(context);
				context.setState(AutomaticLoginStateMachineMap.DriverLoggedInWithoutDin);
							context.getState().entry(context);
			}
			
			return;
		}
		
		private AutomaticLoginStateMachineMap_DriverLoggedOff(java.lang.String name, int id) {
			super(name, id);
		}
		
	}
}
