/*
 * Stand-in for CameraX core (androidx.camera:camera-core, served only by Google's Maven
 * repository), reduced to the classes the camera view model uses. It drives no camera: the
 * surface request and camera come from whoever opens the device camera.
 */
package androidx.camera.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Points to focus on and to meter exposure at.
 */
public final class FocusMeteringAction {

    private final List<MeteringPoint> points;

    private FocusMeteringAction(List<MeteringPoint> points) {
        this.points = Collections.unmodifiableList(points);
    }

    public List<MeteringPoint> getMeteringPoints() {
        return points;
    }

    public static class Builder {

        private final List<MeteringPoint> points = new ArrayList<>();

        public Builder(MeteringPoint point) {
            points.add(point);
        }

        public Builder addPoint(MeteringPoint point) {
            points.add(point);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(new ArrayList<>(points));
        }
    }
}
