/*
 * Concrete text message returned by AbstractTextMessage.create and serialized as ext_textmsg with
 * Receivers, Text and Attachments elements. On top of the base class it handles attachments: it
 * reads the first one, starts downloads for URL-based ones, calls delete on each one and can drop
 * the whole list.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.text;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IMessageWithDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.MessageReceiverList;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.IAttachmentDownloadInitiator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ext_textmsg", strict=false)
public class ExtendedTextMessage extends AbstractTextMessage implements IMessageWithDownloadableAttachment {

	private static final long serialVersionUID = 2517727449737650817L;

	/**
	 * Replaces the base class's receiver handling, whose getter returns null and whose setter
	 * stores nothing.
	 */
	@Element(name = "Receivers",required=false)
	private MessageReceiverList receivers;

	@Element(name = "Text",required=false)
	private String messageText;


	@Override
	public void deleteAttachments(ContextWrapper contextWrapper)
	{
		// Does nothing when the list or its entries are missing or empty; otherwise every
		// attachment is logged and asked to delete itself with the given context.
		if (this.getAttachments() != null && this.getAttachments().attachments!= null && this.getAttachments().attachments.size()>0) {
			for(IAttachment a : this.getAttachments().attachments){
				LogEx.v("delete Attachment:" +a.getClass().getSimpleName() + " - " + a.getName());
				a.delete(contextWrapper);
			}
		}
	}


	/**
	 * Returns the first (current) attachment
	 */
	@Override
	public IAttachment getAttachment() {

		// The first entry counts as the current attachment; the result is null when there is none.
		if (getAttachments() != null && getAttachments().attachments != null && getAttachments().attachments.size() > 0 ) {

			return getAttachments().attachments.get(0);
		}

		return null;
	}


	//returns all the attachments
	@Override
	@Element(name = "Attachments", required=false)
	public AttachmentList getAttachments() {
		return super.getAttachments();
	}



	@Override
	public String getMessageText() {
		return messageText;
	}


	@Override
	public MessageReceiverList getReceivers() {
		return receivers;
	}


	@Override
	public void initAttachmentDownloads(ContextWrapper contextWrapper, IAttachmentDownloadInitiator callback, boolean withServerConfirmation)
	{
		
		// Only UrlBasedAttachment entries start a download, each with the caller's callback and
		// null as the third argument; other attachment types are skipped.
		if (this.getAttachments() != null) {
			for(IAttachment a : this.getAttachments().attachments){

				if(a instanceof UrlBasedAttachment)
				{
					((UrlBasedAttachment)a).initDownload(contextWrapper, callback, null);
				}
			}
		}

	}


	

	@Override
	public void removeAttachment() {
	        // Clears the whole inherited list reference, not just the current attachment, so
	        // getAttachment then returns null.
	        this.attachments = null;
	    }


	@Override
	@Element(name = "Attachments", required=false)
	public void setAttachments(AttachmentList attachments) {
		super.setAttachments(attachments);
	}


	@Override
	public void setMessageText(String message){
		messageText = message;
	}


	@Override
	public void setReceivers(MessageReceiverList receivers) {
		this.receivers = receivers;
	}

}
