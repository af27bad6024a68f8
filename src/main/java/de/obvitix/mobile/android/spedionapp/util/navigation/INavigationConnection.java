package de.obvitix.mobile.android.spedionapp.util.navigation;

import de.obvitix.mobile.navigation.base.destination.FileBasedNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;

/**
 * The link to one navigation app. Results and errors are reported to the INavigationInfoPublisher
 * the connection was created with.
 */
public interface INavigationConnection {

    /**
     * Navigates to the coordinates of the destination.
     */
    void routeTo(INavigationDestination destination);

    /**
     * Navigates to the address of the destination.
     */
    void routeTo(INavigationDestinationWithAdress destination);

    /**
     * Navigates along the route of a route file.
     */
    void routeTo(FileBasedNavigationDestination destination);

    /**
     * Brings the navigation app to the front.
     */
    void show();

    void runNavigationCommand(String command);

    void startConnection();

    void stopConnection();

    /**
     * The version of the navigation app; "" or null when unknown.
     */
    String getVersion();

    /**
     * A content URI of the navigation's log file, readable by the app with the package name given;
     * null when there is none.
     */
    String requestLogFileUri(String packageName);
}
