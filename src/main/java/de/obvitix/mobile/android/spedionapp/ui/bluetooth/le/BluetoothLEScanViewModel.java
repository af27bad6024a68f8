/*
 * Holds the scan results for the scan screen and survives configuration changes, so the lists
 * outlive the activity that shows them. Each reported device is looked up by MAC in a hash map. A
 * new MAC is appended to the full list, added to the filtered list if it matches the current
 * search, and sent to a background REST lookup. A known MAC only gets its RSSI updated. Changes
 * are signalled through two LiveData flags that the activity observes.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth.le;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.DeviceByMacResult;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class BluetoothLEScanViewModel extends AndroidViewModel {
    /**
     * Insertion-ordered list of each distinct device since the last clear. It holds the same
     * devices as foundDevicesHashMap, and the two are added to and cleared together.
     */
    public final List<BluetoothLeDeviceScanResult> foundDevices = new ArrayList<>();
    /**
     * The adapter keeps a reference to this list, so it is only cleared and refilled, never
     * replaced.
     */
    public final List<BluetoothLeDeviceScanResult> foundDevicesFiltered = new ArrayList<>();
    public final HashMap<String, BluetoothLeDeviceScanResult> foundDevicesHashMap = new HashMap<>();
    /**
     * Stored lower-case by filter(); null or empty means every device matches.
     */
    private String filterExpression = null;

    public MutableLiveData isListEmpty = new MutableLiveData(true);
    public boolean filterOnlyObvitixDevicesActive = false;

    public MutableLiveData hasCollectionChanged = new MutableLiveData(false);

    private TaskRunner taskRunner = new TaskRunner();

    public BluetoothLEScanViewModel(Application application) {
        super(application);
    }

    private void addDevice(BluetoothLeDevice device) {
        BluetoothLeDeviceScanResult scanResult =
                new BluetoothLeDeviceScanResult(device.getAddress(),
                        device.getName(),
                        device.getRssi());

        foundDevices.add(scanResult);
        foundDevicesHashMap.put(scanResult.getMac(), scanResult);
        isListEmpty.postValue(false);

        if(isFilterMatch(scanResult))
            foundDevicesFiltered.add(scanResult);

        // The lookup starts once per new MAC. Its callback later writes vehicle and type data into
        // this same object and signals a change.
        resolveDevice(scanResult);
    }

    private boolean isFilterMatch(BluetoothLeDeviceScanResult scanResult) {
        // A case-insensitive substring test on name or MAC. For example, the search "Ab" becomes
        // "ab" and matches a device named "CAB-3" or any MAC containing "AB". A device with a null
        // name can still match by its MAC.
        return this.filterExpression == null || this.filterExpression.isEmpty()
                || (scanResult.getDeviceName() != null &&
                scanResult.getDeviceName().toLowerCase().contains(this.filterExpression))
                || (scanResult.getMac() != null &&
                scanResult.getMac().toLowerCase().contains(this.filterExpression));
    }

    private void reapplyFilter() {
        foundDevicesFiltered.clear();

        if(this.filterExpression == null || this.filterExpression.isEmpty())
            foundDevicesFiltered.addAll(foundDevices);
        else
            foundDevicesFiltered.addAll(CollectionHelper.filter(foundDevices, this::isFilterMatch));
    }

    private void resolveDevice(BluetoothLeDeviceScanResult device) {

        taskRunner.executeAsync(
                new ResolveTask(device.getMac()),
                new TaskRunner.Callback<DeviceByMacResult>() {
            @Override
            public void onComplete(DeviceByMacResult result) {
                device.setResolvingResult(result);
                // postValue can be called from any thread; the activity redraws the list when the
                // flag is delivered.
                hasCollectionChanged.postValue(true);
            }

            @Override
            public void onError(String errorMessage) {
                device.setResolvingError();
                hasCollectionChanged.postValue(true);
            }
        });
    }

    /**
     * Empties all three collections. A device reported again afterwards is treated as new and
     * looked up again.
     */
    public void clearResults() {
        this.isListEmpty.postValue(true);
        this.foundDevices.clear();
        this.foundDevicesFiltered.clear();
        this.foundDevicesHashMap.clear();
        this.hasCollectionChanged.postValue(true);
    }

    public void filter(String searchText) {
        this.filterExpression = searchText != null?searchText.toLowerCase():null;
        reapplyFilter();
    }

    public void onDeviceFound(BluetoothLeDevice device) {
        BluetoothLeDeviceScanResult scanResult =
                foundDevicesHashMap.get(device.getAddress());

        if(scanResult == null) {
            addDevice(device);
        } else {
            // Only the signal strength of a known device changes; its name and lookup data stay as
            // first recorded.
            scanResult.setRssi(device.getRssi());
        }

        hasCollectionChanged.postValue(true);
    }

    /**
     * Declared as an inner class, not a static one, so call() can reach getApplication() for the
     * REST client.
     */
    private class ResolveTask implements Callable<DeviceByMacResult> {

        private final String mac;

        public ResolveTask(String mac) {
            this.mac = mac;
        }

        @Override
        public DeviceByMacResult call() {
            return RestfulSimpexClient.createClient(getApplication()).resolveDeviceByMac(this.mac);
        }
    }


}
