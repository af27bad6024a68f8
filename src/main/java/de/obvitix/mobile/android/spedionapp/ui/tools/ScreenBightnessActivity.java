/*
 * Screen for choosing between a day and a night brightness mode, setting the active mode's
 * brightness, turning automatic mode on or off and, where the device allows it, picking a
 * dark-mode preference. All of this state lives in one ScreenBrightnessStorage, which onCreate
 * creates and loads before any init method reads it. Handlers change the storage, save it where
 * they need to, and push brightness to both the system settings and the current window. When
 * automatic mode is shown, a GPS position is requested from the data service, and the reply,
 * handled by the get-bundle visitor, fills in sunrise and sunset times.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness.AbstractScreenBrightnessMode;
import de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness.IScreenBrightnessMode;
import de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness.NigthScreenBrightnessMode;
import de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness.ScreenBrightnessStorage;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModePreference;
import de.obvitix.mobile.android.spedionapp.util.date.SunriseAndSunsetCalculator;
import de.obvitix.mobile.android.spedionapp.util.date.SunriseAndSunsetTimes;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.List;

public class ScreenBightnessActivity extends AbstractDataServiceClient {

	/**
	 * Static, so every instance of the activity hands the same single-entry list, INFO only, to
	 * the data service.
	 */
	private final static List<DataType> dataTypes = new ArrayList<DataType>() {
		{
			add(DataType.INFO);
		}
	};

	/**
	 * Only assigned in onCreate, so every method and listener that reads it depends on onCreate
	 * having run first.
	 */
	private ScreenBrightnessStorage screenBrigthnessStorage;

	private SunriseAndSunsetCalculator sunriseAndSunsetCalculator = new SunriseAndSunsetCalculator();

	/**
	 * The active mode is applied twice: to the system settings and to this activity's window.
	 */
	private void changeScreenBrightness() {
		getActiveMode().setToSystemSettings(this);
		getActiveMode().setToCurrentWindow(this);
	}

	private IScreenBrightnessMode getActiveMode() {
		return screenBrigthnessStorage.getActiveMode();
	}

	private LinearLayout getAutomaticModeDescBox() {
		return (LinearLayout) findViewById(R.id.screen_brightness_auto_mode_desc_box);
	}

	private Switch getAutomaticModeSwitch() {
		return (Switch) findViewById(R.id.screen_brightness_auto_mode_change);
	}

	private SeekBar getBrigthnessSeekbar() {
		return (SeekBar) findViewById(R.id.ScreenBrigthnessSeekbar);
	}

	private TextView getChangeTimeHeaderTextView() {
		return (TextView) findViewById(R.id.screen_brightness_auto_mode_change_time_header);
	}

	/**
	 * Gives the radio id for each of the four preferences; any other value yields 0, which matches
	 * none of the ids used here.
	 */
	private int getCurrentPreferenceRadioButton(DarkModePreference darkModePreference) {
		switch (darkModePreference) {
		case LIGHT:
			return R.id.darkmode_off;
		case DARK:
			return R.id.darkmode_on;
		case FOLLOW_OS:
			return R.id.darkmode_follow_os;
		case FOLLOW_APP:
			return R.id.darkmode_follow_app;
		default:
			return 0;
		}
	}

	private LinearLayout getDarkModeLinearLayoutContainer() {
		return (LinearLayout) findViewById(R.id.darkmode_container);
	}

	private RadioGroup getDarkModeRadioButton() {
		return (RadioGroup) findViewById(R.id.darkmode_radiogroup);
	}

	private TextView getDescTextView() {
		return (TextView) findViewById(R.id.screen_brightness_desc);
	}

	private Switch getModeToggleButton() {
		return (Switch) findViewById(R.id.screen_brightness_night_mode_toggle);
	}

	private TextView getNightModeOffTextView() {
		return (TextView) findViewById(R.id.screen_brightness_nightmode_off_time);
	}

	private TextView getNightModeOnTextView() {
		return (TextView) findViewById(R.id.screen_brightness_nightmode_on_time);
	}

	private TextView getSelectThemeTextView() {
		return (TextView) findViewById(R.id.selectThemeTextView);
	}

	private RadioButton getObvitixAppBasedDarkModeRadioButton() {
		return (RadioButton) findViewById(R.id.darkmode_follow_app);
	}

	private TextView getValueTextView() {
		return (TextView) findViewById(R.id.screen_brightness_value);
	}

	/**
	 * The label shows the raw progress, while the stored brightness is a fraction: progress 45 is
	 * shown as "45 %" and stored as 0.45.
	 */
	SeekBar.OnSeekBarChangeListener brightnessChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			getValueTextView().setText(progress + " %");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// reload the stored modes before changing the active one, keeping the mode chosen
			// with the toggle
			screenBrigthnessStorage.load();
			// Uses the toggle, not the freshly loaded active mode, to choose which mode receives
			// the new value.
			screenBrigthnessStorage.setActiveMode(getModeToggleButton().isChecked()
			        ? screenBrigthnessStorage.getNightMode() : screenBrigthnessStorage.getDayMode());

			// Example: progress 45 becomes 45 / 100 = 0.45F on the active mode.
			getActiveMode().setBrightnessValue(((float) seekBar.getProgress()) / 100F);

			changeScreenBrightness();

			// Sets the same mode object as active again, cast to the abstract type setActiveMode
			// takes, before the storage is saved.
			screenBrigthnessStorage.setActiveMode((AbstractScreenBrightnessMode) getActiveMode());

			screenBrigthnessStorage.save();

			// Redraws the seekbar, description and label from the saved mode.
			updateValues();
		}

	};

	/**
	 * Computes today's sunrise and sunset at the received position; night mode is shown as off at
	 * sunrise and on at sunset, and the header shows the sunrise date. Any exception is only
	 * logged, and the labels keep their previous text.
	 */
	private IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {

		@Override
		public void visit(GpsPositionGetBundle posBundle) {
			try {
				GpsInfo position = posBundle.getPostion();

				SunriseAndSunsetTimes sunriseAndSunsetTimes = sunriseAndSunsetCalculator.calc(position.location,
				        DateUtilities.getActDateTime());

				getNightModeOffTextView().setText(DateUtilities.toTimeString(sunriseAndSunsetTimes.sunrise));
				getNightModeOnTextView().setText(DateUtilities.toTimeString(sunriseAndSunsetTimes.sunset));

				getChangeTimeHeaderTextView().setText(
				        MessageFormatWithQuoteEscaping.format(
				                getString(R.string.lbl_screen_brightness_auto_mode_change_time_header),
				                DateUtilities.toDateString(sunriseAndSunsetTimes.sunrise)));
			} catch (Exception e) {
				LogEx.e("Exception:", e);
			}
		}

	};

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_screen_brightness_title);
	}

	@Override
	public List<DataType> getDataTypes() {

		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVistor;
	}

	/**
	 * No process visitor is supplied; this screen handles get replies only.
	 */
	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	/**
	 * The switch state is synced before its listener is attached, so this first sync does not
	 * write to the storage.
	 */
	private void initAutomaticMode() {
		updateAutomaticDescBox();

		getAutomaticModeSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning automatic mode off while FOLLOW_APP is selected falls back to FOLLOW_OS,
				// because the app-based radio button is disabled once automatic mode is off.
				if (isChecked == false) {
					if (screenBrigthnessStorage.getDarkModePreference() == DarkModePreference.FOLLOW_APP) {
						screenBrigthnessStorage.setDarkModePreference(DarkModePreference.FOLLOW_OS);
						DarkModeHelper.setDarkModeFromPreference(ScreenBightnessActivity.this);

						RadioGroup radioGroup = getDarkModeRadioButton();
						// If initDarkMode attached its listener, this check fires it, which stores
						// FOLLOW_OS again and reapplies dark mode.
						radioGroup.check(getCurrentPreferenceRadioButton(screenBrigthnessStorage.getDarkModePreference()));
					}
				}

				// Unlike the mode toggle, this change is saved immediately.
				screenBrigthnessStorage.setAutomaticMode(isChecked);
				screenBrigthnessStorage.save();

				updateAutomaticDescBox();
				updateStateOfObvitixBasedNightModeRadioButton();
			}

		});

		// refresh dark mode from the stored preference
		DarkModeHelper.setDarkModeFromPreference(this);
	}

	/**
	 * The saved choice is checked before the listener is attached, so that first check writes
	 * nothing back.
	 */
	private void initDarkMode() {
		updateStateOfObvitixBasedNightModeRadioButton();

		RadioGroup radioGroup = getDarkModeRadioButton();
		DarkModePreference preference = this.screenBrigthnessStorage.getDarkModePreference();
		radioGroup.check(this.getCurrentPreferenceRadioButton(preference));

		getDarkModeRadioButton().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The preference is applied only for the button that became checked.
				if (((RadioButton) group.findViewById(checkedId)).isChecked()) {
					switch (checkedId) {
					case (R.id.darkmode_off): {
						screenBrigthnessStorage.setDarkModePreference(DarkModePreference.LIGHT);
						break;
					}
					case (R.id.darkmode_on): {
						screenBrigthnessStorage.setDarkModePreference(DarkModePreference.DARK);
						break;
					}
					case (R.id.darkmode_follow_os): {
						screenBrigthnessStorage.setDarkModePreference(DarkModePreference.FOLLOW_OS);
						break;
					}
					case (R.id.darkmode_follow_app): {
						screenBrigthnessStorage.setDarkModePreference(DarkModePreference.FOLLOW_APP);
						break;
					}
					}

					DarkModeHelper.setDarkModeFromPreference(ScreenBightnessActivity.this);
				}
			}
		});
	}

	private void initToggleButton() {
		// The switch is checked only for night mode. On the call from onCreate the listener is not
		// attached yet, so this does not switch modes.
		getModeToggleButton().setChecked(screenBrigthnessStorage.getActiveMode() instanceof NigthScreenBrightnessMode);

		// Switches the active mode without saving it; onStop or the next seekbar release persists
		// it. The seekbar and label are then refreshed from that mode, and its brightness is
		// applied.
		getModeToggleButton().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AbstractScreenBrightnessMode modeToActivate;

				if (isChecked) {
					modeToActivate = screenBrigthnessStorage.getNightMode();
				} else {
					modeToActivate = screenBrigthnessStorage.getDayMode();
				}

				screenBrigthnessStorage.setActiveMode(modeToActivate);

				updateValues();
				changeScreenBrightness();
			}
		});
	}

	/**
	 * Flips the switch, which triggers the automatic-mode listener exactly as a direct tap would.
	 */
	public void onAutomaticModeLayoutClick(View view) {
		boolean isChecked = getAutomaticModeSwitch().isChecked();
		getAutomaticModeSwitch().setChecked(isChecked == false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_screen_brightness_activity);

		super.onCreate(savedInstanceState);

		// The storage is loaded before the init calls below, because each of them reads it.
		this.screenBrigthnessStorage = new ScreenBrightnessStorage(this);
		this.screenBrigthnessStorage.load();

		initToggleButton();

		// On other devices the dark-mode section is left as the layout defines it, and its
		// listener is never attached.
		if (DarkModeHelper.isDarkModeAllowedForDevice()) {
			getSelectThemeTextView().setVisibility(View.VISIBLE);
			getDarkModeLinearLayoutContainer().setVisibility(View.VISIBLE);
			initDarkMode();
		}

		updateValues();

		// Runs last; if automatic mode is stored as on, this already requests a GPS position.
		initAutomaticMode();
	}

	/**
	 * Requests the change times on every connection, whether or not automatic mode is on.
	 */
	@Override
	public void onDataServiceConnected() {
		updateAutomaticModeChangeTimes();
	}

	/**
	 * Reloads the stored modes and resyncs the toggle. Here the toggle listener from onCreate is
	 * already attached, so if the checked state changes, the listener activates the matching mode
	 * and applies its brightness.
	 */
	@Override
	protected void onScreenBrightnessChangedByService() {
		super.onScreenBrightnessChangedByService();

		this.screenBrigthnessStorage.load();
		initToggleButton();
	}

	@Override
	public void onStop() {
		// Persists changes made only in memory, such as a mode chosen with the toggle.
		screenBrigthnessStorage.save();

		super.onStop();
	}

	private void updateAutomaticDescBox() {
		if (screenBrigthnessStorage.useAutomaticMode()) {
			getAutomaticModeSwitch().setChecked(true);

			getAutomaticModeDescBox().setVisibility(View.VISIBLE);

			updateAutomaticModeChangeTimes();
		} else {
			getAutomaticModeSwitch().setChecked(false);

			getAutomaticModeDescBox().setVisibility(View.GONE);
		}
	}

	/**
	 * Only sends the request; the reply is handled in the visit method of getBundleVistor.
	 */
	private void updateAutomaticModeChangeTimes() {
		super.get(new GpsPositionGetBundle().buildBundle());
	}

	private void updateValues() {
		// The fraction is scaled to percent and truncated: 0.456 gives progress 45. On the first
		// call no listener is set yet; later calls re-set the same listener object.
		getBrigthnessSeekbar().setProgress((int) (getActiveMode().getBrightnessValue() * 100F));
		getBrigthnessSeekbar().setOnSeekBarChangeListener(brightnessChangeListener);
		LogEx.v("Act Brightness: " + getActiveMode().getBrightnessValue());

		getDescTextView().setText(
		        MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_screen_brightness_desc),
		                getActiveMode().toString(this)));
		getValueTextView().setText(((int) (getActiveMode().getBrightnessValue() * 100F)) + " %");
	}

	/**
	 * The app-based dark-mode option can be picked only while automatic mode is on.
	 */
	public void updateStateOfObvitixBasedNightModeRadioButton() {
		boolean enabled = this.screenBrigthnessStorage.useAutomaticMode();
		getObvitixAppBasedDarkModeRadioButton().setEnabled(enabled);
	}

}
