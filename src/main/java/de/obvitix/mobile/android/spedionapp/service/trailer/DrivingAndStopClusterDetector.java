package de.obvitix.mobile.android.spedionapp.service.trailer;

import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class handles incoming FMS data and sorts it into clusers of driving vehicle and stopped vehicle segment.
 */
public class DrivingAndStopClusterDetector implements IFmsDataListener {

	/**
	 * A run of consecutive samples with the same driving state. The start is fixed and the end
	 * moves forward with each matching sample.
	 */
	private class DrivingOrStopCluster {
		private final boolean isDriving;
		private final Date startTime;
		private Date endTime;

		private long getDuration() {
			return DateUtilities.getDuration(endTime, startTime);
		}

		/**
		 * A null date is ignored, so the end keeps the last known time.
		 */
		private void updateEnd(final Date newDateOfEnd) {
			if (newDateOfEnd != null) {
				endTime = newDateOfEnd;
			}
		}

		/**
		 * Start and end are equal at first, so a new cluster has duration 0.
		 */
		private DrivingOrStopCluster(final boolean isDriving, final Date begin) {
			this.isDriving = isDriving;
			startTime = begin;
			endTime = begin;
		}

	}

	/**
	 * Clusters are in time order, oldest first. The cleanup relies on this and stops at the first
	 * cluster it keeps.
	 */
	private final List<DrivingOrStopCluster> clusters = new ArrayList<DrivingOrStopCluster>();
	private final double minSpeedForDriving;
	private final long durationToAnalyse;
	private DrivingOrStopCluster lastCluster = null;

	/**
	 * This class checks the FMS data and handles it in one stop and driving phase Cluster.
	 * 
	 * @param durationToAnalyse
	 *            all data which is older than this will be deleted on update
	 * @param minSpeedForDriving
	 *            the threshold from when data is interpreted as driving
	 */
	public DrivingAndStopClusterDetector(final long durationToAnalyse, final int minSpeedForDriving) {
		this.durationToAnalyse = durationToAnalyse;
		// The int threshold is widened to double so it can be compared with the vehicle speed.
		this.minSpeedForDriving = minSpeedForDriving;
	}

	private void cleanupClusters(final Date cleanBeforeThisDate) {
		try {
			for (final Iterator<DrivingOrStopCluster> iterator = clusters.iterator(); iterator.hasNext();) {
				final DrivingOrStopCluster currentCluster = iterator.next();
				// Example: with durationToAnalyse 600000 ms and a sample at 10:30, clusters that
				// ended before 10:20 are removed. A null end is never removed and stops the scan.
				if (currentCluster.endTime != null
						&& currentCluster.endTime.getTime() < cleanBeforeThisDate.getTime()
								- durationToAnalyse) {
					iterator.remove();
				} else {
					break;
				}
			}
		} catch (final ConcurrentModificationException | ArrayIndexOutOfBoundsException e) {
			LogEx.e(e);
		}
	}

	/**
	 * Check if the list contains at least a segment lasting the given duration at least.
	 * 
	 * @param duration
	 *            the duration searched for
	 * @return true, if there is at least one stop cluster when the vehicle stopped for at least that duration
	 */
	public boolean hasStopPhaseOfMinDuration(final long duration) {
		for (final DrivingOrStopCluster cluster : clusters) {
			// The check is strictly greater, so a stop lasting exactly the given duration does not
			// count. The open last cluster counts with its current end.
			if (!cluster.isDriving && cluster.getDuration() > duration) {
				return true;
			}
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener#onFmsDataChange
	 * (de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData)
	 */
	@Override
	public void onFmsDataChange(final FmsData data) {
		if (data != null) {
			// A speed equal to the threshold counts as stopped.
			final boolean isDriving = data.getVehicleSpeed() > minSpeedForDriving;
			DrivingOrStopCluster usedCluster = lastCluster;

			// A new cluster starts on the first sample or whenever the driving state flips.
			if (lastCluster == null || lastCluster.isDriving != isDriving) {

				// correct end of old cluster
				if (lastCluster != null) {
					// The old cluster ends at the time of the first sample in the new state, so
					// clusters join without gaps. Example: stop samples from 10:00 to 10:05 and a
					// driving sample at 10:06 give a stop cluster ending at 10:06.
					lastCluster.updateEnd(data.getDeviceTimeOfDataReceiving());
				}

				// create a new cluster
				usedCluster = new DrivingOrStopCluster(isDriving, data.getDeviceTimeOfDataReceiving());
				clusters.add(usedCluster);
				lastCluster = usedCluster;
			}

			// For a cluster just created this leaves the end unchanged.
			usedCluster.updateEnd(data.getDeviceTimeOfDataReceiving());

			// The cleanup window is measured from the device time of the sample, not from the wall
			// clock.
			cleanupClusters(data.getDeviceTimeOfDataReceiving());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener#onFmsDataTimeout()
	 */
	@Override
	public void onFmsDataTimeout() {
		// On timeout a driving vehicle is treated as stopped from now. A last cluster that is
		// already a stop is left unchanged.
		if (lastCluster != null && lastCluster.isDriving) {
			lastCluster.updateEnd(new Date());
			lastCluster = new DrivingOrStopCluster(false, new Date());
			clusters.add(lastCluster);
		}

	}

}
