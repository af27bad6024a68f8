/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by a
 * Maven registry the build uses), reduced to what the trailer temperature chart calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws the data sets of its LineData as lines over the whole x range, with axes, legend and, on
 * touch, the marker at the nearest entry. Zooming and dragging are not offered, so fitScreen only
 * redraws.
 */
public class LineChart extends View {

    /** Paint of the text shown without data. */
    public static final int PAINT_INFO = 7;
    /** Paint of the description text. */
    public static final int PAINT_DESCRIPTION = 11;

    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private LineData data;
    private String noDataText = "No chart data available.";
    private MarkerView marker;
    private Highlight highlight;
    private Entry highlightedEntry;
    private boolean touchEnabled = true;
    private boolean drawGridBackground = false;
    private boolean highlightPerDragEnabled = true;
    private float visibleXRangeMinimum = 0;
    private float xMin, xMax, yMin, yMax;
    private final RectF content = new RectF();

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(Utils.convertDpToPixel(12f));
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        linePaint.setStyle(Paint.Style.STROKE);
        xAxis.setLabelCount(6, false);
    }

    /**
     * Only the info and description paints are returned here; any other key gives null, while
     * MPAndroidChart's LineChart also returns its grid background paint for PAINT_GRID_BACKGROUND.
     */
    public Paint getPaint(int which) {
        switch (which) {
            case PAINT_INFO:
                return infoPaint;
            case PAINT_DESCRIPTION:
                return descriptionPaint;
            default:
                return null;
        }
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlight = null;
        this.highlightedEntry = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /**
     * Drops the data; the chart shows the no-data text.
     */
    public void clear() {
        setData(null);
        invalidate();
    }

    /**
     * Takes over changes of the data: the value ranges are computed anew.
     */
    public void notifyDataSetChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
        }
        // Unlike MPAndroidChart, where this minimum only limits zooming, the axis range is widened
        // around the data: entries at x 0..4 with a minimum of 10 lack 6, so the axis spans -3..7.
        final float missingXRange = Math.max(visibleXRangeMinimum, 1f) - (xMax - xMin);
        if (missingXRange > 0) {
            xMin -= missingXRange / 2;
            xMax += missingXRange / 2;
        }
        // Pads y by 5% of the range on each side (1 if all values are equal), e.g. 10..30 becomes
        // 9..31, where MPAndroidChart's y axes leave 10% at top and bottom by default.
        final float yPadding = yMax > yMin ? (yMax - yMin) * 0.05f : 1f;
        yMin -= yPadding;
        yMax += yPadding;
    }

    public void fitScreen() {
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /**
     * Accepted for compatibility; this chart always shows the whole x range and does not drag.
     */
    public void setDragEnabled(boolean enabled) {
    }

    /**
     * Accepted for compatibility; this chart does not zoom.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * Whether the selection follows the finger while it moves.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    /**
     * The x axis always spans at least this range.
     */
    public void setVisibleXRangeMinimum(float range) {
        this.visibleXRangeMinimum = range;
        notifyDataSetChanged();
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    private float toPixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /**
     * Selects the entry nearest to the touch and hands it to the marker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return false;
        }
        final int action = event.getActionMasked();
        // Tapping the selected entry again keeps it selected here, whereas MPAndroidChart clears
        // the selection on a second tap on the same entry.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || (action == MotionEvent.ACTION_MOVE && highlightPerDragEnabled)) {
            Entry nearest = null;
            int nearestSet = -1;
            float nearestDistance = Float.MAX_VALUE;
            for (int i = 0; i < data.getDataSets().size(); i++) {
                for (Entry e : data.getDataSets().get(i).getEntries()) {
                    final float distance = (float) Math.hypot(toPixelX(e.getX()) - event.getX(), toPixelY(e.getY()) - event.getY());
                    if (distance < nearestDistance) {
                        nearestDistance = distance;
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
            highlightedEntry = nearest;
            highlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            if (marker != null) {
                // The marker is refreshed only when a touch selects an entry, while MPAndroidChart
                // calls refreshContent each time it draws the marker.
                marker.refreshContent(highlightedEntry, highlight);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (noDataText != null && noDataText.length() > 0) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            }
            return;
        }
        final float gap = Utils.convertDpToPixel(6f);
        final float legendHeight = legend.isEnabled() ? layoutLegend(canvas, null) : 0;
        content.set(gap + (axisLeft.isEnabled() ? labelWidth(axisLeft) : 0), gap, getWidth() - gap - (axisRight.isEnabled() ? labelWidth(axisRight) : 0),
                getHeight() - gap - legendHeight - (xAxis.isEnabled() ? xAxis.getTextSize() + gap : 0));
        if (drawGridBackground) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, linePaint);
            linePaint.setStyle(Paint.Style.STROKE);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (legend.isEnabled()) {
            layoutLegend(canvas, getHeight() - legendHeight);
        }
        // The description text starts empty in this stub, so nothing shows until it is set;
        // MPAndroidChart shows its default description text when none is set.
        if (description.isEnabled() && description.getText().length() > 0) {
            descriptionPaint.setColor(description.getTextColor());
            descriptionPaint.setTextSize(description.getTextSize());
            canvas.drawText(description.getText(), content.right, content.bottom - gap, descriptionPaint);
        }
        if (marker != null && highlightedEntry != null) {
            marker.draw(canvas, toPixelX(highlightedEntry.getX()), toPixelY(highlightedEntry.getY()));
        }
    }

    private float[] labelValues(AxisBase axis, float min, float max) {
        final float[] values = new float[axis.getLabelCount()];
        for (int i = 0; i < values.length; i++) {
            // Labels split min..max evenly whether or not labels are forced, e.g. 6 labels over
            // 9..31 give 9, 13.4, 17.8, 22.2, 26.6, 31; MPAndroidChart picks rounded steps unless
            // forced.
            values[i] = min + (max - min) * i / (values.length - 1);
        }
        return values;
    }

    private float labelWidth(YAxis axis) {
        textPaint.setTextSize(axis.getTextSize());
        float width = 0;
        for (float value : labelValues(axis, yMin, yMax)) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getFormattedValue(value)));
        }
        return width + Utils.convertDpToPixel(6f);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
        linePaint.setPathEffect(null);
        textPaint.setTextSize(axis.getTextSize());
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        final float x = left ? content.left : content.right;
        for (float value : labelValues(axis, yMin, yMax)) {
            final float y = toPixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), left ? x - 4 : x + 4, y + axis.getTextSize() / 3, textPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1f);
        linePaint.setPathEffect(null);
        textPaint.setTextSize(xAxis.getTextSize());
        textPaint.setColor(xAxis.getTextColor());
        final float[] values = labelValues(xAxis, xMin, xMax);
        final float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
        for (int i = 0; i < values.length; i++) {
            final float x = toPixelX(values[i]);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
            textPaint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == values.length - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            final float textY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? y + xAxis.getTextSize() + 2 : y - 4;
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(values[i]), x, textY, textPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        if (set.getEntries().isEmpty()) {
            return;
        }
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        linePaint.setPathEffect(set.getDashIntervals() == null ? null : new DashPathEffect(set.getDashIntervals(), set.getDashPhase()));
        final Path path = new Path();
        for (int i = 0; i < set.getEntries().size(); i++) {
            final Entry e = set.getEntries().get(i);
            if (i == 0) {
                path.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
            } else {
                path.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
            }
        }
        canvas.drawPath(path, linePaint);
        linePaint.setPathEffect(null);
        textPaint.setTextSize(Utils.convertDpToPixel(9f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(set.getColor());
        for (Entry e : set.getEntries()) {
            // Circles are drawn solid, without the hole that MPAndroidChart's line data sets draw
            // by default.
            if (set.isDrawCirclesEnabled()) {
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getCircleColor());
                canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), Utils.convertDpToPixel(set.getCircleRadius()), linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
            }
            if (set.isDrawValuesEnabled()) {
                // Values are written with String.valueOf, e.g. 20 as "20.0", not through a value
                // formatter as in MPAndroidChart.
                canvas.drawText(String.valueOf(e.getY()), toPixelX(e.getX()), toPixelY(e.getY()) - Utils.convertDpToPixel(5f), textPaint);
            }
        }
    }

    /**
     * Lays the legend out in rows, from top downwards; draws it only if top is not null.
     *
     * @return the height the legend needs
     */
    private float layoutLegend(Canvas canvas, Float top) {
        textPaint.setTextSize(legend.getTextSize());
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        final float gap = Utils.convertDpToPixel(6f);
        final float form = legend.getTextSize() * 0.8f;
        final float rowHeight = legend.getTextSize() + gap;
        int row = 0;
        float x = gap;
        // Only entries given with setCustom are shown, so without them the legend stays empty;
        // MPAndroidChart builds legend entries from the data sets' labels and colours when none
        // are custom.
        for (LegendEntry entry : legend.getEntries()) {
            final String label = entry.label == null ? "" : entry.label;
            final float width = form + gap / 2 + textPaint.measureText(label) + gap * 2;
            if (legend.isWordWrapEnabled() && x > gap && x + width > getWidth()) {
                row++;
                x = gap;
            }
            if (top != null) {
                final float rowTop = top + row * rowHeight;
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(entry.formColor);
                canvas.drawRect(x, rowTop + (rowHeight - form) / 2, x + form, rowTop + (rowHeight + form) / 2, linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
                canvas.drawText(label, x + form + gap / 2, rowTop + (rowHeight + legend.getTextSize()) / 2 - 2, textPaint);
            }
            x += width;
        }
        return legend.getEntries().isEmpty() ? 0 : (row + 1) * rowHeight + gap;
    }
}
