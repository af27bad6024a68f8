/*
 * Draws a trailer's temperature and set point readings over time on an MPAndroidChart line chart,
 * with a text view that shows loading, error or no-data messages in place of the chart. setData
 * converts the fetched data points into eight fixed series: four temperatures, then four set
 * points. Each series is a TempDataDef holding one ChartDataEntry per data point, and each
 * selected series with data becomes one or more line data sets whose x values are seconds relative
 * to the first reading. filterData rebuilds the chart from the cached data with a new series
 * selection and time range. A custom marker reads the same shared series list to show every value
 * at a touched time.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TemperatureDataPoint;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureGraphData;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Needs an activity whose layout contains the chart and the info text view, since both are looked
 * up once in the constructor.
 */
public class TemperatureChartViewController implements OnChartValueSelectedListener {
    private final Activity activity;
    private TrailerTemperatureGraphData trailerTemperatureGraphData;
    private LineChart mChart;
    private Date start;
    private Date end;
    /**
     * Position in this list carries meaning: indexes 0 to 3 are temperatures 1 to 4 and 4 to 7 are
     * set points 1 to 4, which fillDataArrays and the marker rely on.
     */
    private ArrayList<TempDataDef> tempDataDefs = new ArrayList<>();
    /**
     * Data points of the last setData call, in the same order as each series' entries, so the
     * marker can use a series index to look up the timestamp.
     */
    private ArrayList<TemperatureDataPoint> resData = new ArrayList<>();
    /**
     * Data sets are added to this object while lines are built, and clearChart replaces it, so
     * each rebuild starts from an empty set.
     */
    private LineData data = new LineData();
    /**
     * Chart x values are seconds relative to this value (epoch milliseconds divided by precision),
     * which keeps the float x values small; addLine sets it and the axis formatter and marker read
     * it.
     */
    private Long timeBeginOfChart = null;
    private static long precision = 1000; // to get seconds
    private TextView mChartInfoText;

    /**
     * Shows the loading message at once, so the screen has text before the first setData call.
     */
    TemperatureChartViewController(Activity activity) {
        this.activity = activity;
        mChart = activity.findViewById(R.id.trailer_temperature_chart);
        mChartInfoText = activity.findViewById(R.id.trailer_temperature_text_view);
        setLoadingMessage();
        // Enlarges the text size of one of the chart's internal paints, selected by index.
        mChart.getPaint(7).setTextSize(Utils.convertDpToPixel(16f));
    }

    /**
     * Popup shown when the user touches a point; it lists every selected series' value at that
     * time and the time itself.
     */
    public class CustomTemperatureMarker extends MarkerView {
        private TextView temperature1, temperature2, temperature3, temperature4,
                setPoint1, setPoint2, setPoint3, setPoint4, time;

        public CustomTemperatureMarker(Context context, int layoutResource) {
            super(context, layoutResource);
            temperature1 = findViewById(R.id.trailerTemperature1);
            temperature2 = findViewById(R.id.trailerTemperature2);
            temperature3 = findViewById(R.id.trailerTemperature3);
            temperature4 = findViewById(R.id.trailerTemperature4);
            setPoint1 = findViewById(R.id.trailerSetPoint1);
            setPoint2 = findViewById(R.id.trailerSetPoint2);
            setPoint3 = findViewById(R.id.trailerSetPoint3);
            setPoint4 = findViewById(R.id.trailerSetPoint4);
            time = findViewById(R.id.trailerDate);
        }

        /**
         * Maps a touched relative x back to a position in the series lists. It scans every series
         * and returns the first position whose seconds value matches and whose y is present, or 0
         * if none match. Example: begin 5,000 s, entry at 5,090,000 ms gives 5,090 - 5,000 = 90,
         * which matches x = 90.0.
         */
        private int getIndex(Float x) {
            for (TempDataDef tempDataDef : tempDataDefs) {
                for (int i = 0; i < tempDataDef.getSelector().size(); i++) {
                    if ((long) (tempDataDef.getSelector().get(i).getX() / precision) - timeBeginOfChart == x
                            && tempDataDef.getSelector().get(i).getY() != null) {
                        return i;
                    }
                }
            }
            return 0;
        }

