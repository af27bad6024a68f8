/*
 * Checks document management end to end. setUp puts a document tree for vehicle 3 on the back-end,
 * holding one open file and one protected file, stores the open file's content, enables the
 * feature, saves the vehicle and creates the processing service. The test reads the document
 * provider through document, waits for the open file to be downloaded, and checks that the
 * protected one is not. It then uploads the protected content with upload, obtains its download
 * URL with a PIN input and downloads it with DocumentDownloader.
 */
package de.obvitix.mobile.android.spedionapp.service.document;

import static de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetoothTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.document.download.DocumentDownloader;
import de.obvitix.mobile.android.spedionapp.service.document.protect.ProtectedDocumentUrlRequest;
import de.obvitix.mobile.android.spedionapp.service.document.protect.ProtectedDocumentUrlResponse;
import de.obvitix.mobile.android.spedionapp.service.document.provider.DocumentContentProvider;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.backend.standin.BackendStandIn;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The vehicle's document tree of the back-end (stand-in): the service syncs it into the document
 * provider and downloads the open documents; a protected one is downloaded only with the URL the
 * driver's inputs unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentManagementServiceTest {

    /**
     * Contents of the two files; the downloaded bytes are compared with them.
     */
    static final byte[] RULES = "%PDF-rules".getBytes(StandardCharsets.UTF_8);
    static final byte[] SECRET = "%PDF-secret".getBytes(StandardCharsets.UTF_8);

    Application app;
    BackendStandIn backend;
    ServiceController<DataProcessingService> service;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(0);
        // Tree stored under key 3: file 11 is open and file 12 is protected; only file 11 gets
        // content here, and file 12's content comes later through upload.
        backend.store().putData("documentTree", "3", ("<Directory><Id>1</Id><HashSortId>1</HashSortId><Name>Vehicle</Name><Files>"
                + "<File><Id>11</Id><DocumentId>101</DocumentId><HashSortId>2</HashSortId><Name>Rules.pdf</Name><Size>10</Size><Hash>H11</Hash></File>"
                + "<File><Id>12</Id><DocumentId>102</DocumentId><HashSortId>3</HashSortId><Name>Secret.pdf</Name><Size>11</Size><Hash>H12</Hash>"
                + "<IsProtected>true</IsProtected></File>"
                + "</Files><SubDirectories/></Directory>").getBytes(StandardCharsets.UTF_8));
        backend.store().putData("documentFile", "11", RULES);
        app = ApplicationProvider.getApplicationContext();
        PrefsHelper.savePref(app, "WEBSERVICE_URI", backend.getUrl());
        PrefsHelper.savePref(app, "DEVICE_IDENTIFICATION", "DEV1");
        PrefsHelper.savePref(app, "DOCUMENT_MANAGEMENT_ENABLED", "true");
        PrefsHelper.savePref(app, "DOCUMENT_MANAGEMENT_PROTECTED_DOCUMENTS_ENABLED", "true");
        // The first argument, 3, matches the key under which the tree is stored.
        new Vehicle(3, "5555", "TRUCK1", "AB-C-1", null).saveAsPreference(app);
        service = Robolectric.buildService(DataProcessingService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        backend.stop();
    }

    DocumentFile document(String name) {
        // Queries all rows that are not directories and returns the first one with the given name,
        // or null; a null cursor also gives null, and try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(DocumentContentProvider.CONTENT_URI_GET_ALL_FILES, null, "isDirectory = 0", null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                DocumentFile file = new DocumentFile(cursor);
                if (file.getName().equals(name)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Puts a file on the back-end the way an upload does, and gives its URL.
     */
    String upload(String fileName, byte[] content) throws Exception {
        // Asks the back-end for a presigned upload URL, sending the file name as the request body;
        // the answer XML holds UploadUrl and AttachmentUrl.
        HttpURLConnection request = (HttpURLConnection) new URL(backend.getUrl() + "device/DEV1/get/presignedUploadUrl").openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(("fileName=" + fileName).getBytes(StandardCharsets.UTF_8));
        String answer = new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The content is sent with PUT to UploadUrl.
        HttpURLConnection put = (HttpURLConnection) new URL(element(answer, "UploadUrl")).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(content);
        }
        // Reading the response code completes the PUT before the URL is used.
        put.getResponseCode();
        return element(answer, "AttachmentUrl");
    }

    static String element(String xml, String name) {
        // Takes the text of the first element with that name; the text may not contain a '<', and
        // an element with attributes does not match. If there is no match, the test fails with the
        // xml as its message.
        Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        assertTrue(xml, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void theOpenDocumentIsDownloadedAndTheProtectedOneOnlyWithItsUnlockedUrl() throws Exception {
        // Polls until the open file is in the provider and its download has finished.
        await(() -> document("Rules.pdf") != null && document("Rules.pdf").isDownloadFinished());
        assertArrayEquals(RULES, Files.readAllBytes(document("Rules.pdf").getFileInStoage().toPath()));
        DocumentFile secret = document("Secret.pdf");
        // The protected file is listed in the provider but not downloaded.
        assertTrue(secret.isProtected());
        assertFalse(secret.isDownloadFinished());

        // the driver's inputs unlock the download URL (ProtectedDocumentActivity)
        backend.store().putData("protectedDocumentUrl", "12", ("<ProtectedDocumentUrlResponse><Code>OK</Code><DownloadUrl>"
                + upload("Secret.pdf", SECRET) + "</DownloadUrl></ProtectedDocumentUrlResponse>").getBytes(StandardCharsets.UTF_8));
        Map<String, String> inputs = new HashMap<>();
        inputs.put("PIN", "1234");
        RestfulSimpexClient client = RestfulSimpexClient.createClient(app);
        // 3 is the vehicle ID used above, and the PIN input travels in the request.
        ProtectedDocumentUrlResponse response = client.getProtectedDocumentUrl(3, 0, secret.getCustomerTreeEntryId(),
                new ProtectedDocumentUrlRequest(new HashMap<>(inputs)));
        // The unlocked URL is set on the file before it is downloaded.
        secret.setUrl(response.downloadUrl);
        new DocumentDownloader(app).download(secret, client, 3);

        // Read again from the provider, so the finished flag comes from there and not from the
        // local object.
        assertTrue(document("Secret.pdf").isDownloadFinished());
        assertArrayEquals(SECRET, Files.readAllBytes(secret.getFileInStoage().toPath()));
    }
}
