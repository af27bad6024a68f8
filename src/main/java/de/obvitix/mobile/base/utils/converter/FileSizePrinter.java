package de.obvitix.mobile.base.utils.converter;

import java.util.Locale;

/**
 * Prints a byte count with a binary unit, e.g. 512 gives "512 B" and 1536 gives "1.50 KB".
 */
public class FileSizePrinter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String getFileSize(long sizeInBytes) {
        if (sizeInBytes < 1024) {
            return sizeInBytes + " B";
        }
        double size = sizeInBytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, "%.2f %s", size, UNITS[unit]);
    }
}
