/*
 * Activity that starts navigation to a destination given as a URI. When the data service connects,
 * it takes the URI from a string extra or, failing that, from the intent data. It then parses the
 * latitude and longitude into a Place and starts navigation through
 * ShowDestinationOrStartNavigationUtility. The utility's dialogs are served through
 * onCreateDialog, and its cancel or select callbacks finish the activity.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.NavigationDestinationByUri;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.ui.poi.ShowDestinationOrStartNavigationUtility;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

public class NavigationByUriStarterActivity extends AbstractDataServiceClient implements ShowDestinationOrStartNavigationUtility.IListener {

    /**
     * Extra key whose value takes precedence over the intent's data URI.
     */
    public static String DESTINATION_URI_EXTRA = "DESTINATION_URI_EXTRA";
    ShowDestinationOrStartNavigationUtility showDestinationOrStartNavigationUtility;
    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_place_on_maps_title);
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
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
    public void onCancel() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_navigation_by_uri_starter_actitivty);


        // Created in onCreate so that onCreateDialog can delegate to it whenever a dialog is
        // requested later.
        showDestinationOrStartNavigationUtility =  new ShowDestinationOrStartNavigationUtility(this, null);
        showDestinationOrStartNavigationUtility.setListener(this);

        LogEx.v("Destination URI" + getIntent().getDataString());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // A null result means the utility doesn't handle this dialog id, so the default handling
        // takes over.
        Dialog dialog = showDestinationOrStartNavigationUtility.onCreateDialog(id, null);
        if(dialog != null){
            return dialog;
        }else{
            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onDataServiceConnected() {
        String destinationUri = null;
        // Example: an intent carrying the extra ignores its data URI; without the extra,
        // getDataString is used, which may be null.
        if(getIntent().hasExtra(DESTINATION_URI_EXTRA)){
            destinationUri = getIntent().getStringExtra(DESTINATION_URI_EXTRA);
        }else{
            destinationUri = getIntent().getDataString();
        }
        NavigationDestinationByUri navigationDestinationByUri =
                new NavigationDestinationByUri(destinationUri);
        Place place = new Place();
        LatLng latLng = new LatLng(navigationDestinationByUri.getLatitude(),
                navigationDestinationByUri.getLongitude());
        place.setLatLng(latLng);

        showDestinationOrStartNavigationUtility.setDestination(place);
        // Starts navigation at once instead of waiting for a tap on the destination.
        showDestinationOrStartNavigationUtility.onNavigationClick();
    }

    @Override
    public void onSelect() {
        // Both outcomes finish the activity, so it lives only as long as the navigation choice.
        this.finish();
    }
}
