package de.obvitix.mobile.android.spedionapp.model.task.planing;

/**
 * The days of a month a special monthly task can be due on, in the order of the month.
 */
public enum SpecialDay {
	StartOfMonth,
	MidOfMonth,
	EndOfMonth
}
