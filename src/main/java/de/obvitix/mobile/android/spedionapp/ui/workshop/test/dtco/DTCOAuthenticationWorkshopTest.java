/*
 * Sets an authentication test to Ok or Failure from tachograph remote-download events. An explicit
 * authentication-ok event passes the test, and so does a driver or vehicle data progress event
 * with more than three blocks. An authentication-failure event fails it. Other events leave the
 * state unchanged.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteAuthenticationFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteAuthenticationOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadDriverDataProgressDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadVehicleDataProgressDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;

public class DTCOAuthenticationWorkshopTest extends AbstractServiceBasedWorkshopTest {


    public DTCOAuthenticationWorkshopTest(IServiceDataPublisher bundleLoader, ContextWrapper context) {
        super(R.string.workshop_test_dtco_auth_title, bundleLoader, context);
    }

    @Override
    public void onDtcoRemoteDownloadStateEvent(IDtcoStateEvent dtcoStateEvent) {
         if (dtcoStateEvent instanceof RemoteAuthenticationOkDtcoStateEvent) {
            setStateAndNotifyOnChange(WorkshopTestState.Ok);
        }
         // a download that got past a few blocks implies a successful authentication
         else if (dtcoStateEvent instanceof RemoteDownloadDriverDataProgressDtcoStateEvent) {
            // The count must be strictly greater than 3: a block count of 4 passes the test, while
            // 3 or fewer leaves the state as it is.
            if (((RemoteDownloadDriverDataProgressDtcoStateEvent) dtcoStateEvent).getBlockCnt() > 3) {
                setStateAndNotifyOnChange(WorkshopTestState.Ok);
            }
        }
         else if (dtcoStateEvent instanceof RemoteDownloadVehicleDataProgressDtcoStateEvent) {
            // Vehicle data progress uses the same threshold as driver data, so 4 or more blocks
            // passes the test.
            if (((RemoteDownloadVehicleDataProgressDtcoStateEvent) dtcoStateEvent).getBlockCnt() > 3) {
                setStateAndNotifyOnChange(WorkshopTestState.Ok);
            }
        }
         else if (dtcoStateEvent instanceof RemoteAuthenticationFailureDtcoStateEvent) {
            // This can follow an earlier Ok and replace it, because each event simply overwrites
            // the state.
            setStateAndNotifyOnChange(WorkshopTestState.Failure);
        }
     }

    /**
     * The test is driven only by DTCO state events, so a service connection needs no action.
     */
    @Override
    public void onDataserviceConnected(IBundlePublisher bundleLoader) {
    }
}
