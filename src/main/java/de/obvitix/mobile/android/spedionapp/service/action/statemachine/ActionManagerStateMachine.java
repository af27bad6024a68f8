/*
 * Tracks a vehicle's motion (standing, rolling, driving), the user's action and sign-in status as
 * a finite state machine on top of the statemap FSMContext runtime. Callers fire named transitions
 * (speedChange, timerExpired, setAction, signIn, signOff and others) on ActionManagerStateMachine,
 * which hands each to the current ActionManagerState object. That state asks the owning
 * ActionManager for conditions such as isRolling, calls its actions (events, timers, saveState),
 * and moves the machine to the next state by running exit, setState and entry in that order. The
 * state objects are shared static singletons with no per-machine fields, so all per-vehicle data
 * lives in the owner and in the context's current-state reference.
 */
package de.obvitix.mobile.android.spedionapp.service.action.statemachine;

import statemap.FSMContext;

/**
 * Holds the current state and the owner, and serialises transitions: each public transition method
 * is synchronized on this context, so two threads can't interleave handlers on the same machine.
 */
public class ActionManagerStateMachine extends FSMContext
{
    private static final long serialVersionUID = 1L;

    //---------------------------------------------------------------
    // Member methods.
    //

    public ActionManagerStateMachine(ActionManager owner)
    {
        // Starts in StandingNormal, but only records the state; no entry actions run until
        // enterStartState is called.
        this(owner, ActionManagerStateMachineMap.StandingNormal);
    }

    public ActionManagerStateMachine(
            ActionManager owner,
            ActionManagerState initState)
    {
        // The base constructor stores the initial state as current without calling its entry,
        // which is why enterStartState exists.
        super(initState);

        _owner = owner;

        return;
    }

    /**
     * Must be called once after construction to run the start state's entry actions. With the
     * default start state this stops the driving interval message generator, starts the standing
     * timer with getStandingTimeout and saves state; skipping it leaves no timer running, so
     * timerExpired would never arrive.
     */
    public synchronized void enterStartState()
    {
        getState().entry(this);

        return;
    }

    protected ActionManager getOwner()
    {
        return (_owner);
    }

    /**
     * Throws StateUndefinedException while the state is cleared, which happens inside transitions
     * between clearState and setState. Because the monitor is reentrant, an owner action that
     * fires another transition on the same thread during that window reaches this throw instead of
     * a handler.
     */
    public ActionManagerState getState()
    {
        if (mState == null)
        {
            throw
                (
                    new statemap.StateUndefinedException()
                );
        }

        return
            (
                (ActionManagerState) mState
            );
    }

    /**
     * Each transition method follows one pattern: it records its name in mTransition so handlers
     * and the Default error text can read it through getTransition, dispatches to the current
     * state, then resets the name to an empty string.
     */
    public synchronized void setAction()
    {
        mTransition = "setAction";
        getState().setAction(this);
        mTransition = "";

        return;
    }

    /**
     * The owner field is transient, so after deserialization it is null and every handler that
     * calls owner methods would fail; this setter must be called first, and unlike the constructor
     * it rejects null.
     */
    public void setOwner(ActionManager owner)
    {
        if (owner == null)
        {
            throw
                (
                    new NullPointerException(
                        "null owner")
                );
        }
        else
        {
            _owner = owner;
        }

        return;
    }

    public synchronized void setUndefinedAction()
    {
        mTransition = "setUndefinedAction";
        getState().setUndefinedAction(this);
        mTransition = "";

        return;
    }

    public synchronized void signIn()
    {
        mTransition = "signIn";
        getState().signIn(this);
        mTransition = "";

        return;
    }

    public synchronized void signOff()
    {
        mTransition = "signOff";
        getState().signOff(this);
        mTransition = "";

        return;
    }

    public synchronized void speedChange()
    {
        mTransition = "speedChange";
        getState().speedChange(this);
        mTransition = "";

        return;
    }

    public synchronized void timerExpired()
    {
        mTransition = "timerExpired";
        getState().timerExpired(this);
        mTransition = "";

        return;
    }


