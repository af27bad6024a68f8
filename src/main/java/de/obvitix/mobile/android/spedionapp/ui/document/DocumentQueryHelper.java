/*
 * Queries the document provider for all entries with a given name and returns the first one that
 * is a file.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import android.content.ContextWrapper;
import android.database.Cursor;

import de.obvitix.mobile.android.spedionapp.model.document.Document;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;

/**
 * Looks documents of the document management up by name.
 */
public class DocumentQueryHelper {

    private DocumentQueryHelper() {
    }

    /**
     * The first file (not folder) with exactly this name, or null.
     */
    public static DocumentFile findDocument(String name, ContextWrapper context) {
        // try-with-resources closes the cursor also when a file is returned from inside the loop;
        // the name is bound as a selection argument.
        try (Cursor cursor = context.getContentResolver().query(DocumentContentProvider.CONTENT_URI_GET_ALL_FILES,
                null, "name = ?", new String[]{name}, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Folders of the same name are skipped, so the search still reaches a file
                    // called alike.
                    if (!Document.isDir(cursor)) {
                        return new DocumentFile(cursor);
                    }
                }
            }
        }
        return null;
    }
}
