/*
 * Makes each regex match clickable. On click, it starts barcode generation with the clicked text
 * as the content, plus the configured format, description and text-hiding flag. The displayed text
 * stays unchanged.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableString;

import com.google.zxing.BarcodeFormat;

import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationActivity;
import de.obvitix.mobile.android.spedionapp.ui.barcode.BarcodeGenerationBundle;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BarcodeTextFormat extends LinkedTextFormat {

    @Attribute(required = false)
    private String barcodeFormat;

    @Attribute(required = false)
    public String description;

    @Attribute(required = false)
    public boolean hideBarcodeText = false;

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        // Returns the same instance, so setLinks adds its spans directly to the caller's text.
        return spannableString;
    }

    /**
     * Falls back to the ZXing QR_CODE name when no barcodeFormat attribute was given, so the
     * bundle never gets a null format.
     */
    public String getBarcodeFormat() {
        if (barcodeFormat == null) {
            return BarcodeFormat.QR_CODE.toString();
        }
        return barcodeFormat;
    }

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return (url, contextWrapper) -> BarcodeGenerationActivity.Companion.start(contextWrapper, new BarcodeGenerationBundle(url, getBarcodeFormat(), description, hideBarcodeText));
    }
}
