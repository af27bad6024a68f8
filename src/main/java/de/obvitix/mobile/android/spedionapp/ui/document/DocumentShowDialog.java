package de.obvitix.mobile.android.spedionapp.ui.document;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerCommunicationServiceProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.text.TextIntent;
import de.obvitix.mobile.android.spedionapp.ui.text.TextViewActivity;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.base.utils.file.FileExtension;
import de.obvitix.mobile.base.utils.file.FileReader;
import de.obvitix.mobile.navigation.base.destination.FileBasedNavigationDestination;

import java.io.File;

public class DocumentShowDialog {
	/*
	 * the singleton object of the document show dialog
	 */
	private static DocumentShowDialog instance;
	
	//the activity that instantiated or has instantiated the DocumentShowDialog object sometimes previously
	private Activity activity;
	
	//determines if the activity shall be closed after an action has taken place (eg. after displaying the document)
	private boolean closeCallingActivity = false;
	
	/**
	 * Constructor of the class.
	 * @param activity the activity that instantiates the object
	 */
	public DocumentShowDialog(Activity activity) {
		// Objects built here are not the singleton. peekInstance() returns only the object made by
		// getInstance.
		this.activity = activity;
	}
	
	/**
	 * Returns the last activity that instantiated or was given to the DocumentShowDialog previously.
	 * @return the activity instance
	 */
	private static Activity getActivity(DocumentShowDialog dialog) {
		return dialog.activity;
	}
	
	/**
	 * Does dismiss the file copy dialog defined by <code>dialogId</code> from the current activity.
	 * @param dialogId the id of the dialog to remove
	 * @see Activity#dismissDialog(int)
	 */
	private static void callDismissFileCopyDialog(DocumentShowDialog dialog, int dialogId) {
		dialog.dismissFileCopyDialog(dialogId);
	}

	/**
	 * Returns the click listener for the ok button of the dialogs shown by this class.
	 * @param showDialog the document show dialog that provides the listener
	 * @return the click listener to be used as on click listener for buttons from a dialog.
	 * @see DialogInterface.OnClickListener
	 */
	private static DialogInterface.OnClickListener getOkClickListenerFor(DocumentShowDialog showDialog) {
		return showDialog.getOnOkClickListener();
	}

	/**
	 * Sets the downloaded flag of a <code>DocumentFile</code> to false and starts the communication to download the file.
	 * @param file the file to be marked as to be downloaded
	 * @see DocumentContentProvider
	 */
	private static void makeFileToDownloadFor(DocumentShowDialog showDialog, DocumentFile file) {
		showDialog.makeFileToDownload(file);
	}

	/**
	 * Internal used method to dismiss any dialog defined by its <code>dialogId</code>.
	 * @param dialogId the id of the dialog to remove
	 * @see Activity#dismissDialog(int)
	 */
	private void dismissFileCopyDialog(int dialogId) {
		try {
			// dismissDialog throws IllegalArgumentException for an id never shown through
			// showDialog, for example when show() skipped showDialog because the activity was
			// finishing. That case is only logged.
			activity.dismissDialog(dialogId);
		} catch (IllegalArgumentException ex) {
			LogEx.e("Dialog " + dialogId + " could not be dismissed");
		}
	}

	/**
	 * Returns the singleton object of the show dialog
	 * @return the object
	 */
	static DocumentShowDialog peekInstance() {
		// This returns null until getInstance has been called once, and it does not update the
		// activity.
		return instance;
	}
	
	/**
	 * Returns the singleton object of the class. The first call of the method creates the object with the activity argument. Any subsequent call of this method returns the created object and resets the
	 * {@link DocumentShowDialog#activity activity} member variable of the object to the instance of the activity given as argument.
	 * @param activity the activity that referenced the document show dialog
	 * @return the instance of the document show dialog
	 */
	public synchronized static DocumentShowDialog getInstance(Activity activity) {
		if (instance == null)
			instance = new DocumentShowDialog(activity);
		
		// Every call rebinds the singleton to the newest activity. Listeners and tasks created
		// earlier read this field when they run, so they act on whichever activity called last.
		if (activity != instance.activity)
			instance.activity = activity;
		
		return instance;
	}

