package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;

import com.samsung.android.knox.deviceinventory.SimChangeInfo;

import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.mdm.EnterpriseDeviceManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Device identifiers that Android hides from apps but Knox still reports. Both return null unless
 * Knox is activated on the device, and when Knox fails.
 */
public class KnoxDeviceInfoHelper {

    public static String getWlanMac(Context context) {
        if (!KnoxServiceWorker.isKnoxAlreadyActivated(context) || !KnoxVersionHelper.isFunctionUsableOnDevice(1)) {
            return null;
        }
        try {
            return EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getDeviceInventory().getWiFiMacAddress();
        } catch (Exception | Error e) {
            LogEx.e(e);
            return null;
        }
    }

    /**
     * Serial number of the SIM card in use since the last SIM change.
     */
    public static String getSimSerial(Context context) {
        if (!KnoxServiceWorker.isKnoxAlreadyActivated(context) || !KnoxVersionHelper.isFunctionUsableOnDevice(1)) {
            return null;
        }
        try {
            SimChangeInfo simChangeInfo = EnterpriseDeviceManagerHelper.getEnterpriseDeviceManager(context).getDeviceInventory().getLastSimChangeInfo();
            if (simChangeInfo == null || simChangeInfo.currentSimInfo == null) {
                return null;
            }
            return simChangeInfo.currentSimInfo.serialNumber;
        } catch (Exception | Error e) {
            LogEx.e(e);
            return null;
        }
    }
}
