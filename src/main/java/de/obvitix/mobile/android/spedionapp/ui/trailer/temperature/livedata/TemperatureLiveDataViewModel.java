/*
 * Android view model that holds the list of selectable trailers or load carriers, the index of the
 * chosen one and the demo mode flag. It forwards temperature responses to a
 * TemperatureLiveDataRepository. The LiveData getters return the repository's holders directly, so
 * observers see every value the repository sets. The demo flag is read on each call to on, so it
 * must be set before responses arrive.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class TemperatureLiveDataViewModel extends AndroidViewModel {

    private final TemperatureLiveDataRepository temperatureLiveDataRepository;
    private List<ILoadCarrierOrTrailer> trailersOrLoadCarriersOnlyWithID = new ArrayList<>();
    private boolean isDemoModeActive;
    private Integer positionOfChosenTrailerInList;
    private VehicleManagementData vehicleManagementData;

    public TemperatureLiveDataViewModel(Application application) {
        super(application);
        temperatureLiveDataRepository = new TemperatureLiveDataRepository(application);
    }

    /**
     * The position is stored as an Integer and unboxed for List.get.
     * setPositionOfChosenTrailerInList must therefore be called first, and the index must fall
     * inside the current list.
     */
    public ILoadCarrierOrTrailer getChosenTrailerInList() {
        return getLoadCarriersOrTrailersOnlyWithID().get(getPositionOfChosenTrailerInList());
    }

    public LiveData<TemperatureLiveDataError> getErrorLiveData() {
        return temperatureLiveDataRepository.getErrorLiveData();
    }

    public List<ILoadCarrierOrTrailer> getLoadCarriersOrTrailersOnlyWithID() {
        return trailersOrLoadCarriersOnlyWithID;
    }

    public Integer getPositionOfChosenTrailerInList() {
        return positionOfChosenTrailerInList;
    }

    public LiveData<ArrayList<TemperatureLiveData>> getTemperatureLiveData() {
        return temperatureLiveDataRepository.getTemperatureLiveData();
    }

    /**
     * Passes along the demo flag as it is at this call; the repository does the matching and
     * publishing.
     */
    public void on(TrailerTemperatureInfoResponse temperature, ILoadCarrierOrTrailer chosenTrailer) {
        temperatureLiveDataRepository.on(temperature, chosenTrailer, isDemoModeActive);
    }

    public void setDemoModeActive(boolean isDemoModeActive) {
        this.isDemoModeActive = isDemoModeActive;
    }

    public void setPositionOfChosenTrailerInList(int positionOfTrailer) {
        positionOfChosenTrailerInList = positionOfTrailer;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through here, and
     * the stored position is not adjusted to match.
     */
    public void setTrailersOrLoadCarriersOnlyWithID(List<ILoadCarrierOrTrailer> trailersOrLoadCarriersOnlyWithID) {
        this.trailersOrLoadCarriersOnlyWithID = trailersOrLoadCarriersOnlyWithID;
    }
}
