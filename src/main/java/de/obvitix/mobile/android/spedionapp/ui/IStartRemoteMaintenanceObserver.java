package de.obvitix.mobile.android.spedionapp.ui;

import androidx.lifecycle.b0_2;

import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;

/**
 * Each boolean setter pairs with the getter of the same name.
 */
public interface IStartRemoteMaintenanceObserver {
    b0_2 getIsRemoteMaintenanceStarted();

    b0_2 getIsRemoteMaintenanceStartedWithFirstTry();

    void setIsRemoteMaintenanceStarted(boolean isRemoteMaintenanceStarted);

    void setIsRemoteMaintenanceStartedWithFirstTry(boolean isRemoteMaintenanceStartedWithFirstTry);

    void setRemoteMaintenanceUpdateCheck(AppUpdateCheck appUpdateCheck);
}
