package de.obvitix.mobile.android.spedionapp.service.document.provider;

import android.database.Cursor;

import de.obvitix.mobile.android.spedionapp.util.database.CursorBasedList;
import de.obvitix.mobile.android.spedionapp.util.database.ICursorToDataConverter;

/**
 * The values of one text column of a cursor, read as they are needed. close() closes the cursor.
 */
public class CursorBasedStringList extends CursorBasedList<String> {

	public CursorBasedStringList(Cursor cursor, final String column) {
		super(cursor, new ICursorToDataConverter<String>() {
			@Override
			public String[] getProjection() {
				return new String[]{column};
			}

			@Override
			public String loadFromCursor(Cursor cursor) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		});
	}

	@Override
	protected boolean isElementUsable(String element) {
		return true;
	}
}
