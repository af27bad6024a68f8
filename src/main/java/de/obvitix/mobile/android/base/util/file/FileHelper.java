package de.obvitix.mobile.android.base.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import de.obvitix.mobile.android.base.ObvitixApplication;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's folders and file operations. All app files live in the "Obvitix" folder of the app's
 * internal storage (getObvitixFolder); before scoped storage they lived in the "Obvitix" folder on
 * the SD card (getDeprecatedObvitixFolder), from where ExternalStorageFileMigrator moves them.
 * The methods named "...OnSD..." are kept from that time and work on the same folder as the
 * others. Folders are created on demand.
 */
public class FileHelper {

    public static final String OBVITIX_FOLDER_NAME = "Obvitix";
    public static final String TEMP_FOLDER_NAME = "Temp";
    public static final String OUTGOING_ATTACHMENTS_FOLDER_NAME = "Attachments/Outgoing";

    private static Context getContext() {
        return ObvitixApplication.getAppContext();
    }

    // ---------------------------------------------------------------------
    // Folders
    // ---------------------------------------------------------------------

    public static File getObvitixFolder() {
        return mkdirs(new File(getContext().getFilesDir(), OBVITIX_FOLDER_NAME));
    }

    /**
     * The folder used before scoped storage, on the SD card. It is not created.
     */
    public static File getDeprecatedObvitixFolder() {
        return new File(Environment.getExternalStorageDirectory(), OBVITIX_FOLDER_NAME);
    }

    public static File getSDCardRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Files handed to other apps need a FileProvider URI from Android 7 on.
     */
    public static boolean isFileProviderAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static File getDirInObvitixFolder(String dir) {
        return mkdirs(new File(getObvitixFolder(), dir));
    }

    public static File getDirOnSDinObvitixFolder(String dir) {
        return getDirInObvitixFolder(dir);
    }

    public static File getFileInObvitixFolder(String dir, String fileName) {
        return new File(getDirInObvitixFolder(dir), fileName);
    }

    /**
     * fileName may contain folders, e.g. "Logs/Error.txt"; they are created.
     */
    public static File getFileInObvitixFolder(String fileName) {
        File file = new File(getObvitixFolder(), fileName);
        mkdirs(file.getParentFile());
        return file;
    }

    public static File getFileOnSDinObvitixFolder(String dir, String fileName) {
        return getFileInObvitixFolder(dir, fileName);
    }

    public static File getTempFolder() {
        return getDirInObvitixFolder(TEMP_FOLDER_NAME);
    }

    public static File getFileInTempFolder(String fileName) {
        return new File(getTempFolder(), fileName);
    }

    public static File getOutgoingAttachmentsFolder() {
        return getDirInObvitixFolder(OUTGOING_ATTACHMENTS_FOLDER_NAME);
    }