	/**
	 * Returns the click listener that finishes the calling activity if this was requested.
	 * @return the dialog interface on click listener
	 * @see DialogInterface.OnClickListener
	 */
	private DialogInterface.OnClickListener getOnOkClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The activity is looked up at click time, so a dialog opened from an older
				// activity finishes the activity bound most recently.
				if (isCloseCallingActivity())
					getActivity(DocumentShowDialog.this).finish();
			}
		};
	}
	
	/**
	 * Sets the downloaded flag of a <code>DocumentFile</code> to false and starts the communication to download the file.
	 * @param file the file to be marked as to be downloaded
	 * @see DocumentContentProvider
	 */
	private void makeFileToDownload(DocumentFile file) {
    	ContentValues values = new ContentValues();
    	values.put("downlaodFinished", false);
    	values.put("downloadedBytes", 0);
    	values.put("downloadProgress", 0);
    	// No selection is passed, so the document's URI alone picks the row that is reset to zero
    	// bytes and zero progress.
    	activity.getContentResolver().update(file.getContentProviderUri(DocumentContentProvider.CONTENT_URI_BASE), values, null, null);
    	
    	// Only an AbstractDataServiceClient can trigger communication. For other activities only
    	// the row is reset here.
    	if (activity instanceof AbstractDataServiceClient)
    		((AbstractDataServiceClient)activity).process(new TriggerCommunicationServiceProcessBundle().buildBundle());
    }

	/**
	 * Returns the close Calling Activity flag. If it is set to true then the current activity is finished after the document has been shown or a dialog has been confirmed.
	 * @return the close Calling Activity flag value
	 * @see DocumentShowDialog#setCloseCallingActivity(boolean)
	 */
	public boolean isCloseCallingActivity() {
		return closeCallingActivity;
	}
	
	/**
	 * Sets the close Calling Activity flag to <code>closeCallingActivity</code>.
	 * @param closeCallingActivity whether the current activity shall be finished after an action has taken place
	 * @see DocumentShowDialog#isCloseCallingActivity()
	 */
	public void setCloseCallingActivity(boolean closeCallingActivity) {
		this.closeCallingActivity = closeCallingActivity;
	}
	
	/**
	 * Opens the given document. If the download failed, is still running or no sd storage is available, an info dialog is shown instead.
	 * Protected documents are opened in the {@link ProtectedDocumentActivity}.
	 * @param documentFile the file to be opened
	 * @param dialogID the id of the dialog to be killed after some actions took place
	 * @param intentRequestCode the request code used to start the viewer for a result, or null
	 * @return the started copy task, or null if no task was started
	 * @see DocumentContentProvider
	 */
	public FileCopyTask show(DocumentFile documentFile, int dialogID, Integer intentRequestCode) {
		try {
			// The download error is checked before the finished flag, so a document with an error
			// is never copied.
			if (documentFile.hasDownloadError()) {
				TextDialog.show(activity,
						activity.getString(R.string.document_download_error),
						CompanyBrandingHelper.replaceAppName(activity, R.string.document_download_error_desc),
						activity.getString(R.string.ok),
						getOnOkClickListener()
				);
			} else if (documentFile.isDownloadFinished() && (!documentFile.isProtected() || activity instanceof ProtectedDocumentActivity)) {
				// The progress dialog is not requested on a finishing activity. The later dismiss
				// then fails and is logged.
				if (!activity.isFinishing()) {activity.showDialog(dialogID);}
	
				FileCopyTask fileCopyTask = new FileCopyTask();
				FileCopyTaskDef fileCopyTaskDef = new FileCopyTaskDef(documentFile, dialogID, intentRequestCode);
				fileCopyTask.executeOnThreadPool(new FileCopyTaskDef[]{fileCopyTaskDef});
				// This is the only non-null return. A caller can cancel the task, which stops only
				// the default-viewer branch.
				return fileCopyTask;
			} else {
				// Not-yet-finished downloads and protected documents not yet unlocked in the protected
				// document activity reach this point. A protected document is opened in that activity.
				if (!DeviceInfoHelper.hasSDStorage()) {
					TextDialog.show(activity,
							activity.getString(R.string.document_download_error),
							activity.getString(R.string.document_management_no_sd_warning),
							activity.getString(R.string.ok),
							getOnOkClickListener()
					);
				} else if (documentFile.isProtected()){
					DocumentManagementLogFileWriter.writeLog("Opening protected document: " + documentFile.getName());
					
					Intent showProtectedDocidLoginIntentt = new Intent(activity, ProtectedDocumentActivity.class);
					showProtectedDocidLoginIntentt.putExtra("EXTRA_DOCUMENT", documentFile);
					activity.startActivity(showProtectedDocidLoginIntentt);
				} else {
					TextDialog.show(activity,
							activity.getString(R.string.lbl_toolbox_info),
							activity.getString(R.string.document_download_running_desc),
							activity.getString(R.string.ok),
							getOnOkClickListener()
					);
				}
			}
		} catch (Exception e) {
			LogEx.e(e);
		}
		
		return null;
	}
	
	/**
	 * Holds the information of a <code>DocumentFile</code> that is to be copied to a temporary file and opened.
	 */
	private static class FileCopyTaskDef{
		/**
		 * This is written in doInBackground and read in onPostExecute; it stays null when copying
		 * failed.
		 */
		public File tempFile;
		public int dialogID;
		public DocumentFile documentFile;
		private final Integer intentRequestCode;
		
		/**
		 * Constructor of the class.
		 * @param documentFile the file to be opened
		 * @param dialogID the id of the dialog to be killed after some actions took place
		 * @param intentRequestCode the request code used to start the viewer for a result, or null
		 */
		public FileCopyTaskDef(DocumentFile documentFile, int dialogID, Integer intentRequestCode) {
			this.dialogID = dialogID;
			this.documentFile = documentFile;
			this.intentRequestCode = intentRequestCode;
		}

		static Integer getIntentRequestCode(FileCopyTaskDef def) {
			return def.intentRequestCode;
		}
	}
	
	/**
	 * Creates a temporary copy of the document and opens it in a fitting viewer.
	 */
	public class FileCopyTask extends ThreadPoolAsyncTask<FileCopyTaskDef, Integer, FileCopyTaskDef> {
		/**
		 * Creates the temporary file for viewing the document given by the first parameter.
		 * @param params the definition of the file to be copied
		 * @return the file definition object that was used to copy the file
		 */
		@Override
		protected FileCopyTaskDef doInBackground(FileCopyTaskDef... params) {
			// Only the first definition is used; show() always passes exactly one.
			FileCopyTaskDef fileCopyTaskDef = params[0];
			
			try {
				// On failure tempFile stays null, which onPostExecute treats as a missing file and
				// marks the document for download again.
				fileCopyTaskDef.tempFile = fileCopyTaskDef.documentFile.createTempFileForViewing();
			} catch (Exception ex) {
				LogEx.e(ex);
				DocumentManagementLogFileWriter.writeLog("File could not be opened: " + ex.getMessage(), fileCopyTaskDef.documentFile);
			}
			
			return fileCopyTaskDef;
		}
		
		/**
		 * Dismisses the progress dialog and opens the temporary file depending on its type. If no temporary file exists,
		 * an error is shown and the document is marked to be downloaded again.
		 * @param fileCopyTaskDef the result of the copy task containing information about the file to be opened
		 */
		@Override
		protected void onPostExecute(FileCopyTaskDef fileCopyTaskDef) {
			// A missing temporary copy means the stored file cannot be used, so the error is shown
			// and the download state is reset.
			if (fileCopyTaskDef.tempFile == null) {
				callDismissFileCopyDialog(DocumentShowDialog.this, fileCopyTaskDef.dialogID);
				TextDialog.show(getActivity(DocumentShowDialog.this),
						getActivity(DocumentShowDialog.this).getString(R.string.document_open_error_title),
						getActivity(DocumentShowDialog.this).getString(R.string.document_open_error_file_not_found),
						getActivity(DocumentShowDialog.this).getString(R.string.ok),
						getOkClickListenerFor(DocumentShowDialog.this));
				
				makeFileToDownloadFor(DocumentShowDialog.this, fileCopyTaskDef.documentFile);
			} else {
				// This holds the whole lowercased file name, not only the extension, so the type
				// checks see "Plan.PDF" as "plan.pdf".
				String fileExtension = fileCopyTaskDef.tempFile.getName().toLowerCase();

				if (FileExtension.isPicture(fileExtension)) {
					SDCardBasedPictureAttachment sdCardBasedPictureAttachment = new SDCardBasedPictureAttachment(
							fileCopyTaskDef.tempFile.getAbsolutePath(),
							fileCopyTaskDef.tempFile.getName(), false, false);

					if (FileCopyTaskDef.getIntentRequestCode(fileCopyTaskDef) != null) {
						sdCardBasedPictureAttachment.viewWithResult(getActivity(DocumentShowDialog.this), FileCopyTaskDef.getIntentRequestCode(fileCopyTaskDef));
					} else {
						// This cast throws ClassCastException when the activity is not an
						// AbstractDataServiceClient, and nothing here catches it.
						sdCardBasedPictureAttachment.view((AbstractDataServiceClient)getActivity(DocumentShowDialog.this), false);
					}
					
					// The picture branch never finishes the calling activity, even when
					// closeCallingActivity is set.
					callDismissFileCopyDialog(DocumentShowDialog.this, fileCopyTaskDef.dialogID);
				} else if (FileExtension.isText(fileExtension)) {
					try {
						Intent intent = new TextIntent(FileReader.getTextFromFile(fileCopyTaskDef.tempFile), fileCopyTaskDef.tempFile.getName());
						intent.setClass(getActivity(DocumentShowDialog.this), TextViewActivity.class);
						getActivity(DocumentShowDialog.this).startActivity(intent);
						
						// The calling activity is finished only after the viewer has been started.
						// An exception skips finishing, but the dialog is still dismissed below.
						if (isCloseCallingActivity())
							getActivity(DocumentShowDialog.this).finish();
					} catch (Exception ex) {
						LogEx.e(ex);
					}
					
					callDismissFileCopyDialog(DocumentShowDialog.this, fileCopyTaskDef.dialogID);
				} else if (FileExtension.isNavigationPreplannedRoute(fileExtension)) {
					// The bundle is sent through the activity of the instance returned by
					// peekInstance(), not this object's activity. A failed cast or an empty
					// instance ends in the catch below and is only logged.
					try {
						NavigateProcessBundle navigateProcessBundle = new NavigateProcessBundle();
						FileBasedNavigationDestination destination = new FileBasedNavigationDestination();
						destination.setFilePath(fileCopyTaskDef.tempFile.getAbsolutePath());
						navigateProcessBundle.putDestination(destination);
						((AbstractDataServiceClient)getActivity(DocumentShowDialog.peekInstance())).process(navigateProcessBundle.buildBundle());
					} catch (Exception ex) {
						LogEx.e(ex);
					}
					
					callDismissFileCopyDialog(DocumentShowDialog.this, fileCopyTaskDef.dialogID);
				} else {
					Intent showFileIntent = AttachmentHelper.buildShowFileInDefaultViewerIntent(
							getActivity(DocumentShowDialog.this),
							fileCopyTaskDef.tempFile,
							Intent.FLAG_ACTIVITY_CLEAR_TOP, false);

					try {
						// A cancelled task opens nothing and leaves the progress dialog shown.
						// Cancelling affects only this branch; the picture, text and route
						// branches ignore it.
						if (!isCancelled()) {
							// The dialog is dismissed before the viewer starts, so it is already
							// gone if ActivityNotFoundException leads to the error dialog.
							callDismissFileCopyDialog(DocumentShowDialog.this, fileCopyTaskDef.dialogID);
							if (FileCopyTaskDef.getIntentRequestCode(fileCopyTaskDef) != null) {
								getActivity(DocumentShowDialog.this).startActivityForResult(showFileIntent, FileCopyTaskDef.getIntentRequestCode(fileCopyTaskDef));
							} else {
								getActivity(DocumentShowDialog.this).startActivity(showFileIntent);
							}

							if (isCloseCallingActivity())
								getActivity(DocumentShowDialog.this).finish();
						}
					} catch (ActivityNotFoundException ex) {
						TextDialog.show(getActivity(DocumentShowDialog.this),
								getActivity(DocumentShowDialog.this).getString(R.string.document_open_error_title),
								CompanyBrandingHelper.replaceAppName(getActivity(DocumentShowDialog.this), R.string.document_open_error_app_not_found),
								getActivity(DocumentShowDialog.this).getString(R.string.ok),
								getOkClickListenerFor(DocumentShowDialog.this));
					}
				}
			}
		}
	}
}
