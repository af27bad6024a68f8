package de.obvitix.mobile.android.spedionapp.service.fms;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventListener;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands.CangineCommand;

/**
 * Connection to the vehicle-data adapter of the configured type (FmsManagerFactory). It keeps the
 * latest filtered FMS/D8 values, hands every new value to the data listeners and reports adapter
 * events (parser, test and connection results) to the event listeners. It runs as a service
 * worker of the DataProcessingService.
 */
public interface IFmsManager extends IServiceWorker, IFmsEventPubisher {

    /**
     * @return the latest accepted values, or null before the first data
     */
    FmsData getFmsData();

    /**
     * Clears the stored values.
     */
    void resetFmsData();

    FMSManagerType getType();

    FmsManagerState getStatus();

    boolean canDeliverTireInfo();

    /**
     * BLE scans share the radio with a Bluetooth adapter, so a manager may forbid them while it
     * is not connected.
     */
    boolean isBluetoothLEScanningAllowed();

    /**
     * Starts the manager for the given adapter address (Bluetooth MAC or WLAN name).
     */
    void start(String adapterAddress);

    void startAggregation(String aggregationAddress);

    void stopAggregation();

    /**
     * Hands a command from the server to the adapter; managers without a command channel ignore
     * it.
     */
    void processFmsAdapterCommand(CangineCommand command);

    void resetFmsAdapterCommands();

    void registerFmsDataListener(IFmsDataListener fmsDataListener);

    void unregisterFmsDataListener(IFmsDataListener fmsDataListener);

    void registerRawFmsDataListener(IRawFmsDataListener rawFmsDataListener);

    void unregisterRawFmsDataListener(IRawFmsDataListener rawFmsDataListener);

    void registerErrorEventListener(IFmsEventListener listener);

    void unregisterErrorEventListener(IFmsEventListener listener);
}
