/*
 * Turns remote-download events for one tachograph driver-card slot into the state, name and
 * warning of a workshop test. Subclasses supply the slot through getActiveCardSlot, plus the title
 * and no-card message resources, and onDtcoRemoteDownloadStateEvent drops events for any other
 * slot before reacting. The success and failure events reset the name to the plain title. Progress
 * events show the block count, and a no-card event sets Failure with a warning.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.task.jobs.RemoteDownloadTaskJob;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDriverCardDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadDriverDataFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadDriverDataOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadDriverDataProgressDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadNoCardInSlotDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

public abstract class AbstractDTCORemoteDownlodDriverDataWorkshopTest extends AbstractDTCORemoteDownloadWorkshopTest {

   // @formatter:off
	public AbstractDTCORemoteDownlodDriverDataWorkshopTest(final int nameResId, 
	                                                       final IServiceDataPublisher resultPublisher, 
	                                                       final ContextWrapper ctx,
	                                                       final RemoteDownloadTaskJob job
	) { // @formatter:on
		super(nameResId, resultPublisher, ctx, job);
	}

	/**
	 * String resource id used as the test name; progress events append the block count to it.
	 */
	protected abstract int getTitleId();

	/**
	 * String resource id of the warning shown when the watched slot reports no card.
	 */
	protected abstract int getNoDriverCardId();

	/**
	 * Slot whose driver-card events this test handles; compared with equals against each event's
	 * slot.
	 */
	protected abstract DtcoDriverSlot getActiveCardSlot();
	
    @Override
    public void onDtcoRemoteDownloadStateEvent(IDtcoStateEvent dtcoStateEvent) {
	    // only driver card events for the slot this test watches are handled
	    if (!(dtcoStateEvent instanceof IDriverCardDtcoStateEvent) ||
	    	! ((IDriverCardDtcoStateEvent)dtcoStateEvent).getSlot().equals(getActiveCardSlot())
	    ) {
		   return;
	    }
	    
	    if (dtcoStateEvent instanceof RemoteDownloadDriverDataOkDtcoStateEvent) {
		    // Resets the name so the "Block: n" suffix from earlier progress events disappears
		    // once the download finishes.
		    setNameById(getTitleId());
		    // Clears any no-card warning left from an earlier event.
		    setWarning(null);
		    setStateAndNotifyOnChange(WorkshopTestState.Ok);
	    } else if (dtcoStateEvent instanceof RemoteDownloadDriverDataFailureDtcoStateEvent) {
		    setNameById(getTitleId());
		    setStateAndNotifyOnChange(WorkshopTestState.Failure);
	    } else if (dtcoStateEvent instanceof RemoteDownloadDriverDataProgressDtcoStateEvent) {
		    RemoteDownloadDriverDataProgressDtcoStateEvent event = (RemoteDownloadDriverDataProgressDtcoStateEvent) dtcoStateEvent;
		    // Uses setState rather than setStateAndNotifyOnChange so that listeners hear about the
		    // change once, after the name is also updated.
		    setState(WorkshopTestState.Changeing);
		    setWarning(null);
		    
		    // For example, a title "Driver 1" and block count 5 give the two-line name "Driver
		    // 1\nBlock: 5".
		    String message = getString(getTitleId()) + "\nBlock: " + event.getBlockCnt();
		    setName(message);
		    
		    notifyTestChangeListeners();
	    } else if (dtcoStateEvent instanceof RemoteDownloadNoCardInSlotDtcoStateEvent) {
		    // The name is left as it was, so a progress text stays visible next to the warning.
		    setState(WorkshopTestState.Failure);
		    setWarning(getContext().getString(getNoDriverCardId()));
		    notifyTestChangeListeners();
	    } 
    }

    /**
     * FMS summaries play no part in this test.
     */
    @Override
    public void onFMSSummary(FmsSummary fmsSummary) {
    }
}
