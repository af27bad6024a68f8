/*
 * Maps attachment IDs to files named by the ID plus ".dat" in two folders of the Obvitix area: a
 * current one and an older legacy one. Lookups by ID go through getFile, which the delete and
 * timestamp calls reuse. Listing merges both folders, while counting and size look only at the
 * current one.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores each attachment as "<id>.dat" under the Obvitix folder. While the older
 * "AttachmentFileStorage" directory exists, it takes precedence for lookups by ID.
 */
public class AttachmentFileStorage implements IAttachmentStorage {

    private static final String ATTACHMENT_FILE_STORAGE_DIR = "Attachments/SQLBasedAttachments";
    private static final String ATTACHMENT_FILE_STORAGE_DIR_OLD = "AttachmentFileStorage";
    private ContextWrapper contextWrapper;

    public AttachmentFileStorage(ContextWrapper pContextWrapper) {
        contextWrapper = pContextWrapper;
    }

    /**
     * Turns file names back into IDs by removing ".dat", so "1234.dat" yields "1234". A null
     * directory, which getDir(true) gives when the old folder is absent, yields an empty list.
     */
    private List<String> getAllAttachmentsInDir(File pDir) {
        if (pDir != null) {
            File[] files = pDir.listFiles();
            List<String> result = new ArrayList<String>(files.length);
            for (File file : files) {
                result.add(file.getName().replace(".dat", ""));
            }
            return result;
        } else
            return Collections.EMPTY_LIST;
    }

    private boolean isOldStorageExistent() {
        return new File(FileHelper.getObvitixFolder(), ATTACHMENT_FILE_STORAGE_DIR_OLD).exists();
    }

    @Override
    public void clearEmptyDirectories() {
    }

    @Override
    public long countAttachments() {
        // Counts only the current directory, so files still in the old folder are not included.
        return FileHelper.dirCountFiles(getDir(false));
    }

    @Override
    public void delete(String pAttachmentId) {
        File file = getFile(pAttachmentId);
        if ((file != null) && file.exists()) {
            file.delete();
        }

    }

    /**
     * Empties the old folder as well as the current one, because getFile prefers any file still
     * left in the old folder.
     */
    public void deleteAll() {
        FileHelper.deleteAllFilesInDirectory(getDir(false));
        FileHelper.deleteAllFilesInDirectory(getDir(true));
    }

    /**
     * Unlike delete, this reports whether a file existed for the ID. A true result does not depend
     * on what File.delete returns.
     */
    public boolean deleteFile(String pUniqueID) {
        File file = getFile(pUniqueID);
        if ((file != null) && file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    @Override
    public List<String> getAllAttachmentIDs() {
        File dirOld = getDir(true);
        File dirNew = getDir(false);
        List<String> result = new ArrayList<String>();

        // Old-folder IDs come first, and an ID with files in both folders appears twice.
        result.addAll(getAllAttachmentsInDir(dirOld));
        result.addAll(getAllAttachmentsInDir(dirNew));
        return result;
    }

    /**
     * Returns null for the old folder when it does not exist, so callers passing true must allow
     * for null.
     */
    public File getDir(boolean pOldStorage) {
        if (pOldStorage) {
            if (isOldStorageExistent())
                return FileHelper.getDirInObvitixFolder(ATTACHMENT_FILE_STORAGE_DIR_OLD);
            else
                return null;
        } else {
            return FileHelper.getDirInObvitixFolder(ATTACHMENT_FILE_STORAGE_DIR);
        }
    }

    @Override
    public File getFile(String pAttachmentId) {
        // While the old directory exists, an ID whose file is present there resolves there;
        // otherwise it resolves to the new directory.
        if (isOldStorageExistent()) {
            File oldFile = FileHelper.getFileInObvitixFolder(ATTACHMENT_FILE_STORAGE_DIR_OLD, pAttachmentId + ".dat");
            if ((oldFile != null) && oldFile.exists())
                return oldFile;
        }
        return FileHelper.getFileInObvitixFolder(ATTACHMENT_FILE_STORAGE_DIR, pAttachmentId + ".dat");
    }

    @Override
    public Long getLastModifyTimestamp(String pAttachmentId) {
        File file = getFile(pAttachmentId);
        if (file != null) {
            // A resolved file that does not exist gives 0 from File.lastModified, not null. Null
            // comes only when getFile returns null.
            return file.lastModified();
        }
        return null;
    }

    @Override
    public long getStorageSize() {
        return FileHelper.dirSize(getDir(false));
    }
}
