/*
 * Frames byte payloads for one shared transport channel and splits the incoming byte stream back
 * into frames for twelve logical channels. Send writes STX, a two-byte header that packs length
 * and channel, the payload, a 16-bit big-endian sum and ETX. TransportReceived appends incoming
 * bytes to rxChannelData and drives a chain of Action states, one for each frame field.
 * currentState always points at the field expected next. Each field read before ETX re-arms a
 * timeout, and its runnable passes a timeout flag to the current state, which drops a half-read
 * frame. Complete frames with a matching sum go to publishData, which unwraps Packet data that
 * arrives on channel 0.
 */
package de.obvitix.mobile.fms.apapter.cangine.channels;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.converter.ByteConverter;
import de.obvitix.mobile.base.utils.converter.ByteListConverter;
import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.IDtcoLogFileWriter;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;

import java.util.ArrayList;
import java.util.List;

public class ProtocolHandler implements IChannelPublisher {
    /**
     * The receive buffer rxBlockData is four times this size (16384 bytes).
     */
    public final static int MAX_BODY_SIZE = 4096;
    /**
     * One ProtocolChannel for each index 0..11. Frame headers only accept channels 0..7, so
     * indices 8..11 can only be reached through Packet data on channel 0.
     */
    private final static int NR_OF_CHANNELS = 12;
    /**
     * Default handshake bytes
     */
    public static final int DEFAULT_PROTOCOL_START_BYTE = 2;
    /**
     * Used both to end outgoing frames and to check incoming ETX. Unlike the start byte, it has no
     * setter.
     */
    public static final int DEFAULT_PROTOCOL_END_BYTE = 3;
    /**
     * helper for logging errors
     */
    private IErrorLogger errorLogger = NO_ERROR_LOGGER;
    /**
     * helper for timeouts
     */
    private final ITimeoutHelper timeoutHelper;
    /**
     * error logger that discards everything
     */
    private static IErrorLogger NO_ERROR_LOGGER = new IErrorLogger() {

        // Drops every message, so callers can log without checking for null.
        @Override
        public void logError(String message) {
        }

        @Override
        public void logCriticalError(Throwable t) {
        }
    };

    /**
     * Optional. addLog writes to it only when isDtcoLoggingEnabled is also true.
     */
    private IDtcoLogFileWriter logFileWriter;

    private boolean isDtcoLoggingEnabled = false;

