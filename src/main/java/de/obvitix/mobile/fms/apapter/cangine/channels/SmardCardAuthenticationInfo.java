package de.obvitix.mobile.fms.apapter.cangine.channels;

import java.nio.charset.StandardCharsets;

/**
 * Outcome of an authentication, sent to the card's side: one byte with the type's ID, then the
 * description as UTF-8.
 */
public class SmardCardAuthenticationInfo {

	private final SmardCardAuthenticationInfoType type;
	private final String description;

	public SmardCardAuthenticationInfo(SmardCardAuthenticationInfoType type, String description) {
		this.type = type;
		this.description = description;
	}

	public SmardCardAuthenticationInfoType getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public byte[] getBytes() {
		final byte[] text = description == null ? new byte[0] : description.getBytes(StandardCharsets.UTF_8);
		final byte[] result = new byte[text.length + 1];
		result[0] = (byte) type.getID();
		System.arraycopy(text, 0, result, 1, text.length);
		return result;
	}
}
