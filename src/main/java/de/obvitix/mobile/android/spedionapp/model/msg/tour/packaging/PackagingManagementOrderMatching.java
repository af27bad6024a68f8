package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PackagingManagementOrderMatching {
	/**
	 * A missing list in the XML leaves entries null, which isMatch treats like an empty list.
	 */
	@ElementList(type = PackagingManagementOrderMatchingEntry.class, inline = true, entry = "PackagingManagementOrderMatchingEntry", required = false)
	private ArrayList<PackagingManagementOrderMatchingEntry> entries;
	
	@Attribute(required = false)
	public boolean enableOrMatch = false;
	
	/**
	 * 
	 * @param order The order to check packaging allowed for
	 * @param packagingPlace The place to check  packaging allowed for. might be store for unloadings or packaging mangement place for loading
	 * 
	 * @return true with: !enableOrMatch and all entries are matching, at least on entry is matching and enableOrMatch = true 
	 * false with: no entries or the entries are not matching
	 */
	public boolean isMatch(Order order,Place packagingPlace /*PackagingManagementPlace or Store*/,TourMessage tourMessage, ContextWrapper context){
		// No entries means no match in both modes, so AND mode does not pass by default on an
		// empty list.
		if (entries==null || entries.size()<=0)
			return false;
		
		// OR mode stops at the first matching entry, so later entries are not evaluated.
		if (enableOrMatch){
			LogEx.v("OrMatch enabled");
			for (PackagingManagementOrderMatchingEntry matchingEntry : entries) {
					if (matchingEntry.isMatch(order, packagingPlace,tourMessage, context))
						return true;
			}
			return false;
		}
		
		// AND mode stops at the first entry that does not match.
		for (PackagingManagementOrderMatchingEntry matchingEntry : entries) {
					
				if (!matchingEntry.isMatch(order, packagingPlace,tourMessage, context))
					return false;
		}
		
		return true;
	}
}
