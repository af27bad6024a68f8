/*
 * Holds scanned barcode strings, serialized inline as repeated Barcode elements under
 * BarcodeScanAttachment. It has no byte data: getData returns null, getSize returns the number of
 * barcodes, and view does nothing, while getAttachmentViewAction reports a text view.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "BarcodeScanAttachment", strict = false)
public class BarcodeScanAttachment extends AbstractAttachment {

    private static final long serialVersionUID = -6147071951751028817L;

    /**
     * The constructors, setValue and delete keep this non-null by substituting an empty list.
     */
    @ElementList(inline = true, entry = "Barcode")
    private List<String> value;

    public BarcodeScanAttachment() {
        super();
        this.value = new ArrayList<String>(0);
    }

    @Override
    public void delete(Context context) {
        // Afterwards value is an empty list until setValue is called; getSize reads it directly.
        this.value = new ArrayList<String>(0);
    }

    @Override
    public AttachmentViewAction getAttachmentViewAction() {
        return AttachmentViewAction.textView;
    }

    @Override
    public byte[] getData(Context context) {
        return null;
    }

    /**
     * Counts barcodes instead of bytes, so the inherited equals treats two scans with the same
     * name and the same number of barcodes as equal; for example, ["A","B"] and ["C","D"] match.
     */
    @Override
    public int getSize(ContextWrapper context) {
        return this.value.size();
    }

    public List<String> getValue() {
        return this.value;
    }

    @Override
    public void setData(byte[] data, ContextWrapper context) {

    }

    public void setValue(List<String> value) {
        if (value == null) {
            this.value = new ArrayList<String>(0);
        } else {
            this.value = value;
        }
    }

    @Override
    public void view(AbstractDataServiceClient client, boolean isInWork) {


    }

    public BarcodeScanAttachment(String name, List<String> value) {
        super();
        this.name = name;
        setValue(value);
    }
}
