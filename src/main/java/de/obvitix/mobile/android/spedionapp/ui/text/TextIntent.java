package de.obvitix.mobile.android.spedionapp.ui.text;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Starts a text viewer (TextViewActivity, OfflineWebBrowserActivity) with the text and its title.
 */
public class TextIntent extends Intent {

    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_FONT_SIZE = "EXTRA_FONT_SIZE";
    private static final String EXTRA_EDIT_REQUEST_ID = "EXTRA_EDIT_REQUEST_ID";

    public TextIntent(String text) {
        putExtra(EXTRA_TEXT, text);
    }

    public TextIntent(String text, String title) {
        this(text);
        putExtra(EXTRA_TITLE, title);
    }

    public TextIntent(String text, String title, int editRequestId) {
        this(text, title);
        putExtra(EXTRA_EDIT_REQUEST_ID, editRequestId);
    }

    /**
     * Wraps a received intent to read its extras.
     */
    public TextIntent(Intent intent) {
        super(intent);
    }

    public String getText() {
        return getStringExtra(EXTRA_TEXT);
    }

    /**
     * Null when none was given.
     */
    public String getTitle() {
        return getStringExtra(EXTRA_TITLE);
    }

    /**
     * The dimension resource of the text size.
     */
    public int getFontSize() {
        return getIntExtra(EXTRA_FONT_SIZE, R.dimen.text_size_medium);
    }
}
