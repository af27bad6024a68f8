/*
 * Keeps downloaded update files under the "Updates" path and tells the attachment cleanup which of
 * them to keep. A file is kept when its name ends with the file name of any update that is
 * currently pending for the device.
 */
package de.obvitix.mobile.android.spedionapp.util.update;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.AbstractPathBasedAttachmentStorage;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.cleanup.IAttachmentUsageChecker;

import java.util.List;

public class UpdateDownloadStorage extends AbstractPathBasedAttachmentStorage implements IAttachmentUsageChecker {
    public static final String PATH = "Updates";

    private final List<UpdateDescription> allPendingUpdates;

    public UpdateDownloadStorage(ContextWrapper context) {
        // The pending updates are fetched over the network once, in the constructor, so later
        // checks use this snapshot.
        allPendingUpdates = new AppUpdateCheck(context).getAllPendingUpdates("Update Storage Cleanup");
    }

    @Override
    protected String getBasePath() {
        return PATH;
    }

    /**
     * check if update file still needed
     */
    @Override
    public boolean isAttachmentNeededForFurtherUsage(String checkFileName) {
        for (UpdateDescription update : allPendingUpdates) {
            // This is a suffix match. For example, a path ending in "Updates/app.apk" is kept
            // while "app.apk" is a pending update's file name.
            if (checkFileName.endsWith(update.getFileName())) {
                return true;
            }
        }
        return false;
    }
}
