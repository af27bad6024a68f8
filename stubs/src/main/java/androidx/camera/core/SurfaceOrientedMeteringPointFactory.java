/*
 * Stand-in for CameraX core (androidx.camera:camera-core, served only by Google's Maven
 * repository), reduced to the classes the camera view model uses. It drives no camera: the
 * surface request and camera come from whoever opens the device camera.
 */
package androidx.camera.core;

/**
 * Makes metering points from positions on a surface of the given size.
 */
public class SurfaceOrientedMeteringPointFactory {

    /** Share of the picture a point covers by default. */
    public static final float DEFAULT_POINT_SIZE = 0.15f;

    private final float width;
    private final float height;

    public SurfaceOrientedMeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @param x position on the surface, 0..width
     * @param y position on the surface, 0..height
     */
    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x / width, y / height, DEFAULT_POINT_SIZE);
    }
}
