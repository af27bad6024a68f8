/*
 * Maps the downloaded fallback config: an on/off flag, a recheck interval, the activation rules,
 * and a list of URL mappings. WebServiceUrlChooserWithOnlineFallbackLookUp asks isEnabled for its
 * customer, rewrites its current URL with getFallbackUrl, and uses the interval as the fallback's
 * validity window.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.fallback;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "WebserviceFallbackConfig", strict=false)
public class WebserviceFallbackConfig {
	
	@Attribute
	private boolean enabled;

	/**
	 * 2 * 60 * 1000 = 120000, the same default as WebServiceUrlChooserStorageEntry.
	 */
	@Attribute(required=false)
	private int recheckInterfall = 2 * 60 * 1000;

	@Element(name= "Activation")
	private WebserviceFallbackActivationConfig activation;

	@ElementList(name = "Urls", entry = "Url")
	private ArrayList<WebserviceFallbackUrl> urls;

	public WebserviceFallbackActivationConfig getActivation() {
		return activation;
	}

	/**
	 * The first mapping whose old part occurs anywhere in the URL wins, so the order of entries
	 * matters. String.replace swaps every occurrence. For example, "host1/ws" with mapping host1
	 * to host2 gives "host2/ws". With no match, or no list, the URL is returned unchanged.
	 */
	public String getFallbackUrl(String oldUrl) {
		
		ArrayList<WebserviceFallbackUrl> urls = getUrls();
		
		if(urls != null){
			for (WebserviceFallbackUrl webserviceFallbackUrl : urls) {
				if(oldUrl.contains(webserviceFallbackUrl.getOldUrl())){
					String fallbackUrl = oldUrl.replace(webserviceFallbackUrl.getOldUrl(), webserviceFallbackUrl.getNewUrl());
					LogEx.v("Found Match:" + oldUrl + "->"+fallbackUrl);
					return fallbackUrl;
				}
			}
		}

		return oldUrl;
	}

	public int getRecheckInterfall() {
		return recheckInterfall;
	}

	public ArrayList<WebserviceFallbackUrl> getUrls() {
		return urls;
	}

	/**
	 * True only when the flag is set, an activation exists, and that activation accepts the
	 * customer.
	 */
	public boolean isEnabled(int customerID){
		if(this.enabled && activation != null && activation.isEnabled(customerID)){
			return true;
		}
		
		return false;
	}

	public void setActivation(WebserviceFallbackActivationConfig activation) {
		this.activation = activation;
	}
	
	public void setRecheckInterfall(int recheckInterfall) {
		this.recheckInterfall = recheckInterfall;
	}
	
	public void setUrls(ArrayList<WebserviceFallbackUrl> urls) {
		this.urls = urls;
	}
}
