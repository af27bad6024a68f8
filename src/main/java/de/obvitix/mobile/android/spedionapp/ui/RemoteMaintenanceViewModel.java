package de.obvitix.mobile.android.spedionapp.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.b0_2;

import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;

/**
 * Remote-maintenance state for RemoteMaintenanceActivity. It is also the observer the start helper
 * is given.
 */
public class RemoteMaintenanceViewModel extends ViewModel implements IStartRemoteMaintenanceObserver {
    private final b0_2 remoteMaintenanceUpdateCheck = new b0_2();
    private final b0_2 isRemoteMaintenanceStarted = new b0_2();
    private final b0_2 isRemoteMaintenanceStartedWithFirstTry = new b0_2();
    /**
     * Read through isRemoteMaintenanceStartedOnce and written through
     * setRemoteMaintenanceCanStart; both names refer to this one flag. True means a start is still
     * armed.
     */
    private boolean remoteMaintenanceStarted = true;
    private boolean wasRemoteMaintenanceInterrupted = false;

    @Override
    public b0_2 getIsRemoteMaintenanceStarted() {
        return isRemoteMaintenanceStarted;
    }

    @Override
    public b0_2 getIsRemoteMaintenanceStartedWithFirstTry() {
        return isRemoteMaintenanceStartedWithFirstTry;
    }

    public b0_2 getRemoteMaintenanceUpdateCheck(){
        return remoteMaintenanceUpdateCheck;
    }

    public boolean isRemoteMaintenanceStartedOnce() {
        return remoteMaintenanceStarted;
    }

    public boolean isWasRemoteMaintenanceInterrupted() {
        return wasRemoteMaintenanceInterrupted;
    }

    /**
     * Writes the same flag that isRemoteMaintenanceStartedOnce reads.
     */
    public void setRemoteMaintenanceCanStart(boolean remoteMaintenanceStarted) {
        this.remoteMaintenanceStarted = remoteMaintenanceStarted;
    }

    @Override
    public void setIsRemoteMaintenanceStarted(boolean isRemoteMaintenanceStarted) {
        this.isRemoteMaintenanceStarted.m(isRemoteMaintenanceStarted);
    }

    @Override
    public void setIsRemoteMaintenanceStartedWithFirstTry(boolean isRemoteMaintenanceStarted) {
        this.isRemoteMaintenanceStartedWithFirstTry.m(isRemoteMaintenanceStarted);
    }

    public void setWasRemoteMaintenanceInterrupted(boolean wasRemoteMaintenanceInterrupted) {
        this.wasRemoteMaintenanceInterrupted = wasRemoteMaintenanceInterrupted;
    }

    @Override
    public void setRemoteMaintenanceUpdateCheck(AppUpdateCheck updateCheck) {
        this.remoteMaintenanceUpdateCheck.m(updateCheck);
    }
}
