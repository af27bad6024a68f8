/*
 * Stand-in for CameraX core (androidx.camera:camera-core, served only by Google's Maven
 * repository), reduced to the classes the camera view model uses. It drives no camera: the
 * surface request and camera come from whoever opens the device camera.
 */
package androidx.camera.core;

import android.util.Size;

/**
 * A camera's request for a surface to show its preview on.
 */
public final class SurfaceRequest {

    private final Size resolution;
    private final Camera camera;

    public SurfaceRequest(Size resolution, Camera camera) {
        this.resolution = resolution;
        this.camera = camera;
    }

    public Size getResolution() {
        return resolution;
    }

    /**
     * @return the camera that asks for the surface
     */
    public Camera getCamera() {
        return camera;
    }
}
