/*
 * Static helpers that apply an IPredicate or IConverter to each element of a collection: all and
 * any tests, the first match, and mapping or filtering into new ArrayLists. IsTrueWithOperator
 * chooses between the all and any tests by Operator, which useOrLogic derives from a boolean.
 */
package de.obvitix.mobile.android.spedionapp.util.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helper class to handle typed collections.
 *
 */
public class CollectionHelper
{

	/**
	 * Stops at the first element that fails the predicate; an empty collection yields true.
	 */
	public static <T> boolean IsTrueForAll(Collection<T> collection, IPredicate<T> func)
	{
		boolean result = true;
		for (T t : collection)
		{
			if (!func.apply(t))
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * A null or empty collection yields false.
	 */
	public static <T> boolean IsTrueForAny(Collection<T> collection, IPredicate<T> func)
	{
		boolean result = false;
		if (collection != null)
		{
			for (T t : collection)
			{
				if (func.apply(t))
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	public static <T> boolean IsTrueWithOperator(Collection<T> collection, IPredicate<T> func, Operator operator)
	{
		if(operator == Operator.AND)
		{
			return CollectionHelper.IsTrueForAll(collection, func);
		}
		else
		{
			return CollectionHelper.IsTrueForAny(collection, func);
		}
	}

	/**
	 * Returns null both when nothing matches and when the collection is null, so a matching null
	 * element looks the same as no match.
	 */
	public static <T> T firstOrDefault(Collection<T> collection, IPredicate<T> func)
	{
		T result = null;
		if (collection != null)
		{
			for (T t : collection)
			{
				if (func.apply(t))
				{
					result = t;
					break;
				}
			}
		}

		return result;
	}

	public static <T, Q> ArrayList<Q> convert(Collection<T> collection, IConverter<T, Q> converter)
	{
		ArrayList<Q> result = new ArrayList<Q>();

		for (T t : collection)
		{
			result.add(converter.convert(t));
		}

		return result;
	}

	public static <T> ArrayList<T> filter(Collection<T> collection, IPredicate<T> func)
	{
		ArrayList<T> result = new ArrayList<T>();

		for (T t : collection)
		{
			if (func.apply(t))
			{
				result.add(t);
			}
		}

		return result;
	}

	/**
	 * Only the first element is tested; for example, the list ["a", 1] with String.class returns
	 * true, and an empty list returns false.
	 */
	public static boolean isObjectListOfType(Object potentialList, Class<?> type)
	{
		boolean result = false;
		if (potentialList instanceof List<?>)
		{
			ArrayList<?> list = new ArrayList<Object>((List<?>) potentialList);
			if (list.size() > 0 && (type.isInstance(list.toArray()[0])))
			{
				result = true;
			}
		}

		return result;
	}

	public static <T> ArrayList<T> toList(T obj)
	{
		ArrayList<T> result = new ArrayList<T>();
		result.add(obj);
		return result;
	}


	public enum Operator
	{
		AND,
		OR;

		/**
		 * true maps to OR and false maps to AND.
		 */
		public static Operator useOrLogic( boolean useOrLogic )
		{

			return useOrLogic ? OR : AND;
		}

	}
}
