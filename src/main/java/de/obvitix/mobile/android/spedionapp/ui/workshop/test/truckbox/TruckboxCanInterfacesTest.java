/*
 * Shows the progress of the truckbox CAN interface check from FMS events, in three steps. A
 * running event sets Changeing, an OK event sets Ok and clears the warning, and a failure event
 * sets Failure. Other events leave the state unchanged. The class sets no warning text of its own
 * and puts no entries in its value map.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.truckbox;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxCANFailureEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxCANOKEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxCANTestRunningEvent;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;

import java.util.LinkedHashMap;

public class TruckboxCanInterfacesTest extends AbstractServiceBasedWorkshopTest  {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    private final ContextWrapper context;

    public TruckboxCanInterfacesTest(final IServiceDataPublisher serviceDataPublisher, final ContextWrapper context) {
        super(context.getString(R.string.workshop_test_cat_truckbox_can_interface), serviceDataPublisher, context);
        this.context = context;
    }

    @Override
    public void onDataserviceConnected(final IBundlePublisher connectedDataService) {

    }

    @Override
    public LinkedHashMap<String, String> getValues() {
        return this.values;
    }

    @Override
    public void onFmsErrorEvent(final IFmsEvent event) {
        if (event instanceof TruckboxCANOKEvent) {
            // Ok is set without the TRUCKBOX_STATE_TIMEOUT argument that the GPS and ignition
            // tests pass.
            setStateAndNotifyOnChange(WorkshopTestState.Ok);
            setWarning(null);
        } else if (event instanceof TruckboxCANTestRunningEvent) {
            // A running event marks the check as in progress, between a previous result and the
            // next OK or failure event.
            setStateAndNotifyOnChange(WorkshopTestState.Changeing);
        } else if (event instanceof TruckboxCANFailureEvent) {
            // Any warning already present stays in place, because only the OK branch calls
            // setWarning.
            setStateAndNotifyOnChange(WorkshopTestState.Failure);
        }
    }
}
