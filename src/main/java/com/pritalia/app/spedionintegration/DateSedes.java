/*
 * Gson adapter pair that turns a Date into one bare JSON number and back, so no date format or
 * time-zone text is involved.
 */
package com.pritalia.app.spedionintegration;

import java.lang.reflect.Type;
import java.util.Date;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

// Writes dates as milliseconds since 1970 (UTC) and reads them back
public class DateSedes implements JsonSerializer<Date>, JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type t, JsonDeserializationContext c) {
		// For example, 0 gives the first instant of 1970 UTC; an element that Gson cannot read as
		// a long makes getAsLong throw.
		return new Date(json.getAsLong());
	}

	@Override
	public JsonElement serialize(Date date, Type t, JsonSerializationContext c) {
		// Millisecond precision is kept, so serializing and then deserializing gives back an equal
		// Date.
		return new JsonPrimitive(date.getTime());
	}

}
