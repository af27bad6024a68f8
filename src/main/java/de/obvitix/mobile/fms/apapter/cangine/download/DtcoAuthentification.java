/*
 * Runs a remote authentication session with a tachograph unit through a DtcoAutomat state machine,
 * using a smart card as the partner that answers the unit's challenges. Each state is an Action
 * whose doAction sends a message or reads the StateParameters of the current call, then picks the
 * next state with GoState. Start first closes any old session, then connects the card, sends its
 * attributes, relays data in both directions between unit and card, and finally sends a download
 * request list. Success or failure is reported to the proxy and both paths end by disconnecting
 * the card; the authenticated flag and AutheticatedChanged event let outside code follow the
 * result.
 */
package de.obvitix.mobile.fms.apapter.cangine.download;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.action.ActionProcessor;
import de.obvitix.mobile.fms.apapter.cangine.channels.SmardCardAuthenticationInfo;
import de.obvitix.mobile.fms.apapter.cangine.channels.SmardCardAuthenticationInfoType;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.DtcoAutomat;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.StateParameters;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;
import de.obvitix.mobile.fms.apapter.cangine.utils.DebugHelper;

import java.util.Date;
import java.util.concurrent.Semaphore;

/**
 * Holds the session flags shared by all states. Start must be called to begin a session and Close
 * to end one. The states are anonymous Action fields, so they can refer to one another and to this
 * object's fields.
 */
public class DtcoAuthentification {

    /**
     * Subscribers get the authenticated value from setAuthenticated, only when it changes, and
     * from the failed state on every failure.
     */
    public ActionProcessor<Boolean> AutheticatedChanged = new ActionProcessor<Boolean>();
    private final DtcoAutomat automat;
    private boolean authenticated = false;
    /**
     * Upper bound on card connect attempts; see the connect response state for how the count is
     * spent.
     */
    private static final int RETRY_TO_SMART_CARD = 6;
    /**
     * Counts down once per connect attempt and is reset to RETRY_TO_SMART_CARD by Start.
     */
    private int tryToConnectToSmardCardCounter = RETRY_TO_SMART_CARD;
    private String errorDescription = "";
    /**
     * Set when step 1 gets a conditions-not-correct answer, cleared when step 1 gets the VU-ready
     * answer or through setStoneridgeCloseAuthBugDone. Outside code reads it through the getter of
     * the same name.
     */
    private boolean hasStoneridgeCloseAuthBug = false;

    /**
     * The automat is required because every state and addLog use it. authenticated is already
     * false here, so the setAuthenticated call neither logs nor fires the event.
     */
    public DtcoAuthentification(DtcoAutomat automat) {
        this.automat = automat;
        setAuthenticated(false);
    }

    /**
     * Writes each message both to the debug output and to the automat's own log, so the two logs
     * stay in step.
     */
    private void addLog(String text) {
        Debug.Print(text);
        this.automat.addLog(text);
    }

    /**
     * authenticated is cleared before the close message is sent, so subscribers hear of the logout
     * at once. isClosed must be true before the close response arrives, because the close response
     * state ignores answers while it is false.
     */
    public void Close() {
        setAuthenticated(false);
        isClosed = true;
        this.automat.GoState(StateCloseRemoteAuthentication);
    }

    /**
     * Set by Close and cleared by Start; read only by the close response state.
     */
    private boolean isClosed;

    /**
     * Resets all per-session fields before any state runs, so a new session never inherits an old
     * retry count, error text or closed flag. The session then starts with the startup close
     * state, not with the card connect.
     */
    public void Start() {
        this.addLog("DtcoAuthentification Start");
        this.errorDescription = "";
        this.authenticated = false;
        this.tryToConnectToSmardCardCounter = RETRY_TO_SMART_CARD;
        this.isClosed = false;
        this.automat.GoState(StateStartUpCloseRemoteAuthentication); // Beendet die alte Sitzung falls noch aktiv
        this.addLog("DtcoAuthentification Start Finished");
    }

