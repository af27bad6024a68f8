/*
 * Looks up a stored document whose name contains a given text through the document content
 * provider, then either hands it out as a file attachment or opens it in a display dialog. Both
 * public methods share one query helper, use only the first row of the result and reject rows that
 * are directories. The attachment path also refuses documents whose download is unfinished or that
 * are protected. The open path falls back to a not-found dialog that can close the calling
 * activity.
 */
package de.obvitix.mobile.android.spedionapp.ui.document;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.document.Document;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachmentWithFile;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedFileAttachment;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import java.io.File;

public class DocumentManagementFileOpenHelper {
	
	/**
	 * Returns null when the activity is null, nothing matches, the first match is a directory, the
	 * download is unfinished, the document is protected, or the temporary copy fails; otherwise
	 * the attachment points at a temporary viewing copy rather than at the stored file.
	 */
	public static IAttachmentWithFile getDocumentAsAttachment(Activity activity, String fileName) {
		IAttachmentWithFile result = null;
		Cursor c = getDocumentSearchByNameCursor(activity, fileName);
		if (c != null) {
			try {
				// Only the first row is used; when several names contain the text, the winner
				// depends on the provider's row order, since no sort order is passed.
				boolean isDocument = c.moveToFirst();
				isDocument = isDocument && !Document.isDir(c);
				
				if (isDocument) {
					DocumentFile df = new DocumentFile(c);
					if (!df.isDownloadFinished()) {
						ActionChooser.writeLog(" - Found document " + df.getName() + " but download not finished yet.");
						return null;
					}
					if (df.isProtected()) {
						ActionChooser.writeLog(" - Found document " + df.getName() + " but document is protected.");
						return null;
					}
						
					
					// A failure while making the temporary copy is logged and swallowed, so the
					// method then returns null.
					try {
						File tmpFile = df.createTempFileForViewing();
						if (tmpFile != null) {
							result = new SDCardBasedFileAttachment(
									tmpFile.getAbsolutePath(),
									tmpFile.getName(), 
									false, 
									true);	
						}
							
					} catch (Exception e) {
						LogEx.e(e);
					}
									
					
					
				}
			} finally {
				// Closing in finally also releases the cursor on the two early returns above.
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the activity is null; String.valueOf turns a null name into the text
	 * "null", so the search then matches names containing that word.
	 */
	private static Cursor getDocumentSearchByNameCursor(Activity activity, String fileName) {
		Cursor documentCursor = null;
		
		if(activity != null) {
			// escape single quotes so the name cannot break out of the SQL literal
			String escapedFileName = String.valueOf(fileName).replace("'", "''");
			String searchString = "name LIKE '%" + escapedFileName + "%'";
			documentCursor = activity.getContentResolver()
					.query(DocumentContentProvider.CONTENT_URI_GET_ALL_FILES,
							null, 
							searchString, 
							null, 
							null);
			
		}
		return documentCursor;
	}
	
	public static void openDocumentWithName(final Activity activity, String fileName, Integer customFlags, boolean closeCallingActivity) {
		boolean isDocument = false;
		Cursor documentCursor = getDocumentSearchByNameCursor(activity, fileName);
		if (documentCursor != null) {
			try {
				isDocument = documentCursor.moveToFirst() && !Document.isDir(documentCursor);
					
				if (isDocument) {
					DocumentFile df = new DocumentFile(documentCursor);
					DocumentShowDialog dsd = DocumentShowDialog.getInstance(activity);
					dsd.setCloseCallingActivity(closeCallingActivity);
					dsd.show(df, 123, customFlags);
				} 
			} finally {
				documentCursor.close();
			}
			
		}
		
		// Reached when no row matched, when the first match was a directory, or when no cursor
		// came back.
		if (!isDocument) {
			String title = activity.getString(R.string.document_management_text_format_document_not_found_title);
			String text = MessageFormatWithQuoteEscaping.format(
					activity.getString(R.string.document_management_text_format_document_not_found_desc), 
					fileName);
			
			TextDialog.show(
					activity, 
					title, 
					text, 
					activity.getString(R.string.ok), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The calling activity is finished only after the user taps OK, and
							// only when the caller asked for it.
							if (closeCallingActivity) {
								activity.finish();
							}
							
						}
					});
		}
	}

}
