/*
 * Stand-in for CameraX core (androidx.camera:camera-core, served only by Google's Maven
 * repository), reduced to the classes the camera view model uses. It drives no camera: the
 * surface request and camera come from whoever opens the device camera.
 */
package androidx.camera.core;

/**
 * An open camera.
 */
public interface Camera {

    CameraControl getCameraControl();
}
