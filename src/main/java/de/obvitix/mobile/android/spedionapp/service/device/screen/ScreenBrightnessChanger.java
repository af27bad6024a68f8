/*
 * Runs as an alarm-driven interval generator whose alarm is handled by
 * ScreenBrightnessAlarmRecieverService. getNextAlarmTime picks the next sunrise or sunset from the
 * last cached GPS position. process then decides day or night for the current moment and stores
 * the matching mode from ScreenBrightnessStorage as the active one. Listeners are told only when
 * the active mode actually changes class. Both methods read the context through
 * DataProcessingService's static accessor.
 */
package de.obvitix.mobile.android.spedionapp.service.device.screen;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.ScreenBrightnessAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness.AbstractScreenBrightnessMode;
import de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness.ScreenBrightnessStorage;
import de.obvitix.mobile.android.spedionapp.util.date.SunriseAndSunsetCalculator;
import de.obvitix.mobile.android.spedionapp.util.date.SunriseAndSunsetTimes;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Automatic brightness mode: switches the stored active brightness to the night mode at sunset and
 * back to the day mode at sunrise, at the current GPS position, and tells the listeners so the
 * screens apply it. The alarm fires at the next sunrise or sunset; without a position, or while the
 * user has the automatic mode off, it looks again every RECHECK_INTERVAL.
 */
public class ScreenBrightnessChanger extends AbstractIntervalGenerator {

	/**
	 * 15 minutes in ms.
	 */
	private static final long RECHECK_INTERVAL = 15 * 60 * 1000L;

	/**
	 * CopyOnWriteArrayList lets listeners register from other threads while process iterates; the
	 * loop walks a snapshot.
	 */
	private final List<IScreenBrightnessChangeListener> listeners = new CopyOnWriteArrayList<IScreenBrightnessChangeListener>();
	private final SunriseAndSunsetCalculator sunriseAndSunsetCalculator = new SunriseAndSunsetCalculator();

	public ScreenBrightnessChanger() {
	}

	private ContextWrapper getContext() {
		return DataProcessingService.getDataprocessingContextWrapper();
	}

	public void registerScreenBrightnessChangeListener(IScreenBrightnessChangeListener listener) {
		// Registering the same listener twice is ignored, so it is told only once per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Null whenever the cache holds no position yet; callers fall back to the recheck interval or
	 * skip the switch.
	 */
	private SunriseAndSunsetTimes getSunriseAndSunsetTimes(Date date) {
		SerializableLocation position = GpsPositionCache.getInstance().getLastPosition();
		if (position == null) {
			return null;
		}
		return sunriseAndSunsetCalculator.calc(position, date);
	}

	@Override
	protected int getAlarmID() {
		return AbstractIntervalGenerator.ScreenBrightnessChanger;
	}

	@Override
	protected Class<?> getGenaratorClass() {
		return ScreenBrightnessAlarmRecieverService.class;
	}

	/**
	 * Example with sunrise 06:10 and sunset 20:40: at 05:00 the alarm is 06:10, at 12:00 it is
	 * 20:40, and at 22:00 it is tomorrow's sunrise.
	 */
	@Override
	public Date getNextAlarmTime() {
		Date now = DateUtilities.getActDateTime();
		Date recheck = new Date(now.getTime() + RECHECK_INTERVAL);
		if (!new ScreenBrightnessStorage(getContext()).useAutomaticMode()) {
			return recheck;
		}
		SunriseAndSunsetTimes today = getSunriseAndSunsetTimes(now);
		if (today == null) {
			return recheck;
		}
		if (now.before(today.sunrise)) {
			return today.sunrise;
		}
		if (now.before(today.sunset)) {
			return today.sunset;
		}
		SunriseAndSunsetTimes tomorrow = getSunriseAndSunsetTimes(DateUtilities.addDays(now, 1));
		// The position is read again here, so tomorrow can be null even though today was not; the
		// recheck interval then covers it.
		return tomorrow != null ? tomorrow.sunrise : recheck;
	}

	@Override
	protected void process() {
		ScreenBrightnessStorage storage = new ScreenBrightnessStorage(getContext());
		Date now = DateUtilities.getActDateTime();
		SunriseAndSunsetTimes today = getSunriseAndSunsetTimes(now);
		// With the automatic mode off or no position, the stored active mode is left untouched.
		if (!storage.useAutomaticMode() || today == null) {
			return;
		}
		// The exact sunset instant counts as night and the exact sunrise instant as day, which
		// matches the alarms set at those instants.
		boolean isNight = now.before(today.sunrise) || !now.before(today.sunset);
		AbstractScreenBrightnessMode mode = isNight ? storage.getNightMode() : storage.getDayMode();
		// Comparing classes rather than instances means a freshly loaded mode of the same kind
		// causes no switch; a missing active mode always gets set.
		if (storage.getActiveMode() == null || storage.getActiveMode().getClass() != mode.getClass()) {
			LogEx.i("Screen brightness changes to " + (isNight ? "night" : "day") + " mode");
			storage.setActiveMode(mode);
			for (IScreenBrightnessChangeListener listener : listeners) {
				listener.onScreenBrightnessChange();
			}
		}
	}

	@Override
	public boolean isEnabled() {
		return PrefsHelper.loadBooleanPref(getContext(), "SCREEN_BRIGHTNESS_REGULATED_BY_OBVITIX_APP");
	}
}
