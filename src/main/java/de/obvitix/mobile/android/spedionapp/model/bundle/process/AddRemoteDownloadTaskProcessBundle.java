/*
 * Wraps an IRemoteDownloadTask as Java-serialized bytes in the inherited content field, tagged
 * with identifier 1035 and data type DTCO, and dispatches itself to the matching visitor overload.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class AddRemoteDownloadTaskProcessBundle extends AbstractProcessBundle {
    public AddRemoteDownloadTaskProcessBundle() {
        super();

        bundleIdentifyer = 1035;

        dataType = DataType.DTCO;
    }

    public AddRemoteDownloadTaskProcessBundle(IRemoteDownloadTask task) {
        this();

        // A serialization failure is logged and swallowed, so the object is still built but
        // content keeps whatever the base constructor set.
        try {
            putTask(task);
        } catch (IOException e) {
            LogEx.e(e);
        }
    }

    public IRemoteDownloadTask getEvent() throws IOException, ClassNotFoundException {
        // Throws if content does not hold a serialized object; a type other than
        // IRemoteDownloadTask fails the cast with ClassCastException.
        return (IRemoteDownloadTask) GenericJavaObjectSerializer.deserializeFromByte(this.content);
    }

    public void putTask(final IRemoteDownloadTask event) throws IOException {
        this.content = GenericJavaObjectSerializer.serializeToByte(event);
    }

    @Override
    public void visit(IProcessBundleVisitor processBundleVisitor) {
        processBundleVisitor.visit(this);
    }
}
