/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.net.apn.ApnSettingsPolicy: keeps
 * the created access point names and which of them is preferred.
 */
package com.samsung.android.knox.net.apn;

import java.util.ArrayList;
import java.util.List;

public class ApnSettingsPolicy {
    private final List<ApnSettings> apnList = new ArrayList<>();
    private long preferredApnId = -1;
    private long nextId = 1;

    /**
     * Stores the APN under a new id and returns that id (-1 when nothing was given).
     */
    public long createApnSettings(ApnSettings apnSettings) {
        if (apnSettings == null) {
            return -1;
        }
        apnSettings.id = nextId++;
        apnList.add(apnSettings);
        return apnSettings.id;
    }

    public List<ApnSettings> getApnList() {
        return new ArrayList<>(apnList);
    }

    public boolean setPreferredApn(long apnId) {
        for (ApnSettings apnSettings : apnList) {
            if (apnSettings.id == apnId) {
                preferredApnId = apnId;
                return true;
            }
        }
        return false;
    }

    public ApnSettings getPreferredApnSettings() {
        for (ApnSettings apnSettings : apnList) {
            if (apnSettings.id == preferredApnId) {
                return apnSettings;
            }
        }
        return null;
    }
}
