/*
 * Stores documents in one SQLite table and routes every call by URI_MATCHER. insert and delete
 * keep the nested-set ranges consistent: they shift lft and rgt of the other rows inside one
 * transaction together with the row change. update strips the tree columns so it can never move a
 * node. Each successful write notifies both public list URIs, and each query cursor is registered
 * on its own URI, so loaders built with NestedSetNode refresh after a change.
 */
package de.obvitix.mobile.android.spedionapp.service.document.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.model.document.CursorBasedDocumentList;

/**
 * Stores the document tree of the document management in SQLite, as a nested set (see
 * NestedSetNode). Rows hold the document columns (Document, DocumentFile, ReadConfirmationInfo) and
 * the tree columns _id, lft, rgt and level.
 * <ul>
 * <li>CONTENT_URI_BASE: all rows; /id one row; /id/insertAsChild inserts a row as last child of
 * row id. Deleting one row deletes its subtree.</li>
 * <li>CONTENT_URI_INSERT_ROOT: inserts the root of an empty tree.</li>
 * <li>CONTENT_URI_GET_ALL_FILES: all documents and directories below the root.</li>
 * </ul>
 */
public class DocumentContentProvider extends ContentProvider {

	public static final String AUTHORITY = "de.obvitix.mobile.android.spedionapp.documents";
	public static final Uri CONTENT_URI_BASE = Uri.parse("content://" + AUTHORITY + "/documents");
	public static final Uri CONTENT_URI_INSERT_ROOT = Uri.parse("content://" + AUTHORITY + "/insertRoot");
	public static final Uri CONTENT_URI_GET_ALL_FILES = Uri.parse("content://" + AUTHORITY + "/allFiles");

	private static final String TABLE = "documents";
	private static final String INSERT_AS_CHILD = "insertAsChild";