    /**
     * Fired to leave a signed-off state; every other state ignores it through the default handler.
     */
    public synchronized void vehicleChangeOnlyByAdmin()
    {
        mTransition = "vehicleChangeOnlyByAdmin";
        getState().vehicleChangeOnlyByAdmin(this);
        mTransition = "";

        return;
    }


    //---------------------------------------------------------------
    // Member data.
    //

    transient private ActionManager _owner;

    //---------------------------------------------------------------
    // Inner classes.
    //

    static abstract class ActionManagerStateMachineMap
    {
        //---------------------------------------------------
        // Member data.
        //

        public static final ActionManagerStateMachineMap_StandingNormal
                StandingNormal =
                new ActionManagerStateMachineMap_StandingNormal(
                        "ActionManagerStateMachineMap.StandingNormal",
                        0);
        /**
         * Each state is one static instance shared by every machine, so state classes must keep no
         * per-vehicle fields. The numeric ids run 0 to 9 in declaration order, and the name string
         * is what getName returns and what appears in transition error messages.
         */
        public static final ActionManagerStateMachineMap_StandingAfterDriving
                StandingAfterDriving =
                new ActionManagerStateMachineMap_StandingAfterDriving(
                        "ActionManagerStateMachineMap.StandingAfterDriving",
                        1);
        public static final ActionManagerStateMachineMap_RollingNormal
                RollingNormal =
                new ActionManagerStateMachineMap_RollingNormal(
                        "ActionManagerStateMachineMap.RollingNormal",
                        2);
        public static final ActionManagerStateMachineMap_RollingAfterDriving
                RollingAfterDriving =
                new ActionManagerStateMachineMap_RollingAfterDriving(
                        "ActionManagerStateMachineMap.RollingAfterDriving",
                        3);
        public static final ActionManagerStateMachineMap_RollingAfterDefinedAction
                RollingAfterDefinedAction =
                new ActionManagerStateMachineMap_RollingAfterDefinedAction(
                        "ActionManagerStateMachineMap.RollingAfterDefinedAction",
                        4);
        public static final ActionManagerStateMachineMap_Driving
                Driving =
                new ActionManagerStateMachineMap_Driving(
                        "ActionManagerStateMachineMap.Driving",
                        5);
        public static final ActionManagerStateMachineMap_UndefinedAction
                UndefinedAction =
                new ActionManagerStateMachineMap_UndefinedAction(
                        "ActionManagerStateMachineMap.UndefinedAction",
                        6);
        public static final ActionManagerStateMachineMap_DefinedAction
                DefinedAction =
                new ActionManagerStateMachineMap_DefinedAction(
                        "ActionManagerStateMachineMap.DefinedAction",
                        7);
        public static final ActionManagerStateMachineMap_SignedOff
                SignedOff =
                new ActionManagerStateMachineMap_SignedOff(
                        "ActionManagerStateMachineMap.SignedOff",
                        8);
        public static final ActionManagerStateMachineMap_AutomaticSignedOff
                AutomaticSignedOff =
                new ActionManagerStateMachineMap_AutomaticSignedOff(
                        "ActionManagerStateMachineMap.AutomaticSignedOff",
                        9);

    }

    /**
     * Base of all states: gives every transition a handler that reports an undefined transition,
     * plus empty entry and exit hooks that concrete states override.
     */
    public static abstract class ActionManagerState
        extends statemap.State
    {
        //---------------------------------------------------
        // Member methods.
        //

        protected ActionManagerState(
            final String name,
            final int id)
        {
            super(name, id);

            return;
        }

        /**
         * Builds an exception naming the state and the transition, for example "State:
         * ActionManagerStateMachineMap.Driving, Transition: signIn", using the name recorded by
         * the context method that dispatched here.
         */
        protected void Default(final ActionManagerStateMachine _fsm)
        {
            throw
                (
                    new statemap.TransitionUndefinedException(
                        "State: " +
                        _fsm.getState().getName() +
                        ", Transition: " +
                        _fsm.getTransition())
                );
        }

        /**
         * Entry and exit do nothing here; a state that overrides only entry, such as
         * StandingNormal, leaves no exit action to run when it is left.
         */
        protected void entry(final ActionManagerStateMachine _fsm) {}

        protected void exit(final ActionManagerStateMachine _fsm) {}

        /**
         * Each transition below falls through to Default. The default state class overrides all
         * seven, and every concrete state extends it, so these fallbacks run only for a state that
         * extends this class directly.
         */
        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            Default(_fsm);
            return;
        }

