/*
 * Captures a photo through the system image-capture contract. It creates a temp file in the app's
 * temp folder, exposes it through a FileProvider URI and launches TakePicture. On success it
 * passes the file and its EXIF-derived rotation to processPhoto from the base camera activity. The
 * file, the URI and a started flag are kept in the saved-instance bundle, so onResume starts the
 * camera once per capture and not again when the activity returns from the camera app.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.externalcamera;

import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.ui.camera.AbstractObvitixCameraActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.File;
import java.io.IOException;

public final class ExternalCameraActivity extends AbstractObvitixCameraActivity {
    private static final String KEY_CAMERA_ALREADY_STARTED = "KEY_CAMERA_ALREADY_STARTED";
    private static final String KEY_EXTERNAL_IMAGE_FILE = "KEY_EXTERNAL_IMAGE_FILE";
    private static final String KEY_EXTERNAL_IMAGE_URI = "KEY_EXTERNAL_IMAGE_URI";
    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;
    private File externalImageFile;
    private Uri externalImageUri;
    /**
     * Set before launching and cleared after a successful capture, so onResume does not relaunch
     * the camera while a capture is in flight; on cancel the activity finishes instead.
     */
    private boolean isExternalCameraAlreadyStarted;
    private final ActivityResultLauncher<Uri> takePictureLauncher;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ExternalCameraActivity() {
        // Registered in the constructor because activity-result launchers must be registered
        // before the activity is started.
        this.takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), result -> onTakePictureResult(this, result));
    }

    private final int getImageRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Maps the EXIF orientation to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives
            // 180 and ROTATE_270 gives 270. Any other value, including the flipped ones, gives 0,
            // and so does a read error.
            return orientation != ExifInterface.ORIENTATION_ROTATE_180 ? orientation != ExifInterface.ORIENTATION_ROTATE_90 ? orientation != ExifInterface.ORIENTATION_ROTATE_270 ? 0 : 270 : 90 : 180;
        } catch (IOException error) {
            LogEx.e(error);
            return 0;
        }
    }

    private final void startExternalCamera() {
        try {
            // If creating the temp file throws IOException, the error is logged and the activity
            // finishes without launching the camera.
            File file = File.createTempFile("tmp" + getPictureName(), ".tmp", FileHelper.getTempFolder());
            this.externalImageFile = file;
            this.externalImageUri = FileProvider.getUriForFile(this, "de.obvitix.mobile.android.spedionapp.flicono.fileprovider", file);
            // The flag is set before launching, so a resume while the camera app is in front does
            // not create a second file.
            this.isExternalCameraAlreadyStarted = true;
            this.takePictureLauncher.launch(this.externalImageUri);
        } catch (IOException error) {
            LogEx.e(error);
            finish();
        }
    }

    private static final void onTakePictureResult(ExternalCameraActivity activity, boolean success) {
        // On cancel or failure the temp file is deleted and the activity closes.
        if (!success) {
            File imageFile = activity.externalImageFile;
            if (imageFile != null) {
                imageFile.delete();
            }
            activity.finish();
            return;
        }
        File photoFile = activity.externalImageFile;
        if (photoFile == null) {
            activity.finish();
        } else {
            activity.processPhoto(photoFile, activity.getImageRotation(photoFile));
            // Cleared once processing has begun, so a later resume can start a new capture if no
            // image is being processed.
            activity.isExternalCameraAlreadyStarted = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring these values lets the result callback find the temp file after the activity
        // was recreated while the camera app was open.
        if (savedInstanceState != null) {
            this.externalImageFile = (File) savedInstanceState.getSerializable(KEY_EXTERNAL_IMAGE_FILE);
            this.externalImageUri = (Uri) savedInstanceState.getParcelable(KEY_EXTERNAL_IMAGE_URI);
            this.isExternalCameraAlreadyStarted = savedInstanceState.getBoolean(KEY_CAMERA_ALREADY_STARTED, false);
        }
        // A loading spinner while the external camera app runs.
        setContentView(new ProgressBar(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_EXTERNAL_IMAGE_FILE, this.externalImageFile);
        outState.putParcelable(KEY_EXTERNAL_IMAGE_URI, this.externalImageUri);
        outState.putBoolean(KEY_CAMERA_ALREADY_STARTED, this.isExternalCameraAlreadyStarted);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.isExternalCameraAlreadyStarted && !isImageCurrentlyProcessed()) {
            startExternalCamera();
        }
    }
}
