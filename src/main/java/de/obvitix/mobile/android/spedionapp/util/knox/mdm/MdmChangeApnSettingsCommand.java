/*
 * Makes a configured APN the device's preferred one through the Knox APN settings policy.
 * loadConfigFromPref reads an ApnConfig from preferences. executeCommand does nothing when no
 * config exists or when the config already matches the preferred APN. Otherwise it reuses a
 * matching APN from the device list, or creates a new one, and sets it as preferred. The static
 * helpers read the preferred APN and render it as multi-line text, and every match goes through
 * ApnConfig.compareToApnSettings.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.annotation.SuppressLint;
import android.content.Context;

import com.samsung.android.knox.net.apn.ApnSettings;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.config.ApnConfig;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

@SuppressLint("WrongConstant")
public class MdmChangeApnSettingsCommand implements IKnoxCommand, IKnoxCommandViewableByUser, INonBooleanPrefBasedKnoxCommand {
    /**
     * Null until loadConfigFromPref runs or when no APN is stored; executeCommand and
     * getCurrentStateRepresentation both treat null as nothing configured.
     */
    private ApnConfig apnConfig;

    public static ApnSettings getCurrentApnSettings(Context context) {
        ApnSettingsPolicy apnSettingsPolicy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApnSettingsPolicy();
        return apnSettingsPolicy.getPreferredApnSettings();
    }

    /**
     * Returns an empty string when there is no preferred APN. Otherwise it returns one labelled
     * line per field, each starting with a space and ending in a newline, with user and password
     * included.
     */
    public static String getCurrentApnSettingsAsString(Context context) {
        ApnSettings apnSettings = getCurrentApnSettings(context);
        if(apnSettings == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        sb.append(" Name: ").append(apnSettings.name).append("\n");
        sb.append(" APN Address: ").append(apnSettings.apn).append("\n");
        sb.append(" AuthType: ").append(apnSettings.authType).append("\n");
        sb.append(" User: ").append(apnSettings.user).append("\n");
        sb.append(" Password: ").append(apnSettings.password).append("\n");
        sb.append(" server: ").append(apnSettings.server).append("\n");
        sb.append(" mmsc: ").append(apnSettings.mmsc).append("\n");
        sb.append(" mmsProxy: ").append(apnSettings.mmsProxy).append("\n");
        sb.append(" mmsPort: ").append(apnSettings.mmsPort).append("\n");
        sb.append(" mcc: ").append(apnSettings.mcc).append("\n");
        sb.append(" mnc: ").append(apnSettings.mnc).append("\n");
        sb.append(" type: ").append(apnSettings.type).append("\n");
        sb.append(" proxy: ").append(apnSettings.proxy).append("\n");
        sb.append(" port: ").append(apnSettings.port).append("\n");
        return sb.toString();
    }

    public MdmChangeApnSettingsCommand() { }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_apn_settings;
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(2);
    }

    @Override
    public void removeRestriction(Context context) {

    }

    @Override
    public void loadConfigFromPref(Context ctx) {
        apnConfig = ApnConfig.loadFromPrefs(ctx);
    }

    @Override
    public boolean executeCommand(Context context) {

        if (apnConfig == null) {
            return true; // nothing to be done: no APN configured
        }

        ApnSettingsPolicy apnSettingsPolicy = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getApnSettingsPolicy();

        ApnSettings configuredApn = apnConfig.buildApnSettings();

        // Checking the preferred APN first means repeated runs return true without touching the
        // APN list once the config is active.
        if (apnConfig.compareToApnSettings(apnSettingsPolicy.getPreferredApnSettings())) {
            LogEx.d("APN Settings already active");
            return true; // nothing to be done: configured APN is already the preferred one
        }

        List<ApnSettings> apnList = apnSettingsPolicy.getApnList();
        // A null list skips the search and falls through to creating a new APN.
        if (apnList != null) {
            for (ApnSettings apnSettings : apnList) {
                // The first match in list order is chosen; later entries with the same settings
                // are never considered.
                if (apnConfig.compareToApnSettings(apnSettings)) {
                    KnoxLogFileWriter.writeLogFile("Switch to existing APN " + apnSettings.name);
                    return apnSettingsPolicy.setPreferredApn(apnSettings.id);
                }
            }
        }
        long newApnId = apnSettingsPolicy.createApnSettings(configuredApn);
        // A return of -1 means creation failed; the method logs and returns false without changing
        // the preferred APN.
        if (newApnId == -1) {
            KnoxLogFileWriter.writeLogFile("APN could not be created");
            return false;
        } else {
            return apnSettingsPolicy.setPreferredApn(newApnId);
        }
    }

    @Override
    public String getCurrentStateRepresentation(Context context) {
        // "Standard" is shown when no APN is configured. Otherwise "true" or "false" tells whether
        // the preferred APN matches the config.
        if (apnConfig == null) {
            return "Standard";
        } else {
            ApnSettings currentSettings = getCurrentApnSettings(context);
            return "" + apnConfig.compareToApnSettings(currentSettings);
        }
    }
}
