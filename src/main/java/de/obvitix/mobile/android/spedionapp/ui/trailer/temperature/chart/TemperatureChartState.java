package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.chart;

import android.os.Bundle;
import android.view.MenuItem;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureGraphData;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Date;

/**
 * What the temperature chart screen shows: the time window (today by default), the loaded data,
 * the series selection and the state of the menu icons. All but the loaded data and the menu items
 * survive a recreation; the data is loaded again.
 */
class TemperatureChartState {

	private static final String KEY_START = "TEMP_CHART_START";
	private static final String KEY_END = "TEMP_CHART_END";
	private static final String KEY_DATA_DEF = "TEMP_CHART_DATA_DEF";
	private static final String KEY_CUSTOM_NAMES = "TEMP_CHART_CUSTOM_NAMES";
	private static final String KEY_CUSTOM_STATE = "TEMP_CHART_CUSTOM_STATE";
	private static final String KEY_MENU_DATE_STATE = "TEMP_CHART_MENU_DATE_STATE";
	private static final String KEY_MENU_FILTER_STATE = "TEMP_CHART_MENU_FILTER_STATE";

	Date start = DateUtilities.toDateAtMidnight(DateUtilities.getActDateTime());
	Date end = DateUtilities.toDateAtMidnight(DateUtilities.addDays(DateUtilities.getActDateTime(), 1));
	TrailerTemperatureGraphData graphData;
	ArrayList<TemperatureChartViewController.TempDataDef> dataDef;
	String[] customNames;
	boolean[] customState;
	/**
	 * True while a window other than today is chosen (red icon).
	 */
	boolean menuDateState = false;
	/**
	 * True while series are hidden (red icon).
	 */
	boolean menuFilterState = false;
	MenuItem timeSpanMenuItem;
	MenuItem filterSpanMenuItem;

	void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(KEY_START, start);
		outState.putSerializable(KEY_END, end);
		outState.putParcelableArrayList(KEY_DATA_DEF, dataDef);
		outState.putStringArray(KEY_CUSTOM_NAMES, customNames);
		outState.putBooleanArray(KEY_CUSTOM_STATE, customState);
		outState.putBoolean(KEY_MENU_DATE_STATE, menuDateState);
		outState.putBoolean(KEY_MENU_FILTER_STATE, menuFilterState);
	}

	static TemperatureChartState createFromSavedInstanceState(Bundle savedInstanceState) {
		TemperatureChartState state = new TemperatureChartState();
		if (savedInstanceState.containsKey(KEY_START)) {
			state.start = (Date) savedInstanceState.getSerializable(KEY_START);
			state.end = (Date) savedInstanceState.getSerializable(KEY_END);
		}
		state.dataDef = savedInstanceState.getParcelableArrayList(KEY_DATA_DEF);
		state.customNames = savedInstanceState.getStringArray(KEY_CUSTOM_NAMES);
		state.customState = savedInstanceState.getBooleanArray(KEY_CUSTOM_STATE);
		state.menuDateState = savedInstanceState.getBoolean(KEY_MENU_DATE_STATE);
		state.menuFilterState = savedInstanceState.getBoolean(KEY_MENU_FILTER_STATE);
		return state;
	}
}
