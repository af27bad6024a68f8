/*
 * Placeholder for an attachment type the app cannot handle. It keeps only the name, with empty
 * data, and viewing shows an error dialog whose text is the localized not-supported message
 * formatted with that name.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

@Deprecated
public class NotSupportedAttachmentType extends SQLLiteDBBufferdAttachment {

    private static final long serialVersionUID = -8400257606481505163L;

    public NotSupportedAttachmentType(String name, ContextWrapper context) {
        super();
        this.name = name;
        setData(new byte[0], context);
    }

    @Override
    public void view(AbstractDataServiceClient client, boolean isInWork) {
        // The message pattern receives the attachment name as its single argument, formatted with
        // quote escaping.
        TextDialog.show(client, client.getString(R.string.error), MessageFormatWithQuoteEscaping.format(client.getString(R.string.lbl_not_supported_attachment_error), getName()), client.getString(R.string.ok));
    }
}
