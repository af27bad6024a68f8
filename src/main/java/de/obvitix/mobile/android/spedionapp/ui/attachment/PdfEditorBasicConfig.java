/*
 * Holds the PDF editor's basic switches for sharing, printing and annotating, plus optional
 * toolbar and pencil settings. Simple XML maps it from a stored preference, and Parcelable lets it
 * travel in intents and bundles; it is also declared Serializable. Unknown XML content is ignored
 * because the root is not strict.
 */
package de.obvitix.mobile.android.spedionapp.ui.attachment;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.model.pdfeditor.PdfEditorPencilConfig;
import de.obvitix.mobile.android.base.model.pdfeditor.PdfEditorToolbarConfig;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PdfEditorBasicConfig implements Parcelable, Serializable {

    private static final long serialVersionUID = 1560313762479851593L;

    /**
     * Every attribute and element is optional, so missing XML values keep these defaults: nothing
     * disabled and no nested config.
     */
    @Attribute(required = false)
    public boolean disableShareButton = false;

    @Attribute(required = false)
    public boolean disablePrinting = false;

    @Attribute(required = false)
    public boolean disableAnnotating = false;

    @Element(name = "PdfEditorToolbarConfig", required = false)
    public PdfEditorToolbarConfig toolbarConfig = null;

    @Element(name = "PdfEditorPencilConfig", required = false)
    public PdfEditorPencilConfig pencilConfig = null;

    public static PdfEditorBasicConfig loadFromPreference(final Context context) {
        // When the helper returns null, a default instance with everything enabled is returned
        // instead, so this method never returns null.
        PdfEditorBasicConfig config = PrefsHelper.loadXmlPref(context, "PDF_EDITOR_BASIC_CONFIG", PdfEditorBasicConfig.class);
        if (config == null) {
            config = new PdfEditorBasicConfig();
        }
        return config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 for true. The parcel constructor must read
        // the five values in exactly this order.
        dest.writeByte(this.disableShareButton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disablePrinting ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableAnnotating ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.toolbarConfig, flags);
        dest.writeParcelable(this.pencilConfig, flags);
    }

    public PdfEditorBasicConfig() {
    }

    protected PdfEditorBasicConfig(Parcel in) {
        this.disableShareButton = in.readByte() != 0;
        this.disablePrinting = in.readByte() != 0;
        this.disableAnnotating = in.readByte() != 0;
        // Either nested config may be null; each is read with its own class's loader so the
        // concrete Parcelable type can be resolved.
        this.toolbarConfig = in.readParcelable(PdfEditorToolbarConfig.class.getClassLoader());
        this.pencilConfig = in.readParcelable(PdfEditorPencilConfig.class.getClassLoader());
    }

    public static final Parcelable.Creator<PdfEditorBasicConfig> CREATOR = new Parcelable.Creator<PdfEditorBasicConfig>() {
        @Override
        public PdfEditorBasicConfig createFromParcel(Parcel source) {
            return new PdfEditorBasicConfig(source);
        }

        @Override
        public PdfEditorBasicConfig[] newArray(int size) {
            return new PdfEditorBasicConfig[size];
        }
    };
}
