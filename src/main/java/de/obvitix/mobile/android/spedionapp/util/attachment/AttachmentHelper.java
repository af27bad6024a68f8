package de.obvitix.mobile.android.spedionapp.util.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Toast;

import de.obvitix.mobile.android.base.util.download.DownloadManagerHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentViewAction;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.file.FileExtension;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Showing attachment files in other apps, their names and sizes.
 */
public class AttachmentHelper {

    /**
     * The authority of the app's FileProvider (see the manifest), through which files are handed
     * to other apps.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "de.obvitix.mobile.android.spedionapp.flicono.fileprovider";

    /**
     * An intent that opens the file in the app registered for its type, with read access through
     * the FileProvider; null when the file does not exist.
     *
     * @param flags        intent flags added (0 for none)
     * @param newTask      start the viewer in a task of its own (needed outside an activity, e.g.
     *                     from the dashboard widgets)
     */
    public static Intent buildShowFileInDefaultViewerIntent(Context context, File file, int flags, boolean newTask) {
        Intent intent = DownloadManagerHelper.buildShowFileInDefaultViewerIntent(context, FILE_PROVIDER_AUTHORITY, file, flags);
        if (intent != null && newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opens the file in the app registered for its type; tells the driver when there is none.
     */
    public static void showFileInDefaultViewer(Context context, File file, int flags, boolean newTask) {
        Intent intent = buildShowFileInDefaultViewerIntent(context, file, flags, newTask);
        if (intent == null) {
            LogEx.e("File to show does not exist: " + file);
            Toast.makeText(context, R.string.document_open_error_file_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogEx.e("No app to show " + file.getName(), e);
            Toast.makeText(context, R.string.document_open_error_app_not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * How the app shows a file, taken from its extension.
     */
    public static AttachmentViewAction getAttachmentViewActionFromFileName(String fileName) {
        if (fileName == null) {
            return AttachmentViewAction.unknown;
        }
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return AttachmentViewAction.jpgImageView;
        } else if (name.endsWith(".png")) {
            return AttachmentViewAction.pngImageView;
        } else if (FileExtension.isPicture(name)) {
            return AttachmentViewAction.imageView;
        } else if (name.endsWith(".svg")) {
            return AttachmentViewAction.svgView;
        } else if (name.endsWith(".pdf")) {
            return AttachmentViewAction.pdfView;
        } else if (FileExtension.isText(name)) {
            return AttachmentViewAction.textView;
        } else if (FileExtension.isNavigationPreplannedRoute(name)) {
            return AttachmentViewAction.navigationPreplannedRouteView;
        }
        return AttachmentViewAction.unknown;
    }

    /**
     * The total size of the attachments, e.g. "1.50 MB".
     */
    public static String getReadableFileSize(List<IAttachment> attachments, ContextWrapper context) {
        long total = 0;
        if (attachments != null) {
            for (IAttachment attachment : attachments) {
                total += Math.max(0, attachment.getSize(context));
            }
        }
        return FileSizePrinter.getFileSize(total);
    }

    /**
     * A file name from vehicle id, driver pin and the current time, e.g.
     * "1234_5678_23032021_132000.png" (the date as the gallery reads it); a missing vehicle or driver is left out.
     */
    public static String getAttachmentFileNameWithVehicleDriverAndTimestamp(String extension, ContextWrapper context) {
        StringBuilder name = new StringBuilder();
        Vehicle vehicle = Vehicle.loadFromPreference(context);
        if (vehicle != null) {
            name.append(vehicle.Id).append('_');
        }
        Driver driver = Driver.loadFromPreference(context);
        if (driver != null && driver.Pin != null) {
            name.append(driver.Pin).append('_');
        }
        return name.append(DateUtilities.toString(DateUtilities.getActDateTime(), "ddMMyyyy_HHmmss")).append(extension).toString();
    }
}
