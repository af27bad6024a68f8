package de.obvitix.mobile.android.spedionapp.util.collection;

/**
 * A condition on one element, used by CollectionHelper.
 */
public interface IPredicate<T> {
    boolean apply(T element);
}
