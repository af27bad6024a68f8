/*
 * Maps the XML response "PresignedUploadUrlResponse" onto fields with Simple XML. Because the root
 * is non-strict, unknown elements are ignored, and every element is optional, so absent values
 * stay null. The download URL is read from the "AttachmentUrl" element.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PresignedUploadUrlResponse", strict = false)
public class PresignedUploadUrl extends AbstractResult implements Serializable {

	private static final long serialVersionUID = 6704470326988979199L;
	@Element(required = false, name = "Code")
	private String code;
	
	@Element(required = false, name = "FileName")
	private String fileName;
	
	@Element(required = false, name = "MIMEType")
	private String MIMEType;
	
	@Element(required = false, name = "Error")
	private String error;
	
	@Element(required = false, name = "UploadUrl")
	private String uploadUrl;
	
	@Element(required = false, name = "AttachmentUrl")
	private String downloadUrl;

	public String getCode() {
		return code;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getError() {
		return error;
	}

	public String getFileName() {
		return fileName;
	}

	public String getMIMEType() {
		return MIMEType;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}
	
	/**
	 * Counts as successful only when no error element came back, both URLs are present and the
	 * code equals "OK" exactly, including its case.
	 */
	public boolean isResponseSuccessful() {
		return error == null && uploadUrl != null && downloadUrl != null && "OK".equals(code);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setMIMEType(String mIMEType) {
		MIMEType = mIMEType;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

}
