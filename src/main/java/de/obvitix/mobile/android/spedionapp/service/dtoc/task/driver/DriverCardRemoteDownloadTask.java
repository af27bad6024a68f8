/*
 * A download task for the driver card in one slot. It uses download type 7 and passes the slot as
 * its parameter. It turns the stored bytes into a DriverDtcoFile stamped with the current time. It
 * also keeps a counter of "no card in slot" results, which the periodic subclass resets in
 * clear().
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.task.driver;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.AbstractRemoteDownloadTask;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.file.IDtcoFile;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFile;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

import java.util.Date;

public class DriverCardRemoteDownloadTask extends AbstractRemoteDownloadTask {

    private static final long serialVersionUID = -8804793227172779938L;

    private final DtcoDriverSlot driverSlot;
    private int noCardInSlotCounter;

    public DriverCardRemoteDownloadTask(Date scheduledTime, DtcoDriverSlot slot, boolean sendFile) {
        super(scheduledTime, sendFile);
        this.driverSlot = slot;
    }

    @Override
    public Object getDownloadParameters() {
        // The parameter is the enum ordinal, so reordering the DtcoDriverSlot constants changes
        // the value sent.
        return driverSlot.ordinal();
    }

    @Override
    public int getDownloadType() {
        return 7;
    }

    @Override
    public IDtcoFile getDownloadedDtcoFile() {
        // Each call builds a new file object from the current bytes.
        final DriverDtcoFile driverDtcoFile = new DriverDtcoFile(getFileData());
        // The stamp is the time of this call, not the download time, so two calls can give
        // different values.
        driverDtcoFile.downloadDateXASL = DateUtilities.getActDateTime();
        return driverDtcoFile;
    }

    public DtcoDriverSlot getDriverSlot() {
        return driverSlot;
    }

    public int getNoCardInSlotCounter() {
        return noCardInSlotCounter;
    }

    @Override
    public boolean isValid() {
        // Both the slot and the scheduled time must be set.
        return driverSlot != null && super.isValid();
    }

    public void setNoCardInSlotCounter(int noCardInSlotCounter) {
        this.noCardInSlotCounter = noCardInSlotCounter;
    }

    @Override
    public String toString() {
        return "DriverCardDownloadTask(" + getInfoString() + ";Slot=" + getDriverSlot() + ")";
    }
}
