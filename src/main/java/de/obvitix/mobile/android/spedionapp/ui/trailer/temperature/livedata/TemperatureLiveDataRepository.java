/*
 * Keeps the latest temperature rows and the latest error for the selected trailer in two LiveData
 * holders, which the view model exposes to the UI. on picks the matching record out of a server
 * response and converts it with TemperatureLiveDataConverter. It then publishes either the rows
 * with a cleared error, or null rows plus an error when the response carries one. Both holders are
 * updated with setValue, so on must run on the main thread.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.livedata.TemperatureLiveData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;

import java.util.ArrayList;

public class TemperatureLiveDataRepository {

    private final TemperatureLiveDataConverter converter;

    private final MutableLiveData<ArrayList<TemperatureLiveData>> mutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<TemperatureLiveDataError> mutableErrorLiveData = new MutableLiveData<>();

    private final Application app;

    public TemperatureLiveDataRepository(Application app) {
        converter = new TemperatureLiveDataConverter(app);
        this.app = app;
    }

    public LiveData<TemperatureLiveDataError> getErrorLiveData() {
        return mutableErrorLiveData;
    }

    public LiveData<ArrayList<TemperatureLiveData>> getTemperatureLiveData() {
        return mutableLiveData;
    }

    /**
     * A null response changes nothing. Otherwise the first entry whose vehicle id equals the
     * chosen trailer's id wins, and any later matches are ignored.
     */
    public void on(TrailerTemperatureInfoResponse trailerTemperatureInfoResponse, ILoadCarrierOrTrailer chosenTrailer, boolean isDemoModeActive) {
        if (trailerTemperatureInfoResponse != null) {

            // In demo mode the first entry is taken regardless of its vehicle id.
            TrailerTemperatureInfo trailerTemperatureInfo = null;
            if (trailerTemperatureInfoResponse.trailerTemperatureInfoList != null) {
                for (TrailerTemperatureInfo currTemp : trailerTemperatureInfoResponse.trailerTemperatureInfoList) {
                    if ((currTemp.getVehicleId() != null && currTemp.getVehicleId().equals(chosenTrailer.getInfo().getId())) || isDemoModeActive) {
                        trailerTemperatureInfo = currTemp;
                        break;
                    }
                }
            }
            if (trailerTemperatureInfo != null) {
                mutableLiveData.setValue(converter.convert(trailerTemperatureInfo, chosenTrailer.getInfo().getId()));
                mutableErrorLiveData.setValue(null);
            } else {
                // When nothing matches, the rows are cleared. The error is replaced only when the
                // response has a description; otherwise the previous error stays published.
                mutableLiveData.setValue(null);
                if (trailerTemperatureInfoResponse.error != null && trailerTemperatureInfoResponse.error.getDescription() != null) {
                    // The description is a string resource id resolved here. The error is tagged
                    // with the trailer id so the view can ignore errors that belong to other
                    // trailers.
                    mutableErrorLiveData.setValue(new TemperatureLiveDataError(app.getString(trailerTemperatureInfoResponse.error.getDescription()), chosenTrailer.getInfo().getId()));
                }
            }
        }
    }
}
