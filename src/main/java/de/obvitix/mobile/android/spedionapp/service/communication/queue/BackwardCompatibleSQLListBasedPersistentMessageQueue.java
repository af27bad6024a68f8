/*
 * Builds a SQLite-backed outgoing queue and, while it is being constructed, moves every message
 * held by a file-based queue into it, oldest first.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.queue;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.SQLiteDataBaseDefinition;

public class BackwardCompatibleSQLListBasedPersistentMessageQueue extends SQLLiteBasedPersistentMessageQueue {

	public BackwardCompatibleSQLListBasedPersistentMessageQueue(ContextWrapper contextWrapper,
			SQLiteDataBaseDefinition sqlLiteDataBaseDefinition, FileBasedPersistentMessageQueue queue) {
		super(contextWrapper, sqlLiteDataBaseDefinition);
		// The SQLite database definition has been passed to the superclass before this runs, so
		// push can already reach the table.
		copyMsgfromOldToNewQueue(queue);
	}

	/**
	 * Move all msg to new queue
	 */
	private void copyMsgfromOldToNewQueue(FileBasedPersistentMessageQueue queue) {
		if (queue.size() > 0) {
			IMessage tempMsg;
			int counter = 0;
			while (queue.size() > 0) {
				// Each message is peeked, pushed and only then removed, so it leaves the file
				// queue only after the insert succeeded. If push throws a SQLException, the
				// constructor ends and the remaining messages stay in the file.
				tempMsg = queue.peek();
				this.push(tempMsg);
				queue.removeFirst();
				counter++;
				LogEx.v("Copyed msg " + counter);
			}
		} else {
			LogEx.v("No msg to Copy");
		}
	}
}
