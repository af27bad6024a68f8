/*
 * Holds the latest navigation state (adapter name, raw version text, ETA, speed limit, current
 * speed, map update) and turns it into labelled info items for display. Passing version text to
 * setVersionInfo parses it line by line with four label patterns into a NavigationVersionInfos
 * object. getInfos adds the ETA, speed-limit and map-update rows only when those objects are
 * non-null.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.info.AppInfoItem;
import de.obvitix.mobile.android.spedionapp.ui.info.IAppInfoWithEnglishTitle;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;
import de.obvitix.mobile.navigation.base.mapupdate.MapUpdateInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavigationInfos implements Serializable, IAppInfoWithEnglishTitle {

	private static final long serialVersionUID = -5271712994865233272L;

	/**
	 * Each pattern captures the text after its label up to the next newline or the end of the
	 * text, because the dot never matches a newline; for "Navi Version: 9.1\nMap Version: X",
	 * group 1 of the navi pattern is "9.1".
	 */
	private static Pattern serialPattern = Pattern.compile("Seriennummer: (.+)(\n|$)");
	private static Pattern naviVersionPattern = Pattern.compile("Navi Version: (.+)(\n|$)");
	private static Pattern mapVersionPattern = Pattern.compile("Map Version: (.+)(\n|$)");
	private static Pattern naviWrapperVersionPattern = Pattern.compile("Connector: (.+)(\n|$)");
	
	private NavigationVersionInfos naviVersionInfos;
	
	public String naviAdapterNamename;
	private String versionInfo;
	public boolean  isETAEnabled;
	public ETAInfo  etaInfo;
	public SpeedLimit currentSpeedLimit;
	public double currentSpeed;
	public MapUpdateInfo mapUpdateInfo;

	/**
	 * A label with no match leaves its field null, and null version text clears the parsed object
	 * entirely rather than keeping stale values.
	 */
	private void generateNaviVersionInfo(){
		if(this.versionInfo != null ){
			this.naviVersionInfos = new NavigationVersionInfos();
			this.naviVersionInfos.setNaviSerial(getVersionValue(serialPattern));
			this.naviVersionInfos.setNaviVersionCode(getVersionValue(naviVersionPattern));
			this.naviVersionInfos.setNaviWrapperVersion(getVersionValue(naviWrapperVersionPattern));
			this.naviVersionInfos.setNaviMapVersion(getVersionValue(mapVersionPattern));
		}else{
			this.naviVersionInfos = null;
		}
	}
	
	@Override
	public List<AppInfoItem> getInfos(ContextWrapper context) {
		ArrayList<AppInfoItem> infoItems = new ArrayList<AppInfoItem>();
		infoItems.add(new AppInfoItem("Name",context.getString(R.string.navi_info_name), naviAdapterNamename));
		infoItems.add(new AppInfoItem("Version",context.getString(R.string.navi_info_version), getVersionInfo()));
		infoItems.add(new AppInfoItem("Is ETA enabled?",context.getString(R.string.navi_info_eta_enabled), (isETAEnabled + "")));
		if(etaInfo != null){
			infoItems.add(new AppInfoItem("ETA destination",context.getString(R.string.navi_info_eta_destination), etaInfo.getDestination().toString()));
			infoItems.add(new AppInfoItem("ETA time",context.getString(R.string.navi_info_eta_arrival_time), DateUtilities.toString(etaInfo.getArrivalTime())));
			infoItems.add(new AppInfoItem("ETA distance in km",context.getString(R.string.navi_info_eta_distance), etaInfo.getDistance() + ""));
			infoItems.add(new AppInfoItem("ETA last refresh",context.getString(R.string.navi_info_eta_timestamp), DateUtilities.toString(etaInfo.getTimestamp())));
		}
		
		if(currentSpeedLimit != null){
			String speedMinDiff = "0.0";
			// Locale.US symbols force a dot as the decimal separator whatever the device locale
			// is.
			DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
			// A limit of 0.1 km/h or less counts as unknown, so the row shows the unknown text and
			// only the plain speed.
			if(currentSpeedLimit.getSpeedLimitInKmH() > 0.1){
				infoItems.add(new AppInfoItem("Current speed limit in kmh",context.getString(R.string.navi_info_speed_limit_current_limit), currentSpeedLimit.getSpeedLimitInKmH() + ""));
				// Example: a speed of 57.34 and a limit of 50 give "57.3 / 7.3"; at or below the
				// limit the excess stays "0.0".
				double diff = currentSpeed - currentSpeedLimit.getSpeedLimitInKmH();
				if(diff > 0) speedMinDiff = df.format(diff);
				infoItems.add(new AppInfoItem("Current speed and speed limit exceeding in kmh",context.getString(R.string.navi_info_speed_limit_current_speed_and_exceeding), df.format(currentSpeed) + " / " + speedMinDiff));
			}else{
				infoItems.add(new AppInfoItem("Current speed limit in kmh",context.getString(R.string.navi_info_speed_limit_current_limit), context.getString(R.string.boolean_unkown)));
				infoItems.add(new AppInfoItem("",context.getString(R.string.navi_info_speed_limit_current_speed), df.format(currentSpeed)));
			}
			infoItems.add(new AppInfoItem("Speed limit refresh time",context.getString(R.string.navi_info_speed_limit_time), DateUtilities.toString(currentSpeedLimit.getTimestamp())));
		}
		
		if(mapUpdateInfo != null){
			// These rows pass the English text as the display label too, so they are not
			// localized.
			infoItems.add(new AppInfoItem("Map Update available","Map Update available", mapUpdateInfo.isUpdateAvailable + ""));
			infoItems.add(new AppInfoItem("Map Update Info","Map Update Info", mapUpdateInfo.info));
			infoItems.add(new AppInfoItem("Map Update last refresh","Map Update last refresh", DateUtilities.toString(mapUpdateInfo.getTimestamp())));
		}
		return infoItems;
	}


	public NavigationVersionInfos getNaviVersionInfos() {
		return naviVersionInfos;
	}

	@Override
	public String getTitle(ContextWrapper context) {
		return context.getString(R.string.navi_info_title);
	}

	public String getVersionInfo() {
		return versionInfo;
	}
	
	
	/**
	 * Returns the first matching group 1 for the pattern, or null when there is no version text,
	 * no match, or the match throws, which is logged.
	 */
	public String getVersionValue(Pattern pattern){
		if(this.getVersionInfo() != null){
			try {
				Matcher matcher = pattern.matcher(getVersionInfo());
				if(matcher.find()){
					return matcher.group(1);
				}
			}catch(Exception e){
				LogEx.e(e);
			}
		}
		return null;
	}
	
	/**
	 * The field is assigned before parsing because getVersionValue reads it; this setter is the
	 * only code here that keeps the parsed version object in step with the raw text.
	 */
	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
		this.generateNaviVersionInfo();
	}


}
