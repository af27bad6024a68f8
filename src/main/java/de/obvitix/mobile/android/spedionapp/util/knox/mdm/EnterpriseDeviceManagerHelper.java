/*
 * Gives static shortcuts to the Knox EnterpriseDeviceManager for a context and to its
 * RestrictionPolicy. The policy getter goes through the manager getter, so both resolve the
 * manager the same way.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm;

import android.content.Context;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.restriction.RestrictionPolicy;

/**
 * Short ways to the Knox device manager and its restriction policy.
 */
public class EnterpriseDeviceManagerHelper {

    public static EnterpriseDeviceManager getEnterpriseDeviceManager(Context context) {
        return EnterpriseDeviceManager.getInstance(context);
    }

    public static RestrictionPolicy getRestrictionPolicy(Context context) {
        return getEnterpriseDeviceManager(context).getRestrictionPolicy();
    }
}
