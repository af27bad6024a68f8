/*
 * Persists three brightness modes (night, day, active), an automatic-mode flag and a dark-mode
 * preference in app preferences through PrefsHelper. The constructor loads all values at once, and
 * the getters return these in-memory copies. Every setter reloads everything, changes its one
 * field and saves everything again. This way a value written by another instance since the last
 * load is not overwritten with a stale copy.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModePreference;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class ScreenBrightnessStorage {

	/**
	 * Preference keys under which the three mode objects are serialized.
	 */
	private static final String ActiveScreenBrightnessModeTag = "ActiveScreenBrightnessMode";
	private static final String DayScreenBrightnessModeTag = "DayScreenBrightnessMode";
	private static final String NightScreenBrightnessModeTag = "NightScreenBrightnessMode";

	private AbstractScreenBrightnessMode nightScreenBrightnessMode = null;
	private AbstractScreenBrightnessMode dayScreenBrightnessMode = null;
	private AbstractScreenBrightnessMode activeScreenBrightnessMode = null;

	private boolean useAutomaticMode = false;
	/**
	 * Kept as the enum constant's name, so getDarkModePreference has to parse it back with
	 * valueOf.
	 */
	private String useDarkModePreference = String.valueOf(DarkModePreference.FOLLOW_OS);

	private final ContextWrapper context;

	public ScreenBrightnessStorage(ContextWrapper context) {
		this.context = context;
		load();
	}

	public IScreenBrightnessMode getActiveMode() {
		return this.activeScreenBrightnessMode;
	}

	/**
	 * Returns LIGHT whenever the device does not allow dark mode. Otherwise it parses the stored
	 * name. A missing or unknown name makes valueOf throw, and the value is then reset to
	 * FOLLOW_OS and saved before being returned.
	 */
	public DarkModePreference getDarkModePreference(){
		if (DarkModeHelper.isDarkModeAllowedForDevice()){
			try{
				return DarkModePreference.valueOf(useDarkModePreference);
			} catch (Exception ex){
				LogEx.v("DARKMODE Value not valid. Setting to default.");
				setDarkModePreference(DarkModePreference.FOLLOW_OS);
				return DarkModePreference.valueOf(useDarkModePreference);
			}
		}

		return DarkModePreference.LIGHT;
	}

	public AbstractScreenBrightnessMode getDayMode() {
		return this.dayScreenBrightnessMode;
	}

	public AbstractScreenBrightnessMode getNightMode() {
		return this.nightScreenBrightnessMode;
	}

	public void load() {
		// One default instance serves both day and active, so when neither is stored both fields
		// refer to the same object.
		AbstractScreenBrightnessMode defaultScreenBrightnessMode = new DayScreenBrightnessMode();

		this.nightScreenBrightnessMode = PrefsHelper.loadObject(context,
				NightScreenBrightnessModeTag, new NigthScreenBrightnessMode());
		this.dayScreenBrightnessMode = PrefsHelper.loadObject(context,
				DayScreenBrightnessModeTag, defaultScreenBrightnessMode);
		this.activeScreenBrightnessMode = PrefsHelper.loadObject(context,
				ActiveScreenBrightnessModeTag, defaultScreenBrightnessMode);

		this.useAutomaticMode = PrefsHelper.loadBooleanPref(context,
				"SCREEN_BRIGHTNEST_AUTOMATIC_MODE_ENABLED"
						);

		this.useDarkModePreference = PrefsHelper.loadPref(context, "DARKMODE_PREFERENCE");
	}

	/**
	 * Writes all five values, so callers must load first or in-memory fields overwrite whatever is
	 * stored; the flag is saved as the text "true" or "false".
	 */
	public void save() {
		PrefsHelper.saveObject(context, NightScreenBrightnessModeTag,
				this.nightScreenBrightnessMode);
		PrefsHelper.saveObject(context, DayScreenBrightnessModeTag,
				this.dayScreenBrightnessMode);
		PrefsHelper.saveObject(context, ActiveScreenBrightnessModeTag,
				this.activeScreenBrightnessMode);

		PrefsHelper.saveString(context,
				"SCREEN_BRIGHTNEST_AUTOMATIC_MODE_ENABLED", this.useAutomaticMode + "");

		PrefsHelper.saveString(context, "DARKMODE_PREFERENCE", this.useDarkModePreference + "");
	}

	public void setActiveMode(AbstractScreenBrightnessMode mode) {
		// Any unsaved in-memory changes to other fields are discarded by this reload.
		load(); // only change the active mode
		this.activeScreenBrightnessMode = mode;

		// The chosen mode also replaces the day or night slot, depending on its runtime type, so
		// that slot remembers the last value used. Other subclasses change only the active mode.
		if (mode instanceof DayScreenBrightnessMode) {
			this.dayScreenBrightnessMode = mode;
		} else if (mode instanceof NigthScreenBrightnessMode) {
			this.nightScreenBrightnessMode = mode;
		}

		save();
	}

	public void setAutomaticMode(boolean value) {
		load();
		this.useAutomaticMode = value;
		save();
	}

	public void setDarkModePreference(DarkModePreference darkModePreference){
		load();
		this.useDarkModePreference = String.valueOf(darkModePreference);
		save();
	}

	public boolean useAutomaticMode() {
		return this.useAutomaticMode;
	}
}
