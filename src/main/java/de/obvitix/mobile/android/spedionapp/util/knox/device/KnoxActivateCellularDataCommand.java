/*
 * Turns mobile data on or off through the Knox custom settings manager, using the flag fixed at
 * construction. It always reports success, has no restriction to undo and returns no state text.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.annotation.SuppressLint;
import android.content.Context;

import com.samsung.android.knox.custom.CustomDeviceManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

@SuppressLint("WrongConstant")
public class KnoxActivateCellularDataCommand implements IKnoxCommand, IKnoxCommandViewableByUser {
    private final boolean allowed;

    public KnoxActivateCellularDataCommand(boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    public boolean executeCommand(Context context) {
        // The outcome of setMobileDataState is not checked, so this method returns true whatever
        // the settings manager does.
        CustomDeviceManager.getInstance().getSettingsManager().setMobileDataState(allowed);
        return true;
    }

    @Override
    public void removeRestriction(Context context) {

    }

    @Override
    public boolean isSupportedByDevice() {
        // Support depends on the feature-level check passed here; KnoxRestartCellularDataCommand
        // reuses this same check.
        return KnoxVersionHelper.isFunctionUsableOnDevice(17);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return null;
    }

    @Override
    public int getDisplayName() {
        return R.string.device_control_mobile_connection_on;
    }
}
