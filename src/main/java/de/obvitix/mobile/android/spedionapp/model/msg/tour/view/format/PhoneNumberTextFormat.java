/*
 * Keeps the default ".*" pattern, so each line is linked unchanged and the clicked text is treated
 * as a phone number.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableString;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.call.CallHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class PhoneNumberTextFormat extends LinkedTextFormat {

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return new IOnLinkClickedListener() {

            @Override
            public void onLinkClicked(String url, ContextWrapper contextWrapper) {
                // Calls through CallHelper only when DeviceInfoHelper reports telephony support.
                // Otherwise, a dialog says phone calls are not available.
                if (DeviceInfoHelper.isDeviceWithTelFuction(contextWrapper)) {
                    CallHelper.call(url, contextWrapper);
                } else {
                    TextDialog.show(contextWrapper, contextWrapper.getString(R.string.phone_number_text_format_phone_not_available_title), contextWrapper.getString(R.string.phone_number_text_format_phone_not_available_desc), contextWrapper.getString(R.string.ok));
                }
            }
        };
    }

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        // The same instance is returned, so spans added later land on the caller's text.
        return spannableString;
    }

}
