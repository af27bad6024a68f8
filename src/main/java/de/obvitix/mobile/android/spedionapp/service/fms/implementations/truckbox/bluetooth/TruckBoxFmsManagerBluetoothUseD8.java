package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.TruckBoxFmsParser;

/**
 * TruckBox over Bluetooth for trucks without usable FMS: the parser takes speed, odometer and
 * engine speed, and judges the age of the data, from the D8 values.
 */
public class TruckBoxFmsManagerBluetoothUseD8 extends TruckBoxFmsManagerBluetooth {

    public TruckBoxFmsManagerBluetoothUseD8(IBluetoothLowEnergyScanner bluetoothScanner, IMainProcessingLogic mainProcessingLogic, WifiConnectionManager wifiConnectionManager) {
        super(bluetoothScanner, mainProcessingLogic, wifiConnectionManager);
    }

    @Override
    public IFmsParser getParser() {
        return new TruckBoxFmsParser(this, true, false);
    }

    @Override
    public FMSManagerType getType() {
        return FMSManagerType.TruckBoxFmsManagerBluetoothUseD8;
    }
}
