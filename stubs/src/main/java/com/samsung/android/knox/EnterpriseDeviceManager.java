/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.EnterpriseDeviceManager (the SDK
 * comes with Samsung devices and is not served by any registry). It plays the device's management
 * service: one instance per process hands out the policy objects below. Their calls that change
 * the device need a Knox licence, which can't be activated here, so they are refused (see
 * KnoxEnterpriseLicenseManager). The reported Knox API level is fixed.
 */
package com.samsung.android.knox;

import android.content.Context;

import com.samsung.android.knox.accounts.DeviceAccountPolicy;
import com.samsung.android.knox.accounts.EmailPolicy;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.deviceinventory.DeviceInventory;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;
import com.samsung.android.knox.location.LocationPolicy;
import com.samsung.android.knox.multiuser.MultiUserManager;
import com.samsung.android.knox.net.apn.ApnSettingsPolicy;
import com.samsung.android.knox.restriction.PhoneRestrictionPolicy;
import com.samsung.android.knox.restriction.RestrictionPolicy;
import com.samsung.android.knox.restriction.RoamingPolicy;

public class EnterpriseDeviceManager {

    /** Knox API level this stand-in reports. */
    private static final int API_LEVEL = 33;

    private static EnterpriseDeviceManager instance;

    private final ApplicationPolicy applicationPolicy = new ApplicationPolicy();
    private final DeviceAccountPolicy deviceAccountPolicy = new DeviceAccountPolicy();
    private final EmailPolicy emailPolicy = new EmailPolicy();
    private final PhoneRestrictionPolicy phoneRestrictionPolicy = new PhoneRestrictionPolicy();
    private final RoamingPolicy roamingPolicy = new RoamingPolicy();
    private final KioskMode kioskMode = new KioskMode();
    private final LocationPolicy locationPolicy = new LocationPolicy();
    private final PasswordPolicy passwordPolicy = new PasswordPolicy();
    private final MultiUserManager multiUserManager = new MultiUserManager();
    private final ApnSettingsPolicy apnSettingsPolicy = new ApnSettingsPolicy();
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final DeviceInventory deviceInventory = new DeviceInventory();

    /**
     * The context is ignored in this stub, and every caller gets the same instance with the same
     * policy objects, whereas the SDK uses the context to reach the device's management service.
     */
    public static synchronized EnterpriseDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new EnterpriseDeviceManager();
        }
        return instance;
    }

    public static int getAPILevel() {
        return API_LEVEL;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public DeviceAccountPolicy getDeviceAccountPolicy() {
        return deviceAccountPolicy;
    }

    public EmailPolicy getEmailPolicy() {
        return emailPolicy;
    }

    public PhoneRestrictionPolicy getPhoneRestrictionPolicy() {
        return phoneRestrictionPolicy;
    }

    public RoamingPolicy getRoamingPolicy() {
        return roamingPolicy;
    }

    public KioskMode getKioskMode() {
        return kioskMode;
    }

    public LocationPolicy getLocationPolicy() {
        return locationPolicy;
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public MultiUserManager getMultiUserManager() {
        return multiUserManager;
    }

    public ApnSettingsPolicy getApnSettingsPolicy() {
        return apnSettingsPolicy;
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public DeviceInventory getDeviceInventory() {
        return deviceInventory;
    }

    public boolean setAdminRemovable(boolean removable) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    /**
     * Fixed at true in this stub, since setAdminRemovable never succeeds here, whereas the SDK
     * reports whether the admin may be removed as last set through setAdminRemovable.
     */
    public boolean getAdminRemovable() {
        return true;
    }
}
