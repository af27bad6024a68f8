/*
 * Represents a customer parsed from XML by its id and name attributes, and persists the current
 * customer through PrefsHelper under the key "CUSTOMER". Equality and hash code depend only on Id,
 * so two instances with the same id but different names count as equal.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.fms.model.ICustomer;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "customer", strict = false)
public class Customer implements Serializable, ICustomer {

	private static final long	serialVersionUID	= -3438129191763944583L;
	@Attribute(name = "id")
	public int					Id;
	@Attribute(name = "name")
	public String				Name;

	public Customer() {
		super();
	}

	public static Customer loadFromPreference(Context context) {
		return PrefsHelper.loadObject(context, "CUSTOMER", null);
	}

	public static void removeFromPreference(ContextWrapper context) {
		// Stores null under the same key that loadFromPreference reads.
		PrefsHelper.saveObject(context, "CUSTOMER", null);
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof Customer) && (((Customer) o).Id == this.Id);
	}

	@Override
	public int getID() {
		return this.Id;
	}

	@Override
	public int hashCode() {
		return this.Id;
	}

	public void saveAsPreference(ContextWrapper context) {
		PrefsHelper.saveObject(context, "CUSTOMER", this);
	}

	public Customer(String aName, int aId) {
		super();
		Name = aName;
		Id = aId;
	}

}
