/*
 * Shows a tour's places as markers on a Google map, optionally with a computed route line, a
 * duration and distance summary, and a per-stop list of route subsections. onCreate inflates the
 * binding and reads the tour from the intent, and initMapView sets up the info windows, registers
 * a one-time layout listener and places markers for the current filter. Once layout finishes, the
 * listener zooms to the markers and starts route drawing. Route drawing builds a request from the
 * places and draws the view model's answer. The marker-to-place map, the isMapLayoutFinished flag
 * and the filter held in the view model are shared by every step, and choosing a filter reruns the
 * whole marker and route pass.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.routeOverview;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTourRouteOverviewResultMapBinding;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.route.RouteMarkerDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ValueByXmlAttributeSelectorWithTranslation;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.model.route.CalculateRouteRequest;
import de.obvitix.mobile.android.spedionapp.model.route.CalculateRouteResponse;
import de.obvitix.mobile.android.spedionapp.model.route.Route;
import de.obvitix.mobile.android.spedionapp.model.route.Waypoint;
import de.obvitix.mobile.android.spedionapp.ui.poi.CurrentOwnLocationOverlay;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.AbstractMapsV2GoogleActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.list.RouteOverviewItem;
import de.obvitix.mobile.android.spedionapp.ui.tour.list.RouteOverviewItemList;
import de.obvitix.mobile.android.spedionapp.ui.tour.list.StopMarkerItem;
import de.obvitix.mobile.android.spedionapp.ui.tour.list.TourRouteOverviewInfoAdapter;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.MenuItemTintTool;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.ToggleImageButton;
import de.obvitix.mobile.base.utils.converter.LatLng;
import de.obvitix.mobile.base.utils.converter.PolylineUtil;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;

public class TourRouteOverviewMapsV2GoogleActivity extends AbstractMapsV2GoogleActivity {
    /**
     * Dialog id passed to showDialog and matched again in onCreateDialog to build the place-state
     * filter dialog.
     */
    private static final int PLACE_FILTER_DIALOG = 200;
    /**
     * Currently drawn route line, kept so that a redraw, or a request with fewer than two
     * waypoints, can remove it from the map.
     */
    private Polyline polylineOnMap;
    /**
     * Bound to the main looper, so drawRouteOnMap changes the map on the UI thread whichever
     * thread calls it.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Read from the intent extras in onCreate; its tour's place list supplies the markers, the
     * route waypoints and the stop rows.
     */
    protected PlaceActivityBundle placeActivityBundle = null;
    /**
     * Holds the place filter, the info-dismissed flag and the truck-route setting, and serves
     * route calculations.
     */
    private TourRouteViewModel tourRouteViewModel;
    private LayoutTourRouteOverviewResultMapBinding binding;
    private LanguageTranslator languageTranslator;
    /**
     * Rebuilt for each info window, wrapping the clicked place and the tour.
     */
    private ValueByXmlAttributeSelectorWithTranslation attributeSelector;
    /**
     * Set only in onCreateOptionsMenu and null before that, which is why tintFilterIcon checks it.
     */
    private MenuItem filterMenuItem;

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.tour_route_overview);
    }

    /**
     * The OK, navigation, search and GPS button getters all return null and getLayout returns 0,
     * because the content view comes from the binding set in onCreate.
     */
    @Override
    protected Button getOKButton() {
        return null;
    }

    @Override
    protected ImageButton getNaviButton() {
        return null;
    }

    @Override
    protected ImageButton getSearchButton() {
        return null;
    }

    @Override
    protected ToggleImageButton getGPSToggleButton() {
        return null;
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public int getZoomToMarkersCenteredMarkersPadding() {
        return 110;
    }

    /**
     * The listener runs once the map view has been laid out. It must set isMapLayoutFinished
     * before drawRouteOnMapWithRightConfigurations, which does nothing while the flag is false. It
     * removes itself so it does not fire again. The subsection and tour info panels start hidden
     * and are shown again only by a route result.
     */
    @Override
    protected void initMapLayoutDoneListener() {
        LogEx.i("initMapLayoutDoneListener");
        onGlobalLayoutListener = () -> {
            LogEx.i("OnGlobalLayout done");
            isMapLayoutFinished = true;
            removeMapLayoutDoneListener();
            showAllMarkers(false, false);
            binding.subsectionsLinearLayout.setVisibility(View.GONE);
            binding.tourInfoLinearLayout.setVisibility(View.GONE);
            drawRouteOnMapWithRightConfigurations();
            // Keeps the satellite toggle above the map and the panels just changed.
            binding.btnMapSatelliteToggle.bringToFront();
        };
    }

    @Override
    protected void initMapView() {
        initMapView(false, true, false, true);
        // The info window adapter is set before any marker exists. The markers are placed right
        // away, but zooming to them waits for the layout listener registered next.
        initMarkerInfoWinodwOnClickActions();
        registerMapLayoutDoneListener();
        editMapWithAnyRequiredOnMapConfigurations();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Vector drawable support is switched on before the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The content view is set from the binding before super.onCreate runs.
        binding = LayoutTourRouteOverviewResultMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        super.onCreate(savedInstanceState);
        languageTranslator = new LanguageTranslator(this);
        tourRouteViewModel = new ViewModelProvider(this).get(TourRouteViewModel.class);

        // The is_large bool resource decides orientation: small layouts are locked to portrait,
        // while large ones may rotate.
        if (!isLargeLayout()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        placeActivityBundle = PlaceActivityBundle
                .getPlaceActivityBundle(getIntent()
                        .getExtras());

        // Dismissing the missing-coordinates notice is stored in the view model, so
        // resolvePolylineList stops showing it and includes the remaining places.
        binding.tourOverviewDiscardButton.setOnClickListener(view -> {
            binding.layoutTourOverviewInfo.setVisibility(View.GONE);
            tourRouteViewModel.setIsInfoShown();
        });
    }

    private boolean isLargeLayout() {
        return getResources()
                .getBoolean(R.bool.is_large);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Uses the framework's managed dialogs, which build a dialog once per id and reuse it. Any
        // other id falls back to the base class.
        if (id == PLACE_FILTER_DIALOG) {
            return getFilterDialog();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater()
                .inflate(R.menu.tour_route_overview, menu);
        filterMenuItem = menu.findItem(R.id.action_filter);
        // All menu icons are tinted white first, then the filter icon is recoloured by the active
        // filter.
        MenuItemTintTool.tintAllWhite(menu, this);
        tintFilterIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                onChooseFilterDialogSelected();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onOwnPositionChanged(GpsInfo gpsInfo) {
        // Each GPS update replaces the own-location overlay and redraws its marker.
        ownLocation = new CurrentOwnLocationOverlay(gpsInfo.location);
        setOwnPositionMarker();
    }

    /**
     * Used for the ALL filter: one marker for every place with coordinates. markerObjectHash links
     * each marker to its place, for the info windows and for the stop rows.
     */
    private void initAllPlaceMarkersOnMap() {
        clearAllMarkersExceptOwnPosition();
        for (Place place : placeActivityBundle.tour.placeList) {
            if (place.getLatLng() != null) {
                Marker placeMarker = TourRouteOverviewMarkerGenerator.addPlaceMarker(this.mMap, place, this);
                markerObjectHash.put(placeMarker, place);
            }
        }
        // The toast shows when no marker is in the hash after the loop.
        if (markerObjectHash.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No markers found", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Used for the ONLY_OPEN_PLACES filter. Unlike the ALL path, a null marker from the generator
     * is not put into the hash.
     */
    private void initOnlyOpenPlacesOnMap() {
        clearAllMarkersExceptOwnPosition();
        for (Place place : placeActivityBundle.tour.placeList) {
            // places with a state below 100 count as open
            if (place.getLatLng() != null & place.getState() < TourState.FINISHED) {
                Marker placeMarker = TourRouteOverviewMarkerGenerator.addPlaceMarker(this.mMap, place, this);
                if (placeMarker != null) {
                    markerObjectHash.put(placeMarker, place);
                }
            }
        }
    }

    /**
     * The row icon is drawn from the place's state colour and index, so it matches the place's map
     * marker, and it is paired with that marker.
     */
    private StopMarkerItem createStopMarkerItem(Place place, Marker marker) {
        Bitmap bitmap = TourRouteOverviewMarkerGenerator.getPlaceMarkerBitmap(place.getStateColor(this), place.getIndex(), this);
        return new StopMarkerItem(bitmap, marker);
    }

    private void drawPolylineOnMap(List<LatLng> polylinePoints) {
        // The old line is removed first, so a request with fewer than two waypoints leaves the map
        // with no route line.
        if (polylineOnMap != null) {
            polylineOnMap.remove();
        }

        // getCalculateRouteRequest rebuilds the request from the places, using the current filter,
        // and may toggle the missing-coordinates notice while doing so.
        if (getCalculateRouteRequest().getWaypoints()
                .size() <= 1) {
            return;
        }

        // The decoded points use the base-utils LatLng type and are converted one by one into Maps
        // LatLng objects.
        List<com.google.android.gms.maps.model.LatLng> polylineMapPoints = new ArrayList<>();

        for (LatLng latLng : polylinePoints) {
            polylineMapPoints.add(new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude));
        }

        // The colour comes from a theme attribute, so the line follows dark mode.
        polylineOnMap = mMap
                .addPolyline(new PolylineOptions()
                        .color(getResources()
                                .getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.veryDarkBlue)))
                        .addAll(polylineMapPoints));
    }

    public void drawRouteOnMap(CalculateRouteResponse calculateRouteResponse) {
        // Decoding and drawing are posted to the main thread. If decoding or drawing throws, the
        // error is only logged and the route line is left unchanged or absent.
        mainThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    List<LatLng> polylinePoints = PolylineUtil.decode(calculateRouteResponse.route.encodedPolyline);
                    drawPolylineOnMap(polylinePoints);
                } catch (Exception e) {
                    LogEx.e("Failed to draw Route on Map", e);
                }
            }
        });
    }

    /**
     * A route is requested only for two or more waypoints. Otherwise nothing is requested, and
     * the previous route line, summary and progress bar are hidden.
     */
    public void calculateRouteAndDrawOnMapIfFinished() {
        // The request is rebuilt on each call to getCalculateRouteRequest, so the place scan and
        // its notice handling run again here.
        if (getCalculateRouteRequest().getWaypoints()
                .size() > 1) {
            // The view model's observable is observed with this activity as lifecycle owner. Each
            // call registers a fresh observer for that request.
            tourRouteViewModel.getCalculateRouteResponse(getCalculateRouteRequest())
                    .observe(this, calculateRouteResult -> {
                        // The progress bar is hidden whether the calculation succeeded or failed.
                        binding.tourRouteProgressBar.getRoot().setVisibility(View.GONE);
                        if (calculateRouteResult.successful()) {
                            drawRouteOnMap(calculateRouteResult.calculateRouteResponse);
                            binding.errorCard.setVisibility(View.GONE);
                            binding.entryTourInfoLinearLayout.setVisibility(View.VISIBLE);
                            // The summary reads "<duration> (<distance> <kilometre label>)". For
                            // example, the duration text, then " (", the km string, a space, the
                            // kilometer string and ")".
                            binding.entryRouteDistance.setText(tourRouteViewModel
                                    .getStringOfWayDuration(calculateRouteResult.calculateRouteResponse.route.durationInSec, this)
                                    + " (" + tourRouteViewModel
                                    .getStringOfDistanceInKm(calculateRouteResult.calculateRouteResponse.route.distanceInKm) + " " + getString(
                                    R.string.kilometer) + ")");
                            // The stop list is filled only after a successful result, because it
                            // needs the response's subsections.
                            fillRouteInfoOverviewListWithSubsections(calculateRouteResult.calculateRouteResponse);
                        } else {
                            binding.entryTourInfoLinearLayout.setVisibility(View.GONE);
                            binding.errorCard.setVisibility(View.VISIBLE);
                            // On failure the summary is hidden and the result's error text is
                            // shown in the error card.
                            binding.errorText.setText(calculateRouteResult.error);
                        }
                    });
        } else {
            // The earlier route line is removed here directly, since drawPolylineOnMap is not
            // reached on this path.
            if (polylineOnMap != null) {
                polylineOnMap.remove();
            }
            binding.tourRouteProgressBar.getRoot().setVisibility(View.GONE);
            binding.entryTourInfoLinearLayout.setVisibility(View.GONE);
            binding.subsectionsLinearLayout.setVisibility(View.GONE);
        }
    }

    private void onChooseFilterDialogSelected() {
        // Goes through onCreateDialog with PLACE_FILTER_DIALOG, which builds the filter dialog on
        // first use.
        showDialog(PLACE_FILTER_DIALOG);
    }

    private boolean isPlaceStateFilterShowOnlyOpenPlacesOn() {
        // True only when the view model's filter is ONLY_OPEN_PLACES.
        return tourRouteViewModel
                .getCurrentFilter()
                .equals(TourRouteOverviewMapsPlaceStateFilterOptions.ONLY_OPEN_PLACES);
    }

    private Dialog getFilterDialog() {
        final TourRouteOverviewMapsPlaceStateFilterDialog dialog = new TourRouteOverviewMapsPlaceStateFilterDialog(this);
        dialog.setFilter();
        // Only onChoice acts. Back presses and plain clicks are ignored.
        dialog.setSingleChoiceListner(new OnSingleChoiceDialogListener() {
            @Override
            public void onSingleChoiceDialogBackPressed() {
            }

            @Override
            public void onChoice(String title, Object result) {
                // The result is compared by identity with the two filter constants. Each match
                // stores the filter, recolours the icon and rebuilds markers and route, and any
                // other result changes nothing.
                if (result == TourRouteOverviewMapsPlaceStateFilterOptions.ALL) {
                    tourRouteViewModel.setCurrentFilter(TourRouteOverviewMapsPlaceStateFilterOptions.ALL);
                    tintFilterIcon();
                    editMapWithAnyRequiredOnMapConfigurations();
                }
                if (result == TourRouteOverviewMapsPlaceStateFilterOptions.ONLY_OPEN_PLACES) {
                    tourRouteViewModel.setCurrentFilter(TourRouteOverviewMapsPlaceStateFilterOptions.ONLY_OPEN_PLACES);
                    tintFilterIcon();
                    editMapWithAnyRequiredOnMapConfigurations();
                }
            }

            @Override
            public void onClick(String title, Object result) {

            }
        });
        Dialog filterSelectorDialog = dialog.getDialoge(this);
        return filterSelectorDialog;
    }

    /**
     * Called from initMapView and after each filter choice. It rebuilds markers for the current
     * filter, and if the filter is neither ALL nor ONLY_OPEN_PLACES, the existing markers stay.
     */
    private void editMapWithAnyRequiredOnMapConfigurations() {
        if (tourRouteViewModel.getCurrentFilter()
                .equals(TourRouteOverviewMapsPlaceStateFilterOptions.ALL)) {
            initAllPlaceMarkersOnMap();
        } else if (tourRouteViewModel.getCurrentFilter()
                .equals(TourRouteOverviewMapsPlaceStateFilterOptions.ONLY_OPEN_PLACES)) {
            initOnlyOpenPlacesOnMap();
        }
        // Before layout finishes, zooming is left to the layout listener, which also calls
        // showAllMarkers.
        if (isMapLayoutFinished) {
            showAllMarkers(false, false);
        }
        // This does nothing until layout has finished, and the layout listener then triggers it
        // itself.
        drawRouteOnMapWithRightConfigurations();
    }

    /**
     * Rows follow the place list order and use the same coordinates-and-filter test as
     * resolvePolylineList. Each row's marker is looked up through markerObjectHash.
     */
    private void fillRouteInfoOverviewListWithSubsections(CalculateRouteResponse calculateRouteResponse) {
        ArrayList<RouteOverviewItem> routeOverviewItemList = new ArrayList<>();
        for (Place place : placeActivityBundle.tour.placeList) {
            if (place.getLatLng() != null) {
                if (isPlaceStateFilterShowOnlyOpenPlacesOn()) {
                    if (isPlaceStateFilterShowOnlyOpenPlacesOn() & place.getState() < TourState.FINISHED) {
                        RouteOverviewItem routeOverviewItem = new RouteOverviewItem();
                        routeOverviewItem.setStopMarker(createStopMarkerItem(place, tourRouteViewModel.getMarkerWithPlaceInHashMap(markerObjectHash, place)));
                        routeOverviewItem.setStopPlaceName(place.NAME);
                        routeOverviewItem.setStopAddress(place.getWholeAddressString());
                        // The stop label is the localized stop word, a space and the place index.
                        routeOverviewItem.setStopNumber(getString(R.string.lbl_tour_load_stop) + " " + place.getIndex());
                        routeOverviewItemList.add(routeOverviewItem);
                    }
                } else {
                    RouteOverviewItem routeOverviewItem = new RouteOverviewItem();
                    routeOverviewItem.setStopMarker(createStopMarkerItem(place, tourRouteViewModel.getMarkerWithPlaceInHashMap(markerObjectHash, place)));
                    routeOverviewItem.setStopPlaceName(place.NAME);
                    routeOverviewItem.setStopAddress(place.getWholeAddressString());
                    routeOverviewItem.setStopNumber(getString(R.string.lbl_tour_load_stop) + " " + place.getIndex());
                    routeOverviewItemList.add(routeOverviewItem);
                }
            }
        }

        // Subsection i is written into row i, so there must be at least as many rows as
        // subsections. With four rows and three subsections, rows 0 to 2 get a duration and
        // distance and row 3 gets none.
        if (calculateRouteResponse.route.subSections != null) {
            binding.subsectionsLinearLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < calculateRouteResponse.route.subSections.size(); i++) {
                RouteOverviewItem routeOverviewItem = routeOverviewItemList.get(i);
                Route route = calculateRouteResponse.route.subSections.get(i);
                routeOverviewItem.setSubsectionsDistance(tourRouteViewModel
                        .getStringOfWayDuration(route.durationInSec, this)
                        + " (" + tourRouteViewModel
                        .getStringOfDistanceInKm(route.distanceInKm) + " " + getString(R.string.kilometer) + ")");
            }
        }

        // The list wrapper receives the map and the large-layout flag together with the rows.
        RouteOverviewItemList routeOverviewItemList1 = new RouteOverviewItemList(this.mMap, isLargeLayout(), routeOverviewItemList);
        TourRouteOverviewInfoAdapter tourRouteOverviewInfoAdapter = new TourRouteOverviewInfoAdapter(routeOverviewItemList1);
        // A new adapter and layout manager are set on each successful route result, replacing the
        // previous list.
        binding.subsectionsInfoList.setHasFixedSize(true);
        binding.subsectionsInfoList.setLayoutManager(new LinearLayoutManager(this));
        binding.subsectionsInfoList.setAdapter(tourRouteOverviewInfoAdapter);
    }

    private CalculateRouteRequest getCalculateRouteRequest() {
        // No request is cached. Each call builds a new one from the current places and filter.
        return resolvePolylineList();
    }

    /**
     * Adds one waypoint per place that has coordinates and passes the filter. While the notice is
     * not yet dismissed, the first place without coordinates shows the notice, hides the progress
     * bar and ends the scan early. Once the notice is dismissed, such places are skipped. For
     * places A (coords), B (none), C (coords): before dismissal only A is added, which is too few
     * for a route, and afterwards A and C are added.
     */
    private CalculateRouteRequest resolvePolylineList() {
        CalculateRouteRequest calculateRouteRequest = new CalculateRouteRequest(true);
        for (Place place : placeActivityBundle.tour.placeList) {

            if (place.getLatLng() != null) {
                if (tourRouteViewModel.getCurrentFilter()
                        .equals(TourRouteOverviewMapsPlaceStateFilterOptions.ONLY_OPEN_PLACES)) {
                    // The same state rule as the open-places markers: states below
                    // TourState.FINISHED count as open.
                    if (place.getState() < TourState.FINISHED) {
                        calculateRouteRequest.getWaypoints()
                                .add(new Waypoint(place.getLatitude(), place.getLongitude()));
                    }
                } else {
                    calculateRouteRequest.getWaypoints()
                            .add(new Waypoint(place.getLatitude(), place.getLongitude()));
                }
            } else {
                if (!tourRouteViewModel.isInfoShown()) {
                    binding.layoutTourOverviewInfo.setVisibility(View.VISIBLE);
                    binding.tourRouteProgressBar.getRoot().setVisibility(View.GONE);
                    return calculateRouteRequest;
                } else {
                    binding.layoutTourOverviewInfo.setVisibility(View.GONE);
                }
            }
        }
        return calculateRouteRequest;
    }

    private void drawRouteOnMapWithRightConfigurations() {
        // Does nothing before layout finishes. After that, the truck-route setting chooses between
        // requesting a route and hiding the route info scroll view.
        if (isMapLayoutFinished) {
            if (tourRouteViewModel.isTruckRouteOnMapEnabled()) {
                binding.tourInfoLinearLayout.setVisibility(View.VISIBLE);
                calculateRouteAndDrawOnMapIfFinished();
            } else {
                binding.routeInfoOverviewScrollView.setVisibility(View.GONE);
            }
        }
    }

    private void initMarkerInfoWinodwOnClickActions() {
        // getInfoWindow returns null, so the map keeps its default window frame and fills it with
        // the view from getInfoContents.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                // Marker values stored in markerObjectHash are cast to Place.
                Place place = (Place) markerObjectHash.get(marker);
                RouteMarkerDefinition markerContentDefinition = new RouteMarkerDefinition();
                try {
                    // The title and body template is read from preferences and parsed on every
                    // info window. If parsing fails, the empty default definition is kept and the
                    // error is logged.
                    markerContentDefinition = SimpleXMLSerializer.deserializeFromString(RouteMarkerDefinition.class,
                            PrefsHelper.loadPref(TourRouteOverviewMapsV2GoogleActivity.this, "TOUR_ON_MAP_MARKER_INFO_WINDOW_CONTENT_CONFIGURATION"));
                } catch (Exception e) {
                    LogEx.e("failed at XMl converting", e);
                }
                attributeSelector = new ValueByXmlAttributeSelectorWithTranslation(new TourXmlAttributeSelector(place, placeActivityBundle.tour),
                        languageTranslator);
                String markerTitle = XmlValueBaseFormater.format(attributeSelector,
                        markerContentDefinition.title, TourRouteOverviewMapsV2GoogleActivity.this);
                String markerBody = XmlValueBaseFormater.format(attributeSelector,
                        markerContentDefinition.body, TourRouteOverviewMapsV2GoogleActivity.this);

                // Markers with no place in the hash, such as ones this class did not add, return
                // null and get the map's default contents.
                if (place == null) {
                    return null;
                }

                View view = getLayoutInflater().inflate(R.layout.layout_tour_route_info_window, null);

                // Each text view is filled and made visible only when its formatted text is not
                // null.
                if (markerTitle != null) {
                    TextView markerTextView = (TextView) view.findViewById(R.id.info_window_title);
                    markerTextView.setText(markerTitle);
                    markerTextView.setVisibility(View.VISIBLE);
                }

                if (markerBody != null) {
                    TextView markerBodyTextView = (TextView) view.findViewById(R.id.info_window_body);
                    markerBodyTextView.setText(markerBody);
                    markerBodyTextView.setVisibility(View.VISIBLE);
                }
                return view;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        // Together with onResume, marks in the network traffic log when this screen stops and
        // starts.
        NetworkInfoHelper.writeNetworkTrafficLog("TourRouteOverviewMapsV2GoogleActivity - Stopped");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogEx.v("MapsV2");
        NetworkInfoHelper.writeNetworkTrafficLog("TourRouteOverviewMapsV2GoogleActivity - Started");
        super.onResume();
    }

    /**
     * The filter icon is white when the filter is ALL and red for any other filter. Both colours
     * come from theme attributes, so they follow dark mode.
     */
    private void tintFilterIcon() {
        if (filterMenuItem != null) {
            if (tourRouteViewModel.getCurrentFilter()
                    .equals(TourRouteOverviewMapsPlaceStateFilterOptions.ALL)) {
                MenuItemTintTool.tintMenuItem(filterMenuItem, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.white), this);

            } else {
                MenuItemTintTool.tintMenuItem(filterMenuItem, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.red), this);
            }
        }
    }
}
