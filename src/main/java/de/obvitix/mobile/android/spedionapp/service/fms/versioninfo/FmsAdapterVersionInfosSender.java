/*
 * Sends FMS adapter version info to the server as a maintenance message, but only when the info is
 * complete and differs from what was last sent. The last sent instance is restored from
 * preferences when the object is built and stored again after each send, so unchanged info is not
 * sent again after a restart. checkAndSend is the entry point: it asks versionInfoUpdateRequired,
 * which uses infoSenden to test completeness, and then calls send.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.versioninfo;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.FmsAdapterInfosUpdateMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class FmsAdapterVersionInfosSender {

	private final IMainProcessingLogic mainProcessingLogic;
	/**
	 * Null until something has been loaded or sent; a null value makes the next complete info
	 * count as new.
	 */
	private FmsAdapterVersionInfos lastSendInfos = null;
	private final ContextWrapper context;

	public FmsAdapterVersionInfosSender(ContextWrapper context, IMainProcessingLogic mainProcessingLogic) {
		super();
		this.context = context;
		this.mainProcessingLogic = mainProcessingLogic;

		// Loading here lets the first checkAndSend compare against the persisted value. If loading
		// throws, the error is logged, lastSendInfos stays null, and the next complete info is
		// sent.
		loadLastSendInfos();
	}

//  Prüfen, ob Infos grundsätzlich an den Server gesendet werden sollen. Ist bei allen drei Werten ein Wert nicht null, dann soll gesendet werden
	private boolean infoSenden(FmsAdapterVersionInfos actualFmsInfos){
		// All three values must be non-empty, not just one. An empty string counts as missing,
		// just like null. The address field is not checked here.
		return actualFmsInfos != null && isNotNull(actualFmsInfos.getFmsAdapterType()) && isNotNull(actualFmsInfos.getFmsAdapterHardwareVersion())
				&& isNotNull(actualFmsInfos.getFmsAdapterSoftwareVersion());
	}

	private boolean isNotNull(String value){
		return !isNull(value);
	}

	private boolean isNull(String value){
		return value == null || value.equals("");
	}
	
	private void loadLastSendInfos(){
		try {
			lastSendInfos = PrefsHelper.loadObject(context, "FMS_ADAPTER_VERSION_INFO", null);
		} catch (Exception e) {
			LogEx.e("Loading of last infos failed", e);
		}
	}
	
	/**
	 * The message goes out first and the record is stored afterwards. If mainProcessingLogic.send
	 * throws, nothing is stored, so the same info is tried again on the next call.
	 */
	private void send(FmsAdapterVersionInfos infos) {
		mainProcessingLogic.send(new FmsAdapterInfosUpdateMaintenanceMessage(infos));
		lastSendInfos = infos;
		PrefsHelper.saveObject(context, "FMS_ADAPTER_VERSION_INFO", lastSendInfos);
		LogEx.v("FmsAdapterInfo - Send....");
	}
	
	/**
	 * The address field takes part in the equals check. For example, if the last stored info has
	 * an empty software version, complete current info is sent even when its other fields match.
	 */
	private boolean versionInfoUpdateRequired(FmsAdapterVersionInfos lastInfos, FmsAdapterVersionInfos actualInfos){
		// Nur senden, wenn alle Werte mit sinnvollem Wert belegt wurden
		return infoSenden(actualInfos) && (lastInfos == null || 
				isNull(lastInfos.getFmsAdapterType())  || 
				isNull(lastInfos.getFmsAdapterHardwareVersion()) || 
				isNull(lastInfos.getFmsAdapterSoftwareVersion()) ||
				!lastInfos.equals(actualInfos));
	}

	public void checkAndSend(FmsAdapterVersionInfos actualInfos) {
			if(actualInfos != null && versionInfoUpdateRequired(lastSendInfos, actualInfos)) {
			send(actualInfos);
		}
	}
}
