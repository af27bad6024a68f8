/*
 * Runs queued commands against a CAN device over channel 1 of a protocol handler, with a state
 * machine that calls back into this class for each step. Incoming commands are checked and added
 * to a queue. The state machine pulls the first command and sends each undone sub-command as ASCII
 * text followed by a carriage return. It then records each reply and returns the finished command
 * as an XML attachment through the main processing logic. Received bytes are buffered until a line
 * end or prompt arrives and are then passed to the state machine. Timers and connection checks run
 * on a thread handler that is created only in start(), so start() must come before
 * checkConnectionToCangine, startTimer and stopTimer.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands;

import android.content.ContextWrapper;
import android.util.Log;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2FmsManager;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.collection.IPredicate;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.fms.apapter.cangine.channels.IDataListener;
import de.obvitix.mobile.fms.apapter.cangine.channels.ProtocolHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;

import statemap.State;

public class CangineCommandProcessor {

    /**
     * Request cmd value that, found in any sub-command, makes onNewCangineCommand clear the queue
     * instead of adding the command.
     */
    private static final String DELETE_ALL_COMMANDS = "DeleteAllCommands";
    private final CangineCommandQueue commandQueue;
    private SeperateThreadHandler seperateThreadHandler;
    private final CangineCommandProcessorStateMachine stateMachine;
    private final ProtocolHandler protocolHandler;
    private static final int ASCII_CARRIAGE_RETURN = 0xD;
    /**
     * Sent after every command string, including an empty one, to end the line on the device.
     */
    private static final byte[] ASCII_CARRIAGE_RETURN_ARRAY = new byte[]{ASCII_CARRIAGE_RETURN};
    private final ContextWrapper context;
    private final Cangine2FmsManager fmsManger;
    /**
     * Changed only through setCommandProcessingActive; when false, received-data log lines are
     * suppressed.
     */
    private boolean isCommandProcessingActive;
    private CangineCommand activeCommand;
    private CangineSubCommand activeSubCommand;
    private final IMainProcessingLogic iMainProcessingLogic;
    /**
     * Collects text across received chunks until a terminator arrives, because one device reply
     * can come in several pieces.
     */
    private final StringBuilder receivedDataBuffer = new StringBuilder();
    private final IDataListener fmsChannelListener = new IDataListener() {
        @Override
        public void received(byte[] b) {
            if (b == null)
                return;

            // Carriage returns are stripped here, so complete replies end in "\n" only.
            String s = ByteArrayConverter.toASCIIStringAndRemoveCarriageReturn(b);
            if (s == null || s.equals(""))
                return;

            logIfCommandProcessingActive("Received=\"" + s.replace("\n", "\\n") + "\"");


            receivedDataBuffer.append(s);

            s = receivedDataBuffer.toString();

            // A reply counts as complete when the buffer ends in a newline, a "> " prompt or
            // "characters:". For example, the chunks "CANgi" and "neII> " are forwarded once, as
            // "CANgineII> ", on the second chunk. A lone "\n" is never forwarded, but the buffer
            // is still cleared.
            if (s.endsWith("\n") || s.endsWith("> ") || s.endsWith("characters:")) {
                if (!s.equals("\n")) {
                    logIfCommandProcessingActive("ReceivedAndForward=\"" + s.replace("\n", "\\n") + "\"");
                    stateMachine.onReceive(receivedDataBuffer.toString());
                }

                // Cleared after every complete reply, so the next reply starts from an empty
                // buffer.
                resetReceivedDataBuffer();
            }
        }
    };

    protected void resetReceivedDataBuffer() {
        receivedDataBuffer.setLength(0);
    }

    /**
     * Posted by startTimer and removed by stopTimer; if it is still pending when the delay ends,
     * the state machine gets a timeout event.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            log("Timeout");
            stateMachine.onTimeout();
        }
    };

    public CangineCommandProcessor(ContextWrapper context, ProtocolHandler protocolHandler, Cangine2FmsManager fmsManger, IMainProcessingLogic iMainProcessingLogic) {
        this.context = context;
        this.iMainProcessingLogic = iMainProcessingLogic;
        commandQueue = new CangineCommandQueue(context);
        // Listens on channel index 1, the same channel that send() writes to.
        protocolHandler.getChannels()[1].register(fmsChannelListener);
        this.protocolHandler = protocolHandler;
        this.fmsManger = fmsManger;
        stateMachine = new CangineCommandProcessorStateMachine(this);
        // Turns on property change notifications, so the listener below is told about every state
        // transition.
        stateMachine.setPropertyChangeUpdate(true);
        stateMachine.addStateChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                final State newValue = (State) evt.getNewValue();
                log("Aktueller Zustand: " + newValue.getName());
            }
        });

    }

    /**
     * True if any sub-command's request cmd equals DELETE_ALL_COMMANDS; sub-commands with a null
     * request or cmd never match.
     */
    private boolean isDeleteAllCommandsCommand(CangineCommand command) {
        return CollectionHelper.IsTrueForAny(command.getSubCommands(), new IPredicate<CangineSubCommand>() {
            @Override
            public boolean apply(CangineSubCommand item) {
                return item.getRequest() != null &&
                        item.getRequest().getCmd() != null &&
                        item.getRequest().getCmd().equals(DELETE_ALL_COMMANDS);
            }

        });
    }

    private void logIfCommandProcessingActive(String message) {
        if (isCommandProcessingActive()) {
            log(message);
        }
    }

    /**
     * The check is delayed by 100 ms on the separate thread, and its result becomes one of two
     * state machine events.
     */
    public void checkConnectionToCangine() {
        seperateThreadHandler.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (fmsManger.isConnected()) {
                    log("onConnectedToCagine");
                    stateMachine.onConnectedToCagine();
                } else {
                    log("notConnectedToCangine");
                    stateMachine.onNotConnectedToCagine();
                }
            }
        }, 100);
    }

    public void checkIfACommandIsInQueue() {
        log("CommandQueue size = " + commandQueue.size());

        // An empty queue fires no event, so the state machine stays where it is.
        if (commandQueue.size() > 0)
            stateMachine.onCommandInQueue();
    }

    public int getCommandQueueSize() {
        return commandQueue.size();
    }

    /**
     * Relies on activeCommand having been set by pullFirstCommand.
     */
    public boolean hasFurtherSubCommands() {
        return !activeCommand.areAllSubCommandsDone();
    }

    /**
     * The match is exact, so any prompt text or newline left in the input makes it false;
     * activeSubCommand must be set.
     */
    public boolean isCommandEcho(String commandFromFms) {
        return commandFromFms.equals(activeSubCommand.getRequest().getCmd());
    }

    public boolean isCommandProcessingActive() {
        return isCommandProcessingActive;
    }

    void log(String message) {
    	Log.v("CangineCommandProcessor", message);
        LogFileWriter.write(message, "/Logs/", "CangineCommandLog.txt");
    }

    public void onNewCangineCommand(CangineCommand result) {
        // Null commands and commands with missing or empty sub-command lists are logged and
        // dropped.
        if (result == null || result.getSubCommands() == null || result.getSubCommands().size() <= 0) {
            log("CangineCommand without data");
            return;
        }

        // Check if command is deleteAllCommands -> if so, reset everything
        if (isDeleteAllCommandsCommand(result)) {
            log("Delete all Commands received");
            // The delete command itself is never queued; only the queue is cleared, and
            // activeCommand keeps its value.
            reset();
            return;
        }

        commandQueue.add(result);
        stateMachine.onCommandInQueue();
    }

    /**
     * Needs activeSubCommand to be set, and setSubCommandResult must run before this call. The
     * finished event fires only after the field has been cleared.
     */
    public void processSubCommandResult() {
        activeSubCommand.setDone(true);
        try {
            log("ActiveCommand with Result:\n" + SimpleXMLSerializer.serializeToString(activeSubCommand));
        } catch (Exception ex) {
            LogEx.e(ex);
        }
        activeSubCommand = null;
        stateMachine.onSubCommandFinished();
    }

    public void pullFirstCommand() {
        // Peeks without removing, so the command stays at the head of the queue until
        // removeFirstCommand is called.
        this.activeCommand = commandQueue.peekFirst();
    }

    /**
     * Removes prompt strings anywhere in the text, then trims leading and trailing runs of
     * newlines. For example, "\nOK\nCANgineII> " becomes "\nOK\n" and then "OK". The spaced prompt
     * is replaced before the bare one; otherwise a stray space would remain.
     */
    public String removeControlChars(String s) {
        return s
                .replace("CANgineII> ", "")
                .replace("Cg2_upd>", "")
                .replace("CANgineII>", "")
                .replaceAll("^[\n]+", "")
                .replaceAll("[\n]+$", "");
    }

    public void removeFirstCommand() {
        commandQueue.removeFirst();
    }

    public String removeNewLineFeed(String s) {
        return s.replace("\n", "");
    }

    public void reset() {
        commandQueue.clear();
        log("Reset");
    }

    public void send(String commandValue) {
        try {
            log("Send=\"" + commandValue.replace("\n", "\\n") + "\"");

            // An empty command sends only the carriage return.
            if (commandValue.length() > 0) {
                // "|" is transmitted as ASCII code 0x13
                commandValue = commandValue.replace('|', (char) 0x13);

                // Characters outside ASCII, including the 0x13 substitute above, are encoded by
                // the "ASCII" charset; any unmappable character becomes '?'.
                byte[] b = commandValue.getBytes("ASCII");
                protocolHandler.Send(1, b);
            }

            protocolHandler.Send(1, ASCII_CARRIAGE_RETURN_ARRAY);
        } catch (UnsupportedEncodingException e) {
            LogEx.e(e);
        }
    }

    public void sendCangineCommandResults() {
        try {
            // Serializes the whole active command, including every sub-command's response and done
            // flag.
            final String cangineCommandResultXml = SimpleXMLSerializer.serializeToString(activeCommand);
            log("Result:\n" + cangineCommandResultXml);

            final AbstractMessage cangineCommandResponseAction = ActionDefinitionBuilder.getInstance(context)
                    .getStaticActionDefinition(StaticActionDefinitionTypes.CangineCommandResponse).getAction(context);
            cangineCommandResponseAction.addAttachmentToList(new TextAttachment("CangineCommandResponse.xml", cangineCommandResultXml, context));

            iMainProcessingLogic.send(cangineCommandResponseAction);
        } catch (Exception e) {
            LogEx.e(e);
        }

        // Fires even when building or sending the response failed, so the state machine always
        // advances and a failure is only logged.
        stateMachine.onCangineCommandResultsSended();
    }

    public void sendNextSubCommand() {
        // Null once every sub-command is done; the serialize-and-log step runs before the null
        // check.
        this.activeSubCommand = activeCommand.getNextUnDoneSubCommand();

        try {
            log("ActiveCommand:\n" + SimpleXMLSerializer.serializeToString(activeSubCommand));
        } catch (Exception ex) {
            LogEx.e(ex);
        }

        if (activeSubCommand != null)
            send(activeSubCommand.getRequest().getCmd());
        else
            log("No Active sub command found");
    }

    public void setCommandProcessingActive(boolean isCommandProcessingActive) {
        this.isCommandProcessingActive = isCommandProcessingActive;
    }

    public void setSubCommandResult(String commandResultText) {
        // Wraps the raw reply text; activeSubCommand must be set when this is called.
        final CangineResponse response = new CangineResponse(commandResultText);
        activeSubCommand.setResponse(response);
    }

    public void start() {
        // Each start creates a fresh handler thread; stop destroys it again.
        seperateThreadHandler = new SeperateThreadHandler("FirmwareUpdateThread");
        seperateThreadHandler.init();

        stateMachine.enterStartState();
        log("Cangein Command Processor started");
    }

    public void startTimer(int time) {
        log("Start timer " + time);
        // Each call posts a further copy of the same runnable, and stopTimer removes every pending
        // copy at once.
        seperateThreadHandler.getHandler().postDelayed(timeoutRunnable, time);
    }

    public void stop() {
        if (seperateThreadHandler != null) {
            // After this the handler is null until the next start().
            seperateThreadHandler.destroy();
            seperateThreadHandler = null;
        }
        log("Cangein Command Processor stopped");
    }

    public void stopTimer() {
        seperateThreadHandler.getHandler().removeCallbacks(timeoutRunnable);
    }
}
