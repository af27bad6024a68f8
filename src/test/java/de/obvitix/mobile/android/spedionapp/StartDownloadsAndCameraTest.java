package de.obvitix.mobile.android.spedionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.ui.camera.LegacyCameraActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.camerax.CameraXActivity;
import de.obvitix.mobile.android.spedionapp.ui.camera.view.FotoSavePreviewActivity;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryHelper;
import de.obvitix.mobile.android.spedionapp.ui.photoEditor.PhotoEditorActivity;
import de.obvitix.mobile.android.spedionapp.ui.text.TextViewActivity;
import de.obvitix.mobile.devices.standin.CameraStandIn;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Jobs 27, 29, 46 and 47 from the start, through the runner's download manager, storage and the camera stand-in: a
 * message's attachment is downloaded and opens, the dispatcher's documents are listed and open, a photo is taken with
 * the legacy camera and with CameraX and saved, and the photo editor writes on a photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraStandIn.class, PhoneSystem.Downloads.class})
public class StartDownloadsAndCameraTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
    }

    /** Job 29: the attachment of a dispatcher's message is downloaded (listed with its size) and opens in the text viewer. */
    @Test
    public void attachmentOfAMessageIsDownloadedAndOpens() throws Exception {
        device.launch();
        String url = putFile("lieferschein.txt", "Lieferschein 4711");
        device.signIn("1234");
        device.backend.store().putMessage(StartApp.DEVICE, "<ext_textmsg FROM=\"Dispo\"><Text>Papiere anbei</Text><Attachments>"
                + "<UrlBasedAttachment name=\"lieferschein.txt\" url=\"" + url + "\"/></Attachments></ext_textmsg>");
        device.step("press:Messages");
        device.step("press:Inbox");
        device.step("press:Papiere anbei");
        assertEquals("17 B", ((TextView) device.find("attachment_size")).getText().toString());
        device.step("press:lieferschein.txt");
        assertTrue(device.top() instanceof TextViewActivity);
        assertNotNull(device.find("Lieferschein 4711"));
    }

    /** Job 27: with the storage mounted, the vehicle's documents the dispatcher put in are listed and one opens. */
    @Test
    public void documentsOfTheDispatcherAreListedAndOpen() throws Exception {
        device.launch();
        device.backend.store().putData("documentTree", "3", ("<Directory><Id>1</Id><HashSortId>1</HashSortId><Name>Fahrzeug</Name><Files>"
                + "<File><Id>2</Id><DocumentId>20</DocumentId><HashSortId>2</HashSortId><Name>Handbuch.txt</Name><Size>10</Size><Hash>X</Hash></File>"
                + "</Files><SubDirectories/></Directory>").getBytes(StandardCharsets.UTF_8));
        device.backend.store().putData("documentFile", "2", "Handbuch 1".getBytes(StandardCharsets.UTF_8));
        device.signIn("1234");
        device.step("press:More");
        device.step("press:Documents");
        assertNull(device.find(device.top().getString(R.string.document_management_no_sd_warning)));
        device.step("press:Handbuch.txt");
        assertTrue(device.top() instanceof TextViewActivity);
        assertNotNull(device.find("Handbuch 1"));
    }

    /** Job 46: the camera of the action bar (the legacy camera) takes a photo, which "Create" saves in the gallery. */
    @Test
    public void photoOfTheLegacyCameraIsSaved() throws Exception {
        device.launch();
        device.signIn("1234");
        device.step("press:Camera");
        assertTrue(device.top() instanceof LegacyCameraActivity);
        assertSaved(takePhoto("ImageCameraButton"));
    }

    /** Job 46: with the dispatcher's CameraX setting the camera screen is CameraX's; its photo is saved the same way. */
    @Test
    public void photoOfCameraXIsSaved() throws Exception {
        device.launch();
        device.backend.store().putSettings("vehicle", 3, Map.of("CAMERA_USE_CAMERAX", "true"));
        device.signIn("1234");
        device.step("press:Camera");
        assertTrue(device.top() instanceof CameraXActivity);
        assertSaved(takePhoto("camerax_capture"));
    }

    /** Job 47: the photo's preview opens the photo editor; a text written on it is applied to the photo in the preview. */
    @Test
    public void photoEditorWritesOnThePhoto() throws Exception {
        device.launch();
        device.signIn("1234");
        device.step("press:Camera");
        String photo = takePhoto("ImageCameraButton");
        device.step("press:btn_imageview_edit");
        assertTrue(device.top() instanceof PhotoEditorActivity);
        device.step("press:btn_text");
        device.step("type:et_dialog_text=Kratzer");
        device.step("press:OK");
        assertNotNull(device.find("Kratzer"));
        device.step("press:save_menu_item");
        assertTrue(device.top() instanceof FotoSavePreviewActivity);
        assertEquals(photo, device.top().getIntent().getStringExtra("picture_changed"));
    }

    /** Presses the camera's shutter; the preview shows the photo by its name, which it returns. */
    private String takePhoto(String shutter) throws Exception {
        device.step("press:" + shutter);
        assertTrue(device.top() instanceof FotoSavePreviewActivity);
        String photo = ((FotoSavePreviewActivity) device.top()).getPictureName();
        assertNotNull(device.find(photo));
        return photo;
    }

    /** "Create" saves the photo in the gallery: a picture of the camera's. */
    private void assertSaved(String photo) throws Exception {
        device.step("press:Create");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(GalleryHelper.getGalleryPath(new ContextWrapper(RuntimeEnvironment.getApplication())), photo).getPath(), size);
        assertTrue(photo, size.outWidth > 0 && size.outHeight > 0);
    }

    /** A dispatcher's upload of a file to the back end's file store; its attachment URL. */
    private String putFile(String name, String content) throws Exception {
        HttpURLConnection ask = (HttpURLConnection) new URL(device.backend.getUrl() + "device/" + StartApp.DEVICE + "/get/presignedUploadUrl").openConnection();
        ask.setDoOutput(true);
        ask.getOutputStream().write(("fileName=" + name).getBytes(StandardCharsets.UTF_8));
        String answer = new String(ask.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        HttpURLConnection put = (HttpURLConnection) new URL(answer.replaceAll("(?s).*<UploadUrl>(.*)</UploadUrl>.*", "$1").replace("&amp;", "&")).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(content.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());
        return answer.replaceAll("(?s).*<AttachmentUrl>(.*)</AttachmentUrl>.*", "$1");
    }
}
