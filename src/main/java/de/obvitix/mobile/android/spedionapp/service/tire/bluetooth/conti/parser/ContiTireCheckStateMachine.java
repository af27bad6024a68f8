/*
 * Runs a tire-check session as a table of state singletons. Each event method on the context
 * passes control to the current state object. A transition calls exit on the old state, stores the
 * new state and then calls entry. Entry actions ask the owning parser to connect, request CAN data
 * or switch data mode, and they start named timeouts. A timeout comes back through onTimeout with
 * its name, and each state checks that name to choose between a retry, a move forward or nothing.
 * The normal path is BTConnected, then CPC version, then target pressure, then the ATL branches. A
 * second path runs through tire condition data to the J1939-only branch.
 */
package de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.conti.parser;

import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;
import statemap.FSMContext;
import statemap.State;

/**
 * Holds the current state (mState, inherited from FSMContext) and the owning parser. Owner calls
 * reach the states only through the public event methods below, and the states call back into the
 * owner only from their entry and event handlers.
 */
public class ContiTireCheckStateMachine extends FSMContext {
    private static final long serialVersionUID = 1L;
    /**
     * Because the field is transient, it is null after deserialization until setOwner runs. Every
     * entry action dereferences it through getOwner, so an event sent before that would fail with
     * a NullPointerException.
     */
    private transient ContiTireCheckCanDataParser _owner;

    public ContiTireCheckStateMachine(ContiTireCheckCanDataParser owner) {
        // Start has no entry action and handles only onBluetoothConnected, so a new machine stays
        // idle until the Bluetooth connection is reported.
        this(owner, ContiTireCheckStateMachineMap.Start);
    }

    public ContiTireCheckStateMachine(ContiTireCheckCanDataParser owner, ContiTireCheckCanDataParserState initState) {
        // The superclass only stores the initial state; its entry action does not run until
        // enterStartState is called.
        super(initState);
        _owner = owner;
    }

    /**
     * Call this once after construction. It does nothing for Start, but with BTConnected as
     * initState it would connect and start the 60000 timer.
     */
    public synchronized void enterStartState() {
        getState().entry(this);
    }

    public ContiTireCheckCanDataParserState getState() {
        State state = mState;
        // mState is null while an internal transition runs its owner action. If that owner
        // callback raises another event on the same thread, the synchronized lock is reentrant, so
        // the call gets here and throws.
        if (state == null) {
            throw new StateUndefinedException();
        }
        return ((ContiTireCheckCanDataParserState)state);
    }

    protected ContiTireCheckCanDataParser getOwner() {
        return _owner;
    }

    /**
     * All event methods are synchronized on this machine, so transitions never interleave. Each
     * one records the event name in mTransition for the duration of the dispatch.
     */
    public synchronized void onATLDisabled() {
        // Default reads this name through getTransition to build its exception text. It is reset
        // to the empty string only after the handler returns normally.
        mTransition = "onATLDisabled";
        getState().onATLDisabled(this);
        mTransition = "";
    }

    public synchronized void onATLScanFinished() {
        mTransition = "onATLScanFinished";
        getState().onATLScanFinished(this);
        mTransition = "";
    }

    public synchronized void onATLScanRunning() {
        mTransition = "onATLScanRunning";
        getState().onATLScanRunning(this);
        mTransition = "";
    }

    public synchronized void onBluetoothConnected() {
        mTransition = "onBluetoothConnected";
        getState().onBluetoothConnected(this);
        mTransition = "";
    }

    public synchronized void onCPCSystemStatusAvailable() {
        mTransition = "onCPCSystemStatusAvailable";
        getState().onCPCSystemStatusAvailable(this);
        mTransition = "";
    }

    public synchronized void onTargetPressureAvailable() {
        mTransition = "onTargetPressureAvailable";
        getState().onTargetPressureAvailable(this);
        mTransition = "";
    }

