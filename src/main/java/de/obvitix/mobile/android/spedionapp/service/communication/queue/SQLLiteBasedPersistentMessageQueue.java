/*
 * Stores outgoing messages as serialized blobs in one SQLite table. Rows are ordered by an
 * autoincrement id, so the lowest id is the head and inserts go to the tail. Each operation gets
 * its connection from getWriteableDatebase, which caches open databases in a static map keyed by
 * database file name and shares them across instances. On a database error the connection is
 * closed and dropped from the map so the next call reopens it, and the error is rethrown as
 * SQLException. peek, removeFirst and updateMsgInQueue only ever touch the single lowest-id row.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.queue;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.SQLiteDataBaseDefinition;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;

import java.io.File;
import java.util.HashMap;

/**
 * This is a Persistent Message Queue which stores every added Msg in a SQLite database.
 */
public class SQLLiteBasedPersistentMessageQueue implements IPersistentMessageQueue {

	public static final SQLiteDataBaseDefinition SQ_LITE_DATA_BASE_DEFINITION = new SQLiteDataBaseDefinition(
			"OutgoingQueue.db", "outgoingqueue");
	/**
	 * Uses the same table name as the normal definition but a separate database file, so the two
	 * never share rows.
	 */
	public static final SQLiteDataBaseDefinition TEST_SQ_LITE_DATA_BASE_DEFINITION = new SQLiteDataBaseDefinition(
			"TestOutgoingQueue.db", "outgoingqueue");

	public static final String DATABASE_COL_ID = "id";
	public static final String DATABASE_COL_DATA = "data";
	/**
	 * This map is static, so every instance using the same database name shares one connection.
	 * Closing it in one instance forces every instance to reopen it.
	 */
	private static HashMap<String, SQLiteDatabase> dataBase = new HashMap<String, SQLiteDatabase>();
	private final PersistantQueueDBHelper dbHelper;
	private final SQLiteDataBaseDefinition databaseDef;

	public SQLLiteBasedPersistentMessageQueue(ContextWrapper contextWrapper) {
		this(contextWrapper, SQ_LITE_DATA_BASE_DEFINITION);
	}

	public SQLLiteBasedPersistentMessageQueue(ContextWrapper contextWrapper, SQLiteDataBaseDefinition databaseDef) {
		// databaseDef must be set before the helper is created, because the helper's constructor
		// and its CREATE TABLE string both call getDatabase().
		this.databaseDef = databaseDef;
		dbHelper = new PersistantQueueDBHelper(contextWrapper);
	}

	/**
	 * Get the writeable link to the dataBase, retrying up to 25 times if it can't be opened
	 */
	private SQLiteDatabase getWriteableDatebase() {
		SQLiteDatabase db = null;
		if (!dataBase.containsKey(getDatabase().name)) {
			// A failed open is retried after a 500 ms pause, giving up after 25 attempts, which is
			// about 12.5 seconds. An interrupt only prints a trace and the loop goes on. If every
			// attempt fails, nothing is cached and null is returned, so the next call tries again.
			for (int i = 0; db == null && i < 25; i++) {
				try {
					db = dbHelper.getWritableDatabase();
				} catch (Exception e) {
					LogEx.e("Prefs SQL Lite DB Error:", e);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
			if (db != null) {
				dataBase.put(getDatabase().name, db);
			}
		} else {
			db = dataBase.get(getDatabase().name);
		}
		return db;
	}

	/**
	 * Handles Db Exceptions. Removes this dbConnection
	 */
	private void handleDBException(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				LogEx.e(e);
			}
			// The entry is removed even if close threw, so the following getWriteableDatebase call
			// opens a fresh connection.
			dataBase.remove(getDatabase().name);
		}
	}

	private void writeErrorLog(final String msg) {
		LogEx.e(msg);
		LogFileWriter.write(msg, "/Logs/", "SQLLiteBasedPersistentMessageQueueLog.txt");
	}

	@Override
	public void clear() {
		SQLiteDatabase db = getWriteableDatebase();
		if (db != null) {
			try {
				// Null selection arguments delete every row. If no connection could be opened,
				// clear does nothing and raises no error.
				db.delete(getDatabase().table, null, null);
			} catch (Exception e) {
				handleDBException(db);
				throw new SQLException(e.getLocalizedMessage());
			}
		}

	}

	protected SQLiteDataBaseDefinition getDatabase() {
		return databaseDef;
	}

	public long getDbSize(ContextWrapper contextWrapper) {
		// The path is fixed to the app package's databases directory. File.length gives 0 when the
		// file does not exist.
		final File path = new File("/data/data/de.obvitix.mobile.android.spedionapp/databases/");
		File file = new File(path, getDatabase().name);
		return file.length();
	}

