/*
 * Support message sent by the user and serialized as a SupportMessage element. The constructor
 * stamps the current app version from the context, and callers set the form number and an optional
 * error code and description. Key/value pairs are collected as attachments, which serialize under
 * an Attachments element through the overridden accessors.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.support;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A Hotline-Message for Servicing the Users
 */
@Root(name = "SupportMessage", strict=false)
public class SupportMessage extends AbstractMessage  {

	private static final long serialVersionUID = 91143993485604145L;



	@Attribute(name = "ObvitixAppVersion", required=false)
	public String obvitixAppVersion;


	/**
	 * Declared without required=false, so Simple XML treats this attribute as mandatory when
	 * reading.
	 */
	@Attribute(name = "FORM")
	public int form;

	@Element(name = "ErrorCode", required=false)
	protected Integer errorCode;

	@Element(name = "ErrorDescription", required=false)
	protected String errorDescription;





	
	public SupportMessage(Context context)
	{
		// Captured once at construction; setObvitixAppVersion can replace it later.
		obvitixAppVersion = DeviceInfoHelper.getAppVersion(context);

	}



	/**
	 * Wraps the pair in a KeyValueAttachment and appends it through the inherited attachment list;
	 * a repeated key is appended as a separate entry, since nothing here checks for duplicates.
	 */
	public void addKeyValueAttachment(String key, String value)
	{
		KeyValueAttachment kva = new KeyValueAttachment(key, value);

		addAttachmentToList(kva);

	}



	/**
	 * Overridden only to place the inherited attachment list under the Attachments element; the
	 * setter below carries the matching annotation.
	 */
	@Override
	@Element(name = "Attachments", required=false)
	public AttachmentList getAttachments() {

		return super.getAttachments();
	}



	/**
	 * @return the errorCode
	 */
	public Integer getErrorCode() {
		return errorCode;
	}



	/**
	 * @return the errorDescription
	 */
	public String getErrorDescription() {
		return errorDescription;
	}





	/**
	 * @return the form
	 */
	public int getForm() {
		return form;
	}



	/**
	 * @return the obvitixAppVersion
	 */
	public String getObvitixAppVersion() {
		return obvitixAppVersion;
	}



	@Override
	@Element(name = "Attachments", required=false)
	public void setAttachments(AttachmentList attachments) {

		super.setAttachments(attachments);
	}



	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}



	/**
	 * @param errorDescription the errorDescription to set
	 */
	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}



	/**
	 * @param form the form to set
	 */
	public void setForm(int form) {
		this.form = form;
	}



	/**
	 * @param obvitixAppVersion the obvitixAppVersion to set
	 */
	public void setObvitixAppVersion(String obvitixAppVersion) {
		this.obvitixAppVersion = obvitixAppVersion;
	}






}
