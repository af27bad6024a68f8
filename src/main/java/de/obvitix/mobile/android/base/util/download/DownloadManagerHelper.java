/*
 * Wraps Android's system DownloadManager so attachments can be downloaded, tracked, queried and
 * cancelled, and adds static helpers for HTTP header checks, opening files in a viewer and
 * checking whether the download provider is present. downloadAttachment first scans paused,
 * pending and running entries for one whose local path matches the attachment, and enqueues a new
 * request only when none matches. Either way it then starts a polling loop on the main-thread
 * handler. The loop reports progress to the single registered listener, copies a finished file
 * from where it landed to the attachment's expected path, and stops on success, on failure, on a
 * vanished row or when the listener is cleared. Subclasses supply the download folder through
 * getPathForDownloads.
 */
package de.obvitix.mobile.android.base.util.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.info.AppInfoHelper;
import de.obvitix.mobile.android.base.util.log.ILogger;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;
import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.base.utils.round.RoundHelper;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("Range")
public abstract class DownloadManagerHelper implements IDownloadManager {
    /**
     * Package name of the system download provider, used both by the installed and enabled checks
     * and to open its settings page.
     */
    private static final String DOWNLOAD_MANAGER_PACKAGE_NAME = "com.android.providers.downloads";
    /**
     * Never null: the constructor substitutes a logger that discards every message.
     */
    private final ILogger logWriter;
    /**
     * When true, new requests get no notification and carry the target file's absolute path as
     * their description, which readLocalFilePathNameFromCursor falls back to for rows that have no
     * local URI yet.
     */
    private final boolean hideDownloadCompletely;
    /**
     * Only one listener is held, so registering a new one replaces the old one. While it is null,
     * running polling loops stop rescheduling after their next tick.
     */
    private DownloadListener listener = null;
    /**
     * Bound to the main looper, so progress polling and the listener callbacks it makes run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * onUrlAttachmentStarted and the failures found in downloadAttachment are called on the
     * caller's thread; update, finish and later failure callbacks come from the polling loop on
     * the main thread.
     */
    public interface DownloadListener {
        void onUrlAttachmentStarted(IDownloadableAttachment attachment);

        void onUrlAttachmentUpdate(IDownloadableAttachment attachment, HttpDownloadInformation downloadInformation);

        void onUrlAttachmentFinished(IDownloadableAttachment attachment);

        void onUrlAttachmentFailed(IDownloadableAttachment attachment, String errorMessage);
    }

    /**
     * A null logger is replaced by a no-op implementation, so later log calls need no null checks.
     */
    public DownloadManagerHelper(ILogger logWriter, boolean hideDownloadCompletely) {
        Log.v("DownloadManager", "ADownload new manager constructed");
        if (logWriter == null) {
            this.logWriter = new MyILogger();
        } else {
            this.logWriter = logWriter;
        }
        this.hideDownloadCompletely = hideDownloadCompletely;
    }

    @Override
    public void addDownloadListener(DownloadListener listener) {
        Log.v("DownloadManager", "ADownload registered DownloadManager listener: " + listener);
        // Overwrites any earlier listener; polling loops already running pick up the new one on
        // their next tick because they read the field each time.
        this.listener = listener;
    }

    /**
     * Logger that ignores every message, installed when no logger is passed to the constructor.
     */
    private static class MyILogger implements ILogger {
        @Override
        public void log(String message) {
        }
    }

