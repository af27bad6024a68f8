package de.obvitix.mobile.android.spedionapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import de.obvitix.mobile.backend.standin.Store;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The parts of the phone's system that StartApp plays beside the app's screens and services: the device's storage is
 * mounted; the system's download manager (its provider package installed) fetches each request the app enqueues from
 * its URL into its destination, reports it done with its size in the app's queries and sends ACTION_DOWNLOAD_COMPLETE;
 * the window system gives a shown SurfaceView its surface (the camera's preview) and takes it when the screen goes. And
 * the files a dispatcher gave the truck: a document of the vehicle and a message with a delivery note attached.
 */
public final class PhoneSystem {
    static final String DOWNLOADS_PROVIDER = "com.android.providers.downloads";
    /** The dispatcher's files: the vehicle's document and the message with its attachment. */
    static final String MANUAL = "Handbuch.txt", MANUAL_TEXT = "Handbuch AB-C-1", MESSAGE = "Lieferschein anbei",
            NOTE = "lieferschein.txt", NOTE_TEXT = "Lieferschein 4711";
    /** The delivery note's URL on the back end until the dispatcher has sent it. */
    static String note;
    /** The SurfaceViews that have their surface now. */
    static final Set<SurfaceView> surfaces = new HashSet<>();

    private PhoneSystem() {
    }

    /** The device as the app finds it at its start; the dispatcher's files on the back end. */
    static void setUp(StartApp device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = DOWNLOADS_PROVIDER;
        downloads.applicationInfo = new ApplicationInfo();
        downloads.applicationInfo.packageName = DOWNLOADS_PROVIDER;
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // its accelerometer and compass (the camera screens read the device's orientation from them)
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        surfaces.clear();
        Store store = device.backend.store();
        // -Dcamera=camerax: the dispatcher's setting for the CameraX camera screen
        if (System.getProperty("camera", "").equals("camerax")) store.putSettings("vehicle", 3, Map.of("CAMERA_USE_CAMERAX", "true"));
        store.putData("documentTree", "3", ("<Directory><Id>1</Id><HashSortId>1</HashSortId><Name>AB-C-1</Name><Files><File><Id>2</Id>"
                + "<DocumentId>20</DocumentId><HashSortId>2</HashSortId><Name>" + MANUAL + "</Name><Size>" + MANUAL_TEXT.length()
                + "</Size><Hash>1</Hash></File></Files><SubDirectories/></Directory>").getBytes(StandardCharsets.UTF_8));
        store.putData("documentFile", "2", MANUAL_TEXT.getBytes(StandardCharsets.UTF_8));
        note = upload(device.backend.getUrl(), NOTE, NOTE_TEXT);
    }

    /**
     * The dispatcher writes to the truck once its driver has signed in (the sign-in status, form 1690, has reached the
     * back end; the login deletes the messages the device had before): a message with the delivery note attached, and a
     * tour (T-17) whose place "Lager Nord" has the packaging workflow W1 and an order of 12 Euro pallets.
     */
    static void dispatch(Store store) throws Exception {
        if (note != null && store.sent(StartApp.DEVICE).stream().anyMatch(m -> "ev".equals(m.root) && m.body.contains(" C=\"1690\""))) {
            store.putMessage(StartApp.DEVICE, "<ext_textmsg FROM=\"Dispo\"><Text>" + MESSAGE + "</Text><Attachments><UrlBasedAttachment name=\""
                    + NOTE + "\" url=\"" + note + "\"/></Attachments></ext_textmsg>");
            store.putMessage(StartApp.DEVICE, "<TOUR ID=\"7001\" NR=\"T-17\" S=\"0\"><PLACE ID=\"1\" NR=\"L1\" S=\"0\" TYP=\"1\" SORT=\"1\" "
                    + "NAME=\"Lager Nord\" STR=\"Hafenstr.\" HNR=\"5\" ZIP=\"20457\" CITY=\"Hamburg\" NAT=\"D\" Workflow=\"W1\">"
                    + "<ORDER ID=\"11\" NR=\"A-11\" S=\"0\" TYP=\"1\" A=\"12\" P=\"EPAL\"/></PLACE></TOUR>");
            note = null;
        }
    }

    /** A dispatcher's upload of a file to the back end's file store (by a presigned URL, as the app's own): its attachment URL. */
    static String upload(String backend, String name, String content) throws Exception {
        HttpURLConnection ask = (HttpURLConnection) new URL(backend + "device/" + StartApp.DEVICE + "/get/presignedUploadUrl").openConnection();
        ask.setDoOutput(true);
        ask.getOutputStream().write(("fileName=" + name).getBytes(StandardCharsets.UTF_8));
        String answer = new String(ask.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        HttpURLConnection put = (HttpURLConnection) new URL(answer.replaceAll("(?s).*<UploadUrl>(.*)</UploadUrl>.*", "$1").replace("&amp;", "&")).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(content.getBytes(StandardCharsets.UTF_8));
        if (put.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IllegalStateException("upload of " + name + ": " + put.getResponseCode());
        return answer.replaceAll("(?s).*<AttachmentUrl>(.*)</AttachmentUrl>.*", "$1");
    }

    /** One turn of the system: the downloads asked for, the surfaces of the screen on top. */
    static void play(StartApp device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        dispatch(device.backend.store());
        download(app);
        surfaces(device.stack.isEmpty() ? null : device.top());
    }

    /** Fetches each download waiting in the queue into its destination; done or failed, it stays in the queue, as on a phone. */
    static void download(Application app) throws Exception {
        DownloadManager manager = app.getSystemService(DownloadManager.class);
        List<ShadowDownloadManager.ShadowRequest> waiting = new ArrayList<>();
        try (Cursor c = manager.query(new DownloadManager.Query())) {
            for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
                ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))));
                if (request.getStatus() == 0) waiting.add(request);
            }
        }
        for (ShadowDownloadManager.ShadowRequest request : waiting) {
            File destination = new File(request.getDestination().getPath());
            HttpURLConnection http = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                destination.getParentFile().mkdirs();
                try (InputStream in = http.getInputStream()) {
                    Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                request.setTotalSize(destination.length());
                request.setBytesSoFar(destination.length());
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                request.setStatus(DownloadManager.STATUS_FAILED);
            }
            http.disconnect();
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        }
    }

    /**
     * The download manager's answer to the app's queries (a shadow, given in robolectric.properties; the
     * cursor of Robolectric's can't be walked to its end): the rows of the queued downloads by id and by status, a new
     * one pending, with the size once it is known.
     */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            Integer statuses = ReflectionHelpers.getField(query, "mStatusFlags");
            MatrixCursor rows = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
                    DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_DESCRIPTION,
                    DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            Cursor queued = super.query(query);
            for (boolean more = queued.moveToFirst(); more; more = queued.moveToNext()) {
                ShadowRequest r = shadowOf(getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
                int status = r.getStatus() == 0 ? DownloadManager.STATUS_PENDING : r.getStatus();
                if (statuses != null && (statuses & status) == 0) continue;
                rows.addRow(new Object[] {r.getId(), r.getUri(), r.getDestination(), r.getTitle(), r.getDescription(), status,
                        0, r.getTotalSize() > 0 ? r.getTotalSize() : -1, r.getBytesSoFar()});
            }
            return rows;
        }
    }

    /** A SurfaceView shown on the screen on top gets its surface at its size; one no longer shown loses it. */
    static void surfaces(Activity top) {
        Set<SurfaceView> shown = new HashSet<>();
        if (top != null) find(top.getWindow().getDecorView(), shown);
        for (SurfaceView gone : new ArrayList<>(surfaces)) {
            if (shown.contains(gone)) continue;
            surfaces.remove(gone);
            for (SurfaceHolder.Callback callback : callbacks(gone)) callback.surfaceDestroyed(gone.getHolder());
        }
        for (SurfaceView view : shown) {
            if (view.getWidth() == 0 || !surfaces.add(view)) continue;
            for (SurfaceHolder.Callback callback : callbacks(view)) {
                callback.surfaceCreated(view.getHolder());
                callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
    }

    static List<SurfaceHolder.Callback> callbacks(SurfaceView view) {
        ShadowSurfaceView shadow = shadowOf(view);
        return new ArrayList<>(shadow.getFakeSurfaceHolder().getCallbacks());
    }

    static void find(View v, Set<SurfaceView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof SurfaceView s) out.add(s);
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) find(g.getChildAt(i), out);
    }
}
