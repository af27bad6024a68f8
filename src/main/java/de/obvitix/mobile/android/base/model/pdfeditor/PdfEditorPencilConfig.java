/*
 * Holds pencil defaults (thickness, opacity, hex line color) and flags for what may be adjusted.
 * These are read from XML attributes through Simple XML and carried across components as a Parcel
 * or by Java serialization. Every field is an optional attribute and the root is non-strict, so
 * absent attributes stay null. Nullable numbers and flags go through ParcelHelper, and the color
 * string goes through writeString and readString.
 */
package de.obvitix.mobile.android.base.model.pdfeditor;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "PdfEditorPencilConfig", strict = false)
public class PdfEditorPencilConfig implements Parcelable, Serializable {

  private static final long serialVersionUID = 3618429476339309023L;

  @Attribute(required = false)
  public Integer defaultThicknessInPt;
  @Attribute(required = false)
  public Boolean allowAdjustmentOfThickness;
  @Attribute(required = false)
  public Integer defaultOpacityInPercent;
  @Attribute(required = false)
  public Boolean allowAdjustmentOfOpacity;
  @Attribute(required = false)
  public String defaultLineHexColor;
  @Attribute(required = false)
  public Boolean allowChangeOfColor;
  @Attribute(required = false)
  public Boolean allowUseOfFill;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The seven fields are written in declaration order. The Parcel constructor must read them
    // with the matching ParcelHelper method in the same order, or every later field is read from
    // the wrong bytes.
    ParcelHelper.writeInt(dest, this.defaultThicknessInPt);
    ParcelHelper.writeBoolean(dest, this.allowAdjustmentOfThickness);
    ParcelHelper.writeInt(dest, this.defaultOpacityInPercent);
    ParcelHelper.writeBoolean(dest, this.allowAdjustmentOfOpacity);
    dest.writeString(this.defaultLineHexColor);
    ParcelHelper.writeBoolean(dest, this.allowChangeOfColor);
    ParcelHelper.writeBoolean(dest, this.allowUseOfFill);
  }

  public PdfEditorPencilConfig() {
  }

  protected PdfEditorPencilConfig(Parcel in) {
    // Each read pairs with the write of the same type at the same position in writeToParcel.
    this.defaultThicknessInPt = ParcelHelper.readInt(in);
    this.allowAdjustmentOfThickness = ParcelHelper.readBoolean(in);
    this.defaultOpacityInPercent = ParcelHelper.readInt(in);
    this.allowAdjustmentOfOpacity = ParcelHelper.readBoolean(in);
    this.defaultLineHexColor = in.readString();
    this.allowChangeOfColor = ParcelHelper.readBoolean(in);
    this.allowUseOfFill = ParcelHelper.readBoolean(in);
  }

  /**
   * The framework uses this to rebuild instances, including when PdfEditorConfig reads its
   * pencilConfig.
   */
  public static final Parcelable.Creator<PdfEditorPencilConfig> CREATOR
      = new Parcelable.Creator<PdfEditorPencilConfig>() {
    @Override
    public PdfEditorPencilConfig createFromParcel(Parcel source) {
      return new PdfEditorPencilConfig(source);
    }

    @Override
    public PdfEditorPencilConfig[] newArray(int size) {
      return new PdfEditorPencilConfig[size];
    }
  };
}
