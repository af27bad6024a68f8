/*
 * Fallback SD-card attachment that the factory returns for unknown or unmatched MIME types; it
 * adds nothing to the base class behaviour.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import org.simpleframework.xml.Root;

@Root(strict = false, name = "SDCardBasedFileAttachment")
public class SDCardBasedFileAttachment extends SDCardBasedAttachment {

	private static final long serialVersionUID = 6443397822444398362L;

	public SDCardBasedFileAttachment(String url, String name, boolean copyToTemp, boolean deletable){
		super(url, name, copyToTemp, deletable);
		
	}
}
