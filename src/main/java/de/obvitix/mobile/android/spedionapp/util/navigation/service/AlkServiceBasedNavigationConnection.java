/*
 * Gives the base class its two package names: the wrapper package is a fixed constant, while the
 * CoPilot app's package comes from AlkInstallationHelper on each call.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.service;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.navigation.base.alk.AlkInstallationHelper;

/**
 * Connection to the ALK CoPilot navigation through its wrapper app.
 */
public class AlkServiceBasedNavigationConnection extends AbstractServiceBasedNavigationConnection {
    /**
     * Package whose service is bound with BIND_ACTION; startConnection and execute check that it
     * is installed.
     */
    private static final String BIND_PACKAGE_ALK = "de.obvitix.mobile.navigation.alk";

    public AlkServiceBasedNavigationConnection(ContextWrapper cw, INavigationInfoPublisher navigationInfoPublisher) {
        super(cw, navigationInfoPublisher);
    }

    @Override
    protected String getNaviPackageName() {
        return AlkInstallationHelper.getNaviAppPackageName();
    }

    @Override
    protected String getNavigationWrapperPackageName() {
        return BIND_PACKAGE_ALK;
    }
}
