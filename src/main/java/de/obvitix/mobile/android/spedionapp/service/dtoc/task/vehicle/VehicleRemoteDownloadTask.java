/*
 * A download task for vehicle unit data over a date range. It uses download type 6. Its parameter
 * is a pair of epoch-second bounds, and it turns the stored bytes into a VehicleDtcoFile. A task
 * is valid only with both dates set, start not after end, and a scheduled time.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.AbstractRemoteDownloadTask;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.file.IDtcoFile;
import de.obvitix.mobile.dtco.file.vehicle.VehicleDtcoFile;

import java.util.Date;

public class VehicleRemoteDownloadTask extends AbstractRemoteDownloadTask {

    private static final long serialVersionUID = 2218652301553519807L;

    private Date startDateOfFile;
    private Date endDateOfFile;

    public VehicleRemoteDownloadTask(Date scheduledTime, Date start, Date end, boolean sendFile) {
        super(scheduledTime, sendFile);
        this.startDateOfFile = start;
        this.endDateOfFile = end;
    }

    @Override
    public Object getDownloadParameters() {
        // Start and end of the file range as seconds since the epoch
        final long startTime = DateUtilities.toDateAt235959(this.startDateOfFile).getTime() / 1000;
        // Integer division by 1000 drops milliseconds. For example, 1700000000999 ms becomes
        // 1700000000 s. Both bounds go through the same DateUtilities conversion first.
        final long endTime   = DateUtilities.toDateAt235959(this.endDateOfFile).getTime()/ 1000;
        return new long[]{startTime, endTime};
    }

    @Override
    public int getDownloadType() {
        return 6;
    }

    @Override
    public IDtcoFile getDownloadedDtcoFile() {
        return new VehicleDtcoFile(getFileData());
    }

    public Date getEndDateOfFile() {
        return endDateOfFile;
    }

    @Override
    protected String getInfoString() {
        // Adds the file range to the base details that the toString methods use.
        return super.getInfoString() +  ";StartDateOfFile=" + DateUtilities.toString(this.startDateOfFile) + ";EndDateOfFile=" + DateUtilities.toString(endDateOfFile);
    }

    public Date getStartDateOfFile() {
        return startDateOfFile;
    }

    @Override
    public boolean isValid() {

        // The null checks come first so that && short-circuits before getTime is called. A start
        // equal to the end is accepted.
        return this.startDateOfFile != null && this.endDateOfFile != null && this.startDateOfFile.getTime() <= this.endDateOfFile.getTime() && super.isValid();
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass without its own toString shows its name here.
        return getClass().getSimpleName() + "(" + getInfoString() + ")";
    }
}
