/*
 * Reads the SECUREMODE_ENABLED preference once, in the constructor. That value decides whether the
 * launcher check passes and which keys are blocked. Later changes to the preference are not seen
 * by an existing instance.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.Window;

import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class SecureModeManager {

    private boolean isSecureModeEnabled = false;
    private final ContextWrapper context;

    public SecureModeManager(ContextWrapper context) {
        this.context = context;
        isSecureModeEnabled = PrefsHelper.loadBooleanPref(context, "SECUREMODE_ENABLED");
    }

    /**
     * Checks whether the secure mode is enabled and the launcher app is installed
     */
    public boolean checkSecureModeLauncher() {
        if(isSecureModeEnabled) {
            String launcherVersion = DeviceInfoHelper.getAppLauncherVersion(context);
            // A reported version of "0.0" counts as no launcher; any other string passes.
            if(launcherVersion.equals("0.0")) {
                LogEx.d("getAppVersion : false");
                return false;
            } else {
                LogEx.d("getAppVersion : true");
                return true;
            }
        }
        else {
            LogEx.d("getAppVersion : false");
            return false;
        }
    }

    /**
     * Same value as KeyEvent.KEYCODE_HOME.
     */
    private static final int KEY_HOME = 3;

    public boolean isKeyDisabled(int keyCode, boolean isEventIntern) {
        if(isSecureModeEnabled()) {
            // With secure mode on, back is blocked only for events not raised internally, while
            // home, search and notification keys are always blocked. With secure mode off, no key
            // is blocked.
            if(!isEventIntern && keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            else if (keyCode == KEY_HOME) return true;
            else if (keyCode == KeyEvent.KEYCODE_SEARCH) return true;
            else if (keyCode == KeyEvent.KEYCODE_NOTIFICATION) return true;
        }
        return false;
    }

    public boolean isSecureModeEnabled() { return isSecureModeEnabled; }

    public void disableNotificationBarIfSecureModeIsEnabled(Window window) {
    }

}