    /*
     * Timeout runnable is scheduled when a timeout needs to occur.
     *
     * After the timeout the ProtocolTimeoutRunnable runnable needs to be called
     * to remove state data and start new.
     */
    private final Runnable ProtocolTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The current state gets true first, so any receive state drops its partial frame and
            // returns to StateWaitStx. StateWaitStx ignores the flag. RunDataProcessing then
            // continues on the bytes still buffered.
            DoState(true);
            RunDataProcessing();
        }
    };

    private final IDataListener TransportReceived = new IDataListener() {
        // Each chunk is appended in arrival order and parsing runs at once, so a frame split
        // across chunks resumes in whatever state the previous chunk left.
        @Override
        public void received(byte[] value) {
            // Above 40960 buffered bytes, a critical error is reported with the current state
            // name. The chunk is still appended; the buffer is not trimmed.
            if (rxChannelData != null && rxChannelData.size() > 40960) {

                errorLogger
                        .logCriticalError(new Throwable("ProtocolHandler rxChannelData size is " + rxChannelData.size()
                                + " - State: " + (currentState != null ? currentState.getName() : "null")));
            }
            rxChannelData.addAll(ByteArrayConverter.toList(value));
            RunDataProcessing();
        }
    };

    /**
     * The frame field expected next. It is null only until the constructor sets StateWaitStx, and
     * RunDataProcessing restores StateWaitStx if it finds null.
     */
    private Action<Boolean> currentState = null;
    /**
     * Buffer for data incoming from the transport channel
     */
    private final List<Byte> rxChannelData;
    /**
     * The checksum as received, high byte first.
     */
    private int rxBlockChecksum;
    /**
     * Running sum of STX, both header bytes and every payload byte. It is masked to 16 bits before
     * being compared with rxBlockChecksum.
     */
    private int rxBlockCheck;
    /**
     * Payload bytes still to read. StateRxData counts it down to zero.
     */
    private int rxBlockLength;
    /**
     * Payload buffer reused for every frame. publishData gets a copy cut to rxDataLength.
     */
    private final byte[] rxBlockData;
    /**
     * Taken from the low nibble of the second header byte; only 0..7 is accepted.
     */
    private int rxBlockChannel = -1;
    /**
     * Total payload length, fixed when the header is read. It is used to index rxBlockData and to
     * size the published copy.
     */
    private int rxDataLength;
    private int protocolStartByte = DEFAULT_PROTOCOL_START_BYTE;

    /**
     * Contains the channels that this dispatcher dispatches to/from.
     */
    private final List<ProtocolChannel> logicalChannels;
    /**
     * Channel through which we send and receive dispatched data.
     */
    private final IChannel transportChannel;

    /**
     * Field initializers, including every state object, run before this body, so StateWaitStx is
     * already non-null when it is set as the first state. All twelve logical channels are created
     * here, so getChannels and publishData always index a full list.
     */
    public ProtocolHandler(IChannel transportChannel, ITimeoutHelper timeoutHelper) {
        if (transportChannel == null)
            throw new NullPointerException("Protocol handler must have an underlying transport channel");
        this.logicalChannels = new ArrayList<ProtocolChannel>();
        for (int i = 0; i < NR_OF_CHANNELS; i++)
            this.logicalChannels.add(new ProtocolChannel(this, i));

        this.transportChannel = transportChannel;
        // Initial capacity only; the list grows as chunks arrive.
        this.rxChannelData = new ArrayList<Byte>(8192);
        this.rxBlockData = new byte[MAX_BODY_SIZE * 4];

        this.transportChannel.register(TransportReceived);
        this.timeoutHelper = timeoutHelper;
        timeoutHelper.init();
        SetState(StateWaitStx);
    }

    private void ClearTimeout() {

        timeoutHelper.stopTimeout(ProtocolTimeoutRunnable);
    }

    private void DoState(Boolean isTimeout) {
        // Reads currentState once, so this call runs the state that was current when it started,
        // even if that state switches to another.
        Action<Boolean> state = this.currentState;
        if (state != null) {
            state.doAction(isTimeout);
        }
    }

    private void RunDataProcessing() {
        // Runs the current state once even when the buffer is empty, then steps again while bytes
        // remain. With bytes buffered, every state either removes a byte or switches to
        // StateWaitStx, which removes one, so the loop always moves forward. Example: the buffer
        // [STX, 0x00, 0x53, ...] passes through StateWaitStx, StateRxLen1, StateRxLen2 and
        // StateRxData on successive steps.
        try {
            if (this.currentState == null) {
                this.SetState(StateWaitStx);
            }
            this.DoState(false);
            while (rxChannelData.size() > 0) {
                this.DoState(false);
            }
        } catch (Exception e) {
            this.errorLogger.logError("RunDataProcessing Exception " + e + " " + LogHelper.getStackTrace(e));
        }
    }

    private void SendData(int channelNo, byte[] data) {
        // Example: 5 bytes on channel 3 give ch_len = (5<<4)+3 = 0x53, so the header bytes are
        // 0x00 and 0x53. The header carries 12 length bits, so the receiver can read the length
        // back only for payloads under 4096 bytes.
        List<Byte> rawData = new ArrayList<Byte>();
        int ch_len = (data.length << 4) + channelNo;
        int checksum = this.getProtocolStartByte(); // STX
        rawData.add((byte) this.getProtocolStartByte());
        checksum += ch_len >> 8;
        rawData.add((byte) (ch_len >> 8));
        checksum += ch_len & 0xFF;
        rawData.add((byte) (ch_len & 0xFF));
        for (byte b : data) {
            checksum += ByteConverter.byteToInt(b);
            rawData.add(b);
        }
        // Only the low 16 bits of the sum are sent, high byte first. The receiver masks its own
        // sum in the same way.
        rawData.add((byte) ((checksum & 0xFFFF) >> 8));
        rawData.add((byte) (checksum & 0xFF));
        rawData.add((byte) ProtocolHandler.DEFAULT_PROTOCOL_END_BYTE);
        byte[] sendData = ByteListConverter.toByteArray(rawData);
        transportChannel.Send(sendData);
        addLog("ProtocolHandler Send Data " + ByteArrayConverter.toHexString(sendData));
    }

    private void SetState(Action<Boolean> state) {
        // Only changes the pointer. The new state runs on the next DoState, which
        // RunDataProcessing issues while bytes remain.
        currentState = state;
    }

    private Action<Boolean> StateWaitStx = new Action<Boolean>() {
        public String getName() {
            return "StateWaitStx";
        }

        ;

        @Override
        public void doAction(Boolean isTimeout) {
            try {
                while (rxChannelData.size() > 0) {
                    int c = getFirstByteFromRXChannel();
                    rxChannelData.remove(0);
                    if (c == DEFAULT_PROTOCOL_START_BYTE) {
                        // switching state, rxChannel has been removed, no changes to
                        // buffer afterwards.
                        rxBlockCheck = c;
                        SetTimeout(4000);
                        SetState(StateRxLen1);
                        return;
                    }
                }
            } catch (Exception e) {
                errorLogger.logError("Exception in StateWaitStx: " + e + " Size:" + rxChannelData.size() + " "
                        + LogHelper.getStackTrace(e));
            }
        }
    };

    private Action<Boolean> StateRxLen1 = new Action<Boolean>() {
        public String getName() {
            return "StateRxLen1";
        }

        @Override
        public void doAction(Boolean isTimeout) {
            try {
                // A timeout drops the partial frame. Bytes already removed for it are lost, and
                // scanning restarts at StateWaitStx.
                if (isTimeout) {
                    SetState(StateWaitStx);
                    return;
                }
                if (rxChannelData == null || rxChannelData.size() == 0) {
                    return;
                }
                int c = getFirstByteFromRXChannel();
                rxChannelData.remove(0);
                SetTimeout(4000);
                // The first header byte holds the upper eight of the twelve length bits.
                rxBlockCheck += (c & 0x00FF);
                rxBlockLength = (c << 4);
                SetState(StateRxLen2);
            } catch (Exception e) {
                errorLogger.logError("Exception in StateRxLen1: " + e + " " + LogHelper.getStackTrace(e));
            }
        }
    };

    private Action<Boolean> StateRxLen2 = new Action<Boolean>() {
        public String getName() {
            return "StateRxLen2";
        }

        ;

        @Override
        public void doAction(Boolean isTimeout) {
            if (isTimeout) {
                SetState(StateWaitStx);
                return;
            }
            if (rxChannelData.size() == 0) {
                return;
            }
            // The byte is only read here and removed after the checks pass. A rejected byte stays
            // in the buffer, and StateWaitStx then examines it as a possible STX.
            int c = getFirstByteFromRXChannel();
            rxBlockCheck += c;
            // The upper nibble completes the length and the lower nibble is the channel. With
            // header bytes 0x00 0x53, the length is (0<<4)+(0x53>>4) = 5 and the channel is 3.
            rxBlockLength += (c >> 4);
            rxBlockChannel = c & 0xF;
            // A nibble cannot be negative, so this rejects channels 8..15.
            if (rxBlockChannel < 0 || rxBlockChannel > 7) {
                errorLogger.logError("ProtocolHandler - Error invalid channel number " + rxBlockChannel);
                SetState(StateWaitStx);
                return;
            }
            // Frames with zero length are rejected, so every accepted frame carries at least one
            // payload byte.
            if (rxBlockLength <= 0) {
                errorLogger.logError("ProtocolHandler - Error rxBlockLength is too low " + rxBlockLength);
                SetState(StateWaitStx);
                return;
            }
            if (rxBlockLength >= rxBlockData.length) {
                errorLogger.logCriticalError(new Throwable("ProtocolHandler - Error rxBlockLength is too large "
                        + rxBlockLength + ". Channel: " + rxBlockChannel));
                SetState(StateWaitStx);
                return;
            }
            rxChannelData.remove(0);
            SetTimeout(4000);
            // Keeps the total length, because rxBlockLength is counted down in StateRxData.
            rxDataLength = rxBlockLength;
            SetState(StateRxData);
        }
    };

    private Action<Boolean> StateRxData = new Action<Boolean>() {
        public String getName() {
            return "StateRxData";
        }

        ;

        @Override
        public void doAction(Boolean isTimeout) {
            if (isTimeout) {
                Debug.Print("*** receive data timeout");
                SetState(StateWaitStx);
                return;
            }
            // Re-armed on every pass, even one with no bytes, so the timeout fires only when the
            // stream stalls in the middle of the payload.
            SetTimeout(4000);
            while (rxChannelData.size() > 0) {
                int c = getFirstByteFromRXChannel();
                rxChannelData.remove(0);
                rxBlockCheck += c;
                // rxDataLength - rxBlockLength gives the write positions 0, 1, 2 and so on. For a
                // length of 5, the first byte goes to index 0 and the last to index 4, written
                // when rxBlockLength is 1.
                rxBlockData[rxDataLength - rxBlockLength] = (byte) c;
                rxBlockLength--;
                // Stops at the end of the payload, so the checksum bytes stay in the buffer for
                // the next states.
                if (rxBlockLength == 0) {
                    SetState(StateRxCheck1);
                    return;
                }
            }
        }
    };

    private Action<Boolean> StateRxCheck1 = new Action<Boolean>() {
        public String getName() {
            return "StateRxCheck1";
        }

        ;

        @Override
        public void doAction(Boolean isTimeout) {
            if (isTimeout) {
                Debug.Print("*** receive check1 timeout");
                SetState(StateWaitStx);
                return;
            }
            if (rxChannelData.size() == 0) {
                return;
            }
            int c = getFirstByteFromRXChannel();
            rxChannelData.remove(0);
            SetTimeout(4000);
            // The received checksum arrives high byte first.
            rxBlockChecksum = c << 8;
            SetState(StateRxCheck2);
        }
    };

    private Action<Boolean> StateRxCheck2 = new Action<Boolean>() {
        public String getName() {
            return "StateRxCheck2";
        }

        ;

        @Override
        public void doAction(Boolean isTimeout) {
            if (isTimeout) {
                Debug.Print("*** receive check2 timeout");
                SetState(StateWaitStx);
                return;
            }
            if (rxChannelData.size() == 0) {
                return;
            }
            int c = getFirstByteFromRXChannel();
            rxChannelData.remove(0);
            SetTimeout(4000);
            // Adds the low byte. For example, 0x01 followed by 0x2C gives 0x012C.
            rxBlockChecksum += c;
            SetState(StateRxEtx);
        }
    };

    private Action<Boolean> StateRxEtx = new Action<Boolean>() {
        /**
         * Invokes the appropriate receive method of the proper {@link ProtocolChannel} to handle the passing of the
         * received data.
         *
         * @param channelNo the physical channel number to report received data from (0-7)
         * @param data      the raw data byte array
         */
        private void publishData(int channelNo, byte[] data) {
            // Channel 0 carries Packet data: four id bytes, then the body. At least 5 bytes are
            // required so the body is not empty. Ids 1..11 send the body on to that logical
            // channel; any other id drops it.
            if (channelNo == 0) {
                if (data == null || data.length < 5) {
                    errorLogger.logError("PublishData - No data in packet");
                    return;
                }
                Packet transportPacket = Packet.fromBytes(data);
                int id = transportPacket.getId();
                if (id > 0 && id < 12) {
                    channelNo = id;
                    data = transportPacket.getTransportData();
                } else {
                    channelNo = -1;
                }
            }
            // -1 marks a dropped packet. Direct frames reach this line with their channel number
            // unchanged.
            ProtocolChannel chnl = channelNo >= 0 ? logicalChannels.get(channelNo) : null;
            if (chnl != null)
                chnl.OnReceived(data);
        }

        public String getName() {
            return "StateRxEtx";
        }

        ;

        @Override
        public void doAction(Boolean isTimeout) {
            if (isTimeout) {
                Debug.Print("*** receive ETX timeout");
                SetState(StateWaitStx);
                return;
            }
            if (rxChannelData.size() == 0) {
                return;
            }
            int c = getFirstByteFromRXChannel();
            // Only a matching ETX is removed from the buffer. Any other byte is left for
            // StateWaitStx, and the frame is discarded without being published. The timeout is
            // cleared only on this path.
            if (c == ProtocolHandler.DEFAULT_PROTOCOL_END_BYTE) {
                rxChannelData.remove(0);
                ClearTimeout();
                // Masked to 16 bits to match the sender, which sends checksum & 0xFFFF.
                rxBlockCheck &= 0xffff;
                if (rxBlockChecksum == rxBlockCheck) {
                    // Copies only the payload out of the reused buffer, because the next frame
                    // overwrites rxBlockData.
                    byte[] data = new byte[rxDataLength];
                    System.arraycopy(rxBlockData, 0, data, 0, rxDataLength);
                    publishData(rxBlockChannel, data);
                } else {
                    // A mismatch is only printed, and the frame is dropped.
                    Debug.Print("*** invalid checksum is %1$s, expected %2$s", rxBlockChecksum, rxBlockCheck);
                }
            }
            // Every outcome returns to StateWaitStx for the next frame.
            SetState(StateWaitStx);
        }
    };

    private void SetTimeout(int timeout) {
        // Cancels this handler's pending timeout before scheduling a new one, so an earlier
        // deadline is replaced rather than added to. A timeout of zero or less only cancels.
        ClearTimeout();
        if (timeout > 0) {
            timeoutHelper.setTimeout(timeout, ProtocolTimeoutRunnable);
        }
    }

    private void addLog(String data) {
        if (this.isDtcoLoggingEnabled()) {
            if (logFileWriter != null) {
                logFileWriter.addLog(data);
            }
        }

    }

    /**
     * Reads the first byte without removing it; callers remove it themselves and must make sure
     * the buffer is not empty. A null first entry is never returned. It is removed together with
     * every null directly after it, and then an IllegalArgumentException reports how many were
     * dropped. The caller's step is abandoned, but the buffer is already past the nulls.
     */
    private int getFirstByteFromRXChannel() {
        Byte rxByte = rxChannelData.get(0);
        if (rxByte != null) {
            return ByteConverter.byteToInt(rxByte);

        }
        rxChannelData.remove(0);
        int zeroCount = 1;
        while (rxChannelData.size() > 0 && rxChannelData.get(0) == null) {
            zeroCount++;
            rxChannelData.remove(0);
        }
        throw new IllegalArgumentException("RX Byte is null exception. Removed " + zeroCount + " null values.");
    }

    public void Send(int id, byte[] data) {
        // Ids up to 7 go straight into the frame header. Larger ids are wrapped in a Packet and
        // sent on channel 0, which publishData unwraps on receipt for ids 1..11.
        if (id <= 7)// protocol channels?
        {
            SendData(id, data);
        } else {
            // encapsulation into one ubyte protocol channel
            Packet p = new Packet(id, data);
            SendData(0, p.getBytes());
        }
    }

    @Override
    public IChannel[] getChannels() {
        // Builds a new array on every call, holding the same twelve channel objects.
        return logicalChannels.toArray(new IChannel[]{});
    }

    @Override
    public boolean isConnected() {
        // Always returns true; the transport's state is not checked.
        return true;
    }

    /**
     * @return the errorLogger
     */
    public IErrorLogger getErrorLogger() {
        return errorLogger;
    }

    /**
     * @return the logFileWriter
     */
    public IDtcoLogFileWriter getLogFileWriter() {
        return logFileWriter;
    }

    /**
     * @return the protocolStartByte
     */
    public int getProtocolStartByte() {
        return protocolStartByte;
    }

    /**
     * @return the isDtcoLoggingEnabled
     */
    public boolean isDtcoLoggingEnabled() {
        return isDtcoLoggingEnabled;
    }

    /**
     * @param isDtcoLoggingEnabled the isDtcoLoggingEnabled to set
     */
    public void setDtcoLoggingEnabled(boolean isDtcoLoggingEnabled) {
        this.isDtcoLoggingEnabled = isDtcoLoggingEnabled;
    }

    /**
     * set a new ErrorLogger or null
     */
    public void setErrorLogger(IErrorLogger errorLogger) {
        // Null installs the logger that drops messages, so errorLogger is never null.
        if (errorLogger == null) {
            this.errorLogger = NO_ERROR_LOGGER;
        } else {
            this.errorLogger = errorLogger;
        }
    }


    /**
     * @param logFileWriter the logFileWriter to set
     */
    public void setLogFileWriter(IDtcoLogFileWriter logFileWriter) {
        this.logFileWriter = logFileWriter;
    }

    /**
     * @param protocolStartByte the protocolStartByte to set
     */
    public void setProtocolStartByte(int protocolStartByte) {
        // Changes only the STX of outgoing frames and its share of their checksum. Reception still
        // expects DEFAULT_PROTOCOL_START_BYTE.
        this.protocolStartByte = protocolStartByte;
    }

}
