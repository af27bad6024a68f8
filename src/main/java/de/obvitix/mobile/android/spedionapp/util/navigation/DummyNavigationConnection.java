/*
 * Stands in for a navigation connection that refuses to navigate: each routeTo overload and show
 * report NavigationNotAllowed to the publisher's error listeners, while command, start and stop
 * calls do nothing. getVersion answers with an empty string and requestLogFileUri with null, so
 * callers must accept both.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import de.obvitix.mobile.navigation.base.destination.FileBasedNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;
import de.obvitix.mobile.navigation.base.destination.NavigationError;

public class DummyNavigationConnection implements INavigationConnection {
    /**
     * Receives every error this class raises; it is the only state the connection holds.
     */
    private final INavigationInfoPublisher navigationInfoPublisher;

    public DummyNavigationConnection(INavigationInfoPublisher navigationInfoPublisher) {
        this.navigationInfoPublisher = navigationInfoPublisher;
    }

    @Override
    public void runNavigationCommand(final String command) {

    }

    @Override
    public void routeTo(INavigationDestination destination) {
        navigationInfoPublisher.notifyErrorListeners(NavigationError.NavigationNotAllowed);
    }

    @Override
    public void routeTo(INavigationDestinationWithAdress destination) {
        navigationInfoPublisher.notifyErrorListeners(NavigationError.NavigationNotAllowed);
    }

    @Override
    public void routeTo(FileBasedNavigationDestination destination) {
        navigationInfoPublisher.notifyErrorListeners(NavigationError.NavigationNotAllowed);
    }

    @Override
    public void show() {
        navigationInfoPublisher.notifyErrorListeners(NavigationError.NavigationNotAllowed);
    }

    @Override
    public void startConnection() {

    }

    @Override
    public void stopConnection() {

    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String requestLogFileUri(final String cmd) {
        return null;
    }
}
