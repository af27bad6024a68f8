/*
 * Holds the fields shared by files and directories of the document tree and maps them both ways.
 * Simple XML fills the annotated fields, the Cursor constructor reads a database row, and
 * getValues writes the same columns back, so a column key changed in one place must change in the
 * other. The creation time arrives as text from XML and is parsed lazily, while rows carry it as
 * epoch milliseconds. The false and null defaults for the acknowledge, unread, protected and
 * notification queries are overridden by DocumentFile.
 */
package de.obvitix.mobile.android.spedionapp.model.document;

import android.content.ContentValues;
import android.database.Cursor;

import de.obvitix.mobile.android.spedionapp.service.document.NestedSetNode;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

import org.simpleframework.xml.Element;

public class Document extends NestedSetNode implements Serializable {
    private static final long serialVersionUID = 7488451795038695413L;

    @Element(name = "Id")
    private int customerTreeEntryId;
    @Element(name = "DocumentId", required = false)
    private int documentId;
    @Element(name = "HashSortId")
    private Integer hashSortId;
    @Element(name = "Name")
    private String name;
    @Element(name = "CreationTime", required = false)
    private String creationTimeAsString;
    /**
     * Cache for getCreationTime; once set, whether by parsing or by setCreationTime, it takes
     * priority over creationTimeAsString.
     */
    private Date parsedCreationTime;
    /**
     * Not part of the XML; it is set by the subclass constructors and by the Cursor constructor.
     */
    private boolean isDirectory;

    public Document() {
    }

    public String getAcknowledgeAction() {
        return null;
    }

    /**
     * Parses at most once. The first call that finds text fills the cache, and later calls return
     * the cached value. The text is read with millisecond precision in the device's default time
     * zone. Returns null when neither value is set.
     */
    public Date getCreationTime() {
        if (parsedCreationTime == null && creationTimeAsString != null) {
            parsedCreationTime = DateUtilities.toDate(creationTimeAsString, "yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getDefault());
        }
        return parsedCreationTime;
    }

    public int getCustomerTreeEntryId() {
        return customerTreeEntryId;
    }

    public int getDocumentId() {
        return documentId;
    }

    public Integer getHashSortId() {
        return hashSortId;
    }

    public String getName() {
        return name;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        //The CustomerTreeEntryId is stored as "documentId"; the DocumentId is stored as "documentIdDocumentDB"
        values.put("documentId", getCustomerTreeEntryId());
        values.put("name", getName());
        // A missing creation time is stored as the current time, as epoch milliseconds that the
        // Cursor constructor turns back into a Date.
        values.put("creationtime", (getCreationTime() != null ? getCreationTime() : DateUtilities.getActDateTime()).getTime());
        values.put("isDirectory", isDirectory());
        values.put("documentIdDocumentDB", documentId);
        return values;
    }

    public boolean hasUndoneAcknowledgeAction() {
        return false;
    }

    public boolean isDeliveryReceiptDone() {
        return false;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public boolean isMarkedAsUnread() {
        return false;
    }

    public boolean isProtected() {
        return false;
    }

    public boolean needsDriverNotification() {
        return false;
    }

    public void setCreationTime(Date creationTime) {
        this.parsedCreationTime = creationTime;
    }

    public void setCustomerTreeEntryId(int customerTreeEntryId) {
        this.customerTreeEntryId = customerTreeEntryId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public void setHashSortId(Integer hashSortId) {
        this.hashSortId = hashSortId;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void takeLocalValuesFromOtherDocument(Document otherDoc) {
        //Nothing to do here, may be overwritten by subclasses
    }

    /**
     * This constructor reads no hash sort id from the row.
     */
    public Document(Cursor c) {
        super(c);
        this.setName(c.getString(c.getColumnIndex("name")));
        this.setIsDirectory(c.getInt(c.getColumnIndex("isDirectory")) == 1 ? true : false);
        this.setCustomerTreeEntryId(c.getInt(c.getColumnIndex("documentId")));
        this.setCreationTime(new Date(c.getLong(c.getColumnIndex("creationtime"))));
        this.setDocumentId(c.getInt(c.getColumnIndex("documentIdDocumentDB")));
    }

    /**
     * Reads only the flag column, so a caller can choose between Directory and DocumentFile before
     * constructing either. Any value other than 1 counts as a file.
     */
    public static boolean isDir(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("isDirectory")) == 1 ? true : false;
    }
}
