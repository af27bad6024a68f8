/*
 * Carries tire information, a loading error and a Bluetooth state in an Android Bundle through the
 * add/read hook pair. The two enums are stored by name and rebuilt with valueOf. Each value is
 * written only when it is non-null.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.tire.TireInfoLoadingError;

public class TireInfoGetBundle extends AbstractGetBundle {

    private static final String TIRE_INFO = "TIRE_INFO";
    private static final String ERROR = "ERROR";
    private static final String BLUETOOTH_STATE = "BLUETOOTH_STATE";

    /**
     * All three fields start null, and a null field writes no key.
     */
    private BluetoothState bluetoothState;
    private TireInfoForProcessing tireInfo;
    private TireInfoLoadingError error;

    public TireInfoGetBundle() {
        bundleIdentifyer = 1064;
        dataType = DataType.TIRE;
    }

    @Override
    public void addAdditionalDataToBundle(Bundle bundle) {
        // Own keys go in before the base class's entries, while readAdditionalDataFromBundle reads
        // the base entries first and then these keys.
        if (tireInfo != null) {
            bundle.putSerializable(TIRE_INFO, tireInfo);
        }
        if (error != null) {
            bundle.putString(ERROR, error.name());
        }
        if (bluetoothState != null) {
            bundle.putString(BLUETOOTH_STATE, bluetoothState.name());
        }
        super.addAdditionalDataToBundle(bundle);
    }

    public BluetoothState getBluetoothState() {
        return bluetoothState;
    }

    public TireInfoLoadingError getError() {
        return error;
    }

    public TireInfoForProcessing getTireInfo() {
        return tireInfo;
    }

    @Override
    public void readAdditionalDataFromBundle(Bundle bundle) {
        super.readAdditionalDataFromBundle(bundle);
        tireInfo = (TireInfoForProcessing) bundle.getSerializable(TIRE_INFO);
        // An absent ERROR or BLUETOOTH_STATE key leaves its field unchanged rather than clearing
        // it. An absent TIRE_INFO key sets tireInfo to null.
        String errStr = bundle.getString(ERROR);
        if (errStr != null) {
            // valueOf throws IllegalArgumentException if the stored name matches no constant.
            error = TireInfoLoadingError.valueOf(errStr);
        }
        String btStr = bundle.getString(BLUETOOTH_STATE);
        if (btStr != null) {
            bluetoothState = BluetoothState.valueOf(btStr);
        }
    }

    public void setBluetoothState(BluetoothState bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    public void setError(TireInfoLoadingError error) {
        this.error = error;
    }

    public void setTireInfo(TireInfoForProcessing tireInfo) {
        this.tireInfo = tireInfo;
    }

    @Override
    public void visit(IGetBundleVisitor getBundleVisitor) {
        getBundleVisitor.visit(this);
    }
}
