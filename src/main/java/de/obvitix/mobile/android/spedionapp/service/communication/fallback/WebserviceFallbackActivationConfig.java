/*
 * Maps the Activation element of the fallback config: the fallback applies either to every
 * customer or to the customer IDs listed under ActiveCustomers. ActiveForAll is a required
 * element, while the customer list may be absent.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.fallback;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "WebserviceFallbackActivationConfig", strict=false)
public class WebserviceFallbackActivationConfig {

	@Element(name = "ActiveForAll")
	private boolean activeForAll;

	@ElementList(name = "ActiveCustomers", entry = "Customer", required = false)
	private ArrayList<Integer> activeCustomers;
	
	public ArrayList<Integer> getActiveCustomers() {
		return activeCustomers;
	}
	
	public boolean isActiveForAll() {
		return activeForAll;
	}
	
	/**
	 * ActiveForAll wins. Otherwise the int is autoboxed and looked up in the list, and a missing
	 * list means no customer matches.
	 */
	public boolean isEnabled(int customerID){
		if(isActiveForAll()){
			return true;
		}
		
		if(activeCustomers != null && activeCustomers.contains(customerID)){
			return true;
		}
		
		return false;
	}
	
	public void setActiveCustomers(ArrayList<Integer> activeCustomers) {
		this.activeCustomers = activeCustomers;
	}
	
	public void setActiveForAll(boolean activeForAll) {
		this.activeForAll = activeForAll;
	}
}
