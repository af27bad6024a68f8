/*
 * Presents a remote smart card as a local card channel, with authentication and the data protocol
 * both carried over one underlying channel. Connecting and disconnecting go through an
 * ObvitixAuthenticationClientChannel, while a ProtocolHandler on the same channel splits traffic
 * into numbered sub-channels. Listeners on those sub-channels forward card data, store attribute
 * replies and record control replies in shared fields. GetAttributes, Reconnect and
 * isSmardCardConnected each clear their field, send a one-byte control command, then poll every
 * 100 ms until the listener fills the field or a counter limit passes.
 */
package de.obvitix.mobile.fms.apapter.cangine.channels;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.converter.ByteConverter;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;
import de.obvitix.mobile.fms.apapter.cangine.channels.authentication.ObvitixAuthenticationClientChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.authentication.VehicleIDAuthenticationRequestPacket;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.IDtcoLogFileWriter;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;

public class RemoteSmartCardClientChannel extends AbstractConnectableChannel implements ISmartCardChannel {

    /**
     * One-byte control codes on sub-channel 6; 67, 68 and 70 are sent as requests, and 69, 71 and
     * 72 come back as replies that the control listener matches.
     */
    private static final int REMOTE_SMARD_CARD_COMMAND_RECONNECT_REQUEST = 68;
    private static final int REMOTE_SMARD_CARD_COMMAND_RECONNECT_DONE = 69;
    private static final int REMOTE_SMARD_CARD_COMMAND_CONNECTED_REQUEST = 70;
    private static final int REMOTE_SMARD_CARD_COMMAND_CONNECTED_RESPONSE_CONNECTED = 71;
    private static final int REMOTE_SMARD_CARD_COMMAND_CONNECTED_RESPONSE_NOT_CONNECTED = 72;
    private static final int REMOTE_SMARD_CARD_COMMAND_GET_ATTRIBUTES = 67;

    private final ProtocolHandler protocolHandler;
    private final ObvitixAuthenticationClientChannel<VehicleIDAuthenticationRequestPacket> transportChannel;
    /**
     * Set to true by the control listener on code 69 and reset to false by Reconnect before it
     * sends its request.
     */
    private boolean reconnectDone = false;
    private byte[] remoteSmartCardAttributes;
    /**
     * Null means no reply has arrived yet, otherwise 71 or 72; it is volatile so the polling
     * thread sees the value the listener thread writes.
     */
    private volatile Integer isSmardCardConnected;
    private IDtcoLogFileWriter logFileWriter;

    public RemoteSmartCardClientChannel(IConnectableChannel channel, VehicleIDAuthenticationRequestPacket request, ITimeoutHelper timeoutHelper) {
        transportChannel = new ObvitixAuthenticationClientChannel<VehicleIDAuthenticationRequestPacket>(channel, request, timeoutHelper);
        // The authentication channel's connected event is passed on as this channel's own, so our
        // listeners hear of it through notifyConnectedListeners.
        transportChannel.register(new IConnectedListener() {

            @Override
            public void Conneced(IConnectableChannel fromChannel) {
                notifyConnectedListeners();
            }
        });
        protocolHandler = new ProtocolHandler(channel, timeoutHelper);
        // Protocol channels: 5 = smart card data, 6 = control, 7 = attributes, 8 = authentication info
        protocolHandler.getChannels()[5].register(new IDataListener() {

            @Override
            public void received(byte[] data) {
                // A null payload is dropped rather than passed on to the data listeners.
                if (data != null) {
                    notifyListeners(data);
                }
            }
        });

        protocolHandler.getChannels()[6].register(new IDataListener() {

            @Override
            public void received(byte[] data) {
                addLog("RemoteSmartCardClientChannel Data con Controll Channel: " + ByteArrayConverter.toHexString(data));
                // Only single-byte messages are treated as commands, and unknown codes fall
                // through the switch with no effect; longer messages are only logged.
                if (data.length == 1) {
                    int command = ByteConverter.byteToInt(data[0]);
                    switch (command) {
                        case REMOTE_SMARD_CARD_COMMAND_RECONNECT_DONE: {
                            reconnectDone = true;
                            Debug.Print("RemoteSmartCardClientChannel - Reconnect done = true ");
                            break;
                        }
                        case REMOTE_SMARD_CARD_COMMAND_CONNECTED_RESPONSE_CONNECTED: {
                            isSmardCardConnected = REMOTE_SMARD_CARD_COMMAND_CONNECTED_RESPONSE_CONNECTED;
                            break;
                        }
                        case REMOTE_SMARD_CARD_COMMAND_CONNECTED_RESPONSE_NOT_CONNECTED: {
                            isSmardCardConnected = REMOTE_SMARD_CARD_COMMAND_CONNECTED_RESPONSE_NOT_CONNECTED;
                            break;
                        }
                    }
                }
            }
        });
        protocolHandler.getChannels()[7].register(new IDataListener() {

            @Override
            public void received(byte[] data) {
                // Stored as received, null included, and GetAttributes keeps polling while it is
                // null.
                remoteSmartCardAttributes = data;
            }
        });
    }

