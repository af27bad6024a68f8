/*
 * Reassembles a JSON message that the truck box uploads in numbered blocks and hands the complete
 * text back to the router. Each incoming message is deserialised with Gson into the class mapped
 * to its datatype and dispatched through visit. An upload request opens a new session and is then
 * handled as a block itself. A block is appended only if its id is the last received id plus one,
 * and each appended block is acknowledged. Once all data is in, the MD5 of the bytes is checked
 * against the announced hash before the text is routed.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import com.google.gson.Gson;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxGsonBuilder;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage.AbstractTruckBoxLargeMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage.AbstractTruckBoxLargeMessageWithData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage.ITruckBoxLargeMessageVisitor;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage.LargeMessageSession;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage.TruckBoxLargeMessageBlockAckMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage.TruckBoxLargeMessageBlockRequestMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage.TruckBoxLargeMessageErrorMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage.TruckBoxLargeMessageUploadRequestMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;

import java.util.HashMap;

public class TruckBoxBluetoothLargeMessageAggregator implements TruckBoxBluetoothDataRouter.ITruckBoxBluetoothLargeMessageDataRouterListener, ITruckBoxLargeMessageVisitor {

    /**
     * The keys are the datatype values the router sends here, and each maps to the class Gson
     * fills from that message.
     */
    public static HashMap<String, Class<? extends AbstractTruckBoxLargeMessage>> truckBoxDataTypeToClassMapping = new HashMap<>();
    static {
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.MSG_UPLOAD_REQUEST     ,TruckBoxLargeMessageUploadRequestMessage.class);
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.MSG_UPLOAD_BLOCK_ACK   , TruckBoxLargeMessageBlockAckMessage.class);
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.MSG_UPLOAD_BLOCK_REQUEST   , TruckBoxLargeMessageBlockRequestMessage.class);
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.MSG_UPLOAD_ERROR   , TruckBoxLargeMessageErrorMessage.class);

    }

    private final ITruckboxDataSender truckboxDataSender;
    private final TruckBoxBluetoothDataRouter dataRouter;
    private final Gson gson = TruckBoxGsonBuilder.create();

    /**
     * This is null until the first upload request, and each later request replaces it.
     */
    private LargeMessageSession currentSession;



    public TruckBoxBluetoothLargeMessageAggregator(ITruckboxDataSender truckboxDataSender, TruckBoxBluetoothDataRouter dataRouter){
        this.truckboxDataSender = truckboxDataSender;
        this.dataRouter = dataRouter;
    }


    private String checkAndDecodeTransmittedJson() {
        LogEx.v("checkAndDecodeTransmittedJson");
        // The expected hash was uppercased when the session was created, and equals is case
        // sensitive.
        String hash = HashBuilder.getHashMD5(this.currentSession.getAllAggregatedData());

        if(hash.equals( this.currentSession.getHash())){
            // received all data, build decoded json string
            String json = new String( this.currentSession.getAllAggregatedData());
            // A missing datatype is reported to the box, but the text is still returned and
            // routed, so the router forwards it to the realtime listeners.
            if(TruckBoxBluetoothDataRouter.parseTruckBoxDataType(json) == null)
                sendErrorToTruckBox("Could not determine dataType");
            return json;
        }else {
            sendErrorToTruckBox("Hash did not match: calculated: " + hash + ", required: " + this.currentSession.getHash());
        }
        // A null return tells handleReceivedBlock to skip routing.
        return null;
    }

    private void handleReceivedBlock(AbstractTruckBoxLargeMessageWithData msg) {
        LogEx.v("handleReceivedBlock " + msg.blockId);

        try {
            if(this.currentSession == null) {
                LogEx.e("No upload session for block " + msg.blockId);
                // This builds the error from the message's session id, because sendErrorToTruckBox
                // reads the current session, which is null here.
                sendToTruckBox(new TruckBoxLargeMessageErrorMessage("No upload session", msg.session));
            }else if(msg.session == this.currentSession.getSessionId()) {
                // With block 4 as the last received, only block 5 is appended. A repeated 4 or a
                // jump to 6 gets an error and no ack.
                if (msg.blockId == this.currentSession.getLastReceivedBlockId() + 1) {
                    this.currentSession.appendBlock(msg.data);
                    if (this.currentSession.hasReceivedAllData()) {
                        String json = checkAndDecodeTransmittedJson();
                        if (json != null)
                            this.dataRouter.analyse(json);
                    }
                    // The ack is sent after routing has finished, and it is sent even after a hash
                    // mismatch.
                    sendToTruckBox(new TruckBoxLargeMessageBlockAckMessage(msg.blockId, this.currentSession.getSessionId()));

                }else {
                    sendErrorToTruckBox("Wrong block sent! expected block " + (this.currentSession.getLastReceivedBlockId() + 1) + ", received " + msg.blockId);
                }
            }else{
                sendErrorToTruckBox("Invalid session ID");
            }

        }catch(Exception e){
            LogEx.e(e);
            // Any exception during append, hash check or sending is reported to the box with its
            // message.
            sendErrorToTruckBox("Exception happened: " + e.getMessage());

        }
    }

    private void sendErrorToTruckBox(String errorMessage) {
        LogEx.e(errorMessage);
        // This requires a current session, because the error is tagged with its id.
        sendToTruckBox(new TruckBoxLargeMessageErrorMessage(errorMessage,this.currentSession.getSessionId()));
    }

    private void sendToTruckBox(AbstractTruckBoxLargeMessage msg) {
        String data = msg.toJson(this.gson);
        this.truckboxDataSender.sendDataToBox(data);
    }

    @Override
    public void onLargeMessageData(String transmissionType, String jsonMessage) {

        try {
            // Null text and types with no mapped class are ignored.
            if (jsonMessage != null && truckBoxDataTypeToClassMapping.containsKey(transmissionType)) {
                AbstractTruckBoxLargeMessage msg = (AbstractTruckBoxLargeMessage) this.gson.fromJson(jsonMessage, truckBoxDataTypeToClassMapping.get(transmissionType));

                if (msg != null) {
                    // The message calls back the visit overload for its own class.
                    msg.visit(this);
                } else {
                    LogEx.e("Failed to parse large message data" + jsonMessage);
                }
            }
        }catch(Exception e){
            LogEx.e("Failed to parse large message data" + jsonMessage, e);
        }
    }

    @Override
    public void visit(TruckBoxLargeMessageBlockAckMessage msg) {
        // nothing to do
    }


    @Override
    public void visit(TruckBoxLargeMessageErrorMessage msg) {
        // Errors from the box are only logged, and the session is left unchanged.
        LogEx.e(msg.errorMessage);
    }

    @Override
    public void visit(TruckBoxLargeMessageBlockRequestMessage msg) {
        handleReceivedBlock(msg);
    }

    @Override
    public void visit(TruckBoxLargeMessageUploadRequestMessage msg) {
        // Any partly received upload is discarded. The request then passes the same order check as
        // any block.
        this.currentSession = new LargeMessageSession(msg.session, msg.hash.toUpperCase(), msg.size);
        handleReceivedBlock(msg);

    }

}
