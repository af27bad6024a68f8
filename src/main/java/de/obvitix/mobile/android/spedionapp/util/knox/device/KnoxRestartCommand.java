/*
 * Reboots the device. executeCommand first allows power-off through the MDM restriction policy and
 * gets the Knox password policy. It then posts the reboot with the stored reason, after 5 seconds,
 * or after 100 ms when constructed with restartWithDelay set to false. It returns true as soon as
 * the reboot is scheduled, so the result does not show whether the reboot happened. When run as a
 * maintenance command, its reason is replaced by "Maintenance".
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.knox.devicesecurity.PasswordPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUserWithIcon;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.EnterpriseDeviceManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmRestrictionPolicy;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class KnoxRestartCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand, IKnoxCommandViewableByUserWithIcon {
    private String reason;
    /**
     * Defaults to the 5-second delay; only the two-argument constructor can turn it off.
     */
    private boolean restartWithDelay = true;

    @Override
    public boolean executeCommand(Context context) {
        // Runs before the reboot is scheduled, so the policy change is in place when the delayed
        // reboot fires.
        MdmRestrictionPolicy.allowPowerOff();
        // Fetched now, on the calling thread, and captured by the delayed lambda.
        PasswordPolicy pp = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getPasswordPolicy();

        // wait before restart
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                pp.reboot(reason);
            } catch (Exception | Error e) {
                LogEx.e(e);
            }
        }, restartWithDelay ? 5000 : 100);
        return true;
    }

    public KnoxRestartCommand(String reason) {
        this.reason = reason;
    }

    public KnoxRestartCommand(String reason, boolean restartWithDelay) {
        this.reason = reason;
        this.restartWithDelay = restartWithDelay;
    }

    @Override
    public void removeRestriction(Context context) {
        // not needed...
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(2);
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        return null;
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_restart;
    }

    @Override
    public String getMaintenanceCommandName() {
        return KnoxRestartCommand.class.getSimpleName();
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher publisher) {
        // Any reason carried by the maintenance command is ignored, so the reason is always
        // "Maintenance".
        this.reason = "Maintenance";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_refresh;
    }


}
