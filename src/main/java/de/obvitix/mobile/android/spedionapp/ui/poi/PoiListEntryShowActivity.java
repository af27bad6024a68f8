/*
 * Detail screen for a single POI. onCreate reads the entry, the searched location and a flag from
 * the intent extras, then shows the icon and builds label/value rows with initList. The rows are
 * Maps in listMap, shown through a SimpleAdapter. Its viewBinder makes a row clickable when its
 * text looks like a phone number, and a click places the call. One button starts navigation by
 * passing a NavigateProcessBundle to process. The other opens the POI on a map, unless the map is
 * blocked while roaming.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutPoiListEntryShowActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.roaming.FunctioninRoamingNotAvailableWarningActivity;
import de.obvitix.mobile.android.spedionapp.util.call.CallHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PoiListEntryShowActivity extends AbstractActionDataServiceClient {

    private static final String POI_ENTRY_KEY = "key";

    private static final String POI_ENTRY_VALUE = "value";

    /**
     * One Map per row, keyed by POI_ENTRY_KEY and POI_ENTRY_VALUE. Rows are shown in the order
     * they are added, and initList clears and rebuilds the list.
     */
    private final List<Map<String, ?>> listMap = new LinkedList<>();

    private SimpleAdapter listAdapter;

    private PoiEntry poiEntry;

    private SerializableLocation searchedLocation;

    private boolean showSearchedLocation;

    /**
     * Returning false lets SimpleAdapter still set the text itself; this binder only adds or
     * removes the click-to-call handler. It sees both the label and the value text of each row,
     * and the cast is valid because every row value is a String.
     */
    private final SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
        private boolean isPhoneNumber(final String phoneNr) {
            return PoiListEntryShowActivity.getPhoneRegex().matcher(phoneNr).matches();
        }

        @Override
        public boolean setViewValue(View view, final Object data, String arg2) {
            if (data != null && view instanceof TextView) {
                final TextView tv = (TextView) view;

                if (isPhoneNumber((String) data)) {
                    tv.setClickable(true);
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            CallHelper.call((String) data, PoiListEntryShowActivity.this);
                        }
                    });
                } else {
                    // Rows are reused, so a non-phone row must drop a handler left from an earlier
                    // phone row.
                    tv.setOnClickListener(null);
                }
            }
            return false;
        }
    };

	/**
	 * The whole string must match. It allows an optional leading space or parenthesis and an
	 * optional "+", then two digits that may be in parentheses. After that come 8 to 12 single
	 * digits, each with optional spaces, dashes, slashes, dots or parentheses around it. For
	 * example, "+12 3456 7890" matches with 8 trailing digits, while "12 345" fails because it has
	 * too few.
	 */
	private static final Pattern phoneRegex = Pattern.compile("^[ ()]?[\\+]?\\(?[0-9]{2}\\)?[ ()]?([- /  () \\.]?[ ()]?\\d[- () \\.]?[ ()]?){8,12}");

	private LayoutPoiListEntryShowActivityBinding binding;

    private ListView getListView() {
        return (ListView) findViewById(R.id.poi_list_entry_show);
    }

    /**
     * addItemToList skips null or empty values, so absent fields get no row. The distance row uses
     * the literal label "distance" and the locale's NumberFormat, e.g. 3.5 shows as "3,5 km" under
     * a German locale. The position row always has text, so it is always added.
     */
    private void initList() {
        try {

            listMap.clear();

            if (poiEntry != null) {
                addItemToList(R.string.lbl_poi_result_list_entry_activity_name, poiEntry.name);
                addItemToList(R.string.lbl_poi_result_list_entry_activity_address, poiEntry.buildAddressString());
                addItemToList(R.string.lbl_telephone, poiEntry.tel);
                addItemToList(R.string.lbl_poi_result_list_entry_activity_open, poiEntry.open);
                addItemToList(R.string.lbl_toolbox_info, poiEntry.info);

				if (poiEntry.distanceInKm != null) {
					listMap.add(createItem("distance", NumberFormat.getInstance().format(poiEntry.distanceInKm) + " km"));
				}

                addItemToList(R.string.lbl_poi_result_list_entry_activity_position,
                        "Lat,Lon: " + poiEntry.latitude + "," + poiEntry.longitude);
            }

            // SimpleAdapter copies the "key" value into list_poi_entry_key and the "value" value
            // into list_poi_entry_value.
            listAdapter = new SimpleAdapter(getContext(), listMap, R.layout.layout_poi_list_entry_show_list_item,
                    new String[]{POI_ENTRY_KEY, POI_ENTRY_VALUE}, new int[]{R.id.list_poi_entry_key, R.id.list_poi_entry_value});

            getListView().setAdapter(listAdapter);
            listAdapter.setViewBinder(viewBinder);

        } catch (Exception e) {
            // If anything fails it is only logged, and the screen may show no rows.
            LogEx.e("Exception: ", e);
        }
    }

    /**
     * Package-level accessor, used by the viewBinder to test row texts.
     */
    static Pattern getPhoneRegex() {
        return phoneRegex;
    }

    /**
     * Adds a row only for a non-empty value, with the label resolved from the string resource.
     */
    public void addItemToList(int keyResourceId, String value) {
        if (value != null && value.length() > 0) {
            listMap.add(createItem(getString(keyResourceId), value));
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_poi_result_list_entry_activity);
    }

    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<>();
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
    public void onCreate(Bundle savedInstanceState) {


		binding = LayoutPoiListEntryShowActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.btnPoiListEntryShowStartNavi.setOnClickListener(this::onStartNaviClick);
		binding.btnPoiEntryShowOnMap.setOnClickListener(this::onOnMapClick);

        // poiEntry must be set from the extras before setIcon and initList run, because both read
        // it.
        PoiListEntryShowActivityExtras extras = PoiIntentBuilder.getPoiListEntryShowActivityExtras(getIntent());
        poiEntry = extras.getPoiEntry();
        searchedLocation = extras.getSearchedLocation();
        showSearchedLocation = extras.getShowSearchedLocation();
        // The map button is hidden when there is no searched location, and also when Google Play
        // services are missing.
        if (searchedLocation == null) {
            findViewById(R.id.btn_poi_entry_show_on_map).setVisibility(View.GONE);
        }

        setIcon();
        initList();
        if (!MapsHelper.isGooglePlayServicesOnDevice(this)) {
            findViewById(R.id.btn_poi_entry_show_on_map).setVisibility(View.GONE);
        }

        // super.onCreate runs last, after the content view, extras and list are in place.
        super.onCreate(savedInstanceState);
    }

    public void onOnMapClick(View view) {
        try {
            // If Map is not in roaming allowed, and device is in roaming then
            // check roaming mode
            if (!PrefsHelper.loadBooleanPref(this, "POI_MODUL_MAP_IN_ROAMING_ENABLED")
                    && DeviceInfoHelper.isRoaming(this)) {
                Intent intent = new Intent();
                intent.putExtra("NAME_OF_NOT_ALLOWED_FUNCTION", getString(R.string.lbl_poi_on_map));
                startActivity(FunctioninRoamingNotAvailableWarningActivity.class, intent);
                return;
            }

            startActivity(PoiIntentBuilder.getSinglePoiMapActivityIntent(getContext(), poiEntry));

        } catch (Exception e) {
            LogEx.e("Navigation couldn't not be started!", e);
        }
    }

    public void onStartNaviClick(View view) {
        try {
            // The bundle carries this POI as the destination and is handed to process.
            NavigateProcessBundle bundle = new NavigateProcessBundle();
            bundle.putDestination(poiEntry);
            process(bundle.buildBundle());

        } catch (Exception e) {
            LogEx.e("Navigation couldn't not be started!", e);
        }
    }

    /**
     * get a map of string key value pairs
     *
     * @return Map<String, ?> map of key value pairs
     */
    public Map<String, ?> createItem(String key, String value) {
        // One HashMap per row. Its keys must match the from-array given to the SimpleAdapter, or
        // the row shows no text.
        Map<String, String> item = new HashMap<>();
        item.put(POI_ENTRY_KEY, key);
        item.put(POI_ENTRY_VALUE, value);
        return item;

    }

    /**
     * Sets the icon if there is one
     */
    public void setIcon() {


		Bitmap iconBitmap;
        // The icon view is made visible only when the entry has an icon; otherwise it keeps the
        // visibility set in the layout.
        if ((iconBitmap = poiEntry.getIcon(this)) != null) {
            ImageView iv = findViewById(R.id.iv_list_poi_entry_icon);
            iv.setImageBitmap(iconBitmap);
            iv.setVisibility(View.VISIBLE);
        }
    }

}
