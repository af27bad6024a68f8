package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import de.obvitix.mobile.base.utils.fms.ActivityType;

/**
 * One driver's tachograph state as read from a driver list of the tachograph data.
 */
public class DriverDtcoData {
    public boolean driverPresent;
    public ActivityType workStatus;
    public int timeStatus;
}
