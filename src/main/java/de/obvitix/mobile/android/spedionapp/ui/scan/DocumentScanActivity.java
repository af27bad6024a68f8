/*
 * Lets the user pick scanned PDF and JPG files from a directory named in the preferences and hands
 * them back to the calling activity. The caller sets the minimum and maximum counts, the label and
 * a delete-old-scans flag as intent extras. onCreate can empty the directory and builds the
 * adapter. onStart then rereads the directory through showFilesInListView and keeps the current
 * selection by file name. Selection lives on the ScannedFile objects, which fileArray and
 * ScannedFileAdapter share; the adapter enforces the maximum whenever a checkbox is ticked.
 * "Select" returns a ScannerActivityBundle with RESULT_OK, and back returns one with
 * RESULT_CANCELED.
 */
package de.obvitix.mobile.android.spedionapp.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.ScannerActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DocumentScanActivity extends AbstractDataServiceClient implements ObvitixTextDialogFragment.DialogFragmentListener {

	/**
	 * Fragment tag of the delete confirmation dialog. onDialogPositiveClick checks it.
	 */
	private static final String DELETE_SELECTED = "DELETE_SELECTED";

	/**
	 * Intent extra for the minimum number of files to select. The default 0 turns off the minimum
	 * check and the count label in showRemainingFilesCount.
	 */
	public static final String SCANNER_MIN_FILES = "SCANNER_MIN_FILES";
	/**
	 * Intent extra for the maximum number of selectable files. The default 0 means there is no
	 * limit.
	 */
	public static final String SCANNER_MAX_FILES = "SCANNER_MAX_FILES";
	/**
	 * Boolean intent extra. When true, every entry in the scan directory is deleted, but only on a
	 * fresh start and not when the activity is recreated from saved state.
	 */
	public static final String SCANNER_DELETE_OLD_SCANS = "SCANNER_DELETE_OLD_SCANS";
	public static final String SCANNER_ACTIVITY_RESULT = "SCANNER_ACTIVITY_RESULT";
	/**
	 * Intent extra for the label text. setLabelText reads it and shows the label only when the
	 * text is not empty.
	 */
	public static final String SCANNER_ACTIVITY_LABEL = "SCANNER_ACTIVITY_LABEL";
	/**
	 * Saved-state key for the names of the checked files.
	 */
	public static final String SCANNER_CHECKBOX_STRING = "SCANNER_CHECKBOX_STRING";
	public static final String SCANNER_LIST_SAVE = "SCANNER_LIST_SAVE";

	/**
	 * Files now listed, in descending name order. showFilesInListView replaces this list each
	 * time, while the adapter's own list receives the same ScannedFile objects.
	 */
	private ArrayList<ScannedFile> fileArray = new ArrayList<>();
	private ScannedFileAdapter adapter;

	/**
	 * If DOCUMENT_SCAN_ROOT_DIRECTORY is FILE_SYSTEM_ROOT, DOCUMENT_SCAN_DIRECTORY is used as an
	 * absolute path. Otherwise it is joined to the SD-card root by plain string concatenation.
	 */
	private File getScanResultDir() {
		File scanDir;
		String rootDir = PrefsHelper.loadPref(this, "DOCUMENT_SCAN_ROOT_DIRECTORY");
		if (rootDir != null && rootDir.equals("FILE_SYSTEM_ROOT"))
			scanDir = new File(PrefsHelper.loadPref(this, "DOCUMENT_SCAN_DIRECTORY"));
		else
			scanDir = new File(FileHelper.getSDCardRootDir() + PrefsHelper.loadPref(this, "DOCUMENT_SCAN_DIRECTORY"));
		return scanDir;
	}

	/**
	 * The adapter receives the minimum and maximum extras and the count label so that it can
	 * update the label itself. A tap opens the file's attachment viewer, and a long press opens
	 * the delete context menu.
	 */
	private void initListView() {
		Intent callingIntent = getIntent();
		int minFiles = callingIntent.getIntExtra(DocumentScanActivity.SCANNER_MIN_FILES, 0);
		int maxFiles = callingIntent.getIntExtra(DocumentScanActivity.SCANNER_MAX_FILES, 0);
		TextView textViewRemainingFileCount = (TextView) findViewById(R.id.textViewMinMaxValue);
		adapter = new ScannedFileAdapter(this, fileArray, minFiles, maxFiles, textViewRemainingFileCount);
		final ListView filesListView = (ListView) findViewById(R.id.listViewFiles);
		filesListView.setClickable(true);
		filesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				LogEx.v("DocumentScanActivity: Pdf clicked");
				ScannedFile scannedFile = (ScannedFile) parent.getItemAtPosition(position);
				// getAsAttachment returns null for other suffixes, but showFilesInListView only
				// lists names ending in pdf or jpg.
				scannedFile.getAsAttachment().view(DocumentScanActivity.this, false);
			}
		});
		filesListView.setAdapter(adapter);
		registerForContextMenu(filesListView);

	}

	/**
	 * USB storage scanner mode applies when the configured scanner package is the launcher's
	 * package. In that mode the scan button deletes the selected files instead of starting an app.
	 */
	private boolean isUsbStorageScanner() {
		return "de.obvitix.mobile.android.spedionapplauncher".equals(PrefsHelper.loadPref(DocumentScanActivity.this, "DOCUMENT_SCAN_PACKAGE_NAME"));
	}

	/**
	 * Counts the files already selected, then selects unselected ones in list order until the
	 * maximum is reached. Example: max 3, 1 selected, 5 files, so the first two unselected files
	 * in the list become selected.
	 */
	private void selectAll() {
		int maxFiles = getIntent().getIntExtra(DocumentScanActivity.SCANNER_MAX_FILES, 0);
		int counter = 0;
		for (ScannedFile scannedFile : fileArray)
			if (scannedFile.isSelected())
				counter++;
		for (ScannedFile scannedFile : fileArray) {
			if (!scannedFile.isSelected() && (maxFiles == 0 || counter < maxFiles)) {
				scannedFile.setSelected(true);
				counter++;
			}
		}
		adapter.notifyDataSetChanged();
		showRemainingFilesCount();
	}

	private void setLabelText() {
		Intent callingIntent = getIntent();
		String labelFromIntent = callingIntent.getStringExtra(SCANNER_ACTIVITY_LABEL);
		// An empty label leaves the label view in whatever visibility the layout gives it.
		if (!labelFromIntent.equals("")) {
			TextView labelTitleDocumentType = (TextView) findViewById(R.id.textViewLabel);
			labelTitleDocumentType.setText(labelFromIntent);
			labelTitleDocumentType.setVisibility(View.VISIBLE);
		}
		showRemainingFilesCount();
	}

	/**
	 * Deletes every entry that listFiles returns. A failed delete, such as on a non-empty
	 * subdirectory, is only logged and the loop goes on.
	 */
	public void deleteOldScans() {
		Intent callingIntent = getIntent();
		boolean deleteOldScans = callingIntent.getBooleanExtra(DocumentScanActivity.SCANNER_DELETE_OLD_SCANS, false);
		if (deleteOldScans) {
			File scanDir = getScanResultDir();
			if (scanDir != null && scanDir.exists()) {
				File[] scanFileList = scanDir.listFiles();
				if (scanFileList != null) {
					for (File scanFile : scanFileList) {
						boolean isFileDeleted = scanFile.delete();
						if (!isFileDeleted)
							LogEx.v("DocumentScanActivity: Fehler beim löschen alter Scans");
					}
				}
			}
		}
	}

	/**
	 * Deletes the selected files in list order but stops at the first selected file that is
	 * missing or empty and shows a dialog. Files deleted before that point stay deleted, and the
	 * list is not reloaded.
	 */
	public void deleteSelectedFiles() {
		for (ScannedFile scannedFile : fileArray) {
			if (scannedFile.isSelected()) {
				File file = scannedFile.getFile();
				if (file.exists() && file.length() != 0)
					file.delete();
				else {
					String titel = getString(R.string.lbl_scan_missing_files);
					String text = getString(R.string.lbl_scan_invalid_files);
					TextDialog.show(DocumentScanActivity.this, titel, text, "OK");
					return;
				}

			}
		}

		// The list is rebuilt from disk, so deleted files disappear and the new ScannedFile
		// objects all start unselected. setLabelText then refreshes the count.
		showFilesInListView();
		setLabelText();
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_scan_title);
	}

	@Override
	public List<DataType> getDataTypes() {
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	/**
	 * Runs only when a minimum is set. Example: min 2, max 5. With 1 selected the minimum message
	 * shows 1; with 3 selected the maximum message shows 2; with no files listed it shows the full
	 * minimum, 2.
	 */
	public void showRemainingFilesCount() {
		int minFiles = getIntent().getIntExtra(DocumentScanActivity.SCANNER_MIN_FILES, 0);
		int maxFiles = getIntent().getIntExtra(DocumentScanActivity.SCANNER_MAX_FILES, 0);
		TextView labelMinMax = (TextView) findViewById(R.id.textViewMinMaxValue);

		if (minFiles != 0) {

			if (fileArray.size() > 0) {
				// count on the internal list so the value is accurate before the adapter has been updated
				int counter = 0;
				for (ScannedFile file : fileArray)
					if (file.isSelected()) {
						counter++;
					}

				if (counter < minFiles)
					labelMinMax.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_scan_min_value), minFiles - counter));
				else if (maxFiles != 0)
					labelMinMax.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_scan_max_value), maxFiles - counter));
				else
					labelMinMax.setText("");
			} else {
				labelMinMax.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_scan_min_value), minFiles));
			}
			labelMinMax.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		ScannerActivityBundle bundle = null;
		try {
			// If a file is missing, the FileNotFoundException is only logged and a null bundle is
			// put into the result.
			bundle = new ScannerActivityBundle().addFilesToBundle(fileArray, true);
		} catch (FileNotFoundException e) {
			LogEx.e(e);
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra(SCANNER_ACTIVITY_RESULT, (Parcelable) bundle);
		setResult(Activity.RESULT_CANCELED, resultIntent);
		LogEx.v("Result canceled");
		finish();
	}

	/**
	 * In USB mode this asks before deleting the selected files. Otherwise it starts the configured
	 * scanner app, and if that fails it explains that no scanner app was found.
	 */
	public void onButtonScanClicked(View v) {
		if (isUsbStorageScanner()) {
			ObvitixTextDialogFragment.newInstance(getString(R.string.delete), getString(R.string.scan_delete_selected), getString(R.string.delete),
					getString(R.string.keep)).show(getSupportFragmentManager(), DELETE_SELECTED);
		} else {
			LogEx.v("DocumentScanActivity: Button Scan clicked");
			PackageManager pm = getPackageManager();
			Intent appStartIntent = null;
			try {
				// A null launch intent is turned into NameNotFoundException so that it reaches the
				// same fallback dialog as any other start failure.
				appStartIntent = pm.getLaunchIntentForPackage(PrefsHelper.loadPref(this, "DOCUMENT_SCAN_PACKAGE_NAME"));
				if (appStartIntent != null) {
					appStartIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					startActivity(appStartIntent);
				} else
					throw new PackageManager.NameNotFoundException();
			} catch (Exception e) {
				// Title and message from the preferences are translated, and "|" becomes a line
				// break. If either is null or empty, the built-in strings are shown instead.
				String title = new LanguageTranslator(this).translate(PrefsHelper.loadPref(this, "DOCUMENT_SCAN_NO_SCANNER_APP_FOUND_TITLE"));
				String message = new LanguageTranslator(this).translate(PrefsHelper.loadPref(this, "DOCUMENT_SCAN_NO_SCANNER_APP_FOUND_DESC"));
				if (title != null && title.length() > 0 && message != null && message.length() > 0)
					TextDialog.show(DocumentScanActivity.this, title.replace("|", "\n"), message.replace("|", "\n"), "OK");
				else
					TextDialog.show(DocumentScanActivity.this, getString(R.string.lbl_scan_app_not_found_title),
							CompanyBrandingHelper.replaceAppName(DocumentScanActivity.this, R.string.lbl_scan_app_not_found), "OK");
				LogEx.e("Exception at starting ScanSnap App");
			}
		}
	}

	/**
	 * Only the minimum is checked here, because the adapter already stops the user from selecting
	 * more files than the maximum.
	 */
	public void onButtonSelectClicked(View v) {
		Intent resultIntent = new Intent();
		ScannerActivityBundle bundle = null;
		int minFiles = getIntent().getIntExtra(DocumentScanActivity.SCANNER_MIN_FILES, 0);
		int fileCount = 0;
		for (ScannedFile file : fileArray) {
			if (file.isSelected())
				fileCount++;
		}
		if (fileCount < minFiles) {
			String titel = getString(R.string.lbl_scan_missing_files);
			String text = MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_scan_min_value), minFiles - fileCount);
			TextDialog.show(DocumentScanActivity.this, titel, text, "OK");
			return;
		}
		try {
			bundle = new ScannerActivityBundle().addFilesToBundle(fileArray, false);
		} catch (FileNotFoundException e) {
			String titel = getString(R.string.lbl_scan_missing_files);
			String text = getString(R.string.lbl_scan_invalid_files);
			TextDialog.show(DocumentScanActivity.this, titel, text, "OK");
			return;
		}
		resultIntent.putExtra(SCANNER_ACTIVITY_RESULT, (Parcelable) bundle);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Deletes the file at the long-pressed row and reloads the list. Any exception is only
		// logged.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId()) {
		case R.id.menu_scan_delete:
			try {
				ScannedFile scannedFile = adapter.getItem(info.position);
				LogEx.v("menu_scan_delete " + scannedFile.getPath());
				new File(scannedFile.getPath()).delete();
				showFilesInListView();
			} catch (Exception ex) {
				LogEx.v(ex.getMessage() + "\r\n" + ex.toString());
			}
			break;

		default:
			return true;

		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_document_scan);

		setLabelText();

		// Skipping this on recreation keeps a rotation from wiping scans. deleteOldScans also
		// checks the flag itself.
		if (savedInstanceState == null)
			if (getIntent().getBooleanExtra(DocumentScanActivity.SCANNER_DELETE_OLD_SCANS, false))
				deleteOldScans();

		if (isUsbStorageScanner()) {
			Button scanButton = (Button) findViewById(R.id.buttonScan);
			scanButton.setText(R.string.btn_scan_delete_selected);
		}

		// The adapter must exist before onStart, because showFilesInListView clears and refills
		// it.
		initListView();

		disableAllActionbarButtons();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_document_scan_activity, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_document_scan_activity_options, menu);
		return true;
	}

	@Override
	public void onDataServiceConnected() {
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Only the delete confirmation dialog triggers deletion. A negative click does nothing.
		if (dialog.getTag().equals(DELETE_SELECTED)) {
			deleteSelectedFiles();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_scan_select_all:
			selectAll();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Android calls this after onStart, so fileArray is already filled from disk and saved names
	 * can be matched against it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			ArrayList<String> checkedFiles = savedInstanceState.getStringArrayList(SCANNER_CHECKBOX_STRING);
			for (ScannedFile file : fileArray) {
				if (checkedFiles != null && checkedFiles.contains(file.getName())) {
					LogEx.v("Restore " + file.getName());
					file.setSelected(true);
				}
			}
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Stores the selection by file name, because the ScannedFile objects are rebuilt from disk
	 * when the activity comes back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ArrayList<String> checkedFiles = new ArrayList<>();

		for (ScannedFile file : fileArray) {
			if (file.isSelected()) {
				checkedFiles.add(file.getName());
				LogEx.v("Save " + file.getName());
			}
		}
		outState.putStringArrayList(SCANNER_CHECKBOX_STRING, checkedFiles);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Takes a snapshot of the selected names before the reload, which creates new unselected
	 * objects, then selects those names again. Names are unique within one directory.
	 */
	@Override
	public void onStart() {
		super.onStart();

		ArrayList<String> checkedFiles = new ArrayList<>();

		if (fileArray != null) {
			for (ScannedFile file : fileArray) {
				if (file.isSelected()) {
					checkedFiles.add(file.getName());
				}
			}
		}

		showFilesInListView();

		if (fileArray != null) {
			for (ScannedFile file : fileArray) {
				if (checkedFiles.contains(file.getName())) {
					file.setSelected(true);
				}
			}
		}

	}

	/**
	 * The suffix test ignores case and checks for "pdf" or "jpg" with no dot. Files are sorted in
	 * ascending order by File.compareTo and then reversed, so the last name comes first. The
	 * adapter is cleared and refilled only when listFiles returns an array.
	 */
	public void showFilesInListView() {

		final File scanResultDir = getScanResultDir();

		LogEx.v("ScanResultDir=" + scanResultDir + " " + scanResultDir.exists());
		File[] fileList = scanResultDir.listFiles();

		fileArray = new ArrayList<>();

		if (fileList != null) {

			// Liste sortieren nach Namen
			Arrays.sort(fileList);

			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].getName().toLowerCase().endsWith("pdf") || fileList[i].getName().toLowerCase().endsWith("jpg")) {
					String name = fileList[i].getName();
					Date creationTime = new Date(fileList[i].lastModified());
					Long size = fileList[i].length();
					String path = fileList[i].getPath();

					ScannedFile scannedFile = new ScannedFile(name, creationTime, size, path);
					fileArray.add(scannedFile);
				}
			}

			Collections.reverse(fileArray);

			adapter.clear();
			for (ScannedFile scannedFile : fileArray) {
				adapter.add(scannedFile);
			}

			adapter.notifyDataSetChanged();
		} else {
			LogEx.v("DocumentScanActivity: FileList is null");
		}
	}
}
