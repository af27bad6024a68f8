/*
 * Stand-in for the Samsung Knox SDK class
 * com.samsung.android.knox.license.KnoxEnterpriseLicenseManager (KLM licence activation). The SDK
 * checks the licence key with Samsung's licence server and reports the outcome asynchronously as
 * an ACTION_LICENSE_STATUS broadcast to the activating app. This stand-in has no licence server:
 * it refuses every key, through that same broadcast (status "fail", ERROR_INVALID_LICENSE).
 * The SDK refuses each policy call that needs a licence with a SecurityException while none is
 * active for the app; as none can be activated here, the policy stand-ins always refuse them
 * (noActiveLicense); what only reads the device's state is answered.
 */
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {

    public static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS";
    public static final String EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS";
    public static final String EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE";
    public static final int ERROR_NONE = 0;
    public static final int ERROR_INVALID_LICENSE = 201;

    private final Context context;

    private KnoxEnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context);
    }

    /**
     * Always refused: broadcasts a failed licence status to the given package.
     */
    public void activateLicense(String licenseKey, String packageName) {
        Intent intent = new Intent(ACTION_LICENSE_STATUS);
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_LICENSE_STATUS, "fail");
        intent.putExtra(EXTRA_LICENSE_ERROR_CODE, ERROR_INVALID_LICENSE);
        context.sendBroadcast(intent);
    }

    /**
     * The refusal of a policy call that needs a licence (stand-in only: none is ever active).
     */
    public static SecurityException noActiveLicense() {
        return new SecurityException("No Knox licence is active for this app");
    }
}
