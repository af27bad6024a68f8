/*
 * Defines a workshop panel, hidden at first, that shows the truckbox's version and state:
 * firmware, serial number, ignition, uptime, mobile connection and timestamp. Until data arrives,
 * it shows a single row saying no connection is available. Each TruckboxRawDataEvent with a
 * non-null raw string is parsed, and all rows are replaced in a fixed order before listeners are
 * notified.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxRawDataEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.TruckBoxData;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.LinkedHashMap;

public class TruckboxInfosWorkshopTest extends AbstractServiceBasedWorkshopTest {
    /**
     * Row order is the insertion order used in onFmsErrorEvent.
     */
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    private final ContextWrapper context;

    public TruckboxInfosWorkshopTest(IServiceDataPublisher serviceDataPublisher,
                                     ContextWrapper context) {
        super(context.getString(R.string.version_infos), serviceDataPublisher, context);
        this.context = context;
        this.setState(WorkshopTestState.Hidden);
        // Placeholder row shown until the first raw data event with a non-null string is received.
        this.values.put(context.getString(R.string.connection_establishment), context.getString(R.string.no_connection_to_truckbox_available));
    }

    @Override
    public LinkedHashMap<String, String> getValues() {
        return this.values;
    }

    @Override
    public void onDataserviceConnected(IBundlePublisher publisher) {
    }

    @Override
    public void onFmsErrorEvent(IFmsEvent event) {
        if (event instanceof TruckboxRawDataEvent) {
            String truckboxRawData = ((TruckboxRawDataEvent) event).truckboxRawString;
            if (truckboxRawData != null) {
                TruckBoxData truckBoxData = ((TruckboxRawDataEvent) event).parseRawData();

                // Clearing also removes the placeholder row, so it never shows next to real data.
                this.values.clear();
                // Reads stat and systemState with no null checks, so the parsed data is expected
                // to contain both.
                this.values.put(context.getString(R.string.firmware), truckBoxData.stat.systemState.sysVers);
                this.values.put(context.getString(R.string.serial), truckBoxData.stat.systemState.serial);
                // Unboxes ignitionOn and maps it to the on or off label through the base class
                // getString.
                this.values.put(context.getString(R.string.trailer_IsIgnitionOn), this.getString(truckBoxData.stat.systemState.ignitionOn.booleanValue() ? R.string.boolean_on : R.string.boolean_off));
                // Uptime is multiplied by 1000 before formatting, so it is treated as seconds;
                // 90061 becomes 90,061,000 ms, which is one day, one hour and one minute. The
                // empty-string prefix turns the result into a String.
                this.values.put(context.getString(R.string.uptime), "" + DateUtilities.durationToDayHourAndMinuteString(truckBoxData.stat.systemState.uptime.longValue() * 1000L));
                // The GSM description comes from the status object, using the base class context.
                this.values.put(context.getString(R.string.mobile_connection), truckBoxData.stat.getGsmInfo(this.getContext()));
                this.values.put(context.getString(R.string.timestamp), DateUtilities.toString(truckBoxData.stat.systemState.time));
                // Notified once, after all six rows are in place.
                this.notifyTestChangeListeners();
            }
        }
    }
}
