/*
 * Maps GsmNetworkType values to and from plain JSON strings for the shared Gson setup: serialize
 * writes the value's toString, and deserialize resolves the text with GsmNetworkType.valueOf.
 */
package com.pritalia.app.spedionintegration;

import com.pritalia.app.spedionintegration.mqttmodel.GsmNetworkType;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class GsmNetworkTypeSedes implements JsonDeserializer<GsmNetworkType>, JsonSerializer<GsmNetworkType> {

	@Override
	public GsmNetworkType deserialize(JsonElement json, Type t, JsonDeserializationContext c) {
		// Reading back works only for text that valueOf accepts, so the two directions match only
		// while toString returns that same text.
		return GsmNetworkType.valueOf(json.getAsString());
	}


	@Override
	public JsonElement serialize(GsmNetworkType networkType, Type t, JsonSerializationContext c) {
		return new JsonPrimitive(networkType.toString());
	}

	
}
