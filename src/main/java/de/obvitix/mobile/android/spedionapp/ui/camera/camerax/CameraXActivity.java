/*
 * Drives a camera screen over android.hardware.Camera. The camera is opened when the preview
 * surface is created and released when it is destroyed, and camera stays null in between, which
 * every camera call checks first. Button and touch input change the CameraXViewModel state,
 * applyFlashMode copies the chosen flash mode into the camera parameters, and render redraws
 * spinner, flash icon and any pending error from that state. A capture stores the device
 * orientation, hands the JPEG bytes with the picture rotation to the base class and restarts the
 * preview.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.camerax;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.camera.AbstractInternalObvitixCameraActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import java.util.List;

/**
 * Camera screen of the CameraX setting, with plain views: preview, back, capture and flash-mode
 * buttons and a loading spinner; an error is shown in a dialog. The screen state lives in
 * CameraXViewModel. The CameraX library is not part of this build, so preview and picture come
 * from the device camera through android.hardware.Camera.
 */
@SuppressWarnings("deprecation")
public class CameraXActivity extends AbstractInternalObvitixCameraActivity implements SurfaceHolder.Callback {

    /**
     * Camera flash modes for the view model's flashMode 0 (auto), 1 (on) and 2 (off).
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF};
    /**
     * Indexed by the view model's flashMode like FLASH_MODES, so both arrays must keep the same
     * order and length.
     */
    private static final int[] FLASH_ICONS = {R.drawable.ic_flash_auto, R.drawable.ic_flash, R.drawable.ic_flash_off};

    private CameraXViewModel viewModel;
    /**
     * Set only between surfaceCreated and surfaceDestroyed; null otherwise, also after a failed
     * open.
     */
    private Camera camera;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camerax_activity);
        // ViewModelProvider hands back the same view model across configuration changes, so the
        // flash mode and the other screen state survive a rotation.
        viewModel = new ViewModelProvider(this).get(CameraXViewModel.class);
        SurfaceView preview = findViewById(R.id.camerax_preview);
        preview.getHolder().addCallback(this);
        // Returning true consumes the whole gesture; a listener that did not consume ACTION_DOWN
        // would never get the ACTION_UP that sets the focus point.
        preview.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                viewModel.focusOnPoint(new Size(view.getWidth(), view.getHeight()), event.getX(), event.getY());
            }
            return true;
        });
        findViewById(R.id.camerax_back).setOnClickListener(view -> finish());
        findViewById(R.id.camerax_capture).setOnClickListener(view -> takePicture());
        // The mode is cycled first, so applyFlashMode and render both read the new value.
        findViewById(R.id.camerax_flash).setOnClickListener(view -> {
            viewModel.cycleFlashMode();
            applyFlashMode();
            render();
        });
        // Draws the state as it stands before the surface exists and the camera is opened.
        render();
    }

    /**
     * Shows the view model's state: spinner while loading, the flash icon, and the error.
     */
    private void render() {
        CameraUiState state = viewModel.getUiState().getValue();
        findViewById(R.id.camerax_loading).setVisibility(state.isLoading() ? View.VISIBLE : View.GONE);
        ((ImageButton) findViewById(R.id.camerax_flash)).setImageResource(FLASH_ICONS[state.getFlashMode()]);
        if (state.getErrorText() != null) {
            String errorText = state.getErrorText();
            // The error is cleared before the dialog opens, so a later render does not show the
            // same error again.
            viewModel.setError(null);
            TextDialog.show(this, getString(R.string.error), errorText, getString(R.string.ok));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() gives null on a device without a back-facing camera; the next call
            // then throws and ends in the catch below with the init error.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Applied before the preview starts, so a mode chosen while no camera was open takes
            // effect now.
            applyFlashMode();
            camera.startPreview();
            viewModel.setShowPreview(true);
        } catch (Exception e) {
            LogEx.e("CameraX: camera could not be opened", e);
            viewModel.setError(getString(R.string.lbl_camera_init_error));
        }
        // Loading ends on success and on failure alike, so the spinner does not stay up behind the
        // error dialog.
        viewModel.setLoading(false);
        render();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // the preview follows the surface on its own
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Releasing frees the camera for the next surfaceCreated; resetting to null makes
            // takePicture, zoom and applyFlashMode do nothing meanwhile.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        viewModel.setShowPreview(false);
    }

    private void applyFlashMode() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        String flashMode = FLASH_MODES[viewModel.getUiState().getValue().getFlashMode()];
        // When the device returns no list or a list without the mode, the camera keeps its current
        // mode while the icon still shows the chosen one.
        if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    private void takePicture() {
        // A tap while the base class still processes a picture starts no second capture.
        if (camera == null || isImageCurrentlyProcessed()) {
            return;
        }
        try {
            // The orientation at the moment of the tap is stored before the capture, for
            // getPictureRotation in the callback.
            if (getDeviceOrientationSensor() != null) {
                setDeviceOrientationAtTakePicture(getDeviceOrientationSensor().getDeviceOrientation());
            }
            // Only the JPEG callback is given; the camera stops its preview after a capture, so it
            // is restarted once the bytes are handed on.
            camera.takePicture(null, null, (data, pictureCamera) -> {
                processPhotoData(data, getPictureRotation());
                pictureCamera.startPreview();
            });
        } catch (Exception e) {
            LogEx.e(e);
            showPhotoTakeExceptionDialog(e, R.string.lbl_camera_take_pic_error);
        }
    }

    @Override
    public void zoomIn() {
        zoom(1);
    }

    @Override
    public void zoomOut() {
        zoom(-1);
    }

    private void zoom(int steps) {
        if (camera == null || !camera.getParameters().isZoomSupported()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // One zoom step, clamped to 0..getMaxZoom, e.g. zoom 30 with max 30 and steps +1 stays 30,
        // zoom 0 with steps -1 stays 0.
        parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + steps)));
        camera.setParameters(parameters);
    }
}
