package de.obvitix.mobile.android.spedionapp.service.document.protect;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The download URL the server grants for a protected document once the inputs were right.
 */
@Root(name = "ProtectedDocumentUrlResponse", strict = false)
public class ProtectedDocumentUrlResponse extends AbstractResult {

	@Element(name = "DownloadUrl", required = false)
	public String downloadUrl;

	public ProtectedDocumentUrlResponse() {
	}
}
