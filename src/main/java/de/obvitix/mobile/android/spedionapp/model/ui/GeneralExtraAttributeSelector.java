/*
 * Resolves a value for an attribute name by routing on its prefix to one of several sources: FMS
 * data, driver, vehicle, action input, date and, for alarm messages only, stored preferences. The
 * constructor registers a selector for each non-null source in a fixed order.
 * getValueByXmlAttributeName takes the first registered prefix the name starts with, strips it and
 * passes the rest to that selector. Names with no matching prefix go to the tour selector. The
 * static hasExtraAttributes checks whether a name mentions any supported prefix at all.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInputDataSnapshot;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.KeyValueData;
import de.obvitix.mobile.android.spedionapp.model.data.KeyValueDataList;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.DateAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Arrays;
import java.util.List;

public class GeneralExtraAttributeSelector implements IValueByXmlAttributeNameSelector {

	public static final String CONFIG_ATTRIBUTE_PREFIX = "Config.";
	public static final String ACTION_INPUT_PREFIX = "ActionInput.";
	public static final String DATE_PREFIX = "Date.";
	public static final String FMS_ATTRIBUTE_PREFIX = "FmsData.";
	public static final String DRIVER_ATTRIBUTE_PREFIX = "Driver.";
	public static final String VEHICLE_ATTRIBUTE_PREFIX = "Vehicle.";
	/**
	 * Lists every prefix, including Config., even when the constructor registers no selector for
	 * it.
	 */
	public final static List<String> ALL_SUPPORTED_PREFIXES = Arrays
			.asList(new String[] { FMS_ATTRIBUTE_PREFIX,
					DRIVER_ATTRIBUTE_PREFIX, VEHICLE_ATTRIBUTE_PREFIX,
					CONFIG_ATTRIBUTE_PREFIX,ACTION_INPUT_PREFIX,DATE_PREFIX });

	/**
	 * Kept in registration order (FmsData, Driver, Vehicle, ActionInput, Date, Config), and the
	 * first prefix that matches wins.
	 */
	private final KeyValueDataList<String, IValueByXmlAttributeNameSelector> selectors = new KeyValueDataList<String, IValueByXmlAttributeNameSelector>();
	private final TourXmlAttributeSelector tourXmlAttributeSelector;

	public GeneralExtraAttributeSelector(final FmsData fmsData,
			final Driver driver, final Vehicle vehicle,
			final TourXmlAttributeSelector tourXmlAttributeSelector,
			ActionInputDataSnapshot actionInputDataSnapshot, boolean isAlarmMessage) {

		this.tourXmlAttributeSelector = tourXmlAttributeSelector;

		addSelector(FMS_ATTRIBUTE_PREFIX, fmsData);
		addSelector(DRIVER_ATTRIBUTE_PREFIX, driver);
		addSelector(VEHICLE_ATTRIBUTE_PREFIX, vehicle);
		addSelector(ACTION_INPUT_PREFIX, actionInputDataSnapshot);
		addSelector(DATE_PREFIX, new DateAttributeNameSelector());

		// The Config. prefix is only routed for alarm messages; otherwise a name like "Config.X"
		// falls through to the tour selector.
		if (isAlarmMessage) {
			addSelector(CONFIG_ATTRIBUTE_PREFIX,
					new IValueByXmlAttributeNameSelector() {
						@Override
						public Object getValueByXmlAttributeName(
								final String xmlAttributeName,
								final Context context) {
							// The stripped name is used directly as the preference key, with the
							// given default returned when nothing is stored.
							return PrefsHelper.loadString(context, xmlAttributeName, "");
						}
					});
		}
	}

	private void addSelector(final String prefix,
			final IValueByXmlAttributeNameSelector selector) {
		// A null source is never registered, so its prefix never matches and such names reach the
		// tour selector instead.
		if (selector != null) {
			selectors.add(new KeyValueData<String, IValueByXmlAttributeNameSelector>(
					prefix, selector));
		}
	}

	public static boolean hasExtraAttributes(final String attributeName) {

		if (attributeName != null) {
			// Uses contains rather than startsWith, so "Tour.Driver.Name" counts as extra even
			// though getValueByXmlAttributeName would not route it to the driver.
			return CollectionHelper.IsTrueForAny(ALL_SUPPORTED_PREFIXES,
					itemIn -> attributeName.contains(itemIn));
		}

		return false;
	}

	@Override
	public Object getValueByXmlAttributeName(final String xmlAttributeName,
			final Context context) {
		for (KeyValueData<String, IValueByXmlAttributeNameSelector> keyValueData : selectors) {
			final String prefix = keyValueData.getKey();
			if (xmlAttributeName.startsWith(prefix)) {
				// replace removes every occurrence of the prefix, not only the leading one;
				// "Driver.Name" becomes "Name" before delegation.
				return keyValueData.getValue().getValueByXmlAttributeName(
						xmlAttributeName.replace(prefix, ""), context);
			}
		}

		// Reached only when no registered prefix starts the name.
		if (tourXmlAttributeSelector != null) {
			return tourXmlAttributeSelector.getValueByXmlAttributeName(
					xmlAttributeName, context);
		}

		// Null when nothing matched and no tour selector was supplied.
		return null;
	}

}
