package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandLists;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.KnoxRegistrationManager;

/**
 * Restriction changes that are not tied to one preference. They work on the application context.
 */
public class MdmRestrictionPolicy {

    /**
     * Allows switching the device off, e.g. right before a restart or shutdown command.
     */
    public static void allowPowerOff() {
        EnterpriseDeviceManagerHelper.getRestrictionPolicy(ExtendedObvitixApplication.getAppContext()).allowPowerOff(true);
    }

    /**
     * Allows or blocks removing this app as device administrator.
     */
    public static void allowDeviceAdminDeactivation(boolean allowed) {
        KnoxCommandExecutor.executeCommand(new MdmAllowDeviceAdminRemovalCommand(allowed));
    }

    /**
     * Lifts the restrictions of every preference based command and allows removing the device
     * admin again. With deactivateDeviceAdmin the app then also gives up its device admin rights,
     * as when Knox was switched off for this device.
     */
    public static void removeAllRestrictions(boolean deactivateDeviceAdmin) {
        KnoxLogFileWriter.writeLogFile("Remove all restrictions, deactivate device admin: " + deactivateDeviceAdmin);
        for (IKnoxCommand command : KnoxCommandLists.COMMANDS_WITH_BOOLEAN_PREF) {
            KnoxCommandExecutor.removeRestrictionForCommand(command);
        }
        for (IKnoxCommand command : KnoxCommandLists.COMMANDS_WITH_NON_BOOLEAN_PREF) {
            KnoxCommandExecutor.removeRestrictionForCommand(command);
        }
        allowDeviceAdminDeactivation(true);
        if (deactivateDeviceAdmin) {
            KnoxRegistrationManager.deactivateDeviceAdmin(ExtendedObvitixApplication.getAppContext());
        }
    }
}
