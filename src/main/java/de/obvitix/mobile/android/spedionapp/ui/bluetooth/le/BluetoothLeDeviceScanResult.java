/*
 * Holds one scanned device for display. MAC, name and RSSI come from the scan, while type,
 * vehicle, number plate and serial are filled in later by a lookup. Two flags record the lookup
 * state: neither set means pending, only isResolvingFinished set means done, and both set means it
 * failed.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth.le;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.DeviceByMacResult;

/** @noinspection unused*/
public class BluetoothLeDeviceScanResult {
    private String mac;
    private String assignedVehicleName;
    private String deviceTypeName;
    private String deviceName;
    private String assignedVehicleNumberplate;
    private String deviceSerial;
    private int rssi;
    private boolean isResolvingFinished = false;
    private boolean isResolvingFinishedWithError = false;

    public BluetoothLeDeviceScanResult() {
    }

    public BluetoothLeDeviceScanResult(String mac, String deviceName, int rssi) {
        this.mac = mac;
        this.deviceName = deviceName;
        this.rssi = rssi;
    }

    public String getAssignedVehicleName() {
        return assignedVehicleName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public String getVehicleName() {
        return assignedVehicleName;
    }

    /**
     * Joins vehicle name and number plate with a slash; for example, "Truck 7" and "AB-123" give
     * "Truck 7 / AB-123". Without a plate, only the name is returned.
     */
    public String getVehicleNameAndNumberplate() {
        return this.assignedVehicleNumberplate != null?
                assignedVehicleName + " / " + assignedVehicleNumberplate
                :assignedVehicleName;
    }

    /**
     * A device counts as assigned only when the lookup supplied a vehicle name.
     */
    public boolean isAssignedToVehicle() {
        return this.assignedVehicleName != null;
    }

    public boolean isResolvingFinished() { return isResolvingFinished; }

    public boolean isResolvingFinishedWithError() {
        return isResolvingFinishedWithError;
    }

    public void setAssignedVehicleName(String assignedVehicleName) {
        this.assignedVehicleName = assignedVehicleName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setResolvingError() {
        this.isResolvingFinished = true;
        this.isResolvingFinishedWithError = true;
    }

    /**
     * A null result still marks the lookup as finished without error. The fields stay null, so the
     * list shows the not-assigned and unknown-device texts.
     */
    public void setResolvingResult(DeviceByMacResult deviceByMacResult) {
        this.isResolvingFinished = true;

        if(deviceByMacResult != null) {
            this.deviceTypeName = deviceByMacResult.deviceTypeName;
            this.assignedVehicleName = deviceByMacResult.assignedVehicleName;
            this.assignedVehicleNumberplate = deviceByMacResult.assignedVehicleNumberplate;
            this.deviceSerial = deviceByMacResult.deviceSerial;
        }
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
