/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.devicesecurity.PasswordPolicy.
 * Of it the code uses only reboot, which here records the reason instead of rebooting.
 */
package com.samsung.android.knox.devicesecurity;

public class PasswordPolicy {
    private String lastRebootReason;

    public void reboot(String reason) {
        this.lastRebootReason = reason;
    }
}
