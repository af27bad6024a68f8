/*
 * Only the service-based connection's use of this interface is shown: its wrapper callback hands
 * each report to one method here, for example etaUpdate to setETAInfo and naviStopped to
 * notifyListenersNaviStopped. The get and set pairs hold the latest ETA values for later reads,
 * while the notify methods push events out to the registered listeners.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import de.obvitix.mobile.android.spedionapp.util.navigation.ETAWithDriveAndRestTimes.ETAWithDriveAndRestTimesInfo;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.GeocoodingResult;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithNotFoundReason;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.PlannedRouteInfo;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;
import de.obvitix.mobile.navigation.base.mapupdate.MapUpdateInfo;
import de.obvitix.mobile.navigation.base.spedionnavigation.ObvitixNavigationEvent;

/**
 * Receives what the navigation connections report (ETA, destination reached or not found, errors
 * ...), keeps the current state and passes events on to the registered INavigationListeners.
 */
public interface INavigationInfoPublisher {

    /**
     * Adds a listener for the events passed on by the notify methods; unRegister removes it again.
     */
    void register(INavigationListener listener);

    void unRegister(INavigationListener listener);

    ETAInfo getCurrentETAInfo();

    /**
     * Called by the wrapper callback on each ETA update; getCurrentETAInfo reads the value back.
     */
    void setETAInfo(ETAInfo etaInfo);

    ETAWithDriveAndRestTimesInfo getCurrentETAWithDriveAndRestTimesInfo();

    void setETAWithDriveAndRestTimesInfo(ETAWithDriveAndRestTimesInfo etaWithDriveAndRestTimesInfo);

    /**
     * Reached for a missing wrapper or navigation app, for a failed wrapper call (UnknownError)
     * and for errors the wrapper reports itself.
     */
    void notifyErrorListeners(NavigationError error);

    void notifyListenersDestinationNotFound(INavigationDestinationWithNotFoundReason destination);

    void notifyListenersDestinationReached(INavigationDestinationWithAdress destination);

    void notifyListenersNaviStopped();

    void notifySpeedLimitChangeListeners(SpeedLimit speedLimit);

    /**
     * These last four methods take wrapper reports one for one from the service-based connection's
     * callback.
     */
    void onDestinationGeocoded(GeocoodingResult geocoodingResult);

    void onMapUpdateInfo(MapUpdateInfo mapUpdateInfo);

    void onObvitixNavigationEvent(ObvitixNavigationEvent obvitixNavigationEvent);

    void plannedRouteUpdate(PlannedRouteInfo plannedRouteInfo);
}
