/*
 * Wraps a TrailerTemperatureInfoResponse in a process bundle tagged 1070 with data type
 * TRAILER_TEMPERATURE, stored as serialized bytes in the inherited content field. put serializes
 * the response into content and get deserializes it back. The constructor combines this() for the
 * tags with put.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class TrailerTemperatureInfoProcessBundle extends AbstractProcessBundle {

    public TrailerTemperatureInfoProcessBundle() {

        this.bundleIdentifyer = 1070;
        this.dataType = DataType.TRAILER_TEMPERATURE;

    }

    public TrailerTemperatureInfoProcessBundle(final TrailerTemperatureInfoResponse task) {

        this();

        try {
            this.put(task);
        } catch (IOException e) {

            LogEx.e(e);

        }


    }

    /**
     * Throws ClassCastException when content holds another type, and passes serializer errors to
     * the caller.
     */
    public TrailerTemperatureInfoResponse get() throws IOException, ClassNotFoundException {
        return (TrailerTemperatureInfoResponse) GenericJavaObjectSerializer.deserializeFromByte(this.content);
    }

    public void put(TrailerTemperatureInfoResponse task) throws IOException {
        this.content = GenericJavaObjectSerializer.serializeToByte(task);
    }

    @Override
    public void visit(IProcessBundleVisitor visitor) {
        visitor.visit(this);
    }
}
