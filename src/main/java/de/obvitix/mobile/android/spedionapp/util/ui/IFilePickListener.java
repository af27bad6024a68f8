package de.obvitix.mobile.android.spedionapp.util.ui;

import java.io.File;

/**
 * Receives the file picked in a file chooser dialog.
 */
public interface IFilePickListener {

    void onFilePicked(File file);
}
