/*
 * Mutable fallback state kept for one set of webservice URLs. It records how many connection
 * errors occurred, which fallback URL is in use, when that fallback was activated, and how long it
 * stays valid. WebServiceUrlChooserWithOnlineFallbackLookUp reads and changes these entries. A
 * fallback counts as active while the URL and the check time are both set and the interval has not
 * elapsed.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.fallback;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class WebServiceUrlChooserStorageEntry {
	
	private String currentFallbackUrl;
	private Date lastTimeFallbackUrlChecked;
	private int connectionErrorCounter = 0;
	/**
	 * Default validity window of a fallback. It is compared with
	 * DateUtilities.getDurationFromNowAsLong, so it uses that method's unit. enableFallback
	 * replaces it with the downloaded config's value.
	 */
	private int timeoutIntervall = 120000;
	private String webserviceUrls;
	
	public WebServiceUrlChooserStorageEntry(String webserviceUrls){
		this.webserviceUrls = webserviceUrls;
	}
	
	/**
	 * Clearing both the URL and the time makes the chooser treat the fallback as inactive. A
	 * counter of 0 stops a new config download until enough errors accumulate again.
	 */
	public void disableFallbackAndResetErrorCounter(){
		setCurrentFallbackUrl(null);
		setLastTimeFallbackUrlChecked(null);
		connectionErrorCounter = 0; // reset
	}
	
	/**
	 * Stamping the current time starts the validity window. The error counter is left untouched.
	 */
	public void enableFallback(String url, int intervall){
		setCurrentFallbackUrl(url);
		setTimeoutIntervall(intervall); // set new intervall
		setLastTimeFallbackUrlChecked(DateUtilities.getActDateTime()); // update last check time
	}
	
	public int getConnectionErrorCounter() {
		return connectionErrorCounter;
	}

	public String getCurrentFallbackUrl() {
		return currentFallbackUrl;
	}
	
	public Date getLastTimeFallbackUrlChecked() {
		return lastTimeFallbackUrlChecked;
	}

	public int getTimeoutIntervall() {
		return timeoutIntervall;
	}

	public String getWebserviceUrls() {
		return webserviceUrls;
	}
	
	/**
	 * Only this method, the setter and disableFallbackAndResetErrorCounter change the counter. It
	 * is written to the regular log and to the fallback log file.
	 */
	public void incrementErrorCounter(){
		connectionErrorCounter++;
		
		LogEx.e("incrementErrorCounter to "+connectionErrorCounter);
		WebServiceUrlChooserWithOnlineFallbackLookUp.writeLog("incrementErrorCounter to "+connectionErrorCounter);
	}
	
	public void setConnectionErrorCounter(int connectionErrorCounter) {
		this.connectionErrorCounter = connectionErrorCounter;
	}

	public void setCurrentFallbackUrl(String currentFallbackUrl) {
		this.currentFallbackUrl = currentFallbackUrl;
	}

	public void setLastTimeFallbackUrlChecked(Date lastTimeFallbackUrlChecked) {
		this.lastTimeFallbackUrlChecked = lastTimeFallbackUrlChecked;
	}

	public void setTimeoutIntervall(int timeoutIntervall) {
		this.timeoutIntervall = timeoutIntervall;
	}

	public void setWebserviceUrls(String webserviceUrls) {
		this.webserviceUrls = webserviceUrls;
	}

	@Override
	public String toString(){
		return "WebServiceUrlChooserStorageEntry("
				+ "Urls:"+webserviceUrls+";"
				+ "ErrorCnt:"+connectionErrorCounter+";"
				+ "FallBack:"+currentFallbackUrl+";"
				+ "LastCheck:"+lastTimeFallbackUrlChecked+";"
				+ "Intervall:"+timeoutIntervall
				+ ")";
	}
	
}
