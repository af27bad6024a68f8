/*
 * Shows whether tachograph remote download is enabled. Each state info from the service rebuilds a
 * label-to-value map of the current state name and error descriptions. Listeners are notified of
 * the new values, and then the test is set to Ok or Failure depending on the enabled flag. A null
 * info sets Failure and leaves the previous values in place.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.LinkedHashMap;

public class DTCORemoteDownlodEnabledWorkshopTest extends AbstractServiceBasedWorkshopTest {
    /**
     * Insertion order is kept, so the values list in a fixed order: current state, then state
     * machine error, then DTCO error.
     */
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    // @formatter:off
    public DTCORemoteDownlodEnabledWorkshopTest(final IServiceDataPublisher publisher,
            final ContextWrapper context) {
     super(R.string.workshop_test_dtc_remote_download_enabled_title, publisher, context);
    }
    // @formatter:on
    
    @Override
    public LinkedHashMap<String, String> getValues() {
        // Returns the live map, which the next state info clears and refills.
        return values;
    }

    @Override
    public void onFMSSummary(FmsSummary fmsSummary) {
    }

    @Override
    public void onDataserviceConnected(IBundlePublisher bundleLoader) {
    }

    @Override
    public void onDtcoRemoteDownloadStateInfo(DtcoRemoteDownloadStateInfo info) {
        if (info != null) {
            // Rebuilding from empty drops errors that an earlier info reported but this one does
            // not.
            values.clear();
            if (info.currentStateName != null) {
            values.put(getContext().getString(R.string.lbl_info_dtco_download_current_state), "" + info.currentStateName);
            LogEx.v("CurrentDownloadState=" + info.currentStateName);
            }
            // Null and empty descriptions are both skipped, so only real error text gets a row.
            if ((info.stateMachineErrorDescription != null) && (info.stateMachineErrorDescription.length() > 0)) {
                values.put(getContext().getString(R.string.lbl_info_dtco_download_error_desc), "" + info.stateMachineErrorDescription);
            }
            if ((info.dtcoErrorDescription != null) && (info.dtcoErrorDescription.length() > 0)) {
                values.put(getContext().getString(R.string.lbl_info_dtco_download_dtco_error_desc), "" + info.dtcoErrorDescription);
            }
            // Listeners are told about the new values first, then again through the state change
            // below.
            notifyTestChangeListeners();
            if (info.isEnabled) {
               setStateAndNotifyOnChange(WorkshopTestState.Ok);
               // Returning here skips the Failure below; a disabled or null info falls through to
               // it.
               return;
            }
        }
        setStateAndNotifyOnChange(WorkshopTestState.Failure);
    }
}
