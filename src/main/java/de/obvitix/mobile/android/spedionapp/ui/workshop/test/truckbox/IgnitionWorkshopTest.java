/*
 * Reports whether the truckbox sees the ignition switched on, using truckbox ignition events. An
 * event with ignitionOn true sets Ok together with AbstractWorkshopTest.TRUCKBOX_STATE_TIMEOUT. An
 * event with ignitionOn false sets Failure. Other events are ignored. This test never sets or
 * clears a warning, and its value map stays empty.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.truckbox;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxIgnitionEvent;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;

import java.util.LinkedHashMap;

public class IgnitionWorkshopTest extends AbstractServiceBasedWorkshopTest {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public IgnitionWorkshopTest(final IServiceDataPublisher serviceDataPublisher, final ContextWrapper context) {
        // The title is the ignition_on string, read from the context once at construction.
        super(context.getString(R.string.ignition_on), serviceDataPublisher, context);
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
        if (event instanceof TruckboxIgnitionEvent) {
            if (((TruckboxIgnitionEvent) event).ignitionOn) {
                // The same TRUCKBOX_STATE_TIMEOUT argument as the GPS test goes with Ok here;
                // Failure is set without it.
                setStateAndNotifyOnChange(WorkshopTestState.Ok, Long.valueOf(AbstractWorkshopTest.TRUCKBOX_STATE_TIMEOUT));
            } else {
                setStateAndNotifyOnChange(WorkshopTestState.Failure);
            }
        }
    }
}
