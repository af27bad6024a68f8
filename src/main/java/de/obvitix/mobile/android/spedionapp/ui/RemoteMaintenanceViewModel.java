/*
 * Holds remote-maintenance state across activity recreation. The three LiveData fields are written
 * only through postValue, so the IStartRemoteMaintenanceObserver setters may be called from any
 * thread. Values reach observers on the main thread, and several posts made before it runs deliver
 * only the last. The two booleans are plain fields that the activity reads and writes directly.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;

public class RemoteMaintenanceViewModel extends ViewModel implements IStartRemoteMaintenanceObserver {
    /**
     * The LiveData is untyped, so observers must cast the value.
     */
    private final MutableLiveData remoteMaintenanceUpdateCheck = new MutableLiveData();
    private final MutableLiveData isRemoteMaintenanceStarted = new MutableLiveData();
    private final MutableLiveData isRemoteMaintenanceStartedWithFirstTry = new MutableLiveData();
    /**
     * Starts true so the first screen creation starts maintenance automatically.
     * setRemoteMaintenanceCanStart and isRemoteMaintenanceStartedOnce share this one flag.
     */
    private boolean remoteMaintenanceStarted = true;
    private boolean wasRemoteMaintenanceInterrupted = false;

    @Override
    public MutableLiveData getIsRemoteMaintenanceStarted() {
        return isRemoteMaintenanceStarted;
    }

    @Override
    public MutableLiveData getIsRemoteMaintenanceStartedWithFirstTry() {
        return isRemoteMaintenanceStartedWithFirstTry;
    }

    public MutableLiveData getRemoteMaintenanceUpdateCheck(){
        return remoteMaintenanceUpdateCheck;
    }

    public boolean isRemoteMaintenanceStartedOnce() {
        return remoteMaintenanceStarted;
    }

    public boolean isWasRemoteMaintenanceInterrupted() {
        return wasRemoteMaintenanceInterrupted;
    }

    public void setRemoteMaintenanceCanStart(boolean remoteMaintenanceStarted) {
        this.remoteMaintenanceStarted = remoteMaintenanceStarted;
    }

    @Override
    public void setIsRemoteMaintenanceStarted(boolean isRemoteMaintenanceStarted) {
        this.isRemoteMaintenanceStarted.postValue(isRemoteMaintenanceStarted);
    }

    @Override
    public void setIsRemoteMaintenanceStartedWithFirstTry(boolean isRemoteMaintenanceStarted) {
        this.isRemoteMaintenanceStartedWithFirstTry.postValue(isRemoteMaintenanceStarted);
    }

    public void setWasRemoteMaintenanceInterrupted(boolean wasRemoteMaintenanceInterrupted) {
        this.wasRemoteMaintenanceInterrupted = wasRemoteMaintenanceInterrupted;
    }

    @Override
    public void setRemoteMaintenanceUpdateCheck(AppUpdateCheck updateCheck) {
        this.remoteMaintenanceUpdateCheck.postValue(updateCheck);
    }
}
