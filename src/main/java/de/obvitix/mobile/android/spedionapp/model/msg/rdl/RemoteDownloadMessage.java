/*
 * Root rdl message that carries one attachment as flat XML attributes. The overridden accessors
 * re-annotate the inherited attachment data and name so that they serialize as the data and
 * filename attributes, next to offset and compress.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.rdl;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Root Element of the Remote-Download-Message
 * 
 */
@Root(name = "rdl", strict=false)
public class RemoteDownloadMessage extends AbstractMessage  {

	private static final long serialVersionUID = -3085024888369693148L;

	@Attribute(name="offset")
	public int offset = 0;

	/**
	 * Defaults to the name of CompressionType.no when the no-argument constructor is used.
	 */
	@Attribute(name="compress")
	public String compress = CompressionType.no.name(); //compress

	public RemoteDownloadMessage()
	{
		
	}

	
	/**
	 * Builds an outgoing message from an attachment, records the compression type by its enum
	 * constant name and assigns a message UID.
	 */
	public RemoteDownloadMessage(RemoteDownloadAttachment attachment, CompressionType compressionType) {
		
		this.setAttachmentWithBase64DecodedTransmission(attachment);
		this.compress = compressionType.name();
		this.generateUIDForMessage();
		
	}

	
	@Override
	@Attribute(name = "data", required=false)
	public String getAttachmentData() {
		return super.getAttachmentData();
	}



	@Override
	@Attribute(name = "filename", required=false)
	public String getAttachmentName() {
		
		return super.getAttachmentName();
	}



	@Override
	@Attribute(name = "data", required=false)
	public void setAttachmentData(String attachmentData) {
		
		super.setAttachmentData(attachmentData);
	}



	@Override
	@Attribute(name = "filename", required=false)
	public void setAttachmentName(String attachmentName)
	{
		super.setAttachmentName(attachmentName);
	}

}
