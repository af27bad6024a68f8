/*
 * Connects to the PTV navigation. The navigation package is looked up at runtime through
 * PTVInstallationHelper, while the wrapper service is bound under a fixed package name. If the
 * navigation cannot find a destination, the driver and vehicle login screen is brought to the
 * front.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.service;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.navigation.base.destination.ParcelableNavigationDestination;
import de.obvitix.mobile.navigation.base.ptv.PTVInstallationHelper;

public class PTVServiceBasedNavigationConnection extends AbstractServiceBasedNavigationConnection {
    private static final String BIND_PACKAGE_PTV = "de.obvitix.mobile.navigation.ptv";

    public PTVServiceBasedNavigationConnection(ContextWrapper cw, INavigationInfoPublisher navigationInfoPublisher){
        super(cw, navigationInfoPublisher);
    }

    @Override
    protected String getNaviPackageName() {
        // Resolved on every call from the context rather than stored, so the result follows
        // whichever PTV package PTVInstallationHelper reports.
        return PTVInstallationHelper.getPackageName(context);
    }

    @Override
    protected String getNavigationWrapperPackageName() {
        return BIND_PACKAGE_PTV;
    }

    @Override
    protected void onDestinationNotFound(ParcelableNavigationDestination destination){
        try {
            Intent intent=new Intent(context,DriverVehicleLoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
            // context; SINGLE_TOP reuses the login screen if it is already on top instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            // Blocks the calling thread for one second after the start request; an interruption
            // only prints a stack trace.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