    private void addLog(String string) {
        // Reads the field once, so a writer replaced by addLogFileWriter between the check and the
        // call cannot slip in.
        IDtcoLogFileWriter logFileWriter = this.logFileWriter;
        if (logFileWriter != null) {
            logFileWriter.addLog(string);
        }
    }

    private void SendControlData(byte[] data) {
        protocolHandler.getChannels()[6].Send(data);
    }

    @Override
    public boolean Connect() {
        return transportChannel.Connect();
    }

    @Override
    public void Disconnect() {
        transportChannel.Disconnect();
    }

    @Override
    public void Send(byte[] data) {
        protocolHandler.getChannels()[5].Send(data);
    }

    @Override
    public boolean isConnected() {
        // Each call costs a round trip, because isSmardCardConnected sends a request and can block
        // about 5 s.
        return transportChannel.isConnected() && isSmardCardConnected();
    }

    @Override
    public byte[] GetAttributes() {
        int i = 0;
        // Cleared before the request is sent, so an answer left from an earlier call is not
        // returned.
        remoteSmartCardAttributes = null;
        SendControlData(new byte[] { REMOTE_SMARD_CARD_COMMAND_GET_ATTRIBUTES });
        while (true) {
            byte[] attributes = remoteSmartCardAttributes;
            // i rises after each completed 100 ms sleep, so the loop gives up once i reaches 301,
            // about 30 s, and then returns null; an interrupted sleep does not count.
            if (attributes != null || i > 300) {
                return attributes;
            }
            try {
                Thread.sleep(100);
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Reconnect() {
        addLog("RemoteSmartCardClientChannel - Reconnect started ");
        int i = 0;

        reconnectDone = false;
        SendControlData(new byte[] { REMOTE_SMARD_CARD_COMMAND_RECONNECT_REQUEST });
        // Ends the same way whether the done reply arrived or 301 polls (about 30 s) ran out, so
        // the caller gets no result either way.
        while (!reconnectDone) {
            if (i > 300) {
                break;
            }
            try {
                Thread.sleep(100);
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        addLog("RemoteSmartCardClientChannel - Reconnect finshed ");
    }

    public boolean isSmardCardConnected() {
        addLog("RemoteSmartCardClientChannel - IsSmardCardConnected started ");
        int i = 0;
        // Reset first, so only a reply to this request ends the wait below.
        isSmardCardConnected = null;
        SendControlData(new byte[] { REMOTE_SMARD_CARD_COMMAND_CONNECTED_REQUEST });
        while (isSmardCardConnected == null) {
            // The limit is 51 polls of 100 ms, about 5.1 s, after which the card is reported as
            // not connected.
            if (i > 50) {
                addLog("RemoteSmartCardClientChannel - IsSmardCardConnected Timeout");
                return false;
            }
            try {
                Thread.sleep(100);
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        addLog("RemoteSmartCardClientChannel - IsSmardCardConnected finshed " + isSmardCardConnected);
        Integer connected = isSmardCardConnected;
        // Reads the field once into a local; only reply 71 counts as connected, while 72 gives
        // false.
        return connected != null && connected.intValue() == REMOTE_SMARD_CARD_COMMAND_CONNECTED_RESPONSE_CONNECTED;
    }

    @Override
    public void addLogFileWriter(IDtcoLogFileWriter logFileWriter) {
        this.logFileWriter = logFileWriter;
        // Hands the same writer to the transport channel, so both layers log to one place.
        transportChannel.addLogFileWriter(logFileWriter);
    }

    public boolean isTransportChannelConnected() {
        return transportChannel.isConnected();
    }

    @Override
    public void publishAuthenticationInfo(SmardCardAuthenticationInfo authenticationInfo) {
        // authenticationInfo must not be null, because its bytes are read directly onto
        // sub-channel 8.
        protocolHandler.getChannels()[8].Send(authenticationInfo.getBytes());
    }

}
