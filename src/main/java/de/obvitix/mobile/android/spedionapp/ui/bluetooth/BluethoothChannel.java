/*
 * Adapts a BluetoothManager to the AbstractChannel interface. Bytes arriving from the manager go
 * to the channel's listeners, and packets passed to Send go straight back to the manager.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothDataReciever;
import de.obvitix.mobile.fms.apapter.cangine.channels.AbstractChannel;

public class BluethoothChannel extends AbstractChannel {

    private final BluetoothManager bluetoothManager;
    /**
     * Null payloads are logged to standard output and dropped, so listeners only ever see non-null
     * arrays.
     */
    private final IBluetoothDataReciever bluetoothDataReciever = new IBluetoothDataReciever() {
        @Override
        public void onDataReceived(byte[] data) {
            if (data != null)
                notifyListeners(data);
            else
                System.out.println("BluethoothChannel Data is null");
        }
    };

    public BluethoothChannel(BluetoothManager bluetoothManager) {
        this.bluetoothManager = bluetoothManager;
        // Registration happens in the constructor, so the channel receives data from the moment it
        // exists.
        bluetoothManager.register(bluetoothDataReciever);
    }

    @Override
    public void Send(byte[] packet) {
        bluetoothManager.send(packet);
    }

}
