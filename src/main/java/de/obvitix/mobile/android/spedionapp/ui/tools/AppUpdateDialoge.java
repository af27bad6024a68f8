/*
 * Runs a manual app-update check through a singleton bound to whichever activity last called
 * getInstance. start cancels any running check and launches CheckUpdatesAsyncTask. The task shows
 * the progress dialog, runs AppUpdateCheck on a background thread and turns its downloaded and
 * total byte counts into a percentage in the dialog. When the check ends without an update, the
 * task shows either a no-update dialog or an error dialog with the stored exception text. Every
 * dialog is shown through activity.showDialog, so the activity's onCreateDialog must forward these
 * ids to onCreateDialog here.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateProgress;
import de.obvitix.mobile.android.spedionapp.util.update.IAppUpdateProgressListener;

public class AppUpdateDialoge {

	// ~ static fields/initializers
	// static ======================================================================================

	public static final int DIALOG_APP_UPDATE_PROGRESS_ID = 9001;
	/**
	 * The three ids are consecutive: 9001 progress, 9002 error, 9003 no update; isMatchingDialogId
	 * accepts exactly these.
	 */
	public static final int DIALOG_APP_UPDATE_ERROR_ID = DIALOG_APP_UPDATE_PROGRESS_ID + 1;
	public static final int DIALOG_APP_UPDATE_NOT_AVAILABLE_ID = DIALOG_APP_UPDATE_PROGRESS_ID + 2;
	private static AppUpdateDialoge instance;

	// ~ instance fields
	// ============================================================================================

	protected Activity activity;
	/**
	 * Holds the most recent check task: stop and the progress dialog's cancel listener cancel it,
	 * and the progress listener in checkUpdate publishes through it.
	 */
	private CheckUpdatesAsyncTask updateTask = null;
	protected AppUpdateCheck appUpdater = null;
	protected boolean showRegardlessOfPref;
	protected ProgressDialog updateProgressDialog;
	/**
	 * Assigned in onPostExecute before the error dialog is shown, and read when that dialog is
	 * built.
	 */
	protected String exceptionMessage = "";

	// ~ constructors
	// ==============================================================================================

	public AppUpdateDialoge(Activity act) {
		this.activity = act;
	}

	// ~ methods
	// ====================================================================================================

	private ProgressDialog createProgressDialog() {
		// bereits erzeugten Dialog wiederverwenden
		if (updateProgressDialog != null) {
			// Reuse keeps one dialog per bound activity; getInstance clears this field when the
			// activity changes, so the next dialog is created for the new activity.
			return updateProgressDialog;
		}

		ProgressDialog pd = new ProgressDialog(activity);
		pd.setTitle(getPrefString(R.string.lbl_toolbox_update_app));
		pd.setIcon(CompanyBrandingHelper.getBrandingIcon(activity));
		pd.setMessage(getPrefString(R.string.lbl_update_progress_check));
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setIndeterminate(true);
		// A maximum of 100 matches the percentage computed in onProgressUpdate; the bar stays
		// indeterminate until the first download progress arrives.
		pd.setMax(100);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				LogEx.v("Update OnCancelListener");
				// A user cancel stops the running AppUpdateCheck and also asks the task to cancel.
				stopUpdate();
				if (updateTask != null) {
					updateTask.cancel(true);
				}
			}
		});

		updateProgressDialog = pd;
		return pd;
	}

	public static synchronized AppUpdateDialoge getInstance(Activity act,
			Boolean showRegardlessOfPref) {
		if (instance == null) {
			instance = new AppUpdateDialoge(act);
		}
		// A different activity replaces the bound one and drops the cached progress dialog. A null
		// flag leaves the earlier value, so a call with null after one with true still shows the
		// update regardless of the preference.
		if (act != instance.activity) {
			instance.activity = act;
			instance.updateProgressDialog = null;
		}
		if (showRegardlessOfPref != null) {
			instance.showRegardlessOfPref = showRegardlessOfPref;
		}
		return instance;
	}

	private String getPrefString(int id) {
		return activity.getString(id);
	}

	private Dialog getUpdateErrorDialoge(String message) {
		Dialog dialog = TextDialog.get(activity, activity.getString(R.string.lbl_toolbox_update_app),
				message, getPrefString(R.string.ok));
		return dialog;
	}

	public static boolean isMatchingDialogId(int id) {
		return (id == DIALOG_APP_UPDATE_PROGRESS_ID) || (id == DIALOG_APP_UPDATE_ERROR_ID) ||
				(id == DIALOG_APP_UPDATE_NOT_AVAILABLE_ID);
	}

	protected boolean checkUpdate() throws AppUpdateException {
		// Start Check
		appUpdater = new AppUpdateCheck(activity);
		appUpdater.registerAppUpdateProgressListener(new IAppUpdateProgressListener() {
			public void onAppUpdateProgressChange(AppUpdateProgress progress) {
				// Runs from the updater's progress callback and hands downloaded and total bytes
				// to the UI thread through the task's publishProgress.
				updateTask.setProgress(progress.alreadyDownloadedInByte,
						progress.totalUpdateSizeInByte);
			}
		});

		UpdateDescription desc = appUpdater.start();
		// A non-null description means an update exists: the update activity is opened and true
		// suppresses both result dialogs. Null yields false, which leads to the no-update dialog.
		if (desc != null) {
			appUpdater.showUpdateActivity(desc, showRegardlessOfPref);
			return true;
		} else {
			return false;
		}
	}

	public Dialog onCreateDialog(int id) {
		switch (id) {
		// App Update
		case DIALOG_APP_UPDATE_PROGRESS_ID:
			return createProgressDialog();

		case DIALOG_APP_UPDATE_NOT_AVAILABLE_ID:
			return getUpdateErrorDialoge(getPrefString(R.string.lbl_update_no_update_available));

		case DIALOG_APP_UPDATE_ERROR_ID:
			return getUpdateErrorDialoge(exceptionMessage);

		default:
			return null;
		}
	}

	public void start() {
		// Cancels any earlier task and stops its updater before a new task is created.
		stop();
		stopUpdate();
		updateTask = new CheckUpdatesAsyncTask();
		updateTask.executeOnThreadPool(0);
	}

	/**
	 * Stoppt den AsyncTask, welcher nach Updates sucht, wenn er noch nicht
	 * beendet ist.
	 */
	public void stop() {
		if (updateTask != null) {
			updateTask.cancel(true);
		}
	}

	protected void stopUpdate() {
		if (appUpdater != null) {
			appUpdater.stop();
		}
	}

	// ~ inner classes
	// ==============================================================================================

	private class CheckUpdatesAsyncTask extends ThreadPoolAsyncTask<Integer, Integer, Boolean> {

		AppUpdateException updateException = null;

		@Override
		protected void onPreExecute() {
			// The activity must forward this id to onCreateDialog here, which fills
			// updateProgressDialog via createProgressDialog before the next two lines reset it for
			// this run.
			if (!activity.isFinishing()) {
				activity.showDialog(DIALOG_APP_UPDATE_PROGRESS_ID);
				updateProgressDialog.setIndeterminate(true);
				updateProgressDialog.setProgress(0);
			}
		}

		/**
		 * Wrapper-Funktion, um den Update-Fortschritt anzuzeigen
		 */
		public void setProgress(Integer... values) {
			updateTask.publishProgress(values);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				// Exceptions are kept for onPostExecute and reported as false, so the UI thread
				// picks the dialog to show.
				return checkUpdate();
			} catch (AppUpdateException e) {
				LogEx.e("Exception:", e);
				updateException = e;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// dismiss the progressdialog
				activity.dismissDialog(DIALOG_APP_UPDATE_PROGRESS_ID);
				// if we did not update
				if (!result) {
					// if not exception was thrown
					if (updateException == null) {
						// No exception and no update shows the not-available dialog; a true result
						// needs no dialog because checkUpdate already opened the update activity.
						if (!activity.isFinishing()) {
							activity.showDialog(DIALOG_APP_UPDATE_NOT_AVAILABLE_ID);
						}
					} else {
						// show exception
						exceptionMessage = updateException.getMessage(activity);
						// exceptionMessage is set before showDialog because building the error
						// dialog reads it.
						if (!activity.isFinishing()) {
							activity.showDialog(DIALOG_APP_UPDATE_ERROR_ID);
						}
					}
				}
			} catch (Exception ex) {
				// Any failure while dismissing or showing dialogs is logged, not rethrown.
				LogEx.e("Fehler beim Update aufgetreten.", ex);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			// change style when download starts
			if (updateProgressDialog.isIndeterminate()) {
				// The first progress event switches the dialog from the checking state to a
				// determinate download bar with a new message.
				updateProgressDialog.setIndeterminate(false);
				updateProgressDialog.setMessage(getPrefString(R.string.lbl_update_progress_download));
			}

			// cast states from bytes to file size values
			long total = progress[1];
			long now = progress[0];

			// calculate percent of download
			if (total > 0) {
				// The values are long before multiplying, so large byte counts cannot overflow:
				// 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50 percent. A
				// total of 0 or less skips the update and avoids division by zero.
				now = now * 100 / total;
				// update progress bar
				if (updateProgressDialog.getProgress() != now) {
					// The bar and the size text change only when the whole-number percentage
					// changes, not on every byte count.
					updateProgressDialog.setProgress((int) now);
					updateProgressDialog.setProgressNumberFormat(FileHelper.toPrettyFileSize(progress[0])
							+ "/" + FileHelper.toPrettyFileSize(total));
				}
			}
		}
	}

}
