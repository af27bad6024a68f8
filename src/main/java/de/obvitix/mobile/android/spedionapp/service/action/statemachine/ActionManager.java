/*
 * Tracks the driver's current activity ("action") and drives an ActionManagerStateMachine from two
 * inputs: speed readings and actions the user picks. Speed arrives through the FMS listener or
 * setSpeed and is kept in lastSpeed, where the standing, rolling and driving checks compare it
 * against thresholds. User actions arrive through setAction, which keeps them in newAction and
 * fires the matching state-machine event; the send methods then save, notify and transmit actions.
 * The current action lives in ActionCache, which is the shared state read by the getters, the
 * timeout logic and the startup restore. start() reloads action definitions, restores the state
 * from the cache, and only then registers for FMS data.
 */
package de.obvitix.mobile.android.spedionapp.service.action.statemachine;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.action.analyser.ActionAnalyser;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.ActionManagerStateMachine.ActionManagerState;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.ActionManagerStateMachine.ActionManagerStateMachineMap;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.ITrigger;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.ITriggerListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving.IDrivingIntervalMsgGenerator;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.util.LogOutHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import statemap.State;

public class ActionManager implements IActionManager {

    /**
     * Fallbacks used by getActionThreshold when a static definition's threshold is 0.001 or less,
     * so a definition with threshold 0 gives 5.0 for standing and rolling and 30.0 for driving.
     */
    private static final double DEFAULT_STANDING_THRESHOLD = 5.0;
    private static final double DEFAULT_ROLLING_THRESHOLD = 5.0;
    private static final double DEFAULT_DRIVING_THRESHOLD = 30.0;
    /**
     * 60 * 1000 = 60000 ms; updateRollingTime keeps the old rolling time if the vehicle stood
     * within this window.
     */
    private static final int MIN_DURATION_BETWEEN_STANDING_AND_ROLLING = 60 * 1000;

    /**
     * FMS samples whose Time_Parsing is this many milliseconds old or older are ignored by
     * fmsDataListener.
     */
    private static final int MAX_FMS_DATA_AGE = 5000;

    /**
     * Preference key holding the on/off flag of the driving interval generator, written as the
     * string "true" or "false" by setDrivingInterval and read back by getDrivingInterval.
     */
    private static final String IS_DRIVING_INTERVALL_MSG_GENERATOR_ENABLED = "IS_DRIVING_INTERVALL_MSG_GENERATOR_ENABLED";

    // Fest hinterlegte Formnummern der statischen Action-Definitionen
    private static final HashMap<String, Integer> StaticActionDefintionForms = new HashMap<String, Integer>() {
        {
            put(StaticActionDefinitionTypes.Anmelden.toString(), 1690);
            put(StaticActionDefinitionTypes.Abmelden.toString(), 1691);
            put(StaticActionDefinitionTypes.Unverantwortet.toString(), 1630);

        }
    };

    private final ContextWrapper contextWrapper;
    private final ActionCache actionCache;

    /**
     * Notified in insertion order by notifyRecievers; the constructor registers actionAnalyser
     * here, so it comes first unless it is removed.
     */
    private final List<IActionReciever> recievers = new ArrayList<IActionReciever>();
    private boolean started = false;
    /**
     * Starts at 0.0; getActionThreshold never returns a value at or below 0.001, so before the
     * first reading isStanding is true.
     */
    private double lastSpeed;
    private Date lastTimeStanding;
    private Date lastTimeRolling;
    /**
     * Last action requested through setAction (not set for Unverantwortet); read later by
     * sendSignIn, sendSignOff, setDefinedAction and the driving-change checks.
     */
    private Action newAction;
    /**
     * One-shot flag: set by setActionAfterDriving and cleared by the next addStandingTimestamp,
     * whether or not a timestamp was added.
     */
    private boolean actionAfterDriving = false;

    private final IMainProcessingLogic mainProcessingLogic;

    private final ActionSender actionSender;
    private final ActionManagerStateMachine statemachine;

    private final ITrigger actionTimeoutTrigger;
    private final IDrivingIntervalMsgGenerator drivingIntervalMsgGenerator;
    /**
     * Forwards the single action timeout trigger to the state machine as a timerExpired event;
     * startTimer arms the trigger and stop disarms it.
     */
    private final ITriggerListener timeoutTriggerListener = new ITriggerListener() {

        @Override
        public void notifyByTrigger() {
            LogEx.v("Action timer expired!");
            writeLog("Timeout happend");
            if (statemachine != null) {
                statemachine.timerExpired();
            }
        }

    };

