package de.obvitix.mobile.base.utils.file;

import java.util.Locale;

/**
 * Tells the kind of a file from its extension. The argument may be the bare extension ("jpg") or a
 * whole file name ("Plan.JPG"); case is ignored.
 */
public class FileExtension {

    private static final String[] PICTURE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] TEXT = {"txt", "log", "csv"};
    /**
     * Route files of the navigation apps: PTV (bcr), TomTom (itn), CoPilot (trp) and GPX tracks.
     */
    private static final String[] NAVIGATION_PREPLANNED_ROUTE = {"bcr", "itn", "trp", "gpx"};

    public static boolean isPicture(String fileNameOrExtension) {
        return hasExtension(fileNameOrExtension, PICTURE);
    }

    public static boolean isText(String fileNameOrExtension) {
        return hasExtension(fileNameOrExtension, TEXT);
    }

    public static boolean isNavigationPreplannedRoute(String fileNameOrExtension) {
        return hasExtension(fileNameOrExtension, NAVIGATION_PREPLANNED_ROUTE);
    }

    private static boolean hasExtension(String fileNameOrExtension, String[] extensions) {
        if (fileNameOrExtension == null) {
            return false;
        }
        String name = fileNameOrExtension.toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (String candidate : extensions) {
            if (candidate.equals(extension)) {
                return true;
            }
        }
        return false;
    }
}
