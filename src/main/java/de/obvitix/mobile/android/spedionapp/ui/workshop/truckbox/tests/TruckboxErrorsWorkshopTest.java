/*
 * Defines a workshop panel, hidden at first, that lists the truckbox's reported errors. Each
 * TruckboxRawDataEvent with a non-null raw string is parsed, all rows are rebuilt from the result,
 * and listeners are notified. Each error becomes one row keyed by its upper-cased module name.
 * When the error list is missing or empty, a single "all fine" row appears instead. getValues
 * returns the live map itself.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxRawDataEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.TruckBoxData;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.TruckboxError;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.LinkedHashMap;

public class TruckboxErrorsWorkshopTest extends AbstractServiceBasedWorkshopTest {
    /**
     * Insertion order follows the error list; a later error with the same upper-cased module
     * overwrites the earlier value but keeps its position.
     */
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    private final ContextWrapper context;

    public TruckboxErrorsWorkshopTest(IServiceDataPublisher serviceDataPublisher,
                                      ContextWrapper context) {
        super(context.getString(R.string.errors), serviceDataPublisher, context);
        this.context = context;
        this.setState(WorkshopTestState.Hidden);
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

                // Cleared before refilling so that rows from a previous event do not linger.
                this.values.clear();
                // Each link of stat → systemState → errors is checked for null, so incomplete
                // status data falls through to the "all fine" row.
                if (truckBoxData.stat != null && truckBoxData.stat.systemState != null && truckBoxData.stat.systemState.errors != null && truckBoxData.stat.systemState.errors.size() > 0) {
                    for (TruckboxError error : truckBoxData.stat.systemState.errors) {
                        // For example, module "gps", msg "No fix", code 3 and count 2 give key
                        // "GPS" and value "No fix (Code=3 | Cnt=2)", followed by a newline and the
                        // formatted error time.
                        this.values.put(error.module.toUpperCase(), error.msg + " (Code=" + error.code + " | Cnt=" + error.count + ")\n" + DateUtilities.toString(error.time));
                    }
                } else {
                    this.values.put(context.getString(R.string.all_fine), context.getString(R.string.no_errors_present));
                }

                // Listeners are notified after every accepted event, including when no errors are
                // present.
                this.notifyTestChangeListeners();
            }
        }
    }

}
