package de.obvitix.mobile.fms.apapter.cangine.utils;

/**
 * Debug output of the adapter library on the console.
 */
public class Debug {

	public static void Print(String message) {
		System.out.println(message);
	}

	/**
	 * The message is a {@link String#format(String, Object...)} pattern, e.g. "%1$s".
	 */
	public static void Print(String format, Object... args) {
		System.out.println(String.format(format, args));
	}
}