    /**
     * message is the name that was passed to startTimeout. A timer left over from an earlier state
     * has a name that the current state does not check, so it falls through to the Default no-op.
     * For example, a late "BTConnected" arriving in ProcessTargetPressureInfo is ignored.
     */
    public synchronized void onTimeout(String message) {
        mTransition = "onTimeout";
        getState().onTimeout(this, message);
        mTransition = "";
    }

    public synchronized void onTireConditionDataAvailable() {
        mTransition = "onTireConditionDataAvailable";
        getState().onTireConditionDataAvailable(this);
        mTransition = "";
    }

    public synchronized void onTirePositionsDetected() {
        mTransition = "onTirePositionsDetected";
        getState().onTirePositionsDetected(this);
        mTransition = "";
    }

    public synchronized void onVersionAvailable() {
        mTransition = "onVersionAvailable";
        getState().onVersionAvailable(this);
        mTransition = "";
    }

    /**
     * The constructors store the owner without this null check, so only this setter rejects null.
     */
    public void setOwner(ContiTireCheckCanDataParser owner) {
        if (owner == null) {
            throw (new NullPointerException("null owner"));
        }
        _owner = owner;
    }

    /**
     * The states are shared singletons with ids 0 to 11. They hold no per-machine fields, so one
     * instance of each serves every context, and all per-session data lives in the owner.
     */
    static abstract class ContiTireCheckStateMachineMap {
        public static final ContiTireCheckStateMachineMap_Start Start = new ContiTireCheckStateMachineMap_Start("ContiTireCheckStateMachineMap.Start", 0);
        public static final ContiTireCheckStateMachineMap_BTConnected BTConnected = new ContiTireCheckStateMachineMap_BTConnected("ContiTireCheckStateMachineMap.BTConnected", 1);
        public static final ContiTireCheckStateMachineMap_TireConditionDataAvailable TireConditionDataAvailable = new ContiTireCheckStateMachineMap_TireConditionDataAvailable("ContiTireCheckStateMachineMap.TireConditionDataAvailable", 2);
        public static final ContiTireCheckStateMachineMap_ProcessCPCVersionInfo ProcessCPCVersionInfo = new ContiTireCheckStateMachineMap_ProcessCPCVersionInfo("ContiTireCheckStateMachineMap.ProcessCPCVersionInfo", 3);
        public static final ContiTireCheckStateMachineMap_ProcessTargetPressureInfo ProcessTargetPressureInfo = new ContiTireCheckStateMachineMap_ProcessTargetPressureInfo("ContiTireCheckStateMachineMap.ProcessTargetPressureInfo", 4);
        public static final ContiTireCheckStateMachineMap_ProcessTargetPressureInfoJ1939OnlyATLOff ProcessTargetPressureInfoJ1939OnlyATLOff = new ContiTireCheckStateMachineMap_ProcessTargetPressureInfoJ1939OnlyATLOff("ContiTireCheckStateMachineMap.ProcessTargetPressureInfoJ1939OnlyATLOff", 5);
        public static final ContiTireCheckStateMachineMap_ProcessATLInfos ProcessATLInfos = new ContiTireCheckStateMachineMap_ProcessATLInfos("ContiTireCheckStateMachineMap.ProcessATLInfos", 6);
        public static final ContiTireCheckStateMachineMap_ProcessTirePositionsATLRunning ProcessTirePositionsATLRunning = new ContiTireCheckStateMachineMap_ProcessTirePositionsATLRunning("ContiTireCheckStateMachineMap.ProcessTirePositionsATLRunning", 7);
        public static final ContiTireCheckStateMachineMap_ProcessTirePositionsATLFinished ProcessTirePositionsATLFinished = new ContiTireCheckStateMachineMap_ProcessTirePositionsATLFinished("ContiTireCheckStateMachineMap.ProcessTirePositionsATLFinished", 8);
        public static final ContiTireCheckStateMachineMap_ProcessTireInfosATLRunning ProcessTireInfosATLRunning = new ContiTireCheckStateMachineMap_ProcessTireInfosATLRunning("ContiTireCheckStateMachineMap.ProcessTireInfosATLRunning", 9);
        public static final ContiTireCheckStateMachineMap_ProcessTireInfosATLFinished ProcessTireInfosATLFinished = new ContiTireCheckStateMachineMap_ProcessTireInfosATLFinished("ContiTireCheckStateMachineMap.ProcessTireInfosATLFinished", 10);
        public static final ContiTireCheckStateMachineMap_ProcessTireInfosWithoutATL ProcessTireInfosWithoutATL = new ContiTireCheckStateMachineMap_ProcessTireInfosWithoutATL("ContiTireCheckStateMachineMap.ProcessTireInfosWithoutATL", 11);
    }

