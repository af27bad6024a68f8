package de.obvitix.mobile.navigation.base.alk;

/**
 * Gives a value per navigation app version; see AlkVersionChooser.
 */
public interface IAlkVersionHandler<T> {

	public T onVersionV8(String version);

	public T onVersionV9(String version);

	public T onVersionV9_6(String version);

	public T onVersionV10(String version);
}
