package de.obvitix.mobile.android.spedionapp.service.document;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The server's hash over the document tree of vehicle and driver. It equals the hash the sync
 * builds over the stored tree as long as nothing changed.
 */
@Root(name = "DocumentTreeHash", strict = false)
public class DocumentTreeHash extends AbstractResult {

	@Element(name = "Hash", required = false)
	private String hash;

	public DocumentTreeHash() {
	}

	public String getHash() {
		return hash;
	}
}
