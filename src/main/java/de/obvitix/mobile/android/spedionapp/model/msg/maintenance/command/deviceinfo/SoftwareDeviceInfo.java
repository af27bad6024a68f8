/*
 * Software section of the device info, built from the running device or parsed from XML. generate
 * fills a snapshot from the device, and hasSignificantChanges compares it with another snapshot so
 * DeviceInfoMaintenanceCommand can decide whether the server needs an update. Every field is an
 * optional XML attribute, so any of them may be null after parsing.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * Contains Software-relevant informations for device
 * 
 */
public class SoftwareDeviceInfo implements Serializable, ISignificantChangesAware<SoftwareDeviceInfo> {

	private static final long serialVersionUID = -6240705250043252358L;

	@Attribute(name = "operation_system_version", required=false)
	public String operationSystemVersion;

	@Attribute(name = "operation_system_build_nr", required=false)
	public String operationSystemBuildNr;

	@Attribute(name = "app_version", required=false)
	public String appVersion;

	@Attribute(name = "launcher_version", required=false)
	public String launcherVersion;

	@Attribute(name = "docscan_version", required=false)
	public String docScanVersion;

	@Attribute(name = "pdf_editor_version", required=false)
	public String pdfEditorVersion;

	@Attribute(name = "googleplayservices_version", required=false)
	public String googlePlayServicesVersion;
	
	/**
	 * generate writes true here only when both the ELM and the KLM Knox activation are reported.
	 */
	@Attribute(name = "knox_activated", required=false)
	public Boolean knoxActivated;

	@Attribute(name = "knox_standard_version", required=false)
	public String knoxStandardVersion;
	
	@Attribute(name = "knox_customization_version", required=false)
	public String knoxCustomizationVersion;



	/**
	 * Builds a fresh snapshot by querying DeviceInfoHelper, KnoxServiceWorker and
	 * KnoxVersionHelper; the Knox standard version stays null on devices without Knox.
	 */
	public static SoftwareDeviceInfo generate(ContextWrapper contextWrapper) {

		SoftwareDeviceInfo softwareDeviceInfo = new SoftwareDeviceInfo();  

		softwareDeviceInfo.appVersion = DeviceInfoHelper.getAppVersion(contextWrapper); 

		softwareDeviceInfo.operationSystemBuildNr = DeviceInfoHelper.getBuildName();

		softwareDeviceInfo.operationSystemVersion = DeviceInfoHelper.getAndroidVersion();

		softwareDeviceInfo.launcherVersion = DeviceInfoHelper.getAppLauncherVersion(contextWrapper);

		// Companion app versions are looked up by package name through the same helper that
		// reports this app's own version above.
		softwareDeviceInfo.docScanVersion = DeviceInfoHelper.getAppVersion(contextWrapper, "de.obvitix.mobile.android.docscanner");

		softwareDeviceInfo.pdfEditorVersion = DeviceInfoHelper.getAppVersion(contextWrapper, "de.obvitix.mobile.android.pdfeditor");

		softwareDeviceInfo.googlePlayServicesVersion = DeviceInfoHelper.getGooglePlayServicesVersion(contextWrapper);
		
		softwareDeviceInfo.knoxActivated = KnoxServiceWorker.isKnoxELMAlreadyActivated(contextWrapper) && KnoxServiceWorker.isKnoxKLMAlreadyActivated(contextWrapper);
		
		// null if no knox:
		if(KnoxVersionHelper.isDeviceWithKnox())
			softwareDeviceInfo.knoxStandardVersion = KnoxVersionHelper.getKnoxVersion()+"";
		
		return  softwareDeviceInfo;

	}


	/**
	 * Only fields that are present in the argument are compared: a null field there is skipped, so
	 * a value missing on that side never counts as a change, while any differing non-null value
	 * does. Example: to.appVersion "2.1" against this "2.0" returns true; to.appVersion null with
	 * this "2.0" moves on to the next field. A null argument counts as a change.
	 */
	@Override
	public boolean hasSignificantChanges(SoftwareDeviceInfo to) {

		// Nothing to compare against: treat as a change
		if(to == null)
			return true;

		// The Android Version has changed?
		if(to.operationSystemVersion !=null && !to.operationSystemVersion.equals(this.operationSystemVersion))
			return true;

		// The Android Buildnr has changed
		if(to.operationSystemBuildNr !=null && !to.operationSystemBuildNr.equals(this.operationSystemBuildNr))
			return true;

		// The App-version has changed
		if(to.appVersion !=null && !to.appVersion.equals(this.appVersion))
			return true;
		
		// The Launcher-Version
		if(to.launcherVersion !=null && !to.launcherVersion.equals(this.launcherVersion))
			return true;

		// The DocScan-Version
		if(to.docScanVersion !=null && !to.docScanVersion.equals(this.docScanVersion))
			return true;

		// The PdfEditor-Version
		if(to.pdfEditorVersion !=null && !to.pdfEditorVersion.equals(this.pdfEditorVersion))
			return true;


		// The GooglePlayServices-Version
		if(to.googlePlayServicesVersion !=null && !to.googlePlayServicesVersion.equals(this.googlePlayServicesVersion))
			return true;

		// Knox activated
		if(to.knoxActivated !=null && !(to.knoxActivated.booleanValue() == this.knoxActivated.booleanValue()))
			return true;
		
		// The Knox Standard-Version
		if(to.knoxStandardVersion !=null && !to.knoxStandardVersion.equals(this.knoxStandardVersion))
			return true;		
		
		// The Knox-Customization-Version
		if(to.knoxCustomizationVersion !=null && !to.knoxCustomizationVersion.equals(this.knoxCustomizationVersion))
			return true;		

		// Reached only when every non-null field of the argument equals this snapshot's value.
		return false;
		
	}




}
