/*
 * Carries out a Cangine2 firmware update as a set of actions and events for
 * FirmwareUpdateStateMachine, which the constructor creates with this object. Incoming Bluetooth
 * bytes take one of two paths: while a transfer runs they go byte by byte into a blocking queue
 * that the XMODEM sender reads; otherwise they are decoded as ASCII, joined into whole replies and
 * passed to stateMachine.onReceive. Timers, the connection check, configuration writing and the
 * firmware transfer are posted to the handler of seperateThreadHandler, and their outcomes come
 * back to the state machine as events. stop() ends the handler and the Bluetooth connection.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothDataReciever;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2DefaultConfig;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.SwitchableCangine2BluetoothBlockReaderAndWriter;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.SwitchableCangine2BluetoothBlockReaderAndWriter.BluetoothBlockReaderAndWriterWorkingMode;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware.xmodem.CRC16;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.firmwareDownload.FirmwareDownloadManager;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.firmwareDownload.IFirmwareDownloadListener;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateProgress;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs the firmware update of a Cangine2 over Bluetooth, driven by FirmwareUpdateStateMachine:
 * read version and configuration, download the firmware for the adapter type (setting
 * CANGINE_FIRMWARE_UPDATE_DEFINITION), switch the adapter to its update mode, transfer the file
 * with XMODEM-CRC, then restore the configuration and read the new version. The state machine
 * calls the actions below; replies, timeouts and results go back to it as events.
 */
public class CangineFirmwareUpdateUtility implements IFirmwareDownloadListener {

    /**
     * Every line passed to log() goes both to Logcat and to this file, so the file records each
     * sent command, reply, info and error of an update.
     */
    private static final String LOG_DIR = "/Logs/";
    private static final String LOG_FILE = "CangineFirmwareUpdateLog.txt";
    /**
     * The preference holding the firmware definition XML; getFirmwareUpdate reads it again on each
     * call.
     */
    private static final String FIRMWARE_DEFINITION_KEY = "CANGINE_FIRMWARE_UPDATE_DEFINITION";

    /**
     * XMODEM control bytes: SOH starts a 128-byte block, EOT ends the file, ACK and NAK accept or
     * reject a packet, CAN aborts; PADDING fills the unused part of the last block.
     */
    private static final byte SOH = 0x01;
    private static final byte EOT = 0x04;
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;
    private static final byte CAN = 0x18;
    private static final byte PADDING = 0x1A;
    private static final int XMODEM_BLOCK_SIZE = 128;
    /**
     * When the adapter stays silent, one packet is sent 10 times with a 10 s wait each, about 100
     * s in all, before the transfer fails.
     */
    private static final int XMODEM_MAX_RETRIES = 10;
    private static final int XMODEM_ANSWER_TIMEOUT_SEC = 10;
    /**
     * The wait after each configuration command in writeConfigAsync, leaving the adapter time to
     * reply.
     */
    private static final int CONFIG_COMMAND_PAUSE_MS = 1000;

    private final ContextWrapper context;
    private final IFirmwareUpdateListener listener;
    private final String deviceMac;
    private final String deviceName;
    /**
     * The same instance is handed to BluetoothManager, so setting its working mode changes how
     * both incoming and outgoing bytes are framed.
     */
    private final SwitchableCangine2BluetoothBlockReaderAndWriter readerAndWriter = new SwitchableCangine2BluetoothBlockReaderAndWriter();
    private final BluetoothManager bluetoothManager;
    private final FirmwareUpdateStateMachine stateMachine;
    private final SeperateThreadHandler seperateThreadHandler = new SeperateThreadHandler("CangineFirmwareUpdate");
    /**
     * Locked wherever it is used, as both onTextReceived and reset change it.
     */
    private final StringBuilder receiveBuffer = new StringBuilder();
    /**
     * Bytes received while the XMODEM transfer runs; they are the adapter's ACK/NAK answers.
     */
    private final BlockingQueue<Byte> transferAnswers = new LinkedBlockingQueue<>();
    /**
     * Set by startTransferFirmware, cleared by the transfer runnable, reset and stop; the data
     * receiver reads it to route bytes, and waitForAnswer stops waiting once it is false.
     */
    private volatile boolean isTransferRunning = false;

