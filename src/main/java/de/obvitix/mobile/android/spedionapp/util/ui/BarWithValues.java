/*
 * Narrows the area that Bar fills so the text fits to its right, then draws the text after Bar has
 * drawn. getBarWidth and onDraw both set the text size from the view height, so both measure the
 * text the same way.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;

/**
 * Bar that also writes its value, e.g. "75 %", right of the bar when showPercentage is set.
 */
public class BarWithValues extends Bar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarWithValues(Context context) {
        super(context);
    }

    public BarWithValues(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs the same non-negative value that Bar needs to draw a fill, so no text appears without
     * a fill.
     */
    private boolean isTextShown() {
        return data != null && data.showPercentage && data.value >= 0;
    }

    /**
     * Math.round rounds half up, e.g. 74.6 gives "75 %".
     */
    private String getText() {
        return Math.round(data.value) + " %";
    }

    @Override
    protected int getBarWidth() {
        if (!isTextShown()) {
            return getWidth();
        }
        // The text is 80% of the view height, e.g. 40 px in a 50 px view.
        textPaint.setTextSize(getHeight() * 0.8f);
        // Reserves room for the widest expected text, so the bar ends at the same x for every
        // value. Math.max keeps the width at 0 when the view is narrower than the text.
        return Math.max(0, getWidth() - (int) textPaint.measureText(" 100 %"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isTextShown()) {
            textPaint.setTextSize(getHeight() * 0.8f);
            textPaint.setColor(DarkModeHelper.getColorFromAttribute(getContext(), R.attr.textColorOnBackground));
            // The text starts one space right of the bar's end. Its baseline is at 80% of the
            // height.
            canvas.drawText(getText(), getBarWidth() + textPaint.measureText(" "), getHeight() * 0.8f, textPaint);
        }
    }
}
