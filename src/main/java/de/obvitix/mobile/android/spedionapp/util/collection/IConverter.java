package de.obvitix.mobile.android.spedionapp.util.collection;

/**
 * Turns an element into another, used by CollectionHelper.convert.
 */
public interface IConverter<T, Q> {
    Q convert(T element);
}
