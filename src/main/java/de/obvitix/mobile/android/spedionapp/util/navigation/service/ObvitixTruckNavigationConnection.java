/*
 * Connects to the obvitix truck navigation, with one package name serving as both the navigation
 * package and the wrapper package, and with navigation options enabled. After every navigation
 * start, the usage message generator is asked to send usage messages. The generator is built once
 * per connection with form code 2102, and the supplied processing logic presumably sends its
 * messages.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.service;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationUsageMessageGenerator;

/**
 * Connection to the obvitix truck navigation. The same package is both the navigation app and the
 * service that gets bound.
 */
public class ObvitixTruckNavigationConnection extends AbstractServiceBasedNavigationConnection {
    private final static String BIND_PACKAGE_OBVITIX_TRUCK_NAVIGATION = "de.obvitix.mobile.android.spediontrucknavigation";
    /**
     * Form code given to the usage message generator for messages about this navigation.
     */
    private final static int OBVITIX_TRUCK_NAVI_USAGE_FORM_CODE = 2102;
    private final NavigationUsageMessageGenerator navigationUsageMessageGenerator;

    public ObvitixTruckNavigationConnection(ContextWrapper cw, INavigationInfoPublisher navigationInfoPublisher, IMainProcessingLogic mainProcessingLogic) {
        super(cw, navigationInfoPublisher);
        navigationUsageMessageGenerator = new NavigationUsageMessageGenerator(OBVITIX_TRUCK_NAVI_USAGE_FORM_CODE, cw, mainProcessingLogic);
    }

    @Override
    protected String getNaviPackageName() {
        return BIND_PACKAGE_OBVITIX_TRUCK_NAVIGATION;
    }

    @Override
    protected String getNavigationWrapperPackageName() {
        return BIND_PACKAGE_OBVITIX_TRUCK_NAVIGATION;
    }

    @Override
    protected boolean areNaviOptionsSupported() {
        return true;
    }

    @Override
    protected void afterNavigationStarted(boolean isInitial) {
        LogEx.v("afterNavigationStarted " + isInitial);
        // Runs for both initial and later starts; the generator itself decides whether a message
        // is actually due.
        navigationUsageMessageGenerator.sendUsageMessagesIfNeeded();
    }
}
