/*
 * Holds a list of attachments as a Serializable object, filled from a caller's list, from one
 * serialized list read out of a Parcel, or by the setter.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.content.ContextWrapper;
import android.os.Parcel;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("java:S1948")
public class FotoListBundle implements Serializable {

    private static final long serialVersionUID = -6772991840782355769L;

    private ArrayList<IAttachment> contentList = new ArrayList<>();

    public FotoListBundle() {
    }

    public FotoListBundle(List<IAttachment> list, ContextWrapper wrapper) {
        // Copies the elements into this object's own list, so later changes to the caller's list
        // are not seen here.
        contentList.addAll(list);
    }

    @SuppressWarnings("unchecked")
    public FotoListBundle(Parcel in) {
        contentList = (ArrayList<IAttachment>) in.readSerializable();
    }

    /**
     * Never returns null; otherwise it returns the stored list itself, not a copy.
     */
    public List<IAttachment> getContentList() {
        return contentList == null
                ? Collections.emptyList()
                : contentList;
    }

    public void setContentList(ArrayList<IAttachment> v) {
        this.contentList = v;
    }

}
