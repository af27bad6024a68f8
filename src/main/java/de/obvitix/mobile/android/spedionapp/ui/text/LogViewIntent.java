package de.obvitix.mobile.android.spedionapp.ui.text;

import android.content.Intent;

/**
 * Starts LogTextViewActivity with a log file in the app folder: its folder and name.
 */
public class LogViewIntent extends Intent {

    private static final String EXTRA_FILE_DIR = "EXTRA_FILE_DIR";
    private static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";

    public LogViewIntent(String fileDir, String fileName) {
        putExtra(EXTRA_FILE_DIR, fileDir);
        putExtra(EXTRA_FILE_NAME, fileName);
    }

    /**
     * Wraps a received intent to read its extras.
     */
    public LogViewIntent(Intent intent) {
        super(intent);
    }

    public String getFileDir() {
        return getStringExtra(EXTRA_FILE_DIR);
    }

    public String getFileName() {
        return getStringExtra(EXTRA_FILE_NAME);
    }
}
