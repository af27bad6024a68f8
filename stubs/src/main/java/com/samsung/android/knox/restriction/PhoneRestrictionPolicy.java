/*
 * Stand-in for the Samsung Knox SDK class
 * com.samsung.android.knox.restriction.PhoneRestrictionPolicy: call and SMS restriction patterns.
 * Setting or removing one needs a Knox licence, and none can be activated here: each change is
 * refused (SecurityException), so no pattern is ever set. The boolean of the getters selects, in
 * the SDK, whether the patterns of all admins are combined.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager;

public class PhoneRestrictionPolicy {

    public boolean setIncomingCallRestriction(String pattern) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public String getIncomingCallRestriction(boolean allAdmins) {
        return null;
    }

    public boolean removeIncomingCallRestriction() {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean setOutgoingCallRestriction(String pattern) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public String getOutgoingCallRestriction(boolean allAdmins) {
        return null;
    }

    public boolean removeOutgoingCallRestriction() {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean setIncomingSmsRestriction(String pattern) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public String getIncomingSmsRestriction(boolean allAdmins) {
        return null;
    }

    public boolean removeIncomingSmsRestriction() {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean allowIncomingSms(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean setOutgoingSmsRestriction(String pattern) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public String getOutgoingSmsRestriction(boolean allAdmins) {
        return null;
    }

    public boolean removeOutgoingSmsRestriction() {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }

    public boolean allowOutgoingSms(boolean allow) {
        throw KnoxEnterpriseLicenseManager.noActiveLicense();
    }
}
