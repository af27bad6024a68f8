package de.obvitix.mobile.dtco.analysis.data.activity;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;

import java.io.Serializable;
import java.util.List;

/**
 * A driver's activities in time order, the input of the drive and rest analysis.
 */
public interface IDtcoActivityList extends Serializable, Cloneable {

	void add(IDtcoActivity activity);

	List<IDtcoActivity> getList();

	IDtcoActivity getLast();

	/**
	 * A copy whose activities can be changed without touching this list.
	 */
	IDtcoActivityList getClone();

	Duration getTotalDurationForActivityType(ActivityType type);

	/**
	 * Joins neighbouring activities of the same type, driving state and card slot.
	 */
	void merge();

	/**
	 * Joins neighbouring activities of the same type whatever their driving state and slot; the
	 * merge parts keep the details.
	 */
	void mergeFull();

	void merge(IDtcoActivtityMergeAlgo algo);

	String toXml();
}
