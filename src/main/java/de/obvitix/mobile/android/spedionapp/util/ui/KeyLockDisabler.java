/*
 * Lets an activity appear over the lock screen only when the keyguard is not secure, and asks the
 * system to dismiss the keyguard on newer platforms.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

public class KeyLockDisabler {
    public static void disableKeyLock(final Window window, final Activity activity) {
        final KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        final int version = android.os.Build.VERSION.SDK_INT;

        // True when the keyguard is not secure; then both window flags are added, otherwise they
        // are cleared so the window does not show over a secure lock.
        final boolean showWhenLockedNotSet = !keyguardManager.isKeyguardSecure();
        if (showWhenLockedNotSet) {
            // the keyguard is NOT secure, so we can simply show the activity
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } else {
            // the keyguard IS secure
            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        if (version >= android.os.Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(showWhenLockedNotSet);
        }

        // On API 26 and up the dismissal is requested with no callback, so the outcome is not
        // reported back; on a secure keyguard the user is asked to unlock.
        if (version >= android.os.Build.VERSION_CODES.O) {
            keyguardManager.requestDismissKeyguard(activity, null);
        }
    }

    private static boolean isSimLocked(final Activity activity) {
        // SIM card is locked by PIN or PUK
        final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            final int state = tm.getSimState();
            // True only for a SIM waiting for its PIN or PUK; no telephony service gives false.
            return (state == TelephonyManager.SIM_STATE_PIN_REQUIRED || state == TelephonyManager.SIM_STATE_PUK_REQUIRED);
        }
        return false;
    }
}
