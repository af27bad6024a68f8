package de.obvitix.mobile.android.spedionapp.ui.signature;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.t0_2;
import androidx.lifecycle.y_2;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;

public class SignatureConfirmationViewModel extends t0_2 {
    private final b0_2 lastGPSInfo = new b0_2();
    private boolean isLastGPSInfoAlreadyArrived = false;
    private boolean isProgressDialogFragmentStillNecessary = false;
    /**
     * Only the first position is stored; later calls leave it unchanged.
     */
    public void setLastGPSInfo(final GpsInfo pLastGPSInfo) {
        if (!isLastGPSInfoAlreadyArrived && lastGPSInfo.f() == null) {
            isLastGPSInfoAlreadyArrived = true;
            lastGPSInfo.p(pLastGPSInfo);
        }
    }
    public y_2 getLastGPSInfo() {
        return lastGPSInfo;
    }
    /**
     * Checks the stored value rather than the flag set in setLastGPSInfo.
     */
    public boolean isLastGPSInfoAlreadyArrived() {
        return lastGPSInfo.f() != null;
    }

    public void setProgressDialogFragmentStillNecessary(final boolean pProgressDialogFragmentStillNecessary) {isProgressDialogFragmentStillNecessary = pProgressDialogFragmentStillNecessary;}

    public boolean isProgressDialogFragmentStillNecessary() {return isProgressDialogFragmentStillNecessary;}
}
