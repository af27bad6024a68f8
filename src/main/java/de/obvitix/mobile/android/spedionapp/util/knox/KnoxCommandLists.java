/*
 * Static arrays of Knox and MDM command objects: boolean-preference commands,
 * non-boolean-preference commands, a service-start set, commands the user can run, commands whose
 * state the user can view, and maintenance commands. Each array creates its own instances when the
 * class loads, so a class such as MdmAllowPowerOffCommand exists as separate objects in several
 * arrays, and identity comparison across arrays never matches. KnoxCommandActivity lists
 * COMMANDS_EXECUTABLE_BY_USER after its own register command and copies
 * COMMANDS_STATUS_VIEWABLE_BY_USER.
 */
package de.obvitix.mobile.android.spedionapp.util.knox;

import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxActivateCellularDataCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxChangeLanguageCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxRestartCellularDataCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxRestartCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxRestartCommandWithDriverWarning;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxRestartGpsCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxSetMobileNetworkTypeCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxShutdownCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxTurnFlightmodeOnAndOffCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxUninstallApplicationCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxWipeApplicationDataCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.IBooleanPrefBasedKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.INonBooleanPrefBasedKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmActivateRoamingCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowAccountAdditionCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowDeviceAdminRemovalCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowFactoryResetCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowFlightmodeCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowGoogleAutoSyncCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowGoogleBackupCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowGpsOffCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowIncomingCallsCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowMultiWindowModeCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowMultipleUsersCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowOTAUpgradeCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowOutgoingCallsCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowPowerOffCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowPowerSavingModeCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowSafeModeBootCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowSettingsChangesCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowTetheringCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAllowUsbConnections;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAppUninstallationBlacklistCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmAutoStartDeviceOnPowerConnected;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmChangeApnSettingsCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmDeactivateDeviceAdminCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmIncomingSmsRestrictionCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmOutgoingSmsRestrictionCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmRemoveAllRestrictionsCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmRuntimePermissionsCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmSetDefaultApplicationsCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.MdmSettingsVisibilityCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.ReapplyAllKnoxCommandsCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.ObvitixAppFactoryResetCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.blackWhiteList.MdmAppBlacklistCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.blackWhiteList.MdmAppWhitelistCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.blackWhiteList.MdmClearBlackAndWhitelistCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.RegisterKnoxCommand;

/**
 * COMMANDS_RUN_INSTANT_AFTER_SERVICE_START holds its own MdmAllowPowerOffCommand, separate from
 * the one in COMMANDS_WITH_BOOLEAN_PREF. MAINTENANCE_COMMANDS holds a RegisterKnoxCommand built
 * with null, where KnoxCommandActivity passes itself. KnoxRestartCommand is built with ("user",
 * false) for the user array and with ("Maintenance") for the maintenance array.
 * MdmAllowDeviceAdminRemovalCommand is built with true in every array that holds it.
 */
public class KnoxCommandLists {

    /**
     * The element types enforce the split. An entry here must implement
     * IBooleanPrefBasedKnoxCommand, and one in the next array must implement
     * INonBooleanPrefBasedKnoxCommand, so a command whose interface changes has to move arrays or
     * this initializer stops compiling. MdmAllowGoogleBackupCommand, MdmAllowGoogleAutoSyncCommand
     * and MdmAllowMultiWindowModeCommand appear here but in neither user-facing array, so the
     * screens built from those arrays neither run nor show them.
     */
    public static final IBooleanPrefBasedKnoxCommand[] COMMANDS_WITH_BOOLEAN_PREF = new IBooleanPrefBasedKnoxCommand[]{
            new MdmAllowTetheringCommand(),
            new MdmAllowPowerOffCommand(),
            new MdmAllowGpsOffCommand(),
            new MdmAllowGoogleBackupCommand(),
            new MdmAllowGoogleAutoSyncCommand(),
            new MdmAllowFlightmodeCommand(),
            new MdmAllowFactoryResetCommand(),
            new MdmAllowOTAUpgradeCommand(),
            new MdmAllowSettingsChangesCommand(),
            new MdmAllowAccountAdditionCommand(),
            new MdmAllowMultipleUsersCommand(),
            new MdmAllowUsbConnections(),
            new MdmAllowMultiWindowModeCommand(),
            new MdmAutoStartDeviceOnPowerConnected(),
            new MdmActivateRoamingCommand(),
            new MdmAllowPowerSavingModeCommand(),
            new MdmAllowSafeModeBootCommand()
    };