    /**
     * Disconnects before connecting, so each attempt starts from a fresh card link even if an
     * earlier attempt left one half-open. The retry counter is spent here, once per attempt.
     */
    private final Action<StateParameters> StateConnectToSmardCardReader = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateConnectToSmardCardReader";
        }

        @Override
        public void doAction(StateParameters params) {
            addLog("DtcoAuthentification StateConnectToSmardCardReader Connect Try Nr: " + tryToConnectToSmardCardCounter);
            automat.CardDisconnect();
            automat.CardConnect();
            tryToConnectToSmardCardCounter--;
            automat.GoState(StateConnectToSmardCardReaderResponse);
        }
    };

    /**
     * Decides among three outcomes, in this order: connected leads to step 1; no attempts left
     * leads to failure; otherwise it waits. The wait is one 10000 ms timeout, and a timed-out call
     * starts a new attempt. Example: after the sixth attempt the counter is 0. The next call
     * without a connection fails at once, because the counter test comes before the timeout test.
     * With 6 attempts the longest wait is therefore about five timeouts.
     */
    private final Action<StateParameters> StateConnectToSmardCardReaderResponse = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateConnectToSmardCardReaderResponse";
        }

        @Override
        public void doAction(StateParameters params) {
            if (automat.isCardConnected()) {
                addLog("DtcoAuthentification StateConnectToSmardCardReaderResponse isConnected");
                automat.GoState(StateAuthenticationStep1);
                return;
            }
            // Stores LastError before the transition because the failed state reports
            // automat.LastError to the proxy.
            if (tryToConnectToSmardCardCounter < 1) {
                automat.LastError = "Can not connect to SmardCard for Authentification";
                addLog("DtcoAuthentification StateConnectToSmardCardReaderResponse Can not connect to SmardCard");
                automat.GoState(StateAuthenticationFailed);
                return;
            }
            if (params.Timeout) {
                addLog("DtcoAuthentification StateConnectToSmardCardReaderResponse Timeout");
                automat.GoState(StateConnectToSmardCardReader);
            } else {
                addLog("DtcoAuthentification StateConnectToSmardCardReaderResponse StartTimeout");
                automat.SetTimeout(10000);
            }
        }
    };

    /**
     * GoState(null) leaves the automat with no active state, which ends the session's state chain;
     * both the success and failure paths end here.
     */
    private final Action<StateParameters> StateDisconnectFromSmardCardReader = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateDisconnectFromSmardCardReader";
        }

        @Override
        public void doAction(StateParameters params) {
            automat.CardDisconnect();
            automat.GoState(null);
        }
    };

    /**
     * Sends the same routine header as every message in this class (Sid 0x31, control type 0x01,
     * identifier 0x0180). Only the data bytes differ; here a single 0x09 byte is sent.
     */
    private final Action<StateParameters> StateCloseRemoteAuthentication = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateCloseRemoteAuthentication";
        }

        @Override
        public void doAction(StateParameters params) {
            DtcoMessage msg = new DtcoMessage();
            msg.Sid = 0x31;
            msg.RoutineControlType = 0x01;
            msg.RoutineIdentifier = 0x0180;
            msg.data.add((byte) 0x09);
            automat.ChannelSend(msg.GetBytes());
            automat.GoState(StateCloseRemoteAuthenticationResponse);
        }
    };
    /**
     * Calls without RDL data, such as timeouts or card events, are ignored. A pending answer keeps
     * the state waiting. Any other answer, matching or not, ends the state chain; the two cases
     * only log differently.
     */
    private final Action<StateParameters> StateCloseRemoteAuthenticationResponse = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateCloseRemoteAuthenticationResponse";
        }

        @Override
        public void doAction(StateParameters params) {
            if (params.RxRdlData == null) {
                return;
            }
            byte[] command = {};
            addLog("DtcoAuthentification CloseRemoteAuthenticationResponse is Closed : " + isClosed);
            // The answer is acted on only after Close has set isClosed. While it is false the
            // state stays put and every answer is dropped.
            if (isClosed) {
                if (DtcoResponse.IsEqual(params.RxRdlData, command))
                {
                    addLog("DtcoAuthentification CloseRemoteAuthenticationResponse Authentication wurde korrekt beendet");
                    automat.GoState(null);
                } else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(params.RxRdlData)) {
                    addLog("DtcoAuthentification CloseRemoteAuthenticationResponse wait...");
                } else {
                    addLog("DtcoAuthentification CloseRemoteAuthenticationResponse Authentication wurde nicht korrekt beendet");
                    automat.GoState(null);
                }

            }
        }
    };

    /**
     * Sends the same close message as StateCloseRemoteAuthentication, but is followed by a
     * response state that continues with the card connect instead of stopping.
     */
    private final Action<StateParameters> StateStartUpCloseRemoteAuthentication = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateStartUpCloseRemoteAuthentication";
        }

        @Override
        public void doAction(StateParameters params) {
            DtcoMessage msg = new DtcoMessage();
            msg.Sid = 0x31;
            msg.RoutineControlType = 0x01;
            msg.RoutineIdentifier = 0x0180;
            msg.data.add((byte) 0x09);
            automat.ChannelSend(msg.GetBytes());
            automat.GoState(StateStartUpCloseRemoteAuthenticationResponse);
        }
    };
    private final Action<StateParameters> StateStartUpCloseRemoteAuthenticationResponse = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateStartUpCloseRemoteAuthenticationResponse";
        }

        // Both a clean close and a failed close lead on to the card connect. The old session is
        // only closed on a best-effort basis and never blocks a new one; only a pending answer
        // keeps this state waiting.
        @Override
        public void doAction(StateParameters params) {
            if (params.RxRdlData == null) {
                return;
            }
            if (DtcoResponse.IsEqual(params.RxRdlData, new byte[]{})) // Authentication Sucessful
            {
                addLog("DtcoAuthentification StateStartUpCloseRemoteAuthenticationResponse Authentication wurde korrekt beendet: " + ByteArrayConverter.toHexString(params.RxRdlData));
                automat.GoState(StateConnectToSmardCardReader);
            } else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(params.RxRdlData)) {
                addLog("DtcoAuthentification StateStartUpCloseRemoteAuthenticationResponse wait...");
            } else {
                addLog("DtcoAuthentification StateStartUpCloseRemoteAuthenticationResponse Authentication wurde nicht korrekt beendet: " + ByteArrayConverter.toHexString(params.RxRdlData));
                automat.GoState(StateConnectToSmardCardReader); // Naechster Schritt
            }
        }
    };

    /**
     * One permit, taken and always released inside a single step 1 call, so it only turns away a
     * second call that runs at the same time from another thread.
     */
    private final Semaphore sema = new Semaphore(1);
    /**
     * Builds the step 1 message from data byte 1 followed by the card attributes. The card is
     * reset before the attributes are read so that they come from a fresh reset.
     */
    private final Action<StateParameters> StateAuthenticationStep1 = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateAuthenticationStep1";
        }

        @Override
        public void doAction(StateParameters params) {
            // tryAcquire does not block. A call that overlaps a running step 1 just logs and
            // returns, so only one message is sent.
            if (sema.tryAcquire()) {
                try {
                    DtcoMessage msg = new DtcoMessage();
                    msg.Sid = 0x31;
                    msg.RoutineControlType = 0x01;
                    msg.RoutineIdentifier = 0x0180;
                    automat.CardReset();
                    msg.data.add((byte) 1);
                    byte[] attr = automat.CardGetAttributes();
                    // A null attribute result cannot be sent, so it is treated as a failure with
                    // its own LastError text.
                    if (attr != null) {
                        msg.data.addAll(ByteArrayConverter.toList(attr));
                        addLog("DtcoAuthentification Step1 Send SmardCardAttr " + ByteArrayConverter.toHexString(attr));
                        automat.ChannelSend(msg.GetBytes());
                        automat.GoState(StateAuthenticationStep1Response);
                    } else {
                        automat.LastError = "Cant get SmardCart Attributes";
                        addLog("DtcoAuthentification Step1 Cant get SmardCart Attrs");
                        automat.GoState(StateAuthenticationFailed);
                    }
                } finally {
                    sema.release();
                }
            } else {
                addLog("DtcoAuthentification Step1 already in Step 1");
            }
        }
    };

    /**
     * Maps each answer kind to one outcome: ready goes to step 2, busy repeats step 1, pending
     * waits, and every other kind, named or not, ends in failure with a LastError naming the kind
     * and the raw data.
     */
    private final Action<StateParameters> StateAuthenticationStep1Response = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateAuthenticationStep1Response";
        }

        @Override
        public void doAction(StateParameters params) {
            if (params.RxRdlData == null) {
                return;
            }
            if (DtcoResponse.IsEqual(params.RxRdlData, new byte[]{})) // VU Ready
            {
                addLog("DtcoAuthentification Step1Response VU Ready");
                // Cleared on a ready answer so that a flag left by an earlier failed attempt does
                // not outlive a working session.
                hasStoneridgeCloseAuthBug = false;
                automat.GoState(StateAuthenticationStep2);
            } else if (DtcoResponse.IsConditionsNotCorrect(params.RxRdlData)) {
                addLog("DtcoAuthentification Step1Response conditionsNotCorrect");
                automat.LastError = "Step1Response ConditionsNotCorrect: " + DebugHelper.PrintableData(params.RxRdlData) + " -> StoneridgeCloseAuthBug";
                hasStoneridgeCloseAuthBug = true; // activate Workaround
                addLog("!!! StoneridgeCloseAuthBug  !!!");
                automat.GoState(StateAuthenticationFailed);
            } else if (DtcoResponse.IsRequestSequenceError(params.RxRdlData)) {
                automat.LastError = "Step1Response Request Sequnece Error: " + DebugHelper.PrintableData(params.RxRdlData);
                addLog("DtcoAuthentification Step1Response Request Sequnece Error");
                automat.GoState(StateAuthenticationFailed);
            } else if (DtcoResponse.IsServiceNotSupportedInActiveSession(params.RxRdlData)) {
                addLog("DtcoAuthentification Step1Response ServiceNotSupportedInActiveSession  " + DebugHelper.PrintableData(params.RxRdlData));
                automat.LastError = "StateAuthenticationStep1Response: ServiceNotSupportedInActiveSession " + DebugHelper.PrintableData(params.RxRdlData);
                automat.GoState(StateAuthenticationFailed);
            } else if (DtcoResponse.IsBusyRepeatRequest(params.RxRdlData)) {
                // A busy answer sleeps 100 ms on the calling thread, then resends step 1. If the
                // sleep is interrupted, the stack trace is printed and the resend still happens.
                addLog("DtcoAuthentification Step1Response busy...");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                automat.GoState(StateAuthenticationStep1);
            } else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(params.RxRdlData)) {
                addLog("DtcoAuthentification Step1Response wait...");
            } else {
                addLog("DtcoAuthentification Step1Response *** Unhandled response" + DebugHelper.PrintableData(params.RxRdlData));
                automat.LastError = "StateAuthenticationStep1Response: " + DebugHelper.PrintableData(params.RxRdlData);
                automat.GoState(StateAuthenticationFailed);
            }
        }
    };

    /**
     * Opens the relay phase with data byte 3 and no payload. The unit's answers are then handled
     * by StateAuthenticationStep2Response.
     */
    private final Action<StateParameters> StateAuthenticationStep2 = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateAuthenticationStep2";
        }

        @Override
        public void doAction(StateParameters params) {
            DtcoMessage msg = new DtcoMessage();
            msg.Sid = 0x31;
            msg.RoutineControlType = 0x01;
            msg.RoutineIdentifier = 0x0180;
            msg.data.add((byte) 3);
            automat.ChannelSend(msg.GetBytes());
            automat.GoState(StateAuthenticationStep2Response);
        }
    };

    /**
     * Acts as a two-way relay. RDL data from the unit and card data from the card are both checked
     * in the same call, so one call can handle both. Each card reply goes back to the unit wrapped
     * in a byte-3 message; each unit payload goes to the card.
     */
    private final Action<StateParameters> StateAuthenticationStep2Response = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateAuthenticationStep2Response";
        }

        @Override
        public void doAction(StateParameters params) {

            if (params.RxRdlData != null) {
                byte[] lastByte = {};
                byte[] notAccepted = {}; // Authentication Not Accepted
                // When the three-argument IsEqual match holds, the first five bytes are taken as
                // the header and dropped, and the rest goes to the card. Example: a 12-byte answer
                // sends bytes 5 to 11, 7 bytes in all.
                if (DtcoResponse.IsEqual(params.RxRdlData, new byte[]{}, 5)) // Daten zum SmardcCard senden
                {
                    byte[] data = new byte[params.RxRdlData.length - 5];
                    System.arraycopy(params.RxRdlData, 5, data, 0, data.length);
                    addLog("DtcoAuthentification Step2Response Send Data to SmardCard: " + ByteArrayConverter.toHexString(data));
                    automat.CardSend(data);
                } else if (DtcoResponse.IsEqual(params.RxRdlData, notAccepted)) // Authentification failed
                {
                    addLog("DtcoAuthentification Step2Response Authetication failed.");
                    automat.LastError = "StateAuthenticationStep2Response: RemoteAuthenticationError " + DebugHelper.PrintableData(params.RxRdlData);
                    automat.GoState(StateAuthenticationFailed);
                    setAuthenticated(false);
                } else if (DtcoResponse.IsConditionsNotCorrect(params.RxRdlData)) {
                    addLog("DtcoAuthentification Step2Response conditionsNotCorrect");
                    automat.LastError = "Step2Response conditionsNotCorrect: " + DebugHelper.PrintableData(params.RxRdlData);
                    automat.GoState(StateAuthenticationFailed);
                } else if (DtcoResponse.IsServiceNotSupportedInActiveSession(params.RxRdlData)) {
                    addLog("DtcoAuthentification Step2Response conditionsNotCorrect2");
                    automat.LastError = "Step2Response ServiceNotSupportedInActiveSession: " + DebugHelper.PrintableData(params.RxRdlData);
                    automat.GoState(StateAuthenticationFailed);
                } else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(params.RxRdlData)) {
                    addLog("DtcoAuthentification Step2Response wait...");
                } else if (DtcoResponse.IsEqual(params.RxRdlData, lastByte)) // Authentification succeeded
                {
                    addLog("DtcoAuthentification Step2Response Authetication succeeded.");
                    automat.GoState(StateRemoteDownloadDataRequest); // Naechster Schritt
                } else {
                    addLog("DtcoAuthentification Step2Response *** Unhandled response" + DebugHelper.PrintableData(params.RxRdlData));
                    automat.LastError = "StateAuthenticationStep2Response: " + DebugHelper.PrintableData(params.RxRdlData);

                    automat.GoState(StateAuthenticationFailed);
                }
            }
            // Wraps the card's reply in the same header and byte 3 as step 2, so the unit gets it
            // as the next relay message. The state is left unchanged and keeps waiting for the
            // unit's next answer.
            if (params.RxCardData != null) {
                addLog("DtcoAuthentification Step2Response Send Data to VU--: " + ByteArrayConverter.toHexString(params.RxCardData));
                DtcoMessage msg = new DtcoMessage();
                msg.Sid = 0x31;
                msg.RoutineControlType = 0x01;
                msg.RoutineIdentifier = 0x0180;
                msg.data.add((byte) 3);
                msg.data.addAll(ByteArrayConverter.toList(params.RxCardData));
                automat.ChannelSend(msg.GetBytes());
            }
        }
    };

    /**
     * Builds the request list sent once authentication has succeeded. The helpers append fixed
     * byte groups to msg.data in the order doAction calls them, and the unit reads the list in
     * that order.
     */
    private final Action<StateParameters> StateRemoteDownloadDataRequest = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateRemoteDownloadDataRequest";
        }

        // The two card entries differ only in their last byte, 1 or 2.
        private void addCard1DataToRemoteDownloadList(DtcoMessage msg) {
            msg.data.add((byte) 6);
            msg.data.add((byte) 1);
            msg.data.add((byte) 1);
        }

        private void addCard2DataToRemoteDownloadList(DtcoMessage msg) {
            msg.data.add((byte) 6);
            msg.data.add((byte) 1);
            msg.data.add((byte) 2);
        }

        // Appends the single 0 byte that the overview, events, speed and technical entries place
        // after their own type byte.
        private void addNoParameterInfoToRemoteDownloadList(DtcoMessage msg) {
            msg.data.add((byte) 0);
        }

        private void addOverviewToRemoteDownloadList(DtcoMessage msg) {
            msg.data.add((byte) 1);
            addNoParameterInfoToRemoteDownloadList(msg);
        }

        private void addEventsAndFaultsToRemoteDownloadList(DtcoMessage msg) {
            msg.data.add((byte) 3);
            addNoParameterInfoToRemoteDownloadList(msg);
        }

        private void addDetailedSpeedToRemoteDownloadList(DtcoMessage msg) {
            msg.data.add((byte) 4);
            addNoParameterInfoToRemoteDownloadList(msg);
        }

        private void addTechnicalDataToRemoteDownloadList(DtcoMessage msg) {
            msg.data.add((byte) 5);
            addNoParameterInfoToRemoteDownloadList(msg);
        }

        // Writes each timestamp as four bytes, most significant first. Only the low 32 bits of the
        // long are kept. Any length other than one takes the two-day path, which reads days[0] and
        // days[1].
        private void addActivitiesOfADayToRemoteDownloadList(DtcoMessage msg, long[] days) {
            // 1 or 2 days
            addLog("DtcoDownload ActivitiesOfADay List Start");
            msg.data.add((byte) 2);
            // A null array still leaves the type byte 2 in msg.data; the method then moves the
            // automat to no state and appends nothing more.
            if (days == null) {
                addLog("DtcoDownload ActivitiesOfADay List - No Day enterd");
                automat.GoState(null);
                return;
            }

            if (days.length == 1) {
                addLog("DtcoDownload ActivitiesOfADay List - One Day " + new Date(days[0] * 1000).toString() + "/" + days[0]);
                msg.data.add((byte) 5);
                msg.data.add((byte) 1);
                // Example: days[0] = 0x12345678 gives the bytes 0x12, 0x34, 0x56, 0x78.
                msg.data.add((byte) ((days[0] >> 24) & 0xff));
                msg.data.add((byte) ((days[0] >> 16) & 0xff));
                msg.data.add((byte) ((days[0] >> 8) & 0xff));
                msg.data.add((byte) (days[0] & 0xff));
            } else {
                addLog("DtcoDownload ActivitiesOfADay List - Two Days " + new Date(days[0] * 1000).toString() + "/" + days[0] + " --> " + new Date(days[1] * 1000).toString() + "/" + days[1]);
                msg.data.add((byte) 10);
                msg.data.add((byte) 2);
                msg.data.add((byte) ((days[0] >> 24) & 0xff));
                msg.data.add((byte) ((days[0] >> 16) & 0xff));
                msg.data.add((byte) ((days[0] >> 8) & 0xff));
                msg.data.add((byte) (days[0] & 0xff));
                msg.data.add((byte) 3);
                msg.data.add((byte) ((days[1] >> 24) & 0xff));
                msg.data.add((byte) ((days[1] >> 16) & 0xff));
                msg.data.add((byte) ((days[1] >> 8) & 0xff));
                msg.data.add((byte) (days[1] & 0xff));
            }
        }

        // Returns seconds since the epoch (Date.getTime divided by 1000) for two dates from
        // DateUtilities.toDateAt235959: one for the date 365 days before now, then one for today.
        // These match the two-day layout of the activities entry.
        private long[] getLastYear() {
            long start = DateUtilities.toDateAt235959(DateUtilities.addDays(DateUtilities.getActDateTime(), -365)).getTime() / 1000;
            long end = DateUtilities.toDateAt235959(DateUtilities.getActDateTime()).getTime() / 1000;
            return new long[]{start, end};
        }

        private void addActivitiesOfLastYearToRemoteDownloadList(DtcoMessage msg) {
            addActivitiesOfADayToRemoteDownloadList(msg, getLastYear());

        }

        // Data bytes in order: 7, card 1 (6,1,1), card 2 (6,1,2), overview (1,0), events (3,0),
        // speed (4,0), technical (5,0), then the 12-byte activities entry, 27 data bytes in all.
        @Override
        public void doAction(StateParameters params) {

            DtcoMessage msg = new DtcoMessage();
            msg.Sid = 0x31;
            msg.RoutineControlType = 0x01;
            msg.RoutineIdentifier = 0x0180;
            msg.data.add((byte) 7);
            addCard1DataToRemoteDownloadList(msg);
            addCard2DataToRemoteDownloadList(msg);
            addOverviewToRemoteDownloadList(msg);
            addEventsAndFaultsToRemoteDownloadList(msg);
            addDetailedSpeedToRemoteDownloadList(msg);
            addTechnicalDataToRemoteDownloadList(msg);
            addActivitiesOfLastYearToRemoteDownloadList(msg);
            // GetBytes is called once for the log and again for the send, so both show the message
            // as built at this point.
            addLog("DtcoDownload RequestedList :" + ByteArrayConverter.toHexString(msg.GetBytes()));
            automat.ChannelSend(msg.GetBytes());
            automat.GoState(StateRemoteDownloadDataRequestResponse);
        }
    };

    /**
     * Keeps relaying card data to the unit as step 2 does, because the unit may still exchange
     * data with the card after the list is sent. It then reads the unit's answer to the download
     * list.
     */
    private final Action<StateParameters> StateRemoteDownloadDataRequestResponse = new Action<StateParameters>() {

        byte[] vuToCompanyCardData = {};

        @Override
        public String getName() {
            return "StateRemoteDownloadDataRequestResponse";
        }

        @Override
        public void doAction(StateParameters params) {
            // Card data is forwarded before the RDL null check, so a call that carries only card
            // data is still relayed.
            if (params.RxCardData != null) {
                addLog("DtcoAuthentification Step2Response Send Data to VU--: " + ByteArrayConverter.toHexString(params.RxCardData));
                DtcoMessage msg = new DtcoMessage();
                msg.Sid = 0x31;
                msg.RoutineControlType = 0x01;
                msg.RoutineIdentifier = 0x0180;
                msg.data.add((byte) 3);
                msg.data.addAll(ByteArrayConverter.toList(params.RxCardData));
                automat.ChannelSend(msg.GetBytes());
            }

            byte[] command = {};

            if (params.RxRdlData == null) {
                return;
            }
            // The state moves to the success state before authenticated is set. Subscribers get
            // the true value from setAuthenticated, not from the success state.
            if (DtcoResponse.IsEqual(params.RxRdlData, command)) // Download access granted
            {
                addLog("Download access granted.");
                automat.GoState(StateAuthenticationWasSucessful); // Naechster Schritt
                setAuthenticated(true);
            } else if (DtcoResponse.IsGeneralReject(params.RxRdlData)) {
                addLog("DtcoDownload rejected.");
                automat.LastError = "Download rejected " + DebugHelper.PrintableData(params.RxRdlData);

                automat.GoState(StateAuthenticationFailed);
            } else if (DtcoResponse.IsServiceNotSupportedInActiveSession(params.RxRdlData)) {
                addLog("DtcoDownload failed.");
                automat.LastError = "ServiceNotSupportedInActiveSession " + DebugHelper.PrintableData(params.RxRdlData);
                automat.GoState(StateAuthenticationFailed);
            } else if (DtcoResponse.IsConditionsNotCorrect(params.RxRdlData)) {
                addLog("DtcoDownload failed.");
                automat.LastError = "ConditionsNotCorrect " + DebugHelper.PrintableData(params.RxRdlData);
                automat.GoState(StateAuthenticationFailed);
            } else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(params.RxRdlData)) {
                // Only this stage calls SendAlive(true) while the unit reports a pending answer;
                // the earlier stages just log and wait.
                automat.SendAlive(true);
                addLog("DtcoDownload wait...");
            } else if (DtcoResponse.IsEqual(params.RxRdlData, vuToCompanyCardData, 5)) // Daten zur SmardCard senden
            {
                addLog("DtcoDownload Error Handling ");
                byte[] data = new byte[params.RxRdlData.length - vuToCompanyCardData.length];
                System.arraycopy(params.RxRdlData, vuToCompanyCardData.length, data, 0, data.length);
                addLog("DtcoAuthentification Step2Response Send Data to SmardCard: " + ByteArrayConverter.toHexString(data));
                automat.CardSend(data);
            } else {

                if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(params.RxRdlData)) {
                    automat.SendAlive(true);
                    addLog("DtcoDownload wait...");
                } else {
                    addLog("DtcoDownload *** Unhandled response" + DebugHelper.PrintableData(params.RxRdlData));
                    automat.LastError = "StateRemoteDownloadDataRequestResponse: " + DebugHelper.PrintableData(params.RxRdlData);
                    automat.GoState(StateAuthenticationFailed);
                }
            }
        }
    };

    /**
     * Reports success with an empty detail text, then disconnects the card; the authenticated flag
     * was already set by the download response state.
     */
    private final Action<StateParameters> StateAuthenticationWasSucessful = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateAuthenticationWasSucessful";
        }

        @Override
        public void doAction(StateParameters params) {
            automat.SendInfoToProxy(new SmardCardAuthenticationInfo(SmardCardAuthenticationInfoType.Successful, ""));
            automat.GoState(StateDisconnectFromSmardCardReader);
        }
    };

    /**
     * Reports automat.LastError to the proxy, so every path into this state sets LastError first.
     * The event then fires with the current authenticated value even if it did not change, so
     * subscribers hear of each failure.
     */
    private final Action<StateParameters> StateAuthenticationFailed = new Action<StateParameters>() {

        @Override
        public String getName() {
            return "StateAuthenticationFailed";
        }

        @Override
        public void doAction(StateParameters params) {
            automat.SendInfoToProxy(new SmardCardAuthenticationInfo(SmardCardAuthenticationInfoType.Error, automat.LastError));
            automat.GoState(StateDisconnectFromSmardCardReader);
            if (AutheticatedChanged != null) {
                AutheticatedChanged.process(authenticated);
            }
        }
    };

    /**
     * Lets outside code read the workaround flag set by step 1. setStoneridgeCloseAuthBugDone
     * clears it once the workaround has been handled.
     */
    public boolean hasStoneridgeCloseAuthBug(){
        return hasStoneridgeCloseAuthBug;
    }
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Logs and fires AutheticatedChanged only on a real change. Setting the same value twice is
     * silent, unlike the failed state, which always fires.
     */
    public void setAuthenticated(boolean value) {
        if (value != this.authenticated) {
            addLog("DtcoAuthentification setAuthenticated Old: " + authenticated + " New: " + value);
            authenticated = value;
            if (AutheticatedChanged != null) {
                AutheticatedChanged.process(authenticated);
            }
        }
    }

    /**
     * Clears the workaround flag. Nothing in the state chain depends on the flag, so clearing it
     * only changes what the getter returns.
     */
    public void setStoneridgeCloseAuthBugDone() {
        this.hasStoneridgeCloseAuthBug = false;
    }
}
