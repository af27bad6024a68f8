/*
 * Decides whether an update applies to a device by checking optional criteria read from a
 * "selection" XML element. matches checks them in a fixed order: Android version,
 * obvitixAppVersion, app version code or name, device type, then firmware build numbers. It
 * returns a failure with a reason at the first criterion that does not hold, and success
 * otherwise. Any criterion left null is skipped.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "selection",strict=false)
public class UpdateSelection implements Serializable {
	private static final long serialVersionUID = 2140163834348503349L;
	
	@Element(name = "appVersionCode", required=false)
	UpdateVersionCodeMatcher appVersionCodeMatcher;
	@Element(name = "appVersion", required=false)
	UpdateVersionNameMatcher appVersionName;
	@Element(name = "androidVersion", required=false)
	UpdateVersionNameMatcher androidVersion;
	@Element(name = "obvitixAppVersion", required=false)
	UpdateVersionNameMatcher obvitixAppVersion;
	@Element(name = "deviceType", required=false)
	String deviceType;
	@ElementList(name = "firmwareBuildNrs", entry = "buildNr", required=false)
	List<String> firmwareBuildNrs;
	@ElementList(name = "excludedFirmwareBuildNrs", entry = "excludedBuildNr", required=false)
	List<String> excludedFirmwareBuildNrs;
	
	
	/**
	 * currentAndroidVersion goes to the matcher even when null, but the obvitixAppVersion check is
	 * skipped entirely when the caller passes null.
	 */
	public MatchResult matches(String currentAppVersion,Long currentAppVersionCode,String currentAndroidVersion,String obvitixAppVersion,String deviceType,String buildNr) {
		if (androidVersion != null) {
			if (!androidVersion.matches(currentAndroidVersion)) {
				return MatchResult.Companion.fail("Android version wrong "+androidVersion.toLogString(currentAndroidVersion));
			}
		}
		if (this.obvitixAppVersion != null && obvitixAppVersion != null) {
			if (!this.obvitixAppVersion.matches(obvitixAppVersion)) {
				return MatchResult.Companion.fail("ObvitixApp version wrong "+this.obvitixAppVersion.toLogString(obvitixAppVersion));
			}
		}
		// The version-code matcher wins when it has at least one bound. The version-name matcher
		// is used only when the code matcher is absent or has neither bound.
		if (appVersionCodeMatcher != null && appVersionCodeMatcher.isEnabled()) {
			LogEx.v("UpdateSelection via "+appVersionCodeMatcher+" - Current= "+currentAppVersionCode);
			if (!appVersionCodeMatcher.matches(currentAppVersionCode)) {
				return MatchResult.Companion.fail("App version code wrong");
			}
		} else 	if (appVersionName != null) {
			LogEx.v("UpdateSelection via "+appVersionName+" - Current= "+currentAppVersionCode);
			if (appVersionName != null) {
				if (!appVersionName.matches(currentAppVersion)) {
					return MatchResult.Companion.fail("App version name wrong");
				}
			}
		}
		// Once a device type is configured, a null or different caller value fails, and the
		// comparison is case-sensitive.
		if (this.deviceType != null) {
			if (!this.deviceType.equals(deviceType)) {
				return MatchResult.Companion.fail("Device type wrong");
			}
		}
		// A non-empty exclusion list replaces the inclusion list entirely. With excluded=[A] and
		// included=[B], build C passes because the inclusion list is never checked. Empty lists
		// count as absent.
		if (excludedFirmwareBuildNrs != null 
				&& excludedFirmwareBuildNrs.size() > 0) {
			if (excludedFirmwareBuildNrs.contains(buildNr)) {
				return MatchResult.Companion.fail("Firmware is excluded");
			}
		} else if (firmwareBuildNrs != null 
				&& firmwareBuildNrs.size() > 0) {
			if (!firmwareBuildNrs.contains(buildNr)) {
				return MatchResult.Companion.fail("Firmware is not included");
			}
		}
		return MatchResult.Companion.success();
	}
	
	public UpdateSelection(UpdateVersionNameMatcher androidVersion,
			UpdateVersionNameMatcher appVersionName,UpdateVersionCodeMatcher appVersionCodeMatcher,
			UpdateVersionNameMatcher obvitixAppVersion,
			String deviceType,List<String> firmwareBuildNrs,
			List<String> excludedFirmwareBuildNrs) {
		super();
		this.androidVersion = androidVersion;
		this.appVersionName = appVersionName;
		this.appVersionCodeMatcher = appVersionCodeMatcher;
		this.obvitixAppVersion = obvitixAppVersion;
		this.deviceType = deviceType;
		this.firmwareBuildNrs = firmwareBuildNrs;
		this.excludedFirmwareBuildNrs = excludedFirmwareBuildNrs;
	}
	
	public UpdateSelection() {
		super();
	}
	
}
