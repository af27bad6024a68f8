/*
 * Lists the ways tours can be ordered and turns a configured name into one of them, with a
 * fallback.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public enum TourSortAlgorithm {
	ByTourId,
	ByFirstPlaceDateTime,
	ByTourSort,
	ByTourBegin;
	
	/**
	 * Returns the named constant, for example "ByTourSort". An unknown or null name is logged and
	 * returns defaultAlgorithm.
	 */
	public static TourSortAlgorithm valueOf(String algorithmName, TourSortAlgorithm defaultAlgorithm)
	{
		TourSortAlgorithm result = defaultAlgorithm;
		
		try
		{
			result = TourSortAlgorithm.valueOf(algorithmName);
		}
		catch(Exception e)
		{
			LogEx.e("The following TourSortAlgorithm is unknown : " + algorithmName);
		}
		
		return result;
	}
}
