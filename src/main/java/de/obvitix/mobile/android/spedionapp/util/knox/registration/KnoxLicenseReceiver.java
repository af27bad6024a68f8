package de.obvitix.mobile.android.spedionapp.util.knox.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.knox.license.EnterpriseLicenseManager;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;

/**
 * Receives the outcome of the licence activations that KnoxRegistrationManager.registerDevice
 * starts. An activated KLM licence leads to the ELM activation, an activated ELM licence to the
 * MDM commands. A refused licence is only logged; KnoxServiceWorker then tries again at its next
 * registration check.
 */
public class KnoxLicenseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (KnoxEnterpriseLicenseManager.ACTION_LICENSE_STATUS.equals(action)) {
            int errorCode = intent.getIntExtra(KnoxEnterpriseLicenseManager.EXTRA_LICENSE_ERROR_CODE, -1);
            if ("success".equals(intent.getStringExtra(KnoxEnterpriseLicenseManager.EXTRA_LICENSE_STATUS)) && errorCode == KnoxEnterpriseLicenseManager.ERROR_NONE) {
                KnoxLogFileWriter.writeLogFile("KLM licence activated");
                KnoxServiceWorker.onKnoxKLMActivated(context);
            } else {
                KnoxLogFileWriter.writeLogFile("KLM licence activation refused, error code " + errorCode);
            }
        } else if (EnterpriseLicenseManager.ACTION_LICENSE_STATUS.equals(action)) {
            int errorCode = intent.getIntExtra(EnterpriseLicenseManager.EXTRA_LICENSE_ERROR_CODE, -1);
            if ("success".equals(intent.getStringExtra(EnterpriseLicenseManager.EXTRA_LICENSE_STATUS)) && errorCode == EnterpriseLicenseManager.ERROR_NONE) {
                KnoxLogFileWriter.writeLogFile("ELM licence activated");
                KnoxServiceWorker.onKnoxELMActivated(context);
            } else {
                KnoxLogFileWriter.writeLogFile("ELM licence activation refused, error code " + errorCode);
            }
        }
    }
}
