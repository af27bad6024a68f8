/*
 * Carries a single Action as serialized bytes in the inherited content field, with a fixed bundle
 * identifier and the INFO data type.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;

public class ActionGetBundle extends AbstractGetBundle {

    public ActionGetBundle() {
        bundleIdentifyer = 1014;
        dataType = DataType.INFO;
    }

    /**
     * Deserializes content on each call; if content holds another type, the cast fails with
     * ClassCastException.
     */
    public Action getAction() throws IOException, ClassNotFoundException {
        return (Action) GenericJavaObjectSerializer.deserializeFromByte(this.content);
    }

    public void putAction(Action action) throws IOException {
        this.content = GenericJavaObjectSerializer.serializeToByte(action);
    }

    /**
     * An IOException while serializing is logged and swallowed, so content keeps its prior value.
     */
    public ActionGetBundle(Action action) {
        bundleIdentifyer = 1014;
        dataType = DataType.INFO;

        try {
            putAction(action);
        } catch (IOException e) {
            e.printStackTrace();
            LogEx.e("Exception: ", e); //$NON-NLS-1$

        }
    }

    @Override
    public void visit(IGetBundleVisitor getBundleVisitor) {
        getBundleVisitor.visit(this);
    }
}
