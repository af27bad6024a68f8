/*
 * Builds the Gson used for box JSON and provides the adapters it relies on. Dates travel as UTC
 * text of the form yyyy-MM-dd'T'HH:mm:ss'Z', and byte arrays travel as single-line Base64 strings.
 * RawJsonGsonAdapter is bound per field through @JsonAdapter and writes a string into the output
 * as raw JSON.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model;

import android.util.Base64;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class TruckBoxGsonBuilder {
    /**
     * serializeNulls makes null fields appear as JSON null instead of being left out. Each call
     * builds a fresh Gson with its own date adapter.
     */
    public static Gson create() {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                .registerTypeAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create();

        return gson;
    }

    /**
     * One SimpleDateFormat instance is shared by every call on the adapter. The methods are
     * synchronized because that class is not safe for concurrent use.
     */
    public static class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        private final DateFormat dateFormat;

        public GsonUTCDateAdapter() {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); //dates are written and read as UTC
        }

        @Override
        public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(dateFormat.format(date));
        }

        @Override
        public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            try {
                // Text not matching the pattern exactly raises ParseException.
                return dateFormat.parse(jsonElement.getAsString());
            } catch (ParseException e) {
                // The exception is wrapped so that Gson callers see a JsonParseException instead
                // of a checked exception.
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * NO_WRAP keeps the Base64 text free of line breaks, so the encoded value stays one JSON
     * string, and decoding uses the same flag.
     */
    private static class ByteArrayToBase64TypeAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }

        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }

    /**
     * Writes a String field verbatim as JSON instead of as a quoted string, so the value must
     * already be valid JSON text. TruckBoxRequest.config is annotated with it.
     */
    public static class RawJsonGsonAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) {
            return null;
        }
    }
}
