/*
 * The shared base for scheduled tachograph download tasks. It holds the planned time, the send
 * flag, a delay offset and the downloaded bytes. The caller stores the bytes with Save before
 * calling getRemoteDownloadMessage, which asks the subclass's getDownloadedDtcoFile for a file
 * name and wraps the bytes as a gzip-typed attachment. Tasks sort by their effective time, which
 * includes the delay. Only scheduledTime and sendFile carry Simple XML attributes, so delay and
 * data are not written out.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.rdl.CompressionType;
import de.obvitix.mobile.android.spedionapp.model.msg.rdl.RemoteDownloadAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.rdl.RemoteDownloadMessage;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.file.IDtcoFile;

import java.util.Date;

import org.simpleframework.xml.Attribute;

public abstract class AbstractRemoteDownloadTask implements IRemoteDownloadTask {

    private static final long serialVersionUID = -6070224301807568085L;

    @Attribute(name = "scheduledTime")
    private final Date scheduledTime;

    @Attribute(name = "sendFile")
    private boolean sendFile;

    private long delay;

    /**
     * Null until Save is called. Subclasses read it through getFileData to build their file
     * objects.
     */
    byte[] data;

    public AbstractRemoteDownloadTask(Date scheduledTime, boolean sendFile) {
        delay = 0;
        data = null;
        this.scheduledTime = scheduledTime;
        this.sendFile = sendFile;
    }

    private CompressionType getCompresseionType() {
        return CompressionType.gzip;
    }

    @Override
    public void Save(byte[] filedata) {
        data = filedata;
    }

    @Override
    public void clearDelay() {
        delay = 0;
    }

    @Override
    public void delayTaskAtLeastAfterNow(long minDelay, Date from) {
        // Steps always count from the undelayed time, so repeated calls replace the delay rather
        // than add to it.
        long initialTime = getScheduledTimeWithoutDelay().getTime();
        long computedTime = 0;

        // Adds whole steps of minDelay until the shifted time reaches from + minDelay. For
        // example, with scheduled=1000, from=5000 and minDelay=3000, the target is 8000. The
        // offset goes 0, 3000, 6000, 9000, so the delay is 9000 and the effective time is 10000.
        while (initialTime + computedTime < from.getTime() + minDelay) {
            computedTime += minDelay;
        }

        setDelay(computedTime);
    }

    public byte[] getFileData() {
        return data;
    }

    protected String getInfoString() {
        return "scheduledTime=" + DateUtilities.toString(getScheduledTime()) + ";delay=" + delay
				+ ";scheduledTimeWithoutDelay=" + DateUtilities.toString(getScheduledTimeWithoutDelay()) + ";send=" + sendFile;
    }

    @Override
    public RemoteDownloadMessage getRemoteDownloadMessage(ContextWrapper context) {
        final IDtcoFile downloadedDtcoFile = getDownloadedDtcoFile();
        // If Save has not been called yet, getFileData passes null into both the file object and
        // the attachment.
        final RemoteDownloadAttachment attachMent = new RemoteDownloadAttachment(downloadedDtcoFile.getFileName(), getFileData(), getCompresseionType(), context);
        return new RemoteDownloadMessage(attachMent, getCompresseionType());
    }

    @Override
    public Date getScheduledTime() {
        // A zero or negative delay leaves the original time unchanged.
        if (delay > 0) {
            return DateUtilities.add(scheduledTime, delay);
        }

        return scheduledTime;
    }

    @Override
    public Date getScheduledTimeWithoutDelay() {
        return scheduledTime;
    }

    @Override
    public boolean isSendAllowed(IDtcoFile file) {
        return true;
    }

    @Override
    public boolean isSendFile() {
        return sendFile;
    }

    @Override
    public boolean isValid() {
        return scheduledTime != null;
    }

    @Override
    public void setDelay(long delay) {
        this.delay = delay;
    }

    @Override
    public void skipUpload() {
        this.sendFile = false;
    }

    @Override
    public int compareTo(IRemoteDownloadTask other) {
        // Tasks order by their effective time, so setting or clearing a delay moves a task within
        // any sorted collection.
        return getScheduledTime().compareTo(other.getScheduledTime());
    }

}
