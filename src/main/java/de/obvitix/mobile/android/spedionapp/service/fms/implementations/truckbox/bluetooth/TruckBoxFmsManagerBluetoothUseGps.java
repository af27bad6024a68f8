/*
 * Bluetooth TruckBox manager that differs from its parent only in the parser it hands out and the
 * type it reports. It builds its parser with the flags swapped against the D8 variant, which
 * passes (true, false).
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.TruckBoxFmsParser;

/**
 * TruckBox over Bluetooth that takes the speed from the box's GNSS instead of the wheel speed.
 */
public class TruckBoxFmsManagerBluetoothUseGps extends TruckBoxFmsManagerBluetooth {

    /**
     * Passes the dependencies on unchanged; this class adds no state of its own.
     */
    public TruckBoxFmsManagerBluetoothUseGps(IBluetoothLowEnergyScanner bluetoothScanner, IMainProcessingLogic mainProcessingLogic, WifiConnectionManager wifiConnectionManager) {
        super(bluetoothScanner, mainProcessingLogic, wifiConnectionManager);
    }

    @Override
    public IFmsParser getParser() {
        // Each call creates a new parser bound to this manager. The second flag stays false, so no
        // D8 values are used, and the third is set where the D8 variant leaves it off.
        return new TruckBoxFmsParser(this, false, true);
    }

    @Override
    public FMSManagerType getType() {
        return FMSManagerType.TruckBoxFmsManagerBluetoothUseGps;
    }
}
