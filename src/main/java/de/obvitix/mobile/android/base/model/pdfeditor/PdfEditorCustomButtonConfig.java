/*
 * Holds whether extra buttons are shown, their two labels and an instruction text. It is filled
 * either from XML through Simple XML attributes or from a Parcel, and is also Java-serializable.
 * All four attributes are optional and the root is non-strict, so missing attributes stay null and
 * unknown XML content is ignored. Parcel writing and reading go through the fields in the same
 * order.
 */
package de.obvitix.mobile.android.base.model.pdfeditor;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "PdfEditorCustomButtonConfig", strict = false)
public final class PdfEditorCustomButtonConfig implements Parcelable, Serializable {

    private static final long serialVersionUID = -62L;
    /**
     * A single shared creator, built through the marker-taking constructor, which is called here
     * with null and forwards to the private one.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    @Attribute(required = false) private Boolean showButtons;
    @Attribute(required = false) private String positiveButtonLabel;
    @Attribute(required = false) private String negativeButtonLabel;
    @Attribute(required = false) private String instructionText;

    public PdfEditorCustomButtonConfig() {
    }

    public final Boolean getShowButtons() {
        return this.showButtons;
    }

    public final void setShowButtons(Boolean showButtons) {
        this.showButtons = showButtons;
    }

    public final String getPositiveButtonLabel() {
        return this.positiveButtonLabel;
    }

    public final void setPositiveButtonLabel(String positiveButtonLabel) {
        this.positiveButtonLabel = positiveButtonLabel;
    }

    public final String getNegativeButtonLabel() {
        return this.negativeButtonLabel;
    }

    public final void setNegativeButtonLabel(String negativeButtonLabel) {
        this.negativeButtonLabel = negativeButtonLabel;
    }

    public final String getInstructionText() {
        return this.instructionText;
    }

    public final void setInstructionText(String instructionText) {
        this.instructionText = instructionText;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Fails fast with a NullPointerException that names parcel, rather than failing on the
        // first write.
        Objects.requireNonNull(parcel, "parcel");
        // writeValue stores a type tag before the value, so a null showButtons survives as null
        // without a separate presence byte.
        parcel.writeValue(this.showButtons);
        parcel.writeString(this.positiveButtonLabel);
        parcel.writeString(this.negativeButtonLabel);
        parcel.writeString(this.instructionText);
    }

    public PdfEditorCustomButtonConfig(Parcel parcel) {
        Objects.requireNonNull(parcel, "parcel");
        // readValue decodes by the stored type tag, so for a Boolean the loader does not matter.
        // The instanceof check turns null, or any value that is not a Boolean, into null.
        Object readValue = parcel.readValue(Boolean.TYPE.getClassLoader());
        this.showButtons = readValue instanceof Boolean ? (Boolean) readValue : null;
        this.positiveButtonLabel = parcel.readString();
        this.negativeButtonLabel = parcel.readString();
        this.instructionText = parcel.readString();
    }

    /**
     * Named like the field that holds it; the framework looks up the static field called CREATOR.
     */
    public static final class CREATOR implements Parcelable.Creator<PdfEditorCustomButtonConfig> {
        public PdfEditorCustomButtonConfig createFromParcel(Parcel parcel) {
            Objects.requireNonNull(parcel, "parcel");
            return new PdfEditorCustomButtonConfig(parcel);
        }

        public PdfEditorCustomButtonConfig[] newArray(int size) {
            return new PdfEditorCustomButtonConfig[size];
        }

        private CREATOR() {}

        public /* synthetic */ CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
