/*
 * Turns message text into a link that opens the attachment list activity for the attachment list
 * this instance holds. The text itself is shown unchanged. It is linked through the base class
 * pattern, which by default matches each whole line.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableString;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentListActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class AttachmentFormat extends LinkedTextFormat {

    /**
     * Has no XML annotation, so only the one-argument constructor fills it. With the no-argument
     * constructor it stays null, and a click only logs an error.
     */
    private AttachmentList attachments = null;

    public AttachmentFormat() {
    }

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return new IOnLinkClickedListener() {

            @Override
            public void onLinkClicked(String url, ContextWrapper contextWrapper) {
                if(attachments != null) {
                    // Opens the list with the lbl_attachments string as its title and the reload
                    // context menu.
                    contextWrapper.startActivity(AttachmentListActivity.createIntent(attachments.attachments, contextWrapper, contextWrapper.getString(R.string.lbl_attachments), R.menu.context_menu_attachment_reload, true, false));
                }
                else{
                    LogEx.e("No Attachments available but link clicked");
                }
            }
        };
    }

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        return new SpannableString(spannableString);
    }

    public AttachmentFormat(AttachmentList attachments) {
        LogEx.v("AttachmentFormat constructed");

        this.attachments = attachments;
    }
}
