/*
 * Reports the truckbox GPS status as a workshop test driven only by FMS events. A GPS OK event
 * sets Ok with AbstractWorkshopTest.TRUCKBOX_STATE_TIMEOUT and clears any warning. A GPS failure
 * event sets Failure and shows the event's message as the warning. Other events are ignored, and
 * the value map stays empty.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.truckbox;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxGPSFailureEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxGPSOKEvent;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;

import java.util.LinkedHashMap;

public class GPSConnectionWorkshopTest extends AbstractServiceBasedWorkshopTest {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    private final ContextWrapper context;

    public GPSConnectionWorkshopTest(final IServiceDataPublisher serviceDataPublisher, final ContextWrapper context) {
        super(context.getString(R.string.workshop_test_cat_truckbox_gps_connection), serviceDataPublisher, context);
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
        if (event instanceof TruckboxGPSOKEvent) {
            // Unlike the truckbox interface tests, Ok is set with TRUCKBOX_STATE_TIMEOUT passed as
            // a second argument, boxed to a Long.
            setStateAndNotifyOnChange(WorkshopTestState.Ok, Long.valueOf(AbstractWorkshopTest.TRUCKBOX_STATE_TIMEOUT));
            setWarning(null);
        } else if (event instanceof TruckboxGPSFailureEvent) {
            setStateAndNotifyOnChange(WorkshopTestState.Failure);
            // The warning text comes straight from the event's msg field, so a later OK event is
            // needed to clear it.
            setWarning(((TruckboxGPSFailureEvent)event).msg);
        }
    }
}
