package de.obvitix.mobile.android.base.util.file;

import java.io.File;

/**
 * Told about each file that FileHelper deleted.
 */
public interface IOnFileDeleteListener {
    void onDelete(File file);
}
