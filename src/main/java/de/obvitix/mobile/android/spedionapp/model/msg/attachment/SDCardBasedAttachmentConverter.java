/*
 * Static helpers that relocate SD-card-backed attachments in place and return the same object;
 * attachments of any other type pass through unchanged.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;

import java.io.File;
import java.io.FileNotFoundException;

public class SDCardBasedAttachmentConverter {
	
	/**
	 * Throws FileNotFoundException after logging when the backing file is missing. Otherwise the
	 * file is moved or copied under the message's outgoing folder and the attachment's url is
	 * updated.
	 */
	public static IAttachment copyToOutgoing(AbstractTextMessage msg, IAttachment att) throws FileNotFoundException{

		if (att instanceof SDCardBasedAttachment) {

			SDCardBasedAttachment sdCardAtt = (SDCardBasedAttachment) att;
			File file = sdCardAtt.getFile();
			
			if (file != null && file.exists()){
				sdCardAtt.copyOrMoveToOutgoingAndChangeUrl(msg);
			}else{
				AttachmentLogger.writeAttachmentMoveLog("Attachment File missing: " + sdCardAtt.url);
				throw new FileNotFoundException();
			}
				
			return att;
		}
		return att;

	}
	public static IAttachment copyToTemp(IAttachment e) {
		if (e instanceof SDCardBasedAttachment) {
			SDCardBasedAttachment att = (SDCardBasedAttachment) e;
			att.copyToTempHashFolderAndChangeUrl(false); 
		}
		return e;
	}
}
