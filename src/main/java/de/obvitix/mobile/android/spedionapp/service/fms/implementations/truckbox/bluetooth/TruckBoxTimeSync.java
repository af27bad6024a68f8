/*
 * Builds a time-update message from the current device time, logs it and hands it to the data
 * sender; each call sends a fresh message and keeps no state between calls.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxGsonBuilder;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckBoxTimeUpdateMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

/**
 * Sets the TruckBox clock to the device time (in UTC), after each successful login to the box.
 */
public class TruckBoxTimeSync {

    private final ITruckboxDataSender truckboxDataSender;

    /**
     * The context is not kept; only the sender is used.
     */
    public TruckBoxTimeSync(ContextWrapper context, ITruckboxDataSender truckboxDataSender) {
        this.truckboxDataSender = truckboxDataSender;
    }

    public void runTimeSync() {
        // Each call creates a new Gson from TruckBoxGsonBuilder and reads the current time at the
        // moment of the call.
        String message = new TruckBoxTimeUpdateMessage(DateUtilities.getActDateTime()).toJson(TruckBoxGsonBuilder.create());
        LogEx.v("TruckBoxTimeSync - " + message);
        truckboxDataSender.sendDataToBox(message);
    }
}
