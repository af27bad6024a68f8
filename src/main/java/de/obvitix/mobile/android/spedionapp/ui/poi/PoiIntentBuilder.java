package de.obvitix.mobile.android.spedionapp.ui.poi;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.poi.PoiDefinition;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiListGroup;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.PoiMapsV2GoogleActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

/**
 * Builds the intents between the POI screens and reads their extras back. A POI group is passed
 * by its label and looked up again in the POI definition.
 */
public class PoiIntentBuilder {

	private static final String EXTRA_GROUP_LABEL = "POI_GROUP_LABEL";
	private static final String EXTRA_SEARCHED_LOCATION = "POI_SEARCHED_LOCATION";
	private static final String EXTRA_GEOCODING_RESULT_NAME = "POI_GEOCODING_RESULT_NAME";
	private static final String EXTRA_SEARCH_TYPE = "POI_SEARCH_TYPE";
	private static final String EXTRA_SHOW_SEARCHED_LOCATION = "POI_SHOW_SEARCHED_LOCATION";
	private static final String EXTRA_FILTER = "POI_FILTER";
	private static final String EXTRA_TRUNCATE_BY_DISTANCE = "POI_TRUNCATE_BY_DISTANCE";
	private static final String EXTRA_SERIALIZED_ENTRY = "POI_SERIALIZED_ENTRY";
	/**
	 * Read by PoiMapsV2GoogleActivity, which then shows only this entry.
	 */
	private static final String EXTRA_SINGLE_POI_ENTRY = "singlePoiEntry";

	private PoiIntentBuilder() {
	}

	public static Intent getPoiResultActivityIntent(ContextWrapper context, String groupLabel, SerializableLocation searchedLocation, String geocodingResultName,
			PoiSearchType poiSearchType) {
		Intent intent = new Intent(context, PoiResultActivity.class);
		intent.putExtra(EXTRA_GROUP_LABEL, groupLabel);
		intent.putExtra(EXTRA_SEARCHED_LOCATION, searchedLocation);
		intent.putExtra(EXTRA_GEOCODING_RESULT_NAME, geocodingResultName);
		intent.putExtra(EXTRA_SEARCH_TYPE, poiSearchType);
		return intent;
	}

	public static PoiResultActivityExtras getPoiResultActivityExtras(Intent intent, ContextWrapper context) {
		String geocodingResultName = intent.getStringExtra(EXTRA_GEOCODING_RESULT_NAME);
		return new PoiResultActivityExtras(geocodingResultName != null ? geocodingResultName : "",
				(SerializableLocation) intent.getSerializableExtra(EXTRA_SEARCHED_LOCATION),
				getPoiListGroup(context, intent.getStringExtra(EXTRA_GROUP_LABEL)),
				(PoiSearchType) intent.getSerializableExtra(EXTRA_SEARCH_TYPE));
	}

	public static Intent getPoiListEntryShowActivityIntent(ContextWrapper context, String serializedEntry, SerializableLocation searchedLocation) {
		Intent intent = new Intent(context, PoiListEntryShowActivity.class);
		intent.putExtra(EXTRA_SERIALIZED_ENTRY, serializedEntry);
		intent.putExtra(EXTRA_SEARCHED_LOCATION, searchedLocation);
		return intent;
	}

	/**
	 * An entry that can't be read back gives a null POI entry.
	 */
	public static PoiListEntryShowActivityExtras getPoiListEntryShowActivityExtras(Intent intent) {
		PoiEntry poiEntry = null;
		try {
			poiEntry = SimpleXMLSerializer.deserializeFromString(PoiEntry.class, intent.getStringExtra(EXTRA_SERIALIZED_ENTRY));
		} catch (Exception e) {
			LogEx.e("POI entry could not be read", e); //$NON-NLS-1$
		}
		return new PoiListEntryShowActivityExtras(poiEntry, (SerializableLocation) intent.getSerializableExtra(EXTRA_SEARCHED_LOCATION));
	}

	public static Intent getPoiMapActivityIntent(ContextWrapper context, SerializableLocation searchedLocation, boolean showSearchedLocation, String groupLabel, String filter,
			boolean truncateListByDistance) {
		Intent intent = new Intent(context, PoiMapsV2GoogleActivity.class);
		intent.putExtra(EXTRA_SEARCHED_LOCATION, searchedLocation);
		intent.putExtra(EXTRA_SHOW_SEARCHED_LOCATION, showSearchedLocation);
		intent.putExtra(EXTRA_GROUP_LABEL, groupLabel);
		intent.putExtra(EXTRA_FILTER, filter);
		intent.putExtra(EXTRA_TRUNCATE_BY_DISTANCE, truncateListByDistance);
		return intent;
	}

	public static PoiMapActivityExtras getPoiMapActivityExtras(Intent intent, ContextWrapper context) {
		return new PoiMapActivityExtras(getPoiListGroup(context, intent.getStringExtra(EXTRA_GROUP_LABEL)),
				new CurrentOwnLocationOverlay((SerializableLocation) intent.getSerializableExtra(EXTRA_SEARCHED_LOCATION)),
				intent.getBooleanExtra(EXTRA_SHOW_SEARCHED_LOCATION, false), intent.getStringExtra(EXTRA_FILTER),
				intent.getBooleanExtra(EXTRA_TRUNCATE_BY_DISTANCE, false));
	}

	public static Intent getSinglePoiMapActivityIntent(ContextWrapper context, PoiEntry poiEntry) {
		Intent intent = new Intent(context, PoiMapsV2GoogleActivity.class);
		intent.putExtra(EXTRA_SINGLE_POI_ENTRY, poiEntry);
		return intent;
	}

	/**
	 * A copy of the group with this label, with its own entry list, so sorting and filtering leave
	 * the definition untouched. An unknown label gives an empty group.
	 */
	private static PoiListGroup getPoiListGroup(ContextWrapper context, String label) {
		PoiDefinition definition = PoiDefinitionBuilder.getInstance(context).getPoiDefinition();
		if (definition != null && definition.poiList != null && label != null) {
			for (PoiListGroup group : definition.poiList.poiListGroupList) {
				if (label.equals(group.label)) {
					return new PoiListGroup(group);
				}
			}
		}
		PoiListGroup empty = new PoiListGroup();
		empty.label = label;
		return empty;
	}
}