    private String errorText;
    private String currentVersion;
    private String newFirmwareInfo;
    private CangineConfigInfo savedConfig;
    private CangineVersionInfo.CangineType cangineType;
    private File firmwareFile;
    /**
     * Read, set and incremented by the state machine; only reset sets it back to zero here.
     */
    private int connectCounter = 0;
    /**
     * The share of the firmware transferred; every setInfo passes it along, so infos before the
     * transfer report 0.
     */
    private int progressInPercent = 0;
    /**
     * Java division truncates toward zero, so -1/10 is 0: a first download report of 0 to 9 %
     * prints nothing, and the first line appears at 10 %.
     */
    private int lastReportedDownloadPercent = -1;

    /**
     * One shared instance, so stopTimer can remove exactly this posting with removeCallbacks.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stateMachine.onTimeout();
        }
    };

    private final IBluetoothDataReciever bluetoothDataReciever = new IBluetoothDataReciever() {
        @Override
        public void onDataReceived(byte[] data) {
            if (data == null) {
                return;
            }
            // During the transfer the adapter answers with single binary bytes, not text, so they
            // bypass the text buffer entirely.
            if (isTransferRunning) {
                for (byte b : data) {
                    transferAnswers.offer(b);
                }
                return;
            }
            onTextReceived(ByteArrayConverter.toASCIIStringAndRemoveCarriageReturn(data));
        }
    };

    public CangineFirmwareUpdateUtility(ContextWrapper context, IFirmwareUpdateListener listener, String deviceMac, String deviceName) {
        this.context = context;
        this.listener = listener;
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
        // Registering the receiver right after creating the manager means no reply is lost before
        // the state machine exists to use it.
        bluetoothManager = new BluetoothManager(context, readerAndWriter, true, null);
        bluetoothManager.register(bluetoothDataReciever);
        stateMachine = new FirmwareUpdateStateMachine(this);
        // init() runs here, before any action can post to getHandler().
        seperateThreadHandler.init();
    }

    /**
     * Chunks are collected until the text ends in a line break, a prompt ("CANgineII> ",
     * "Cg2_upd>") or consists of the XMODEM receiver's "C"s; then the whole text, without leading
     * line breaks, is one reply.
     */
    private void onTextReceived(String text) {
        String reply = null;
        synchronized (receiveBuffer) {
            receiveBuffer.append(text);
            String received = receiveBuffer.toString();
            // Example: chunks "CANgineII" and "> " join to "CANgineII> ", which ends in "> " and
            // is passed on; "Cg2_upd>" ends in ">"; "CCC" matches C{2,} as a whole, while a single
            // "C" waits for more.
            if (received.endsWith("\n") || received.endsWith(">") || received.endsWith("> ") || received.matches("C{2,}")) {
                receiveBuffer.setLength(0);
                // Example: "\nRESULT: 01\n" becomes "RESULT: 01\n"; a text of only line breaks
                // becomes empty and is dropped below.
                reply = received.replaceAll("^\n+", "");
            }
        }
        // The state machine is called outside the buffer lock, as its actions may reset the buffer.
        if (reply != null && !reply.isEmpty()) {
            // Line breaks are escaped so that one reply is one log line.
            log("Received=\"" + reply.replace("\n", "\\n") + "\"");
            stateMachine.onReceive(reply);
        }
    }

    private void log(String message) {
        LogEx.v(message);
        LogFileWriter.write(message, LOG_DIR, LOG_FILE);
    }

    private CangineFirmwareUpdate getFirmwareUpdate() {
        CangineFirmwareUpdateDefintion definition = PrefsHelper.loadXmlPref(context, FIRMWARE_DEFINITION_KEY, CangineFirmwareUpdateDefintion.class);
        // Both the stored definition and a known type are needed; before saveVersion or
        // DetectCangineTypeViaBluetoothAdapterName has set the type, this gives null.
        return definition != null && cangineType != null ? definition.searchFirmware(cangineType) : null;
    }

