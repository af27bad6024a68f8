/*
 * Contract for an owner of remote-maintenance state: two LiveData flags, one for whether remote
 * maintenance started and one for whether it started on the first try, with a setter for each,
 * plus a setter for the update check to use.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import androidx.lifecycle.MutableLiveData;

import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;

public interface IStartRemoteMaintenanceObserver {
    MutableLiveData getIsRemoteMaintenanceStarted();

    MutableLiveData getIsRemoteMaintenanceStartedWithFirstTry();

    void setIsRemoteMaintenanceStarted(boolean isRemoteMaintenanceStarted);

    void setIsRemoteMaintenanceStartedWithFirstTry(boolean isRemoteMaintenanceStartedWithFirstTry);

    void setRemoteMaintenanceUpdateCheck(AppUpdateCheck appUpdateCheck);
}
