/*
 * Dashboard widget that turns a driving and rest time analysis result into text, progress bars and
 * a warning icon for four sections: daily rest, the next driving pause, the nearest configured
 * daily limit and the next exceeding. On inflate it binds its views, shows the no-value state and
 * loads two XML preferences: thresholds for the state analyser and a widget config whose flags
 * switch each section on. setDriveAndRestTimes is the entry point. It hides the widget for a null
 * result and falls back to the no-value state when there is no config, no connection outside demo
 * mode, or an exception; otherwise it fills the sections in turn. The config and the analyser are
 * read once at inflate and reused for every update.
 */
package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDashboardWidgetDriveandrestInfoBinding;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.DriveAndRestTimesTranslator;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.analysis.DTCOConnectionState;
import de.obvitix.mobile.dtco.analysis.DriveAndRestState;
import de.obvitix.mobile.dtco.analysis.DriveAndRestStateThresholds;
import de.obvitix.mobile.dtco.analysis.DriverAndRestStateAnalysator;
import de.obvitix.mobile.dtco.analysis.data.result.DtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DailyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DrivingPauseDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.DailyWorkTimeDtcoAnalysisResultEntry;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DashboardWidgetDriveAndRestInfo extends LinearLayout implements IDriveAndRestTimesInfoPresenter {
    private final DecimalFormat df = new DecimalFormat("0.#");
    /**
     * Assigned in onFinishInflate; every section setter uses it, so none may run before inflation.
     */
    private LayoutDashboardWidgetDriveandrestInfoBinding binding;
    /**
     * Stays null when loading or deserializing throws; setDriveAndRestTimes then only shows no
     * values.
     */
    private DriveAndRestDashboardWidgetConfig widgetConfig;
    /**
     * Built once at inflate from the threshold preference and used by setExceeding to rank the
     * remaining time.
     */
    private DriverAndRestStateAnalysator driverAndRestStateAnalysator;

    public DashboardWidgetDriveAndRestInfo(Context context) {
        super(context);
    }

    public DashboardWidgetDriveAndRestInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DashboardWidgetDriveAndRestInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An entry is kept only when it is non-null and its algorithm name is listed in NextRestAlgos.
     * A null list admits nothing, so the next-rest search then gets an empty list.
     */
    private void add(List<IDtcoAnalysisResultEntry> entries, IDtcoAnalysisResultEntry entry) {
        if (entry != null && widgetConfig.NextRestAlgos != null && widgetConfig.NextRestAlgos.contains(entry.getAlgoName())) {
            entries.add(entry);
        }
    }

    /**
     * Any exception while loading or parsing is logged and leaves widgetConfig as it was, null on
     * the first call.
     */
    private void initWidgetConfig() {
        try {
            String defaultWidgetConfig = PrefsHelper.loadPref(getContext(), "DRIVE_AND_REST_TIMES_DASHBAORD_WIDGET_CONFIG");
            widgetConfig = SimpleXMLSerializer.deserializeFromString(DriveAndRestDashboardWidgetConfig.class, defaultWidgetConfig);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    private void setDailyRestTimes(DailyRestDtcoAnalysisResultEntry dailyRest) {
        // The section is hidden when there is no daily rest entry or showDailyRestTimes is off.
        if (dailyRest != null && widgetConfig.showDailyRestTimes) {
            // Under one minute of rest used, the start time is blanked and only the duration
            // shows. With 45 s only the duration appears; with 90 s the end of the last rest is
            // shown as well.
            if (dailyRest.getAlreadyUsedDuration().getTotalSeconds() >= 60) {
                binding.widgetDriveandrestStarttime.setText(DateUtilities.toTimeShortString(dailyRest.getLastRestEndtime()));
                binding.widgetDriveandrestDuration.setText(dailyRest.getAlreadyUsedDuration().toHourAndMinuteShortString());
            } else {
                binding.widgetDriveandrestStarttime.setText("");
                binding.widgetDriveandrestDuration.setText(dailyRest.getAlreadyUsedDuration().toHourAndMinuteShortString());
            }
            binding.widgetDriveandrestTimesContainer.setVisibility(View.VISIBLE);
        } else {
            binding.widgetDriveandrestTimesContainer.setVisibility(View.GONE);
        }
    }

    private void setExceeding(IDtcoAnalysisResult result) {
        // This takes the next exceeding of the whole result, not the list filtered by
        // NextRestAlgos that setRest uses.
        IDtcoAnalysisResultEntry exceeding = result.getNextExceeding();
        if (exceeding != null && widgetConfig.showExceedings) {
            binding.widgetDriveandrestExceedingContainer.setVisibility(View.VISIBLE);
            // The analyser ranks the time left before the exceeding against the loaded thresholds.
            DriveAndRestState state = driverAndRestStateAnalysator.getState(exceeding.getDurationUntilNextExceeding());

            // With a null state the container has already been made visible, and its text, colour
            // and icon are not updated here.
            if (state != null) {
                binding.widgetDriveandrestExceedingText.setText(DriveAndRestTimesTranslator.getAlgoName(exceeding.getAlgoName()));

                // DISASTER and CRITIAL share the red text and icon; WARNING uses the primary
                // colour with the orange icon; any other state hides the container.
                if (state == DriveAndRestState.DISASTER || state == DriveAndRestState.CRITIAL) {
                    binding.widgetDriveandrestExceedingText.setTextColor(ContextCompat.getColor(getContext(), DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.red)));
                    binding.widgetDriveandrestExceedingIcon.setImageResource(R.drawable.ic_attention_red);
                } else if (state == DriveAndRestState.WARNING) {
                    binding.widgetDriveandrestExceedingText.setTextColor(ContextCompat.getColor(getContext(), DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.colorPrimary)));
                    binding.widgetDriveandrestExceedingIcon.setImageResource(R.drawable.ic_attention_orange);
                } else {
                    binding.widgetDriveandrestExceedingContainer.setVisibility(View.GONE);
                }
            }
        } else {
            binding.widgetDriveandrestExceedingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-value label and hides every section; the widget's own visibility is left
     * untouched.
     */
    private void setNoValues() {
        binding.widgetDriveandrestNoValue.setVisibility(View.VISIBLE);
        binding.widgetDriveandrestTimesContainer.setVisibility(View.GONE);
        binding.widgetDriveandrestPause.setVisibility(View.GONE);
        binding.widgetDriveandrestPauseProgress.setVisibility(View.GONE);
        binding.widgetDriveandrestPauseIcon.setVisibility(View.GONE);
        binding.widgetDriveandrestRest.setVisibility(View.GONE);
        binding.widgetDriveandrestRestProgress.setVisibility(View.GONE);
        binding.widgetDriveandrestRestIcon.setVisibility(View.GONE);
        binding.widgetDriveandrestExceedingContainer.setVisibility(View.GONE);
    }

    private void setPause(DrivingPauseDtcoAnalysisResultEntry drivingPause) {
        // The text carries the next rest duration and the time until it. The bar shows that
        // remaining time as a percentage of the maximum allowed driving duration.
        if (drivingPause != null && widgetConfig.showPause) {
            binding.widgetDriveandrestPause.setText(MessageFormatWithQuoteEscaping.format(getContext().getString(R.string.widget_dashboard_driveandrest_pause_in),
                    drivingPause.getNextRestDuration().toHourAndMinuteShortString(),
                    drivingPause.getDurationUntilNextRest().toHourAndMinuteShortString()));
            binding.widgetDriveandrestPauseProgress.setProgress(calcPercentage(drivingPause.getDurationUntilNextRest(), drivingPause.getMaxAllowedDrivingDuration()));

            binding.widgetDriveandrestPauseIcon.setVisibility(View.VISIBLE);
            binding.widgetDriveandrestPause.setVisibility(View.VISIBLE);
            binding.widgetDriveandrestPauseProgress.setVisibility(View.VISIBLE);
        } else {
            binding.widgetDriveandrestPauseIcon.setVisibility(View.GONE);
            binding.widgetDriveandrestPause.setVisibility(View.GONE);
            binding.widgetDriveandrestPauseProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The label depends on the entry's subclass; any other entry type leaves it empty in the
     * formatted text.
     */
    private void setRest(IDtcoAnalysisResultEntry nextExceeding) {
        if (nextExceeding != null && widgetConfig.showRest) {
            String algoName = "";

            if (nextExceeding instanceof DailyRestDtcoAnalysisResultEntry) {
                algoName = getContext().getString(R.string.lbl_drive_and_rest_start_activity_rest_time);
            } else if (nextExceeding instanceof DailyDrivingTimeDtcoAnalysisResultEntry) {
                algoName = getContext().getString(R.string.lbl_drive_and_rest_start_activity_driving_time);
            } else if (nextExceeding instanceof DailyWorkTimeDtcoAnalysisResultEntry) {
                algoName = getContext().getString(R.string.lbl_drive_and_rest_start_activity_work_time);
            }

            binding.widgetDriveandrestRest.setText(MessageFormatWithQuoteEscaping.format(getContext().getString(R.string.widget_dashboard_driveandrest_rest_in),
                    nextExceeding.getDurationUntilNextExceeding().toHourAndMinuteShortString(),
                    algoName));
            binding.widgetDriveandrestRestProgress.setProgress(calcPercentage(nextExceeding.getDurationUntilNextExceeding(), nextExceeding.getMaxAllowedDuration()));

            binding.widgetDriveandrestRestIcon.setVisibility(View.VISIBLE);
            binding.widgetDriveandrestRest.setVisibility(View.VISIBLE);
            binding.widgetDriveandrestRestProgress.setVisibility(View.VISIBLE);
        } else {
            binding.widgetDriveandrestRestIcon.setVisibility(View.GONE);
            binding.widgetDriveandrestRest.setVisibility(View.GONE);
            binding.widgetDriveandrestRestProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Divides in double and rounds the ratio times 100, e.g. value 90 and max 270 give 33.33,
     * shown as 33; a value above max gives more than 100.
     */
    protected int calcPercentage(Duration value, Duration max) {
        return (int) Math.round(((double) value.getDuration() / max.getDuration()) * 100d);
    }

    /**
     * Public so the thresholds can be reloaded later; a failed load is logged and the analyser is
     * built with null thresholds.
     */
    public void initDriveAndRestStateAnalysator() {
        DriveAndRestStateThresholds driveAndRestStateThresholds;

        try {
            driveAndRestStateThresholds = DriveAndRestStateThresholds.fromXML(PrefsHelper.loadPref(getContext(), "DRIVE_AND_REST_TIMES_THRESHOLDS"));
        } catch (Exception ex) {
            LogEx.e("DriveAndRestStateThresholds load failure", ex);
            driveAndRestStateThresholds = null;
        }

        driverAndRestStateAnalysator = new DriverAndRestStateAnalysator(driveAndRestStateThresholds);
    }

    public boolean isDemoMode() {
        // Read from preferences on every call, defaulting to false.
        return PrefsHelper.loadBooleanPref(getContext(), "DEMO_MODUS_ENABLED", false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The binding must exist before setNoValues, which touches its views.
        binding = LayoutDashboardWidgetDriveandrestInfoBinding.bind(this);

        setNoValues();
        initDriveAndRestStateAnalysator();
        initWidgetConfig();
    }

    @Override
    public void setDriveAndRestTimes(IDtcoAnalysisResult result) {
        // The config check runs first so the section setters never read a null config; this also
        // shows no values for a null result instead of hiding the widget.
        if (widgetConfig == null) {
            setNoValues();
            return;
        }

        if (result != null) {
            // Makes the widget visible again after an earlier null result hid it.
            setVisibility(View.VISIBLE);

            // Outside demo mode any state other than CONNECTED shows no values; in demo mode the
            // data is shown whatever the connection state.
            if (result.getConnectionState() != DTCOConnectionState.CONNECTED && !isDemoMode()) {
                setNoValues();
                return;
            }

            // Any exception from the entries or from formatting resets the widget to the no-value
            // state, covering sections already filled before the failure.
            try {
                DailyRestDtcoAnalysisResultEntry dailyRest = result.getDailyRest();
                DrivingPauseDtcoAnalysisResultEntry drivingPause = result.getDrivingPause();
                List<IDtcoAnalysisResultEntry> nextRest = new ArrayList<>();

                // Only the daily rest, driving time and work time entries whose algorithm is
                // configured become candidates. The static getNextExceeding then picks among them,
                // and an empty list is passed when none qualify.
                add(nextRest, result.getDailyRest());
                add(nextRest, result.getDailyDrivingTime());
                add(nextRest, result.getDailyWorkTime());

                IDtcoAnalysisResultEntry nextExceeding = DtcoAnalysisResult.getNextExceeding(nextRest);

                setDailyRestTimes(dailyRest);
                setPause(drivingPause);
                setRest(nextExceeding);
                setExceeding(result);
                // The no-value label is hidden only after all four sections were set without an
                // exception.
                binding.widgetDriveandrestNoValue.setVisibility(View.GONE);
            } catch (Exception ex) {
                LogEx.e(ex);
                setNoValues();
            }
        } else {
            // A null result hides the whole widget.
            setVisibility(View.GONE);
        }
    }
}
