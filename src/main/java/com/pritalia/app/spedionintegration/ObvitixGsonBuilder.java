/*
 * Builds the Gson instance that every model class uses, with adapters for byte arrays, dates and
 * GSM network types; each call to getGson creates and returns a fresh instance.
 */
package com.pritalia.app.spedionintegration;

import com.pritalia.app.spedionintegration.mqttmodel.GsmNetworkType;

import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ObvitixGsonBuilder {

	public static Gson getGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		ByteArraySedes byteArraySedes = new ByteArraySedes();
		gsonBuilder.registerTypeAdapter(byte[].class, byteArraySedes);
		gsonBuilder.registerTypeAdapter(Date.class, new DateSedes());
		gsonBuilder.registerTypeAdapter(GsmNetworkType.class, new GsmNetworkTypeSedes());
		Gson gson = gsonBuilder.create();
		return gson;
	}
	
}
