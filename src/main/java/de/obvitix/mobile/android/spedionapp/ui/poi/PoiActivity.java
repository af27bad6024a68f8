/*
 * Lets the user pick a group of points of interest and search its entries around the device's GPS
 * position, across all entries, or around a place geocoded from typed text. onCreate starts
 * UpdateAsyncTask, which loads the POI definition off the main thread, then picks a default group,
 * builds the translator and fills the group list. GPS answers arrive through getBundleVisitor and
 * geocoding answers through onAddressResolved; both end in showPois, which opens the result
 * screen. selectedGroup, searchActive, poiSearchType and geoCodingResultName are the state shared
 * along these paths.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiDefinition;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.model.poi.PoiListGroup;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.poi.adressResolve.AddressResolveProgressDialoge;
import de.obvitix.mobile.android.spedionapp.ui.poi.adressResolve.IOnAddressResolveResultListener;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PoiActivity extends AbstractDataServiceClient implements IOnAddressResolveResultListener {

    /**
     * Keys of each row map. The adapter binds label, icon and selected marker to views, while the
     * list id is only read back in the item click handler to find the group by index.
     */
    private static final String POI_GROUP_ICON = "poi_group_icon";
    private static final String POI_GROUP_LABEL = "poi_group_label";
    private static final String POI_GROUP_LIST_ID = "poi_group_list_id";
    private static final String POI_GROUP_SELECTED = "poi_group_selected";
    private static final int TEXT_EDIT_DIALOG_ID = 1234;

    private SimpleAdapter poiListAdapter = null;
    private PoiDefinition poiDefinition;
    private boolean searchActive = false;
    private PoiListGroup selectedGroup;
    /**
     * Final, and refilled in place by initList with one map per POI group in definition order.
     */
    private final List<Map<String, ?>> poiListMap = new LinkedList<Map<String, ?>>();
    private LanguageTranslator langTranslator = null;
    private AddressResolveProgressDialoge progressDialog;
    /**
     * Place name passed to the result screen. It is non-empty only while onAddressResolved calls
     * showPois and is reset afterwards, so GPS searches send an empty name.
     */
    private String geoCodingResultName = "";
    private PoiSearchType poiSearchType;

    /**
     * Claims only ImageView plus Bitmap pairs, i.e. group icons. Returning false hands everything
     * else, such as the label text and the Integer drawable id of the selected marker, to
     * SimpleAdapter's default binding.
     */
    private final SimpleAdapter.ViewBinder imageViewBinder = new SimpleAdapter.ViewBinder() {

        @Override
        public boolean setViewValue(final View view, final Object data, final String textRepresentation) {
            if (data != null) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageView imageView = (ImageView) view;

                    Bitmap bitmap = (Bitmap) data;

                    imageView.setImageBitmap(bitmap);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    };
    /**
     * Receives the place name typed into the search dialog. With internet access it starts
     * geocoding, whose result comes back in onAddressResolved. Without it, the progress area shows
     * full with a no-connection message and no search starts.
     */
    private final OnTextDialogListener textDialogListener = new OnTextDialogListener() {

        @Override
        public void onTextEdit(String returnValue) {
            if (NetworkInfoHelper.isConnectedToInternet(getContext())) {
                progressDialog = AddressResolveProgressDialoge.getInstance(PoiActivity.this, PoiActivity.this);
                progressDialog.resolve(returnValue);
            } else {
                getProgressContainer().setVisibility(View.VISIBLE);
                getProgressBar().setProgress(100);
                getProgressDesc().setText(getString(R.string.lbl_poi_result_geocode_no_connection));
            }
        }
    };
    /**
     * Handles the GPS position requested by onMyLocationClick or onShowAllClick. Answers that
     * arrive while searchActive is false are ignored, and the flag is cleared once an answer has
     * been handled.
     */
    private final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor() {

        @Override
        public void visit(GpsPositionGetBundle getBundle) {
            if (searchActive) {
                LogEx.v("Visit GpsPositionGetBundle");

                try {
                    GpsPositionGetBundle devicePositionGetBundle = getBundle;
                    SerializableLocation location = devicePositionGetBundle.getPostion().location;

                    // No GPS fix: the buttons are re-enabled and a message is shown instead of
                    // opening results.
                    if (location == null) {
                        changeButtonAccess(true);
                        getProgressDesc().setText(getString(R.string.lbl_poi_no_gps_position));
                        getProgressContainer().setVisibility(View.VISIBLE);
                    } else {
                        // An empty group is reported here instead of opening an empty result
                        // screen.
                        if (selectedGroup.poiEntryList.size() == 0) {
                            getProgressDesc().setText(getString(R.string.no_pois_in_selected_group));
                            getProgressContainer().setVisibility(View.VISIBLE);
                            changeButtonAccess(true);
                        } else {
                            showPois(location);
                        }
                    }
                    searchActive = false;
                } catch (Exception e) {
                    LogEx.e("Exception: ", e);
                }
            }
        }
    };

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_poi_title);
    }

    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<DataType>();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVisitor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    protected ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.poi_progress_large);
    }

    protected View getProgressContainer() {
        return findViewById(R.id.poi_progress_container);
    }

    protected TextView getProgressDesc() {
        return (TextView) findViewById(R.id.poi_progress_desc);
    }

    protected View getSpinnerContainer() {
        return findViewById(R.id.poi_spinner_container);
    }

    @Override
    public void onAddressResolved(Address address) {
        // A null address means geocoding found nothing; the progress area then shows a failure
        // message at 100 percent and the buttons are re-enabled.
        if (address != null) {
            double lat = address.getLatitude();
            double lon = address.getLongitude();
            LogEx.i("Lat: " + lat + "\r\nLon: " + lon
                    + "\r\nLine(0): " + address.getAddressLine(0));

            SerializableLocation pos = new SerializableLocation(address.getLatitude(), address.getLongitude());
            StringBuilder addressName = new StringBuilder();

            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                try {
                    addressName.append(address.getAddressLine(i));
                    if (i < address.getMaxAddressLineIndex()) {
                        addressName.append(", ");
                    }
                } catch (Exception ex) {
                    LogEx.w("Failed to read address line", ex);
                }
            }
            // Set only for the duration of showPois so the geocoded name reaches the result
            // intent.
            geoCodingResultName = addressName.toString();
            showPois(pos);
            geoCodingResultName = "";
        } else {
            getProgressContainer().setVisibility(View.VISIBLE);
            getProgressDesc().setText(getString(R.string.lbl_poi_result_geocode_false));
            getProgressBar().setProgress(100);
            changeButtonAccess(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the spinner stays visible until
        // UpdateAsyncTask's onPostExecute hides it.
        setContentView(R.layout.layout_poi_activity);
        super.onCreate(savedInstanceState);
        getSpinnerContainer().setVisibility(View.VISIBLE);

        new UpdateAsyncTask().executeOnThreadPool();

        // When MapsHelper reports no Google Play Services, the place-search button is removed,
        // leaving only the GPS-based searches.
        if (!MapsHelper.isGooglePlayServicesOnDevice(this)) {
            findViewById(R.id.btn_poi_activity_place_search).setVisibility(View.GONE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // Builds the city-search text dialog for TEXT_EDIT_DIALOG_ID. Every other id is offered to
        // the AddressResolveProgressDialoge instance first and falls back to the default only when
        // that returns null.
        if (dialogId == TEXT_EDIT_DIALOG_ID) {
            TextEditDialog dlg = new TextEditDialog(this, getString(R.string.lbl_poi_search_for_city),
                    getString(R.string.lbl_poi_search_for_city_enter),
                    "", "", InputType.TYPE_CLASS_TEXT, null, true);
            dlg.setOnTextDialogListener(textDialogListener);
            return dlg;
        } else {
            Dialog dlg = AddressResolveProgressDialoge.getInstance(this, this)
                    .onCreateDialog(dialogId);
            if (dlg != null) {
                return dlg;
            } else {
                return super.onCreateDialog(dialogId);
            }
        }
    }

    @Override
    public void onDataServiceConnected() {
    }

    /**
     * Each search button does nothing until a group is selected. Before asking for a new position
     * it wipes distances left from an earlier search and records the search type that showPois
     * passes on.
     */
    public void onMyLocationClick(View button) {
        if (selectedGroup != null) {
            clearPoiDistances();
            poiSearchType = PoiSearchType.VICINITY;
            searchActive = true;
            super.get(new GpsPositionGetBundle().buildBundle());
        }
    }

    /**
     * Unlike the GPS searches, this one does not set searchActive: it continues through the text
     * dialog and geocoding, not the GPS visitor.
     */
    public void onPlaceSearchClick(View button) {
        if (selectedGroup != null) {
            clearPoiDistances();
            poiSearchType = PoiSearchType.PLACE;

            if (!isFinishing()) {
                showDialog(TEXT_EDIT_DIALOG_ID);
            }
        }
    }

    @Override
    protected void onResume() {
        // Hides any message left in the progress area by a previous search each time the activity
        // returns to the foreground.
        getProgressContainer().setVisibility(View.GONE);
        super.onResume();
    }

    public void onShowAllClick(View button) {
        if (selectedGroup != null) {
            clearPoiDistances();
            poiSearchType = PoiSearchType.ALL;
            searchActive = true;
            super.get(new GpsPositionGetBundle().buildBundle());

        }
    }

    private void changeButtonAccess(boolean enabled) {
        getButtonMyLocation().setEnabled(enabled);
        getButtonPlaceSearch().setEnabled(enabled);
        getButtonShowAll().setEnabled(enabled);
    }

    /**
     * Resets distanceInKm on every entry of every group, not only the selected one.
     */
    private void clearPoiDistances() {
        if (poiDefinition != null) {
            for (PoiListGroup group : poiDefinition.poiList.poiListGroupList) {
                for (PoiEntry entry : group.poiEntryList) {
                    entry.distanceInKm = null;
                }
            }
        }
    }

    private Button getButtonMyLocation() {
        return (Button) findViewById(R.id.btn_poi_activity_mylocation_search);
    }

    private Button getButtonPlaceSearch() {
        return (Button) findViewById(R.id.btn_poi_activity_place_search);
    }

    private Button getButtonShowAll() {
        return (Button) findViewById(R.id.btn_poi_activity_show_all);
    }

    private ListView getListView() {
        return (ListView) findViewById(R.id.poi_list);
    }

    /**
     * A new adapter and click listener are created on each call, since initList runs again after
     * every group selection to refresh the check marks.
     */
    private void initAdapter() {
        poiListAdapter = new SimpleAdapter(getContext(), poiListMap, R.layout.layout_poi_group_list_item, new String[]{POI_GROUP_LABEL, POI_GROUP_ICON,
                POI_GROUP_SELECTED}, new int[]{
                R.id.list_poi_group_label, R.id.iv_poi_group_icon,
                R.id.iv_poi_group_selected});
        poiListAdapter.setViewBinder(imageViewBinder);
        getListView().setAdapter(poiListAdapter);
        registerForContextMenu(getListView());
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // createItem builds rows as HashMap instances, so the cast holds; the list id
                // string is the group's index in poiListGroupList.
                Map<String, String> data = (HashMap<String, String>) poiListAdapter.getItem(position);

                if (data != null) {
                    LogEx.i("POI_GROUP_LABEL: " + data.get(POI_GROUP_LABEL));
                    LogEx.i("POI_GROUP_LIST_ID: " + data.get(POI_GROUP_LIST_ID));

                    // If the id cannot be parsed or is out of range, the exception is logged,
                    // selectedGroup stays as it was, and the list is still rebuilt.
                    try {
                        if (poiDefinition != null) {
                            selectedGroup = poiDefinition.poiList.poiListGroupList
                                    .get(Integer.parseInt(data.get(POI_GROUP_LIST_ID)));
                        }
                    } catch (Exception e) {
                        LogEx.e("Exception: ", e);
                    }
                    initList();
                }
            }
        });
    }

    /**
     * Requires langTranslator to be set, which UpdateAsyncTask does before calling this. With no
     * definition, only the no-POIs view is shown and no adapter is installed.
     */
    private void initList() {
        poiListMap.clear();

        if (poiDefinition == null) {
            findViewById(R.id.poi_no_pois_defined).setVisibility(View.VISIBLE);
        } else {
            for (PoiListGroup group : poiDefinition.poiList.poiListGroupList) {
                Bitmap icon = group.getIcon(this);
                // The list id is the group's index from indexOf, e.g. the third group gets "2",
                // which the click handler parses back.
                final Map<String, ?> item = createItem(
                        langTranslator.translate(group.label, Locale
                                .getDefault().toString()),
                        String.valueOf(poiDefinition.poiList.poiListGroupList
                                .indexOf(group)), icon);

                poiListMap.add(item);
            }

            initAdapter();
        }
    }

    /**
     * Requires selectedGroup to be non-null, because its label goes into the result intent along
     * with the location, the place name and the search type.
     */
    private void showPois(final SerializableLocation loc) {
        Intent poiResultIntent = PoiIntentBuilder.getPoiResultActivityIntent(
                getContext(), selectedGroup.label, loc, geoCodingResultName,
                poiSearchType);
        startActivity(poiResultIntent);
        geoCodingResultName = "";
    }

    /**
     * Initialise an item with label and icon
     *
     * @param label  the label of the item
     * @param listId the list id of the item as String
     * @param icon   the icon of the item, may be null
     * @return The value map
     */
    public Map<String, ?> createItem(final String label, final String listId,
                                     final Bitmap icon) {
        Map<String, Object> item = new HashMap<String, Object>();

        item.put(POI_GROUP_LABEL, label);
        item.put(POI_GROUP_LIST_ID, listId);

        if (icon != null) {
            item.put(POI_GROUP_ICON, icon);
        }

        // The check mark is chosen by comparing translated labels, so any group whose translated
        // label equals the selected group's is marked. With no selection, every row gets the
        // unchecked icon.
        if (selectedGroup != null) {
            if (label.equals(langTranslator.translate(selectedGroup.label, Locale.getDefault().toString()))) {
                item.put(POI_GROUP_SELECTED, R.drawable.ic_button_checked);
            } else {
                item.put(POI_GROUP_SELECTED, R.drawable.ic_button_unchecked);
            }
        } else {
            item.put(POI_GROUP_SELECTED, R.drawable.ic_button_unchecked);
        }

        return item;
    }

    /**
     * Loads the POI definition on a worker thread and applies it on the main thread.
     */
    private class UpdateAsyncTask extends ThreadPoolAsyncTask<Void, Void, PoiDefinition> {

        @Override
        protected PoiDefinition doInBackground(Void... params) {
            // Any failure while loading is logged and turned into a null result, which
            // onPostExecute treats as no definition.
            try {
                PoiDefinition poiDefinition = PoiDefinitionBuilder.getInstance(
                        PoiActivity.this).getPoiDefinition();

                return poiDefinition;
            } catch (Exception e) {
                LogEx.e("Exception: ", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(PoiDefinition result) {
            super.onPostExecute(result);

            // The first group becomes the default selection only when the list is non-empty and
            // nothing is selected yet. An empty list leaves selectedGroup null, so every search
            // button does nothing.
            if (result != null && result.poiList != null
                    && result.poiList.poiListGroupList != null
                    && result.poiList.poiListGroupList.size() > 0) {
                if (selectedGroup == null) {
                    selectedGroup = result.poiList.poiListGroupList.get(0);
                }
            }

            // The translator uses the definition's translation when one was loaded, otherwise the
            // plain constructor; it must exist before initList translates the group labels.
            if (result != null) {
                langTranslator = new LanguageTranslator(PoiActivity.this,
                        result.translation);
            } else {
                langTranslator = new LanguageTranslator(PoiActivity.this);
            }

            poiDefinition = result;

            getSpinnerContainer().setVisibility(View.GONE);
            changeButtonAccess(true);
            initList();
        }
    }
}
