package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware;

/**
 * The screen running a Cangine firmware update.
 */
public interface IFirmwareUpdateListener {

    void onUpdateStarted();

    /**
     * A new line for the progress log; percent is the share of the firmware transferred so far.
     */
    void onProgressChange(int percent, String text);

    void onUpdateFinished();
}
