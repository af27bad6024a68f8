/*
 * Keeps translations grouped by language code in a map, and exposes them to XML as an inline list
 * of "language" elements through the getLanguages and setLanguages pair. addLanguage merges an
 * incoming language into an entry with the same code, or stores it as a new entry; merge applies
 * this to every language of another Translatation.
 */
package de.obvitix.mobile.android.spedionapp.model.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Translatation", strict = false)
public class Translatation implements Serializable {

	private HashMap<String, TranslationLanguage> languageMap = new HashMap<String, TranslationLanguage>();

	private static final long serialVersionUID = -8536355512937103075L;

	public void addLanguage(TranslationLanguage lang) {
		// On a matching code, the incoming entries overwrite keys already present in the existing
		// language. A language with a new code is stored by reference, not copied.
		TranslationLanguage langToMerge = getLanguageByCode(lang.getLanguageCode());
		if (langToMerge != null) {
			if (lang.translations != null) {
				langToMerge.translations.putAll(lang.translations);
			}
		} else {
			languageMap.put(lang.getLanguageCode(), lang);
		}
	}

	public TranslationLanguage getLanguageByCode(String languageCode) {
		if (languageMap.containsKey(languageCode)) {
			return languageMap.get(languageCode);
		} else {
			return null;
		}
	}

	@ElementList(inline = true, name = "language")
	public List<TranslationLanguage> getLanguages() {
		if (languageMap != null) {
			// Returns a new list in HashMap order, which is unspecified, so changing the list does
			// not change the map.
			return new ArrayList<TranslationLanguage>(languageMap.values());
		} else {
			return null;
		}
	}

	public void merge(Translatation action) {
		List<TranslationLanguage> langList = action.getLanguages();
		for (TranslationLanguage lang : langList) {
			addLanguage(lang);
		}
	}

	@ElementList(inline = true, name = "language")
	public void setLanguages(List<TranslationLanguage> list) {
		// Rebuilds the map from scratch and drops entries with a null code. With duplicate codes
		// the later entry replaces the earlier one, unlike addLanguage, which merges them.
		if (list != null) {
			this.languageMap = new HashMap<String, TranslationLanguage>();
			for (TranslationLanguage lang : list) {
				String key = lang.getLanguageCode();
				if (key != null) {
					this.languageMap.put(key, lang);
				}
			}
		} else {
			languageMap = null;
		}
	}
}
