/*
 * Base for route attachments whose bytes are handed to navigation as a file. view writes the
 * stored data to a file named after the attachment under the Attachments/NavigationRoute folder,
 * then passes that path to the client as a FileBasedNavigationDestination. delete removes both the
 * stored data, through super, and that file. Errors while opening are logged and shown to the user
 * as a long toast.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.Toast;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.navigation.base.destination.FileBasedNavigationDestination;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;

public abstract class NavigationPreplannedRouteAttachment extends SQLLiteDBBufferdAttachment {

    private static final long serialVersionUID = -3073441924617883575L;

    public NavigationPreplannedRouteAttachment() {
        super();
    }
    private File getFile() {
        return NavigationPreplannedRouteAttachment.getFile(getName());
    }
    /**
     * Accepts only a bare file name. A name with a directory part, or "." or "..", throws
     * IllegalArgumentException; a null name passes this check unchanged.
     */
    private static File getFile(String fileName) {
        if (fileName != null && (!new File(fileName).getName().equals(fileName)
                || ".".equals(fileName) || "..".equals(fileName))) {
            throw new IllegalArgumentException("Invalid attachment file name: " + fileName);
        }
        return FileHelper.getFileOnSDinObvitixFolder("/Attachments/NavigationRoute/", fileName);
    }
    private static void showErrorToast(Exception e, ContextWrapper context) {
        LogEx.e(e);
        Toast.makeText(context, "Error at opening NavigationPreplannedRouteAttachment File "
                + "happen. Please call support. Error:" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void delete(Context context) {
        super.delete(context);
        // The stored data is cleared first; a failure to remove the file, including an invalid
        // name, is only logged.
        try {
            File file = getFile();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void view(AbstractDataServiceClient client, boolean isInWork) {
        File file = null;
        try {
            file = getFile();
            // The file is rewritten on every view so it matches the current data; the finally
            // block closes the stream even when the write fails.
            FileOutputStream fos = SentryFileOutputStream.Factory.create(new FileOutputStream(file), file);
            try {
                fos.write(getData(client));
                fos.flush();
            } finally {
                fos.close();
            }
            if (file.exists()) {
                view(client, file);
            }
        } catch (Exception e) {
            showErrorToast(e, client);
        }
    }

    /**
     * Also usable for a file written elsewhere. A missing file is ignored silently, and a failure
     * while building or processing the bundle shows the error toast.
     */
    public static void view(AbstractDataServiceClient client, File file) {
        try {
            if (file.exists()) {
                NavigateProcessBundle bundle = new NavigateProcessBundle();
                FileBasedNavigationDestination destination = new FileBasedNavigationDestination();
                destination.setFilePath(file.getAbsolutePath());
                bundle.putDestination(destination);
                client.process(bundle.buildBundle());
            }
        } catch (Exception e) {
            showErrorToast(e, client);
        }
    }

    public NavigationPreplannedRouteAttachment(String name, byte[] data, ContextWrapper context) {
        super();
        this.name = name;
        setData(data, context);
    }
}
