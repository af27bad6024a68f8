/*
 * Holds the state shared by the overview activity, its adapter and the live-data screen: the
 * filtered vehicle list and the latest temperature response. Both fields are created once per view
 * model and survive configuration changes, which is why the activity reloads the list only when it
 * is empty.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;

import java.util.ArrayList;

public class VehicleOverviewForTemperatureDataViewModel extends ViewModel  {

    private final MutableLiveData<TrailerTemperatureInfoResponse> trailerTemperatureInfoResponseMutableLiveData = new MutableLiveData<>();
    /**
     * Returned by reference; the activity adds to it directly and the adapter displays the same
     * object.
     */
    private final ArrayList<ILoadCarrierOrTrailer> loadCarriersOrTrailersOnlyWithID = new ArrayList<>();

    public ArrayList<ILoadCarrierOrTrailer> getLoadCarriersOrTrailersOnlyWithID() {
        return loadCarriersOrTrailersOnlyWithID;
    }

    public MutableLiveData<TrailerTemperatureInfoResponse> getTrailerTemperatureInfoResponseMutableLiveData() { return trailerTemperatureInfoResponseMutableLiveData; }

    /**
     * setValue notifies active observers at once and must be called on the main thread.
     */
    public void setTrailerTemperatureInfoResponseMutableLiveData(TrailerTemperatureInfoResponse data) { trailerTemperatureInfoResponseMutableLiveData.setValue(data); }

}