    private final ActionAnalyser actionAnalyser;
    private IFmsManager fmsManager;
    /**
     * Feeds vehicle speed from the FMS manager into setSpeed; registered only by
     * registerAtFmsManager from start() or by setFmsManager.
     */
    private final IFmsDataListener fmsDataListener = new IFmsDataListener() {

        @Override
        public void onFmsDataChange(final FmsData fmsData) {

            if (fmsData != null) {
                // Age in milliseconds of the sample; for example, a sample parsed 3000 ms ago
                // passes, and one parsed 6000 ms ago is dropped.
                final long duration = DateUtilities.getDurationFromNowAsLong(fmsData.Time_Parsing);

                if (duration < MAX_FMS_DATA_AGE) {
                    setSpeed(fmsData.getVehicleSpeed(), fmsData.TCO_Motion_Detected);
                }
            }
        }

        // A timeout leaves lastSpeed at its last value; only fresh data changes it.
        @Override
        public void onFmsDataTimeout() {

        }
    };
    private final DataProcessingService dataProcessingService;
    /**
     * True only while setInitState restores the cached state, which lets
     * sendSignOffIfNotInInitMode skip sending during that replay; reset in a finally block.
     */
    private boolean isInitStatemachineRunning = false;

    /**
     * Wires the cache, sender, state machine (with this manager as owner), analyser and timeout
     * listener. No state is entered and no FMS listener is registered here; both happen in
     * start().
     */
    public ActionManager(final ContextWrapper contextWrapper,
                         final IMainProcessingLogic mainProcessingLogic,
                         final ITrigger actionTimeoutTrigger,
                         final IDrivingIntervalMsgGenerator drivingIntervalMsgGenerator,
                         final IFmsManager fmsManager,
                         final DataProcessingService dataProcessingService) {

        this.contextWrapper = contextWrapper;
        this.actionCache = new ActionCache(contextWrapper);
        this.mainProcessingLogic = mainProcessingLogic;
        this.actionSender = new ActionSender(mainProcessingLogic, contextWrapper);
        this.statemachine = new ActionManagerStateMachine(this);
        this.statemachine.setDebugFlag(true);
        this.statemachine.setPropertyChangeUpdate(true);
        // Logs every state change with the cached action's eventcode and name, which gives a trace
        // of transitions in ActionManagerLog.txt.
        this.statemachine.addStateChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                final State state = (State) evt.getNewValue();
                if (state != null) {
                    String msg = state.getName();
                    if (getAction() != null) {
                        msg = msg + " - " + getAction().eventcode + "(" + getAction().name + ")";
                    }
                    writeLog(msg);
                }
            }

        });

        this.actionTimeoutTrigger = actionTimeoutTrigger;
        this.actionTimeoutTrigger.register(timeoutTriggerListener);
        this.drivingIntervalMsgGenerator = drivingIntervalMsgGenerator;
        this.fmsManager = fmsManager;

        this.actionAnalyser = new ActionAnalyser(contextWrapper);
        this.dataProcessingService = dataProcessingService;
        this.registerActionReciever(this.actionAnalyser);

    }

    /*
     * This method adds all keyvalueattachments which are marked as
     * addAsMessageAdditional() to the
     * Action.
     */
    private Action addAttributesFromKeyValueAttachmentsWhenNecessary(final Action action) {
        // Mutates and returns the same action; a null attachment list, null inner list or
        // non-key-value attachments are skipped without error.
        final AttachmentList list = action.getAttachments();
        if (list != null) {
            final ArrayList<IAttachment> attachments = list.attachments;
            if (attachments != null) {
                for (final IAttachment attachment : attachments) {
                    if (attachment instanceof KeyValueAttachment) {
                        final KeyValueAttachment keyvalueAttachment = ((KeyValueAttachment) attachment);
                        if (keyvalueAttachment.addAsMessageAdditional()) {
                            action.addAnyAttribute(attachment.getName(), keyvalueAttachment.getValue());
                        }
                    }
                }
            }
        }
        return action;
    }

    /**
     * Adds the last standing time only when the previous transition came from driving; the flag is
     * cleared on every call, so a second send without setActionAfterDriving carries no timestamp.
     */
    private Action addStandingTimestamp(final Action action) {
        if (this.actionAfterDriving) {
            if (this.lastTimeStanding != null) {
                action.standingTimestamp = DateUtilities.toString(this.lastTimeStanding);
            }
        }
        this.actionAfterDriving = false;
        return action;
    }

    private void changeAction(final Action action) {
        // Saving first makes the new action visible through getAction() to receivers notified
        // next; then it is transmitted, and the CPU lock is released only after sending.
        this.actionCache.save(action);
        this.notifyRecievers(action);
        this.sendAction(action);
        // Nach dem Senden: Sperre für uns jetzt aufheben
        PowerManagerHelper.releaseCPULock(this.contextWrapper, 40);
    }

    /**
     * Builds a fresh Action from the static definition of the given type, or returns null when no
     * such definition exists.
     */
    private Action getAction(final StaticActionDefinitionTypes StaticActionDefinitionType) {
        final ActionDefinition staticActionDefinition = ActionDefinitionBuilder.getInstance(this.contextWrapper).getStaticActionDefinition(StaticActionDefinitionType);
        if (staticActionDefinition != null) {
            return staticActionDefinition.getAction(this.contextWrapper);
        } else {
            return null;
        }

    }

    private ActionDefinition getActionDefinition(final StaticActionDefinitionTypes actionType) {
        return ActionDefinitionBuilder.getInstance(this.contextWrapper).getStaticActionDefinition(actionType);
    }

    private double getActionThreshold(
                                      final StaticActionDefinitionTypes actionType, final double def) {
        // Values near zero count as unset: a definition threshold of 0.0 gives the default, and
        // 12.5 is returned as is.
        final double value = this.getActionDefinition(actionType).threshold;
        if (value <= 0.001) {// Werte nahe 0 gelten als nicht gesetzt
            return def;
        } else {
            return value;
        }
    }

    /**
     * Milliseconds left until the action's deadline, negative once it has passed. Example: action
     * time 10:00:00 with timeout 600000 gives deadline 10:10:00; at 10:04:00 this returns 360000,
     * and at 10:12:00 it returns -120000. Null means no deadline.
     */
    private Integer getActionTimeout(final Action action) {

        LogEx.v("Calc Timeout for Action: " + action.name + " - " + action.getTimeString() + " - "
                + action.timeout);

        final Date timeoutAt = this.getActionTimeoutDate(action);

        if (timeoutAt == null) {
            return null;
        }

        final long diff = timeoutAt.getTime() - DateUtilities.getActDateTime().getTime();

        return (int) diff;

    }

    private Date getActionTimeoutDate(final Action action) {
        // No deadline for a null action, a timeout of exactly 0 or a missing time; a null timeout
        // makes the action's own time the deadline, so it counts as expired at once.
        if ((action == null) || ((action.timeout != null) && (action.timeout == 0)) || (action.getTime() == null)) {
            return null;
        }
        if (action.timeout != null) {
            return new Date(action.getTime().getTime() + action.timeout);
        } else {
            return action.getTime();
        }
    }

    private boolean getDrivingInterval() {
        return PrefsHelper.loadBooleanPref(this.contextWrapper, IS_DRIVING_INTERVALL_MSG_GENERATOR_ENABLED);
    }

    private double getRollingThreshold() {
        return this.getActionThreshold(
                StaticActionDefinitionTypes.Rollen, DEFAULT_ROLLING_THRESHOLD);
    }

    private double getStandingThreshold() {
        return this.getActionThreshold(
                StaticActionDefinitionTypes.Stehen, DEFAULT_STANDING_THRESHOLD);
    }

    /**
     * Resolves a persisted state name to its state object by building a name-to-state map of the
     * ten known states on each call; an unknown or null name yields null.
     */
    private ActionManagerState getStateByName(final String name) {

        final HashMap<String, State> map = new HashMap<String, State>();

        final List<State> states = new ArrayList<State>();
        states.add(ActionManagerStateMachineMap.StandingNormal);
        states.add(ActionManagerStateMachineMap.StandingAfterDriving);
        states.add(ActionManagerStateMachineMap.RollingNormal);
        states.add(ActionManagerStateMachineMap.RollingAfterDriving);
        states.add(ActionManagerStateMachineMap.RollingAfterDefinedAction);
        states.add(ActionManagerStateMachineMap.Driving);
        states.add(ActionManagerStateMachineMap.UndefinedAction);
        states.add(ActionManagerStateMachineMap.DefinedAction);
        states.add(ActionManagerStateMachineMap.SignedOff);
        states.add(ActionManagerStateMachineMap.AutomaticSignedOff);

        for (final State state : states) {
            map.put(state.getName(), state);
        }

        return (ActionManagerState) map.get(name);
    }

    private int getTimeout(final StaticActionDefinitionTypes typ) {
        return (this.getActionDefinition(typ)).actionTimeout;
    }

    private double getdrivingThreshold(final Action lastTatigkeit) {
        // A threshold carried by the current action takes precedence over the Fahren definition's
        // threshold and the 30.0 default.
        if ((lastTatigkeit != null) && (lastTatigkeit.drivingSpeedThreshold != null)) {
            return lastTatigkeit.drivingSpeedThreshold;
        }
        return this.getActionThreshold(
                StaticActionDefinitionTypes.Fahren, DEFAULT_DRIVING_THRESHOLD);
    }

    /**
     * Re-applies the persisted generator flag after a restore, so a generator that was running
     * before a restart is started again.
     */
    private void initDrivingIntervalMessageGenerator() {
        if (this.getDrivingInterval()) {
            this.startDrivingIntervalMsgGenerator();
        } else {
            this.stopDrivingIntervalMsgGenerator();
        }
    }

    /**
     * Expired when the current time is at or past the deadline; an action without a deadline never
     * expires.
     */
    private boolean isActionTimeouted(final Action action) {
        final Date timeoutDate = this.getActionTimeoutDate(action);
        if (timeoutDate == null) {
            return false;
        }
        return DateUtilities.getActDateTime().getTime() >= timeoutDate.getTime();

    }

    private void notifyRecievers(final Action action) {
        LogEx.v("Set new Action State = Notify " + action.name);
        for (final IActionReciever reciever : this.recievers) {
            reciever.onActionChange(action);
        }
    }

    private void registerAtFmsManager() {
        if (this.fmsManager != null) {
            this.fmsManager.registerFmsDataListener(this.fmsDataListener);
        }

    }

    private void sendAction(final Action action) {
        this.actionSender.send(action);
    }

    private void setDrivingInterval(final boolean value) {
        PrefsHelper.savePref(this.contextWrapper, IS_DRIVING_INTERVALL_MSG_GENERATOR_ENABLED, value + "");
    }

    /**
     * Restores the state machine from the cached action. If its deadline passed, the cached action
     * is replaced by Unverantwortet, unless it already was Unverantwortet. If that one's deadline
     * also passed while signed in, an automatic sign-off is sent and the user is logged out.
     * Example: cached action at 08:00 with a one-hour timeout, restart at 09:30 while signed in:
     * Unverantwortet timed 09:00 is sent; if its own timeout is 30 minutes, its deadline is 09:30,
     * so a sign-off dated 09:30 follows. With an empty cache the machine simply enters its start
     * state.
     */
    private void setInitState() {
        this.isInitStatemachineRunning = true;
        try {
            // TODO Prüfschritte: Reicht dieser Check?
            if ((this.actionCache.load() != null) && (this.actionCache.load().stateName != null)) {
                Action loadedAction = this.actionCache.load();// Load action from cache
                final Action cachedAction = loadedAction;

                Date cachedActionTimeoutDate = this.getActionTimeoutDate(loadedAction);
                writeLog("setInitState load action from cache: " + loadedAction.name + " - "
                        + loadedAction.stateName + " - Timeout at: " + cachedActionTimeoutDate);
                LogEx.v("cachedAction = " + loadedAction.name + " - Timeout at: " + cachedActionTimeoutDate);
                // TODO check Abmelden (direkt) matches Abmelden (bei timeout) und sonstige Spezialfälle
                if (this.isActionTimeouted(loadedAction)) {
                    LogEx.v("cachedAction = " + loadedAction.name + " is timeouted");
                    // Read once here so both timeout branches and the later sign-off check see the
                    // same sign-in status.
                    final boolean isSignedIn = PrefsHelper.loadBooleanPref(this.contextWrapper, "SIGNEDIN");
                    if (loadedAction.eventcode.equals(StaticActionDefintionForms
                            .get(StaticActionDefinitionTypes.Unverantwortet.toString()))) {
                        // Timeout happened on Unverantwortet => keep this one
                    } else {
                        if (isSignedIn) {
                            // Timeout occured - add Unverantwortet if
                            // user still signed in
                            loadedAction = this.getAction(StaticActionDefinitionTypes.Unverantwortet);
                            // Dating Unverantwortet at the old deadline leaves no gap between the
                            // expired action and the unaccounted time.
                            loadedAction.setTime(cachedActionTimeoutDate);// Timeout date of cached Action
                            cachedActionTimeoutDate = this.getActionTimeoutDate(loadedAction);
                            LogEx.v("undefinedAction = " + loadedAction.name + " - Timeout at: "
                                    + cachedActionTimeoutDate);
                            writeLog("Send Unverantwortet in setInitState, User already logged out - Timeout at: "
                                    + cachedActionTimeoutDate);
                            this.sendAction(loadedAction);
                        } else {
                            // Timeout occured AND user already signed off
                            writeLog("Discard Unverantwortet in setInitState, User already logged out, start Unverantwortet now");
                            loadedAction = this.getAction(StaticActionDefinitionTypes.Unverantwortet);
                            // Signed off already, so Unverantwortet starts now and is not sent;
                            // since isSignedIn is false, the check below leaves it in
                            // UndefinedAction.
                            loadedAction.setTime(new Date());// Start now
                            // Don't send Unverantwortet automatically
                        }
                    }

                    // Second check on the replacement, so a long outage can pass both deadlines
                    // and end in an automatic sign-off within a single restore.
                    if (this.isActionTimeouted(loadedAction) && isSignedIn) {
                        LogEx.v("undefinedAction = " + loadedAction.name + " is timeouted");
                        final Action signOffAction = this.getAction(StaticActionDefinitionTypes.Abmelden);
                        signOffAction.setTime(this.getActionTimeoutDate(loadedAction));// Use Timeout date of previous action
                        signOffAction.stateName = ActionManagerStateMachineMap.SignedOff.getName();
                        signOffAction.setLogOutReason(LogOutReason.ACTIVITY_TIMEOUT);
                        this.sendAction(signOffAction);
                        writeLog("Action timed out in setInitState => send automatic logout");
                        this.logOutUserAutomatically();
                        LogEx.v("LogOutUserAutomatically : " + cachedAction.name);
                        loadedAction = signOffAction;
                    } else {
                        LogEx.v("undefinedAction = " + loadedAction.name + " is ok  ");
                        if (!isSignedIn) {
                            writeLog("Discard Logout in setInitState, User already logged out");
                        }
                        loadedAction.stateName = ActionManagerStateMachineMap.UndefinedAction.getName();
                    }
                } else {
                    LogEx.v("Load action from Cache: " + loadedAction.name);
                }

                // The result of the restore is saved, so a later restart sees the replaced or
                // signed-off action instead of the expired one.
                this.actionCache.save(loadedAction);
                // Restore AutomaticSignedOff as SignedOff
                if (ActionManagerStateMachineMap.AutomaticSignedOff.getName().equals(loadedAction.stateName)) {
                    loadedAction.stateName = ActionManagerStateMachineMap.SignedOff.getName();
                }
                this.statemachine.setState(this.getStateByName(loadedAction.stateName));
                if (this.statemachine.getState() != null) {
                    // The restored state's entry actions are run explicitly, as they would be on a
                    // normal transition into it; the null check covers names that getStateByName
                    // cannot resolve.
                    this.statemachine.getState().entry(this.statemachine); // Now execute code if we jump from loading to running state
                }
                writeLog("StartState is " + this.statemachine.getState());

                this.initDrivingIntervalMessageGenerator();
            } else {
                this.statemachine.enterStartState();
            }
        } finally {
            this.isInitStatemachineRunning = false;
        }

    }

    private void updateRollingTime() {
        // A rolling time is recorded only if there was no standing time or the last standing lies
        // more than 60000 ms back. Example: stood at 12:00:00, rolling at 12:00:45 (45000 ms)
        // keeps the old value, while rolling at 12:01:30 updates it.
        if ((this.lastTimeStanding != null)
                && (DateUtilities.getDurationFromNowAsLong(this.lastTimeStanding) <= MIN_DURATION_BETWEEN_STANDING_AND_ROLLING)) {
            return;
        }
        this.lastTimeRolling = DateUtilities.getActDateTime();
    }

    private void updateStandingTime() {
        this.lastTimeStanding = DateUtilities.getActDateTime();
    }

    private void writeLog(final String msg) {
        LogFileWriter.writeLargeLog(msg, "/Logs/", "ActionManagerLog.txt");
    }

    /**
     * Loads, flips the flag, saves and notifies receivers; with an empty cache nothing happens.
     */
    public void allowUserToChangeActions() {
        if (this.actionCache.load() == null) {
            return;
        }
        final Action action = this.actionCache.load();
        action.canUserChangeAction = true;
        this.actionCache.save(action);
        this.notifyRecievers(action);
    }

    public void disallowUserToChangeActions() {
        if (this.actionCache.load() == null) {
            return;
        }
        final Action action = this.actionCache.load();
        action.canUserChangeAction = false;
        this.actionCache.save(action);
        this.notifyRecievers(action);

    }

    @Override
    public void dispose() {
        this.recievers.clear();
    }

    public void doVehicleChangeOnlyByAdminCheck() {

        // Fires the vehicleChangeOnlyByAdmin event only when the preference is set; otherwise the
        // state machine is not touched.
        if (PrefsHelper.loadBooleanPref(this.contextWrapper, "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR"))
        {
            this.statemachine.vehicleChangeOnlyByAdmin();
            LogEx.i("Vehicle Change Only by Admin");
        } else {
            LogEx.i("Vehicle Change by Driver");
        }
    }

    /**
     * Remaining time of the cached action in ms, using getActionTimeout's rules (null without a
     * deadline, negative once passed).
     */
    public Integer getDefinedActionTimeout() {
        return this.getActionTimeout(this.actionCache.load());
    }

    /**
     * These timeouts come straight from the static definitions' actionTimeout fields, with no
     * default applied.
     */
    public int getDrivingTimeout() {
        return this.getTimeout(StaticActionDefinitionTypes.Fahren);
    }

    public int getRollingTimeout() {
        return this.getTimeout(StaticActionDefinitionTypes.Rollen);
    }

    public int getStandingTimeout() {
        return this.getTimeout(StaticActionDefinitionTypes.Stehen);
    }

    public Integer getUndefinedActionTimeout() {
        return this.getTimeout(StaticActionDefinitionTypes.Unverantwortet);
    }

    public boolean isActionChangeWhileDrivingRequired() {
        // False when no action was requested yet or the requested one does not demand a change
        // while driving.
        final boolean r = ((this.newAction != null) && (this.newAction.isActionChangeWhileDrivingRequired));
        LogEx.v("isActionChangeWhileDrivingRequired=" + r);
        return r;
    }

    public boolean isDriving() {
        // With thresholds standing 5.0, rolling 5.0 and driving 30.0: speed 4.9 is standing only,
        // 5.0 is rolling, and 30.0 is rolling and driving. If the thresholds differ, a speed can
        // satisfy both standing and rolling.
        return this.lastSpeed >= this.getdrivingThreshold(this.actionCache.load());
    }

    @Override
    public boolean isEnabled() {
        return PrefsHelper.loadBooleanPref(this.contextWrapper, "ACTION_PROCESSING_ENABLED");
    }

    public boolean isInitStatemachineRunning() {
        return this.isInitStatemachineRunning;
    }

    public boolean isRolling() {
        return this.lastSpeed >= this.getRollingThreshold();
    }

    public boolean isSignedIn() {
        return PrefsHelper.loadBooleanPref(this.contextWrapper, "SIGNEDIN");
    }

    public boolean isStanding() {
        return this.lastSpeed < this.getStandingThreshold();
    }

    /**
     * Logs out with ACTIVITY_TIMEOUT as the reason and then sends the maximum-work-time bundle to
     * the data processing service.
     */
    public void logOutUserAutomatically() {
        LogOutHelper.logout(this.contextWrapper, this.mainProcessingLogic, this.dataProcessingService.getNotificationServiceWorker(), this,
                LogOutReason.ACTIVITY_TIMEOUT, this.dataProcessingService);

        // TODO Symbol nur im Dauerbetrieb aufrufen (hier ist es richtig, aber wird eventuell in anderen Fällen ausgelöst)
        this.dataProcessingService.sendMaxWorkTimeReachedBundle();

    }

    @Override
    public void registerActionReciever(final IActionReciever reciever) {
        // Duplicates are rejected by equals, so a receiver is notified once per change however
        // often it registers.
        if (!this.recievers.contains(reciever)) {
            this.recievers.add(reciever);
        }
    }

    @Override
    public void removeActionReciever(final IActionReciever reciever) {
        if (this.recievers.contains(reciever)) {
            this.recievers.remove(reciever);
        }
    }

    /**
     * Writes the current state name into the cached action so setInitState can resume it; requires
     * the state machine to be in a state.
     */
    public void saveState() {
        if (this.actionCache.load() != null) {
            this.actionCache.load().stateName = this.statemachine.getState().getName();
            this.actionCache.save(this.actionCache.load());
        }
    }

    /**
     * Only writes to the debug and file logs; no action is sent and newAction is kept.
     */
    public void sendActionChangeNotPossibleWhileDriving() {
        LogEx
                .e("Tätigkeit kann nicht während dem Fahren verändert werden. Neue Tätigkeit: "
                        + this.newAction.name);
        writeLog("Tätigkeit kann nicht während dem Fahren verändert werden. Neue Tätigkeit: "
                + this.newAction.name);
    }

    /**
     * Sends the cached action: copies the flagged key-value attachments into attributes, adds the
     * standing time after driving, then saves, notifies and transmits it.
     */
    public void sendDefinedActionEvent() {
        this.changeAction(this.addStandingTimestamp(this
                .addAttributesFromKeyValueAttachmentsWhenNecessary(this.actionCache.load())));
    }

    public void sendDefinedActionEventWhileDriving() {
        // Marks the cached action as changed while driving before the normal defined-action send.
        this.actionCache.load().addAnyAttribute("IsActionWhileDriving", "true");
        this.sendDefinedActionEvent();
    }

    public void sendDrivingEvent() {
        final Action action = this.getAction(StaticActionDefinitionTypes.Fahren);
        // A driving action is locked against user changes and carries the time rolling began, if
        // one was recorded.
        action.canUserChangeAction = false;
        if (this.lastTimeRolling != null) {
            action.rollingTimestamp = DateUtilities.toString(this.lastTimeRolling);
        }
        this.changeAction(action);
    }

    public void sendRollingEvent() {
        this.updateRollingTime();
        // Rolling and standing actions are only transmitted: they are not cached and receivers are
        // not notified, so the cached action stays the current one.
        this.sendAction(this.getAction(StaticActionDefinitionTypes.Rollen));
    }

    public void sendSignIn() {
        // Reuses the user's own sign-in action when one is pending, keeping its content; otherwise
        // a fresh one is built from the definition.
        if ((this.newAction != null)
                && (this.newAction.eventcode.equals(StaticActionDefintionForms
                .get(StaticActionDefinitionTypes.Anmelden.toString())))) {
            this.changeAction(this.newAction);
        } else {
            this.changeAction(this.getAction(StaticActionDefinitionTypes.Anmelden));
        }
    }

    public void sendSignOff() {
        final Action action = this.getAction(StaticActionDefinitionTypes.Abmelden);
        final String imei = DeviceInfoHelper.getUniqueDeviceID(this.contextWrapper);
        // A pending user sign-off is sent as requested; otherwise a fresh sign-off is sent with
        // ACTIVITY_TIMEOUT as the reason. The device ID is set in both cases.
        if ((this.newAction != null) && (action != null)
                && (this.newAction.eventcode.equals(action.eventcode))) {
            this.newAction.setImei(imei);
            this.changeAction(this.newAction);
        } else {
            action.setImei(imei);
            action.setLogOutReason(LogOutReason.ACTIVITY_TIMEOUT);
            this.changeAction(action);
        }
        writeLog("send SignOff");
    }

    /**
     * During setInitState a sign-off is suppressed, because the restore code sends any automatic
     * sign-off itself.
     */
    public void sendSignOffIfNotInInitMode() {
        if (!this.isInitStatemachineRunning()) {
            this.sendSignOff();
        } else {
            writeLog("don't send SignOff because in init mode");
        }
    }

    public void sendStandingEvent() {
        this.updateStandingTime();
        this.sendAction(this.getAction(StaticActionDefinitionTypes.Stehen));
    }

    public void sendUndefinedActionEvent() {
        // Builds Unverantwortet, adds the standing time if coming from driving, and makes it the
        // current action.
        final Action action = this.addStandingTimestamp(this
                .getAction(StaticActionDefinitionTypes.Unverantwortet));
        this.changeAction(action);
    }

    /**
     * Serialized, so concurrent callers cannot interleave their newAction update and state-machine
     * event. The eventcode picks the event: sign-in, sign-off (stamped with the device ID),
     * unaccounted (newAction untouched) or any other defined action. Nothing happens while action
     * processing is disabled.
     */
    @Override
    public synchronized void setAction(final Action action) {
        writeLog("setAction New=" + action.eventcode + "(" + action.name + ") Old="
                + (((this.actionCache.load() != null) ? (this.actionCache.load().eventcode + "(" + this.actionCache.load().name + ")") : ("is null"))));
        if (!this.isEnabled()) {
            return;
        }
        if (action.eventcode.equals(StaticActionDefintionForms
                .get(StaticActionDefinitionTypes.Anmelden.toString()))) {
            // Anmelden
            LogEx.v("Action = SignIN");
            this.newAction = action;
            this.statemachine.signIn();
        } else if (action.eventcode.equals(StaticActionDefintionForms
                .get(StaticActionDefinitionTypes.Abmelden.toString()))) {
            // Abmelden
            LogEx.v("Action = SignOff");
            action.setImei(DeviceInfoHelper.getUniqueDeviceID(this.contextWrapper));
            this.newAction = action;
            this.statemachine.signOff();
        } else if (action.eventcode
                .equals(StaticActionDefintionForms
                        .get(StaticActionDefinitionTypes.Unverantwortet.toString()))) {
            this.statemachine.setUndefinedAction();
        } else {
            this.newAction = action;
            this.statemachine.setAction();
        }
        // Logged after the event, so the name shown is whatever the state machine left in the
        // cache.
        LogEx.v("Set new Action State - Finished: Now  " + this.actionCache.load().name);
    }

    public void setActionAfterDriving() {
        this.actionAfterDriving = true;
    }

    /**
     * Commits the pending user action as current without notifying receivers or sending; sending
     * happens through sendDefinedActionEvent.
     */
    public void setDefinedAction() {
        this.actionCache.save(this.newAction);

    }

    public void setFmsManager(final IFmsManager fmsManager) {
        // The old manager's listener is removed before the new one is registered, so speed is
        // never fed from two managers.
        if (this.fmsManager != null) {
            this.fmsManager.unregisterFmsDataListener(this.fmsDataListener);
            this.fmsManager = null;
        }

        this.fmsManager = fmsManager;
        this.fmsManager.registerFmsDataListener(this.fmsDataListener);
    }

    @Override
    public void setSpeed(final double speed, final boolean tco_motion_detected) {
        // Stored before the event, so isStanding, isRolling and isDriving already reflect the new
        // speed during the transition.
        this.lastSpeed = speed;

        this.statemachine.speedChange();
    }

    @Override
    public void start() {
        this.writeLog("ActionManager - Start");

        // Reload failures are only logged; the definitions already loaded stay in use.
        try {// Try to reload to apply any recent updates.
            ActionDefinitionBuilder.getInstance(this.contextWrapper).reload(this.contextWrapper);
        } catch (final Exception e) {
            LogEx.e(e);
        }
        // Pending timeouts are cleared before restoring, so no old timer can fire into the
        // restored state.
        this.actionTimeoutTrigger.clearAll();

        // The state is restored before registering for FMS data, so no speed event reaches the
        // machine before it has a state.
        this.setInitState();
        LogEx.v("State: " + this.statemachine.getState());

        this.registerAtFmsManager();

        this.started = true;
    }

    public void startDrivingIntervalMsgGenerator() {
        LogEx.v("Start Driving intervall");
        // The flag is persisted even when no generator exists, so it is still restored later by
        // initDrivingIntervalMessageGenerator.
        this.setDrivingInterval(true);
        if (this.drivingIntervalMsgGenerator == null) {
            return;
        }

        // Intervals are counted from the cached action's time when one exists, otherwise from the
        // generator's own default start.
        if (this.actionCache.load() != null) {
            this.drivingIntervalMsgGenerator.start(this.actionCache.load().getTime());
        } else {
            this.drivingIntervalMsgGenerator.start();
        }
    }

    public void startTimer(final Integer timeout) {
        LogEx.v("Action start timer with timeout = " + timeout);
        this.writeLog("SetTimeout=" + timeout);
        // Null and 0 both mean no timeout and disarm the trigger; any other value arms it once for
        // that many milliseconds.
        if ((timeout == null) || (timeout == 0)) {
            this.actionTimeoutTrigger.stop();
        } else {
            this.actionTimeoutTrigger.startOnce(timeout);
        }
    }

    /**
     * Stops the generator and the timer but keeps the FMS listener and receivers; dispose clears
     * only the receivers.
     */
    @Override
    public void stop() {
        this.writeLog("ActionManager - Stop");

        this.stopDrivingIntervalMsgGenerator();
        this.actionTimeoutTrigger.stop();
    }

    public void stopDrivingIntervalMsgGenerator() {
        LogEx.v("Stop Driving intervall");
        // Persisting false means a restore after stop will not restart the generator.
        this.setDrivingInterval(false);
        if (this.drivingIntervalMsgGenerator == null) {
            return;
        }

        this.drivingIntervalMsgGenerator.stop();
    }

    @Override
    public Action getAction() {
        return actionCache.load();
    }
}