    public static abstract class ContiTireCheckCanDataParserState extends State {
        protected ContiTireCheckCanDataParserState(String name, int id) {
            super(name, id);
        }

        /**
         * Reached only for events that neither the concrete state nor the Default class handles.
         * In practice no such event remains, since the Default class handles every event.
         */
        protected void Default(ContiTireCheckStateMachine ctx) {
            throw (new TransitionUndefinedException("State: " + ctx.getState().getName() + ", Transition: " + ctx.getTransition()));
        }

        /**
         * No state in this class overrides exit, so every transition's exit call is currently a
         * no-op. Only entry carries actions.
         */
        protected void entry(ContiTireCheckStateMachine ctx) {
        }

        protected void exit(ContiTireCheckStateMachine ctx) {
        }

        protected void onATLDisabled(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }

        protected void onATLScanFinished(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }

        protected void onATLScanRunning(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }

        protected void onBluetoothConnected(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }

        protected void onCPCSystemStatusAvailable(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }

        protected void onTargetPressureAvailable(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }

        protected void onTimeout(ContiTireCheckStateMachine ctx, String message) {
            Default(ctx);
        }

        protected void onTireConditionDataAvailable(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }

        protected void onTirePositionsDetected(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }

        protected void onVersionAvailable(ContiTireCheckStateMachine ctx) {
            Default(ctx);
        }
    }

    /**
     * Fallback for all states. Every event is a no-op here, apart from
     * onBluetoothConnected. This makes ProcessTireInfosATLFinished and ProcessTireInfosWithoutATL
     * end states that only a new Bluetooth connection can leave.
     */
    protected static class ContiTireCheckStateMachineMap_Default extends ContiTireCheckCanDataParserState {
        private static final long serialVersionUID = 0x1L;

        protected ContiTireCheckStateMachineMap_Default(String name, int id) {
            super(name, id);
        }

        protected void onATLDisabled(ContiTireCheckStateMachine ctx) {
        }

        protected void onATLScanFinished(ContiTireCheckStateMachine ctx) {
        }

        protected void onATLScanRunning(ContiTireCheckStateMachine ctx) {
        }

        /**
         * This runs from any state, including BTConnected itself, because that state does not
         * override it. A repeated or new connection event therefore re-runs BTConnected's entry,
         * which calls connectToCPC again and starts a fresh 60000 timer. The previous session is
         * abandoned wherever it was.
         */
        protected void onBluetoothConnected(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.BTConnected);
            ctx.getState().entry(ctx);
        }

        protected void onCPCSystemStatusAvailable(ContiTireCheckStateMachine ctx) {
        }

        protected void onTargetPressureAvailable(ContiTireCheckStateMachine ctx) {
        }

        /**
         * Ignoring unmatched timeouts here is what makes stale timer names harmless in every
         * state.
         */
        protected void onTimeout(ContiTireCheckStateMachine ctx, String message) {
        }

        protected void onTireConditionDataAvailable(ContiTireCheckStateMachine ctx) {
        }

        protected void onTirePositionsDetected(ContiTireCheckStateMachine ctx) {
        }

