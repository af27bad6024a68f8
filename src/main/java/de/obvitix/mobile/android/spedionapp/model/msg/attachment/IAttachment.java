/*
 * Contract that every message attachment implements, covering byte access, naming and metadata,
 * deletion, lookup in a list, viewing from a client screen, and whether it goes to the backend.
 * Data methods take a context because implementations such as FileAttachment store their bytes
 * through it.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;

import java.io.Serializable;
import java.util.ArrayList;

public interface IAttachment extends Serializable {

    void delete(Context context);

    /**
     * An overload that takes a context, not Object.equals; AbstractAttachment matches on name and
     * size.
     */
    boolean equals(ContextWrapper context, IAttachment extoplasmaAttachment);

    AttachmentViewAction getAttachmentViewAction();

    byte[] getData(Context context);

    String getDataAsBase64(ContextWrapper context);

    MetaData getMetaData();

    String getName();

    int getSize(ContextWrapper context);

    boolean isAttachmentInList(ContextWrapper context, ArrayList<IAttachment> list);

    void setData(byte[] data, ContextWrapper context);

    void setMetaData(MetaData metaData);

    void setName(String name);

    boolean shouldSendToBackend();

    void view(AbstractDataServiceClient client, boolean isInWork);
}
