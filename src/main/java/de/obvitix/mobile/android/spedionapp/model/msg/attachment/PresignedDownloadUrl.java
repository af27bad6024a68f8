package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of the server to the request for a presigned download URL of an attachment URL. Parsed
 * with strict = false; a missing element leaves its field null.
 */
@Root(name = "PresignedDownloadUrlResponse", strict = false)
public class PresignedDownloadUrl extends AbstractResult implements Serializable {

	private static final long serialVersionUID = -2430390818170347236L;

	@Element(required = false, name = "Code")
	private String code;

	@Element(required = false, name = "Error")
	private String error;

	@Element(required = false, name = "DownloadUrl")
	private String url;

	public String getCode() {
		return code;
	}

	public String getError() {
		return error;
	}

	/**
	 * The URL the file is fetched from directly, without authorisation header.
	 */
	public String getUrl() {
		return url;
	}
}
