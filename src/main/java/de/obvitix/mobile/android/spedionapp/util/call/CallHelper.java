/*
 * Places phone calls through Android intents. call sends an immediate ACTION_CALL when secure mode
 * is enabled, and otherwise an ACTION_DIAL that opens the dialer with the number ready to edit.
 * Both routes pass through one shared gate. The gate starts the activity only if the device model
 * is not the one excluded model and an installed app handles the intent; otherwise it shows a
 * short phone_not_available toast. isViewTelephoneNumberFunctionAvailable applies the same gate in
 * advance, so callers can check before offering a call.
 */
package de.obvitix.mobile.android.spedionapp.util.call;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.SecureModeManager;
import de.obvitix.mobile.android.spedionapp.util.externalApps.AppAvailabilityChecker;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;

public class CallHelper {
    public static void call(String phoneNumber, ContextWrapper wrapper) {
        SecureModeManager secureModeManager = new SecureModeManager(wrapper);
        if (secureModeManager.isSecureModeEnabled()) {
            callDirect(phoneNumber, wrapper);
        } else {
            callEditable(phoneNumber, wrapper);
        }
    }

    public static void callDirect(String phoneNumber, ContextWrapper wrapper) {
        final Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        checkAndRunCallIntent(wrapper, callIntent);
    }

    public static void callEditable(String phoneNumber, ContextWrapper wrapper) {
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        checkAndRunCallIntent(wrapper, intent);
    }

    private static void checkAndRunCallIntent(ContextWrapper wrapper, Intent intent) {
        if (isDeviceWithPhoneFunction() &&
                AppAvailabilityChecker
                        .isAppInstalledWithAction(intent, wrapper.getPackageManager())) {
            wrapper.startActivity(intent);
        } else {
            Toast.makeText(wrapper, R.string.phone_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null model name counts as a device with phone function; only an exact match on the one
     * excluded model string returns false.
     */
    private static boolean isDeviceWithPhoneFunction() {
        final String modelName = DeviceEnvironmentHelper.getModelName();
        return modelName == null || !modelName.equals("TomTom Bridge");
    }

    public static boolean isViewTelephoneNumberFunctionAvailable(ContextWrapper wrapper) {
        // No number is set, because this intent only tests whether any app can handle a dial
        // action.
        final Intent escortIntent = new Intent(Intent.ACTION_DIAL);

        return isDeviceWithPhoneFunction() &&
                AppAvailabilityChecker
                        .isAppInstalledWithAction(escortIntent, wrapper.getPackageManager());
    }
}
