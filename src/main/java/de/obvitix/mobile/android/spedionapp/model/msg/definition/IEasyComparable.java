package de.obvitix.mobile.android.spedionapp.model.msg.definition;

import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;

import java.util.List;

/**
 * Compares itself with another object of the same kind and appends every difference found to
 * diffs.
 *
 * @param <T> the type compared with
 */
public interface IEasyComparable<T> {

	/**
	 * @return true when no difference was found
	 */
	boolean compareEasy(T compareObject, List<EasyCompareDiff> diffs);
}