    // ---------------------------------------------------------------------------------------
    // Control by the screen
    // ---------------------------------------------------------------------------------------

    public void start() {
        stateMachine.onStart();
    }

    public void stop() {
        // Clearing the flag first makes a waiting waitForAnswer return after its current poll
        // instead of starting another one.
        isTransferRunning = false;
        seperateThreadHandler.destroy();
        bluetoothManager.stop();
        bluetoothManager.unregister(bluetoothDataReciever);
    }

    // ---------------------------------------------------------------------------------------
    // Actions of the state machine
    // ---------------------------------------------------------------------------------------

    public void reset() {
        // Clears all state of a previous run, so a restarted update begins without an old version,
        // configuration or firmware file.
        errorText = null;
        currentVersion = null;
        newFirmwareInfo = null;
        savedConfig = null;
        cangineType = null;
        firmwareFile = null;
        connectCounter = 0;
        progressInPercent = 0;
        lastReportedDownloadPercent = -1;
        isTransferRunning = false;
        synchronized (receiveBuffer) {
            receiveBuffer.setLength(0);
        }
        // A previous run may have left the reader in MultiByte mode; each run starts with Cangine2
        // framing.
        readerAndWriter.setWorkingMode(BluetoothBlockReaderAndWriterWorkingMode.Cangine2BluethoothBlockReader);
    }

    public void onUpdateStarted() {
        listener.onUpdateStarted();
    }

    public void onUpdateFinished() {
        listener.onUpdateFinished();
    }

    public void setInfo(String info) {
        log("Info: " + info);
        // The info is shown with the current transfer progress, not a separate value.
        listener.onProgressChange(progressInPercent, info);
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        log("Error: " + errorText);
        this.errorText = errorText;
    }

    public void startTimer(int timeInMs) {
        // Fires onTimeout once after timeInMs on the handler thread, unless stopTimer removes it
        // first.
        seperateThreadHandler.getHandler().postDelayed(timeoutRunnable, timeInMs);
    }

    public void stopTimer() {
        seperateThreadHandler.getHandler().removeCallbacks(timeoutRunnable);
    }

    public void connectToCangineViaBluetooth() {
        // The result is not reported here; the state machine finds it out through
        // checkConnectionToCangine.
        bluetoothManager.startByMac(deviceMac);
    }

