/*
 * Shows a bitmap through an image matrix. fitImage rotates the bitmap, scales it and centres it in
 * the display area given by the caller, and it resets the zoom to 1. Touch input then changes that
 * same matrix: the pinch listener scales it around the fingers while keeping the zoom between 1
 * and MAX_ZOOM, and one-finger moves pan it only while zoomed in. setImage must come first,
 * because fitImage does nothing while bitmap is null.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for pictures: fits the image rotated into the given area, and lets the user zoom it
 * with two fingers (1x to 5x) and move it with one.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;

    /**
     * Holds the whole current transform. fitImage rebuilds it, and the gestures only add steps to
     * it.
     */
    private final Matrix matrix = new Matrix();

    private final ScaleGestureDetector scaleGestureDetector;

    private Bitmap bitmap;

    private int displayWidth;

    private int displayHeight;

    private int rotationInDegrees;

    /**
     * Zoom relative to the fitted size. Panning is allowed only above 1.
     */
    private float zoom = 1f;

    private float lastX;

    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is clamped so zoom times factor stays between 1 and 5. For
                // example, at zoom 4 a factor of 1.5 is limited to 1.25, which gives a zoom of 5.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * Shows the bitmap turned by rotationInDegrees and fitted, centred, into width x height.
     */
    public void setImage(Bitmap bitmap, int width, int height, int rotationInDegrees) {
        this.bitmap = bitmap;
        // These are the target area from the caller, not the view's measured size, and fitImage
        // centres the image in them.
        this.displayWidth = width;
        this.displayHeight = height;
        this.rotationInDegrees = rotationInDegrees;
        setImageBitmap(bitmap);
        fitImage();
    }

    /**
     * Turns the image to the given angle and fits it again (the zoom is reset).
     */
    public void rotateImage(int rotationInDegrees) {
        this.rotationInDegrees = rotationInDegrees;
        fitImage();
    }

    private void fitImage() {
        if (bitmap == null) {
            return;
        }
        // Rotating about the origin can move the image into negative coordinates. The mapped
        // bounds show by how much, and the translate then moves the top left corner back to 0,0.
        matrix.reset();
        matrix.postRotate(rotationInDegrees);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        // Takes the smaller ratio so the whole image fits. For example, a 400x300 bitmap turned
        // 90° becomes 300x400, and in a 600x600 area scale = min(2, 1.5) = 1.5. That gives a
        // 450x600 image, moved 75 px to the right.
        float scale = Math.min(displayWidth / bounds.width(), displayHeight / bounds.height());
        matrix.postScale(scale, scale);
        matrix.postTranslate((displayWidth - bounds.width() * scale) / 2, (displayHeight - bounds.height() * scale) / 2);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current gesture.
        scaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // moving only while zoomed in and not scaling
                if (!scaleGestureDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking carries on from the finger that is left,
                // so the next move does not jump by the gap between the fingers.
                int remainingIndex = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remainingIndex);
                lastY = event.getY(remainingIndex);
                break;
            default:
                break;
        }
        // The view consumes every event, so it keeps getting the later moves of each gesture.
        return true;
    }

    /**
     * Frees the bitmap; the view shows nothing afterwards.
     */
    public void dispose() {
        // The drawable is cleared before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
