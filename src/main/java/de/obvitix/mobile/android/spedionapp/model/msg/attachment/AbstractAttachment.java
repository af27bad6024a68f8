/*
 * Base for attachments mapped by Simple XML as FileAttachment, with an optional name attribute and
 * an optional MetaData element. Subclasses supply the bytes through getData, and the size, Base64
 * form, equality and list lookup here are all derived from those bytes. Sending to the backend is
 * allowed unless a subclass overrides shouldSendToBackend.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.encoding.Base64;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "FileAttachment", strict = false)
public abstract class AbstractAttachment implements IAttachment {

    private static final long serialVersionUID = 198240690959751277L;

    @Element(name = "MetaData", required = false)
    private MetaData metaData;

    @Attribute(name = "name", required = false)
    protected String name;

    /**
     * Two attachments count as equal when their names match and their getData lengths match.
     * Contents are not compared, so same-named attachments of equal size are treated as the same.
     * Each call reads the data of both sides.
     */
    @Override
    public boolean equals(ContextWrapper context, IAttachment extoplasmaAttachment) {
        if (name.equals(extoplasmaAttachment.getName())) {
            if (getSize(context) == extoplasmaAttachment.getSize(context))
                return true;
        }
        return false;
    }

    @Override
    public String getDataAsBase64(ContextWrapper context) {
        // Any exception while reading or encoding is logged, and an empty string is returned
        // instead.
        try {
            return Base64.encodeBytes(getData(context));
        } catch (Exception e) {
            LogEx.e(e);
        }
        return "";
    }

    @Override
    public MetaData getMetaData() {
        return metaData;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSize(ContextWrapper context) {
        byte[] data = getData(context);
        if (data != null) {
            return data.length;
        }
        return 0;
    }

    /**
     * Scans the list in order with equals(context, entry); a null or empty list yields false.
     */
    @Override
    public boolean isAttachmentInList(ContextWrapper context, ArrayList<IAttachment> list) {
        if (null != list) {
            if (list.size() > 0) {
                for (IAttachment entry : list) {
                    if (this.equals(context, entry)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean shouldSendToBackend() {
        return true;
    }

}