        protected void onVersionAvailable(ContiTireCheckStateMachine ctx) {
        }

    }

    /**
     * Has no overrides, so only onBluetoothConnected from Default can leave it.
     */
    private static final class ContiTireCheckStateMachineMap_Start extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_Start(String name, int id) {
            super(name, id);
        }

    }

    private static final class ContiTireCheckStateMachineMap_BTConnected extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_BTConnected(String name, int id) {
            super(name, id);
        }

        /**
         * Connects and arms the "BTConnected" timer. That timer keeps running after the state is
         * left, and later states ignore its name.
         */
        protected void entry(ContiTireCheckStateMachine ctx) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            owner.connectToCPC();
            owner.startTimeout("BTConnected", 60000);
        }

        /**
         * A system status answer moves on to the version request. The same target is reached from
         * TireConditionDataAvailable.
         */
        protected void onCPCSystemStatusAvailable(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessCPCVersionInfo);
            ctx.getState().entry(ctx);
        }

        protected void onTimeout(ContiTireCheckStateMachine ctx, String message) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            // On its own timer the machine stays in BTConnected and does not re-run entry. It
            // therefore neither reconnects nor restarts the timer; any retry is left to
            // onConnectToCPCTimeout.
            if ("BTConnected".equals(message)) {
                // Internal transition: run the action without leaving this state.
                ContiTireCheckCanDataParserState endState = ctx.getState();
                // The state is cleared while the owner action runs and restored in finally, so the
                // machine returns to BTConnected even if the action throws.
                ctx.clearState();
                try {
                    owner.onConnectToCPCTimeout();
                } finally {
                    ctx.setState(endState);
                }
            } else {
                super.onTimeout(ctx, message);
            }
        }

        /**
         * Tire condition data before any system status leads to the wait in
         * TireConditionDataAvailable.
         */
        protected void onTireConditionDataAvailable(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.TireConditionDataAvailable);
            ctx.getState().entry(ctx);
        }

    }

    private static final class ContiTireCheckStateMachineMap_ProcessCPCVersionInfo extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessCPCVersionInfo(String name, int id) {
            super(name, id);
        }

        /**
         * Because the timeout retry below is an external self-transition, this entry runs again on
         * each attempt, re-sending the request and restarting the 10000 timer.
         */
        protected void entry(ContiTireCheckStateMachine ctx) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            owner.requestCPCVersionCanData();
            owner.startTimeout("CPCVersion", 10000);
        }

        protected void onTimeout(ContiTireCheckStateMachine ctx, String message) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            // The retry limit depends on a counter read from the owner; this class never changes
            // it. With counts 0, 1 and 2 the request is retried, and at 3 the flow moves on to
            // target pressure without a version.
            if (("CPCVersion".equals(message)) && (owner.getVersionCounter() < 3)) {
                ctx.getState().exit(ctx);
                // Unlike the internal transitions elsewhere, this self-transition calls exit and
                // entry, so the request and the timer start over.
                ctx.setState(ContiTireCheckStateMachineMap.ProcessCPCVersionInfo);
                ctx.getState().entry(ctx);
            } else if ("CPCVersion".equals(message)) {
                ctx.getState().exit(ctx);
                ctx.setState(ContiTireCheckStateMachineMap.ProcessTargetPressureInfo);
                ctx.getState().entry(ctx);
            } else {
                super.onTimeout(ctx, message);
            }
        }

        /**
         * A version answer skips any remaining retries and moves straight to the target pressure
         * request.
         */
        protected void onVersionAvailable(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessTargetPressureInfo);
            ctx.getState().entry(ctx);
        }

    }

    private static final class ContiTireCheckStateMachineMap_ProcessTargetPressureInfo extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessTargetPressureInfo(String name, int id) {
            super(name, id);
        }

        protected void entry(ContiTireCheckStateMachine ctx) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            owner.requestTargetPressureCanData();
            // On every timeout this state re-enters itself, which re-requests and re-arms the
            // timer with no limit. Only a target pressure answer or a reconnect leaves it.
            owner.startTimeout("RequestTargetPressureCanDataTimeout", 7500);
        }

        protected void onTargetPressureAvailable(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessATLInfos);
            ctx.getState().entry(ctx);
        }

        protected void onTimeout(ContiTireCheckStateMachine ctx, String message) {
            if ("RequestTargetPressureCanDataTimeout".equals(message)) {
                ctx.getState().exit(ctx);
                ctx.setState(ContiTireCheckStateMachineMap.ProcessTargetPressureInfo);
                ctx.getState().entry(ctx);
            } else {
                super.onTimeout(ctx, message);
            }
        }

    }

    private static final class ContiTireCheckStateMachineMap_ProcessTargetPressureInfoJ1939OnlyATLOff extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessTargetPressureInfoJ1939OnlyATLOff(String name, int id) {
            super(name, id);
        }

        /**
         * Same request as ProcessTargetPressureInfo but with a 5000 timer. It is reached only when
         * the "TireConditionData" timer expires.
         */
        protected void entry(ContiTireCheckStateMachine ctx) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            owner.requestTargetPressureCanData();
            owner.startTimeout("RequestTargetPressureCanDataTimeout", 5000);
        }

        /**
         * On success this path skips the ATL states entirely and ends in
         * ProcessTireInfosWithoutATL.
         */
        protected void onTargetPressureAvailable(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessTireInfosWithoutATL);
            ctx.getState().entry(ctx);
        }

        protected void onTimeout(ContiTireCheckStateMachine ctx, String message) {
            // Retries without limit, re-entering itself like the non-J1939 variant.
            if ("RequestTargetPressureCanDataTimeout".equals(message)) {
                ctx.getState().exit(ctx);
                ctx.setState(ContiTireCheckStateMachineMap.ProcessTargetPressureInfoJ1939OnlyATLOff);
                ctx.getState().entry(ctx);
            } else {
                super.onTimeout(ctx, message);
            }
        }

    }

    /**
     * Has no entry action and starts no timer. It waits only for one of the three ATL events, or
     * for a reconnect through Default.
     */
    private static final class ContiTireCheckStateMachineMap_ProcessATLInfos extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessATLInfos(String name, int id) {
            super(name, id);
        }

        /**
         * With ATL disabled, the session ends in ProcessTireInfosWithoutATL, which has no entry
         * action.
         */
        protected void onATLDisabled(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessTireInfosWithoutATL);
            ctx.getState().entry(ctx);
        }

        /**
         * A finished scan goes straight to position detection without a timer, whereas a running
         * scan uses the timed variant below.
         */
        protected void onATLScanFinished(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessTirePositionsATLFinished);
            ctx.getState().entry(ctx);
        }

        protected void onATLScanRunning(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessTirePositionsATLRunning);
            ctx.getState().entry(ctx);
        }

    }

    private static final class ContiTireCheckStateMachineMap_ProcessTirePositionsATLFinished extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessTirePositionsATLFinished(String name, int id) {
            super(name, id);
        }

        /**
         * Clears stored positions and tire info before switching to position data, so results from
         * an earlier pass do not mix with the new ones.
         */
        protected void entry(ContiTireCheckStateMachine ctx) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            owner.resetTirePositions();
            owner.resetTireInfo();
            owner.switchToTirePositionCanData();
        }

        /**
         * Once positions are found, tire infos are read in the end state
         * ProcessTireInfosATLFinished.
         */
        protected void onTirePositionsDetected(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessTireInfosATLFinished);
            ctx.getState().entry(ctx);
        }

    }

    private static final class ContiTireCheckStateMachineMap_ProcessTirePositionsATLRunning extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessTirePositionsATLRunning(String name, int id) {
            super(name, id);
        }

        /**
         * Does the same reset and switch as the finished variant, and also arms a 60000 timer
         * while the scan is still running.
         */
        protected void entry(ContiTireCheckStateMachine ctx) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            owner.resetTirePositions();
            owner.resetTireInfo();
            owner.switchToTirePositionCanData();
            owner.startTimeout("ProcessTirePositionsATLRunningTimeout", 60000);
        }

        /**
         * On its own timer the machine stays here without re-running entry. The reset and data
         * switch are therefore not repeated, and only onProcessTirePositionsATLRunningTimeout
         * runs.
         */
        protected void onTimeout(ContiTireCheckStateMachine ctx, String message) {
            ContiTireCheckCanDataParser owner = ctx.getOwner();
            if ("ProcessTirePositionsATLRunningTimeout".equals(message)) {
                // Internal transition: run the action without leaving this state.
                ContiTireCheckCanDataParserState endState = ctx.getState();
                // The state is cleared during the owner action and restored in finally, as in
                // BTConnected.
                ctx.clearState();
                try {
                    owner.onProcessTirePositionsATLRunningTimeout();
                } finally {
                    ctx.setState(endState);
                }
            } else {
                super.onTimeout(ctx, message);
            }
        }

        /**
         * Positions found during a running scan lead to reading tire infos. A later scan-finished
         * event can still pull the machine back to position detection.
         */
        protected void onTirePositionsDetected(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessTireInfosATLRunning);
            ctx.getState().entry(ctx);
        }

    }

    private static final class ContiTireCheckStateMachineMap_ProcessTireInfosATLRunning extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessTireInfosATLRunning(String name, int id) {
            super(name, id);
        }

        protected void entry(ContiTireCheckStateMachine ctx) {
            // Only switches the data mode. Positions are not reset here, so the infos read are
            // matched with the positions just detected.
            ctx.getOwner().switchToTireInfosCanData();
        }

        /**
         * When the scan finishes, positions and infos are reset and detected again in the finished
         * flavor, because positions seen while the scan was running may still change.
         */
        protected void onATLScanFinished(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessTirePositionsATLFinished);
            ctx.getState().entry(ctx);
        }

    }

    private static final class ContiTireCheckStateMachineMap_ProcessTireInfosATLFinished extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessTireInfosATLFinished(String name, int id) {
            super(name, id);
        }

        protected void entry(ContiTireCheckStateMachine ctx) {
            // Entered from ProcessTirePositionsATLFinished. With no event handlers, it stays here
            // reading tire infos until a reconnect.
            ctx.getOwner().switchToTireInfosCanData();
        }

    }

    /**
     * Reached from ProcessATLInfos on ATL disabled, or from the J1939 target pressure path. It has
     * no entry action, so the data mode is whatever the owner was last set to.
     */
    private static final class ContiTireCheckStateMachineMap_ProcessTireInfosWithoutATL extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_ProcessTireInfosWithoutATL(String name, int id) {
            super(name, id);
        }

    }

    private static final class ContiTireCheckStateMachineMap_TireConditionDataAvailable extends ContiTireCheckStateMachineMap_Default {
        private static final long serialVersionUID = 0x1L;

        private ContiTireCheckStateMachineMap_TireConditionDataAvailable(String name, int id) {
            super(name, id);
        }

        protected void entry(ContiTireCheckStateMachine ctx) {
            // Waits 15000 for a system status. The tire condition data itself has already arrived
            // when this state is entered.
            ctx.getOwner().startTimeout("TireConditionData", 15000);
        }

        /**
         * A late system status rejoins the normal path at the CPC version request.
         */
        protected void onCPCSystemStatusAvailable(ContiTireCheckStateMachine ctx) {
            ctx.getState().exit(ctx);
            ctx.setState(ContiTireCheckStateMachineMap.ProcessCPCVersionInfo);
            ctx.getState().entry(ctx);
        }

        protected void onTimeout(ContiTireCheckStateMachine ctx, String message) {
            // If no system status arrives, the machine skips the version and ATL steps and takes
            // the J1939-only target pressure path, which ends in ProcessTireInfosWithoutATL.
            if ("TireConditionData".equals(message)) {
                ctx.getState().exit(ctx);
                ctx.setState(ContiTireCheckStateMachineMap.ProcessTargetPressureInfoJ1939OnlyATLOff);
                ctx.getState().entry(ctx);
            } else {
                super.onTimeout(ctx, message);
            }
        }

    }

}
