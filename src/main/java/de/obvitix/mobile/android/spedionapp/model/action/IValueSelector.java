package de.obvitix.mobile.android.spedionapp.model.action;

/**
 * Supplies the value an automatic choice compares against its item values.
 */
public interface IValueSelector {

	String GetValue();
}