	/**
	 * Match codes. INSERT_CHILD and INSERT_ROOT are accepted only by insert, and ALL_FILES only by
	 * query; every other method throws IllegalArgumentException for them.
	 */
	private static final int ALL = 1;
	private static final int SINGLE = 2;
	private static final int INSERT_CHILD = 3;
	private static final int INSERT_ROOT = 4;
	private static final int ALL_FILES = 5;

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "documents", ALL);
		// The "#" only matches a numeric segment, so documents/abc is NO_MATCH and leads to
		// IllegalArgumentException.
		URI_MATCHER.addURI(AUTHORITY, "documents/#", SINGLE);
		URI_MATCHER.addURI(AUTHORITY, "documents/#/" + INSERT_AS_CHILD, INSERT_CHILD);
		URI_MATCHER.addURI(AUTHORITY, "insertRoot", INSERT_ROOT);
		URI_MATCHER.addURI(AUTHORITY, "allFiles", ALL_FILES);
	}

	/**
	 * Files the driver must be told about: unread with notification or with an open read
	 * confirmation.
	 */
	private static final String OPEN_READ_CONFIRMATION_OR_NOTIFICATION = "isDirectory = 0 AND (markUnread = 1 "
			+ "OR (ackAction IS NOT NULL AND (ackActionPerformed IS NULL OR ackActionPerformed = 0)))";

	private DatabaseHelper databaseHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Schema version 1. Raising it runs onUpgrade, which drops the table, so all stored
			// documents and download state are lost until the tree is synced again.
			super(context, "documents.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Other classes use these column names in their selections exactly as spelled here, so
			// a rename must be made there too. Download columns default to 0, so a new row counts
			// as not downloaded. markUnread and ackActionPerformed stay NULL, and the
			// open-confirmation selection treats a NULL ackActionPerformed as still open.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, lft INTEGER NOT NULL, rgt INTEGER NOT NULL, "
					+ "level INTEGER NOT NULL, documentId INTEGER, name TEXT, creationtime INTEGER, isDirectory INTEGER, "
					+ "documentIdDocumentDB INTEGER, size INTEGER, hash TEXT, downloadCurrentlyRunning INTEGER DEFAULT 0, "
					+ "downlaodFinished INTEGER DEFAULT 0, downloadedBytes INTEGER DEFAULT 0, downloadProgress INTEGER DEFAULT 0, "
					+ "downloadError INTEGER DEFAULT 0, downloadErrorCount INTEGER DEFAULT 0, downloadUrl TEXT, "
					+ "isProtected INTEGER DEFAULT 0, openedOnce INTEGER DEFAULT 0, markUnread INTEGER, ackAction TEXT, "
					+ "ackActionPerformed INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	public static Uri getSingleFileURI(long id) {
		return ContentUris.withAppendedId(CONTENT_URI_BASE, id);
	}

	public static Uri getInsertAsChrildURI(int parentId) {
		return Uri.withAppendedPath(getSingleFileURI(parentId), INSERT_AS_CHILD);
	}

	public static CursorBasedStringList getDocumentsNamesWithReadConfirmationOrNotification(ContentResolver contentResolver) {
		// The cursor belongs to the returned list, whose close() closes it. Names come in tree
		// order.
		return new CursorBasedStringList(contentResolver.query(CONTENT_URI_GET_ALL_FILES, new String[]{"name"},
				OPEN_READ_CONFIRMATION_OR_NOTIFICATION, null, "lft ASC"), "name");
	}

	public static CursorBasedDocumentList getDocumentsWithOpenReadConfirmationOrNotification(ContentResolver contentResolver) {
		return new CursorBasedDocumentList(contentResolver.query(CONTENT_URI_GET_ALL_FILES, null,
				OPEN_READ_CONFIRMATION_OR_NOTIFICATION, null, "lft ASC"));
	}

	@Override
	public boolean onCreate() {
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String and(String selection, String condition) {
		return selection == null || selection.length() == 0 ? condition : "(" + selection + ") AND " + condition;
	}

	/**
	 * The id placeholder is appended last to match "(selection) AND _id = ?". For example, args
	 * {"1"} and id "7" become {"1", "7"}; null args become {"7"}.
	 */
	private static String[] withArg(String[] selectionArgs, String arg) {
		String[] args = new String[(selectionArgs != null ? selectionArgs.length : 0) + 1];
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
		}
		args[args.length - 1] = arg;
		return args;
	}

	private void notifyChange() {
		// A cursor from the all-files URI is registered there and not below the documents URI, so
		// both URIs are notified.
		getContext().getContentResolver().notifyChange(CONTENT_URI_BASE, null);
		getContext().getContentResolver().notifyChange(CONTENT_URI_GET_ALL_FILES, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor;
		switch (URI_MATCHER.match(uri)) {
			case ALL:
				cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
				break;
			case SINGLE:
				cursor = db.query(TABLE, projection, and(selection, "_id = ?"), withArg(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
				break;
			case ALL_FILES:
				cursor = db.query(TABLE, projection, and(selection, "level > 0"), selectionArgs, null, null, sortOrder);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Registered on the queried URI, so a notifyChange on it makes the cursor's observers
		// reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	private static int[] readNode(SQLiteDatabase db, String id) {
		// Returns {lft, rgt, level}, or null when no row has this id.
		Cursor c = db.query(TABLE, new String[]{"lft", "rgt", "level"}, "_id = ?", new String[]{id}, null, null, null);
		try {
			return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1), c.getInt(2)} : null;
		} finally {
			c.close();
		}
	}

	/**
	 * A child goes in as the last child of its parent: every range from the parent's rgt on moves
	 * up by 2 to make room.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues row = new ContentValues(values);
		long id;
		// The shift and the insert commit together. If insertOrThrow fails, endTransaction rolls
		// the shift back and leaves no gap.
		db.beginTransaction();
		try {
			switch (URI_MATCHER.match(uri)) {
				case INSERT_ROOT:
					// These puts come after copying values, so they override any tree columns the
					// caller passed.
					row.put("lft", 1);
					row.put("rgt", 2);
					row.put("level", 0);
					break;
				case INSERT_CHILD:
					// The path segments are documents, the id and insertAsChild, so index 1 is the
					// parent id.
					int[] parent = readNode(db, uri.getPathSegments().get(1));
					if (parent == null) {
						throw new IllegalArgumentException("Unknown parent " + uri);
					}
					// Example: root 1..4 with one child 2..3, and a new child of root. The
					// parent's rgt is 4, so root becomes 1..6 and the new row gets 4..5 at level
					// 1. rgt uses >= so the parent itself widens; lft uses > so the parent's lft
					// stays.
					db.execSQL("UPDATE " + TABLE + " SET rgt = rgt + 2 WHERE rgt >= ?", new Object[]{parent[1]});
					db.execSQL("UPDATE " + TABLE + " SET lft = lft + 2 WHERE lft > ?", new Object[]{parent[1]});
					row.put("lft", parent[1]);
					row.put("rgt", parent[1] + 1);
					row.put("level", parent[2] + 1);
					break;
				default:
					throw new IllegalArgumentException("Unknown URI " + uri);
			}
			id = db.insertOrThrow(TABLE, null, row);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Observers are notified only after the transaction has ended.
		notifyChange();
		return getSingleFileURI(id);
	}

	/**
	 * One row goes with its subtree and closes the gap; CONTENT_URI_BASE deletes the matching rows
	 * as they are (all rows without a selection).
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
			case ALL:
				count = db.delete(TABLE, selection, selectionArgs);
				break;
			case SINGLE:
				db.beginTransaction();
				try {
					int[] node = readNode(db, uri.getLastPathSegment());
					if (node == null) {
						// Returning inside try ends the transaction without success, so nothing
						// changes and no notification is sent.
						return 0;
					}
					// Example: root 1..8, node 2..5 with child 3..4, sibling 6..7. width is 4;
					// rows with lft from 2 to 5 go; the sibling becomes 2..3 and root 1..4.
					int width = node[1] - node[0] + 1;
					count = db.delete(TABLE, "lft BETWEEN ? AND ?", new String[]{String.valueOf(node[0]), String.valueOf(node[1])});
					db.execSQL("UPDATE " + TABLE + " SET rgt = rgt - ? WHERE rgt > ?", new Object[]{width, node[1]});
					db.execSQL("UPDATE " + TABLE + " SET lft = lft - ? WHERE lft > ?", new Object[]{width, node[1]});
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		notifyChange();
		return count;
	}

	/**
	 * The tree columns are not changed by an update.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The caller's values are copied and left unchanged. A values object built from a full row
		// can be passed back without moving the node.
		ContentValues row = new ContentValues(values);
		row.remove("_id");
		row.remove("lft");
		row.remove("rgt");
		row.remove("level");
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
			case ALL:
				count = db.update(TABLE, row, selection, selectionArgs);
				break;
			case SINGLE:
				count = db.update(TABLE, row, and(selection, "_id = ?"), withArg(selectionArgs, uri.getLastPathSegment()));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Observers are notified even when no row matched.
		notifyChange();
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Only an id URI is a single item; every other URI, unknown ones included, is reported as
		// a directory type.
		return URI_MATCHER.match(uri) == SINGLE ? "vnd.android.cursor.item/vnd." + AUTHORITY : "vnd.android.cursor.dir/vnd." + AUTHORITY;
	}
}
