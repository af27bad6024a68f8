/*
 * Shows the POIs of one group, with distances from the searched location. onCreate reads the
 * group, search type, searched location and geocoded name from the extras. It binds a PoiAdapter
 * to the entriesToShow list, which starts empty, and starts a PoiDistanceCalculatorAsyncTask over
 * all entries of the group. The task reports progress through onProgressUpdate and its result
 * through onPoiDistanceCalculationResult, which fills entriesToShow and refreshes the adapter by
 * hand. Typed text filters the adapter and is kept for the map screen. Tapping a row sends the
 * entry, serialized to XML, to the detail screen. onDestroy cancels the task.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutPoiResultActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiListGroup;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PoiResultActivity extends AbstractDataServiceClient implements IPoiDistanceCalculationListener {

    private PoiDistanceCalculatorAsyncTask poiDistanceCalculatorAsyncTask;

    private LayoutPoiResultActivityBinding binding;

	private PoiAdapter poiAdapter = null;

    private PoiListGroup poiListGroup = null;

    /**
     * Stays null until the user types, and is passed as the filter to the map screen.
     */
    private String filterString;

    private String geoCodingAddress = "";

    /**
     * Set to true only for PLACE searches, and passed on to the map screen.
     */
    private boolean showSearchedLocation = false;

    private SerializableLocation searchedLocation;

    /**
     * The same list object backs the adapter and is only changed in place, never reassigned, so
     * notifyDataSetChanged shows the new content.
     */
    private List<PoiEntry> entriesToShow = new ArrayList<>();

    private PoiSearchType poiSearchType;

    private ListView getListView() {
        return (ListView) findViewById(R.id.poi_result_list);
    }

    private void initList() {
        try {
            poiAdapter = new PoiAdapter(getContext(), entriesToShow);

            getListView().setAdapter(poiAdapter);
            // The tapped entry is serialized to an XML string and passed to the detail screen. If
            // serialization fails the stack trace is printed and no screen opens.
            getListView().setOnItemClickListener((arg0, arg1, position, arg3) -> {
				PoiEntry poiEntry = poiAdapter.getItem(position);
				if (poiEntry != null) {
					String serializedEntry = null;
					try {
						serializedEntry = SimpleXMLSerializer.serializeToString(poiEntry);
						// Start POI ShowListItem activity
						showPoi(serializedEntry);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

        } catch (Exception e) {
            LogEx.e("Exception: ", e);
        }
    }

    private void setTextFilter() {
        getListView().setTextFilterEnabled(true);

        getEditTextSearch().addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// android.widget.Filter runs the filtering off the main thread. The raw text is
				// also saved so the map screen gets the same filter.
				poiAdapter.getFilter().filter(s);
				filterString = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

    }

    private void showPoi(String serializedEntry) {
		Intent it = PoiIntentBuilder.getPoiListEntryShowActivityIntent(getContext(), serializedEntry, searchedLocation);
        getContext().startActivity(it);
    }

    private Button getButtonPoisOnMap() {
        return (Button) findViewById(R.id.btn_poi_result_on_map);
    }

    private EditText getEditTextSearch() {
        return (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_poi_result_title);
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

    protected ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.poi_progress_large);
    }

    protected TextView getProgressDesc() {
        return (TextView) findViewById(R.id.poi_progress_desc);
    }

    protected View getProgressContainer() {
        return findViewById(R.id.poi_progress_container);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Without a focused view a new View is used, so there is always a view to take a window
		// token from.
		View focus = this.getCurrentFocus();

		if (focus == null) {
			focus = new View(this);
		}

		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle bundle) {


		binding = LayoutPoiResultActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.btnPoiResultOnMap.setOnClickListener(this::onOnMapClick);

        // The progress area shows 0 until the distance task reports.
        getProgressBar().setProgress(0);
        getProgressContainer().setVisibility(View.VISIBLE);

        PoiResultActivityExtras extras = PoiIntentBuilder.getPoiResultActivityExtras(getIntent(), getContext());

        geoCodingAddress = extras.getGeocodingResultName();
        searchedLocation = extras.getSearchedLocation();
        poiListGroup = extras.getPoiListGroup();

        poiSearchType = extras.getPoiSearchType();

        // For PLACE searches, the destination label is shown only when the geocoded name is not
        // empty.
        if (poiSearchType == PoiSearchType.PLACE) { // Place
            showSearchedLocation = true;

            if (geoCodingAddress.length() > 0) {
                TextView tv = (TextView) findViewById(R.id.tv_poi_result_address);
                tv.setText(getString(R.string.lbl_poi_result_destination) + " " + geoCodingAddress);
                findViewById(R.id.tv_poi_result_address).setVisibility(View.VISIBLE);
            }
        }

        initList();

        // This activity is the listener, and each entry of the group goes to the task as an array.
        poiDistanceCalculatorAsyncTask = new PoiDistanceCalculatorAsyncTask(this, searchedLocation);
        poiDistanceCalculatorAsyncTask.executeOnThreadPool(poiListGroup.poiEntryList.toArray(new PoiEntry[0]));


        if (!MapsHelper.isGooglePlayServicesOnDevice(this)) {
            findViewById(R.id.btn_poi_result_on_map).setVisibility(View.GONE);
        }

        setTextFilter();
        super.onCreate(bundle);
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public void onDestroy() {
        // The task is asked to cancel, with interruption allowed, when the screen is destroyed.
        if (poiDistanceCalculatorAsyncTask != null) {
            poiDistanceCalculatorAsyncTask.cancel(true);
        }

        super.onDestroy();
    }

    public void onOnMapClick(View view) {
        if (!PrefsHelper.loadBooleanPref(this, "POI_MODUL_MAP_IN_ROAMING_ENABLED")
                && DeviceInfoHelper.isRoaming(this)) {
            ObvitixTextDialogFragment.newInstance(getString(R.string.lbl_no_connection_title),
                    getString(R.string.roaming_funktion_not_available_warning), getString(R.string.ok), null).show(
                    getSupportFragmentManager(), "functionNotAvailable");
            return;
        }

        // getCount is compared with the maximum from the POI definition. For example, with a
        // maximum of 50, a count of 51 shows the too-many dialog instead of the map.
        int max = PoiDefinitionBuilder.getInstance(this).getPoiDefinition().maxAmountOfEntriesOnMap;

        if (poiAdapter.getCount() > max) {
            ObvitixTextDialogFragment.newInstance(getString(R.string.lbl_alert_too_many_entries_title),
                    getString(R.string.lbl_alert_too_many_entries), getString(R.string.ok), null).show(
                    getSupportFragmentManager(), "tooManyEntriesDialog");
            return;
        }

        // The last argument is true for every search type except ALL.
        Intent it = PoiIntentBuilder.getPoiMapActivityIntent(getContext(), searchedLocation, showSearchedLocation,
                poiListGroup.label, filterString, poiSearchType != PoiSearchType.ALL);
        startActivity(it);
    }

    @Override
    public void onPoiDistanceCalculationResult(PoiEntry[] result, SerializableLocation searchedLocation) {
        getProgressContainer().setVisibility(View.GONE);

        if (poiSearchType == PoiSearchType.ALL) {
            entriesToShow.clear();
            entriesToShow.addAll(Arrays.asList(result));
            getButtonPoisOnMap().setEnabled(true);
            poiAdapter.notifyDataSetChanged();

        } else {
            PoiListGroup filteredPoiListGroup = poiListGroup.getSortedAndTruncatedListByDistance();

            if (filteredPoiListGroup.poiEntryList.size() > 0) {
                getProgressContainer().setVisibility(View.GONE);

                entriesToShow.clear();
                entriesToShow.addAll(filteredPoiListGroup.poiEntryList);
                getButtonPoisOnMap().setEnabled(true);
                poiAdapter.notifyDataSetChanged();

            } else {
                if (geoCodingAddress.length() > 0) {
                    getProgressDesc().setText(getString(R.string.no_pois_found_at_searched_location));
                    getProgressContainer().setVisibility(View.VISIBLE);

                } else {
                    getProgressDesc().setText(getString(R.string.lbl_no_pois_in_defined_vicinity));
                    getProgressContainer().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(int percent) {
        // For example, 40 shows the calculation label followed by ": 40 %".
        getProgressBar().setProgress(percent);
        getProgressDesc().setText(getString(R.string.lbl_poi_result_calculate) + ": " + percent + " %");
    }
}
