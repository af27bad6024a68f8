package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;

import com.samsung.android.knox.custom.CustomDeviceManager;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Switches the flight mode to the state given at construction. The flight mode restriction must
 * allow it (MdmAllowFlightmodeCommand). Succeeds when the settings manager returns 0.
 */
public class KnoxActivateFlightmodeCommand implements IKnoxCommand {
    private final boolean activate;

    public KnoxActivateFlightmodeCommand(boolean activate) {
        this.activate = activate;
    }

    @Override
    public boolean executeCommand(Context context) {
        int result = CustomDeviceManager.getInstance().getSettingsManager().setFlightModeState(activate ? CustomDeviceManager.ON : CustomDeviceManager.OFF);
        return result == 0;
    }

    @Override
    public void removeRestriction(Context context) {
        // not needed
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(19);
    }
}
