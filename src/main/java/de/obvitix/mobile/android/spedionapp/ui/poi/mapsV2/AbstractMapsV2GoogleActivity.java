/*
 * Base screen that shows a Google map with an own-position marker, an address search with
 * persisted history and a navigation hand-off. onCreate reuses or adds the map fragment, restores
 * toggle states from MapsViewModel and prepares the layout listener. onResume obtains the map
 * asynchronously and hands it to the subclass's initMapView. While the follow toggle is on, a
 * repeating timeout requests the GPS position from the data service, and the reply reaches the
 * subclass through onOwnPositionChanged. Searched addresses become a Place and a marker. The
 * camera framing waits until the map layout is finished, and the searched place, own position and
 * zoom survive recreation through the instance state.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.poi.CurrentOwnLocationOverlay;
import de.obvitix.mobile.android.spedionapp.ui.poi.adressResolve.AddressResolveProgressDialoge;
import de.obvitix.mobile.android.spedionapp.ui.poi.adressResolve.IOnAddressResolveResultListener;
import de.obvitix.mobile.android.spedionapp.ui.util.UiHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnCheckedChangeListener;
import de.obvitix.mobile.android.spedionapp.util.ui.ToggleImageButton;

import androidx.appcompat.content.res.AppCompatResources;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractMapsV2GoogleActivity  extends AbstractDataServiceClient  {

    /**
     * Tag under which the map fragment is registered, so a fragment kept by the fragment manager
     * after recreation is found again instead of a second one being added.
     */
    protected static final String MAP_FRAGMENT_TAG = "trafficmap";

    protected static final String EXTRA_SEARCHED_LOCATION = "EXTRA_SEARCHED_LOCATION";
    protected static final String EXTRA_OWN_LOCATION = "EXTRA_OWN_LOCATION";
    protected static final String EXTRA_ZOOM = "EXTRA_ZOOM";
    public static final String HIDE_ACTION_BAR_BUTTONS = "HIDE_ACTION_BAR_BUTTONS";
    /**
     * Zoom used when exactly one marker is framed, because bounds built from a single point give
     * no useful zoom.
     */
    protected static final float SINGLE_MARKER_DEFAULT_ZOOM = 13;

    protected GoogleMap mMap;
    protected SupportMapFragment mMapFragment;
    protected CurrentOwnLocationOverlay ownLocation;
    protected Place searchedPosition;

    /**
     * A value of 0 means no zoom was restored. This is also what Bundle.getFloat returns when
     * EXTRA_ZOOM is absent, and every reader treats 0 as "use a default".
     */
    protected float restoredZoomLevel = 0;
    protected LatLng restoredOwnPosition;

    private ArrayAdapter<String> adressSearchHistoryAdapter;
    /**
     * Ordered copy of the history used for duplicate checks and trimming to the newest 50 entries;
     * the adapter only feeds the dropdown.
     */
    private final LinkedList<String> adressSearchHistorySet = new LinkedList<String>();

    /**
     * Markers framed by showAllMarkers. The own-position marker is kept separately in
     * ownPositionMarker and is never put here.
     */
    protected HashMap<Marker, Object> markerObjectHash = new HashMap<Marker, Object>();

    protected Marker ownPositionMarker;

    protected ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Set once the map container has had a layout pass; camera moves based on bounds are skipped
     * until then.
     */
    protected boolean isMapLayoutFinished = false;
    /**
     * Drives the position polling; it is created in onCreate and destroyed in onDestroy, so no
     * runnable fires after the activity is gone.
     */
    protected SameThreadTimeoutHelper st;
    private MapsViewModel mapViewModel;

    protected ToggleImageButton getSatelliteToggleButton(){
        return (ToggleImageButton) this.findViewById(R.id.btn_map_satellite_toggle);
    }

    protected ToggleImageButton getGPSToggleButton(){
        return (ToggleImageButton) this.findViewById(R.id.btn_map_position_toggle);
    }

    protected ImageButton getSearchButton(){

        return (ImageButton) this.findViewById(R.id.imageButtonSearch);

    }
    protected Button getOKButton(){

        return (Button) this.findViewById(R.id.btt_ok);

    }

    protected ImageButton getNaviButton(){

        return (ImageButton) this.findViewById(R.id.imageButtonNavi);

    }

    protected AutoCompleteTextView getSearchEditText(){

        LogEx.v("MapsV2");
        return (AutoCompleteTextView) this.findViewById(R.id.editTextAdressSearch);

    }

    protected int getLayout() {
        return R.layout.layout_abstract_maps_v2_activity;
    }

    /**
     * Centers on the own location. The zoom is chosen as follows: a restored zoom wins, then 3
     * when the location is the DEFAULT_LAT_LNG object, otherwise the stored preference. Example:
     * restored 0 and preference "15" give zoom 15.
     */
    protected void startAtOwnPosition(){

        LogEx.v("MapsV2 init" +ownLocation);

        if (ownLocation != null) {
            // the stored default zoom is only used when no zoom level was restored
            float default_auto_zoom_level= Float.valueOf(PrefsHelper.loadPref(AbstractMapsV2GoogleActivity.this, "TRAFFIC_MODULE_DEFAULT_ZOOM_LEVEL"));
            if(ownLocation.toLatLngOrDefault()==CurrentOwnLocationOverlay.DEFAULT_LAT_LNG){

                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ownLocation.toLatLngOrDefault(),
                        restoredZoomLevel == 0 ? 3 : restoredZoomLevel));

            }else{
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ownLocation.toLatLngOrDefault(),
                        restoredZoomLevel == 0 ? default_auto_zoom_level : restoredZoomLevel));

            }
        }

    }

    protected void goToCurrentPosition() {
        if (getGPSToggleButton().isChecked()) {

            mMap.animateCamera(CameraUpdateFactory.newLatLng(ownLocation.toLatLngOrDefault()));
        }
    }

    /**
     * Renders a vector drawable into an ARGB bitmap at its intrinsic size so it can serve as a
     * marker icon. The drawable must have a positive intrinsic width and height, since
     * Bitmap.createBitmap rejects zero or negative sizes.
     */
    protected BitmapDescriptor getBitmapDescriptor(int id) {
        Drawable vectorDrawable = AppCompatResources.getDrawable(this, id);

        int h = vectorDrawable.getIntrinsicHeight();
        int w = vectorDrawable.getIntrinsicWidth();
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    protected void initSearch() {

        if (getSearchEditText() != null) {
            getSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Only the Done action starts a search. Returning false leaves the default IME
                    // handling in place.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        searchAdress();

                    }
                    return false;
                }
            });
        }
    }

    /**
     * Applies the UI settings, traffic layer, map type and initial zoom. It needs mMap to be set,
     * so it runs from the map-ready path in setUpMapIfNeeded.
     */
    protected void initMapView(boolean showSearchButtons, boolean showSatelliteToggle, boolean showTrafficLayer, boolean showGPSToggle) {

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);


        // The non-short-circuit & means all four view lookups always run. The block is skipped
        // when any of the buttons is missing from the layout.
        if (getGPSToggleButton() != null & getSatelliteToggleButton() != null & getSearchButton() != null & getOKButton()!= null) {
            hideNotUsedButtons( showGPSToggle, showSearchButtons);

            mMap.setTrafficEnabled(showTrafficLayer);

            // Hybrid is chosen only when the satellite toggle is both wanted and checked; in every
            // other case the map is normal.
            if (showSatelliteToggle && getSatelliteToggleButton().isChecked()) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }

        // Zoom precedence: restored value, then 10 when a real own location exists, then 3 for the
        // default location. The target point is left to other code.
        if (restoredZoomLevel != 0) {
            LogEx.v("zoom: !=0 ");
            mMap.moveCamera(CameraUpdateFactory
                    .zoomTo(restoredZoomLevel));
        }
        else {
            if(ownLocation != null && ownLocation.toLatLngOrDefault()!= CurrentOwnLocationOverlay.DEFAULT_LAT_LNG){
                mMap.moveCamera(CameraUpdateFactory
                        .zoomTo((float) 10));
            }else mMap.moveCamera(CameraUpdateFactory
                    .zoomTo((float) 3));

        }

        // the own position is shown with a separate marker
        mMap.setMyLocationEnabled(false);

    }

    /**
     * Hiding the GPS toggle also hides the satellite toggle. Hiding search removes the search
     * container and field and the focus dummy, while the search button only becomes invisible and
     * keeps its space.
     */
    private void hideNotUsedButtons(boolean showGPSToggleButton, boolean showSearchButton){
        if (!showGPSToggleButton) {
            if ( getGPSToggleButton() != null ) findViewById(R.id.btn_map_position_toggle).setVisibility(View.GONE);
            if (findViewById(R.id.btn_map_satellite_toggle) != null)
                findViewById(R.id.btn_map_satellite_toggle).setVisibility(View.GONE);
        }
        if (!showSearchButton) {
            if(findViewById(R.id.map_container_search_and_buttons)!= null) findViewById(R.id.map_container_search_and_buttons).setVisibility(View.GONE);
            if(findViewById(R.id.editTextAdressSearch)!= null) findViewById(R.id.editTextAdressSearch).setVisibility(View.GONE);
            if(findViewById(R.id.imageButtonSearch)!= null) findViewById(R.id.imageButtonSearch).setVisibility(View.INVISIBLE);
            if(findViewById(R.id.focusDummy)!= null) findViewById(R.id.focusDummy).setVisibility(View.GONE);
        }
    }

    protected abstract void onOwnPositionChanged(GpsInfo gpsPos);

    protected abstract void initMapView();

    /**
     * The listener fires after the next layout pass, frames the markers without the own position
     * and without animation, and then unregisters itself, so it acts once per registration. It
     * must be created here before registerMapLayoutDoneListener is used.
     */
    protected void initMapLayoutDoneListener() {
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                isMapLayoutFinished = true;
                showAllMarkers(false, false);
                removeMapLayoutDoneListener();
            }
        };
    }

    protected void registerMapLayoutDoneListener() {
         ((LinearLayout) findViewById(R.id.layout_result_map_activity)).getViewTreeObserver()
                 .addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
    protected void removeMapLayoutDoneListener() {
        if(onGlobalLayoutListener != null) {
            ((LinearLayout) findViewById(R.id.layout_result_map_activity)).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A layout id of 0 lets a subclass skip setting a content view here.
        if(getLayout() !=0) setContentView(getLayout());

        // The "restored" data will be used by initMapView / setUpMapIfNeeded
        super.onCreate(savedInstanceState);
        // The view model keeps the satellite and follow toggle states across configuration
        // changes. They are read back below to preset the buttons.
        MapsViewModel mapViewModel = new ViewModelProvider(this).get(MapsViewModel.class);
        this.mapViewModel = mapViewModel;

        mMapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentByTag(MAP_FRAGMENT_TAG);
        initSearch();
        initAdressSearchHistory();

        // A fragment is only added when the tag lookup found none. After recreation the existing
        // fragment is reused.
        if (mMapFragment == null) {
            LogEx.v("start");

            // create the map fragment and add it to the layout
            mMapFragment = SupportMapFragment.newInstance();
            FragmentTransaction t =  getSupportFragmentManager().beginTransaction();
            t.add(R.id.layout_result_map_activity, mMapFragment, MAP_FRAGMENT_TAG);
            t.commit();

            LogEx.v("startAtOwnPosition2");

        }

        st = new SameThreadTimeoutHelper(new Handler());
        st.init();

        if(getSatelliteToggleButton() != null ) {

            getSatelliteToggleButton().setOnCheckedChangeListener(toggleButtonSatelliteChangeListener);
            if (Build.VERSION.SDK_INT >= 26) {
                getSatelliteToggleButton().setTooltipText(getString(R.string.switch_between_map_and_sat_view));
            }

            // Boolean.TRUE.equals treats a null LiveData value as off.
            getSatelliteToggleButton().setChecked(Boolean.TRUE.equals(mapViewModel.isSatelliteViewModeOn.getValue()));

        }

        if(getGPSToggleButton() != null ) {

            getGPSToggleButton().setOnCheckedChangeListener(toggleButtonChangeListener);
            if (Build.VERSION.SDK_INT >= 26) {
                getGPSToggleButton().setTooltipText(getString(R.string.follow_own_position));
            }

            getGPSToggleButton().setChecked(Boolean.TRUE.equals(mapViewModel.isFollowMyPositionModeOn.getValue()));
        }
        // Runs last so the listener exists before any subclass registers it.
        initMapLayoutDoneListener();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog ids belonging to the address-resolve progress dialog are handled there. Other
        // ids, for which it returns null, fall through to the default handling.
        Dialog dialog = AddressResolveProgressDialoge.getInstance(this,
                addressResolveResultListener).onCreateDialog(id);
        if (dialog != null) {
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending poll before the helper is destroyed, so getPosition is not called on a
        // destroyed activity.
        st.stopTimeout(updateRunnable);
        st.destroy();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // Onresume runs after onRestoreInstanceState, so the map setup sees the restored zoom,
        // searched place and own position.
        setUpMapIfNeeded();
        if (getGPSToggleButton() != null & getSatelliteToggleButton() != null & getSearchButton() != null & getOKButton()!= null) {

            LogEx.v("Gpstoggled: " + getGPSToggleButton().isChecked());
            if (getGPSToggleButton() != null && getGPSToggleButton().isChecked()) {
                // A delay of 0 requests the position at once when follow mode is on;
                // updateRunnable then keeps rescheduling itself.
                st.stopLastAndSetNewTimeout(0, updateRunnable);

            }

            // Navigation stays disabled until a searched address has been resolved.
            if (this.searchedPosition == null) {
                getNaviButton().setEnabled(false);
            }
            hideKeyboard();
            Intent intent = getIntent();
            if(intent != null && intent.getBooleanExtra(HIDE_ACTION_BAR_BUTTONS,false)){
                disableAllActionbarButtons();
            }
        }
        super.onResume();
    }

    /**
     * Uses the search field's window token, so the layout must contain the search field.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getSearchEditText().getWindowToken(), 0);
    }

    protected void getMapAsync(OnMapReadyCallback callback) {
        mMapFragment.getMapAsync(callback);
    }
    /**
     * The first call obtains the map asynchronously, stores it and initializes it in the callback.
     * Later calls, for example on each resume, initialize the existing map synchronously.
     */
    protected void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {

            mMapFragment.getMapAsync((map) -> {
                mMap = map;
                this.initMapView();

            });

        }else {
            initMapView();
        }
    }

    /**
     * Loads the persisted history into both the dropdown adapter and the ordered list, so both
     * start with the same entries.
     */
    protected void initAdressSearchHistory() {
        // auto complete
        if (getSearchEditText() != null) {
            String[] adressHistory = loadAddressSearchHistory();

            adressSearchHistoryAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, adressHistory);

            this.adressSearchHistorySet.addAll(Arrays.asList(adressHistory));
           getSearchEditText().setAdapter(adressSearchHistoryAdapter);

        }
    }


    /**
     * History is stored as a string array under ADDRESS_SEARCH_HISTORY, and an empty array is the
     * default.
     */
    public String[] loadAddressSearchHistory() {
        String[] defaultStringArray = {};
        return PrefsHelper.loadObject(this,
                "ADDRESS_SEARCH_HISTORY", defaultStringArray);
    }

    public void saveAddressSearchHistory(String[] adressHistory) {
        PrefsHelper.saveObject(this,
                "ADDRESS_SEARCH_HISTORY", adressHistory);
    }

    /**
     * Forwards results of the progress dialog's address lookup to the overridable
     * onAddressResolved below.
     */
    private final IOnAddressResolveResultListener addressResolveResultListener = new IOnAddressResolveResultListener() {
        @Override
        public void onAddressResolved(Address searchedAddress) {
            LogEx.v("onAddressResolved");
            AbstractMapsV2GoogleActivity.this.onAddressResolved(searchedAddress);
        }
    };

    /**
     * Unchecking the GPS toggle goes through its change listener, which stops polling and stores
     * follow mode as off, so the camera is not pulled back to the own position. The existing Place
     * is updated in place when present, otherwise a new one is created. Its marker is then added
     * and framed at zoom 10, and navigation is enabled.
     */
    protected void onAddressResolved(Address searchedAddress) {
        getGPSToggleButton().setChecked(false);
        clearAllMarkersExceptOwnPosition();
        if(searchedPosition == null){
            Place result = new Place();

            result.LAT = String.valueOf(searchedAddress.getLatitude());
            result.LON = String.valueOf(searchedAddress.getLongitude());
            this.searchedPosition = result;
        }else {
            searchedPosition.LAT = String.valueOf(searchedAddress.getLatitude());
            searchedPosition.LON = String.valueOf(searchedAddress.getLongitude());
        }

        addMarkerForSearchedPosition();
        showSearchedAdressMarker(true);
        getNaviButton().setEnabled(true);
    }


    public void onSearchClicked(View bt){
        this.searchAdress();
    }

    /**
     * When there is no searched position, or putDestination throws IOException, the bundle is
     * still sent without a destination.
     */
    public void onNaviClicked(View bt){
        NavigateProcessBundle npb = new NavigateProcessBundle();
        try {
            if(this.searchedPosition!=null) {
                npb.putDestination(this.searchedPosition);
            }
        } catch (IOException e) {
            LogEx.e(e);
        }
        process(npb.buildBundle());

    }

    /**
     * An empty field only logs. A new address is appended unless it is already present, and the
     * list is trimmed to 50 by dropping the oldest. Example: with 50 entries a new one makes 51,
     * and the first is removed. The list is then persisted and added to the dropdown before the
     * address is resolved.
     */
    public void searchAdress(){


        String adress=getSearchEditText().getText().toString();
        if (adress != null && !adress.equals("")) {
            LogEx.v("Suche Adresse " + adress );

            if (!adressSearchHistorySet.contains(adress)) {
                adressSearchHistorySet.addLast(adress);
                if (adressSearchHistorySet.size() > 50)
                    adressSearchHistorySet.removeFirst();
                saveAddressSearchHistory(adressSearchHistorySet
                        .toArray(new String[0]));
                adressSearchHistoryAdapter.add(adress);
            }

            AddressResolveProgressDialoge.getInstance(this,
                    addressResolveResultListener).resolve(adress);

        }else{
            LogEx.v("Suche Adresse null" );
        }
        hideKeyboard();
        getSearchEditText().clearFocus();


    }
    /**
     * Does nothing until the map layout has finished, because bounds-based camera updates with
     * padding need the map's size. Exactly one marker without the own position is shown at
     * SINGLE_MARKER_DEFAULT_ZOOM. Otherwise the bounds of all markers, plus the own marker when
     * requested, are framed. Nothing moves when there is nothing to include.
     */
    protected void showAllMarkers(boolean markOwnPosition, boolean animateIntoChange) {
        if (this.isMapLayoutFinished) {
            LogEx.v("MapsV2");

            // collect the marker positions for the camera bounds
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker m : this.markerObjectHash.keySet()) {
                builder.include(m.getPosition());
            }
            // This recreates the own marker first, so its current position is the one included in
            // the bounds.
            if (markOwnPosition) {
                setOwnPositionMarker();
                if (ownPositionMarker != null) {
                    Log.v("abstractMaps", "markers");
                    builder.include(ownPositionMarker.getPosition());
                }
            }

            if (markerObjectHash.size() == 1 && !markOwnPosition) {
                for (Marker m : this.markerObjectHash.keySet()) {
                    zoomToSingleMarker(m.getPosition(),animateIntoChange);
                }
            }else if (!markerObjectHash.isEmpty() || (markOwnPosition && ownPositionMarker != null)) {
                zoomToMarkers(builder, animateIntoChange);

            }
        }
    }

    /**
     * Takes the last marker iterated from markerObjectHash before reaching ownPositionMarker, and
     * centers it at a fixed zoom of 10. The iteration order is HashMap order.
     */
    public void showSearchedAdressMarker(boolean animateIntoChange){

        Marker searchedADressMarker = null;


        for (Marker m : this.markerObjectHash.keySet()) {
            if(m.equals(ownPositionMarker)) break;
            searchedADressMarker = m;

        }

        if(searchedADressMarker != null){


            CameraUpdate cu = CameraUpdateFactory
                    .newCameraPosition(CameraPosition.fromLatLngZoom(searchedADressMarker.getPosition(), 10));


            if (animateIntoChange) {
                mMap.animateCamera(cu);
            } else {
                mMap.moveCamera(cu);
            }

        }

    }

    /**
     * The bounds are padded by getZoomToMarkersCenteredMarkersPadding so markers are not drawn on
     * the map edge. Subclasses can change the padding by overriding that method.
     */
    protected void zoomToMarkers(LatLngBounds.Builder builder, boolean animateIntoChange) {
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                getZoomToMarkersCenteredMarkersPadding());


        if (animateIntoChange) {
            mMap.animateCamera(cu);
        } else {
            mMap.moveCamera(cu);
        }
    }

    protected void zoomToPosition(LatLng location) {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location,
                10));
    }

    protected void zoomToCurrentPosition() {
        zoomToPosition(ownLocation.toLatLngOrDefault());
    }

    protected void zoomToSingleMarker(LatLng markerLatlng, boolean animateIntoChange) {
        CameraUpdate cu = CameraUpdateFactory
                .newLatLngZoom(markerLatlng, SINGLE_MARKER_DEFAULT_ZOOM);

        if (animateIntoChange) {
            mMap.animateCamera(cu);
        } else {
            mMap.moveCamera(cu);
        }
    }

    public int getZoomToMarkersCenteredMarkersPadding() {
        // in pixels
        return 50;
    }

    /**
     * Follow mode is stored in the view model, and the first poll is scheduled after a delay of 10
     * rather than 10000, so it starts almost at once. Turning follow mode off cancels the pending
     * poll.
     */
    protected final OnCheckedChangeListener toggleButtonChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View buttonView, boolean isChecked) {
            mapViewModel.isFollowMyPositionModeOn.setValue(isChecked);
            if (isChecked) {
                st.stopLastAndSetNewTimeout(10, updateRunnable);

            } else {
                st.stopTimeout(updateRunnable);
            }
        }
    };

    /**
     * Goes through getMapAsync so the switch also works before mMap is assigned. The view-model
     * state is written inside the callback.
     */
    protected final OnCheckedChangeListener toggleButtonSatelliteChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View buttonView, final boolean isChecked) {
            if (mMapFragment != null) {
                mMapFragment.getMapAsync(map -> {

                    mapViewModel.isSatelliteViewModeOn.setValue(isChecked);
                    if (isChecked) {
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                    } else {
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }

                });
            }
        }
    };
    // requests the own position every 10 seconds while the follow mode is on
    protected final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            LogEx.v("MapsV2");
            getPosition();
            st.stopLastAndSetNewTimeout(10000, updateRunnable);
        }


    };

    /**
     * The request is sent through the data service. The reply arrives asynchronously in
     * getBundleVistor rather than being returned here.
     */
    private void getPosition() {
        LogEx.v("MapsV2 get Position");
        Bundle b = new GpsPositionGetBundle().buildBundle();
        get(b);
    }
    /**
     * Handles GPS replies by passing the position to the subclass. Any exception is logged, so a
     * bad reply does not end the polling.
     */
    private final IGetBundleVisitor getBundleVistor =  new AbstractGetBundleVistor() {

        @Override
        public void visit(GpsPositionGetBundle bundle) {
            try {

                LogEx.v("GPS Update receive");


                GpsInfo gpsPos = bundle.getPostion();
                onOwnPositionChanged(gpsPos);

            } catch (Exception ex) {
                LogEx.e(ex);
            }
        }
    };

    @Override
    public List<DataType> getDataTypes() {
        return DataType.getInfoOnly();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return this.getBundleVistor;
    }

    /**
     * Returning null means this screen handles no process results.
     */
    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public void onHomeClick() {
        UiHelper.goHome(this);
    }

    @Override
    public void onRefreshClick() {

    }

    @Override
    public void onNavigationClick() {
        this.startNavi();

    }


    @Override
    public void startNavi() {
        Bundle b = new NavigateProcessBundle().buildBundle();
        this.process(b);

    }

    /**
     * Refresh and navigation in the action bar are turned off on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.disableRefreshAndNaviButton();
    }

    protected void disableRefreshAndNaviButton() {
        getActionBarManager().setRefresh(false);
        getActionBarManager().setNavigation(false);
    }

    /**
     * Adds the searched-place marker when there is one, then the own marker. The view is framed
     * right away only if the layout is already done; otherwise the layout listener does it.
     */
    protected void initMarkers() {
        if (this.searchedPosition != null) {
            LogEx.v("searchedPosition != null");
            addMarkerForSearchedPosition();
        }

        setOwnPositionMarker();


        if (isMapLayoutFinished)
            this.showAllMarkers(false, false);
    }



    /**
     * The live location is preferred when it is not the DEFAULT_LAT_LNG object, otherwise the
     * restored position is used. The new marker is added before the old one is removed. When
     * neither position is available, the previous marker stays as it is. Failures are logged and
     * not rethrown.
     */
    protected void setOwnPositionMarker() {
        try {

            BitmapDescriptor bi = getBitmapDescriptor(R.drawable.ic_maps_indicator_current_position);
            Marker ownPosition = null;

            if(this.ownLocation != null && ownLocation.toLatLngOrDefault()!= CurrentOwnLocationOverlay.DEFAULT_LAT_LNG){
                ownPosition = mMap
                        .addMarker(new MarkerOptions().position(ownLocation.toLatLngOrDefault()).icon(bi).anchor(0.5f,0.5f));
            } else if (this.restoredOwnPosition != null) {
                ownPosition = mMap
                        .addMarker(new MarkerOptions().position(this.restoredOwnPosition).icon(bi).anchor(0.5f,0.5f));
            }
            if (ownPosition != null) {
                if (ownPositionMarker != null)
                    ownPositionMarker.remove();
                ownPositionMarker = ownPosition;
            }
        } catch (Exception ex) {
            LogEx.e(ex);
        }

    }

    /**
     * Clearing the map also removes the own marker, so it is added again right after.
     */
    protected void clearAllMarkersExceptOwnPosition() {
        LogEx.v("MapsV2");

        markerObjectHash.clear();
        mMap.clear();
        setOwnPositionMarker();

    }

    /**
     * Requires searchedPosition to be set. The marker is stored with a null value only so
     * showAllMarkers can frame it.
     */
    protected void addMarkerForSearchedPosition() {
        Marker m = mMap.addMarker(new MarkerOptions()
                .position(searchedPosition.getLatLng()));

        markerObjectHash.put(m, null);
    }

    /**
     * Saves the searched place, the own marker's position and the current camera zoom. Each is
     * read back in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable(EXTRA_SEARCHED_LOCATION,
                searchedPosition);

        if (ownPositionMarker != null)
            savedInstanceState.putParcelable(EXTRA_OWN_LOCATION,
                    ownPositionMarker.getPosition());
        // Save current zoom
        if (mMap != null) {
            savedInstanceState.putFloat(EXTRA_ZOOM, this.mMap
                    .getCameraPosition().zoom);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            searchedPosition = (Place) savedInstanceState.getSerializable(EXTRA_SEARCHED_LOCATION);
            restoredOwnPosition = (LatLng)savedInstanceState.getParcelable(EXTRA_OWN_LOCATION);

            // Restore previous zoom
            restoredZoomLevel = savedInstanceState.getFloat(EXTRA_ZOOM);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }
}
