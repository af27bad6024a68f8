/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.restriction.RoamingPolicy:
 * keeps whether data may be used while roaming.
 */
package com.samsung.android.knox.restriction;

public class RoamingPolicy {
    private boolean roamingDataEnabled = true;

    public void setRoamingData(boolean enable) {
        this.roamingDataEnabled = enable;
    }
}
