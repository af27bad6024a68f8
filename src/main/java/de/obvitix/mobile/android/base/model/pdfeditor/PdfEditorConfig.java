/*
 * Holds the PDF editor settings and moves them between Android components as a Parcel or through
 * Java serialization. The toolbar, pencil and custom button settings are nested objects of their
 * own. A Parcel carries no field names, so writeToParcel and the Parcel constructor must visit the
 * fields in the same order with the same encoding. CREATOR is the entry point the framework uses
 * to rebuild the object.
 */
package de.obvitix.mobile.android.base.model.pdfeditor;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PdfEditorConfig implements Parcelable, Serializable {
    
    public static String EXTRA_PDF_EDITOR_CONFIG = "EXTRA_PDF_EDITOR_CONFIG";
    private static final long serialVersionUID = 2594362104752119020L;
  
    public String driverName;
    public Integer customerId;
    public String customerName;
    public Integer vehicleId;
    public Boolean disableShareButton;
    public Boolean disablePrinting;
    public Boolean disableAnnotating;
    
    public PdfEditorToolbarConfig toolbarConfig;
    public String branding;
    public PdfEditorPencilConfig pencilConfig;
    public PdfEditorCustomButtonConfig customButtonConfig;
    public Boolean readOnly;
    public PdfEditorValidationConfig validationConfig;
    public String resultFileName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go in directly, and writeString and readString keep a null as null.
        dest.writeString(this.driverName);
        // A nullable Integer is written as a presence byte (0 for null, 1 otherwise), followed by
        // the int only when present, so the reader must check that byte before reading an int.
        if (this.customerId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.customerId);
        }
        dest.writeString(this.customerName);
        if (this.vehicleId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.vehicleId);
        }
        // Each nullable Boolean becomes one byte: 0 for null, 1 for true, 2 for false. For
        // example, disablePrinting = false writes 2, which the constructor reads back as 2 == 1,
        // that is false.
        dest.writeByte((byte) (this.disableShareButton == null ? 0 : this.disableShareButton ? 1 : 2));
        dest.writeByte((byte) (this.disablePrinting == null ? 0 : this.disablePrinting ? 1 : 2));
        dest.writeByte((byte) (this.disableAnnotating == null ? 0 : this.disableAnnotating ? 1 : 2));
        // Nested configs are written with their class name so that readParcelable can find their
        // CREATOR, and a null nested config comes back as null.
        dest.writeParcelable(this.toolbarConfig, flags);
        dest.writeString(this.branding);
        dest.writeParcelable(this.pencilConfig, flags);
        dest.writeParcelable(this.customButtonConfig, flags);
        dest.writeString(this.resultFileName);
    }

    public PdfEditorConfig() {
    }

    protected PdfEditorConfig(Parcel in) {
        this.driverName = in.readString();
        // Mirrors the presence byte: a 0 leaves customerId null and skips the int, while any other
        // value reads the int.
        if (in.readByte() == 0) {
            this.customerId = null;
        } else {
            this.customerId = in.readInt();
        }
        this.customerName = in.readString();
        if (in.readByte() == 0) {
            this.vehicleId = null;
        } else {
            this.vehicleId = in.readInt();
        }
        byte tmpDisableShareButton = in.readByte();
        // Only 0 gives null; 1 gives true and every other byte, including 2, gives false.
        this.disableShareButton = tmpDisableShareButton == 0 ? null : tmpDisableShareButton == 1;
        byte tmpDisablePrinting = in.readByte();
        this.disablePrinting = tmpDisablePrinting == 0 ? null : tmpDisablePrinting == 1;
        byte tmpDisableAnnotating = in.readByte();
        this.disableAnnotating = tmpDisableAnnotating == 0 ? null : tmpDisableAnnotating == 1;
        // Each nested type's own class loader is passed so that the framework can load that class
        // when it resolves the CREATOR.
        this.toolbarConfig = in.readParcelable(PdfEditorToolbarConfig.class.getClassLoader());
        this.branding = in.readString();
        this.pencilConfig = in.readParcelable(PdfEditorPencilConfig.class.getClassLoader());
        this.customButtonConfig = in.readParcelable(PdfEditorCustomButtonConfig.class.getClassLoader());
        this.resultFileName = in.readString();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel and to create arrays of them.
     */
    public static final Creator<PdfEditorConfig> CREATOR = new Creator<PdfEditorConfig>() {
        @Override
        public PdfEditorConfig createFromParcel(Parcel source) {
            return new PdfEditorConfig(source);
        }

        @Override
        public PdfEditorConfig[] newArray(int size) {
            return new PdfEditorConfig[size];
        }
    };
}
