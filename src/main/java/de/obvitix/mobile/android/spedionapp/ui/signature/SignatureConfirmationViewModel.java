/*
 * Holds position state for the signature confirmation screen across activity recreation: the first
 * GPS position received, exposed as LiveData, and whether a position wait with its progress dialog
 * is in progress.
 */
package de.obvitix.mobile.android.spedionapp.ui.signature;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;

public class SignatureConfirmationViewModel extends ViewModel {
    private final MutableLiveData<GpsInfo> lastGPSInfo = new MutableLiveData<>();
    private boolean isLastGPSInfoAlreadyArrived = false;
    private boolean isProgressDialogFragmentStillNecessary = false;
    /**
     * Accepts only the first position; later calls are ignored, so the stored value never changes
     * once set.
     */
    public void setLastGPSInfo(final GpsInfo pLastGPSInfo) {
        if (!isLastGPSInfoAlreadyArrived && lastGPSInfo.getValue() == null) {
            isLastGPSInfoAlreadyArrived = true;
            lastGPSInfo.setValue(pLastGPSInfo);
        }
    }
    public LiveData<GpsInfo> getLastGPSInfo() {
        return lastGPSInfo;
    }
    /**
     * Checks the LiveData value rather than the flag field.
     */
    public boolean isLastGPSInfoAlreadyArrived() {
        return lastGPSInfo.getValue() != null;
    }

    public void setProgressDialogFragmentStillNecessary(final boolean pProgressDialogFragmentStillNecessary) {isProgressDialogFragmentStillNecessary = pProgressDialogFragmentStillNecessary;}

    public boolean isProgressDialogFragmentStillNecessary() {return isProgressDialogFragmentStillNecessary;}
}
