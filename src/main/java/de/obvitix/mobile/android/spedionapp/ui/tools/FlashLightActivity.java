/*
 * Drives the torch through the legacy Camera API: the toggle button flips isFlashOn between
 * turnOnFlash, which sets FLASH_MODE_TORCH and starts the preview, and turnOffFlash, which sets
 * FLASH_MODE_OFF and stops it. The camera and its params are opened by getCamera in onCreate, and
 * again in onResume when the camera is null. onStop releases the camera and resets the toggle to
 * off. checkIfFlashAvailable decides whether the toggle is shown at all. The on state survives
 * recreation through the "flashOn" key of the saved instance state, and the SurfaceHolder
 * callbacks attach or stop the camera preview.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.ActivityFlashlightBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FlashLightActivity extends AbstractDataServiceClient implements SurfaceHolder.Callback{

    /**
     * Read when the camera is opened and reused by both toggle methods, which change only the
     * flash mode and write the object back.
     */
    Camera.Parameters params;
    /**
     * Torch state as this activity set it; cleared by turnOffFlash and onStop and saved under
     * "flashOn".
     */
    private boolean isFlashOn;
    /**
     * Set on the first request so getCamera, which runs from both onCreate and onResume, prompts
     * at most once per activity instance.
     */
    private boolean isPermissionRequested;
    private Camera camera;
    SurfaceHolder mHolder;
    private ActivityFlashlightBinding binding;

    /**
     * Models matched case-insensitively against Build.MODEL for which the flash counts as
     * unavailable even when the system reports the feature.
     */
    private List<String> unsupportedDevices = new ArrayList<String>() {{
        add("GT-P1000");
    }};

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.menue_flashlight);
    }

    /**
     * No data types, get visitor or process visitor are supplied; nothing in this class requests
     * or processes bundles.
     */
    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFlashlightBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The camera is opened before the availability check so a restored on state can be applied
        // below; without the permission camera stays null and turnOnFlash returns without effect.
        getCamera();
        isFlashOn = false;

        binding.toggleButtonFlashlightOnOff.setOnClickListener(this::switchFlashLight);

        // Without a usable flash the toggle is hidden and any saved state is ignored; otherwise a
        // saved "flashOn" of true turns the torch back on after recreation, for example after a
        // rotation.
        boolean isFlashAvailable = checkIfFlashAvailable();
        if (!isFlashAvailable) {
            binding.toggleButtonFlashlightOnOff.setVisibility(View.GONE);
            binding.textViewFlashNotAvailable.setText(R.string.menue_flashlight_not_available);
            binding.textViewFlashNotAvailable.setVisibility(View.VISIBLE);
        }else if (savedInstanceState != null) {
            boolean turnOn = savedInstanceState.getBoolean("flashOn");
            if (turnOn) {
                turnOnFlash();
            }
        }
    }

    /**
     * Returns false when the system lacks FEATURE_CAMERA_FLASH or when Build.MODEL equals an entry
     * of unsupportedDevices ignoring case, so a model reported in lower case still matches an
     * upper-case entry.
     */
    private boolean checkIfFlashAvailable() {
        if (!getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return false;
        }
        boolean isUnsupported = false;
        for (String device : unsupportedDevices) {
            if (device.equalsIgnoreCase(Build.MODEL)) {
                isUnsupported = true;
                break;
            }
        }
        if (isUnsupported) {
            return false;
        }
        return true;
    }

    /**
     * Click handler for the toggle; the direction comes from isFlashOn, not from the button's own
     * checked state.
     */
    public void switchFlashLight(View v) {
        if (isFlashOn) {
            turnOffFlash();
        }else {
            turnOnFlash();
        }
    }

    /**
     * Opens the camera only once the CAMERA permission is granted. Otherwise it requests the
     * permission once with request code 50 and leaves camera and params null. A RuntimeException from
     * Camera.open hides the toggle and shows the failure text.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!isPermissionRequested) {
                        isPermissionRequested = true;
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.CAMERA},
                                50);
                    }
                }else {
                    // Camera.open() opens the first back-facing camera and throws RuntimeException
                    // when it cannot be opened, which the catch below handles.
                    camera = Camera.open();
                    params = camera.getParameters();
                }
            } catch (RuntimeException e) {
                LogEx.e("Camera failed to Open: " + e.getMessage());
                binding.textViewFlashNotAvailable.setText(R.string.menue_flashlight_connection_failed);
                binding.textViewFlashNotAvailable.setVisibility(View.VISIBLE);
                binding.toggleButtonFlashlightOnOff.setVisibility(View.GONE);
            }
        }
    }

    private void turnOnFlash() {
        LogEx.v("FlashChange: turnOnFlash() called");
        // Repeated calls while on do nothing; isFlashOn and the button text change only after the
        // parameters and preview calls succeed, so an exception leaves both as they were.
        if (!isFlashOn) {
            try {
                // camera is null when the permission is missing or opening failed; the method then
                // returns quietly.
                if (camera == null || params == null) {
                    return;
                }

                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;

                binding.toggleButtonFlashlightOnOff.setText(R.string.boolean_on);

            } catch (Exception e) {
                LogEx.e(e);
            }
        }
    }

    private void turnOffFlash() {
        LogEx.v("FlashChange: turnOffFlash() called");
        // Besides the text, this also unchecks the toggle so a turn-off started in code keeps the
        // button in step.
        if (isFlashOn) {
            try {
                if (camera == null || params == null) {
                    return;
                }

                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                binding.toggleButtonFlashlightOnOff.setText(R.string.boolean_off);
                binding.toggleButtonFlashlightOnOff.setChecked(false);
                isFlashOn = false;

            } catch (Exception e) {
                LogEx.e(e);
            }
        }
    }

    /**
     * Nothing to refresh when the data service connects.
     */
    @Override
    public void onDataServiceConnected() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogEx.v("Lifecycle: OnPause");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogEx.v("Lifecycle: OnResume");
        // Opens a camera released in onStop or not yet opened for lack of permission;
        // isPermissionRequested keeps this from prompting a second time.
        if (camera == null) {
            getCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back.
        outState.putBoolean("flashOn",isFlashOn);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogEx.v("Lifecycle: OnStart");
        // The callback is registered on each start; surfaceCreated then sets the surface as the
        // preview display if a camera is open.
        SurfaceView surfaceView = findViewById(R.id.surfaceViewFlash);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogEx.v("Lifecycle: OnStop");
        // After the release the toggle and isFlashOn are reset so the screen shows off; params is
        // left as is and replaced when getCamera opens the camera again.
        if (camera != null) {
            camera.release();
            camera = null;
            binding.toggleButtonFlashlightOnOff.setText(R.string.boolean_off);
            binding.toggleButtonFlashlightOnOff.setChecked(false);
            isFlashOn = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if(camera != null) {
            try {
                // An IOException here is only logged.
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                LogEx.e(e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview is stopped; the camera itself stays open until onStop.
        try {
            if(camera != null) {
                camera.stopPreview();
            }
            mHolder = null;
        } catch (Exception e) {
            LogEx.e(e);
        }
    }
}
