/*
 * Draws a themed arrow rotated about the view's centre by the angle given to setRotationOfArrow,
 * and keeps the view square. onMeasure takes the smaller offered side, with a floor of 64 pixels,
 * and onDraw stretches the drawable over the whole view before rotating the canvas.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;

public class ArrowView extends View {

    private int minWidthAndHeight = 64;
    private float rotation = 0f;
    Drawable arrowDrawable;

    public ArrowView(final Context context) {
        super(context);
        this.init(context);
    }

    public ArrowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ArrowView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(final Context context) {
        this.arrowDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_arrow);
    }

    /**
     * Returns the arrow angle stored by setRotationOfArrow rather than the View's own rotation
     * property.
     */
    @Override
    public float getRotation() {
        return this.rotation;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final int saveCount = canvas.save();
        final int width = this.getWidth();
        final int height = this.getHeight();
        final int pivotX = width / 2;
        final int pivotY = height / 2;
        // The tint is applied on every draw, so the arrow takes the card icon colour of the
        // current theme each time.
        DrawableCompat.setTint(this.arrowDrawable, DarkModeHelper.getColorFromAttribute(this.getContext(), R.attr.card_icon));
        this.arrowDrawable.setBounds(0, 0, width, height);
        // The angle is negated, and Canvas.rotate turns clockwise for positive degrees, so a
        // positive value turns the arrow counter-clockwise about the centre.
        canvas.rotate(-this.getRotation(), pivotX, pivotY);
        this.arrowDrawable.draw(canvas);
        // Restoring to the saved count undoes the rotation, so later drawing on this canvas is not
        // rotated.
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With offers of 200 by 120 the view becomes 120 by 120; with 40 by 100 the smaller side,
        // 40, is below the floor and the view becomes 64 by 64.
        final int chosenWidth = Math.min(widthSize, heightSize);

        if (chosenWidth >= this.minWidthAndHeight) {
            this.setMeasuredDimension(chosenWidth, chosenWidth);
        } else {
            this.setMeasuredDimension(this.minWidthAndHeight, this.minWidthAndHeight);
        }
    }

    /**
     * Only stores the angle; there is no invalidate here, so the arrow shows the new angle on the
     * view's next draw.
     */
    public void setRotationOfArrow(final float value) {
        this.rotation = value;
    }

}
