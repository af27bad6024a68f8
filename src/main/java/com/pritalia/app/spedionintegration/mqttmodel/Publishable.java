package com.pritalia.app.spedionintegration.mqttmodel;

/**
 * A model that is published to the box as JSON.
 */
public interface Publishable {

	/**
	 * Serialises through ObvitixGsonBuilder, so byte arrays, dates and network types use its
	 * adapters.
	 */
	public String toJson();
}
