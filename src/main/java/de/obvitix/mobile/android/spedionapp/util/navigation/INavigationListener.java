/*
 * Implemented by the parts of the app that react to navigation events, added and removed through
 * INavigationInfoPublisher.register and unRegister.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithNotFoundReason;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;

/**
 * Told about events of the navigation.
 */
public interface INavigationListener {

    void onError(NavigationError error);

    void onDestinationNotFound(INavigationDestinationWithNotFoundReason destination);

    void onNaviStopped();

    void onSpeedLimitChange(SpeedLimit speedLimit);
}
