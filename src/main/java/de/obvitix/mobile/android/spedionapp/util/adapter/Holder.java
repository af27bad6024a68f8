package de.obvitix.mobile.android.spedionapp.util.adapter;

/**
 * A mutable box for one value, e.g. to return a value from a lambda or a recursion.
 */
public class Holder<T> {
    public T value;
}
