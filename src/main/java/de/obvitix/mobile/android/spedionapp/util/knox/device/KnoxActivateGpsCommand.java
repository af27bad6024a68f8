/*
 * Starts or stops GPS through the enterprise device manager's location policy and returns that
 * call's result. The target state is set by the constructor and can be replaced from a maintenance
 * command, so one instance can carry a remotely supplied value.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.annotation.SuppressLint;
import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.EnterpriseDeviceManagerHelper;

@SuppressLint("WrongConstant")
public class KnoxActivateGpsCommand implements IKnoxCommand, IKnoxMaintenanceCommand {
    /**
     * Not final, because injectValuesFromMaintenanceCommand overwrites it.
     */
    private boolean state;

    public KnoxActivateGpsCommand(boolean state) {
        this.state = state;
    }

    @Override
    public boolean executeCommand(Context context) {
        // true switches GPS on and false switches it off; KnoxRestartGpsCommand relies on this to
        // cycle GPS.
        return EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getLocationPolicy().startGPS(state);
    }

    @Override
    public void removeRestriction(Context context) {
        // not needed...
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(5);
    }

    @Override
    public String getMaintenanceCommandName() {
        return KnoxRestartGpsCommand.class.getSimpleName();
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher publisher) {
        // Copies only the state field from the incoming maintenance command; the publisher is not
        // used.
        this.state = command.state;
    }

}
