/*
 * Keeps the last known GPS position, together with FMS data, for each trailer id, and saves this
 * map to storage so it survives restarts. start loads the stored map, and savePositionForTrailer
 * records a fresh position that is saved at most about once a minute per trailer.
 * invalidateDetachedTrailersInCache marks the entries of trailers no longer attached with a detach
 * time, and getCurrentLocationForTrailer hides an entry once that time lies before the requested
 * timestamp. Before every save, entries detached for over a day are purged, and stop forces a
 * final save.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps;

import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectPosition;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AttachedObjectsGpsPositionCache implements IServiceWorker {
	private static final String SERIALIZATION_STORE = "AttachedObjectPositionCache";
	
	/**
	 * Milliseconds; the check uses <=, so a save exactly 60000 ms after the previous one is still
	 * skipped.
	 */
	private static final long SERIALIZATION_INTERVAL = 1000 * 60; // One minute
	private GpsPositionCache gpsPositionCache = GpsPositionCache.getInstance();
	/**
	 * Keyed by trailer id; this whole map is the object written to storage, and
	 * loadFromSerialization replaces the reference instead of merging into it.
	 */
	private ConcurrentHashMap<Integer, AttachedObjectPosition> attachedObjectsPositionCache = new ConcurrentHashMap<Integer, AttachedObjectPosition>();
	/**
	 * Kept in memory only, so after a restart the first position saved for each trailer is written
	 * at once.
	 */
	private HashMap<Integer, Long> lastSerializationTime = new HashMap<Integer, Long>();

	private final IFmsManager fmsManager;

	public AttachedObjectsGpsPositionCache(IFmsManager fmsManager) {
		this.fmsManager = fmsManager;
	}

	/**
	 * Purging first keeps entries invalid for over a day out of the stored snapshot; failures are
	 * only logged, so the in-memory map stays in use.
	 */
	private void doSerialization() {
		try {
			removeOldDetachedPositions();
			GenericJavaObjectSerializer.save(SERIALIZATION_STORE, attachedObjectsPositionCache,
					DataProcessingService.getDataprocessingContextWrapper());
		} catch (Exception e) {
			LogEx.e("Failed to save AttachedObjects position in storage.",e);
		}
	}

	/**
	 * Example: last save at 10:00:00 and a call at 10:00:45 gives 45000 <= 60000, so it is
	 * skipped; a call at 10:01:30 saves and records the new time. With no time recorded for this
	 * id it always saves.
	 */
	private void doSerializationIfNeeded(Trailer attachedObject) {
		Long lastSerializationtime =  lastSerializationTime.get(attachedObject.getId());
		long actSerializationtime = new Date().getTime();
		if (lastSerializationtime != null && actSerializationtime - lastSerializationtime <= SERIALIZATION_INTERVAL)
			return;
		doSerialization();
		lastSerializationTime.put(attachedObject.getId(), actSerializationtime);
	}

	private void loadFromSerialization() {
		@SuppressWarnings("unchecked")
		ConcurrentHashMap<Integer, AttachedObjectPosition> serializedPositions = (ConcurrentHashMap<Integer, AttachedObjectPosition>) GenericJavaObjectSerializer
				.load(SERIALIZATION_STORE, DataProcessingService.getDataprocessingContextWrapper());

		// Nothing stored yet yields null, which starts an empty map.
		if (serializedPositions == null) this.attachedObjectsPositionCache = new ConcurrentHashMap<Integer, AttachedObjectPosition>();
		else this.attachedObjectsPositionCache = serializedPositions;
	}

	private void removeOldDetachedPositions() {
		List<Integer> detachedTrailerIdsToRemoveFromCache = new ArrayList<Integer>();

		// Positions invalid for more than one day are dropped
		for (Map.Entry<Integer, AttachedObjectPosition> tmpCachedPosition : attachedObjectsPositionCache.entrySet()) {
			// 86400000 ms is 24 hours; entries without invalidAfter are still attached and are
			// never purged here.
			if (tmpCachedPosition.getValue().getInvalidAfter() != null && DateUtilities.isOlderThan(tmpCachedPosition.getValue().getInvalidAfter(), 86400000L)) {
				detachedTrailerIdsToRemoveFromCache.add(tmpCachedPosition.getKey());
			}
		}

		for (Integer itemToRemove : detachedTrailerIdsToRemoveFromCache) {
			attachedObjectsPositionCache.remove(itemToRemove);
		}
	}

	@Override
	public void dispose() {
	}

	/**
	 * Returns null if no entry exists or it became invalid before the given time: invalidAfter
	 * 12:00 and a check at 12:05 gives null, a check at 11:59 returns it. A null timestamp skips
	 * the check, so even invalidated entries are returned.
	 */
	public AttachedObjectPosition getCurrentLocationForTrailer(Integer trailerId, Date timeStampForCheckIfValid) {
		AttachedObjectPosition tmpTrailerPosition = attachedObjectsPositionCache.get(trailerId);

		if (tmpTrailerPosition == null)
			return null;
		if ((tmpTrailerPosition.getInvalidAfter() != null) && (timeStampForCheckIfValid != null)) {
			// Check if is valid
			if (tmpTrailerPosition.getInvalidAfter().getTime() < timeStampForCheckIfValid.getTime()) {
				return null; // Trailer is not valid anymore...
			}
		}

		return tmpTrailerPosition;
	}

	/**
	 * The collection holds the currently attached trailers; every cached id missing from it is
	 * marked, and the map is saved afterwards whether or not anything changed.
	 */
	public void invalidateDetachedTrailersInCache(Collection<Trailer> trailers) {

		for (Integer tmpAttachedObjectPositionId : attachedObjectsPositionCache.keySet()) {

			boolean trailerStillAttached = false;

			for (Trailer tmpTrailer : trailers) {
				if (tmpTrailer.getId().equals(tmpAttachedObjectPositionId)) {
					trailerStillAttached = true;
					continue;
				}
			}

			if (!trailerStillAttached) {
				// Trailer is not attached anymore
				// Mark the cached position as invalid from now on, unless already marked
				AttachedObjectPosition attachedPositionInCache = attachedObjectsPositionCache.get(tmpAttachedObjectPositionId);
				if (attachedPositionInCache != null) {
					// Only the first detach time is kept, so repeated calls don't push the one-day
					// purge further out.
					if (attachedPositionInCache.getInvalidAfter() == null) {
						attachedPositionInCache.setInvalidAfter(new Date());
					}
					
					attachedObjectsPositionCache.put(tmpAttachedObjectPositionId, attachedPositionInCache);
				}
			}
		}
		doSerialization();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public void savePositionForTrailer(Trailer trailer) {
		IFmsManager fmsMgr = this.fmsManager;
		FmsData fmsData = null;
		
		if (fmsMgr != null) {
			fmsData = fmsMgr.getFmsData();
		}
		
		if ((trailer != null) && (trailer.getId() != null)) {
			// A new position replaces any earlier entry, including one marked invalid, so a
			// re-attached trailer becomes valid again; fmsData is null when there is no FMS
			// manager.
			attachedObjectsPositionCache.put(trailer.getId(),
				new AttachedObjectPosition(gpsPositionCache.getLastPosition(), fmsData));
			doSerializationIfNeeded(trailer);
		}
	}

	@Override
	public void start() {
		loadFromSerialization();
	}

	@Override
	public void stop() {
		doSerialization();
	}
}
