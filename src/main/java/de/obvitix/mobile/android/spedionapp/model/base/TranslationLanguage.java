package de.obvitix.mobile.android.spedionapp.model.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The translations of one language: each default (German) text mapped to its text in this
 * language. name is the language code, for example "en".
 */
@Root(name = "language", strict = false)
public class TranslationLanguage implements Serializable {

	private static final long serialVersionUID = 6220817352760942311L;

	@Attribute(name = "name", required = false)
	public String name;

	@ElementMap(entry = "translation", key = "key", attribute = true, inline = true, required = false)
	public Map<String, String> translations = new HashMap<String, String>();

	public String getLanguageCode() {
		return name;
	}
}