        protected void setUndefinedAction(final ActionManagerStateMachine _fsm)
        {
            Default(_fsm);
            return;
        }

        protected void signIn(final ActionManagerStateMachine _fsm)
        {
            Default(_fsm);
            return;
        }

        protected void signOff(final ActionManagerStateMachine _fsm)
        {
            Default(_fsm);
            return;
        }

        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            Default(_fsm);
            return;
        }

        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            Default(_fsm);
            return;
        }

        protected void vehicleChangeOnlyByAdmin(final ActionManagerStateMachine _fsm)
        {
            Default(_fsm);
            return;
        }
    }

    /**
     * Default behaviour inherited by all ten states; a concrete state overrides a transition only
     * where it differs, and calls super when none of its own conditions match.
     */
    protected static class ActionManagerStateMachineMap_Default
        extends ActionManagerState
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        protected ActionManagerStateMachineMap_Default(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * Loopback without leaving the state: the current state is saved, cleared while the owner
         * is told the change isn't possible, then restored. Exit and entry don't run, so the timer
         * is not restarted and, in rolling or driving states, user changes stay disallowed.
         */
        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();
            ActionManagerState tmpState = _fsm.getState();

            // Clearing the state makes any nested transition fired from the owner action fail in
            // getState, rather than run against a half-finished transition.
            _fsm.clearState();

            try
            {
                owner.sendActionChangeNotPossibleWhileDriving();
            }

            finally
            {
                // Restored in finally, so the machine keeps its state even when the owner action
                // throws; the exception still propagates afterwards.
                _fsm.setState(tmpState);
            }

            return;
        }

        /**
         * From any state that doesn't override this, the machine exits, sends the undefined-action
         * event and enters UndefinedAction. The finally block sets the target state and runs its
         * entry even if sending throws.
         */
        protected void setUndefinedAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.sendUndefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.UndefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

        /**
         * Goes to StandingNormal from any state that doesn't override it, StandingNormal included;
         * there exit and entry still run, so the standing timer is restarted and state saved
         * again.
         */
        protected void signIn(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.sendSignIn();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.StandingNormal);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

        /**
         * No owner action runs between exit and entry here, so the state is never cleared; the
         * target is set directly.
         */
        protected void signOff(final ActionManagerStateMachine _fsm)
        {
            _fsm.getState().exit(_fsm);
            _fsm.setState(ActionManagerStateMachineMap.SignedOff);
            _fsm.getState().entry(_fsm);

            return;
        }

        /**
         * Ignored by default; speed-handling states call this through super when the owner reports
         * none of the speeds they test.
         */
        protected void speedChange(final ActionManagerStateMachine _fsm) {}

        /**
         * Moves to UndefinedAction without sending the undefined-action event. Only StandingNormal
         * and RollingNormal reach this, since every other state overrides timerExpired.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            _fsm.getState().exit(_fsm);
            _fsm.setState(ActionManagerStateMachineMap.UndefinedAction);
            _fsm.getState().entry(_fsm);

            return;
        }

        /**
         * Ignored everywhere except SignedOff and AutomaticSignedOff, which override it to return
         * to StandingNormal.
         */
        protected void vehicleChangeOnlyByAdmin(final ActionManagerStateMachine _fsm) {}

    }

    /**
     * Standing state reached without a preceding drive, and the state the machine starts in and
     * returns to after signIn.
     */
    static final class ActionManagerStateMachineMap_StandingNormal
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_StandingNormal(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * Stops the driving interval generator before starting the standing timer, so no interval
         * messages from an earlier drive continue here. No standing event is sent; transitions
         * that need one send it before entering.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.stopDrivingIntervalMsgGenerator();
            owner.startTimer(owner.getStandingTimeout());
            owner.saveState();

            return;
        }

        /**
         * A user action while standing always succeeds: the owner records the defined action and
         * sends its event, then the machine enters DefinedAction, starting the defined-action
         * timer.
         */
        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.setDefinedAction();
                owner.sendDefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

        /**
         * Tests isRolling before isStanding, so if both were true the machine would start rolling.
         * Standing is a no-op, and any other reading falls to the default, which is also a no-op.
         */
        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            if (owner.isRolling())
            {
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.RollingNormal);
                _fsm.getState().entry(_fsm);
            }
            else if (owner.isStanding())
            {
                // Nothing to do
            }
            else
            {
                super.speedChange(_fsm);
            }

            return;
        }

    }

    /**
     * Standing after a drive; unlike StandingNormal, its entry sends the standing event itself and
     * leaves the driving interval generator running.
     */
    static final class ActionManagerStateMachineMap_StandingAfterDriving
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_StandingAfterDriving(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * The driving interval generator started by Driving keeps running here and in
         * RollingAfterDriving, until entering a state whose entry stops it.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.startTimer(owner.getStandingTimeout());
            owner.sendStandingEvent();
            owner.saveState();

            return;
        }

        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                // setActionAfterDriving runs before setDefinedAction, so the owner sees the
                // after-driving step before the new action is recorded.
                owner.setActionAfterDriving();
                owner.setDefinedAction();
                owner.sendDefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

        /**
         * Moving again after a drive goes to RollingAfterDriving rather than RollingNormal,
         * keeping the after-driving path; standing and any other reading change nothing.
         */
        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            if (owner.isRolling())
            {
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.RollingAfterDriving);
                _fsm.getState().entry(_fsm);
            }
            else if (owner.isStanding())
            {
                // Nothing to do
            }
            else
            {
                super.speedChange(_fsm);
            }

            return;
        }

        /**
         * When standing after a drive times out, the owner still gets setActionAfterDriving before
         * the undefined-action event, then the machine enters UndefinedAction.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.setActionAfterDriving();

                owner.sendUndefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.UndefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

    }

    /**
     * Rolling that started from StandingNormal or UndefinedAction; user action changes are
     * disallowed while in it.
     */
    static final class ActionManagerStateMachineMap_RollingNormal
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_RollingNormal(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * Order matters: the rolling timer restarts on each entry, the rolling event is sent,
         * state is saved, and only then are action changes disallowed. The matching allow is in
         * exit.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.stopDrivingIntervalMsgGenerator();
            owner.startTimer(owner.getRollingTimeout());
            owner.sendRollingEvent();
            owner.saveState();
            owner.disallowUserToChangeActions();

            return;
        }

        /**
         * Re-enables action changes on every transition that leaves this state. The loopback in
         * the default setAction skips exit, so a refused change keeps them disallowed.
         */
        protected void exit(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.allowUserToChangeActions();

            return;
        }

        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            // A change while moving is accepted only when the owner requires one; it then records
            // the action, sends the while-driving variant of the event and enters DefinedAction,
            // which re-enables changes through exit.
            if (owner.isActionChangeWhileDrivingRequired())
            {
                _fsm.getState().exit(_fsm);
                _fsm.clearState();

                try
                {
                    owner.setDefinedAction();
                    owner.sendDefinedActionEventWhileDriving();
                }

                finally
                {
                    _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                    _fsm.getState().entry(_fsm);
                }
            }
            else
            {
                // Otherwise the default loopback sends the "not possible while driving" notice and
                // stays here.
                super.setAction(_fsm);
            }

            return;
        }

        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            // Checks run from fastest to slowest: isDriving wins over isRolling, which wins over
            // isStanding. Driving sends the driving event before entering Driving.
            if (owner.isDriving())
            {
                _fsm.getState().exit(_fsm);
                _fsm.clearState();

                try
                {
                    owner.sendDrivingEvent();
                }

                finally
                {
                    _fsm.setState(ActionManagerStateMachineMap.Driving);
                    _fsm.getState().entry(_fsm);
                }
            }
            else if (owner.isRolling())
            {
                // Nothing to do
            }
            else if (owner.isStanding())
            {
                // The standing event is sent here because StandingNormal's entry doesn't send one.
                _fsm.getState().exit(_fsm);
                _fsm.clearState();

                try
                {
                    owner.sendStandingEvent();
                }

                finally
                {
                    _fsm.setState(ActionManagerStateMachineMap.StandingNormal);
                    _fsm.getState().entry(_fsm);
                }
            }
            else
            {
                super.speedChange(_fsm);
            }

            return;
        }

    }

    /**
     * Rolling reached from a standstill after a drive; entry doesn't stop the driving interval
     * generator.
     */
    static final class ActionManagerStateMachineMap_RollingAfterDriving
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_RollingAfterDriving(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * Same as RollingNormal's entry except that the driving interval generator is left
         * running.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.startTimer(owner.getRollingTimeout());
            owner.sendRollingEvent();
            owner.saveState();
            owner.disallowUserToChangeActions();

            return;
        }

        protected void exit(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.allowUserToChangeActions();

            return;
        }

        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            if (owner.isActionChangeWhileDrivingRequired())
            {
                _fsm.getState().exit(_fsm);
                _fsm.clearState();

                try
                {
                    owner.setDefinedAction();
                    owner.sendDefinedActionEventWhileDriving();
                }

                finally
                {
                    _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                    _fsm.getState().entry(_fsm);
                }
            }
            else
            {
                super.setAction(_fsm);
            }

            return;
        }

        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            // Returning to Driving sends no driving event here, unlike RollingNormal; Driving's
            // entry starts the interval generator again.
            if (owner.isDriving())
            {
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.Driving);
                _fsm.getState().entry(_fsm);
            }
            else if (owner.isRolling())
            {
                // Nothing to do
            }
            else if (owner.isStanding())
            {
                // Stopping again goes to StandingAfterDriving, whose entry sends the standing
                // event, so no event is sent in this transition.
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.StandingAfterDriving);
                _fsm.getState().entry(_fsm);
            }
            else
            {
                super.speedChange(_fsm);
            }

            return;
        }

        /**
         * Rolling too long after a drive ends in UndefinedAction and sends its event; unlike the
         * default handler this one does send it.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.sendUndefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.UndefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

    }

    /**
     * Rolling that started from DefinedAction; a stop returns to DefinedAction rather than to a
     * plain standing state.
     */
    static final class ActionManagerStateMachineMap_RollingAfterDefinedAction
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_RollingAfterDefinedAction(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * Unlike the other rolling states, entry does not call saveState.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.stopDrivingIntervalMsgGenerator();
            owner.startTimer(owner.getRollingTimeout());
            owner.sendRollingEvent();
            owner.disallowUserToChangeActions();

            return;
        }

        protected void exit(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.allowUserToChangeActions();

            return;
        }

        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            if (owner.isActionChangeWhileDrivingRequired())
            {
                _fsm.getState().exit(_fsm);
                _fsm.clearState();

                try
                {
                    owner.setDefinedAction();
                    owner.sendDefinedActionEventWhileDriving();
                }

                finally
                {
                    _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                    _fsm.getState().entry(_fsm);
                }
            }
            else
            {
                super.setAction(_fsm);
            }

            return;
        }

        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            // isDriving is tested first, so a driving reading sends the driving event and enters
            // Driving even though rolling would also be true.
            if (owner.isDriving())
            {
                _fsm.getState().exit(_fsm);
                _fsm.clearState();

                try
                {
                    owner.sendDrivingEvent();
                }

                finally
                {
                    _fsm.setState(ActionManagerStateMachineMap.Driving);
                    _fsm.getState().entry(_fsm);
                }
            }
            else if (owner.isRolling())
            {
                // Nothing to do
            }
            else if (owner.isStanding())
            {
                // Stopping sends the standing event and re-enters DefinedAction, which restarts
                // the defined-action timer and saves state.
                _fsm.getState().exit(_fsm);
                _fsm.clearState();

                try
                {
                    owner.sendStandingEvent();
                }

                finally
                {
                    _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                    _fsm.getState().entry(_fsm);
                }
            }
            else
            {
                super.speedChange(_fsm);
            }

            return;
        }

        /**
         * When the rolling timeout elapses here, the machine treats it as driving: it sends the
         * driving event and enters Driving, not UndefinedAction.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.sendDrivingEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.Driving);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

    }

    /**
     * Driving state: user action changes are disallowed and the interval message generator runs
     * for as long as the machine stays here.
     */
    static final class ActionManagerStateMachineMap_Driving
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_Driving(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * The driving timer starts and state is saved before the interval generator starts; exit
         * re-enables action changes but doesn't stop the generator.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.startTimer(owner.getDrivingTimeout());
            owner.saveState();
            owner.disallowUserToChangeActions();
            owner.startDrivingIntervalMsgGenerator();

            return;
        }

        protected void exit(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.allowUserToChangeActions();

            return;
        }

        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            if (owner.isActionChangeWhileDrivingRequired())
            {
                _fsm.getState().exit(_fsm);
                _fsm.clearState();

                try
                {
                    owner.setDefinedAction();
                    owner.sendDefinedActionEventWhileDriving();
                }

                finally
                {
                    _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                    _fsm.getState().entry(_fsm);
                }
            }
            else
            {
                super.setAction(_fsm);
            }

            return;
        }

        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            // Only a standing reading leaves Driving, going to StandingAfterDriving; slowing to
            // rolling keeps the machine in Driving because the default handler does nothing.
            if (owner.isStanding())
            {
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.StandingAfterDriving);
                _fsm.getState().entry(_fsm);
            }
            else
            {
                super.speedChange(_fsm);
            }

            return;
        }

        /**
         * A driving timeout sends the undefined-action event and enters UndefinedAction, whose
         * entry stops the interval generator.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.sendUndefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.UndefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

    }

    /**
     * State with no defined user action; its timer decides between an automatic sign-off and
     * waiting again.
     */
    static final class ActionManagerStateMachineMap_UndefinedAction
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_UndefinedAction(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * Starts the timer with getUndefinedActionTimeout, so each timeout lands in the
         * timerExpired handler below.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.stopDrivingIntervalMsgGenerator();
            owner.startTimer(owner.getUndefinedActionTimeout());
            owner.saveState();

            return;
        }

        /**
         * Any user action here is accepted and moves to DefinedAction, sending the defined-action
         * event.
         */
        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.setDefinedAction();
                owner.sendDefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

        /**
         * Only rolling leaves this state, to RollingNormal; standing and driving readings go to
         * the no-op default.
         */
        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            if (owner.isRolling())
            {
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.RollingNormal);
                _fsm.getState().entry(_fsm);
            }
            else
            {
                super.speedChange(_fsm);
            }

            return;
        }

        /**
         * On timeout a signed-in user is signed off automatically. Otherwise the state re-enters
         * itself, which restarts the undefined-action timer, so the check repeats every timeout
         * while no one is signed in.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            if (owner.isSignedIn())
            {
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.AutomaticSignedOff);
                _fsm.getState().entry(_fsm);
            }
            else if (!owner.isSignedIn())
            {
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.UndefinedAction);
                _fsm.getState().entry(_fsm);
            }
            else
            {
                super.timerExpired(_fsm);
            }

            return;
        }

    }

    /**
     * State holding a defined user action; its timer reverts to UndefinedAction if nothing else
     * happens.
     */
    static final class ActionManagerStateMachineMap_DefinedAction
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_DefinedAction(
            final String name,
            final int id)
        {
            super(name, id);
        }

        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.stopDrivingIntervalMsgGenerator();
            owner.startTimer(owner.getDefinedActionTimeout());
            owner.saveState();

            return;
        }

        /**
         * A new action here re-enters DefinedAction itself: exit and entry run, so the
         * defined-action timer restarts and state is saved for each action.
         */
        protected void setAction(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.setDefinedAction();
                owner.sendDefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.DefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

        protected void speedChange(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            // Rolling moves to RollingAfterDefinedAction so a later stop can return here; other
            // readings are ignored.
            if (owner.isRolling())
            {
                _fsm.getState().exit(_fsm);
                _fsm.setState(ActionManagerStateMachineMap.RollingAfterDefinedAction);
                _fsm.getState().entry(_fsm);
            }
            else
            {
                super.speedChange(_fsm);
            }

            return;
        }

        /**
         * When the defined action times out, the undefined-action event is sent and the machine
         * enters UndefinedAction.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            _fsm.getState().exit(_fsm);
            _fsm.clearState();

            try
            {
                owner.sendUndefinedActionEvent();
            }

            finally
            {
                _fsm.setState(ActionManagerStateMachineMap.UndefinedAction);
                _fsm.getState().entry(_fsm);
            }

            return;
        }

    }

    /**
     * Manual sign-off state; entry starts no timer, and only signIn or vehicleChangeOnlyByAdmin
     * leave it.
     */
    static final class ActionManagerStateMachineMap_SignedOff
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_SignedOff(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * The admin vehicle-change check runs last, after the sign-off message and saveState.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.stopDrivingIntervalMsgGenerator();
            owner.sendSignOffIfNotInInitMode();
            owner.saveState();
            owner.doVehicleChangeOnlyByAdminCheck();

            return;
        }

        /**
         * Ignored, so the machine stays signed off instead of moving to UndefinedAction as the
         * default would.
         */
        protected void setUndefinedAction(final ActionManagerStateMachine _fsm)
        {
            return;
        }

        /**
         * A repeated sign-off is ignored, so entry's sign-off message and save aren't run a second
         * time.
         */
        protected void signOff(final ActionManagerStateMachine _fsm)
        {
            return;
        }

        /**
         * Timer expiry is ignored here, so the default move to UndefinedAction never happens from
         * this state.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            return;
        }


        /**
         * Returns to StandingNormal without a sign-in event, restarting the standing timer through
         * its entry.
         */
        protected void vehicleChangeOnlyByAdmin(final ActionManagerStateMachine _fsm)
        {
            _fsm.getState().exit(_fsm);
            _fsm.setState(ActionManagerStateMachineMap.StandingNormal);
            _fsm.getState().entry(_fsm);

            return;
        }

    }

    /**
     * Sign-off entered from UndefinedAction when its timer expires while a user is signed in; it
     * behaves like SignedOff but also logs the user out.
     */
    static final class ActionManagerStateMachineMap_AutomaticSignedOff
        extends ActionManagerStateMachineMap_Default
    {
        private static final long serialVersionUID = 1L;

        //---------------------------------------------------
        // Member methods.
        //

        private ActionManagerStateMachineMap_AutomaticSignedOff(
            final String name,
            final int id)
        {
            super(name, id);
        }

        /**
         * Same steps as SignedOff's entry with logOutUserAutomatically inserted after saveState
         * and before the admin vehicle-change check.
         */
        protected void entry(final ActionManagerStateMachine _fsm)
        {
            ActionManager owner = _fsm.getOwner();

            owner.stopDrivingIntervalMsgGenerator();
            owner.sendSignOffIfNotInInitMode();
            owner.saveState();
            owner.logOutUserAutomatically();
            owner.doVehicleChangeOnlyByAdminCheck();
            return;
        }

        /**
         * Ignored here as in SignedOff, keeping the machine signed off.
         */
        protected void setUndefinedAction(final ActionManagerStateMachine _fsm)
        {
            return;
        }

        protected void signOff(final ActionManagerStateMachine _fsm)
        {
            return;
        }

        /**
         * Timer expiry is ignored; entry starts no timer of its own.
         */
        protected void timerExpired(final ActionManagerStateMachine _fsm)
        {
            return;
        }


        /**
         * Returns to StandingNormal without a sign-in event, as SignedOff does.
         */
        protected void vehicleChangeOnlyByAdmin(final ActionManagerStateMachine _fsm)
        {
            _fsm.getState().exit(_fsm);
            _fsm.setState(ActionManagerStateMachineMap.StandingNormal);
            _fsm.getState().entry(_fsm);

            return;
        }

    }
}
