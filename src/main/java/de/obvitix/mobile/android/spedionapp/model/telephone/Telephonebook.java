/*
 * Loads the phone book stored as XML text in the preference TELEPHONEBOOK_DEFINITION and exposes
 * its entries, which are mapped inline as TelephonebookEntry elements.
 */
package de.obvitix.mobile.android.spedionapp.model.telephone;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Telephonebook",strict=false)
public class Telephonebook implements Serializable
{
	private static final long serialVersionUID = 5956653084002533785L;
	
	@ElementList(name="TelephonebookEntry",inline=true,required=false)
	public List<TelephonebookEntry>  telephonebookEntryList = new ArrayList<TelephonebookEntry>();
	
	
	/**
	 * Gives null, not an empty list, when loading fails.
	 */
	public static List<TelephonebookEntry> getTelephonebookEntryListFromPrefs(Context context) {
		Telephonebook tb = loadTelephonebookFromPrefs(context);
		if (tb != null) {
			return tb.telephonebookEntryList;
		}
		return null;
	}
	
	/**
	 * Any exception from reading the preference or parsing the XML is logged and becomes null, so
	 * callers must check for null.
	 */
	public static Telephonebook loadTelephonebookFromPrefs(Context context) {
		try{
			return SimpleXMLSerializer.deserializeFromString(Telephonebook.class, 
					PrefsHelper.loadPref(context, "TELEPHONEBOOK_DEFINITION"));
		}catch(Exception e){
			LogEx.e(e);
			return null;
		}
	}
}
