/*
 * Base for the drive-and-rest detail screens. It adds progress bars and an optional alarm widget
 * to the inherited mergeAdapter. Each view is inflated once and kept: bars are stored by an
 * integer type key and the alarm widget in a field. Later calls with the same key, or a second
 * alarm call, only update the existing view, so repeated refreshes don't add duplicate rows. The
 * alarm widget appears only while the ALARM_CLOCK_ENABLED preference is true.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.AlarmSetWidget;
import de.obvitix.mobile.android.spedionapp.util.ui.ColorChangingProgressbar;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilter;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.result.INextRestDurationDtcoAnalysisResult;

import java.util.HashMap;

/**
 * Abstrakte Klasse zum Darstellen der Details zur Lenk- & Ruhezeit
 */
public abstract class AbstractDriveAndRestDetailsActivity extends AbstractDriveAndRestActivity {


    /**
     * Maps each bar type key to its inflated progress-bar view so addBar can update a bar in
     * place.
     */
    private final HashMap<Integer, View> bars = new HashMap<>();
    /**
     * Created on the first addAlarmWidget call and reused after that.
     */
    AlarmSetWidget alarmWidget = null;

    private boolean isAlarmModulEnabled() {
        return PrefsHelper.loadBooleanPref(this, "ALARM_CLOCK_ENABLED");
    }

    private void setAlarmWidgetValues(final INextRestDurationDtcoAnalysisResult result, final String driver) {
        final Duration durationWithoutFullRest;
        // The alarm uses the remaining rest only while a rest is under way and some of it is still
        // left. For example, 45 min required with 15 min taken gives 30 min. With 50 min taken the
        // difference is -5 min, so the full 45 min is used, as it is when no rest duration exists.
        if (result.getRestDuration() != null && calcMinRestRestTime(result).getDuration() > 0) {
            durationWithoutFullRest = calcMinRestRestTime(result);
        } else {
            durationWithoutFullRest = result.getNextRestDuration();
        }

        alarmWidget.setTitle(getString(R.string.drive_and_rest_times_alarm_widget_title));
        alarmWidget.setDescription(
                (MessageFormatWithQuoteEscaping.format(
                        getString(R.string.drive_and_rest_times_alarm_widget_desc),
                        driver, durationWithoutFullRest.toHourAndMinuteString())));
        // Appending the driver to the type string gives each driver's alarm its own type.
        alarmWidget.setAlarmDuration(durationWithoutFullRest,
                getString(R.string.drive_and_rest_times_alarm_widget_type) + driver);
    }

    protected void addAlarmWidget(final INextRestDurationDtcoAnalysisResult result, final String driver) {
        // The preference is read on every call. When it is off, nothing is added or updated, but a
        // widget added earlier stays in the adapter.
        if (!isAlarmModulEnabled()) {
            return;
        }

        if (alarmWidget != null) {
            setAlarmWidgetValues(result, driver);
            return;
        }
        // Inflated without a parent because the merge adapter, not a layout, hosts the view.
        alarmWidget = (AlarmSetWidget) getLayoutInflater().inflate(R.layout.layout_include_set_alarm_widget, null);
        setAlarmWidgetValues(result, driver);
        mergeAdapter.addView(alarmWidget);
    }

    protected void addBar(final Integer type, final Duration remainingDuration, final Duration maxDuration,
            final String driver1DataRemainingBarStartText, final String driver1DataRemainingBarEndText) {

        // A known type only refreshes its existing bar and never adds a second view.
        if (bars.containsKey(type)) {
            setBarValues(remainingDuration, maxDuration, driver1DataRemainingBarStartText, driver1DataRemainingBarEndText,
                    bars.get(type));
            return;
        }

        final View view = getLayoutInflater().inflate(R.layout.layout_include_progressbar, null);

        setBarValues(remainingDuration, maxDuration, driver1DataRemainingBarStartText, driver1DataRemainingBarEndText,
                view);

        bars.put(type, view);

        mergeAdapter.addView(view);
    }

    @Override
    public DtcoViewFilter getDtcoViewFilter(final DtcoViewFilterType type) {
        return dtcoViewFilterDefinition.getDtcoFilterByType(type);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate runs, so the action bar setup there
        // works against this layout.
        setContentView(R.layout.layout_drive_and_rest_activity);
        super.onCreate(savedInstanceState);
    }

    /**
     * The bar's colour comes from the remaining duration. Its fill is the remaining duration as a
     * percentage of the maximum, computed by the inherited calcPercentage.
     */
    public void setBarValues(final Duration remainingDuration, final Duration maxDuration,
            final String driver1DataRemainingBarStartText, final String driver1DataRemainingBarEndText, final View view) {

        final ColorChangingProgressbar bar = (ColorChangingProgressbar) view.findViewById(R.id.progressBar1);

        bar.setColor(getRemainingDurationColor(remainingDuration));
        bar.setProgress(calcPercentage(remainingDuration, maxDuration));

        final TextView startTextView = (TextView) view.findViewById(R.id.startText);
        final TextView endTextView = (TextView) view.findViewById(R.id.endText);

        startTextView.setText(driver1DataRemainingBarStartText);
        endTextView.setText(driver1DataRemainingBarEndText);
    }
}
