/*
 * Static helpers for the picture files in the gallery folder: deleting one image, pruning the
 * folder to a preference-controlled maximum, counting and sizing it, and reading a capture time
 * from a file name. Every file method resolves the folder through getGalleryPath.
 * deleteOldFilesInGallery also clears old files from the shared temp folder.
 */
package de.obvitix.mobile.android.spedionapp.ui.gallery;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.file.IOnFileDeleteListener;
import de.obvitix.mobile.android.spedionapp.ui.gallery.Comperator.ImageFileComperator;
import de.obvitix.mobile.android.spedionapp.ui.gallery.Filter.JpegFileFilter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * All paths point to the "Gallery" folder inside the Obvitix folder. The context argument plays no
 * part in the path.
 */
public class GalleryHelper {

    public static final String GALLERYFOLDER = "Gallery";

    public static void deleteImage(GalleryListItem _item, ContextWrapper _context) {
        // The item's name is resolved relative to the gallery folder.
        File f = new File(getGalleryPath(_context), _item.getName());
        f.delete();
    }

    public static void deleteOldFilesInGallery(ContextWrapper context, IOnFileDeleteListener onFileDeleteListener) {
        // Alte Dateien im Tempverzeichnis löschen.
        long maxFileAge = TimeUnit.HOURS.toMillis(1);
        // Temp files older than one hour are removed first. The gallery is then trimmed to the
        // preference maximum using ImageFileComperator's order, and the listener is told of each
        // deleted file.
        FileHelper.deleteFilesOlderThan(FileHelper.getTempFolder(), maxFileAge);

        FileHelper.deleteFilesToMaximumCount(
                new File(getGalleryPath(context)),
                getMaxNrOfImagesInGallery(context),
                onFileDeleteListener,
                new ImageFileComperator());
    }

    /**
     * The name is split on underscores. With exactly four segments, the last two are date and
     * time; with more, the pair just before the final segment is used, so a_b_D_T_c.jpg reads D
     * and T. Fewer than four segments gives null.
     */
    public static Date getDateFromFileName(String _name) {
        String[] segments = _name.split("_");
        Date result = null;
        if (segments.length >= 4) {
            if (segments.length == 4) {
                result = getDateFromString(segments[segments.length - 2], segments[segments.length - 1]);
            } else {
                result = getDateFromString(segments[segments.length - 3], segments[segments.length - 2]);
            }
        }
        return result;
    }

    /**
     * The date part and time part are parsed together with pattern ddMMyyyy_HHmmss in the device's
     * default time zone.
     */
    public static Date getDateFromString(String datepart, String timepart) {
        return DateUtilities.toDate(datepart + "_"
                + timepart, "ddMMyyyy_HHmmss", TimeZone.getDefault());
    }

    public static File[] getFilesFromGalleryFolder(ContextWrapper context, FileFilter filter) {
        File dir = new File(getGalleryPath(context));
        // listFiles returns null when the folder is missing or unreadable, so callers must check
        // for that.
        return filter != null ? dir.listFiles(filter) : dir.listFiles();
    }

    public static long getGalleryFolderSize(ContextWrapper context) {
        return FileHelper.dirSize(new File(getGalleryPath(context)));
    }

    public static String getGalleryPath(ContextWrapper _context) {
        File folder = FileHelper.getDirInObvitixFolder(GALLERYFOLDER);
        return folder.getAbsolutePath();
    }

    public static int getMaxNrOfImagesInGallery(ContextWrapper context) {
        try {
            // Falls back to 20 when the preference cannot be loaded or is not a number.
            return Integer.valueOf(PrefsHelper.loadPref(context, "GALLERY_MAX_NR_OF_FOTOS"));
        } catch (Exception ex) {
            LogEx.e(ex);
            return 20;
        }
    }

    public static int getNumberOfImagesInGallery(ContextWrapper _context) {
        int result = 0;
        // Only files accepted by JpegFileFilter are counted, and a missing folder yields 0.
        File[] galleryFile = getFilesFromGalleryFolder(_context, new JpegFileFilter());
        if (galleryFile != null) {
            result = galleryFile.length;
        }

        return result;
    }
}
