package de.obvitix.mobile.android.spedionapp.model.document;

import android.database.Cursor;

import de.obvitix.mobile.android.spedionapp.util.database.CursorBasedList;
import de.obvitix.mobile.android.spedionapp.util.database.ICursorToDataConverter;

/**
 * A list of {@link Document}s that reads all its data from a {@link android.database.Cursor}.
 * Will only read lines from the {@link android.database.Cursor} when they are actually needed. See {@link CursorBasedList}
 */
public class CursorBasedDocumentList extends CursorBasedList<Document> {

    /**
     * Creates a {@link CursorBasedDocumentList} from a {@link Cursor}.
     * A {@link CursorBasedDocumentList} can be used just like a {@link java.util.List}.
     *
     * @param cursor The Cursor that will be used to read the data
     */
    public CursorBasedDocumentList(final Cursor cursor) {
        // Each row becomes a Directory or a DocumentFile, chosen by the row's isDirectory column,
        // so one cursor can mix both kinds.
        super(cursor, new ICursorToDataConverter<Document>() {
            @Override
            public String[] getProjection() {
                return null; //All columns
            }

            @Override
            public Document loadFromCursor(Cursor cursor) {
                if (Document.isDir(cursor))
                    return new Directory(cursor);
                else
                    return new DocumentFile(cursor);
            }
        });
    }

    /**
     * Every loaded element is accepted, so no row is ever filtered out or reloaded.
     */
    @Override
    protected boolean isElementUsable(Document item) {
        //All elements are fully usable
        return true;
    }

}