    /**
     * Answers with onConnected or onNotConnected 100 ms later, on the worker thread: the state
     * machine calls this while it handles an event.
     */
    public void checkConnectionToCangine() {
        seperateThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bluetoothManager.getState() == BluetoothState.CONNECTED) {
                    stateMachine.onConnected();
                } else {
                    stateMachine.onNotConnected();
                }
            }
        }, 100);
    }

    public int getConnectCounter() {
        return connectCounter;
    }

    public void setConnectCounter(int connectCounter) {
        this.connectCounter = connectCounter;
    }

    public void incrementConnectCounter() {
        connectCounter++;
    }

    /**
     * An adapter already in update mode does not answer in Cangine2 framing, so after repeated
     * silence the other transfer mode is tried.
     */
    public void switchWorkingMode() {
        // Example: in Cangine2 mode this selects MultiByte mode, and in MultiByte mode it selects
        // Cangine2 mode again.
        changeTransferProtocol(readerAndWriter.getWorkingMode() == BluetoothBlockReaderAndWriterWorkingMode.Cangine2BluethoothBlockReader
                ? BluetoothBlockReaderAndWriterWorkingMode.MultiByteBluethoothBlockReader
                : BluetoothBlockReaderAndWriterWorkingMode.Cangine2BluethoothBlockReader);
    }

    public void changeTransferProtocol(BluetoothBlockReaderAndWriterWorkingMode workingMode) {
        log("Transfer protocol " + workingMode);
        readerAndWriter.setWorkingMode(workingMode);
    }

    /**
     * Sends a command followed by a carriage return; "|" is transmitted as 0x13.
     */
    public void send(String command) {
        log("Send=\"" + command + "\"");
        // Example: send("a|b") writes the bytes 'a', 0x13, 'b', 0x0D; characters outside ASCII
        // become '?' through getBytes.
        byte[] bytes = (command.replace('|', (char) 0x13) + "\r").getBytes(StandardCharsets.US_ASCII);
        readerAndWriter.send(bytes, bluetoothManager);
    }

    /**
     * "CANgineII> " goes before "CANgineII>" so its space goes with it; then leading and trailing
     * line breaks are trimmed. Example: "CANgineII> RESULT: 01\n" gives "RESULT: 01".
     */
    public String removeControlChars(String s) {
        return s
                .replace("CANgineII> ", "")
                .replace("Cg2_upd>", "")
                .replace("CANgineII>", "")
                .replaceAll("^[\n]+", "")
                .replaceAll("[\n]+$", "");
    }

    public String removeNewLineFeed(String s) {
        // Example: "a\nb\n" becomes "ab".
        return s.replace("\n", "");
    }

    /**
     * The reply to "v", e.g. "CANgineII-FR-BT, hw:01-02, fw:02-05-0123"; it also gives the type.
     */
    public void saveVersion(String version) {
        currentVersion = version;
        // cangineType is what getFirmwareUpdate later matches against the stored definition.
        cangineType = new CangineVersionInfo(version).getCangineType();
    }

    /**
     * The reply to "?", restored after the update by writeSavedConfig.
     */
    public void saveConfig(String config) {
        savedConfig = new CangineConfigInfo(config);
    }

    public void saveNewFirmwareInfo(String info) {
        newFirmwareInfo = info;
    }

    public String getNewFirmwareInfo() {
        return newFirmwareInfo;
    }

    public void checkIfFirmwareUpdatePossible() {
        // Checks in order: a readable version first, then a stored firmware for the type; exactly
        // one of the two events is sent.
        CangineVersionInfo versionInfo = new CangineVersionInfo(currentVersion);
        if (!versionInfo.hasValidVersionInfos()) {
            stateMachine.onFirmwareUpdateNotPossible("Version der Cangine kann nicht gelesen werden: " + currentVersion);
        } else if (getFirmwareUpdate() == null) {
            stateMachine.onFirmwareUpdateNotPossible("Keine Firmware für " + cangineType + " hinterlegt.");
        } else {
            stateMachine.onFirmwareUpdatePossible();
        }
    }

    /**
     * An adapter found in update mode cannot report its version, so the type is taken from its
     * Bluetooth name, e.g. "CANgineII-FR-BT-0815".
     */
    public void DetectCangineTypeViaBluetoothAdapterName() {
        // A missing Bluetooth name gives no type and so onCangineTypeDetectedFailure.
        cangineType = deviceName != null ? new CangineVersionInfo(deviceName + " ").getCangineType() : null;
        log("Type from Bluetooth name " + deviceName + ": " + cangineType);
        if (cangineType != null) {
            stateMachine.onCangineTypeDetectedSuccessfully();
        } else {
            stateMachine.onCangineTypeDetectedFailure();
        }
    }

    public void downloadFirmware() {
        CangineFirmwareUpdate firmwareUpdate = getFirmwareUpdate();
        if (firmwareUpdate == null || firmwareUpdate.getUrl() == null) {
            stateMachine.onDownloadFirmwareException("Keine Firmware für " + cangineType + " hinterlegt.");
            return;
        }
        // Starts the download progress lines again for this download.
        lastReportedDownloadPercent = -1;
        // The outcome comes back through the IFirmwareDownloadListener methods at the end of this
        // class.
        new FirmwareDownloadManager(this, context).downloadFirmware(firmwareUpdate.getUrl());
    }

    public void writeDefaultConfig() {
        // true makes the runnable finish with onWriteDefaultConfigFinished instead of
        // onWriteSavedConfigFinished.
        writeConfigAsync(new Cangine2DefaultConfig().getConfigSet(), true);
    }

    /**
     * Without a readable saved configuration the factory settings stay.
     */
    public void writeSavedConfig() {
        if (savedConfig != null && savedConfig.hasValidConfig()) {
            writeConfigAsync(savedConfig.getConfigBackup(), false);
        } else {
            setInfo("Keine gesicherte Konfiguration vorhanden.");
            // A null configuration sends nothing but still reports onWriteSavedConfigFinished, so
            // the state machine moves on.
            writeConfigAsync(null, false);
        }
    }

    /**
     * Sends each setting as key followed by value with a pause for the reply, then reports the
     * end to the state machine.
     */
    private void writeConfigAsync(final Iterable<Map.Entry<String, String>> config, final boolean isDefaultConfig) {
        // Posted to the handler so the one-second pauses do not block the caller; example: five
        // settings take about 5 s before the finish event.
        seperateThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (config != null) {
                        for (Map.Entry<String, String> setting : config) {
                            send(setting.getKey() + setting.getValue());
                            Thread.sleep(CONFIG_COMMAND_PAUSE_MS);
                        }
                    }
                } catch (InterruptedException e) {
                    LogEx.e(e);
                }
                // An interruption stops the remaining settings, but the finish event is sent in
                // every case.
                if (isDefaultConfig) {
                    stateMachine.onWriteDefaultConfigFinished();
                } else {
                    stateMachine.onWriteSavedConfigFinished();
                }
            }
        });
    }

    public void startTransferFirmware() {
        // Old bytes are cleared before the flag is set, so a leftover byte is not taken as the
        // first block's ACK.
        transferAnswers.clear();
        isTransferRunning = true;
        seperateThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean successful = transferFirmware();
                // Cleared before the event, so replies the adapter sends after EOT take the text
                // path again.
                isTransferRunning = false;
                if (successful) {
                    stateMachine.onTransferFinishedSuccessful();
                } else {
                    stateMachine.onTransferError();
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // XMODEM-CRC sender
    // ---------------------------------------------------------------------------------------

    /**
     * Sends the file in 128-byte blocks (SOH, block number, its complement, data padded with
     * 0x1A, CRC high and low byte), each until it is acknowledged, then EOT.
     */
    private boolean transferFirmware() {
        try {
            byte[] firmware = Files.readAllBytes(firmwareFile.toPath());
            // Rounds up: a 1000-byte file gives (1000 + 127) / 128 = 8 blocks, the last holding
            // 104 bytes and 24 bytes of padding; an empty file gives 0 blocks and only EOT is
            // sent.
            int blocks = (firmware.length + XMODEM_BLOCK_SIZE - 1) / XMODEM_BLOCK_SIZE;
            setInfo("Firmware wird übertragen (" + firmware.length + " Byte).");
            for (int i = 0; i < blocks; i++) {
                if (!sendUntilAcknowledged(buildBlock(firmware, i))) {
                    return false;
                }
                // Example with 8 blocks: after block 1 the percent is 12, after block 2 it is 25,
                // and after block 8 it is 100.
                int percent = (i + 1) * 100 / blocks;
                // One line per 10 %, so the log stays readable.
                boolean isNextTenPercent = percent / 10 != progressInPercent / 10;
                progressInPercent = percent;
                if (isNextTenPercent) {
                    setInfo("Übertragen: " + percent + " %");
                }
            }
            // EOT is repeated like a data block until the adapter acknowledges it.
            return sendUntilAcknowledged(new byte[]{EOT});
        } catch (Exception e) {
            LogEx.e(e);
            setErrorText("Übertragung der Firmware fehlgeschlagen: " + e.getMessage());
            return false;
        }
    }

    private static byte[] buildBlock(byte[] firmware, int index) {
        byte[] block = new byte[XMODEM_BLOCK_SIZE + 5];
        // Block numbers start at 1 and wrap to 0 after 255: index 255 gives (256 & 0xFF) = 0, and
        // block 1 carries 1 and 254.
        int blockNumber = (index + 1) & 0xFF;
        block[0] = SOH;
        block[1] = (byte) blockNumber;
        block[2] = (byte) (255 - blockNumber);
        int offset = index * XMODEM_BLOCK_SIZE;
        int length = Math.min(XMODEM_BLOCK_SIZE, firmware.length - offset);
        System.arraycopy(firmware, offset, block, 3, length);
        Arrays.fill(block, 3 + length, 3 + XMODEM_BLOCK_SIZE, PADDING);
        // The CRC covers only the 128 data bytes, padding included, and is sent high byte first; a
        // CRC of 0x1234 is sent as 0x12, 0x34.
        int crc = CRC16.CRC16_ccitt(block, 3, XMODEM_BLOCK_SIZE);
        block[3 + XMODEM_BLOCK_SIZE] = (byte) (crc >> 8);
        block[4 + XMODEM_BLOCK_SIZE] = (byte) crc;
        return block;
    }

    /**
     * A NAK or no answer within 10 s repeats the packet, up to 10 times; CAN aborts.
     */
    private boolean sendUntilAcknowledged(byte[] packet) throws InterruptedException {
        for (int attempt = 0; attempt < XMODEM_MAX_RETRIES; attempt++) {
            readerAndWriter.send(packet, bluetoothManager);
            Byte answer = waitForAnswer();
            // A null answer (timeout) or a NAK falls through to the next attempt.
            if (answer != null && answer == ACK) {
                return true;
            }
            if (answer != null && answer == CAN) {
                setErrorText("Übertragung von der Cangine abgebrochen.");
                return false;
            }
        }
        setErrorText("Keine Bestätigung der Cangine nach " + XMODEM_MAX_RETRIES + " Versuchen.");
        return false;
    }

    /**
     * Other bytes (the receiver's further "C"s) are skipped.
     */
    private Byte waitForAnswer() throws InterruptedException {
        while (isTransferRunning) {
            Byte answer = transferAnswers.poll(XMODEM_ANSWER_TIMEOUT_SEC, TimeUnit.SECONDS);
            // poll gives null after 10 s without a byte; any other byte, such as a further "C",
            // starts a new 10 s wait.
            if (answer == null || answer == ACK || answer == NAK || answer == CAN) {
                return answer;
            }
        }
        // Reached once the flag has been cleared by stop or reset; sendUntilAcknowledged then
        // counts each remaining attempt as unanswered.
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // IFirmwareDownloadListener
    // ---------------------------------------------------------------------------------------

    @Override
    public void onFirmwareDownloadStarted() {
        setInfo("Firmware wird heruntergeladen.");
        stateMachine.onDownloadFirmwareStarted();
    }

    @Override
    public void onFirmwareDownloadProgress(AppUpdateProgress progress) {
        // A total size of 0 or less is unknown, and no progress line is shown.
        if (progress.totalUpdateSizeInByte > 0) {
            // The product is computed in long: 30,000,000 bytes times 100 would exceed the int
            // range.
            int percent = (int) (progress.alreadyDownloadedInByte * 100L / progress.totalUpdateSizeInByte);
            // One line per 10 %, so the log stays readable.
            if (percent / 10 != lastReportedDownloadPercent / 10) {
                lastReportedDownloadPercent = percent;
                setInfo("Download: " + percent + " %");
            }
        }
    }

    @Override
    public void onFirmwareDownloadFinished(File updateFile, UpdateDescription updateDescription) {
        // The transfer later reads this file in transferFirmware.
        firmwareFile = updateFile;
        setInfo("Firmware heruntergeladen.");
        stateMachine.onDownloadFirmwareFinished();
    }

    @Override
    public void onFirmwareDownloadFailed(AppUpdateException exception) {
        // Download failures reach the state machine through the same event as a missing firmware
        // definition.
        stateMachine.onDownloadFirmwareException("Download der Firmware fehlgeschlagen: " + exception.getMessage());
    }
}
