/*
 * Stand-in for CameraX core (androidx.camera:camera-core, served only by Google's Maven
 * repository), reduced to the classes the camera view model uses. It drives no camera: the
 * surface request and camera come from whoever opens the device camera.
 */
package androidx.camera.core;

/**
 * A point of the camera picture for focus and metering, normalised to 0..1 in both directions.
 */
public class MeteringPoint {

    private final float x;
    private final float y;
    private final float size;

    public MeteringPoint(float x, float y, float size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getSize() {
        return size;
    }
}
