package de.obvitix.mobile.android.spedionapp.util.update;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Downloaded updates are kept in the folder "Updates" of the Obvitix folder (the folder that
 * UpdateDownloadStorage cleans up), under the update's file name.
 */
public class UpdateStorageHelper {

    public static File getUpdateDownloadDirectory() {
        return FileHelper.getDirInObvitixFolder(UpdateDownloadStorage.PATH);
    }

    public static File getUpdateFile(UpdateDescription updateDescription) {
        return new File(getUpdateDownloadDirectory(), updateDescription.getFileName());
    }

    /**
     * A stream to write the update file: appending when alreadyDownloadedBytes is above 0 (a
     * continued download), else starting a new file.
     */
    public static FileOutputStream getUpdateFile(UpdateDescription updateDescription, int alreadyDownloadedBytes) throws FileNotFoundException {
        return new FileOutputStream(getUpdateFile(updateDescription), alreadyDownloadedBytes > 0);
    }
}
