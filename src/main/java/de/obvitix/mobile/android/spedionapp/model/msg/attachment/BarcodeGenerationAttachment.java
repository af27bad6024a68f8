/*
 * Describes a barcode to be rendered on the device rather than carried as data. Content and format
 * are XML attributes, getData returns an empty array, and view opens BarcodeGenerationActivity
 * with the content, format, name and hide-text flag. shouldSendToBackend returns false, and
 * delete, setData and setName do nothing, so the name is fixed by the constructor.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationBundle;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;

import org.simpleframework.xml.Attribute;

public class BarcodeGenerationAttachment extends AbstractAttachment implements IAttachmentWithData {

    private static final long serialVersionUID = 3044493186353177159L;
    @Attribute
    private String content;
    @Attribute
    private String barcodeFormat;
    private Boolean hideBarcodeText;

    public BarcodeGenerationAttachment(String content, String barcodeFormat, String name, Boolean hideBarcodeText) {
        this.content = content;
        this.barcodeFormat = barcodeFormat;
        this.name = name;
        this.hideBarcodeText = hideBarcodeText;
    }

    @Override
    public void delete(Context context) {

    }

    @Override
    public AttachmentViewAction getAttachmentViewAction() {
        return null;
    }

    /**
     * With zero bytes, the inherited getSize gives 0, so equals matches this attachment to any
     * other zero-size attachment with the same name.
     */
    @Override
    public byte[] getData(Context context) {
        return new byte[0];
    }

    /**
     * The hash covers content, format and name. If HashBuilder returns null, a timestamped
     * fallback is used, so two calls can then give different values.
     */
    @Override
    public String getHashMD5(ContextWrapper context) {
        String hash = content + barcodeFormat + name;
        hash = HashBuilder.getHashMD5(hash);

        if (hash == null) {
            hash = "hash_NULL_" + System.currentTimeMillis();
        }

        return hash;
    }

    @Override
    public boolean shouldSendToBackend() {
        return false;
    }

    @Override
    public void setData(byte[] data, ContextWrapper context) {


    }

    @Override
    public void setName(String name) {


    }

    @Override
    public void view(AbstractDataServiceClient client, boolean isInWork) {
        BarcodeGenerationActivity.Companion.start(client, new BarcodeGenerationBundle(content, barcodeFormat, name, hideBarcodeText.booleanValue()));

    }
}
