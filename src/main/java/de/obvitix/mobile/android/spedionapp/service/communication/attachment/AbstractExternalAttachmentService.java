/*
 * Builds a storage path for an attachment and hands its data, size and that path to the subclass's
 * abstract upload, which returns a download URL. The path is made from the customer id, current
 * year, quarter, vehicle id, MD5 hash and file name. Byte-array attachments are wrapped in an
 * in-memory stream. Stream attachments open their own stream, and if it is null the failure is
 * reported to the crash handler and thrown as a non-temporary AttachmentUploadException. Checked
 * exceptions leave both upload entry points unchecked through sneakyThrow.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment;

import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithStreamData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.helpers.SupportInfoMessageHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;

public abstract class AbstractExternalAttachmentService extends VeryAbstractExternalAttachmentService {

    /**
     * Joins the segments with the platform separator. For example, customer 7, quarter 3, vehicle
     * 15 and name "my file.pdf" give "7/<year>/Q3/15/<hash>/my_file.pdf". Only spaces in the name
     * are replaced; other characters stay as they are.
     */
    private String getPath(IAttachmentWithData attachment) {
        Vehicle vehicle = Vehicle.loadFromPreference(context);
        Administrator admin = Administrator.loadFromPreference(context);
        int customerID = admin.Customer.Id;

        String fileName = attachment.getName();
        String fileHashMD5 = attachment.getHashMD5(context);
        // A missing vehicle still yields a segment, so the path keeps the same depth.
        String vehicleID = getVehicleID(vehicle);

        int currentYear = DateUtilities.getCurrentYear();
        String currentQuarter = "Q" + DateUtilities.getCurrentQuarter();
        String fileSeperator = File.separator;

        String newPath = customerID + fileSeperator + currentYear + fileSeperator + currentQuarter + fileSeperator + vehicleID + fileSeperator + fileHashMD5 + fileSeperator + fileName.replace(" ", "_");
        return newPath;
    }

    /**
     * Protected, so subclasses may change how the vehicle segment is written; a null vehicle gives
     * the fixed text "Unkown".
     */
    protected String getVehicleID(Vehicle vehicle) {
        if (vehicle != null) {
            return vehicle.Id + "";
        } else {
            return "Unkown";
        }
    }


    @Override
    public String uploadAndGetUrl(IAttachmentWithData attachment) {
        // The size comes from the attachment itself, not from the array length, and it is passed
        // on as the upload's expected length.
        int size = attachment.getSize(context);
        // The whole attachment content is held in memory for this variant.
        InputStream stream = new ByteArrayInputStream(attachment.getData(context));
        String url = getPath(attachment);

        String uploadedFileDownloadUrl = upload(stream, size, url, attachment);

        return uploadedFileDownloadUrl;
    }

    @Override
    public IAttachmentWithData download(UrlBasedAttachment url) {
        // TODO implement download
        return null;
    }

    @Override
    public IAttachmentWithData download(String url) {
        // TODO implement download

        return null;
    }


    /**
     * Used for attachments that provide their data as a stream, so the content is not loaded into
     * a byte array first.
     */
    @Override
    public String uploadAndGetUrl(IAttachmentWithStreamData attachment) {
        try {
            InputStream stream = attachment.getDataStream(context);
            // A null stream is taken to mean the backing file is gone.
            if (stream != null) {
                int size = attachment.getSize(context);
                String url = getPath(attachment);

                String uploadedFileDownloadUrl = upload(stream, size, url, attachment);
                return uploadedFileDownloadUrl;
            } else {

                CrashHandler.getInstance().addBreadcrumb("missing attachment: " + attachment.getName());
                // Attaches the combined attachment-move log as a breadcrumb, so the crash report
                // shows what happened to the file before it went missing.
                String log = SupportInfoMessageHelper.loadCombinedLogFileAsString("/Logs/AttachmentMoveLog.txt");
                CrashHandler.getInstance().addBreadcrumb(log);
                // The timestamp in the message makes each report distinct.
                CrashHandler.getInstance().logException(new RuntimeException("AttachmentUpload failed. File missing " + new Date().getTime()));
                // Passing false marks the failure as non-temporary, so callers checking
                // isTemporaryFailure will not treat it as worth retrying.
                throw new AttachmentUploadException("Attachment file is missing: " + attachment.getName(), false);
            }
        } catch (Throwable e) {
            // This also catches the AttachmentUploadException thrown above and the subclass's
            // exceptions, and rethrows them unchanged although the method declares none.
            throw sneakyThrow(e);
        }
    }

    /**
     * Implementations read size bytes from the stream, may use url as the target path, and return
     * the URL the uploaded file can be downloaded from.
     */
    protected abstract String upload(InputStream stream, int size, String url, IAttachment attachment);

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
