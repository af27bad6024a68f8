package de.obvitix.mobile.navigation.base.alk;

/**
 * Picks the handler method for a version name such as "9.6.0.12": major version 10 or above is V10,
 * 9 with minor version 6 or above is V9.6, 9 is V9, anything else (also an unreadable name) V8.
 */
public class AlkVersionChooser {

	private final String version;

	public AlkVersionChooser(String version) {
		this.version = version;
	}

	private static int parsePart(String[] parts, int index) {
		try {
			return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public <T> T choose(IAlkVersionHandler<T> handler) {
		final String[] parts = version == null ? new String[0] : version.split("\\.");
		final int major = parsePart(parts, 0);
		final int minor = parsePart(parts, 1);
		if (major >= 10) {
			return handler.onVersionV10(version);
		}
		if (major == 9) {
			return minor >= 6 ? handler.onVersionV9_6(version) : handler.onVersionV9(version);
		}
		return handler.onVersionV8(version);
	}
}
