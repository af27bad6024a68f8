/*
 * Wraps a TireInfoForProcessing in a process bundle tagged 1065 with data type TIRE, stored as
 * serialized bytes in the inherited content field. The constructor sets the tags through this()
 * and then stores the object with putTireInfo; getTireInfo turns the bytes back into the object.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class TireInfoProcessBundle extends AbstractProcessBundle {


    public TireInfoProcessBundle() {

        this.bundleIdentifyer = 1065;
        this.dataType = DataType.TIRE;

    }

    public TireInfoProcessBundle(final TireInfoForProcessing task) {

        this();

        try {
            this.putTireInfo(task);
        } catch (IOException e) {

            LogEx.e(e);

        }


    }

    /**
     * Throws ClassCastException when content holds a different type.
     */
    public TireInfoForProcessing getTireInfo() throws IOException, ClassNotFoundException {
        return (TireInfoForProcessing) GenericJavaObjectSerializer.deserializeFromByte(this.content);
    }

    public void putTireInfo(TireInfoForProcessing task) throws IOException {
        this.content = GenericJavaObjectSerializer.serializeToByte(task);
    }

    @Override
    public void visit(IProcessBundleVisitor visitor) {
        visitor.visit(this);
    }
}