    public static Intent buildShowFileInDefaultViewerIntent(Context context, String providerAuthority, File localfile, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (localfile.exists()) {
            Uri uri = Uri.fromFile(localfile);
            if (FileHelper.isFileProviderAvailable() && providerAuthority != null) {
                Log.v("DownloadManagerHelper", "File URI: " + uri);
                //Rechte der Datei geben
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                //ACHTUNG: diese authorities müssen exakt zu den Authorities im Manifest passen:
                uri = FileProvider.getUriForFile(context, providerAuthority, localfile);
                Log.v("DownloadManagerHelper", "FileProviderURI: " + uri);
            }

            // A name without a dot yields one part, the whole name, which is then looked up as an
            // extension. A name made only of dots yields an empty array because trailing empty
            // strings are dropped, and that takes the last fallback.
            String[] filenameParts = localfile.getName().toLowerCase().split("[.]");
            if (filenameParts != null && filenameParts.length > 0) {
                if (MimeTypeMap.getSingleton().hasExtension(filenameParts[filenameParts.length - 1])) {
                    String mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filenameParts[filenameParts.length - 1]);
                    if (mineType != null && mineType.length() > 0) {
                        Log.v("DownloadManagerHelper", "Mine Type: " + mineType);
                        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(filenameParts[filenameParts.length - 1]));
                    } else {
                        Log.v("DownloadManagerHelper", "Mine Type: unknown 1");
                        intent.setDataAndType(uri, "*/*");
                    }
                } else {
                    Log.v("DownloadManagerHelper", "Mine Type: unknown 2");
                    intent.setDataAndType(uri, "*/*");
                }
            } else {
                Log.v("DownloadManagerHelper", "Mine Type: unknown 3");
                intent.setDataAndType(uri, "*/*");
            }
            // Only positive values are added, so the 0 passed by the three-argument overload adds
            // nothing.
            if (flags > 0) {
                intent.addFlags(flags);
            }
            return intent;
        }
        return null;
    }


    /**
     * Resolves the attachment's file under the subclass download folder and compares its MD5 with
     * the server's ETag.
     */
    public boolean checkHash(IDownloadableAttachment attachment, String url) throws IOException {
        return checkHash(attachment.getLocalFile(getDownloadPath()), url);
    }

    /**
     * Fetches the ETag with a ranged GET, lowercases it and strips quotes before an exact
     * comparison, e.g. "\"AbC\"" becomes "abc". The expected value must therefore already be
     * lowercase and unquoted. A missing header gives false.
     */
    public static boolean checkETag(String url, String ETag) throws IOException {
        String actualETag = getHttpHeaderValueByHttpGet(url, "ETag");
        return actualETag != null && actualETag.toLowerCase().replace("\"", "").equals(ETag);
    }

    /**
     * Treats the server ETag as the MD5 of the content. Both sides are lowercased and quotes are
     * stripped from the ETag before comparing. A response without an ETag header, or a status
     * other than 200/206 (empty string), never matches.
     */
    public static boolean checkHash(File file, String url) throws IOException {
        String ETag = getHttpHeaderValueByHttpGet(url, "ETag");
        if (ETag == null) {
            return false;
        }
        ETag = ETag.toLowerCase().replace("\"", "");
        String hash = HashBuilder.getHashMD5(file).toLowerCase();
        return ETag.equals(hash);
    }

    /**
     * Sends a HEAD request with a 10 s read timeout. Only status 200 counts as existing, so 404,
     * 206 or any other code gives false, and connection errors propagate as IOException.
     */
    public static boolean checkRemoteFileExists(String url) throws IOException {
        HttpURLConnection urlConnection = null;
        URL urlObject = new URL(url);
        urlConnection = (HttpURLConnection) urlObject.openConnection();
        urlConnection.setReadTimeout(10000);
        urlConnection.setRequestMethod("HEAD");
        urlConnection.connect();


        int code = urlConnection.getResponseCode();
        boolean exists = (code == HttpURLConnection.HTTP_OK);
        urlConnection.disconnect();
        return exists;
    }

    /**
     * Logs the local URI and mapped status of every row the DownloadManager returns for an
     * unfiltered query. The cursor is closed even if reading a row throws.
     */
    private void debugDownloadManager(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cur = downloadManager.query(query);

        int col1Name = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        int col2Name = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
        try {
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                String uri = cur.getString(col1Name);
                HttpDownloadState status = getStatus(cur.getInt(col2Name));
                Log.v("DownloadManager", "Download= " + uri + " - " + status);
            }
        } finally {
            cur.close();
        }
    }


    /**
     * Opens the download provider's app-details settings page so the user can re-enable it. If no
     * activity handles that intent, it falls back to the general application list.
     */
    public static void enableDownloadManager(Context context) {
        try {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE_NAME));

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    /**
     * Sends a HEAD request. It returns "" when the status is not 200. Otherwise it returns the
     * header value, which is null when the server does not send that header.
     */
    public static String getHttpHeaderValue(String url, String header) throws IOException {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.Start();

        HttpURLConnection urlConnection = null;
        URL urlObject = new URL(url);
        urlConnection = (HttpURLConnection) urlObject.openConnection();
        urlConnection.setReadTimeout(10000);
        urlConnection.setRequestMethod("HEAD");
        urlConnection.connect();
        String result = "";
        int code = urlConnection.getResponseCode();

        if (code == HttpURLConnection.HTTP_OK) {
            result = urlConnection.getHeaderField(header);
        }
        urlConnection.disconnect();
        stopwatch.Stop();
        return result;
    }

    /**
     * Like getHttpHeaderValue, but uses a GET limited to the first two bytes. It accepts 200 and
     * 206 and returns "" for other codes, or null when the header is missing.
     */
    public static String getHttpHeaderValueByHttpGet(String url, String header) throws IOException {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.Start();

        HttpURLConnection urlConnection = null;
        URL urlObject = new URL(url);
        urlConnection = (HttpURLConnection) urlObject.openConnection();
        urlConnection.setReadTimeout(10000);
        urlConnection.setRequestMethod("GET");
        // On servers that honour ranges, only bytes 0 and 1 of the body are transferred, while the
        // response headers stay those of a normal GET.
        urlConnection.addRequestProperty("Range", "bytes=0-1");
        urlConnection.connect();
        String result = "";
        int code = urlConnection.getResponseCode();

        // 206 is the reply when the range is honoured; 200 when the server ignores it and sends
        // the full body.
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
            result = urlConnection.getHeaderField(header);
        }
        urlConnection.disconnect();
        stopwatch.Stop();
        return result;
    }


    /**
     * The greedy regex removes everything up to the last "/Obvitix/", e.g.
     * "/storage/emulated/0/Obvitix/docs/a.pdf" becomes "docs/a.pdf". A path without that segment
     * is returned unchanged.
     */
    private String getPathInsideObvitixFolder(String localPath) {
        return localPath.replaceFirst(".*/Obvitix/", "");
    }


    /**
     * Maps DownloadManager status codes to HttpDownloadState; any other value, including the
     * COLUMN_REASON codes, yields UNKNOWN.
     */
    public static HttpDownloadState getStatus(int downloadStatus) {
        switch (downloadStatus) {
            case DownloadManager.STATUS_FAILED:
                return HttpDownloadState.FAILED;
            case DownloadManager.STATUS_SUCCESSFUL:
                return HttpDownloadState.SUCCESSFUL;
            case DownloadManager.STATUS_RUNNING:
                return HttpDownloadState.RUNNING;
            case DownloadManager.STATUS_PENDING:
                return HttpDownloadState.PENDING;
            case DownloadManager.STATUS_PAUSED:
                return HttpDownloadState.PAUSE;
            default:
                return HttpDownloadState.UNKNOWN;
        }
    }

    /**
     * Mirrors the path below the Obvitix folder into the app's external files directory, e.g.
     * "docs/a.pdf" becomes "<externalFilesDir>/docs/a.pdf". This is where internal downloads land
     * before being copied to their real target.
     */
    private String getTempFileForInternalDownload(String localPath, Context context) {
        String result;
        // A path without the Obvitix segment is kept whole and appended under the external files
        // directory, e.g. "/data/x/a.pdf" becomes "<externalFilesDir>/data/x/a.pdf".
        String pathInsideObvitixFolder = getPathInsideObvitixFolder(localPath);
        File tempDir = context.getExternalFilesDir(null);
        result = new File(tempDir, pathInsideObvitixFolder).getAbsolutePath();
        return result;
    }

    /**
     * Checks only that the provider package is installed, not whether it is enabled; see
     * isAndroidDownloadManagerEnabled for that.
     */
    public static boolean isAndroidDownloadManagerAvailable(Context context) {
        return isAndroidDownloadManagerInstalled(context);
    }

    /**
     * The default state and the enabled state both count as enabled; any of the three disabled
     * states gives false. PackageManager throws IllegalArgumentException here if the package is
     * unknown.
     */
    public static boolean isAndroidDownloadManagerEnabled(Context context) {
        PackageManager pm = context.getPackageManager();
        int state = pm.getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE_NAME);
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
    }

    /**
     * Any exception from the installed-app lookup is treated as not installed.
     */
    public static boolean isAndroidDownloadManagerInstalled(Context context) {
        boolean result;
        try {
            result = AppInfoHelper.isAppInstalled(context, DOWNLOAD_MANAGER_PACKAGE_NAME);
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    /**
     * A row matches when its path equals the attachment's target path directly, or equals the
     * mirrored temporary path that internal downloads are enqueued to. A null path on either side
     * never matches.
     */
    private boolean isCursorMatchingLocalPath(String localPath, Cursor cursor, Context context) {
        String localPathTemp = readLocalFilePathNameFromCursor(cursor);
        return (localPath != null && localPathTemp != null && (localPath.equals(localPathTemp) || localPathTemp.equals(getTempFileForInternalDownload(localPath, context))));
    }


    /**
     * Prefers the path of the row's local URI. Rows without one, such as pending entries whose
     * file does not exist yet, fall back to the description, which holds the absolute target path
     * for hidden downloads.
     */
    private String readLocalFilePathNameFromCursor(Cursor cursor) {
        int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
        int descriptionIndex = cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
        String result = cursor.getString(uriIndex);
        if (result != null) {
            result = Uri.parse(result).getPath();
        }
        if (result == null) {
            result = cursor.getString(descriptionIndex);
        }
        return result;
    }

    /**
     * Convenience overload that adds no extra intent flags.
     */
    public static void showFileInDefaultViewer(Context context, String providerAuthority, File localfile) {
        showFileInDefaultViewer(context, providerAuthority, localfile, 0);
    }

    /**
     * Posts a runnable that first runs after 500 ms and then reposts itself every 250 ms. Each
     * call starts its own loop, so calling it twice for the same id produces two loops and doubled
     * callbacks.
     */
    private void startDownloadProgressListener(final IDownloadableAttachment att, final String url, DownloadManager downloadManager, final long lastDownloadId, final Context context) {
        Log.v("DownloadManager", "ADownload: startProgressListener");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stays true only while the row exists and its status is neither successful nor
                // failed.
                boolean reSchedule = true;

                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(lastDownloadId);
                Cursor cursor = downloadManager.query(q);
                // On an empty cursor moveToFirst leaves the position after the last row, which
                // sends control to the not-found branch.
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {

                    long bytes_downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    Log.v("DownloadManager", "DownloadManager Bytes = " + bytes_downloaded + "/" + bytes_total + " - " + RoundHelper.getPercentage(bytes_downloaded, bytes_total));

                    // DownloadManager reports the total size as -1 until it is known, so updates
                    // are only sent once a positive total exists.
                    if (bytes_total > 0 && getListener(DownloadManagerHelper.this) != null) {
                        getListener(DownloadManagerHelper.this).onUrlAttachmentUpdate(att, new HttpDownloadInformation(getStatus(status), bytes_total, bytes_downloaded));
                    }

                    String localExpectedPath = att.getLocalPath();
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        Log.v("DownloadManager", "ADownload finished: " + getListener(DownloadManagerHelper.this));
                        String resultPath = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                        // Internal downloads land in the mirrored temporary path, e.g.
                        // "<externalFilesDir>/docs/a.pdf", so they are copied to the expected
                        // path. The temporary file is then deleted, followed by its directory,
                        // which File.delete removes only if it is empty.
                        if (localExpectedPath != null && !resultPath.equals(localExpectedPath)) {
                            getLogWriter(DownloadManagerHelper.this).log("LocalPath does not match -> move file");
                            try {
                                File oldTemp = new File(resultPath);
                                FileHelper.copy(oldTemp, new File(localExpectedPath));
                                oldTemp.delete();
                                oldTemp.getParentFile().delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                                getLogWriter(DownloadManagerHelper.this).log("Move of file failed: " + e.toString());
                            }
                        }
                        if (getListener(DownloadManagerHelper.this) != null) {
                            getListener(DownloadManagerHelper.this).onUrlAttachmentFinished(att);
                        }
                        reSchedule = false;
                    }

                    // The failed entry is removed from DownloadManager so a later attempt for the
                    // same path finds no matching row and enqueues a fresh request. The message
                    // carries the COLUMN_REASON code.
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        int errCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                        downloadManager.remove(lastDownloadId);
                        SentryLogcatAdapter.d("DownloadManager", "ADownload failed: " + lastDownloadId);
                        String errMess = "Download " + lastDownloadId + " failed: " +
                                " url: " + url + " , " + localExpectedPath +
                                " errorcode: " + errCode;
                        getLogWriter(DownloadManagerHelper.this).log(errMess);
                        if (getListener(DownloadManagerHelper.this) != null) {
                            getListener(DownloadManagerHelper.this).onUrlAttachmentFailed(att, errMess);
                        }
                        reSchedule = false;
                    }

                } else {
                    // The row has vanished, for example after quitDownload or
                    // quitAllRunningDownloads removed it, and this is reported as a failure.
                    if (getListener(DownloadManagerHelper.this) != null) {
                        getListener(DownloadManagerHelper.this).onUrlAttachmentFailed(att, "Download not found in Downloadmanager");
                    }
                    reSchedule = false;
                }
                cursor.close();

                Log.v("DownloadManager", "DownloadManager ProgressListener: " + reSchedule + ", " + getListener(DownloadManagerHelper.this));

                // Reposting this same runnable keeps one loop alive; clearing the listener ends it
                // at the next tick.
                if (reSchedule && getListener(DownloadManagerHelper.this) != null) {
                    getHandler(DownloadManagerHelper.this).postDelayed(this, 250);
                }
            }
        }, 500);
    }


    /**
     * Reuses an active download that matches the attachment's local path, or else enqueues a new
     * request. In both cases it notifies the listener and starts progress polling. Every exception
     * is caught, logged and reported as a failure.
     */
    @Override
    public void downloadAttachment(Context context, IDownloadableAttachment att, String amazonUrl, Boolean downloadInternal) {
        try {
            String localPath = null;
            Log.v("DownloadManager", "DownloadManager startDownload-1: " + att.getName() + ", " + amazonUrl);
            // A missing URL is reported before anything is queried or enqueued.
            if (amazonUrl == null) {
                logWriter.log("Download failed. amazonUrl == null: " + att.getName());
                listener.onUrlAttachmentFailed(att, "URL is null");
                return;
            }
            final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query q = new DownloadManager.Query();
            // The status constants are bit flags, so OR-ing them selects paused, pending and
            // running rows in one query.
            q.setFilterByStatus(
                    DownloadManager.STATUS_PAUSED |
                            DownloadManager.STATUS_PENDING |
                            DownloadManager.STATUS_RUNNING);
            Cursor c = manager.query(q);
            long downloadId = -1;
            boolean isDownloadAlreadyStarted = false;
            int idIndex = c.getColumnIndex(DownloadManager.COLUMN_ID);
            // The first matching row wins, and its id is reused for polling instead of enqueuing a
            // duplicate.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                isDownloadAlreadyStarted = isCursorMatchingLocalPath(att.getLocalPath(), c, context);
                if (isDownloadAlreadyStarted) {
                    downloadId = c.getLong(idIndex);
                    break;
                }
            }
            c.close();

            Log.v("DownloadManager", "isDownloadAlreadyStarted=" + isDownloadAlreadyStarted);

            if (!isDownloadAlreadyStarted) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(amazonUrl));
                request.setDescription("Download - " + att.getName());
                request.setTitle(att.getName());
                request.setVisibleInDownloadsUi(false);
                if (hideDownloadCompletely) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    // Overwrites the description with the absolute target path so
                    // readLocalFilePathNameFromCursor can match rows that do not yet have a local
                    // URI.
                    request.setDescription(att.getLocalFile(getDownloadPath()).getAbsolutePath());
                } else {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                }
                // downloadInternal is a Boolean; a null value throws on unboxing and ends in the
                // catch block's failure report.
                if (downloadInternal) {
                    if (att.getLocalPath() != null) {
                        localPath = att.getLocalPath();
                    } else {
                        // Plain concatenation, so getDownloadPath() must end with a separator,
                        // e.g. "/sdcard/Obvitix/" + "a.pdf".
                        localPath = getDownloadPath() + att.getName();
                    }
                    // Creates the final target directory up front, so the copy made when polling
                    // sees success has an existing parent.
                    File downloadPath = new File(localPath).getParentFile();
                    downloadPath.mkdirs();

                    File externalFileDir = context.getExternalFilesDir(null);
                    // Turns the mirrored temporary path into a path relative to the external files
                    // directory, as setDestinationInExternalFilesDir expects. For example,
                    // "/sdcard/Obvitix/docs/a.pdf" becomes "<ext>/docs/a.pdf", then "/docs/a.pdf",
                    // then "docs/a.pdf".
                    String relativePath = getTempFileForInternalDownload(localPath, context).replace(externalFileDir.getAbsolutePath(), "");
                    if (relativePath.startsWith("/")) {
                        relativePath = relativePath.substring(1);
                    }
                    // Creates the temporary file's parent so DownloadManager can write into it.
                    File targetPath = new File(context.getExternalFilesDir(null), relativePath).getParentFile();
                    targetPath.mkdirs();
                    request.setDestinationInExternalFilesDir(context, null, relativePath);
                } else {
                    // Non-internal downloads go to the Downloads subfolder of the app's external
                    // files directory under the attachment name. When the attachment has a local
                    // path, the polling loop copies the finished file there.
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, att.getName());
                }
                // The returned id is what the polling loop filters on.
                downloadId = manager.enqueue(request);
                logWriter.log("Download " + downloadId + " enqueued: " + "id: " + downloadId + ", url: " + amazonUrl + ", local: " + att.getLocalPath());
            } else {
                logWriter.log("Download " + downloadId + "already running: " + amazonUrl);
            }
            if (listener != null) {
                Log.v("DownloadManager", "ADownload started: " + downloadId);
                listener.onUrlAttachmentStarted(att);
            }
            // Polling starts for both newly enqueued and already running downloads.
            startDownloadProgressListener(att, amazonUrl, manager, downloadId, context);

        } catch (Exception e) {
            SentryLogcatAdapter.e("DownloadManager", "", e);
            logWriter.log("Error during Download Request: " + e + ": " + e.getMessage());
            if (listener != null) {
                listener.onUrlAttachmentFailed(att, "Error during Download Request: " + e.getMessage());
            }
        }
    }

    @Override
    public boolean fileExistsInDownloadFolder(IDownloadableAttachment att) {
        File path = att.getLocalFile(getDownloadPath());
        return path.exists();
    }

    @Override
    public String getDownloadPath() {
        return getPathForDownloads();
    }


    @Override
    public HttpDownloadState getDownloadState(IDownloadableAttachment att, Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(
                DownloadManager.STATUS_PAUSED |
                        DownloadManager.STATUS_PENDING |
                        DownloadManager.STATUS_RUNNING);
        Cursor c = manager.query(q);
        // Despite its name, this holds the index of the status column.
        int colIdDownloadTime = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int colIdDownloadId = c.getColumnIndex(DownloadManager.COLUMN_ID);
        int colIdUrl = c.getColumnIndex(DownloadManager.COLUMN_URI);
        try {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                if (isCursorMatchingLocalPath(att.getLocalPath(), c, context)) {
                    long downloadId = c.getLong(colIdDownloadId);
                    startDownloadProgressListener(att, c.getString(colIdUrl), manager, downloadId, context);
                    // Returning inside the try still closes the cursor through the finally block.
                    return getStatus(c.getInt(colIdDownloadTime));
                }
            }
        } finally {
            c.close();
        }

        if (att.getLocalPath() != null) {
            File existingFile = new File(att.getLocalPath());
            if (existingFile.exists()) {
                return getStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
        }
        if (fileExistsInDownloadFolder(att)) {
            return getStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
        return getStatus(DownloadManager.STATUS_FAILED);
    }

    /**
     * Builds a one-line summary of title, id, remote URI, mapped status and local URI, or "no
     * download for id" when no row exists.
     */
    public String getInformationStringForId(Context context, Long downloadID) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String result = "";
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadID);
        Cursor cursor = dm.query(q);

        cursor.moveToFirst();
        if (cursor.isAfterLast()) {
            result = "no download for id";
        } else {
            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
            result = "download " + title + ": " + "id: " + downloadID + ", uri: " + uri + ", status: " + getStatus(status) + ", localfile: " + localUri;
        }
        cursor.close();
        return result;
    }


    @Override
    public Integer getNrOfRunningDownloads(Context context) {
        Integer nrOfRunningElements = null;
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterByStatus(
                    DownloadManager.STATUS_PAUSED |
                            DownloadManager.STATUS_PENDING |
                            DownloadManager.STATUS_RUNNING);
            Cursor c = manager.query(q);

            nrOfRunningElements = c.getCount();
            c.close();
        } catch (Exception e) {
            logWriter.log("getNrOfRunningDownloads exception : " + e.getMessage() + LogHelper.getStackTrace(e));
        }
        return nrOfRunningElements;
    }


    protected abstract String getPathForDownloads();

    /**
     * Static accessors let the anonymous polling runnable read the current handler, listener and
     * logger of its helper.
     */
    static Handler getHandler(DownloadManagerHelper downloadManagerHelper) {
        return downloadManagerHelper.handler;
    }

    /**
     * Uses the same path match as downloadAttachment but never enqueues. Polling is attached only
     * when an active row matches, and the return value tells whether one did.
     */
    public boolean isDownloadCurrentlyRunning(Context context, IDownloadableAttachment att, String url) {
        boolean isDownloadAlreadyStarted = false;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(
                DownloadManager.STATUS_PAUSED |
                        DownloadManager.STATUS_PENDING |
                        DownloadManager.STATUS_RUNNING);
        Cursor c = manager.query(q);
        long downloadId = -1;
        int idIndex = c.getColumnIndex(DownloadManager.COLUMN_ID);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            isDownloadAlreadyStarted = isCursorMatchingLocalPath(att.getLocalPath(), c, context);
            if (isDownloadAlreadyStarted) {
                downloadId = c.getLong(idIndex);
                break;
            }
        }
        c.close();
        if (isDownloadAlreadyStarted) {//Nur registrieren, wenn Download läuft
            startDownloadProgressListener(att, url, manager, downloadId, context);
        }

        return isDownloadAlreadyStarted;
    }

    @Override
    public void quitAllRunningDownloads(Context context) {
        logWriter.log("AllRunningDownloadsQuit (commando)");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(
                DownloadManager.STATUS_PAUSED |
                        DownloadManager.STATUS_PENDING |
                        DownloadManager.STATUS_RUNNING);
        Cursor c = manager.query(q);
        try {
            int idIndex = c.getColumnIndex(DownloadManager.COLUMN_ID);
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                manager.remove(c.getLong(idIndex));
            }
        } finally {
            c.close();
        }
    }

    @Override
    public void quitDownload(Context context, String localPath) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(
                DownloadManager.STATUS_PAUSED |
                        DownloadManager.STATUS_PENDING |
                        DownloadManager.STATUS_RUNNING);
        boolean quit = false;

        Cursor c = manager.query(q);
        try {
            int idIndex = c.getColumnIndex(DownloadManager.COLUMN_ID);
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                if (isCursorMatchingLocalPath(localPath, c, context)) {
                    manager.remove(c.getLong(idIndex));
                    quit = true;
                    break;
                }
            }
        } finally {
            c.close();
        }
        logWriter.log("quit Download: " + localPath + " : " + quit);
    }

    @Override
    public boolean registerForProgressUpdate(Context context, IDownloadableAttachment att, String url) {
        return isDownloadCurrentlyRunning(context, att, url);
    }

    static DownloadListener getListener(DownloadManagerHelper downloadManagerHelper) {
        return downloadManagerHelper.listener;
    }

    /**
     * Clears the single listener whatever argument is passed; polling loops stop rescheduling at
     * their next tick.
     */
    public void removeDownloadListener(DownloadListener listener) {
        Log.v("DownloadManager", "ADownload remove DownloadManager listener: " + listener);
        this.listener = null;
    }

    static ILogger getLogWriter(DownloadManagerHelper downloadManagerHelper) {
        return downloadManagerHelper.logWriter;
    }

    /**
     * Does nothing when the file does not exist. Otherwise startActivity throws
     * ActivityNotFoundException if no installed app handles the resolved type.
     */
    public static void showFileInDefaultViewer(Context context, String providerAuthority, File localfile, int flags) {
        Intent intent = buildShowFileInDefaultViewerIntent(context, providerAuthority, localfile, flags);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
