/*
 * Both builders get the AppInfosResponse action through createAction and then fill its
 * additionalValues map with string entries. The full builder collects device facts, stored
 * preferences, the outgoing queue size, storage counts and the FMS state. The error builder adds
 * only the error text.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.IOException;

/**
 * Builds the answer to a GetAppInfos command: an AppInfosResponse action with the app and device
 * infos as additional values.
 */
public class InfoMessageBuilder {

	/**
	 * Returns the AppInfosResponse action when a definition is available. A null result becomes an
	 * IllegalStateException, so neither builder ever returns null.
	 */
	private static Action createAction(DataProcessingService dataProcessingService) {
		Action action = ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.AppInfosResponse,
				dataProcessingService);
		if (action == null) {
			throw new IllegalStateException("No action definition " + StaticActionDefinitionTypes.AppInfosResponse);
		}
		return action;
	}

	/**
	 * Numbers are stored as text by concatenating them with an empty string, so a queue size of 3
	 * becomes "3". An IOException from any of the calls below propagates, and the partly filled
	 * action is not returned.
	 */
	public static Action buildInfoMessage(DataProcessingService dataProcessingService) throws IOException {
		Action action = createAction(dataProcessingService);
		action.additionalValues.put("AppVersion", DeviceInfoHelper.getAppVersion(dataProcessingService));
		action.additionalValues.put("AppVersionCode", "" + DeviceInfoHelper.getAppVersionCode(dataProcessingService));
		action.additionalValues.put("AndroidVersion", DeviceInfoHelper.getAndroidVersion());
		action.additionalValues.put("Build", DeviceInfoHelper.getBuildName());
		action.additionalValues.put("DeviceId", DeviceInfoHelper.getUniqueDeviceID(dataProcessingService));
		action.additionalValues.put("NetworkType", DeviceInfoHelper.getNetworkType(dataProcessingService));
		// Both preferences go in as the raw strings saved under their keys.
		action.additionalValues.put("SignedIn", PrefsHelper.loadPref(dataProcessingService, "SIGNEDIN"));
		action.additionalValues.put("LastConnect", PrefsHelper.loadPref(dataProcessingService, "WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP"));
		// The cast requires the service's main logic to be a MainProcessingLogic; any other
		// implementation ends in a ClassCastException here.
		action.additionalValues.put("OutgoingQueueSize", "" + ((MainProcessingLogic) dataProcessingService.getMainProcessingLogic()).getOutgoingQueueSize());
		// The three counts are the sizes of the shared tour, incoming text and outgoing text
		// storages at the moment of the call.
		action.additionalValues.put("NrOfTours", "" + DataStorageManager.getInstance().getStorage(DataType.TOUR).size());
		action.additionalValues.put("NrOfIncomingMessages", "" + DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).size());
		action.additionalValues.put("NrOfOutgoingMessages", "" + DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG).size());
		// Because of the concatenation, a null state object ends up as the text "null".
		action.additionalValues.put("FmsState", "" + dataProcessingService.getFmsSummary().state);
		return action;
	}

	/**
	 * The answer when collecting the infos failed: only the error text.
	 */
	public static Action buildErrorInfoMessage(DataProcessingService dataProcessingService, String error) {
		// This also throws IllegalStateException when the definition is missing, so an error
		// report can itself fail here.
		Action action = createAction(dataProcessingService);
		action.additionalValues.put("Error", error);
		return action;
	}
}
