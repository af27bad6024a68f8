package de.obvitix.mobile.android.spedionapp.service.document.protect;

import java.util.HashMap;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The driver's inputs that unlock a protected document, sent to ask for its download URL.
 */
@Root(name = "ProtectedDocumentUrlRequest", strict = false)
public class ProtectedDocumentUrlRequest {

	@ElementMap(name = "Inputs", entry = "Input", key = "name", attribute = true, required = false)
	private HashMap<String, String> inputs;

	public ProtectedDocumentUrlRequest() {
	}

	public ProtectedDocumentUrlRequest(HashMap<String, String> inputs) {
		this.inputs = inputs;
	}
}
