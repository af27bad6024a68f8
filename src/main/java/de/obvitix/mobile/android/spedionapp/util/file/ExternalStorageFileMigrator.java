package de.obvitix.mobile.android.spedionapp.util.file;

import de.obvitix.mobile.android.base.ObvitixApplication;
import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.preferences.FixPrefs;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.File;

/**
 * Moves the files of the app from the "Obvitix" folder on the SD card (used before scoped storage)
 * into the app's internal Obvitix folder, once (FixPrefs SCOPED_STORAGE_MIGRATION_FINISHED). Files
 * already present inside are kept; a file that can't be moved is logged and stays where it is.
 */
public class ExternalStorageFileMigrator {

    public static boolean needsMigration() {
        return !PrefsHelper.loadBooleanPref(ObvitixApplication.getAppContext(), FixPrefs.SCOPED_STORAGE_MIGRATION_FINISHED);
    }

    public void migrateExternalFilesToInternal() {
        File source = FileHelper.getDeprecatedObvitixFolder();
        try {
            if (source.isDirectory()) {
                LogEx.i("Migrating files from " + source + " to " + FileHelper.getObvitixFolder());
                migrate(source, FileHelper.getObvitixFolder());
            }
        } catch (SecurityException e) {
            LogEx.e("No access to " + source, e);
        }
        PrefsHelper.savePref(ObvitixApplication.getAppContext(), FixPrefs.SCOPED_STORAGE_MIGRATION_FINISHED, "true");
    }

    private void migrate(File sourceDir, File targetDir) {
        File[] files = sourceDir.listFiles();
        if (files == null) {
            return;
        }
        targetDir.mkdirs();
        for (File file : files) {
            File target = new File(targetDir, file.getName());
            if (file.isDirectory()) {
                migrate(file, target);
            } else if (!target.exists()) {
                try {
                    if (!file.renameTo(target)) {
                        FileHelper.copy(file, target);
                        file.delete();
                    }
                } catch (Exception e) {
                    LogEx.e("Migration of " + file + " failed", e);
                }
            }
        }
    }
}
