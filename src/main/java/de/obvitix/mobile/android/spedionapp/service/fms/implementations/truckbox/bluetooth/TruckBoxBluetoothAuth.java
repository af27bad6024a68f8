/*
 * Runs a challenge-response login with the box over Bluetooth using BCrypt. On connect, a
 * client-first message carrying a fresh 16-byte nonce is sent after 2 s. The box answers with its
 * own nonce, and the client replies with a BCrypt hash of the password salted with it. The box's
 * final proof must verify against the password and carry the client nonce as its salt. Every send
 * re-arms a one-minute timeout that restarts the handshake up to ten times while connected.
 * Connected FMS data arriving before success marks auth as unneeded.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import android.os.Handler;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothStateProvider;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AbstractTruckBoxMsg;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxGsonBuilder;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth.AbstractTruckBoxAuthMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth.ITruckBoxAuthMessageVisitor;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth.TruckBoxAuthClientFinalMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth.TruckBoxAuthClientFirstMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth.TruckBoxAuthError;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth.TruckBoxAuthServerFinalMessage;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth.TruckBoxAuthServerFirstMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.encoding.Base64;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;

import com.google.gson.Gson;

import at.favre.lib.bytes.Bytes;
import at.favre.lib.crypto.bcrypt.BCrypt;

public class TruckBoxBluetoothAuth implements TruckBoxBluetoothDataRouter.ITruckBoxBluetoothAuthDataRouterListener, IFmsDataListener {
    /**
     * BCrypt cost factor, meaning 2^9 key-expansion rounds for the client-final hash.
     */
    private static final int BCryptCost = 9;
    private static final String TRUCK_BOX_AUTH_LOG_TXT = "TruckBoxAuthLog.txt";
    private static final int MAX_RETRIES = 10;
    /**
     * Maps a data type string to its message class; onAuthData parses only the types listed here,
     * filled by the static block below.
     */
    public static HashMap<String, Class<? extends AbstractTruckBoxAuthMessage>> truckBoxDataTypeToClassMapping = new HashMap<>();
    private final Gson gson = TruckBoxGsonBuilder.create();
    private String password;
    private SecureRandom secureRandom;
    /**
     * Set by a verified server-final message or by FMS data from a box that skips auth; startAuth
     * resets it.
     */
    private boolean successfulAuth = false;
    private ITruckBoxAuthListener truckBoxAuthListener;
    private ITruckboxDataSender truckboxDataSender;
    private IBluetoothStateProvider bluetoothStateProvider;
    /**
     * Dispatches each parsed auth message to the matching on...Message handler without instanceof
     * checks.
     */
    private ITruckBoxAuthMessageVisitor truckBoxAuthMessageVisitor = new ITruckBoxAuthMessageVisitor() {
        @Override
        public void visit(TruckBoxAuthServerFirstMessage truckBoxAuthServerFirstMessage) {
            onServerFirstMessage(truckBoxAuthServerFirstMessage);
        }

        @Override
        public void visit(TruckBoxAuthServerFinalMessage truckBoxAuthServerFinalMessage) {
            onServerFinalMessage(truckBoxAuthServerFinalMessage);
        }

        @Override
        public void visit(TruckBoxAuthError truckBoxAuthError) {
            onAuthError(truckBoxAuthError);
        }
    };
    private Handler handler;
    /**
     * Counts timeouts since the last Bluetooth connect; onBluetoothConnected resets it, but the
     * timeout runnable does not.
     */
    private int retryCounter = 0;
    /**
     * A server proof is accepted only when its BCrypt salt equals these bytes, so a proof
     * belonging to an earlier attempt fails.
     */
    private byte[] lastSentClientNonce = null;
    private Runnable sendTruckBoxClientFirstMessageRunnable = new Runnable() {
        @Override
        public void run() {
            sendTruckBoxClientFirstMessage();
        }
    };
    /**
     * Fires one minute after the last send. While unauthenticated and still connected it restarts
     * the handshake, counting retries 1 through 10; the eleventh timeout only logs and gives up.
     */
    private Runnable TruckBoxBluetoothAuthTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!successfulAuth) {
                if (bluetoothStateProvider.isConnected()) {
                    retryCounter++;
                    if (retryCounter <= MAX_RETRIES) {
                        writeLog("TruckBoxBluetoothAuth Timeout ! Retry it. " + retryCounter);
                        startAuth();
                    } else {
                        writeLog("TruckBoxBluetoothAuth Timeout ! MAX_RETRIES reached. Auth failed!");
                    }
                } else {
                    writeLog("TruckBoxBluetoothAuth not connected to BT anymore! Stop!");
                }
            }
        }
    };

    static {
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.AUTH_SERVER_FIRST_MSG, TruckBoxAuthServerFirstMessage.class);
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.AUTH_SERVER_FINAL_MSG, TruckBoxAuthServerFinalMessage.class);
        truckBoxDataTypeToClassMapping.put(TruckBoxDataType.AUTH_ERROR, TruckBoxAuthError.class);
    }

    public TruckBoxBluetoothAuth(ITruckboxDataSender _truckboxDataSender,
                                 ITruckBoxAuthListener _truckBoxAuthListener,
                                 IBluetoothStateProvider _bluetoothStateProvider,
                                 Handler _handler, String password
    ) {
        writeLog("init");

        this.handler = _handler;

        this.password = password;

        this.truckboxDataSender = _truckboxDataSender;
        secureRandom = new SecureRandom();

        this.truckBoxAuthListener = _truckBoxAuthListener;
        this.bluetoothStateProvider = _bluetoothStateProvider;
    }//Constructor()

    private String getPassword() {
        return password;
    }

    private byte[] getPasswordBytes() {
        // Uses the platform default charset, so the bytes fed to BCrypt depend on it.
        return getPassword().getBytes();
    }

    private void onAuthError(TruckBoxAuthError truckBoxAuthError) {
        writeLog("onAuthError: " + truckBoxAuthError.toJson(gson));
    }

    private void onServerFinalMessage(TruckBoxAuthServerFinalMessage serverFinal) {
        writeLog("onServerFinalMessage");

        // the proof must verify against the password and carry the nonce sent in the client first message
        BCrypt.Result verifier = BCrypt.verifyer(BCrypt.Version.VERSION_BC).verify(getPasswordBytes(), serverFinal.proof.getBytes());
        // Accepts only when BCrypt verification passes and the salt embedded in the proof is
        // exactly the nonce this client last sent. Any null part leaves successfulAuth false.
        successfulAuth = verifier.verified && (lastSentClientNonce != null) && (verifier.details != null) && (verifier.details.rawSalt != null) && Arrays.equals(lastSentClientNonce, verifier.details.rawSalt);

        if (successfulAuth) {
            // Removing the timeout keeps a later retry from resetting successfulAuth through
            // startAuth.
            stopTimeoutRunnable();
            if (truckBoxAuthListener != null) {
                truckBoxAuthListener.onTruckBoxAuthFinishedSuccessful();
            }
        }

        writeLog("onServerFinalMessage - VerificationResult: " + verifier.verified + " - " + successfulAuth);
    }

    private void onServerFirstMessage(TruckBoxAuthServerFirstMessage serverFirst) {
        // The box's nonce serves as the BCrypt salt, so this hash is tied to the current exchange.
        byte[] hash = BCrypt.with(BCrypt.Version.VERSION_BC).hash(BCryptCost,
                serverFirst.getNonceBytes(), getPasswordBytes());
        // BCrypt output is ASCII text, so the default-charset conversion keeps it intact.
        String s = new String(hash);
        sendToTruckbox(new TruckBoxAuthClientFinalMessage(s));
        restartTimeoutRunnable();
    }

    private void restartTimeoutRunnable() {
        LogEx.v("restartTimeoutRunnable");
        stopTimeoutRunnable();
        // One minute; removing any pending copy first keeps at most one timeout queued.
        handler.postDelayed(TruckBoxBluetoothAuthTimeoutRunnable, 1 * 60 * 1000);
    }

    private void sendToTruckbox(AbstractTruckBoxMsg abstractTruckBoxAuthMessage) {
        String message = abstractTruckBoxAuthMessage.toJson(gson);

        truckboxDataSender.sendDataToBox(message);

        writeLog("sendToTruckbox - " + abstractTruckBoxAuthMessage.getClass().getSimpleName());
    }

    private void sendTruckBoxClientFirstMessage() {
        // 16 random bytes match the BCrypt salt length, so the box's proof can embed this nonce as
        // its salt.
        byte[] nonceBytes = Bytes.random(16, secureRandom).array();
        lastSentClientNonce = nonceBytes;
        sendToTruckbox(new TruckBoxAuthClientFirstMessage(Base64.encodeBytes(nonceBytes)));
        restartTimeoutRunnable();
    }

    private void startAuth() {
        writeLog("startAuth");
        successfulAuth = false;

        // The client-first message goes out 2 s later; stopAuth can cancel it within that window.
        handler.postDelayed(sendTruckBoxClientFirstMessageRunnable, 2000);
    }

    private void stopAuth() {
        // Cancels only a pending client-first send; a pending timeout is removed separately by
        // stopTimeoutRunnable.
        handler.removeCallbacks(sendTruckBoxClientFirstMessageRunnable);
    }

    private void stopTimeoutRunnable() {
        handler.removeCallbacks(TruckBoxBluetoothAuthTimeoutRunnable);
    }

    public boolean isAuthSuccessful() {
        return successfulAuth;
    }

    @Override
    public void onAuthData(String dataType, String data) {

        try {
            writeLog("onAuthData " + dataType);

            if (data != null) {
                // Unknown types are logged and ignored, while null data is dropped without a log
                // entry.
                if (truckBoxDataTypeToClassMapping.containsKey(dataType)) {
                    AbstractTruckBoxAuthMessage truckBoxDataMessage = gson.fromJson(data, truckBoxDataTypeToClassMapping.get(dataType));
                    if (truckBoxDataMessage != null) {
                        truckBoxDataMessage.visit(truckBoxAuthMessageVisitor);
                    } else {
                        writeLog("Failed to parse auth data" + data);
                    }
                } else {
                    writeLog("onAuthData - received unknown message type : " + data);
                }
            }
        } catch (Exception e) {
            // Any parse or handler exception is logged here instead of propagating to the caller.
            writeLog("Failed to parse auth data" + data, e);
        }
    }

    public void onBluetoothConnected() {
        writeLog("onBluetoothConnected");
        // Each fresh connection gets the full ten retries.
        retryCounter = 0;
        startAuth();
    }

    public void writeLog(String message, Throwable exception) {
        LogEx.e(message, exception);
        // Reads the exception's message, so a non-null exception is required.
        LogFileWriter.writeLargeLog(message + ":" + exception.getMessage(), TRUCK_BOX_AUTH_LOG_TXT);
    }

    public void writeLog(String message) {
        LogEx.v(message);
        LogFileWriter.writeLargeLog(message, TRUCK_BOX_AUTH_LOG_TXT);
    }

    @Override
    public void onFmsDataChange(FmsData fmsData) {
        if (!successfulAuth) {
            // A box already streaming connected FMS data before a successful auth is treated as an
            // older version without auth, so the pending client-first send and the timeout are
            // cancelled.
            if ((fmsData != null) && fmsData.isConnected()) {
                // old version found
                successfulAuth = true;
                stopAuth();
                stopTimeoutRunnable();
                writeLog("TruckBoxBluetoothAuth not required. Old TB Version found: " + fmsData.Fms_Adapter_Software_Version);
            }
        }
    }

    @Override
    public void onFmsDataTimeout() {
    }

    public interface ITruckBoxAuthListener {
        void onTruckBoxAuthFinishedSuccessful();
    }
}
