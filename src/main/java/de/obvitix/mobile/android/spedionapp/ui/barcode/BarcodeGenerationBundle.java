/*
 * Carries what the barcode screen needs: the content, the format name, a description and whether
 * to hide the content text under the barcode. It travels in an intent as a Parcelable.
 * writeToParcel writes the four values, and CREATOR and the parcel constructor rebuild the bundle
 * by reading them back in the same order.
 */
package de.obvitix.mobile.android.spedionapp.ui.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.zxing.BarcodeFormat;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelperV2;

import java.util.Objects;

public final class BarcodeGenerationBundle implements Parcelable {

    /**
     * Android finds the creator through this static CREATOR field; the private constructor allows
     * only this one instance.
     */
    public static final CREATOR CREATOR = new CREATOR();
    private String content;
    /**
     * Kept as a string so the activity can turn it back with BarcodeFormat.valueOf and show a
     * message for unknown names.
     */
    private String barcodeFormat;
    private String description;
    private boolean hideBarcodeText;

    public static final class CREATOR implements Parcelable.Creator<BarcodeGenerationBundle> {

        private CREATOR() {
        }

        @Override
        public BarcodeGenerationBundle createFromParcel(Parcel parcel) {
            return new BarcodeGenerationBundle(parcel);
        }

        @Override
        public BarcodeGenerationBundle[] newArray(int size) {
            return new BarcodeGenerationBundle[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getBarcodeFormat() {
        return this.barcodeFormat;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getDescription() {
        return this.description;
    }

    public final boolean getHideBarcodeText() {
        return this.hideBarcodeText;
    }

    public final void setBarcodeFormat(String barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setHideBarcodeText(boolean hideBarcodeText) {
        this.hideBarcodeText = hideBarcodeText;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.content);
        parcel.writeString(this.barcodeFormat);
        parcel.writeString(this.description);
        // The flag is written last through the helper, and the parcel constructor reads it back
        // with the matching helper call.
        ParcelHelperV2.writeBoolean(parcel, this.hideBarcodeText);
    }

    public BarcodeGenerationBundle(String content, String barcodeFormat, String description, boolean hideBarcodeText) {
        this.content = content;
        this.barcodeFormat = barcodeFormat;
        this.description = description;
        this.hideBarcodeText = hideBarcodeText;
    }

    /**
     * Stores the enum's toString, which for BarcodeFormat is its constant name, so valueOf in the
     * activity gives the same format back; a null format throws here.
     */
    public BarcodeGenerationBundle(String content, BarcodeFormat format, String description, boolean hideBarcodeText) {
        this.content = content;
        this.barcodeFormat = format.toString();
        this.description = description;
        this.hideBarcodeText = hideBarcodeText;
    }

    /**
     * Content and format must be present in the parcel, or unparcelling throws
     * NullPointerException; the description may be null.
     */
    public BarcodeGenerationBundle(Parcel parcel) {
        // a missing hide flag counts as false
        this(Objects.requireNonNull(parcel.readString()),
                Objects.requireNonNull(parcel.readString()),
                parcel.readString(),
                Boolean.TRUE.equals(ParcelHelperV2.readBoolean(parcel)));
    }
}
