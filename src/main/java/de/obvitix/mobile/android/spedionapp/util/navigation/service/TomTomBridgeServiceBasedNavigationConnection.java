/*
 * Supplies the two package names that AbstractServiceBasedNavigationConnection works with for
 * TomTom Bridge devices: the wrapper app and the navigation app itself. The connection logic is
 * inherited unchanged.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.service;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;

/**
 * Connection to the navigation of TomTom Bridge devices through its wrapper app.
 */
public class TomTomBridgeServiceBasedNavigationConnection extends AbstractServiceBasedNavigationConnection {
    /**
     * The wrapper app's package, returned by getNavigationWrapperPackageName.
     */
    private static final String BIND_PACKAGE_TOMTOM_BRIDGE = "de.obvitix.mobile.navigation.tomtom";
    /**
     * The TomTom navigation app's package, returned by getNaviPackageName.
     */
    private static final String TOMTOM_BRIDGE_NAVI_PACKAGE = "com.tomtom.navapp";

    public TomTomBridgeServiceBasedNavigationConnection(ContextWrapper cw, INavigationInfoPublisher navigationInfoPublisher) {
        super(cw, navigationInfoPublisher);
    }

    @Override
    protected String getNaviPackageName() {
        return TOMTOM_BRIDGE_NAVI_PACKAGE;
    }

    @Override
    protected String getNavigationWrapperPackageName() {
        return BIND_PACKAGE_TOMTOM_BRIDGE;
    }
}
