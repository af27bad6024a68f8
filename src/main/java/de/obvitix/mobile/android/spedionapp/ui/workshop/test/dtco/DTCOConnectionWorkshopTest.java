/*
 * Judges the tachograph connection from session and remote-download events. A session,
 * authentication or driver or vehicle download success sets Ok, and so does a progress event past
 * the first block. A running session sets Changeing and a session failure sets Failure; both show
 * the event's message as the warning. FMS summaries, download state info and service connection
 * are ignored.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteAuthenticationOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadDriverDataOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadProgressDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadVehicleDataOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.SessionFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.SessionOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.SessionRunningDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;

public class DTCOConnectionWorkshopTest extends AbstractServiceBasedWorkshopTest {

 
    public DTCOConnectionWorkshopTest(IServiceDataPublisher bundleLoader, ContextWrapper context) {
        super(R.string.workshop_test_dtco_connection_title, bundleLoader, context);
    }
 
    @Override
    public void onFMSSummary(FmsSummary fmsSummary) {
    }

    @Override
    public void onDataserviceConnected(IBundlePublisher bundleLoader) {
     }

    @Override
    public void onDtcoRemoteDownloadStateInfo(DtcoRemoteDownloadStateInfo info) {
     }

    @Override
    public void onDtcoRemoteDownloadStateEvent(IDtcoStateEvent dtcoStateEvent) {
        // Branches are tested in order, so an event matching an earlier type never reaches a later
        // branch.
        if (	dtcoStateEvent instanceof SessionOkDtcoStateEvent ) {
             setStateAndNotifyOnChange(WorkshopTestState.Ok);
             // Removes the message left by a running or failed session; here the warning is
             // cleared after listeners were already notified of the Ok state.
             setWarning(null);
        } else if (	dtcoStateEvent instanceof RemoteAuthenticationOkDtcoStateEvent ) {
            setStateAndNotifyOnChange(WorkshopTestState.Ok);
        } else if (	dtcoStateEvent instanceof RemoteDownloadDriverDataOkDtcoStateEvent ) {
            setStateAndNotifyOnChange(WorkshopTestState.Ok);
        } else if (	dtcoStateEvent instanceof RemoteDownloadVehicleDataOkDtcoStateEvent ) {
            setStateAndNotifyOnChange(WorkshopTestState.Ok);
        } else if (	dtcoStateEvent instanceof RemoteDownloadProgressDtcoStateEvent ) {
            RemoteDownloadProgressDtcoStateEvent e = (RemoteDownloadProgressDtcoStateEvent)dtcoStateEvent;
            // A count above 1 proves blocks are flowing: block 2 sets Ok, block 1 changes nothing.
            if (e.getBlockCnt() > 1) {
                setStateAndNotifyOnChange(WorkshopTestState.Ok);
            }
        }
        else if (dtcoStateEvent instanceof SessionRunningDtcoStateEvent) {
            setStateAndNotifyOnChange(WorkshopTestState.Changeing);
            // The running session's message is shown as the warning while the state stays
            // Changeing.
            setWarning(((SessionRunningDtcoStateEvent)dtcoStateEvent).getMessage());
        }
        else if (dtcoStateEvent instanceof SessionFailureDtcoStateEvent) {
            setStateAndNotifyOnChange(WorkshopTestState.Failure);
            // The failure's error message stays as the warning until a SessionOk event clears it.
            setWarning(((SessionFailureDtcoStateEvent)dtcoStateEvent).getErrorMessage());
        }
     }
}
