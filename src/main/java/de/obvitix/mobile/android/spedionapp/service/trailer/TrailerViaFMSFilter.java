/*
 * Decides from successive FMS readings whether a trailer should be attached or is missing, based
 * on the reported trailer tag. Each reading's tag is first translated through a stored id mapping.
 * When no trailer is being observed, the same tag must arrive repeatedly before an identification
 * check starts, and checks for that tag are then limited to one every two minutes. When a trailer
 * is observed, each reading either confirms it or reports it missing to the inherited handlers.
 * The counters and last tag are plain fields that carry over from call to call.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerIdMapping;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class TrailerViaFMSFilter extends AbstractTrailerFilter  {


	protected int countScanningSameDevice = 0;
	protected String bestFromlastScan;
	protected Date lastTrailerIdentificationCheckStartTime;
	private ContextWrapper context;
	private IMainProcessingLogic mainProcessingLogic;
	private final DataProcessingService dataProcessingService;

	public TrailerViaFMSFilter(ContextWrapper contextWrapper, IMainProcessingLogic mpl, DataProcessingService dataProcessingService, boolean useManualActivationProcessing) {
		super(useManualActivationProcessing, dataProcessingService);
		this.context = contextWrapper;
		this.mainProcessingLogic = mpl;
		this.dataProcessingService = dataProcessingService;
		TrailerIdMappingPrefLoader.reset();
	}

	
	private boolean isLastCheckLongAgo() {
		// Null means no check has run for the current tag, because a different tag clears it.
		// Example: a check that starts at 10:00:00 blocks readings at 10:01:30 but not at
		// 10:02:01.
		return lastTrailerIdentificationCheckStartTime == null || DateUtilities.isOlderThan(lastTrailerIdentificationCheckStartTime, 1000L * 60 * 2);

	}

	public void fmsDataChanged(FmsData fmsData) {
		
		if (fmsData != null) {
			String trailerId = fmsData.trailer_Id;
			// A mapped id replaces the raw tag; tags absent from the mapping are used unchanged.
			TrailerIdMapping mapping = TrailerIdMappingPrefLoader.getTrailerIdMapping(getContext());
			if (mapping != null && mapping.trailers != null) {
				String mappedId = mapping.trailers.get(fmsData.trailer_Id);
				if (mappedId != null) {
					trailerId = mappedId;
				}
			}
			loadTrailersToObserve();
			// No trailer is being observed, so this is the attach path.
			if (trailersToObserve == null || trailersToObserve.size() == 0) {
				// A null tag never equals the last one, so it falls to the else branch and
				// restarts the streak.
				if (trailerId != null && trailerId.equals(bestFromlastScan)) {
					// Example with the threshold of 10: the first reading of a new tag sets the
					// count to 0, the next ten identical readings raise it to 10, and the twelfth
					// consecutive reading is the first to start a check.
					if (countScanningSameDevice < getCountScanningSameDeviceToAttach()) {
						countScanningSameDevice++;
					} else if (countScanningSameDevice  >= getCountScanningSameDeviceToAttach()) {
						LogEx.v("TrailerFMS: sameAsLastScan attach " + trailerId);
						countScanningSameDevice++;
						if (isCheckAndAddTrailerByIdentificationRunning() == false) {
							if (isLastCheckLongAgo()) {
								lastTrailerIdentificationCheckStartTime = DateUtilities.getActDateTime();
								checkAndAddTrailerByIdentification(trailerId);
							}
						}
					}
				} else {
					LogEx.v("TrailerFMS: different");
					// Clearing the time lets a check for the new tag start as soon as its streak
					// is long enough.
					lastTrailerIdentificationCheckStartTime = null;
					bestFromlastScan = trailerId;
					countScanningSameDevice = 0;
				}
			} else {
				LogEx.v("TrailerFMS:trailersToObserve " + trailerId);
				if (isCheckAndAddTrailerByIdentificationRunning() == false) {
					// Only the first observed trailer is compared, and a null tag counts as that
					// trailer missing.
					if (trailerId != null && isTrailerWithTag(trailersToObserve.get(0), trailerId)) {
						LogEx.v("TrailerFMS: same trailer => do nothing");
						observedTrailerIsThere(trailersToObserve.get(0).getName());
					} else {
						LogEx.v("TrailerFMS: no or other: " + trailersToObserve.get(0).getName());
						observedTrailerMissing(trailersToObserve.get(0));

					}
				} else {
					// Readings that arrive while a check is running are logged and then dropped.
					LogEx.v("TrailerFMS: wait check is runnging " + trailerId);
				}
			}
		}
	}
	@Override
	AutomaticTrailerAttachmentSource getAutomaticTrailerAttachmentSource() {
		return AutomaticTrailerAttachmentSource.FmsTrailerTag;
	}
	
	@Override
	ContextWrapper getContext() {
		return context;
	}
	
	@Override
	int getCountScanningSameDeviceToAttach() {
		// Number of matching readings the counter must reach before an attach check can start.
		return 10;
	}
	@Override
	int getCountMissingSameDeviceToDetach() {
		return 10;
	}
	@Override
	DataProcessingService getDataProcessingService() {
		return dataProcessingService;
	}


	@Override
	public IMainProcessingLogic getMainProcessingLogic() {
		return mainProcessingLogic;
	}
	
}
