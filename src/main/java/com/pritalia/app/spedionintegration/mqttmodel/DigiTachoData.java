/*
 * Holds a named binary file with a type label and converts it to JSON, where ByteArraySedes writes
 * the bytes as one Base64 string.
 */
package com.pritalia.app.spedionintegration.mqttmodel;

import com.pritalia.app.spedionintegration.ObvitixGsonBuilder;

import java.util.Arrays;

import com.google.gson.Gson;

public class DigiTachoData implements Publishable {
	private byte[] data;
	private String filename;
	private String type;

	public byte[] getData() {
		// Returns a copy so callers cannot change the stored bytes; data must be set first,
		// because a null array throws.
		return Arrays.copyOfRange(data, 0, data.length);
	}

	public String getFilename() {
		return filename;
	}

	public String getType() {
		return type;
	}

	public void setData(byte[] data) {
		this.data = Arrays.copyOfRange(data, 0, data.length);
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toJson() {
		Gson gson = ObvitixGsonBuilder.getGson();
		String json = gson.toJson(this);
		return json;
	}

}
