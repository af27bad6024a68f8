package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry;

import org.simpleframework.xml.Attribute;

/**
 * Basisklasse der konkreten MachingEntry-Klassen
 */
public abstract class MatchingEntry implements IMatchingEntry {
	/**
	 * Read for the attribute name unless orderAttribute is set, which takes precedence in
	 * getAttributeName.
	 */
	@Attribute(required = false)
	private String attribute;
	
	@Attribute(required = false)
	private String orderAttribute;
	
	@Attribute(required = false)
	private String value;
	
	/**
	 * When set, this replaces the comparison against value with a null or non-null test in
	 * isValueMatch.
	 */
	@Attribute(required = false)
	private Boolean isValueNullOrEmpty;
	
	/**
	 * (Public) Konstruktor (für Serialisierungs-Zwecke)
	 */
	public MatchingEntry(){
		
	}
	
	/**
	 * (Public) Konstruktor
	 * @param attribute Attribut, welches geprüft werden soll
	 * @param value Zu prüfender Wert für {@link MatchingEntry#attribute}
	 */
	public MatchingEntry(String attribute, String value){
		this.attribute = attribute;
		this.value = value;
	}
	
	/**
	 * Prüft ob eine Übereinstimmung zwischen Attribut-Wert und {@link MatchingEntry#value} 
	 * vorliegt
	 * @param attributeValue Wert des geprüften Attributs
	 * @return True = beide Werte stimmen überein
	 */
	protected boolean isValueMatch(Object attributeValue) {
		// When isValueNullOrEmpty is set, value is ignored. Only null counts as missing here; an
		// empty string is treated as present.
		if (getIsValueNullOrEmpty() != null) {
			if (attributeValue == null && getIsValueNullOrEmpty()) {
				return true;
			}
			
			if (attributeValue != null && !getIsValueNullOrEmpty()) {
				return true;
			}
			
			return false;
		}
		
		// With a null expected value this never matches, because equals(null) is false.
		if (attributeValue != null) {
			return attributeValue.toString().equals(getValue());
		}
		
		return false;
	}
	
	/**
	 * Name des zu prüfenden Attributs
	 * @return {@link MatchingEntry#orderAttribute}, wenn nicht null, 
	 * anderfalls {@link MatchingEntry#attribute}
	 */
	public String getAttributeName(){
		if (this.orderAttribute != null) {
			return this.orderAttribute;
		}
		
		return attribute;
	}
	
	/**
	 * Erwarteter Wert des zu prüfenden Attributs
	 */
	public String getValue() {
		return value;
	}

	public Boolean getIsValueNullOrEmpty() {
		return isValueNullOrEmpty;
	}
}
