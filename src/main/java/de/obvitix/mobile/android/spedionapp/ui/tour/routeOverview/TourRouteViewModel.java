/*
 * Keeps the state of the tour route overview screen: the truck-route preference, the place filter,
 * an info-panel flag and the result of route calculations. getCalculateRouteResponse queues a
 * request on one background thread. That thread calls the REST client and reports a response or an
 * error message through a callback. The callback posts a CalculateRouteResult to one shared
 * LiveData, which every call returns. The executor is shut down when the view model is cleared.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.routeOverview;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.google.android.gms.maps.model.Marker;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.route.CalculateRouteRequest;
import de.obvitix.mobile.android.spedionapp.model.route.CalculateRouteResponse;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.WebServiceNotReachableRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TourRouteViewModel extends AndroidViewModel {

    /**
     * There is one worker thread, so route requests run one at a time in the order they were
     * submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<CalculateRouteResult> calculateRouteResponse = new MutableLiveData<>();
    private final boolean isTruckRouteOnMapEnabled;
    private boolean isInfoShown;
    private TourRouteOverviewMapsPlaceStateFilterOptions currentFilter = TourRouteOverviewMapsPlaceStateFilterOptions.ALL;


    public TourRouteViewModel(Application application) {
        super(application);

        // The preference is read once here, so a later change is not seen by this view model.
        this.isTruckRouteOnMapEnabled = PrefsHelper.loadBooleanPref(application, "TOUR_ON_MAP_TRUCK_ROUTE_ON_MAP_ENABLED");
        this.isInfoShown = false;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }

    private void loadCalculationRouteResponse(CalculateRouteRequest calculateRouteRequest, TourRouteCalculatorCallback callback) {
        executor.execute(() -> {
            try {
                CalculateRouteResponse calculateRouteResponse = RestfulSimpexClient.createClient(getApplication().getApplicationContext()).calculateRoute(calculateRouteRequest);
                callback.onComplete(calculateRouteResponse);
            } catch (WebServiceNotReachableRestfulSimpexException e) {
                callback.onError(getApplication().getString(R.string.route_overview_loading_webservice_not_reachable));
            } catch (RestfulSimpexException e) {
                callback.onError(e.getTranslatedMessage(getApplication()));
            } catch (Exception e) {
                callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    public LiveData<CalculateRouteResult> getCalculateRouteResponse(CalculateRouteRequest calculateRouteRequest) {
        loadCalculationRouteResponse(calculateRouteRequest, new TourRouteCalculatorCallback() {
            @Override
            public void onComplete(CalculateRouteResponse response) {
                // postValue is used because this runs on the worker thread. If several results are
                // posted before the main thread runs, observers see only the last one.
                calculateRouteResponse.postValue(new CalculateRouteResult(response));
            }

            @Override
            public void onError(String message) {
                calculateRouteResponse.postValue(new CalculateRouteResult(message));
            }
        });


        // Every call returns the same LiveData, so observers registered earlier also get the
        // result of this new request.
        return calculateRouteResponse;
    }

    public boolean isTruckRouteOnMapEnabled() {
        return isTruckRouteOnMapEnabled;
    }

    public String getStringOfDistanceInKm(double distance) {
        // Always shows one decimal in the default locale's symbols, e.g. 12.345 gives "12.3" (or
        // "12,3" under a German locale) and 0.4 keeps its leading zero.
        return new DecimalFormat("#0.0")
                .format(distance);
    }

    public String getStringOfWayDuration(long timeInSeconds, Context context) {
        // Seconds are converted to milliseconds first, e.g. 5400 s becomes 5,400,000 ms.
        return context.getString(R.string.approx_as_word) + " " + DateUtilities.durationToHourAndMinuteString(timeInSeconds * 1000);
    }

    public TourRouteOverviewMapsPlaceStateFilterOptions getCurrentFilter() {
        return currentFilter;
    }

    public void setCurrentFilter(TourRouteOverviewMapsPlaceStateFilterOptions currentFilter) {
        this.currentFilter = currentFilter;
    }

    public Marker getMarkerWithPlaceInHashMap(HashMap<Marker, Object> map, Place place) {
        // Searches the values one by one and returns a marker whose value equals the place, or
        // null if none does. place must not be null.
        for (Marker m : map.keySet()) {
            if (place.equals(map.get(m))) {
                return m;
            }
        }
        return null;
    }

    public boolean isInfoShown() {
        return isInfoShown;
    }

    public void setIsInfoShown() {
        // Each call flips the flag rather than setting it.
        this.isInfoShown = !isInfoShown;
    }


    /**
     * Holds either a response or an error message. successful() checks only that no error was set.
     */
    static class CalculateRouteResult {
        String error;
        CalculateRouteResponse calculateRouteResponse;

        public CalculateRouteResult(CalculateRouteResponse calculateRouteResponse) {
            this.calculateRouteResponse = calculateRouteResponse;
        }

        public CalculateRouteResult(String error) {
            this.error = error;
        }

        public boolean successful() {
            return error == null;
        }
    }

}
