/*
 * One phone book entry made of a name and a number, both required XML attributes. Equality and
 * hashing use exactly these two fields, while sorting uses the name alone.
 */
package de.obvitix.mobile.android.spedionapp.model.telephone;

import de.obvitix.mobile.android.spedionapp.ui.telephone.IFavouritListEntry;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="TelephonebookEntry",strict=false)
public class TelephonebookEntry implements Serializable,  Comparable<TelephonebookEntry>, IFavouritListEntry{

	private static final long serialVersionUID = -966128829690911933L;

	@Attribute(name="name", required=true)
	public String name;

	@Attribute(name="number", required=true)
	public String number;
	
	/**
	 * This flag has no Simple annotation, so it is neither read from nor written to XML, and it
	 * plays no part in equals or hashCode.
	 */
	private boolean isFavorit = false; 
	
	@Override
	public boolean equals(Object other) {
	    return ((other instanceof TelephonebookEntry))
	        && (this.name.equals(((TelephonebookEntry)other).name))
	        && (this.number.equals(((TelephonebookEntry)other).number));
	}


	@Override
	public int hashCode() {
	    final int PRIME = 31;
	    int result = 17;
	    result = PRIME * result + this.name.hashCode();
	    result = PRIME * result + this.number.hashCode();
	    return result;
	}

	@Override
	public boolean isFavourit() {
		return isFavorit;
	}


	@Override
	public void setFavourit(boolean isFavorit) {
		this.isFavorit = isFavorit;
	}


	/**
	 * Two entries with the same name but different numbers compare as 0 although equals is false,
	 * and a null name on either side also gives 0.
	 */
	@Override
	public int compareTo(TelephonebookEntry entry) {
	    if(name != null && entry.name != null){
	        return  name.compareTo(entry.name);
	    }
	    return 0;
	}


}
