package de.obvitix.mobile.android.spedionapp.util.knox.registration;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator component, which KnoxRegistrationManager asks the user to
 * activate; the Knox policies need it. The policies it uses are declared in its manifest entry.
 */
public class ObvitixDeviceAdminReceiver extends DeviceAdminReceiver {
}
