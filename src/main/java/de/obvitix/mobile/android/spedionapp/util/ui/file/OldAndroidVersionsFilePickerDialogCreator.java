/*
 * Builds a file-selection AlertDialog for Android versions before N; on newer versions the
 * constructor throws. It lists entries in Obvitix/<dirName> on external storage whose names
 * contain the file type, plus all subdirectories. Picking an entry passes the listener the file
 * FileHelper builds from dirName and the chosen name. The list is loaded again on each
 * onCreateDialog call, and only DIALOG_LOAD_FILE fills the dialog; any other id gives a dialog
 * with no title or items.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.IFilePickListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomAlertDialogBuilder;

import java.io.File;
import java.io.FilenameFilter;

public class OldAndroidVersionsFilePickerDialogCreator {

	public static final int DIALOG_LOAD_FILE = 54654654;
	private final File mPath;
	private final ContextWrapper context;
	private final IFilePickListener filePickListener;
	private String mChosenFile;
	private String[] mFileList;
	/**
	 * This value is compared with the lower-cased file name, so a type with capital letters
	 * matches no files.
	 */
	private String fileType = ".txt";
	private final String dirName;


	public OldAndroidVersionsFilePickerDialogCreator(Activity activity, final String dirName, final String fileType,
													 final IFilePickListener filePickListener) {
		// A guard for the version check, so callers must test
		// shouldBeUsedOnCurrentAndroidVersion() first.
		if (!shouldBeUsedOnCurrentAndroidVersion()) {
			throw new IllegalStateException("Use AndroidFilePickerHelper instead");
		}

		// java.io.File collapses the doubled slashes, giving "Obvitix/<dirName>" under external
		// storage.
		mPath = new File(Environment.getExternalStorageDirectory() + "//Obvitix//" + dirName);
		this.dirName = dirName;
		context = activity;
		this.fileType = fileType;
		this.filePickListener = filePickListener;
	}

	private void loadFileList() {
		try {
			// Creates missing directories; a SecurityException is only logged, and the exists()
			// check below decides the outcome.
			mPath.mkdirs();
		} catch (SecurityException e) {
			LogEx.e("unable to write on the sd card " + e.toString());
		}
		if (mPath.exists()) {
			FilenameFilter filter = new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					File sel = new File(dir, filename);
					// The test uses contains, not endsWith, so "a.txt.bak" matches ".txt".
					// Directories are listed too, and picking one is reported like a file.
					return filename.toLowerCase()
							.contains(fileType)
							|| sel.isDirectory();
				}
			};

			// File.list returns null on an I/O error or if the path is not a directory;
			// onCreateDialog deals with that case.
			mFileList = mPath.list(filter);
		} else {
			// An empty array leads to the "no files found" message instead of a list.
			mFileList = new String[0];
		}
	}

	public static boolean shouldBeUsedOnCurrentAndroidVersion() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	public Dialog onCreateDialog(final int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new CustomAlertDialogBuilder(context);
		switch (id) {
			case DIALOG_LOAD_FILE:
				loadFileList();
				builder.setTitle("Datei wählen:");
				// With a null list the dialog has a title only and no items.
				if (mFileList == null) {
					LogEx.e("Datei Liste wurd nicht korrekt geladen.");
					return builder.create();
				}
				if (mFileList.length == 0) {
					builder.setMessage(
							"Es wurden keine " + fileType + "  Dateien wurden im Verzeichnis " + mPath.getAbsolutePath() + " gefunden.");
					return builder.create();
				}
				builder.setItems(mFileList, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the list loaded for this dialog; the next onCreateDialog
						// replaces it.
						mChosenFile = mFileList[which];
						LogEx.v("Ausgefählte Datei " + mChosenFile);
						filePickListener.onFilePicked(FileHelper.getFileOnSDinObvitixFolder(dirName, mChosenFile));
					}
				});
				break;
		}
		// Ids other than DIALOG_LOAD_FILE reach here with an untouched builder.
		dialog = builder.create();
		return dialog;
	}


}
