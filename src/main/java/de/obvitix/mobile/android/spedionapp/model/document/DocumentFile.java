/*
 * Represents one downloadable file of the document tree. Server metadata (size, hash, URL,
 * protection and read-confirmation info) comes from XML. Download state and the opened flag are
 * local and travel only through the database columns that getValues writes and the Cursor
 * constructor reads. The stored content lives under a name built from the hash, in a separate
 * folder when the file is protected, and createTempFileForViewing copies it out under the
 * document's own name. takeLocalValuesFromOtherDocument lets one instance take over another's
 * local state.
 */
package de.obvitix.mobile.android.spedionapp.model.document;

import android.content.ContentValues;
import android.database.Cursor;

import de.obvitix.mobile.android.base.util.file.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "File", strict = false)
public class DocumentFile extends Document {

    private static final long serialVersionUID = 3241370682257928001L;
    @Element(name = "Size")
    private int size;
    @Element(name = "Hash")
    private String hash;
    private boolean isDownloadCurrentlyRunning;
    private boolean isDownloadFinished;
    private int downloadedBytes;
    private boolean hasDownloadError;
    private int downloadErrorCount;
    @Element(name = "Url", required = false)
    private String url;
    @Element(name = "IsProtected", required = false)
    private boolean isProtected = false;
    private boolean isOpenedOnceAtLeast = false;
    /**
     * Percentage derived from downloadedBytes and size in setDownloadedBytes;
     * takeLocalValuesFromOtherDocument also sets it directly.
     */
    private int downloadProgress;
    /**
     * Path of a protected file, cached on the first getFileInStoage call; the path of an
     * unprotected file is rebuilt on every call.
     */
    private File localFileForProtectedDocument;
    @Element(name = "ReadConfirmationInfo", required = false)
    private ReadConfirmationInfo readConfirmationInfo;

    public DocumentFile() {
        setIsDirectory(false);
    }

    /**
     * Throws IOException for names that reduce to "." or "..", since these would name the temp
     * folder itself or its parent. Returns null when no file exists at the target after the copy.
     */
    public File createTempFileForViewing() throws IOException {
        File actualFileToView = getFileInStoage();
        // Keeps only the last path segment, so a name like "a\\b/c.pdf" becomes "c.pdf" and the
        // copy lands directly in Documents/Temp.
        String tempName = fileNameOnly(getName());
        if ("..".equals(tempName) || ".".equals(tempName)) {
            throw new IOException("Invalid document name: " + getName());
        }
        File tempFileName = FileHelper.getFileOnSDinObvitixFolder("Documents/Temp", tempName);
        FileHelper.copy(actualFileToView, tempFileName);
        if (tempFileName.exists()) {
            return tempFileName;
        }
        return null;
    }

    public String getAcknowledgeAction() {
        if (readConfirmationInfo != null) {
            return readConfirmationInfo.getReadConfirmationAction();
        }
        return null;
    }

