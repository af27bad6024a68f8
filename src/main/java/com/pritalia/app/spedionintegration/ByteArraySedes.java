/*
 * Converts byte arrays to and from Base64 JSON strings, so Gson writes binary fields as one text
 * value instead of an array of numbers; ObvitixGsonBuilder registers it for byte[].
 */
package com.pritalia.app.spedionintegration;

import java.lang.reflect.Type;

import org.apache.commons.codec.binary.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

// Writes byte arrays as Base64 strings and reads them back
public class ByteArraySedes implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {

	@Override
	public byte[] deserialize(JsonElement json, Type t, JsonDeserializationContext c) {
		return Base64.decodeBase64(json.getAsString());
	}

	@Override
	public JsonElement serialize(byte[] arr, Type t, JsonSerializationContext c) {
		// Encodes the whole array, for example the bytes 1, 2, 3 become the string "AQID".
		return new JsonPrimitive(Base64.encodeBase64String(arr));
	}
	
}
