/*
 * Process bundle tagged 1003 that carries a message and an extra message id held in oldMsgID. The
 * caller supplies the data type; the no-argument constructor leaves it unset. buildBundle adds
 * oldMsgID to the base class bundle under the key OldMsgID, and buildObject reads it back after
 * the base class restores its part, so both overrides must use the same key.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.bundle.IBuildableBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import java.io.IOException;

public class UpdateProcessBundle extends AbstractProcessBundle {

    private static final String OldMsgID = "OldMsgID";
    private long oldMsgID;

    public UpdateProcessBundle() {

        this.bundleIdentifyer = 1003;

    }

    public UpdateProcessBundle(final DataType type, final AbstractMessage msg) throws IOException {

        // Unlike the other constructors this does not call this(), so it sets the identifier
        // itself, after putMsg.
        this.dataType = type;

        this.putMsg(msg);
        this.bundleIdentifyer = 1003;
    }

    /**
     * The Long is unboxed for putOldMsgID, so a null oldMsgID throws NullPointerException. Without
     * this constructor, oldMsgID stays 0.
     */
    public UpdateProcessBundle(final DataType type, final AbstractMessage msg, final Long oldMsgID) throws IOException {

        this.dataType = type;

        this.putMsg(msg);
        this.putOldMsgID(oldMsgID);
        this.bundleIdentifyer = 1003;
    }

    @Override
    public void visit(IProcessBundleVisitor visitor) {

        visitor.visit(this);

    }

    @Override
    public Bundle buildBundle() {

        Bundle bundle = super.buildBundle();

        bundle.putLong(UpdateProcessBundle.OldMsgID, this.oldMsgID);

        return bundle;

    }

    @Override
    public IBuildableBundle buildObject(Bundle bundle) {

        super.buildObject(bundle);

        // A bundle without the key yields 0, the same value an unset oldMsgID has.
        this.oldMsgID = bundle.getLong(UpdateProcessBundle.OldMsgID);

        return this;

    }

    /**
     * Boxes the primitive, so this never returns null. An unset id reads as 0.
     */
    public Long getOldMsgID() {

        return this.oldMsgID;

    }

    public void putOldMsgID(long oldMsgID) {

        this.oldMsgID = oldMsgID;

    }



}
