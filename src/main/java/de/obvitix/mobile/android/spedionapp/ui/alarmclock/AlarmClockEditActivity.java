/*
 * Edits one Alarm and returns it to the calling list screen. onCreate takes the alarm from saved
 * state, then from the "ALARM" intent extra, or otherwise creates a new one at the current time.
 * It then puts four header views into a MergeAdapter: time picker, weekday summary, ringtone name
 * and active checkbox. Listeners on these views write changes directly into the alarm field, and
 * the weekday and ringtone choices go through dialogs built in onCreateDialog. onOkClick places
 * the alarm in the result, calls alarm.set and finishes; onSaveInstanceState keeps the alarm
 * across recreation.
 */
package de.obvitix.mobile.android.spedionapp.ui.alarmclock;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.Alarm;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.AlarmWeekDays;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.CheckBoxViewWithHeader;
import de.obvitix.mobile.android.spedionapp.util.ui.OnMultipleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextViewWithHeader;
import de.obvitix.mobile.android.spedionapp.util.ui.TimePickerWithHeader;
import de.obvitix.mobile.android.spedionapp.util.ui.WeekDayViewWithHeader;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ChoiceElement;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.MultipleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.sound.AlarmSounds;
import de.obvitix.mobile.android.spedionapp.util.ui.sound.OnSoundCoosenListener;
import de.obvitix.mobile.android.spedionapp.util.ui.sound.SoundChoiseDialoge;
import de.obvitix.mobile.android.spedionapp.util.ui.sound.SoundInfo;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AlarmClockEditActivity extends AbstractDataServiceClient {
	/**
	 * Fixed IDs let updateWeekDayViewWithHeader and the ringtone listener find the inflated views
	 * again via findViewById.
	 */
	private static final int WEEKDAY_VIEW_ID = 11223344;
	private static final int TIMEPICKER_VIEW_ID = 11223345;
	private static final int ACTIVE_VIEW_ID = 11223347;
	private static final int RINGTONE_VIEW_ID = 11223346;
	private static final int REQUESTCODE_RINGTONE_PICKER = 33445;
	private MergeAdapter mergeAdapter;

	/**
	 * IDs passed to showDialog and matched in onCreateDialog.
	 */
	private static final int WEEKDAYS_DIALOG_ID = 584;
	private static final int RINGTONE_DIALOG_ID = 585;
	private Alarm alarm = null;

	/**
	 * Builds one dialog row: the localized weekday label as key and whether it is checked as
	 * value.
	 */
	private ChoiceElement createDialogMap(String key, boolean value) {
		ChoiceElement map = new ChoiceElement();
		map.key = key;
		map.value = value;

		return map;
	}

	/**
	 * Maps a dialog row back to a weekday by comparing it with the same localized strings that
	 * onCreateDialog uses; an unknown label yields null.
	 */
	private AlarmWeekDays getAlarmWeekDayForElement(ChoiceElement element) {
		if (element.key.equals(getString(R.string.chk_alarmclock_edit_monday))) {
			return AlarmWeekDays.Monday;
		}
		if (element.key.equals(getString(R.string.chk_alarmclock_edit_tuesday))) {
			return AlarmWeekDays.Tuesday;
		}
		if (element.key
				.equals(getString(R.string.chk_alarmclock_edit_wednesday))) {
			return AlarmWeekDays.Wednesday;
		}
		if (element.key.equals(getString(R.string.chk_alarmclock_edit_thursday))) {
			return AlarmWeekDays.Thursday;
		}
		if (element.key.equals(getString(R.string.chk_alarmclock_edit_friday))) {
			return AlarmWeekDays.Friday;
		}
		if (element.key.equals(getString(R.string.chk_alarmclock_edit_saturday))) {
			return AlarmWeekDays.Saturday;
		}
		if (element.key.equals(getString(R.string.chk_alarmclock_edit_sunday))) {
			return AlarmWeekDays.Sunday;
		}

		return null;
	}

	private final OnMultipleChoiceDialogListener onMultipleChoiceDialogListener = new OnMultipleChoiceDialogListener() {
		public void onMultipleChoice(List<ChoiceElement> elements) {
			setResultToAlarm(elements);
		}
	};

	private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The alarm changes at once, and the checkbox label switches between yes and no to
			// match.
			alarm.setActive(isChecked);

			if (isChecked) {
				((android.widget.CheckBox) buttonView).setText(R.string.yes);
			} else {
				((android.widget.CheckBox) buttonView).setText(R.string.no);
			}
		}
	};

	private final TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

			// Starts from DateUtilities.getActDateTime and replaces only hour and minute. For
			// example, choosing 07:30 keeps that value's date and seconds and sets the clock part
			// to 07:30.
			Date dt = DateUtilities.getActDateTime();
			dt.setHours(hourOfDay);
			dt.setMinutes(minute);
			alarm.setAlarmTime(dt);
		}
	};

	private CheckBoxViewWithHeader getCheckBoxView() {
		// Inflated with no parent, so each call creates a fresh view that the adapter then owns.
		return (CheckBoxViewWithHeader) getLayoutInflater().inflate(
				R.layout.layout_include_checkbox_view_with_header, null);
	}

	private TextViewWithHeader getTextViewWithHeader() {
		return (TextViewWithHeader) getLayoutInflater().inflate(
				R.layout.layout_include_text_view_with_header, null);
	}

	private TimePickerWithHeader getTimePicker() {
		return (TimePickerWithHeader) getLayoutInflater().inflate(
				R.layout.layout_include_timepicker_with_header, null);
	}

	private WeekDayViewWithHeader getWeekDayViewWithHeader() {
		return (WeekDayViewWithHeader) getLayoutInflater().inflate(
				R.layout.layout_include_weekday_view_with_header, null);
	}

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_alarmclock_edit_activity);
	}

	@Override
	public List<DataType> getDataTypes() {
		return new ArrayList<DataType>();
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	public void onDataServiceConnected() {

	}

	private void openWeekDayChooser() {
		// Skips showing a dialog while the activity is finishing.
		if (!isFinishing())
			this.showDialog(WEEKDAYS_DIALOG_ID);
	}

	public void onOkClick(View view) {

		Intent intent;
		try {
			// If building the result throws, setResult is never called, so the caller gets the
			// default canceled result; alarm.set still runs and the activity still finishes.
			intent = new Intent().putExtra(AlarmClockActivity.ALARM, (Parcelable) alarm);
			setResult(RESULT_OK, intent);
		} catch (Exception e) {

			LogEx.e("Exception: ", e);
		}

		setAlarm();
		finish();
	}

	private void setAlarm() {
		alarm.set(this);

	}

	/**
	 * No result is set, so the list screen's onActivityResult ignores the return.
	 */
	public void onCancelClick(View view) {

		finish();
	}

	private void setResultToAlarm(List<ChoiceElement> elements) {
		// Replaces the weekday set with the checked rows. For example, if Monday and Friday are
		// ticked, weekDays becomes exactly those two, and the summary view is refreshed.
		alarm.weekDays.clear();
		for (ChoiceElement element : elements) {
			LogEx.d(element.key + " - " + element.value);
			if (element.value)
				alarm.weekDays.add(getAlarmWeekDayForElement(element));
		}
		updateWeekDayViewWithHeader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.layout_alarmclock_edit_activity);
		super.onCreate(savedInstanceState);
		// A recreated activity restores its edited alarm first, so unsaved changes win over the
		// original intent extra.
		if (savedInstanceState != null) {
			alarm = (Alarm) savedInstanceState.getParcelable(AlarmClockActivity.ALARM);
		} else if ((getIntent().getExtras() != null)) {

			try {
				alarm = (Alarm) getIntent().getExtras().get(AlarmClockActivity.ALARM);
				setAlarmSettings();

			} catch (Exception e) {

				LogEx.e("Exception: ", e);
			}

		} else {
			// With no extras, a new alarm is created at the current date and time.
			alarm = new Alarm(DateUtilities.getActDateTime());
		}

		this.mergeAdapter = new MergeAdapter();
		// Dispatches clicks by view type: the weekday row opens the chooser and the text row opens
		// the sound dialog; the picker and checkbox handle their own input.
		ListAdapterHelper.getListView(this).setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LogEx.v("Click : " + position);
						LogEx.v("View : " + view.toString());

						if (view instanceof WeekDayViewWithHeader) {
							openWeekDayChooser();
						} else if (view instanceof TextViewWithHeader)
							onChooseAlarmToneClick(view);
					}

				});

		// The order of these calls sets the order of the rows in the merged list.
		setTimePickerWithHeader();
		setWeekDayViewWithHeader();
		setRingtoneTextView();
		setActiveView();

		// The adapter is attached only after all four views have been added.
		ListAdapterHelper.setListAdapter(this, mergeAdapter);

	}

	private void setAlarmSettings() {

	}

	public void onChooseAlarmToneClick(View view) {
		if (!isFinishing())
			this.showDialog(RINGTONE_DIALOG_ID);
	}

	private void setActiveView() {
		CheckBoxViewWithHeader checkBoxView = getCheckBoxView();
		checkBoxView.setTitle(getString(R.string.tv_alarmclock_edit_active));
		// The listener is registered before the initial state is applied.
		checkBoxView.setOnCheckedChangeListener(onCheckedChangeListener);
		checkBoxView.setChecked(alarm.isActive());
		checkBoxView.setId(ACTIVE_VIEW_ID);
		mergeAdapter.addView(checkBoxView, true);
	}

	private void setRingtoneTextView() {
		TextViewWithHeader ringtoneView = getTextViewWithHeader();
		ringtoneView.setTitle(getString(R.string.btn_alarmclock_edit_ringtone_select));
		ringtoneView.setText(alarm.alarmRingtoneName);
		ringtoneView.setId(RINGTONE_VIEW_ID);
		mergeAdapter.addView(ringtoneView, true);

	}

	private void setTimePickerWithHeader() {
		TimePickerWithHeader timePickerView = getTimePicker();
		timePickerView.setTitle(getString(R.string.tv_alarmclock_edit_alarmtime));
		timePickerView.set24Hours(true);
		timePickerView.setTime(alarm.getAlarmTime());
		timePickerView.setId(TIMEPICKER_VIEW_ID);
		timePickerView.setOnTimeChangedListener(onTimeChangedListener);
		mergeAdapter.addView(timePickerView, true);

	}

	private void setWeekDayViewWithHeader() {
		WeekDayViewWithHeader weekDayView = getWeekDayViewWithHeader();
		weekDayView.setTitle(getString(R.string.tv_alarmclock_edit_repeat));
		// Shows the alarm's current weekday set as an array.
		weekDayView.setWeekDays(alarm.weekDays
				.toArray(new AlarmWeekDays[] {}));
		weekDayView.setId(WEEKDAY_VIEW_ID);
		mergeAdapter.addView(weekDayView, true);
	}

	private void updateWeekDayViewWithHeader() {
		// Depends on WEEKDAY_VIEW_ID having been assigned in setWeekDayViewWithHeader.
		WeekDayViewWithHeader weekDayView = (WeekDayViewWithHeader) findViewById(WEEKDAY_VIEW_ID);
		weekDayView.setWeekDays(alarm.weekDays
				.toArray(new AlarmWeekDays[] {}));
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Activity creates a dialog once per ID and reuses it on later showDialog calls, so these
		// checked states reflect weekDays when the dialog was first built.
		if (id == WEEKDAYS_DIALOG_ID) {
			LinkedList<ChoiceElement> elements = new LinkedList<ChoiceElement>();

			elements.add(createDialogMap(
					getString(R.string.chk_alarmclock_edit_monday),
					alarm.weekDays.contains(AlarmWeekDays.Monday)));
			elements.add(createDialogMap(
					getString(R.string.chk_alarmclock_edit_tuesday),
					alarm.weekDays.contains(AlarmWeekDays.Tuesday)));
			elements.add(createDialogMap(
					getString(R.string.chk_alarmclock_edit_wednesday),
					alarm.weekDays.contains(AlarmWeekDays.Wednesday)));
			elements.add(createDialogMap(
					getString(R.string.chk_alarmclock_edit_thursday),
					alarm.weekDays.contains(AlarmWeekDays.Thursday)));
			elements.add(createDialogMap(
					getString(R.string.chk_alarmclock_edit_friday),
					alarm.weekDays.contains(AlarmWeekDays.Friday)));
			elements.add(createDialogMap(
					getString(R.string.chk_alarmclock_edit_saturday),
					alarm.weekDays.contains(AlarmWeekDays.Saturday)));
			elements.add(createDialogMap(
					getString(R.string.chk_alarmclock_edit_sunday),
					alarm.weekDays.contains(AlarmWeekDays.Sunday)));
			MultipleChoiceDialog multipleChoiceDialog = new MultipleChoiceDialog();
			multipleChoiceDialog.setElements(elements);
			multipleChoiceDialog
					.setOnMultipleChoiceDialogListener(onMultipleChoiceDialogListener);
			// The chosen rows come back through onMultipleChoiceDialogListener into
			// setResultToAlarm.
			return multipleChoiceDialog.getDialog(this,
					getString(R.string.tv_alarmclock_edit_repeat), true);
		} else if (id == RINGTONE_DIALOG_ID) {
			return getRingtoneChooseDialoge();
		}
		return super.onCreateDialog(id);
	}

	public Dialog getRingtoneChooseDialoge() {
		SoundChoiseDialoge dialoge = new SoundChoiseDialoge(this);
		// Offers the fixed list from AlarmSounds.alarmSounds.
		dialoge.setSounds(AlarmSounds.alarmSounds);
		dialoge.addListner(new OnSoundCoosenListener() {

			@Override
			public void onSoundChoosen(SoundInfo info) {
				// Stores the chosen title in the alarm and shows it in the ringtone row found by
				// RINGTONE_VIEW_ID.
				if (alarm != null) {
					alarm.alarmRingtoneName = info.getSoundTitle();
					TextViewWithHeader ringtoneView = (TextViewWithHeader) findViewById(RINGTONE_VIEW_ID);
					ringtoneView.setText(info.getSoundTitle());
				}

			}
		});

		return dialoge.getDialoge(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key at the start of onCreate when the activity is recreated.
		outState.putParcelable(AlarmClockActivity.ALARM, alarm);
	}
}
