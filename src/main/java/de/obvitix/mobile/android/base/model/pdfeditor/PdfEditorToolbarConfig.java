/*
 * Holds eight optional allow flags, one per editor tool, filled from XML attributes through Simple
 * XML and passed as a Parcel or through Java serialization. An absent attribute leaves its flag
 * null, so null, true and false are three distinct states. The Parcel form keeps all three by
 * writing one byte per flag. writeToParcel and the Parcel constructor handle the flags in the same
 * fixed order, which the byte stream depends on.
 */
package de.obvitix.mobile.android.base.model.pdfeditor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "PdfEditorToolbarConfig", strict = false)
public class PdfEditorToolbarConfig implements Parcelable, Serializable {

    private static final long serialVersionUID = -9214667983072044631L;

    /**
     * Declared as Boolean rather than boolean so that a missing XML attribute stays null instead
     * of defaulting to false.
     */
    @Attribute(required = false)
    public Boolean allowDrawing;
    @Attribute(required = false)
    public Boolean allowShapes;
    @Attribute(required = false)
    public Boolean allowErasing;
    @Attribute(required = false)
    public Boolean allowMarking;
    @Attribute(required = false)
    public Boolean allowCreateNotes;
    @Attribute(required = false)
    public Boolean allowAddTexts;
    @Attribute(required = false)
    public Boolean allowCreateSignatures;
    @Attribute(required = false)
    public Boolean allowAttachPictures;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is encoded as null to 0, true to 1 and false to 2. With allowShapes = false
        // and the rest null, the stream is 0, 2, 0, 0, 0, 0, 0, 0.
        dest.writeByte((byte) (this.allowDrawing == null ? 0 : this.allowDrawing ? 1 : 2));
        dest.writeByte((byte) (this.allowShapes == null ? 0 : this.allowShapes ? 1 : 2));
        dest.writeByte((byte) (this.allowErasing == null ? 0 : this.allowErasing ? 1 : 2));
        dest.writeByte((byte) (this.allowMarking == null ? 0 : this.allowMarking ? 1 : 2));
        dest.writeByte((byte) (this.allowCreateNotes == null ? 0 : this.allowCreateNotes ? 1 : 2));
        dest.writeByte((byte) (this.allowAddTexts == null ? 0 : this.allowAddTexts ? 1 : 2));
        dest.writeByte((byte) (this.allowCreateSignatures == null ? 0 : this.allowCreateSignatures ? 1 : 2));
        dest.writeByte((byte) (this.allowAttachPictures == null ? 0 : this.allowAttachPictures ? 1 : 2));
    }

    public PdfEditorToolbarConfig() {
    }

    protected PdfEditorToolbarConfig(Parcel in) {
        // On decoding, 0 gives null, 1 gives true and any other byte gives false, so the 2 written
        // for false comes back as false. Reads must stay in write order, so adding a flag means
        // changing both methods at the same position.
        byte tmpAllowDrawing = in.readByte();
        this.allowDrawing = tmpAllowDrawing == 0 ? null : tmpAllowDrawing == 1;
        byte tmpAllowShapes = in.readByte();
        this.allowShapes = tmpAllowShapes == 0 ? null : tmpAllowShapes == 1;
        byte tmpAllowErasing = in.readByte();
        this.allowErasing = tmpAllowErasing == 0 ? null : tmpAllowErasing == 1;
        byte tmpAllowMarking = in.readByte();
        this.allowMarking = tmpAllowMarking == 0 ? null : tmpAllowMarking == 1;
        byte tmpAllowCreateNotes = in.readByte();
        this.allowCreateNotes = tmpAllowCreateNotes == 0 ? null : tmpAllowCreateNotes == 1;
        byte tmpAllowAddTexts = in.readByte();
        this.allowAddTexts = tmpAllowAddTexts == 0 ? null : tmpAllowAddTexts == 1;
        byte tmpAllowCreateSignatures = in.readByte();
        this.allowCreateSignatures = tmpAllowCreateSignatures == 0 ? null : tmpAllowCreateSignatures == 1;
        byte tmpAllowAttachPictures = in.readByte();
        this.allowAttachPictures = tmpAllowAttachPictures == 0 ? null : tmpAllowAttachPictures == 1;
    }

    /**
     * Rebuilds instances, including the toolbarConfig nested inside PdfEditorConfig.
     */
    public static final Parcelable.Creator<PdfEditorToolbarConfig> CREATOR = new Parcelable.Creator<PdfEditorToolbarConfig>() {
        @Override
        public PdfEditorToolbarConfig createFromParcel(Parcel source) {
            return new PdfEditorToolbarConfig(source);
        }

        @Override
        public PdfEditorToolbarConfig[] newArray(int size) {
            return new PdfEditorToolbarConfig[size];
        }
    };
}
