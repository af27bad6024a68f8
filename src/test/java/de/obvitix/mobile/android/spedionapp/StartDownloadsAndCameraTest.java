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

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the start, through the runner's download manager, storage and the camera stand-in: the
 * attachment of the dispatcher's message is downloaded and opens, the dispatcher's document is listed and opens, a photo
 * is taken with the legacy camera and with CameraX and saved, and the photo editor writes on a photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDownloadsAndCameraTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
    }

    /**
     * The message the dispatcher sends after the sign-in, fetched with "Reload", lists its attachment with the
     * size of the download and opens it in the text viewer.
     */
    @Test
    public void attachmentOfAMessageIsDownloadedAndOpens() throws Exception {
        device.launch();
        device.signIn("1234");
        // the driver fetches the news (the push trigger may come while the app restarts its push connection)
        device.step("press:Reload");
        device.step("press:Messages");
        device.step("press:Inbox");
        device.step("press:" + PhoneSystem.MESSAGE);
        assertEquals(PhoneSystem.NOTE_TEXT.length() + " B", ((TextView) device.find("attachment_size")).getText().toString());
        device.step("press:" + PhoneSystem.NOTE);
        assertTrue(device.top() instanceof TextViewActivity);
        assertNotNull(device.find(PhoneSystem.NOTE_TEXT));
    }

    /** With the storage mounted, the vehicle's document the dispatcher put in is listed and opens. */
    @Test
    public void documentOfTheDispatcherIsListedAndOpens() throws Exception {
        device.launch();
        device.signIn("1234");
        device.step("press:More");
        device.step("swipe:left"); // the second page
        device.step("press:Documents");
        assertNull(device.find(device.top().getString(R.string.document_management_no_sd_warning)));
        device.step("press:" + PhoneSystem.MANUAL);
        assertTrue(device.top() instanceof TextViewActivity);
        assertNotNull(device.find(PhoneSystem.MANUAL_TEXT));
    }

    /** The camera of the menu (the legacy camera) takes a photo, which "Create" saves in the gallery. */
    @Test
    public void photoOfTheLegacyCameraIsSaved() throws Exception {
        device.launch();
        device.signIn("1234");
        device.step("press:Camera");
        assertTrue(device.top() instanceof LegacyCameraActivity);
        assertSaved(takePhoto("ImageCameraButton"));
    }

    /** With the dispatcher's CameraX setting the camera screen is CameraX's; its photo is saved the same way. */
    @Test
    public void photoOfCameraXIsSaved() throws Exception {
        device.launch();
        device.backend.store().putSettings("vehicle", 3, Map.of("CAMERA_USE_CAMERAX", "true"));
        device.signIn("1234");
        device.step("press:Camera");
        assertTrue(device.top() instanceof CameraXActivity);
        assertSaved(takePhoto("camerax_capture"));
    }

    /** The photo's preview opens the photo editor; a text written on it is applied to the photo in the preview. */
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
}
