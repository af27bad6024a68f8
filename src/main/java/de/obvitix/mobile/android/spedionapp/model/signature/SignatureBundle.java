/*
 * Carries the texts, button labels, captured attachment and output format for one signature
 * request so that they can be passed between Android components as a Parcelable or stored through
 * Java serialization. The parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them. getOutputFormat uses an explicitly set format first, then the stored
 * preference, and finally PNG.
 */
package de.obvitix.mobile.android.spedionapp.model.signature;

import android.content.ContextWrapper;
import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.ui.signature.SignatureOutputFormat;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;

public class SignatureBundle implements Parcelable, Serializable {
    private static final long serialVersionUID = 114997755347533333L;
    
    public static final String EXTRA_NAME = "Name";
    public static final String EXTRA_SIGNATURE_CONTENT_VARIABLE = "EXTRA_SIGNATURE_CONTENT_VARIABLE";

    public String title;
    public String signatureText;
    public String signatureName;
    public IAttachment signature;
    public String isSignatureFromDriver;
    public String leftButtonLabel;
    public String rightButtonLabel;
    /**
     * When left unset, this flag stays false after a parcel round trip because it is written and
     * read with the other fields.
     */
    public boolean overrideSignatureInfos = false;
    /**
     * Stays null until setOutputFormat is called. getOutputFormat resolves a default for null
     * without storing it, so the preference is read again on every call while this is null.
     */
    private SignatureOutputFormat outputFormat;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the explicit format if one is set. Otherwise it looks up the
     * DEFAULT_SIGNATURE_OUTPUT_FORMAT preference and maps it to an enum constant by its exact
     * name.
     */
    public SignatureOutputFormat getOutputFormat(ContextWrapper context) {
        SignatureOutputFormat outputFormat =  this.outputFormat;
        
        if (outputFormat == null) {
            LogEx.v("Signature: loadDefaultOutputFormat");
            
            String defaultSignatureOutputFormat = PrefsHelper.loadPref(context, "DEFAULT_SIGNATURE_OUTPUT_FORMAT");
            
            try {
                // valueOf needs the stored text to match a constant name exactly, including case.
                // Any other text throws IllegalArgumentException, which is logged and replaced by
                // PNG below.
                outputFormat = SignatureOutputFormat.valueOf(defaultSignatureOutputFormat);
            }
            catch (IllegalArgumentException e) {
                LogEx.e(e);
                outputFormat = SignatureOutputFormat.PNG;
            }
        }
        
        return outputFormat;
        
    }

    public void setOutputFormat(SignatureOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the wire format. The Parcel constructor must read the same
        // fields in the same sequence, so adding or moving a field means changing both places
        // together.
        out.writeString(title);
        out.writeString(signatureText);
        out.writeString(signatureName);
        out.writeSerializable(signature);
        out.writeString(isSignatureFromDriver);
        // The raw field is written, not the result of getOutputFormat. A bundle without an
        // explicit format is therefore still unset after unparcelling and resolves its default
        // again on the receiving side.
        out.writeSerializable(outputFormat);
        out.writeString(leftButtonLabel);
        out.writeString(rightButtonLabel);
        ParcelHelper.writeBoolean(out, overrideSignatureInfos);
    }

    public static final Parcelable.Creator<SignatureBundle> CREATOR = new Parcelable.Creator<SignatureBundle>() {
        public SignatureBundle createFromParcel(Parcel in) {
            return new SignatureBundle(in);
        }

        public SignatureBundle[] newArray(int size) {
            return new SignatureBundle[size];
        }
    };

    public SignatureBundle() {
    }

    /**
     * Rebuilds a bundle from a parcel written by writeToParcel. Each read must follow that
     * method's write order, or values land in the wrong fields.
     */
    public SignatureBundle(Parcel in) {
        title = in.readString();
        signatureText = in.readString();
        signatureName = in.readString();
        signature = (IAttachment) in.readSerializable();
        isSignatureFromDriver = in.readString();
        outputFormat = (SignatureOutputFormat) in.readSerializable();
        leftButtonLabel = in.readString();
        rightButtonLabel = in.readString();
        overrideSignatureInfos = ParcelHelper.readBoolean(in);

        LogEx.v("Signature: readOutputFormat " + outputFormat);
    }
}
