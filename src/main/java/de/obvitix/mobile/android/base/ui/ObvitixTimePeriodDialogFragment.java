package de.obvitix.mobile.android.base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.base.model.datetimepicker.DateTimePicker;
import de.obvitix.mobile.android.base.model.datetimepicker.DateTimePickerWithEditTextFallback;
import de.obvitix.mobile.android.base.model.datetimepicker.ObvitixTimePeriodDialogBundleStorage;
import de.obvitix.mobile.android.base.model.datetimepicker.TimePeriod;
import de.obvitix.mobile.base.android.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObvitixTimePeriodDialogFragment extends DialogFragment implements DateTimePicker.IOnDateTimeChangedListener {

    public interface OnTimePeriodDialogListener {

        /**
         * Called after the user confirmed a valid time period in the dialog.
         *
         * @param start The start time of the user's choice
         * @param end   The end time of the user's choice
         */
        void onTimePeriodChosen(Date start, Date end);

        /**
         * Called if the user taps the negative button of the dialog.
         */
        void onTimePeriodBackClicked();
    }

    /**
     * Call back listener to inform the activity which date was chosen.
     */
    public OnTimePeriodDialogListener listener;
    private DateTimePicker startDateTime;
    private DateTimePicker endDateTime;

    private final HashMap<ToggleButton, ObvitixTimePeriodShortcutButton> changeSelectionButtons = new HashMap<ToggleButton, ObvitixTimePeriodShortcutButton>(
            4);

    /**
     * Get an instance of this fragment
     *
     * @param storage the {@link ObvitixTimePeriodDialogBundleStorage} object
     * @return an instance of this fragment
     */
    public static ObvitixTimePeriodDialogFragment getInstance(ObvitixTimePeriodDialogBundleStorage storage) {
        ObvitixTimePeriodDialogFragment fragment = new ObvitixTimePeriodDialogFragment();
        fragment.setArguments(storage.getBundle());
        return fragment;
    }

    private List<ObvitixTimePeriodShortcutButton> initShortcutButtons(Context context, ObvitixTimePeriodDialogBundleStorage obvitixTimePeriodDialogBundleStorage) {
        List<ObvitixTimePeriodShortcutButton> buttons = new ArrayList<ObvitixTimePeriodShortcutButton>(4);

        // The following code block calculates the dates for the toggle buttons:
        Calendar start, end;

        // Today:
        start = Calendar.getInstance();
        // Midnight today. This is the start of "Today" and the anchor for every other shortcut
        // period.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.clear(Calendar.SECOND);
        start.clear(Calendar.MILLISECOND);
        // Calendar is mutable, so each derived boundary is a clone of start before it is shifted.
        end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);

        // Yesterday:
        Calendar yesterday_start = (Calendar) start.clone();
        yesterday_start.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday ends at today's midnight, the same instant "Today" starts, so end boundaries
        // are exclusive.
        Calendar yesterday_end = (Calendar) start.clone();

        // This week:
        Calendar mo_this = (Calendar) start.clone();
        // Reset date to the first day of week:
        mo_this.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        // The first day of the week depends on the locale of the default Calendar, so "This week"
        // need not start on Monday.
        Calendar mo_next = (Calendar) mo_this.clone();
        // And make it next week:
        mo_next.add(Calendar.WEEK_OF_YEAR, 1);

        // Last week:
        Calendar mo_last = (Calendar) mo_this.clone();
        // And make it last week:
        mo_last.add(Calendar.WEEK_OF_YEAR, -1);

        // 14 Days:
        Calendar past14Days = (Calendar) start.clone();
        // Counted from today's midnight. The "14 days" button ends at tomorrow's midnight, so it
        // spans the 14 previous days plus today.
        past14Days.add(Calendar.DAY_OF_MONTH, -14);

        Calendar future14Days = (Calendar) start.clone();
        future14Days.add(Calendar.DAY_OF_MONTH, 14);

        buttons.add(new ObvitixTimePeriodShortcutButton(context.getString(R.string.lbl_today), new TimePeriod(start, end)));
        buttons.add(new ObvitixTimePeriodShortcutButton(context.getString(R.string.lbl_yesterday), new TimePeriod(yesterday_start, yesterday_end)));
        buttons.add(new ObvitixTimePeriodShortcutButton(context.getString(R.string.lbl_this_week), new TimePeriod(mo_this, mo_next)));
        // Exactly four entries are always produced, and their order must match the four toggle
        // buttons in onCreateDialog. Only the fourth entry varies, and the 14-days option takes
        // precedence when both flags are set.
        if (obvitixTimePeriodDialogBundleStorage.show14DaysInsteadLastWeekButton()) {
            buttons.add(new ObvitixTimePeriodShortcutButton(context.getString(R.string.lbl_14days), new TimePeriod(past14Days, end)));
        } else if (obvitixTimePeriodDialogBundleStorage.show14DaysPastAndFutureInsteadLastWeekButton()) {
            // From 14 days back to 14 days ahead of today's midnight, 28 days in total.
            buttons.add(new ObvitixTimePeriodShortcutButton("\u00B1" + context.getString(R.string.lbl_14days), new TimePeriod(past14Days, future14Days)));
        } else {
            buttons.add(new ObvitixTimePeriodShortcutButton(context.getString(R.string.lbl_last_week), new TimePeriod(mo_last, mo_this)));
        }

        return buttons;
    }

    /**
     * Shows which button is active
     *
     * @param choosenPeriod
     */
    private void selectButtonsViaTime(TimePeriod choosenPeriod) {
        for (Map.Entry<ToggleButton, ObvitixTimePeriodShortcutButton> entry : changeSelectionButtons.entrySet()) {
            // A button is checked only when its period equals the current one. When nothing
            // matches, every button ends up unchecked.
            if (entry.getValue().timePeriod.equals(choosenPeriod)) {
                selectButton(entry.getKey());
            } else {
                entry.getKey().setChecked(false);
            }
        }
    }

    /**
     * Selects the preconfigured time period depending on the choice of a
     * neighbouring shortcut button.
     *
     * @param changedButton The current selected button
     */
    private void setDateToControls(ToggleButton changedButton) {
        ObvitixTimePeriodShortcutButton changeSelectionButton = changeSelectionButtons.get(changedButton);
        TimePeriod period = changeSelectionButton.timePeriod;
        startDateTime.setCalendar(period.getStart());
        endDateTime.setCalendar(period.getEnd());
        // The button is checked explicitly here, independent of any change callbacks fired by the
        // pickers.
        selectButton(changedButton);
    }

    /**
     * Check for valid input.
     *
     * @param start The start time of the chosen time period
     * @param end   The end time of the chosen time period
     * @return True, if valid, else false
     */
    protected boolean areInputsValid(Date start, Date end) {
        ObvitixTimePeriodDialogBundleStorage storage = new ObvitixTimePeriodDialogBundleStorage(getArguments());
        // Spans shorter than 15 minutes are rejected, including an end before the start (negative
        // difference). For example, 10:00 to 10:14 fails.
        if ((end.getTime() - start.getTime() < DateUtils.MINUTE_IN_MILLIS * 15)) {
            AlertDialogFragment.newInstance(-1, getActivity().getString(R.string.timespan_too_short_title), getActivity().getString(R.string.timespan_too_short_text),
                getActivity().getString(android.R.string.ok)).show(getFragmentManager(), "Alert");
            return false;
        } else if ((storage.getMaxDays() > 0) && (end.getTime() - start.getTime() > (storage.getMaxDays() * DateUtils.DAY_IN_MILLIS))) {
            AlertDialogFragment.newInstance(-1, getActivity().getString(R.string.timespan_too_long_title),
                MessageFormat.format(getActivity().getString(R.string.timespan_too_long_text), storage.getMaxDays()), getActivity().getString(android.R.string.ok)).show(getFragmentManager(),
                "Alert");
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Check that the activity is using our interface
        try {
            // The cast is unconditional because the listener is later called without a null check.
            listener = (OnTimePeriodDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement OnTimePeriodDialogListener");
        }
    }

    // SuppressLint because the dialog view is inflated without a parent
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Number of options: today, yesterday, this week, last week

        // The arguments given to this fragment
        ObvitixTimePeriodDialogBundleStorage storage = new ObvitixTimePeriodDialogBundleStorage(getArguments());

        // Both lists are matched by position, so both must have the same length.
        List<ObvitixTimePeriodShortcutButton> buttons = initShortcutButtons(getActivity(), storage);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.timeperiod_dialog, null);

        // The following houses the logic for the two
        // DateTimePicker-objects.
        {
            TimePicker startTimePicker = (TimePicker) v.findViewById(R.id.timePickerStart);
            startTimePicker.setIs24HourView(Boolean.TRUE);
            DatePicker startDatePicker = (DatePicker) v.findViewById(R.id.datePickerStart);

            EditText startDateEditText = (EditText) v.findViewById(R.id.editStartDate);
            EditText startTimeEditText = (EditText) v.findViewById(R.id.editStartTime);
            startDateTime = new DateTimePickerWithEditTextFallback(startDatePicker, startTimePicker, startDateEditText, startTimeEditText, getActivity());
        }
        {
            TimePicker endTimePicker = (TimePicker) v.findViewById(R.id.timePickerEnd);
            endTimePicker.setIs24HourView(Boolean.TRUE);
            DatePicker endDatePicker = (DatePicker) v.findViewById(R.id.datePickerEnd);
            EditText endDateEditText = (EditText) v.findViewById(R.id.editEndDate);
            EditText endTimeEditText = (EditText) v.findViewById(R.id.editEndTime);
            endDateTime = new DateTimePickerWithEditTextFallback(endDatePicker, endTimePicker, endDateEditText, endTimeEditText, getActivity());
        }
        startDateTime.setOnDateTimeChangedListener(this);
        endDateTime.setOnDateTimeChangedListener(this);

        // The following block takes care of the toggle
        // buttons.
        ArrayList<ToggleButton> btns = new ArrayList<ToggleButton>(4);
        btns.add((ToggleButton) v.findViewById(R.id.btn_today));
        btns.add((ToggleButton) v.findViewById(R.id.btn_yesterday));
        btns.add((ToggleButton) v.findViewById(R.id.btn_week));
        btns.add((ToggleButton) v.findViewById(R.id.btn_lastweek));
        // The map is rebuilt on each dialog creation so it only holds the toggle buttons of the
        // current view.
        changeSelectionButtons.clear();

        for (int pos = 0; pos < btns.size(); pos++) {
            final ToggleButton button = btns.get(pos);
            final ObvitixTimePeriodShortcutButton info = buttons.get(pos);
            changeSelectionButtons.put(button, info);

            button.setTextOff(info.label);
            button.setTextOn(info.label);
            // The lambda captures the final local button so each toggle applies its own period.
            button.setOnClickListener(v1 -> setDateToControls(button));
        }

        // Initialize the components with the given choice in bundle.
        // If none, we choose "Today".
        if ((storage.getStart() != null) && (storage.getEnd() != null)) {
            Calendar s = Calendar.getInstance();
            s.setTime(storage.getStart());
            Calendar e = Calendar.getInstance();
            e.setTime(storage.getEnd());
            startDateTime.setCalendar(s);
            endDateTime.setCalendar(e);
            selectButtonsViaTime(new TimePeriod(s, e));
        } else {
            // Index 0 is the "Today" entry.
            setDateToControls(btns.get(0));
        }

        builder.setTitle(storage.getTitle());
        builder.setMessage(storage.getMessage());

        if (storage.getPositiveButtonLabel() != null) {
            // A null listener here is replaced in onStart. A plain AlertDialog button listener
            // would always close the dialog.
            builder.setPositiveButton(storage.getPositiveButtonLabel(), null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }

        DialogInterface.OnClickListener backClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onTimePeriodBackClicked();
            }
        };
        if (storage.getNegativeButtonLabel() != null) {
            builder.setNegativeButton(storage.getNegativeButtonLabel(), backClickListener);
        } else {
            builder.setNegativeButton(android.R.string.cancel, backClickListener);
        }
        builder.setView(v);

        return builder.create();
    }

    @Override
    public void onDateTimeChanged(Date date) {
        // Any picker edit re-checks whether the new period matches a shortcut, so a button stays
        // checked only while the period matches exactly.
        selectButtonsViaTime(new TimePeriod(startDateTime.getCalendar(), endDateTime.getCalendar()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replace the positive button's click listener so the dialog only closes on valid input
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // super.onStart() has shown the dialog, so its buttons exist at this point.
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // A listener set directly on the Button bypasses AlertDialog's automatic dismissal.
            // The dialog closes only through dismiss() after validation passes.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here comes the positive logic:
                    // We catch the chosen date-time interval:
                    Date startDate = startDateTime.getDate();
                    Date endDate = endDateTime.getDate();

                    if (areInputsValid(startDate, endDate)) {
                        listener.onTimePeriodChosen(startDate, endDate);
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Selects a button and deselects all others.
     *
     * @param button
     *            The button to be checked
     */
    protected void selectButton(ToggleButton button) {
        for (ToggleButton bt : changeSelectionButtons.keySet()) {
            bt.setChecked(false);
        }

        // Passing null leaves every button unchecked.
        if (button != null) {
            button.setChecked(true);
        }
    }
}
