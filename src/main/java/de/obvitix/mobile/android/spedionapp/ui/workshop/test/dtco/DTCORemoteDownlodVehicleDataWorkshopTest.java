/*
 * Follows the remote download of tachograph vehicle data and shows it as a workshop test. Success
 * and failure events set the final state and restore the plain title. Each progress event sets
 * Changeing and puts the current block count in the name. Unlike the driver-card tests, no slot
 * filter is applied.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.RemoteDownloadTaskJob;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadVehicleDataFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadVehicleDataOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadVehicleDataProgressDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;

public class DTCORemoteDownlodVehicleDataWorkshopTest extends AbstractDTCORemoteDownloadWorkshopTest {


    public DTCORemoteDownlodVehicleDataWorkshopTest(IServiceDataPublisher bundleLoader, ContextWrapper context,
            RemoteDownloadTaskJob job) {
        super(R.string.workshop_test_dtc_remote_download_vehicle_title, bundleLoader, context, job);
    }

    @Override
    public void onFMSSummary(FmsSummary fmsSummary) {
    }

    @Override
    public void onDtcoRemoteDownloadStateEvent(IDtcoStateEvent dtcoStateEvent) {
        if (dtcoStateEvent instanceof RemoteDownloadVehicleDataOkDtcoStateEvent ) {
            // Restores the plain title, removing the block count added by progress events.
            setNameById(R.string.workshop_test_dtc_remote_download_vehicle_title);
            setStateAndNotifyOnChange(WorkshopTestState.Ok);
        } else if (dtcoStateEvent instanceof RemoteDownloadVehicleDataFailureDtcoStateEvent) {
            setNameById(R.string.workshop_test_dtc_remote_download_vehicle_title);
            setStateAndNotifyOnChange(WorkshopTestState.Failure);
        } else	if (dtcoStateEvent instanceof RemoteDownloadVehicleDataProgressDtcoStateEvent) {
            RemoteDownloadVehicleDataProgressDtcoStateEvent e = (RemoteDownloadVehicleDataProgressDtcoStateEvent)dtcoStateEvent;
        	
            // The state is set without notifying so that one notification, after the name is set,
            // covers both changes.
            setState(WorkshopTestState.Changeing);
            // For example, block count 12 gives the title followed by a new line and "Block: 12".
            String message = getString(R.string.workshop_test_dtc_remote_download_vehicle_title) + "\nBlock: " + e.getBlockCnt();
            setName(message);

            notifyTestChangeListeners();
        }
     }
}
