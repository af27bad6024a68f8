package de.obvitix.mobile.android.spedionapp.service.document.cleanup;

import android.content.ContentValues;
import android.content.Context;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;

/**
 * Protected documents may only be kept while they are looked at: this deletes their files and the
 * viewing copies, and marks them as not downloaded, so the next opening asks for the inputs again.
 */
public class DocumentCleaner {

	private final Context context;

	public DocumentCleaner(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void doCleanupOfProtectedDocuments(boolean inBackground) {
		Runnable cleanup = new Runnable() {
			@Override
			public void run() {
				FileHelper.deleteAllFilesInDirectory(FileHelper.getDirOnSDinObvitixFolder("Documents/Protected"));
				FileHelper.deleteAllFilesInDirectory(FileHelper.getDirOnSDinObvitixFolder("Documents/Temp"));
				ContentValues values = new ContentValues();
				values.put("downlaodFinished", false);
				values.put("downloadedBytes", 0);
				values.put("downloadProgress", 0);
				context.getContentResolver().update(DocumentContentProvider.CONTENT_URI_BASE, values, "isProtected = 1", null);
				DocumentManagementLogFileWriter.writeLog("Protected documents cleaned up");
			}
		};
		if (inBackground) {
			new Thread(cleanup, "DocumentCleaner").start();
		} else {
			cleanup.run();
		}
	}
}
