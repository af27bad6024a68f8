/*
 * Stores one named string value, written by Simple XML as the optional value attribute of
 * KeyValueAttachment. Its bytes are that string encoded with the platform default charset, so the
 * base class's getSize and equals work on the encoded length. view shows the value in
 * TextViewActivity.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.text.TextIntent;
import de.obvitix.mobile.android.spedionapp.ui.text.TextViewActivity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "KeyValueAttachment", strict = false)
public class KeyValueAttachment extends AbstractAttachment {

    private static final long serialVersionUID = -8078556855028883921L;

    @Attribute(required = false)
    private String value;
    /**
     * This field carries no XML annotation, so it is not written to the message. Callers set it
     * with setAddAsMessageAdditional and read it with addAsMessageAdditional.
     */
    private boolean addAsMessageAdditional;


    // For serializing and deserializing
    public KeyValueAttachment() {
        super();
    }

    public KeyValueAttachment(String name, String value) {
        super();
        this.name = name;
        this.setValue(value);
    }

    public KeyValueAttachment(String name, String value, MetaData metaData) {
        super();
        this.name = name;
        this.setValue(value);
        this.setMetaData(metaData);
    }

    public boolean addAsMessageAdditional() {
        return addAsMessageAdditional;
    }

    @Override
    public void delete(Context context) {
        // After delete, getData returns null, so the inherited getSize reports 0.
        this.value = null;
    }

    @Override
    public AttachmentViewAction getAttachmentViewAction() {
        return AttachmentViewAction.unknown;
    }

    @Override
    public byte[] getData(Context context) {
        if (this.value != null) {
            return this.value.getBytes();
        }
        return null;
    }

    public String getValue() {
        return this.value;
    }

    public void setAddAsMessageAdditional(boolean addAsMessageAdditional) {
        this.addAsMessageAdditional = addAsMessageAdditional;
    }

    @Override
    public void setData(byte[] data, ContextWrapper context) {
        // Decodes with the platform default charset, the same one getData encodes with. A round
        // trip through getData and setData therefore keeps text that the charset can encode; for
        // example, "ab" becomes two bytes and back.
        this.setValue(new String(data));
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void view(AbstractDataServiceClient client, boolean isInWork) {
        client.startActivity(TextViewActivity.class, new TextIntent(getValue()));
    }
}
