package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Horizontal bar filled to the value of its BarViewData, green, orange or red by the thresholds
 * (lower is better). Without a value only the gray background is drawn.
 */
public class Bar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected BarViewData data;

    public Bar(Context context) {
        super(context);
    }

    public Bar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(BarViewData data) {
        this.data = data;
        invalidate();
    }

    /**
     * @param height in dp
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int heightInPixel = (int) (height * getResources().getDisplayMetrics().density);
        if (params != null) {
            params.height = heightInPixel;
            setLayoutParams(params);
        } else {
            setMinimumHeight(heightInPixel);
        }
    }

    /**
     * Colour resource for the value: green up to threshold1, orange up to threshold2, else red.
     */
    protected int getColorResource(BarViewData data) {
        if (data.value <= data.threshold1) {
            return R.color.obvitix_green;
        } else if (data.value <= data.threshold2) {
            return R.color.obvitix_orange;
        }
        return R.color.obvitix_red;
    }

    /**
     * Width the bar may fill; subclasses reserve room for text.
     */
    protected int getBarWidth() {
        return getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray));
        canvas.drawRect(0, 0, getBarWidth(), getHeight(), paint);
        if (data != null && data.value >= 0) {
            float fill = (float) (Math.min(data.value, 100d) / 100d * getBarWidth());
            paint.setColor(ContextCompat.getColor(getContext(), getColorResource(data)));
            canvas.drawRect(0, 0, fill, getHeight(), paint);
        }
    }
}
