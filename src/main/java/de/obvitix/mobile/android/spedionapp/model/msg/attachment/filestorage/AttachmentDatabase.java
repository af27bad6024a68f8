/*
 * Keeps attachment contents as byte-array values in a SQLite key-value store whose rows also carry
 * a timestamp. Table handling is inherited from the base class, and values are converted by a
 * byte-array setter and reader. IDs and modify times come from the inherited readers, while the
 * interface's file and size queries do nothing, return null or throw.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentStorage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.ByteArraySqlLiteValueSetterAndReader;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.KeyValueSQLLiteDatabaseWithTimestamp;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.SQLiteDataBaseDefinition;

import java.io.File;
import java.util.List;

public class AttachmentDatabase extends KeyValueSQLLiteDatabaseWithTimestamp<byte[]> implements IAttachmentStorage {

    /**
     * Names the database file and table; getDatabase hands this shared definition to the base
     * class.
     */
    private static final SQLiteDataBaseDefinition SQ_LITE_DATA_BASE_DEFINITION =
            new SQLiteDataBaseDefinition("Attachment.db", "attachments");

    public AttachmentDatabase(Context appContext) {
        super(appContext, new ByteArraySqlLiteValueSetterAndReader());
    }

    @Override
    public void clearEmptyDirectories() {
        // attachments are kept in the database, there are no directories to clean up
    }

    @Override
    public long countAttachments() {
        // Callers must not rely on this count, since this implementation always throws.
        throw new UnsupportedOperationException("Deprecated");
    }

    @Override
    public List<String> getAllAttachmentIDs() {
        List<String> result = readAllIds();
        LogEx.v("AttachmentsInDB: " + result.toString());
        return result;
    }

    @Override
    protected SQLiteDataBaseDefinition getDatabase() {
        return SQ_LITE_DATA_BASE_DEFINITION;
    }

    @Override
    public File getFile(String pAttachmentId) {
        return null;
    }

    @Override
    public Long getLastModifyTimestamp(String pAttachmentId) {
        return readTimestamp(pAttachmentId);
    }

    @Override
    public long getStorageSize() {
        throw new UnsupportedOperationException("Deprecated");
    }
}