    public int getDownloadErrorCount() {
        return downloadErrorCount;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * The stored name is the hash plus ".dat", reduced to its last segment. Protected files go
     * under Documents/Protected, all others under Documents.
     */
    public File getFileInStoage() {
        if (isProtected()) {
            if (localFileForProtectedDocument == null)
                localFileForProtectedDocument = FileHelper.getFileOnSDinObvitixFolder("Documents/Protected", fileNameOnly(getHash() + ".dat"));
            return localFileForProtectedDocument;
        } else {
            return FileHelper.getFileOnSDinObvitixFolder("Documents", fileNameOnly(getHash() + ".dat"));
        }
    }

    /**
     * Turns backslashes into slashes first so both separator styles are split off. File.getName
     * then returns the part after the last slash, so "x\\y.txt" gives "y.txt". A null name stays
     * null.
     */
    private static String fileNameOnly(String name) {
        if (name == null)
            return null;
        return new File(name.replace('\\', '/')).getName();
    }

    public String getHash() {
        return hash;
    }

    public ReadConfirmationInfo getReadConfirmationInfo() {
        return readConfirmationInfo;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each key here must match the one the Cursor constructor reads, including "downlaodFinished".
     */
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        values.put("size", getSize());
        values.put("hash", getHash());
        values.put("downloadCurrentlyRunning", isDownloadCurrentlyRunning());
        values.put("downlaodFinished", isDownloadFinished());
        values.put("downloadedBytes", getDownloadedBytes());
        values.put("downloadProgress", downloadProgress);
        values.put("downloadError", hasDownloadError());
        values.put("downloadErrorCount", getDownloadErrorCount());
        values.put("downloadUrl", url);
        values.put("isProtected", isProtected);
        values.put("openedOnce", isOpenedOnceAtLeast);
        // The Cursor constructor always creates a ReadConfirmationInfo, so the else branch applies
        // only to instances built some other way that have none.
        if (readConfirmationInfo != null) {
            // The markUnread column holds the raw notify-driver flag, not the result of
            // isMarkedAsUnread, and writes a null flag as null.
            values.put("markUnread", readConfirmationInfo.notifyDriver);
            values.put("ackAction", getAcknowledgeAction());
            values.put("ackActionPerformed", readConfirmationInfo.readConfirmationActionPerformed);
        } else {
            // The casts only select a put overload; each of the three columns is written as SQL
            // null.
            values.put("markUnread", (Boolean) null);
            values.put("ackAction", (Boolean) null);
            values.put("ackActionPerformed", (String) null);
        }
        return values;
    }

    public boolean hasDownloadError() {
        return hasDownloadError;
    }

    public boolean hasUndoneAcknowledgeAction() {
        // True when an action exists and its performed flag is not set; a null performed flag
        // counts as not done.
        return getAcknowledgeAction() != null && !isDeliveryReceiptDone();
    }

    public boolean isDeliveryReceiptDone() {
        if (readConfirmationInfo != null) {
            return readConfirmationInfo.getReadConfirmationActionPerformed();
        }

        return false;
    }

    public boolean isDownloadCurrentlyRunning() {
        return isDownloadCurrentlyRunning;
    }

    public boolean isDownloadFinished() {
        // A protected file counts as finished only while its stored file still exists, so deleting
        // that file makes this false even though the flag stays set.
        if (isProtected) {
            File f = getFileInStoage();
            return isDownloadFinished && f.exists();
        }
        return isDownloadFinished;
    }

    public boolean isMarkedAsUnread() {
        return !isOpenedOnceAtLeast && readConfirmationInfo != null && readConfirmationInfo.needsDriverNotification();
    }

    public boolean isOpenedOnceAtLeast() {
        return isOpenedOnceAtLeast;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public boolean needsDriverNotification() {
        return (readConfirmationInfo != null) ? readConfirmationInfo.needsDriverNotification() : false;
    }

    public void setDownloadCurrentlyRunning(boolean isDownloadCurrentlyRunning) {
        this.isDownloadCurrentlyRunning = isDownloadCurrentlyRunning;
    }

    public void setDownloadErrorCount(int downloadErrorCount) {
        this.downloadErrorCount = downloadErrorCount;
    }

    public void setDownloadFinished(boolean isDownloadFinished) {
        this.isDownloadFinished = isDownloadFinished;
    }

    public void setDownloadedBytes(int downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
        // Depends on size being set first. With size 2000 and 500 bytes, 2000 / 100.0 = 20.0 and
        // 500 / 20.0 = 25, so the progress is 25 percent, truncated to int.
        downloadProgress = (int) (downloadedBytes / (getSize() / 100.0));
    }

    public void setHasDownloadError(boolean hasDownloadError) {
        this.hasDownloadError = hasDownloadError;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setOpenedOnceAtLeast(boolean isOpenedOnceAtLeast) {
        this.isOpenedOnceAtLeast = isOpenedOnceAtLeast;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void takeLocalValuesFromOtherDocument(Document otherDoc) {
        super.takeLocalValuesFromOtherDocument(otherDoc);
        if (otherDoc instanceof DocumentFile) {
            DocumentFile otherDocFile = (DocumentFile) otherDoc;
            this.isOpenedOnceAtLeast = otherDocFile.isOpenedOnceAtLeast();
            this.isDownloadFinished = otherDocFile.isDownloadFinished();
            this.downloadedBytes = otherDocFile.getDownloadedBytes();
            this.downloadProgress = otherDocFile.getDownloadProgress();
        }

    }

    /**
     * Protection, URL and read-confirmation info keep their defaults.
     */
    public DocumentFile(String name, java.util.Date creationTime, int customerTreeEntryId, int size, String hash) {
        setCreationTime(creationTime);
        setName(name);
        setCustomerTreeEntryId(customerTreeEntryId);
        setIsDirectory(false);
        setSize(size);
        setHash(hash);
    }

    public DocumentFile(Cursor c) {
        super(c);
        this.setHash(c.getString(c.getColumnIndex("hash")));
        // Size is read before downloadedBytes because setDownloadedBytes derives the progress from
        // it; the stored downloadProgress column is not read back.
        this.setSize(c.getInt(c.getColumnIndex("size")));
        this.setDownloadCurrentlyRunning(c.getInt(c.getColumnIndex("downloadCurrentlyRunning")) == 1 ? true : false);
        this.setDownloadFinished(c.getInt(c.getColumnIndex("downlaodFinished")) == 1 ? true : false);
        this.setDownloadedBytes(c.getInt(c.getColumnIndex("downloadedBytes")));
        this.setHasDownloadError(c.getInt(c.getColumnIndex("downloadError")) == 1 ? true : false);
        this.setDownloadErrorCount(c.getInt(c.getColumnIndex("downloadErrorCount")));
        this.setUrl(c.getString(c.getColumnIndex("downloadUrl")));
        // Built for every row, so loaded files always have a read-confirmation object, even when
        // all its values are null.
        readConfirmationInfo = new ReadConfirmationInfo(c);
        // These two use getColumnIndexOrThrow, so a row without them raises
        // IllegalArgumentException; any non-zero value counts as true.
        isOpenedOnceAtLeast = c.getInt(c.getColumnIndexOrThrow("openedOnce")) != 0;
        isProtected = c.getInt(c.getColumnIndexOrThrow("isProtected")) != 0;
    }
}
