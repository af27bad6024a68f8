package de.obvitix.mobile.android.spedionapp.model.msg.definition;

/**
 * Marks values whose differences are local changes on the device. ReflectionHelper collects them
 * apart from the other differences and hands them to the comparing object as local diffs.
 */
public interface IEasyComparableWithLocalDiffs<T> extends IEasyComparable<T> {
}
