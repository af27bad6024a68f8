/*
 * Shows a log file's contents on the text screen inherited from TextViewActivity, reading the file
 * named by the directory and file name carried in the launching intent instead of intent-supplied
 * text. A reset menu entry deletes the file and reloads the view, and refresh rereads it. Each
 * access rebuilds the LogViewIntent from the current intent, so the class keeps no state of its
 * own.
 */
package de.obvitix.mobile.android.spedionapp.ui.text;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.file.FileReader;

import java.io.File;
import java.io.IOException;

public class LogTextViewActivity extends TextViewActivity {
	private void clearLog() {
		try {
			File logFile = getLogFile();
			// delete returns false when the file is missing or cannot be removed; that case is
			// only logged, with no message to the user.
			if (logFile.delete()) {
				Toast.makeText(this, "Log wurde gelöscht", Toast.LENGTH_SHORT).show();
			} else {
				LogEx.v("Can't clear Log");
			}
			// Reloads in both outcomes so the view shows what getText now reads for the file.
			setText();
		} catch (Exception e) {
			LogEx.v("Can't clear Log");
		}
	}

	private File getLogFile() {
		return FileHelper.getFileOnSDinObvitixFolder(getLogViewIntent().getFileDir(), getLogViewIntent().getFileName());
	}

	private LogViewIntent getLogViewIntent() {
		return new LogViewIntent(getIntent());
	}

	@Override
	protected String getText() {
		try {
			return FileReader.getTextFromFile(getLogFile());
		} catch (IOException e) {
			// A read failure becomes the displayed text with the exception message appended, so
			// setText always receives a string.
			return "Log konnte nicht geöffnet werden: " + e.getMessage();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_log_activity, menu);
		// Returning true keeps the menu shown, now including the reset entry inflated after the
		// base class's items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.log_activtity_reset:
				clearLog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRefreshClick() {
		setText();
	}
}