	/**
	 * return first element of queue or null without taking it out
	 */
	@Override
	public IMessage peek() {
		SQLiteDatabase db = getWriteableDatebase();
		if (db == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// Ordering by id ascending with limit "1" fetches only the head row, including its
			// blob.
			cursor = db.query(getDatabase().table, null, null, null, null, null, DATABASE_COL_ID + " ASC", "1");
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(cursor.getColumnIndex(DATABASE_COL_DATA));
				return AbstractMessage.deserializeFromBinary(data);
			}
		} catch (Exception e) {
			// This message appears when the head row's blob is too large to read through a
			// CursorWindow. removeFirst can still delete that row because it reads only the id
			// column, and peek then returns null.
			if (e.getMessage() != null && e.getMessage().startsWith("Couldn't read row 0, col 1 from CursorWindow")) {
				// the data is too large to be read, so it is deleted
				removeFirst();
				LogEx.e("Delete first msg because it's too large");
				writeErrorLog("Delete first msg in SQLLiteBasedPersistentMessageQueue because it's too large ! - "
						+ e.getMessage());
				CrashHandler.getInstance().logException(
						new SQLException("Delete first msg in SQLLiteBasedPersistentMessageQueue because it's too large ! - " + e.getMessage()));
			} else {
				LogEx.e(e);
				// For any other error the shared connection is closed and dropped before the
				// SQLException is rethrown.
				handleDBException(db);
				throw new SQLException(e.getLocalizedMessage());
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					handleDBException(db);
					throw new SQLException(e2.getLocalizedMessage());
				}
			}
		}
		return null;
	}

	/**
	 * get first element and remove it from queue or return null, if queue is empty
	 */
	@Override
	public IMessage pop() {
		// On an empty queue, or when peek has already deleted a head that was too large, peek gives
		// null and nothing more is removed.
		IMessage result = peek();
		if (result != null) {
			removeFirst();
		}
		return result;
	}

	/**
	 * push new message to end of queue
	 */
	@Override
	public void push(IMessage msg) {
		SQLiteDatabase db = getWriteableDatebase();
		if (db == null) {
			throw new SQLException("Message could not be pushed, Database is null");
		}
		try {
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			byte[] data = msg.serializeToBinary();
			LogEx.v("DataSize=" + FileSizePrinter.getFileSize(data.length));
			// Messages over 50000 bytes are still inserted. The check only writes their size,
			// type, attachment count and attachment data length to the error log file, plus the
			// event code for an Action.
			if (data.length > 50000) {
				writeErrorLog("Push large msg; Size=" + data.length + ";Type=" + msg.getClass().getSimpleName());
				if (msg instanceof AbstractMessage) {
					AbstractMessage absMsg = ((AbstractMessage) msg);
					writeErrorLog("Push large msg; Infos: NrOfAttachments="
							+ ((absMsg.getAttachments() != null) ? absMsg.getAttachments().size() : "Null")
							+ ";attachmentData="
							+ ((absMsg.getAttachmentData() != null) ? absMsg.getAttachmentData().length() : "null"));
					if (msg instanceof Action) {
						writeErrorLog("Push large msg; Infos: Form=" + ((Action) msg).eventcode + ";");
					}
				}
			}
			cv.put(DATABASE_COL_DATA, data);
			db.insert(getDatabase().table, null, cv);
			// Without this call, endTransaction below rolls the insert back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			handleDBException(db);
			throw new SQLException(e.getLocalizedMessage());
		} finally {
			try {
				// After an error, handleDBException has already closed the connection, so this may
				// fail; such a failure is only logged and the original SQLException still
				// propagates.
				db.endTransaction();
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
	}

	/**
	 * remove first element from queue
	 */
	@Override
	public void removeFirst() {
		SQLiteDatabase db = getWriteableDatebase();
		if (db == null) {
			return;
		}
		Cursor cursor = null;
		try {
			// Only the id column is read, so a head whose blob is too large to load can still be
			// deleted.
			cursor = db.query(getDatabase().table, new String[] { DATABASE_COL_ID }, null, null, null, null,
					DATABASE_COL_ID + " ASC", "1");
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex(DATABASE_COL_ID));
				db.delete(getDatabase().table, DATABASE_COL_ID + "=" + id, null);
			}
		} catch (Exception e) {
			handleDBException(db);
			throw new SQLException(e.getLocalizedMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * @return size of queue or -1 if queue could not be opened
	 */
	@Override
	public int size() {
		SQLiteDatabase db = getWriteableDatebase();
		// Returns -1 when no open connection is available. The long row count is cast to int.
		if (db != null && db.isOpen()) {
			try {
				final long count = DatabaseUtils.queryNumEntries(db, getDatabase().table);
				return (int) count;
			} catch (Exception e) {
				handleDBException(db);
				throw new SQLException(e.getLocalizedMessage());
			}
		} else {
			return -1;
		}
	}

	/**
	 * Update msg in queue
	 */
	@Override
	public void updateMsgInQueue(IMessage msg) {
		SQLiteDatabase db = getWriteableDatebase();
		if (db == null) {
			return;
		}
		Cursor cursor = null;
		try {
			// Only the head row is checked. The stored blob is replaced only when that row's
			// message ID equals the given message's ID, so a message that is no longer first is
			// left unchanged.
			cursor = db.query(getDatabase().table, null, null, null, null, null, DATABASE_COL_ID + " ASC", "1");
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(cursor.getColumnIndex(DATABASE_COL_DATA));
				long id = cursor.getLong(cursor.getColumnIndex(DATABASE_COL_ID));
				AbstractMessage firstMsg = AbstractMessage.deserializeFromBinary(data);
				if (firstMsg.getID().equals(msg.getID())) {
					ContentValues cv = new ContentValues();
					cv.put(DATABASE_COL_DATA, msg.serializeToBinary());
					db.update(getDatabase().table, cv, DATABASE_COL_ID + " = ?", new String[] { "" + id });
				} else {
					LogEx.v("Msg ID didn't match.");
				}
			}
		} catch (Exception e) {
			handleDBException(db);
			throw new SQLException(e.getLocalizedMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * This is a non-static inner class so that the table name and file name come from the
	 * enclosing queue's definition. The table has id INTEGER PRIMARY KEY AUTOINCREMENT, so ids are
	 * never reused and a new row always sorts after existing ones.
	 */
	private class PersistantQueueDBHelper extends SQLiteOpenHelper {
		private final String DICTIONARY_TABLE_CREATE = "CREATE TABLE " + getDatabase().table + " (" + DATABASE_COL_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + DATABASE_COL_DATA + " BLOB);";
		private static final int DATABASE_VERSION = 2;

		public PersistantQueueDBHelper(Context context) {
			super(context, getDatabase().name, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DICTIONARY_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