        /**
         * Returns the value as text, or null when the index is null, the value at that position is
         * missing, or the series is deselected; null makes refreshContent hide the row.
         */
        private String getSelectorFromPosition(int position, Integer index) {
            if (index == null || tempDataDefs.get(position).getSelector().get(index).getY() == null ||
                    !tempDataDefs.get(position).isSelected()) {
                return null;
            } else {
                return tempDataDefs.get(position).getSelector().get(index).getY().toString();
            }
        }

        /**
         * Bolds a row whose value, as a float, equals the touched point's y, so equal values on
         * several series all show bold.
         */
        private void highLightSelected(TextView textView, Double y, float selectedY) {
            if (y.floatValue() == selectedY) {
                textView.setTypeface(null, Typeface.BOLD);
            } else {
                textView.setTypeface(null, Typeface.NORMAL);
            }
        }

        /**
         * Centers the marker horizontally over the point and places it above it; before the view
         * is measured its width is 0, so no offset is applied.
         */
        @Override
        public MPPointF getOffset() {
            if (getWidth() != 0) {
                return new MPPointF(-(getWidth() / 2), -getHeight());
            } else {
                return new MPPointF();
            }
        }

        /**
         * Fills the eight value rows and the date for the touched entry. When this runs on the UI
         * thread, runOnUiThread runs the block at once, so the texts are set before
         * super.refreshContent measures and lays out the marker.
         */
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            activity.runOnUiThread(() -> {
                // All rows below read the same position, which works because fillDataArrays gives
                // every series one entry per data point in the same order.
                int index = getIndex(e.getX());
                if (getSelectorFromPosition(0, index) != null) {
                    temperature1.setVisibility(View.VISIBLE);
                    highLightSelected(temperature1, tempDataDefs.get(0).getSelector().get(index).getY(), e.getY());
                    // Uses the series' own name and falls back to the generic label with its
                    // number when the name is null.
                    temperature1.setText(tempDataDefs.get(0).getName() != null ?
                            tempDataDefs.get(0).getName() + ": " +
                                    getSelectorFromPosition(0, index) + " ºC"
                            : activity.getString(R.string.temperature) + " 1: " + getSelectorFromPosition(0, index) + " ºC");
                } else {
                    temperature1.setVisibility(View.GONE);
                }
                if (getSelectorFromPosition(1, index) != null) {
                    temperature2.setVisibility(View.VISIBLE);
                    highLightSelected(temperature2, tempDataDefs.get(1).getSelector().get(index).getY(), e.getY());
                    temperature2.setText(tempDataDefs.get(1).getName() != null ?
                            tempDataDefs.get(1).getName() + ": " +
                                    getSelectorFromPosition(1, index) + " ºC"
                            : activity.getString(R.string.temperature) + " 2: " + getSelectorFromPosition(1, index) + " ºC");
                } else {
                    temperature2.setVisibility(View.GONE);
                }
                if (getSelectorFromPosition(2, index) != null) {
                    temperature3.setVisibility(View.VISIBLE);
                    highLightSelected(temperature3, tempDataDefs.get(2).getSelector().get(index).getY(), e.getY());
                    temperature3.setText(tempDataDefs.get(2).getName() != null ?
                            tempDataDefs.get(2).getName() + ": " +
                                    getSelectorFromPosition(2, index) + " ºC"
                            : activity.getString(R.string.temperature) + " 3: " + getSelectorFromPosition(2, index) + " ºC");
                } else {
                    temperature3.setVisibility(View.GONE);
                }
                if (getSelectorFromPosition(3, index) != null) {
                    temperature4.setVisibility(View.VISIBLE);
                    highLightSelected(temperature4, tempDataDefs.get(3).getSelector().get(index).getY(), e.getY());
                    temperature4.setText(tempDataDefs.get(3).getName() != null ?
                            tempDataDefs.get(3).getName() + ": " +
                                    getSelectorFromPosition(3, index) + " ºC"
                            : activity.getString(R.string.temperature) + " 4: " + getSelectorFromPosition(3, index) + " ºC");
                } else {
                    temperature4.setVisibility(View.GONE);
                }
                // Indexes 4 to 7 are the set point series, so their fallback label uses the set
                // point string.
                if (getSelectorFromPosition(4, index) != null) {
                    setPoint1.setVisibility(View.VISIBLE);
                    highLightSelected(setPoint1, tempDataDefs.get(4).getSelector().get(index).getY(), e.getY());

                    setPoint1.setText(tempDataDefs.get(4).getName() != null ?
                            tempDataDefs.get(4).getName() + ": " +
                                    getSelectorFromPosition(4, index) + " ºC"
                            : activity.getString(R.string.set_point) + " 1: " + getSelectorFromPosition(4, index) + " ºC");
                } else {
                    setPoint1.setVisibility(View.GONE);
                }
                if (getSelectorFromPosition(5, index) != null) {
                    setPoint2.setVisibility(View.VISIBLE);
                    highLightSelected(setPoint2, tempDataDefs.get(5).getSelector().get(index).getY(), e.getY());

                    setPoint2.setText(tempDataDefs.get(5).getName() != null ?
                            tempDataDefs.get(5).getName() + ": " +
                                    getSelectorFromPosition(5, index) + " ºC"
                            : activity.getString(R.string.set_point) + " 2: " + getSelectorFromPosition(5, index) + " ºC");
                } else {
                    setPoint2.setVisibility(View.GONE);
                }
                if (getSelectorFromPosition(6, index) != null) {
                    setPoint3.setVisibility(View.VISIBLE);
                    highLightSelected(setPoint3, tempDataDefs.get(6).getSelector().get(index).getY(), e.getY());

                    setPoint3.setText(tempDataDefs.get(6).getName() != null ?
                            tempDataDefs.get(6).getName() + ": " +
                                    getSelectorFromPosition(6, index) + " ºC"
                            : activity.getString(R.string.set_point) + " 3: " + getSelectorFromPosition(6, index) + " ºC");
                } else {
                    setPoint3.setVisibility(View.GONE);
                }
                if (getSelectorFromPosition(7, index) != null) {
                    setPoint4.setVisibility(View.VISIBLE);
                    highLightSelected(setPoint4, tempDataDefs.get(7).getSelector().get(index).getY(), e.getY());
                    setPoint4.setText(tempDataDefs.get(7).getName() != null ?
                            tempDataDefs.get(7).getName() + ": " +
                                    getSelectorFromPosition(7, index) + " ºC"
                            : activity.getString(R.string.set_point) + " 4: " + getSelectorFromPosition(7, index) + " ºC");
                } else {
                    setPoint4.setVisibility(View.GONE);
                }
                // The date row is only updated when at least one row is shown; otherwise it keeps
                // its previous text.
                if (getSelectorFromPosition(0, index) != null || getSelectorFromPosition(1, index) != null
                        || getSelectorFromPosition(2, index) != null || getSelectorFromPosition(3, index) != null
                        || getSelectorFromPosition(4, index) != null || getSelectorFromPosition(5, index) != null
                        || getSelectorFromPosition(6, index) != null || getSelectorFromPosition(7, index) != null) {
                    // Takes the timestamp from resData at the series position, which lines up only
                    // while resData and the series lists come from the same data points.
                    Date date = new Date(resData.get(index).getTimestamp().getTime());
                    time.setText(MessageFormatWithQuoteEscaping.format(getContext().getString(R.string.trailer_temperature_date), DateUtilities.toString(date, "dd.MM HH:mm:ss")));
                }
            });
            super.refreshContent(e, highlight);
        }
    }

    /**
     * One reading of a series: x is the timestamp in epoch milliseconds and y the value in
     * degrees, and either may be null.
     */
    private static class ChartDataEntry implements Parcelable {
        Double x;
        Double y;

        ChartDataEntry(Double x, Double y) {
            this.x = x;
            this.y = y;
        }


        Double getY() {
            return y;
        }

        public Double getX() {
            return x;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes a presence byte before each Double so null survives the parcel; the Parcel
         * constructor must read the fields in exactly this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (x == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.x);
            }
            if (y == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.y);
            }
        }

        /**
         * Mirrors writeToParcel: a 0 byte means the field was null and no double follows.
         */
        ChartDataEntry(Parcel in) {
            if (in.readByte() == 0) {
                x = null;
            } else {
                x = in.readDouble();
            }
            if (in.readByte() == 0) {
                y = null;
            } else {
                y = in.readDouble();
            }
        }

        public static final Creator<ChartDataEntry> CREATOR = new Creator<ChartDataEntry>() {
            @Override
            public ChartDataEntry createFromParcel(Parcel in) {
                return new ChartDataEntry(in);
            }

            @Override
            public ChartDataEntry[] newArray(int size) {
                return new ChartDataEntry[size];
            }
        };
    }

    /**
     * One chart series: its legend name, color, entries, whether it is drawn dashed, and whether
     * the user selected it for display.
     */
    static class TempDataDef implements Parcelable {
        private String name;
        private int color;
        private ArrayList<ChartDataEntry> selector;
        private boolean dashedLine;
        private boolean isSelected;

        TempDataDef(String name, int color, ArrayList<ChartDataEntry> selector, boolean dashedLine, boolean isSelected) {
            this.name = name;
            this.color = color;
            this.dashedLine = dashedLine;
            this.selector = selector;
            this.isSelected = isSelected;
        }

        /**
         * True only if at least one entry has a value; a null or empty list, or one of all missing
         * values, gives false, and then the series gets no line and no legend entry.
         */
        boolean selectorHasData() {
            if (selector != null) {
                for (ChartDataEntry entry : selector) {
                    if (entry.getY() != null) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public ArrayList<ChartDataEntry> getSelector() {
            return selector;
        }

        public void setSelector(ArrayList<ChartDataEntry> selector) {
            this.selector = selector;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor below, since the parcel stores values
         * without names.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(this.color);
            dest.writeTypedList(selector);
            dest.writeByte(dashedLine ? (byte) 1 : (byte) 0);
            dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        }

        boolean isDashedLine() {
            return dashedLine;
        }

        TempDataDef(Parcel in) {
            name = in.readString();
            color = in.readInt();
            selector = in.createTypedArrayList(ChartDataEntry.CREATOR);
            dashedLine = in.readByte() != 0;
            isSelected = in.readByte() != 0;
        }

        public static final Creator<TempDataDef> CREATOR = new Creator<TempDataDef>() {
            @Override
            public TempDataDef createFromParcel(Parcel in) {
                return new TempDataDef(in);
            }

            @Override
            public TempDataDef[] newArray(int size) {
                return new TempDataDef[size];
            }
        };
    }

    /**
     * Entry point after data has loaded. It stores the range used in the no-data message, clears
     * the chart, builds the series and lines, and either shows the chart or the no-data text; null
     * data goes straight to the no-data text.
     */
    void setData(TrailerTemperatureGraphData trailerTemperatureGraphData, Date start, Date end) {
        this.start = start;
        this.end = end;
        clearNoDataMessage();
        clearChart();
        if (trailerTemperatureGraphData != null) {
            this.trailerTemperatureGraphData = trailerTemperatureGraphData;
            // Default series are only created when none exist, so a selection restored through
            // setTempDataDefs keeps its names, colors and selection flags.
            if (tempDataDefs.size() == 0) {
                initTempDef();
            }
            resData = trailerTemperatureGraphData.getDataPoints();
            fillDataArrays(resData);
            setChart();
            for (int i = 0; i < tempDataDefs.size(); i++) {
                addLineIfHasData(tempDataDefs.get(i));
            }
            showData(data);
            refreshChart();
        } else {
            showData(null);
        }
    }

    /**
     * Undoes any zoom or pan the user applied.
     */
    void resetZoom() {
        mChart.fitScreen();
    }

    /**
     * Replaces the series list, for example with entries restored from a parcel; it should hold
     * eight entries in the fixed order before setData or filterData uses it.
     */
    void setTempDataDefs(ArrayList<TempDataDef> tempDataDefs) {
        this.tempDataDefs = tempDataDefs;
    }

    /**
     * Rebuilds the chart from the cached graph data with a new selection and range. When no data
     * is cached or it has no points, the chart is left cleared and the info text is not changed.
     */
    void filterData(ArrayList<TempDataDef> tempDataDefs, Date start, Date end) {
        clearChart();
        this.start = start;
        this.end = end;
        this.tempDataDefs = tempDataDefs;
        if (trailerTemperatureGraphData != null && trailerTemperatureGraphData.getDataPoints().size() > 0) {
            clearNoDataMessage();
            fillDataArrays(trailerTemperatureGraphData.getDataPoints());
            setChart();
            for (int i = 0; i < tempDataDefs.size(); i++) {
                addLineIfHasData(tempDataDefs.get(i));
            }
            showData(data);
            refreshChart();
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect the next rebuild.
     */
    ArrayList<TempDataDef> getTempDataDefs() {
        return tempDataDefs;
    }

    /**
     * notifyDataSetChanged recalculates the chart's ranges from its data, and invalidate redraws
     * the view.
     */
    private void refreshChart() {
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    private void setChart() {
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);

        mChart.getDescription().setEnabled(false);

        // X units are seconds, so zooming in stops at a visible span of 50 seconds.
        mChart.setVisibleXRangeMinimum(50);
        mChart.getLegend().setTextSize(15);
        mChart.getLegend().setWordWrapEnabled(true);

        AxisBase xAxis = mChart.getXAxis();
        xAxis.setTextSize(13f);

        XAxis x = mChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(true);
        x.setTextColor(DarkModeHelper.getColorFromAttribute(mChart.getContext(), R.attr.contrastToBackgroundPrimaryColor));
        // Forces exactly four labels spread evenly across the axis.
        x.setLabelCount(4, true);
        x.setDrawAxisLine(true);
        x.setTextSize(13f);

        x.setValueFormatter(new DefaultValueFormatter(0) {
            private SimpleDateFormat mFormat = new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault());

            @Override
            public int getDecimalDigits() {
                return 0;
            }

            @Override
            public String getFormattedValue(float value) {
                // Converts relative seconds back to epoch milliseconds. The value is cast to long
                // before the addition. Example: begin 5,000 and value 90.0 give 5,090 * 1000
                // = 5,090,000 ms. The formatter runs at draw time, after addLine has set
                // timeBeginOfChart.
                return mFormat.format(new Date((timeBeginOfChart + (long) value) * precision));
            }
        });

        YAxis y = mChart.getAxisLeft();
        YAxis yRight = mChart.getAxisRight();
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // LEFTAXIS
        y.setTextColor(DarkModeHelper.getColorFromAttribute(mChart.getContext(), R.attr.contrastToBackgroundPrimaryColor));
        y.setTextSize(13f);

        // RIGHTAXIS
        yRight.setTextColor(DarkModeHelper.getColorFromAttribute(mChart.getContext(), R.attr.contrastToBackgroundPrimaryColor));
        yRight.setEnabled(true);
        yRight.setTextSize(13f);

        generateLegend();

        mChart.getLegend().setEnabled(true);
        mChart.getLegend().setTextColor(DarkModeHelper.getColorFromAttribute(mChart.getContext(), R.attr.contrastToBackgroundPrimaryColor));

        mChart.getDescription().setTextColor(DarkModeHelper.getColorFromAttribute(mChart.getContext(), R.attr.contrastToBackgroundPrimaryColor));

        // A new marker is made on each setChart call, and it reads the controller's current series
        // list and data.
        MarkerView mv = new CustomTemperatureMarker(activity, R.layout.trailer_custom_marker);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
    }

    /**
     * Builds the legend by hand from the series rather than the data sets. A series can be split
     * into several data sets with empty labels, so the generated legend would repeat or lack
     * names. Only selected series with data get an entry, matching addLineIfHasData.
     */
    private void generateLegend() {
        Legend l = mChart.getLegend();
        ArrayList<LegendEntry> legendEntries = new ArrayList<>();
        for (int i = 0; i < tempDataDefs.size(); i++) {
            if (tempDataDefs.get(i).selectorHasData() && tempDataDefs.get(i).isSelected()) {
                LegendEntry legendEntry = new LegendEntry();
                legendEntry.label = tempDataDefs.get(i).getName();
                legendEntry.formColor = tempDataDefs.get(i).getColor();
                legendEntries.add(legendEntry);
            }
        }
        l.setCustom(legendEntries);
        l.setWordWrapEnabled(true);
    }

    private void clearNoDataMessage() {
        mChartInfoText.setVisibility(View.GONE);
        mChartInfoText.setText("");
    }

    /**
     * Installs an empty LineData so that new data sets are collected in a fresh object, then
     * clears the chart so it shows its empty state until showData sets data again.
     */
    private void clearChart() {
        data = new LineData();
        mChart.setData(data);
        mChart.notifyDataSetChanged();
        mChart.invalidate();
        mChart.clear();
    }

    /**
     * The chart's own no-data text is emptied so that only the info text view shows the loading
     * message.
     */
    void setLoadingMessage() {
        clearChart();
        mChartInfoText.setVisibility(View.VISIBLE);
        mChartInfoText.setText(activity.getString(R.string.lbl_loading));
        mChart.setNoDataText("");
    }

    /**
     * Drops the cached graph data as well, so a later filterData call cannot redraw data from
     * before the error.
     */
    void setNetworkErrorMessage() {
        clearChart();
        this.trailerTemperatureGraphData = null;
        mChartInfoText.setVisibility(View.VISIBLE);
        mChartInfoText.setText(activity.getString(R.string.trailer_temperature_loading_error));
        mChart.setNoDataText("");
    }

    /**
     * Creates the eight default series in the fixed order, using the custom names from the graph
     * data when present. Temperatures are drawn solid and set points dashed, and all start
     * selected.
     */
    private void initTempDef() {
        if (tempDataDefs.size() == 0) {
            tempDataDefs.clear();
            tempDataDefs.add(new TemperatureChartViewController.TempDataDef(trailerTemperatureGraphData.getTemperature1CustomName() != null ?
                    trailerTemperatureGraphData.getTemperature1CustomName()
                    : activity.getString(R.string.temperature) + " 1", Color.rgb(193, 37, 82), null, false, true));
            tempDataDefs.add(new TemperatureChartViewController.TempDataDef(trailerTemperatureGraphData.getTemperature2CustomName() != null ?
                    trailerTemperatureGraphData.getTemperature2CustomName() :
                    activity.getString(R.string.temperature) + " 2", Color.rgb(255, 102, 0), null, false, true));
            tempDataDefs.add(new TemperatureChartViewController.TempDataDef(trailerTemperatureGraphData.getTemperature3CustomName() != null ?
                    trailerTemperatureGraphData.getTemperature3CustomName() :
                    activity.getString(R.string.temperature) + " 3", Color.rgb(193, 137, 182), null, false, true));
            tempDataDefs.add(new TemperatureChartViewController.TempDataDef(trailerTemperatureGraphData.getTemperature4CustomName() != null ?
                    trailerTemperatureGraphData.getTemperature4CustomName() :
                    activity.getString(R.string.temperature) + " 4", Color.rgb(193, 237, 82), null, false, true));
            tempDataDefs.add(new TemperatureChartViewController.TempDataDef(trailerTemperatureGraphData.getSetPoint1CustomName() != null ?
                    trailerTemperatureGraphData.getSetPoint1CustomName() :
                    activity.getString(R.string.set_point) + " 1", Color.rgb(41, 141, 240), null, true, true));
            tempDataDefs.add(new TemperatureChartViewController.TempDataDef(trailerTemperatureGraphData.getSetPoint2CustomName() != null ?
                    trailerTemperatureGraphData.getSetPoint2CustomName() :
                    activity.getString(R.string.set_point) + " 2", Color.rgb(106, 150, 31), null, true, true));
            tempDataDefs.add(new TemperatureChartViewController.TempDataDef(trailerTemperatureGraphData.getSetPoint3CustomName() != null ?
                    trailerTemperatureGraphData.getSetPoint3CustomName() :
                    activity.getString(R.string.set_point) + " 3", Color.rgb(141, 41, 240), null, true, true));
            tempDataDefs.add(new TemperatureChartViewController.TempDataDef(trailerTemperatureGraphData.getSetPoint4CustomName() != null ?
                    trailerTemperatureGraphData.getSetPoint4CustomName() :
                    activity.getString(R.string.set_point) + " 4", Color.rgb(91, 101, 140), null, true, true));
        }
    }

    /**
     * selectorHasData also makes sure the series is not empty, which addLine needs because it
     * reads the first entry.
     */
    private void addLineIfHasData(TempDataDef tempDataDef) {
        if (tempDataDef.selectorHasData() && tempDataDef.isSelected()) {
            addLine(tempDataDef.getSelector(), tempDataDef);
        }
    }

    /**
     * Turns one series into chart entries, starting a new data set at each missing value so the
     * line is not drawn across gaps. Example: values 3, null, 4, 5 give two sets, [3] and [4, 5].
     * The chart origin is reset from this series' first timestamp on every call; all series come
     * from the same data points, so they share it.
     */
    private void addLine(ArrayList<ChartDataEntry> selector, TempDataDef tempDataDef) {
        ArrayList<Entry> yValues = new ArrayList<>();
        timeBeginOfChart = (long) (tempDataDef.selector.get(0).getX() / precision);
        if (tempDataDef.isSelected) {
            for (int i = 0; i < selector.size(); i++) {
                if (selector.get(i).getX() != null && selector.get(i).getY() != null) {
                    // Milliseconds are cast to whole seconds before the origin is subtracted, so
                    // readings within the same second get the same x.
                    yValues.add(new Entry((long) (tempDataDef.selector.get(i).getX() / precision) - timeBeginOfChart, selector.get(i).getY().floatValue()));
                } else {
                    // a missing value splits the line into separate data sets
                    addDataSet(yValues, tempDataDef);
                    yValues = new ArrayList<>();
                }
            }
            addDataSet(yValues, tempDataDef);
        }
    }

    /**
     * An empty list, as produced by a leading missing value or by two missing values in a row,
     * adds no set.
     */
    private void addDataSet(ArrayList<Entry> entries, TempDataDef tempDataDef) {
        if (entries.size() > 0) {
            LineDataSet set = new LineDataSet(entries, "");
            set.setColor(tempDataDef.getColor());
            set.setCircleColor(tempDataDef.getColor());
            set.setDrawValues(false);
            set.setLineWidth(3f);
            // Set point lines are dashed and drawn without circles at each reading.
            if (tempDataDef.isDashedLine()) {
                set.enableDashedLine(10f, 3f, 0f);
                set.setCircleRadius(4f);
                set.setDrawCircles(false);
            }
            data.addDataSet(set);
        }
    }

    /**
     * Builds one entry list per series from the data points, keeping every point even when its
     * value is missing, so all eight lists have the same length and order. Values are turned into
     * Double through their string form. Expects the series list to already hold eight entries.
     */
    private void fillDataArrays(ArrayList<TemperatureDataPoint> data) {
        ArrayList<ChartDataEntry> selectorTemp1 = new ArrayList<>();
        ArrayList<ChartDataEntry> selectorTemp2 = new ArrayList<>();
        ArrayList<ChartDataEntry> selectorTemp3 = new ArrayList<>();
        ArrayList<ChartDataEntry> selectorTemp4 = new ArrayList<>();
        ArrayList<ChartDataEntry> selectorSetPoint1 = new ArrayList<>();
        ArrayList<ChartDataEntry> selectorSetPoint2 = new ArrayList<>();
        ArrayList<ChartDataEntry> selectorSetPoint3 = new ArrayList<>();
        ArrayList<ChartDataEntry> selectorSetPoint4 = new ArrayList<>();
        for (TemperatureDataPoint item : data) {
            // Reset to null on each point, so a missing set point 4 gives a null value like the
            // other series.
            Double selector4 = null;
            selectorTemp1.add(new ChartDataEntry((double) item.getTimestamp().getTime(), item.getTemperature1() != null ?
                    Double.valueOf(item.getTemperature1().toString()) : null));
            selectorTemp2.add(new ChartDataEntry((double) item.getTimestamp().getTime(), item.getTemperature2() != null ?
                    Double.valueOf(item.getTemperature2().toString()) : null));
            selectorTemp3.add(new ChartDataEntry((double) item.getTimestamp().getTime(), item.getTemperature3() != null ?
                    Double.valueOf(item.getTemperature3().toString()) : null));
            selectorTemp4.add(new ChartDataEntry((double) item.getTimestamp().getTime(), item.getTemperature4() != null ?
                    Double.valueOf(item.getTemperature4().toString()) : null));
            selectorSetPoint1.add(new ChartDataEntry((double) item.getTimestamp().getTime(), item.getSetPoint1() != null ?
                    Double.valueOf(item.getSetPoint1().toString()) : null));
            selectorSetPoint2.add(new ChartDataEntry((double) item.getTimestamp().getTime(), item.getSetPoint2() != null ?
                    Double.valueOf(item.getSetPoint2().toString()) : null));
            selectorSetPoint3.add(new ChartDataEntry((double) item.getTimestamp().getTime(), item.getSetPoint3() != null ?
                    Double.valueOf(item.getSetPoint3().toString()) : null));
            selectorSetPoint4.add(new ChartDataEntry((double) item.getTimestamp().getTime(), selector4 = item.getSetPoint4() != null ?
                    Double.valueOf(item.getSetPoint4().toString()) : selector4));

        }
        // Assigns the lists by fixed position: the first four temperature lists, then the four set
        // point lists.
        tempDataDefs.get(0).setSelector(selectorTemp1);
        tempDataDefs.get(1).setSelector(selectorTemp2);
        tempDataDefs.get(2).setSelector(selectorTemp3);
        tempDataDefs.get(3).setSelector(selectorTemp4);
        tempDataDefs.get(4).setSelector(selectorSetPoint1);
        tempDataDefs.get(5).setSelector(selectorSetPoint2);
        tempDataDefs.get(6).setSelector(selectorSetPoint3);
        tempDataDefs.get(7).setSelector(selectorSetPoint4);
    }

    /**
     * Shows the chart only when at least one data set was built; otherwise the info text reports
     * that no data exists for the range from start to end.
     */
    private void showData(LineData data) {
        if (data != null &&  data.getDataSets().size() > 0) {
            mChart.setData(data);
        } else {
            String message = MessageFormatWithQuoteEscaping.format(activity.getString(R.string.trailer_temperature_no_data_chart_message),
                    DateUtilities.toString(start, "dd.MM.yy HH:mm"),
                    DateUtilities.toString(end, "dd.MM.yy HH:mm"));
            mChart.setNoDataText("");
            mChartInfoText.setVisibility(View.VISIBLE);
            mChartInfoText.setText(message);
        }
    }

    /**
     * Selecting a value needs no handling here; the marker shows the details.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
}