    /**
     * A file directly in the app's private files folder (not in the Obvitix folder).
     */
    public static File getFileOnInternalStorage(String fileName) {
        return new File(getContext().getFilesDir(), fileName);
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static File mkdirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // ---------------------------------------------------------------------
    // Reading and writing
    // ---------------------------------------------------------------------

    /**
     * Creates the parent folders if needed, then writes the stream to the end into the file (an
     * existing file is overwritten). The stream is closed.
     */
    public static void copy(InputStream in, File destination) throws IOException {
        mkdirs(destination.getParentFile());
        try (InputStream input = in; OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static void copy(File source, File destination) throws IOException {
        copy(new FileInputStream(source), destination);
    }

    public static void writeFileOnSD(File file, byte[] data) throws IOException {
        mkdirs(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    public static void writeFileOnSD(String path, byte[] data) throws IOException {
        writeFileOnSD(new File(path), data);
    }

    /**
     * Writes data to fileName in the folder dir of the Obvitix folder.
     */
    public static void writeFileInObvitixDir(String dir, String fileName, byte[] data) throws IOException {
        writeFileOnSD(getFileInObvitixFolder(dir, fileName), data);
    }

    /**
     * Up to length bytes starting at offset; fewer at the end of the file.
     */
    public static byte[] getBytesFromFile(File file, long offset, int length) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            int available = (int) Math.max(0, Math.min(length, in.length() - offset));
            byte[] result = new byte[available];
            in.seek(offset);
            in.readFully(result);
            return result;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) throws IOException {
        mkdirs(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        }
    }

    /**
     * Makes sure the file's folder exists and that an existing file can be read and written.
     *
     * @param tag names the caller in the exception text
     * @throws IllegalStateException when an existing file can't be read or written
     */
    public static void doFileCheck(File file, String tag) {
        mkdirs(file.getParentFile());
        if (file.exists() && (!file.canRead() || !file.canWrite())) {
            throw new IllegalStateException(tag + ": no read/write access to " + file.getAbsolutePath());
        }
    }

    // ---------------------------------------------------------------------
    // Deleting
    // ---------------------------------------------------------------------

    /**
     * Deletes a file, or a folder with everything in it. A missing file is ignored.
     */
    public static void deleteFileOnSD(File file) throws IOException {
        if (file.isDirectory()) {
            clearDir(file);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Failed to delete " + file.getAbsolutePath());
        }
    }

    /**
     * Deletes the files directly in dir; sub folders stay.
     */
    public static void deleteAllFilesInDirectory(File dir) {
        for (File file : listFiles(dir)) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes everything in dir, sub folders included; dir itself stays.
     */
    public static void clearDir(File dir) {
        for (File file : listFiles(dir)) {
            if (file.isDirectory()) {
                clearDir(file);
            }
            file.delete();
        }
    }

    /**
     * Deletes the files directly in dir last modified more than maxAgeInMillis ago.
     */
    public static void deleteFilesOlderThan(File dir, long maxAgeInMillis) {
        long oldest = System.currentTimeMillis() - maxAgeInMillis;
        for (File file : listFiles(dir)) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    public static void deleteFilesThatDoNotStartWithPrefix(File dir, String prefix) {
        for (File file : listFiles(dir)) {
            if (file.isFile() && !file.getName().startsWith(prefix)) {
                file.delete();
            }
        }
    }

    /**
     * Keeps the first maxCount files of dir in the order of comparator and deletes the rest,
     * telling the listener (may be null) about each.
     */
    public static void deleteFilesToMaximumCount(File dir, int maxCount, IOnFileDeleteListener listener, Comparator<File> comparator) {
        List<File> files = new ArrayList<>();
        for (File file : listFiles(dir)) {
            if (file.isFile()) {
                files.add(file);
            }
        }
        files.sort(comparator);
        for (File file : files.subList(Math.min(Math.max(maxCount, 0), files.size()), files.size())) {
            if (file.delete() && listener != null) {
                listener.onDelete(file);
            }
        }
    }

    // ---------------------------------------------------------------------
    // Sizes and listings
    // ---------------------------------------------------------------------

    /**
     * The size of all files in dir and its sub folders in bytes.
     */
    public static long dirSize(File dir) {
        long size = 0;
        for (File file : listFiles(dir)) {
            size += file.isDirectory() ? dirSize(file) : file.length();
        }
        return size;
    }

    /**
     * The number of files in dir and its sub folders.
     */
    public static int dirCountFiles(File dir) {
        int count = 0;
        for (File file : listFiles(dir)) {
            count += file.isDirectory() ? dirCountFiles(file) : 1;
        }
        return count;
    }

    public static String toPrettyFileSize(long sizeInBytes) {
        return FileSizePrinter.getFileSize(sizeInBytes);
    }

    /**
     * One line per file or folder with its path, size and last modification time, folders
     * followed by their content.
     */
    public static void printDirectoryContentsRecursive(File dir, StringBuilder sb) {
        for (File file : listFiles(dir)) {
            sb.append(file.getAbsolutePath()).append(file.isDirectory() ? "/" : " " + FileSizePrinter.getFileSize(file.length()))
                    .append(" ").append(new java.util.Date(file.lastModified())).append("\n");
            if (file.isDirectory()) {
                printDirectoryContentsRecursive(file, sb);
            }
        }
    }

    /**
     * Writes dir with everything in it into the zip file, paths relative to dir.
     */
    public static void zipDir(File zipFile, File dir) throws IOException {
        mkdirs(zipFile.getParentFile());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zip, dir, "");
        }
    }

    private static void addToZip(ZipOutputStream zip, File dir, String pathInZip) throws IOException {
        for (File file : listFiles(dir)) {
            String name = pathInZip + file.getName();
            if (file.isDirectory()) {
                addToZip(zip, file, name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        }
    }

    private static List<File> listFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new ArrayList<>() : Arrays.asList(files);
    }
}