    /**
     * MdmClearBlackAndWhitelistCommand comes before MdmAppBlacklistCommand and
     * MdmAppWhitelistCommand, so a caller walking this array in order meets the clear before
     * either list command. The clear also has a separate instance in COMMANDS_EXECUTABLE_BY_USER,
     * while the blacklist and whitelist commands are only in the status-viewable array.
     * MdmSetDefaultApplicationsCommand, MdmAppUninstallationBlacklistCommand and
     * MdmRuntimePermissionsCommand appear in no user-facing array.
     */
    public static final INonBooleanPrefBasedKnoxCommand[] COMMANDS_WITH_NON_BOOLEAN_PREF = new INonBooleanPrefBasedKnoxCommand[]{
            new MdmClearBlackAndWhitelistCommand(),
            new MdmAppBlacklistCommand(),
            new MdmAppWhitelistCommand(),
            new MdmAllowOutgoingCallsCommand(),
            new MdmAllowIncomingCallsCommand(),
            new MdmIncomingSmsRestrictionCommand(),
            new MdmOutgoingSmsRestrictionCommand(),
            new MdmChangeApnSettingsCommand(),
            new MdmSettingsVisibilityCommand(),
            new MdmSetDefaultApplicationsCommand(),
            new MdmAppUninstallationBlacklistCommand(),
            new MdmRuntimePermissionsCommand()
    };

    //contains all commands from both lists above that need to be executed after the service start
    public static final IBooleanPrefBasedKnoxCommand[] COMMANDS_RUN_INSTANT_AFTER_SERVICE_START = new IBooleanPrefBasedKnoxCommand[]{
            new MdmAllowPowerOffCommand()
    };


    //command lists that are executable by the user

    public static IKnoxCommandViewableByUser[] COMMANDS_EXECUTABLE_BY_USER = new IKnoxCommandViewableByUser[]{
            new ReapplyAllKnoxCommandsCommand(),
            new KnoxRestartCommand("user", false),
            new KnoxShutdownCommand(),
            new MdmRemoveAllRestrictionsCommand(),
            new MdmClearBlackAndWhitelistCommand(),
            new MdmAllowPowerOffCommand(),
            new MdmAllowDeviceAdminRemovalCommand(true),
            new MdmDeactivateDeviceAdminCommand(),
            new MdmAllowSettingsChangesCommand(),
            new MdmSettingsVisibilityCommand(),
            new MdmAllowUsbConnections(),
            new MdmAllowOutgoingCallsCommand(),
            new KnoxRestartCellularDataCommand(),
            new KnoxRestartGpsCommand(),
            new MdmAllowOTAUpgradeCommand(),
            new MdmActivateRoamingCommand(),
            new MdmAllowAccountAdditionCommand(),
            new MdmAllowFactoryResetCommand(),
            new ObvitixAppFactoryResetCommand()
    };

    /**
     * commands whose current state is shown to the user
     */

    public static IKnoxCommandViewableByUser[] COMMANDS_STATUS_VIEWABLE_BY_USER = new IKnoxCommandViewableByUser[]{
            new MdmAppBlacklistCommand(),
            new MdmAppWhitelistCommand(),
            new MdmAllowPowerOffCommand(),
            new MdmAllowDeviceAdminRemovalCommand(true),
            new MdmAllowFactoryResetCommand(),
            new MdmAllowSettingsChangesCommand(),
            new MdmSettingsVisibilityCommand(),
            new MdmAllowFlightmodeCommand(),
            new MdmAllowGpsOffCommand(),
            new MdmAllowMultipleUsersCommand(),
            new MdmAllowOTAUpgradeCommand(),
            new MdmAllowTetheringCommand(),
            new MdmAllowUsbConnections(),
            new MdmAllowOutgoingCallsCommand(),
            new MdmAllowIncomingCallsCommand(),
            new KnoxActivateCellularDataCommand(true),
            new KnoxChangeLanguageCommand("", ""),
            new MdmActivateRoamingCommand(),
            new MdmAllowAccountAdditionCommand(),
            new MdmAutoStartDeviceOnPowerConnected(),
            new MdmIncomingSmsRestrictionCommand(),
            new MdmOutgoingSmsRestrictionCommand(),
            new MdmChangeApnSettingsCommand(),
            new KnoxSetMobileNetworkTypeCommand(),
            new MdmAllowPowerSavingModeCommand(),
            new MdmAllowSafeModeBootCommand()
    };

    /**
     * commands that can be called by maintenance via message
     */

    public static IKnoxMaintenanceCommand[] MAINTENANCE_COMMANDS = new IKnoxMaintenanceCommand[]{
            new MdmAllowPowerOffCommand(),
            new KnoxRestartCommand("Maintenance"),
            new MdmAllowDeviceAdminRemovalCommand(true),
            new ReapplyAllKnoxCommandsCommand(),
            new KnoxRestartCellularDataCommand(),
            new KnoxRestartGpsCommand(),
            new MdmAllowFactoryResetCommand(),
            new KnoxShutdownCommand(),
            new MdmAllowSettingsChangesCommand(),
            new MdmAllowOTAUpgradeCommand(),
            new MdmAllowUsbConnections(),
            new KnoxTurnFlightmodeOnAndOffCommand(),
            new KnoxUninstallApplicationCommand(),
            new KnoxWipeApplicationDataCommand(),
            new RegisterKnoxCommand(null),
            new MdmRemoveAllRestrictionsCommand(),
            new MdmDeactivateDeviceAdminCommand(),
            new KnoxRestartCommandWithDriverWarning(),
            new KnoxSetMobileNetworkTypeCommand()
    };
}
