/*
 * Runs a device firmware update over Bluetooth as a state machine. Each public event method passes
 * the event to the current state object, and that state's handler calls the owner to send
 * commands, start timers or do work, checks reply prefixes, and switches to the next state. The
 * main path connects and reads the old version and configuration. It then downloads, burns and
 * validates the firmware, writes the default and saved configuration, reads the new version and
 * switches the device back, ending in FinishedSuccessful or Error. The state objects are shared
 * static singletons with no per-run fields, so all data a run collects lives in the owner. An
 * event the current state does not handle throws, except replies and transfer errors, which are
 * dropped.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.SwitchableCangine2BluetoothBlockReaderAndWriter;

/**
 * Context object for the machine. It holds the current state, inherited from FSMContext, and the
 * owner that does all I/O, timing and user messages; state handlers reach that owner through
 * getOwner.
 */
public class FirmwareUpdateStateMachine
    extends statemap.FSMContext
{

//---------------------------------------------------------------
// Member methods.
//

    public FirmwareUpdateStateMachine(CangineFirmwareUpdateUtility owner)
    {
        // The default start state is Pause, which has no entry action and ignores everything
        // except onStart and replies.
        this(owner, FirmwareUpdateStateMachineMap.Pause);
    }

    public FirmwareUpdateStateMachine(CangineFirmwareUpdateUtility owner, FirmwareUpdateUtilityState state)
    {
        // The given state becomes current without running its entry action; enterStartState runs
        // it later.
        super(state);

        // The owner is stored here without a null check, while setOwner rejects null.
        _owner = owner;
    }

    public synchronized void enterStartState()
    {
        // Runs the entry action of whatever state is current. With the default Pause that is the
        // inherited empty entry, so the call changes nothing.
        getState().entry(this);
        return;
    }

    /**
     * Every state action reaches the device, the timer and the user messages through this owner.
     */
    protected CangineFirmwareUpdateUtility getOwner()
    {
        return (_owner);
    }

    public FirmwareUpdateUtilityState getState()
    {
        // mState is null while a transition's actions run between clearState and setState. An
        // event raised on the same thread from inside such an action therefore throws
        // StateUndefinedException here instead of reaching a half-switched machine.
        if (mState == null)
        {
            throw(
                new statemap.StateUndefinedException());
        }

        return ((FirmwareUpdateUtilityState) mState);
    }

    /**
     * mTransition holds the event name only while the state handles it, so Default can name the
     * event in its exception. Every event method is synchronized on this machine, so events from
     * different threads run one at a time. A handler that fires another event on the same thread
     * re-enters, because Java monitors are reentrant.
     */
    public synchronized void onCangineTypeDetectedFailure()
    {
        // If the state's handler throws, for example through Default, the reset below is skipped
        // and mTransition keeps this event's name. This event is handled only in
        // DetectCangineTypeViaBluetoothAdapterName; in any other state it throws.
        mTransition = "onCangineTypeDetectedFailure";
        getState().onCangineTypeDetectedFailure(this);
        mTransition = "";
        return;
    }

    /**
     * Handled only in DetectCangineTypeViaBluetoothAdapterName, which moves on to
     * DownloadFirmwareWhenAlreadyInFirmwareUpdateMode; any other state throws
     * TransitionUndefinedException.
     */
    public synchronized void onCangineTypeDetectedSuccessfully()
    {
        mTransition = "onCangineTypeDetectedSuccessfully";
        getState().onCangineTypeDetectedSuccessfully(this);
        mTransition = "";
        return;
    }

    /**
     * Only ConnectToCangine handles this event. Reporting a connection in any other state throws.
     */
    public synchronized void onConnected()
    {
        mTransition = "onConnected";
        getState().onConnected(this);
        mTransition = "";
        return;
    }

    /**
     * Handled in DownloadFirmware and DownloadFirmwareWhenAlreadyInFirmwareUpdateMode, both of
     * which store the message as error text and go to Error. If this arrives while still in
     * SaveCurrentConfig, it throws.
     */
    public synchronized void onDownloadFirmwareException(String message)
    {
        mTransition = "onDownloadFirmwareException";
        getState().onDownloadFirmwareException(this, message);
        mTransition = "";
        return;
    }

    /**
     * Accepted only in the two download states. From DownloadFirmware it leads to the update-mode
     * switch; from the already-in-update-mode variant it goes straight to BurnFirmware.
     */
    public synchronized void onDownloadFirmwareFinished()
    {
        mTransition = "onDownloadFirmwareFinished";
        getState().onDownloadFirmwareFinished(this);
        mTransition = "";
        return;
    }

    /**
     * In SaveCurrentConfig this is the event that advances to DownloadFirmware. In
     * DownloadFirmwareWhenAlreadyInFirmwareUpdateMode it is ignored, and in any other state it
     * throws.
     */
    public synchronized void onDownloadFirmwareStarted()
    {
        mTransition = "onDownloadFirmwareStarted";
        getState().onDownloadFirmwareStarted(this);
        mTransition = "";
        return;
    }

    /**
     * Only CheckIfFirmwareUpdatePossible handles this event; the errorText becomes the owner's
     * error text shown by the Error state.
     */
    public synchronized void onFirmwareUpdateNotPossible(String errorText)
    {
        mTransition = "onFirmwareUpdateNotPossible";
        getState().onFirmwareUpdateNotPossible(this, errorText);
        mTransition = "";
        return;
    }

    /**
     * Only CheckIfFirmwareUpdatePossible handles this event; it moves on to ReadCurrentConfig.
     */
    public synchronized void onFirmwareUpdatePossible()
    {
        mTransition = "onFirmwareUpdatePossible";
        getState().onFirmwareUpdatePossible(this);
        mTransition = "";
        return;
    }

    /**
     * Only ConnectToCangine handles this event, and it merely restarts the timer.
     */
    public synchronized void onNotConnected()
    {
        mTransition = "onNotConnected";
        getState().onNotConnected(this);
        mTransition = "";
        return;
    }

    /**
     * Every state accepts replies because the shared base for all concrete states drops the ones
     * it does not match. A reply arriving in the wrong state is therefore silently lost rather
     * than reported.
     */
    public synchronized void onReceive(String receiveBuffer)
    {
        mTransition = "onReceive";
        getState().onReceive(this, receiveBuffer);
        mTransition = "";
        return;
    }

    /**
     * Only Pause, FinishedSuccessful and Error handle onStart. Starting again while an update is
     * running throws TransitionUndefinedException.
     */
    public synchronized void onStart()
    {
        mTransition = "onStart";
        getState().onStart(this);
        mTransition = "";
        return;
    }

    /**
     * Handled only in the four states that start a timer: ConnectToCangine, ConnectedToCangine,
     * SwitchCangineToUpdateMode and GoToConfigMode. Those states stop the timer in their exit
     * actions; a timeout in any other state throws.
     */
    public synchronized void onTimeout()
    {
        mTransition = "onTimeout";
        getState().onTimeout(this);
        mTransition = "";
        return;
    }

    /**
     * Ignored in every state except BurnFirmware, where it leads to Error.
     */
    public synchronized void onTransferError()
    {
        mTransition = "onTransferError";
        getState().onTransferError(this);
        mTransition = "";
        return;
    }

    /**
     * Only BurnFirmware handles this event; it moves on to ValidateFirmwareUpdate.
     */
    public synchronized void onTransferFinishedSuccessful()
    {
        mTransition = "onTransferFinishedSuccessful";
        getState().onTransferFinishedSuccessful(this);
        mTransition = "";
        return;
    }

    /**
     * Only WriteDefaultConfig handles this event; it moves on to WriteSavedConfig.
     */
    public synchronized void onWriteDefaultConfigFinished()
    {
        mTransition = "onWriteDefaultConfigFinished";
        getState().onWriteDefaultConfigFinished(this);
        mTransition = "";
        return;
    }

    /**
     * Only WriteSavedConfig handles this event; it moves on to ReadNewVersion.
     */
    public synchronized void onWriteSavedConfigFinished()
    {
        mTransition = "onWriteSavedConfigFinished";
        getState().onWriteSavedConfigFinished(this);
        mTransition = "";
        return;
    }

    /**
     * Because _owner is transient, a deserialized machine has no owner until this method is called
     * again.
     */
    public void setOwner(CangineFirmwareUpdateUtility owner)
    {
        if (owner == null)
        {
            throw(
                new NullPointerException(
                    "null owner"));
        }
        else
        {
            _owner = owner;
            return;
        }
    }

//---------------------------------------------------------------
// Member data.
//

    private static final long serialVersionUID = 1L;

    //   A reference to the owner of the state machine.
    private transient CangineFirmwareUpdateUtility _owner;

//---------------------------------------------------------------
// Inner classes.
//

    protected static class FirmwareUpdateStateMachineMap_Default
        extends FirmwareUpdateUtilityState
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected FirmwareUpdateStateMachineMap_Default(String name, int id)
        {
            super(name, id);

            return;
        }

        /**
         * Every concrete state extends this class, and each unmatched reply branch calls
         * super.onReceive, which lands here. Echoes, prompts or noise that no state expects
         * therefore never reach Default and never throw.
         */
        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            return;
        }

        /**
         * Transfer errors are dropped here for every state. BurnFirmware is the only state that
         * overrides this and leads to Error.
         */
        protected void onTransferError(FirmwareUpdateStateMachine context)
        {
            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    /**
     * One shared instance per state, numbered 0 to 21 in declaration order. Because the instances
     * are static and shared by all machines, a state must never keep per-run data in fields.
     */
    abstract static class FirmwareUpdateStateMachineMap
    {

        //-------------------------------------------------------
        // Member data.
        //

        public static final FirmwareUpdateStateMachineMap_Pause Pause = new FirmwareUpdateStateMachineMap_Pause("FirmwareUpdateStateMachineMap.Pause", 0);
        public static final FirmwareUpdateStateMachineMap_ConnectToCangine ConnectToCangine = new FirmwareUpdateStateMachineMap_ConnectToCangine("FirmwareUpdateStateMachineMap.ConnectToCangine", 1);
        public static final FirmwareUpdateStateMachineMap_ConnectedToCangine ConnectedToCangine = new FirmwareUpdateStateMachineMap_ConnectedToCangine("FirmwareUpdateStateMachineMap.ConnectedToCangine", 2);
        public static final FirmwareUpdateStateMachineMap_ReadCurrentVersion ReadCurrentVersion = new FirmwareUpdateStateMachineMap_ReadCurrentVersion("FirmwareUpdateStateMachineMap.ReadCurrentVersion", 3);
        public static final FirmwareUpdateStateMachineMap_CheckIfFirmwareUpdatePossible CheckIfFirmwareUpdatePossible = new FirmwareUpdateStateMachineMap_CheckIfFirmwareUpdatePossible("FirmwareUpdateStateMachineMap.CheckIfFirmwareUpdatePossible", 4);
        public static final FirmwareUpdateStateMachineMap_ReadCurrentConfig ReadCurrentConfig = new FirmwareUpdateStateMachineMap_ReadCurrentConfig("FirmwareUpdateStateMachineMap.ReadCurrentConfig", 5);
        public static final FirmwareUpdateStateMachineMap_SaveCurrentConfig SaveCurrentConfig = new FirmwareUpdateStateMachineMap_SaveCurrentConfig("FirmwareUpdateStateMachineMap.SaveCurrentConfig", 6);
        public static final FirmwareUpdateStateMachineMap_DownloadFirmware DownloadFirmware = new FirmwareUpdateStateMachineMap_DownloadFirmware("FirmwareUpdateStateMachineMap.DownloadFirmware", 7);
        public static final FirmwareUpdateStateMachineMap_DetectCangineTypeViaBluetoothAdapterName DetectCangineTypeViaBluetoothAdapterName = new FirmwareUpdateStateMachineMap_DetectCangineTypeViaBluetoothAdapterName("FirmwareUpdateStateMachineMap.DetectCangineTypeViaBluetoothAdapterName", 8);
        public static final FirmwareUpdateStateMachineMap_DownloadFirmwareWhenAlreadyInFirmwareUpdateMode DownloadFirmwareWhenAlreadyInFirmwareUpdateMode = new FirmwareUpdateStateMachineMap_DownloadFirmwareWhenAlreadyInFirmwareUpdateMode("FirmwareUpdateStateMachineMap.DownloadFirmwareWhenAlreadyInFirmwareUpdateMode", 9);
        public static final FirmwareUpdateStateMachineMap_SwitchCangineToUpdateMode SwitchCangineToUpdateMode = new FirmwareUpdateStateMachineMap_SwitchCangineToUpdateMode("FirmwareUpdateStateMachineMap.SwitchCangineToUpdateMode", 10);
        public static final FirmwareUpdateStateMachineMap_InitFirmwareUpdate InitFirmwareUpdate = new FirmwareUpdateStateMachineMap_InitFirmwareUpdate("FirmwareUpdateStateMachineMap.InitFirmwareUpdate", 11);
        public static final FirmwareUpdateStateMachineMap_InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode = new FirmwareUpdateStateMachineMap_InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode("FirmwareUpdateStateMachineMap.InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode", 12);
        public static final FirmwareUpdateStateMachineMap_BurnFirmware BurnFirmware = new FirmwareUpdateStateMachineMap_BurnFirmware("FirmwareUpdateStateMachineMap.BurnFirmware", 13);
        public static final FirmwareUpdateStateMachineMap_ValidateFirmwareUpdate ValidateFirmwareUpdate = new FirmwareUpdateStateMachineMap_ValidateFirmwareUpdate("FirmwareUpdateStateMachineMap.ValidateFirmwareUpdate", 14);
        public static final FirmwareUpdateStateMachineMap_GoToConfigMode GoToConfigMode = new FirmwareUpdateStateMachineMap_GoToConfigMode("FirmwareUpdateStateMachineMap.GoToConfigMode", 15);
        public static final FirmwareUpdateStateMachineMap_WriteDefaultConfig WriteDefaultConfig = new FirmwareUpdateStateMachineMap_WriteDefaultConfig("FirmwareUpdateStateMachineMap.WriteDefaultConfig", 16);
        public static final FirmwareUpdateStateMachineMap_WriteSavedConfig WriteSavedConfig = new FirmwareUpdateStateMachineMap_WriteSavedConfig("FirmwareUpdateStateMachineMap.WriteSavedConfig", 17);
        public static final FirmwareUpdateStateMachineMap_ReadNewVersion ReadNewVersion = new FirmwareUpdateStateMachineMap_ReadNewVersion("FirmwareUpdateStateMachineMap.ReadNewVersion", 18);
        public static final FirmwareUpdateStateMachineMap_SwitchCangineToLiveMode SwitchCangineToLiveMode = new FirmwareUpdateStateMachineMap_SwitchCangineToLiveMode("FirmwareUpdateStateMachineMap.SwitchCangineToLiveMode", 19);
        public static final FirmwareUpdateStateMachineMap_FinishedSuccessful FinishedSuccessful = new FirmwareUpdateStateMachineMap_FinishedSuccessful("FirmwareUpdateStateMachineMap.FinishedSuccessful", 20);
        public static final FirmwareUpdateStateMachineMap_Error Error = new FirmwareUpdateStateMachineMap_Error("FirmwareUpdateStateMachineMap.Error", 21);
    }

    /**
     * Terminal failure state. It reports the failure once on entry and waits for onStart to begin
     * a fresh run.
     */
    private static final class FirmwareUpdateStateMachineMap_Error
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Error.entry reads getErrorText, so each transition into Error sets the text before
            // this runs. The BurnFirmware transfer-error transition sets none, so this line then
            // shows whatever text the owner already holds.
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            owner.setInfo("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            owner.setInfo("Fehler bei Aktualisierung der Firmware.");
            owner.setInfo("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            owner.setInfo(owner.getErrorText());
            // After onUpdateFinished, Error accepts only onStart, replies and transfer errors; any
            // other event throws.
            owner.onUpdateFinished();
            return;
        }

        /**
         * Restarts from ConnectToCangine, whose entry calls owner.reset before anything else, so a
         * retry after a failure follows the same path as a first run.
         */
        protected void onStart(FirmwareUpdateStateMachine context)
        {
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.ConnectToCangine);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_Error(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    /**
     * Terminal success state, reached only from SwitchCangineToLiveMode once the device has
     * answered.
     */
    private static final class FirmwareUpdateStateMachineMap_FinishedSuccessful
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            owner.setInfo("*****************************************************");
            owner.setInfo("Die Aktualisierung der Firmware war erfolgreich.");
            // getNewFirmwareInfo returns what ReadNewVersion saved, with control characters
            // already stripped.
            owner.setInfo("Neue Version: " + owner.getNewFirmwareInfo());
            owner.setInfo("*****************************************************");
            owner.onUpdateFinished();
            return;
        }

        /**
         * Same restart as from Pause and Error: the next run begins with the owner being reset in
         * ConnectToCangine.
         */
        protected void onStart(FirmwareUpdateStateMachine context)
        {
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.ConnectToCangine);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_FinishedSuccessful(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_SwitchCangineToLiveMode
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Sends "r" and waits for a reply starting with "obvitix". No timer runs in this state
            // and other replies are ignored, so nothing moves on without that reply.
            context
                .getOwner()
                .send("r");
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            // A case-sensitive prefix test, so anything may follow "obvitix" and still complete
            // the update.
            if (receiveBuffer.startsWith("obvitix"))
            {
                context.getState().exit(context);
                context.setState(FirmwareUpdateStateMachineMap.FinishedSuccessful);
                context.getState().entry(context);
            }
            else
            {
                super.onReceive(context, receiveBuffer);
            }
            return;
        }

        private FirmwareUpdateStateMachineMap_SwitchCangineToLiveMode(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_ReadNewVersion
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Sends the same "v" command that ReadCurrentVersion uses, now to read the version of
            // the freshly written firmware.
            context.getOwner().send("v");
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // The version reply is recognised by the "CANgineII-" prefix; other output, such as
            // echoes, is ignored and the state keeps waiting, with no timer running.
            if (receiveBuffer.startsWith("CANgineII-"))
            {
                {
                    //  Leaving ReadNewVersionState.

                    context.getState().exit(context);
                    // Leaves no current state while the save below runs, so an event raised from
                    // inside it throws in getState.
                    context.clearState();
                }

                {
                    //  Entering SwitchCangineToLiveModeState.

                    try
                    {
                        // Control characters are stripped before saving, unlike
                        // ReadCurrentVersion, which saves the raw buffer. If the save throws, the
                        // finally block still enters SwitchCangineToLiveMode and runs its entry
                        // before the exception reaches the caller.
                        owner.saveNewFirmwareInfo(
                            owner.removeControlChars(receiveBuffer));
                    }
                    finally
                    {
                        context.setState(FirmwareUpdateStateMachineMap.SwitchCangineToLiveMode);
                        context.getState().entry(context);
                    }
                }
            }
            else
            {
                super.onReceive(context, receiveBuffer);
            }

            return;
        }

        private FirmwareUpdateStateMachineMap_ReadNewVersion(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_WriteSavedConfig
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Starts writing the saved configuration; completion comes back as
            // onWriteSavedConfigFinished, and device output in between arrives as replies.
            context
                .getOwner()
                .writeSavedConfig();
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();
            // An internal transition. It remembers this state, clears it while logging, and
            // restores it in the finally block without exit or entry, so writeSavedConfig is not
            // started a second time.
            FirmwareUpdateUtilityState nextState =
                context.getState();

            context.clearState();

            try
            {
                // Every reply during writing is shown, whatever its content; no reply ends this
                // state, only the finished event does.
                owner.setInfo(
                    owner.removeControlChars(receiveBuffer));
            }
            finally
            {
                context.setState(nextState);
            }

            return;
        }

        protected void onWriteSavedConfigFinished(FirmwareUpdateStateMachine context)
        {
            // Moves on to read the new version only after the owner reports that writing is done.
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.ReadNewVersion);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_WriteSavedConfig(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_WriteDefaultConfig
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Starts writing the default configuration. Its output is shown reply by reply until
            // onWriteDefaultConfigFinished arrives.
            context
                .getOwner()
                .writeDefaultConfig();
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();
            // Same internal transition as in WriteSavedConfig: the state is restored without exit
            // or entry, so writeDefaultConfig runs only once.
            FirmwareUpdateUtilityState nextState =
                context.getState();

            context.clearState();

            try
            {
                owner.setInfo(
                    owner.removeControlChars(receiveBuffer));
            }
            finally
            {
                context.setState(nextState);
            }

            return;
        }

        protected void onWriteDefaultConfigFinished(FirmwareUpdateStateMachine context)
        {
            // Default configuration is written first and the saved one second, so the values saved
            // before the update are written after the defaults.
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.WriteSavedConfig);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_WriteDefaultConfig(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_GoToConfigMode
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // The "r" command goes out before the reader is switched. The protocol change
            // therefore applies only to what comes after this command.
            owner.send("r");
            owner.changeTransferProtocol(
                SwitchableCangine2BluetoothBlockReaderAndWriter.BluetoothBlockReaderAndWriterWorkingMode.Cangine2BluethoothBlockReader);
            // A timer is started so that a silent device is prodded with empty sends by onTimeout;
            // the exit action stops it again.
            owner.startTimer(2000);
            return;
        }

        /**
         * Stopping the timer on exit matters: WriteDefaultConfig has no onTimeout, so a late
         * timeout there would throw.
         */
        protected void exit(FirmwareUpdateStateMachine context)
        {
            context
                .getOwner()
                .stopTimer();
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            // The same "CANgineII>" prompt that ConnectedToCangine waits for; here it means the
            // device is back in configuration mode after the burn.
            if (receiveBuffer.startsWith("CANgineII>"))
            {
                context.getState().exit(context);
                context.setState(FirmwareUpdateStateMachineMap.WriteDefaultConfig);
                context.getState().entry(context);
            }
            else
            {
                super.onReceive(context, receiveBuffer);
            }
            return;
        }

        /**
         * Each timeout sends an empty line and restarts the timer, with no retry limit; only the
         * prompt ends this state.
         */
        protected void onTimeout(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            {
                //  Staying in GoToConfigModeState without exit or entry actions.

                FirmwareUpdateUtilityState nextState =
                    context.getState();

                {
                    // An internal transition without exit or entry, so the timer is not stopped
                    // and "r" is not resent.
                    context.clearState();

                    try
                    {
                        owner.send("");
                        owner.startTimer(2000);
                    }
                    finally
                    {
                        context.setState(nextState);
                    }
                }
            }

            return;
        }

        private FirmwareUpdateStateMachineMap_GoToConfigMode(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_ValidateFirmwareUpdate
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // The empty send asks the device to print its result line, which the next reply is
            // expected to carry.
            context
                .getOwner()
                .send("");
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // Control characters are stripped before the prefix test. For example, "RESULT: 01"
            // goes on to GoToConfigMode, while "RESULT: 02" goes to Error with the text "Firmware
            // Update Fehler: RESULT: 02".
            if (owner
                .removeControlChars(receiveBuffer)
                .startsWith("RESULT: 01"))
            {
                {
                    //  Leaving ValidateFirmwareUpdateState.

                    context.getState().exit(context);
                    context.clearState();
                }

                {
                    //  Entering GoToConfigModeState.

                    try
                    {
                        // This message is shown before GoToConfigMode's entry sends "r", so it
                        // appears ahead of the configuration steps.
                        owner.setInfo("Firmware erfolgreich aktualisiert");
                    }
                    finally
                    {
                        context.setState(FirmwareUpdateStateMachineMap.GoToConfigMode);
                        context.getState().entry(context);
                    }
                }
            }
            else
            {
                {
                    //  Leaving ValidateFirmwareUpdateState.

                    context.getState().exit(context);
                    // Unlike most states, there is no ignore branch here: the first reply of any
                    // kind decides between success and Error.
                    context.clearState();
                }

                {
                    //  Entering ErrorState.

                    try
                    {
                        // The error text must be set before Error.entry runs, because that entry
                        // prints getErrorText; the finally block guarantees the entry comes
                        // afterwards.
                        owner.setErrorText("Firmware Update Fehler: " +
                            owner.removeControlChars(receiveBuffer));
                    }
                    finally
                    {
                        context.setState(FirmwareUpdateStateMachineMap.Error);
                        context.getState().entry(context);
                    }
                }
            }

            return;
        }

        private FirmwareUpdateStateMachineMap_ValidateFirmwareUpdate(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_BurnFirmware
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Starts the transfer. The result arrives as onTransferFinishedSuccessful or
            // onTransferError, and no timer guards this state.
            context
                .getOwner()
                .startTransferFirmware();
            return;
        }

        protected void onTransferError(FirmwareUpdateStateMachine context)
        {
            // The only transition that reacts to onTransferError; it sets no error text before
            // entering Error.
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.Error);
            context.getState().entry(context);
            return;
        }

        protected void onTransferFinishedSuccessful(FirmwareUpdateStateMachine context)
        {
            // A successful transfer is not trusted on its own; ValidateFirmwareUpdate still asks
            // the device for its result.
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.ValidateFirmwareUpdate);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_BurnFirmware(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Sends "u" just as InitFirmwareUpdate does. This path, however, starts without a
            // downloaded firmware.
            context.getOwner().send("u");
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            // On the "CC" prefix this path detects the device type and downloads next, instead of
            // burning right away as InitFirmwareUpdate does.
            if (receiveBuffer.startsWith("CC"))
            {
                context.getState().exit(context);
                context.setState(FirmwareUpdateStateMachineMap.DetectCangineTypeViaBluetoothAdapterName);
                context.getState().entry(context);
            }
            else
            {
                super.onReceive(context, receiveBuffer);
            }
            return;
        }

        private FirmwareUpdateStateMachineMap_InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_InitFirmwareUpdate
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Sends "u" once the device has shown the update prompt; the firmware was downloaded
            // earlier in this path.
            context.getOwner().send("u");
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            // A "CC" prefix starts the burn; any other reply is ignored and no timer runs here.
            if (receiveBuffer.startsWith("CC"))
            {
                context.getState().exit(context);
                context.setState(FirmwareUpdateStateMachineMap.BurnFirmware);
                context.getState().entry(context);
            }
            else
            {
                super.onReceive(context, receiveBuffer);
            }
            return;
        }

        private FirmwareUpdateStateMachineMap_InitFirmwareUpdate(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_SwitchCangineToUpdateMode
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // The "upd" command is sent first, then the reader is switched to multi-byte mode, and
            // the timer started after that guards the wait for the update prompt.
            owner.send("upd");
            owner.changeTransferProtocol(
                SwitchableCangine2BluetoothBlockReaderAndWriter.BluetoothBlockReaderAndWriterWorkingMode.MultiByteBluethoothBlockReader);
            owner.startTimer(2000);
            return;
        }

        /**
         * Stops the timer so that it cannot fire in InitFirmwareUpdate, which would throw on a
         * timeout.
         */
        protected void exit(FirmwareUpdateStateMachine context)
        {
            context
                .getOwner()
                .stopTimer();
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            // Newlines are removed before the prefix test, so a reply that begins with a line
            // break still matches "Cg2_upd>".
            if (context
                .getOwner()
                .removeNewLineFeed(receiveBuffer)
                .startsWith("Cg2_upd>"))
            {
                context.getState().exit(context);
                context.setState(FirmwareUpdateStateMachineMap.InitFirmwareUpdate);
                context.getState().entry(context);
            }
            else
            {
                super.onReceive(context, receiveBuffer);
            }
            return;
        }

        /**
         * Retries without a limit: each timeout sends an empty line and restarts the timer until
         * the prompt appears.
         */
        protected void onTimeout(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            {
                //  Staying in SwitchCangineToUpdateModeState without exit or entry actions.

                FirmwareUpdateUtilityState nextState =
                    context.getState();

                {
                    // Internal transition with no exit or entry, so "upd" is not resent and the
                    // reader is not switched again.
                    context.clearState();

                    try
                    {
                        owner.send("");
                        owner.startTimer(2000);
                    }
                    finally
                    {
                        context.setState(nextState);
                    }
                }
            }

            return;
        }

        private FirmwareUpdateStateMachineMap_SwitchCangineToUpdateMode(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_DownloadFirmwareWhenAlreadyInFirmwareUpdateMode
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Starts the download directly. Unlike the main path, neither the version nor the
            // configuration is read here.
            context
                .getOwner()
                .downloadFirmware();
            return;
        }

        /**
         * Stores the owner's error message as is and goes to Error, which shows it.
         */
        protected void onDownloadFirmwareException(FirmwareUpdateStateMachine context, String error)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            {
                //  Leaving DownloadFirmwareWhenAlreadyInFirmwareUpdateModeState.

                context.getState().exit(context);
                context.clearState();
            }

            {
                //  Entering ErrorState.

                try
                {
                    // Set before Error.entry runs, because that entry prints the error text.
                    owner.setErrorText(error);
                }
                finally
                {
                    context.setState(FirmwareUpdateStateMachineMap.Error);
                    context.getState().entry(context);
                }
            }

            return;
        }

        /**
         * After the download, the burn starts at once, because
         * InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode has already sent "u".
         */
        protected void onDownloadFirmwareFinished(FirmwareUpdateStateMachine context)
        {
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.BurnFirmware);
            context.getState().entry(context);
            return;
        }

        /**
         * This state is already the download state, so the start notice is acknowledged and
         * ignored here rather than falling to Default and throwing.
         */
        protected void onDownloadFirmwareStarted(FirmwareUpdateStateMachine context)
        {
            return;
        }

        private FirmwareUpdateStateMachineMap_DownloadFirmwareWhenAlreadyInFirmwareUpdateMode(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_DetectCangineTypeViaBluetoothAdapterName
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // The result comes back as onCangineTypeDetectedSuccessfully or
            // onCangineTypeDetectedFailure; no timer guards this state.
            context
                .getOwner()
                .DetectCangineTypeViaBluetoothAdapterName();
            return;
        }

        protected void onCangineTypeDetectedFailure(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            {
                //  Leaving DetectCangineTypeViaBluetoothAdapterNameState.

                context.getState().exit(context);
                context.clearState();
            }

            {
                //  Entering ErrorState.

                try
                {
                    // A fixed error text is used because the failure event carries no message.
                    owner.setErrorText(
                        "Cangine Type kann nicht bestimmt werden.");
                }
                finally
                {
                    context.setState(FirmwareUpdateStateMachineMap.Error);
                    context.getState().entry(context);
                }
            }

            return;
        }

        protected void onCangineTypeDetectedSuccessfully(FirmwareUpdateStateMachine context)
        {
            // Reached either from ConnectedToCangine on an exact "CC" reply or from
            // InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode.
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.DownloadFirmwareWhenAlreadyInFirmwareUpdateMode);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_DetectCangineTypeViaBluetoothAdapterName(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    /**
     * Has no entry action. The download was started by SaveCurrentConfig's entry, and this state
     * only waits for it to finish or fail.
     */
    private static final class FirmwareUpdateStateMachineMap_DownloadFirmware
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void onDownloadFirmwareException(FirmwareUpdateStateMachine context, String error)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            {
                //  Leaving DownloadFirmwareState.

                context.getState().exit(context);
                context.clearState();
            }

            {
                //  Entering ErrorState.

                try
                {
                    // The exception message becomes the error text before Error.entry prints it.
                    owner.setErrorText(error);
                }
                finally
                {
                    context.setState(FirmwareUpdateStateMachineMap.Error);
                    context.getState().entry(context);
                }
            }

            return;
        }

        protected void onDownloadFirmwareFinished(FirmwareUpdateStateMachine context)
        {
            // Only the main path switches the device into update mode after downloading; the other
            // path was already in it.
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.SwitchCangineToUpdateMode);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_DownloadFirmware(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_SaveCurrentConfig
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // Entry starts the firmware download. The configuration was already handed to
            // saveConfig in the transition from ReadCurrentConfig.
            context
                .getOwner()
                .downloadFirmware();
            return;
        }

        /**
         * This is the only download event handled here, so the owner must report that the download
         * started before it reports finish or failure; those events arriving first would throw
         * through Default.
         */
        protected void onDownloadFirmwareStarted(FirmwareUpdateStateMachine context)
        {
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.DownloadFirmware);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_SaveCurrentConfig(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_ReadCurrentConfig
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // The "?" command asks the device for its configuration, and the reply is recognised
            // by its header.
            context.getOwner().send("?");
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // Any reply without the "Configuration data:" prefix is ignored, and no timer runs
            // here.
            if (receiveBuffer.startsWith("Configuration data:"))
            {
                {
                    //  Leaving ReadCurrentConfigState.

                    context.getState().exit(context);
                    context.clearState();
                }

                {
                    //  Entering SaveCurrentConfigState.

                    try
                    {
                        // replace removes every occurrence of the header with its line feed. For
                        // example, "Configuration data:\nA=1" shows as "A=1", while a header
                        // followed by "\r\n" would stay in the text.
                        owner.setInfo(
                            "Die alte Configuration ist:\n" +
                            receiveBuffer.replace(
                                "Configuration data:\n",
                                ""));
                        // The full buffer, header included, is saved. The info line above gets the
                        // stripped copy.
                        owner.saveConfig(receiveBuffer);
                    }
                    finally
                    {
                        context.setState(FirmwareUpdateStateMachineMap.SaveCurrentConfig);
                        context.getState().entry(context);
                    }
                }
            }
            else
            {
                super.onReceive(context, receiveBuffer);
            }

            return;
        }

        private FirmwareUpdateStateMachineMap_ReadCurrentConfig(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_CheckIfFirmwareUpdatePossible
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // The check answers with onFirmwareUpdatePossible or onFirmwareUpdateNotPossible. The
            // state is already set before entry runs, so it may raise either event on this thread,
            // and the monitor lets that call re-enter.
            context
                .getOwner()
                .checkIfFirmwareUpdatePossible();
            return;
        }

        protected void onFirmwareUpdateNotPossible(FirmwareUpdateStateMachine context, String errorText)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            {
                //  Leaving CheckIfFirmwareUpdatePossibleState.

                context.getState().exit(context);
                context.clearState();
            }

            {
                //  Entering ErrorState.

                try
                {
                    // The event's errorText is stored before Error.entry runs and prints it.
                    owner.setErrorText(errorText);
                }
                finally
                {
                    context.setState(FirmwareUpdateStateMachineMap.Error);
                    context.getState().entry(context);
                }
            }

            return;
        }

        protected void onFirmwareUpdatePossible(FirmwareUpdateStateMachine context)
        {
            context.getState().exit(context);
            // The configuration is read only after the update is known to be possible, so a
            // refused update never reads or saves it.
            context.setState(FirmwareUpdateStateMachineMap.ReadCurrentConfig);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_CheckIfFirmwareUpdatePossible(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_ReadCurrentVersion
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            // The "v" command asks for the installed firmware version.
            context.getOwner().send("v");
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // The reply is matched by prefix on the raw buffer, and any other reply is ignored.
            if (receiveBuffer.startsWith("CANgineII-"))
            {
                {
                    //  Leaving ReadCurrentVersionState.

                    context.getState().exit(context);
                    context.clearState();
                }

                {
                    //  Entering CheckIfFirmwareUpdatePossibleState.

                    try
                    {
                        // The raw buffer, control characters included, is both shown and saved;
                        // ReadNewVersion strips them before saving.
                        owner.setInfo(
                            "Die alte Firmware ist:\n" + receiveBuffer);
                        owner.saveVersion(receiveBuffer);
                    }
                    finally
                    {
                        context.setState(FirmwareUpdateStateMachineMap.CheckIfFirmwareUpdatePossible);
                        context.getState().entry(context);
                    }
                }
            }
            else
            {
                super.onReceive(context, receiveBuffer);
            }

            return;
        }

        private FirmwareUpdateStateMachineMap_ReadCurrentVersion(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_ConnectedToCangine
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // Shows the user a wait notice, then sends an empty line to get a prompt out of the
            // device; the timer repeats this until a prompt arrives.
            owner.setInfo("Bitte min. 30 Sekunden warten. Konfigurationsverbindung wird aufgebaut.");
            owner.send("");
            owner.startTimer(2000);
            return;
        }

        /**
         * The timer is stopped on exit. None of the three next states handles onTimeout.
         */
        protected void exit(FirmwareUpdateStateMachine context)
        {
            context
                .getOwner()
                .stopTimer();
            return;
        }

        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // The first reply picks the path. "CANgineII>" leads to the normal update path, and
            // "Cg2_upd>" means the device is already in update mode.
            if (receiveBuffer.startsWith("CANgineII>"))
            {
                context.getState().exit(context);
                context.setState(FirmwareUpdateStateMachineMap.ReadCurrentVersion);
                context.getState().entry(context);
            }
            else
                if (receiveBuffer.startsWith("Cg2_upd>"))
                {
                    context.getState().exit(context);
                    context.setState(FirmwareUpdateStateMachineMap.InitFirmwareUpdateWhenAlreadyInFirmwareUpdateMode);
                    context.getState().entry(context);
                }
                else
                    if (receiveBuffer.equals("CC"))
                    {
                        context.getState().exit(context);
                        context.setState(FirmwareUpdateStateMachineMap.DetectCangineTypeViaBluetoothAdapterName);
                        context.getState().entry(context);
                    }
                    else
                    {
                        // Any other reply is answered with "|" as an internal transition, leaving
                        // the timer running and the entry unrepeated.
                        FirmwareUpdateUtilityState nextState =
                            context.getState();

                        context.clearState();
                        try
                        {
                            owner.send("|");
                        }
                        finally
                        {
                            context.setState(nextState);}
                        }

            return;
        }

        protected void onTimeout(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // A counter that starts at 0 is raised on each of nine timeouts to 9. The tenth
            // timeout sees 9 > 8, resets the counter to 0 and switches the working mode before
            // prodding again.
            if (owner.getConnectCounter() > 8)
            {
                {
                    //  Staying in ConnectedToCangineState without exit or entry actions.

                    FirmwareUpdateUtilityState nextState =
                        context.getState();

                    {
                        context.clearState();

                        try
                        {
                            owner.setConnectCounter(0);
                            // The working mode changes only after a run of timeouts without a
                            // prompt. The counter is zeroed first, so the next switch needs
                            // another full run.
                            owner.switchWorkingMode();
                            owner.send("");
                            owner.startTimer(2000);
                        }
                        finally
                        {
                            context.setState(nextState);
                        }
                    }
                }
            }
            else
            {
                {
                    //  Staying in ConnectedToCangineState without exit or entry actions.

                    FirmwareUpdateUtilityState nextState =
                        context.getState();

                    {
                        context.clearState();

                        try
                        {
                            // Below the limit, each timeout just counts, sends an empty line and
                            // restarts the timer.
                            owner.incrementConnectCounter();
                            owner.send("");
                            owner.startTimer(2000);
                        }
                        finally
                        {
                            context.setState(nextState);
                        }
                    }
                }
            }

            return;
        }

        private FirmwareUpdateStateMachineMap_ConnectedToCangine(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_ConnectToCangine
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void entry(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            // reset runs before anything else, so a run started from Error or FinishedSuccessful
            // uses the same fresh setup as one started from Pause.
            owner.reset();
            owner.onUpdateStarted();
            // The timer starts before the connect call. A connection attempt that never reports
            // back still produces an onTimeout here.
            owner.startTimer(2000);
            owner.connectToCangineViaBluetooth();
            owner.setInfo("Starte Verbindung zur Cangine");
            return;
        }

        /**
         * The timer is stopped on exit so that it does not fire in ConnectedToCangine, whose entry
         * starts its own timer.
         */
        protected void exit(FirmwareUpdateStateMachine context)
        {
            context
                .getOwner()
                .stopTimer();
            return;
        }

        protected void onConnected(FirmwareUpdateStateMachine context)
        {
            // The only way out of this state; a failure to connect just keeps the state retrying.
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.ConnectedToCangine);
            context.getState().entry(context);
            return;
        }

        /**
         * onNotConnected restarts the timer and does nothing else; the next timeout checks the
         * connection again.
         */
        protected void onNotConnected(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            {
                //  Staying in ConnectToCangineState without exit or entry actions.

                FirmwareUpdateUtilityState nextState =
                    context.getState();

                {
                    context.clearState();

                    try
                    {
                        owner.startTimer(2000);
                    }
                    finally
                    {
                        context.setState(nextState);
                    }
                }
            }

            return;
        }

        /**
         * A timeout asks the owner to check the connection and starts no timer itself. In this
         * state only onNotConnected restarts it, and onConnected leaves the state.
         */
        protected void onTimeout(FirmwareUpdateStateMachine context)
        {
            CangineFirmwareUpdateUtility owner =
                context.getOwner();

            {
                //  Staying in ConnectToCangineState without exit or entry actions.

                FirmwareUpdateUtilityState nextState =
                    context.getState();

                {
                    context.clearState();

                    try
                    {
                        owner.checkConnectionToCangine();
                    }
                    finally
                    {
                        context.setState(nextState);
                    }
                }
            }

            return;
        }

        private FirmwareUpdateStateMachineMap_ConnectToCangine(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    private static final class FirmwareUpdateStateMachineMap_Pause
        extends FirmwareUpdateStateMachineMap_Default
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected void onStart(FirmwareUpdateStateMachine context)
        {
            // Pause is the idle start state; onStart is its only event besides ignored replies and
            // transfer errors.
            context.getState().exit(context);
            context.setState(FirmwareUpdateStateMachineMap.ConnectToCangine);
            context.getState().entry(context);
            return;
        }

        private FirmwareUpdateStateMachineMap_Pause(String name, int id)
        {
            super(name, id);

            return;
        }

    //-----------------------------------------------------------
    // Member data.
    //

        private static final long serialVersionUID = 1L;
    }

    /**
     * Base for all states. Every event falls through to Default and throws unless a subclass
     * overrides it, and entry and exit do nothing.
     */
    public abstract static class FirmwareUpdateUtilityState
        extends statemap.State
    {

    //-----------------------------------------------------------
    // Member methods.
    //

        protected FirmwareUpdateUtilityState(String name, int id)
        {
            super(name, id);

            return;
        }

        /**
         * The message names the state and the event. For example, a timeout in Pause gives "State:
         * FirmwareUpdateStateMachineMap.Pause, Transition: onTimeout", taken from mTransition
         * while the event runs.
         */
        protected void Default(FirmwareUpdateStateMachine context)
        {
            throw(
                new statemap.TransitionUndefinedException(
                    "State: " +
                    context.getState().getName() +
                    ", Transition: " +
                    context.getTransition()));
        }

        /**
         * A state without its own entry does nothing on arrival, as Pause and DownloadFirmware do.
         */
        protected void entry(FirmwareUpdateStateMachine context)
        {
            return;
        }

        /**
         * Only the four timed states override exit, to stop their timer.
         */
        protected void exit(FirmwareUpdateStateMachine context)
        {
            return;
        }

        protected void onCangineTypeDetectedFailure(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onCangineTypeDetectedSuccessfully(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onConnected(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onDownloadFirmwareException(FirmwareUpdateStateMachine context, String error)
        {
            Default(context);
            return;
        }

        protected void onDownloadFirmwareFinished(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onDownloadFirmwareStarted(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onFirmwareUpdateNotPossible(FirmwareUpdateStateMachine context, String errorText)
        {
            Default(context);
            return;
        }

        protected void onFirmwareUpdatePossible(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onNotConnected(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        /**
         * Every concrete state extends FirmwareUpdateStateMachineMap_Default, which overrides this
         * method, so no reply reaches Default through here.
         */
        protected void onReceive(FirmwareUpdateStateMachine context, String receiveBuffer)
        {
            Default(context);
            return;
        }

        protected void onStart(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onTimeout(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        /**
         * Overridden to a no-op in FirmwareUpdateStateMachineMap_Default, so only states with
         * their own handler, like BurnFirmware, react to a transfer error.
         */
        protected void onTransferError(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onTransferFinishedSuccessful(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onWriteDefaultConfigFinished(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }

        protected void onWriteSavedConfigFinished(FirmwareUpdateStateMachine context)
        {
            Default(context);
            return;
        }
    }
}
