/*
 * Reports a file's timestamp and whether it is available, and converts itself to JSON through the
 * shared Gson setup.
 */
package com.pritalia.app.spedionintegration.mqttmodel;

import com.pritalia.app.spedionintegration.ObvitixGsonBuilder;

import java.util.Date;

import com.google.gson.Gson;

public class FileVersion implements Publishable {

	private Date fileTimestamp;
	private boolean available;
	
	public Date getFileTimestamp() {
		// Returns a copy of the stored date; fileTimestamp must be set first, or getTime on null
		// throws.
		return new Date(fileTimestamp.getTime());
	}
	
	public boolean isAvailable() {
		return available;
	}
	
	public void setAvailable(boolean available) {
		this.available = available;
	}
	
	public void setFileTimestamp(Date fileTimestamp) {
		this.fileTimestamp = new Date(fileTimestamp.getTime());
	}

	@Override
	public String toJson() {
		Gson gson = ObvitixGsonBuilder.getGson();
		String json = gson.toJson(this);
		return json;
	}

	
}
