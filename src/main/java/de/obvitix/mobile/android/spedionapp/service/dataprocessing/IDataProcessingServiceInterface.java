package de.obvitix.mobile.android.spedionapp.service.dataprocessing;

import android.content.ContextWrapper;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummary;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.list.MessageList;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.trailer.ITrailerManagementChangeListener;
import de.obvitix.mobile.android.spedionapp.service.trailer.temperature.TrailerTemperatureInfoListener;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;

import java.io.IOException;

/**
 * What the DataProcessingService offers to the workers it hosts.
 */
public interface IDataProcessingServiceInterface extends IBundlePublisher {

	ContextWrapper getContext();

	IMainProcessingLogic getMainProcessingLogic();

	WifiConnectionManager getWifiConnectionManager();

	/**
	 * Sends a process bundle to the clients registered for the data type.
	 */
	void sendProcessToCallbacks(Bundle processBundle, DataType dataType);

	/**
	 * The current ETA of the navigation, or null.
	 */
	ETAInfo getETAInfo();

	boolean isDriving();

	FmsSummary getFmsSummary();

	MessageSummary getMessageSummary();

	MessageList getIncomingMessages() throws IOException;

	MessageList getOutgoingMessages() throws IOException;

	TrailerTemperatureInfoResponse getTrailerTemperatureInfo();

	/**
	 * Hands the action to the status-action state machine.
	 */
	void changeAction(Action nextAction);

	/**
	 * Updates a stored message as the service (not the UI) did it.
	 */
	void processUpdate(UpdateProcessBundle updateBundle);

	void clearAttachmentDB();

	void addOnTrailerChangesListener(ITrailerManagementChangeListener listener);

	void removeOnTrailerChangesListener(ITrailerManagementChangeListener listener);

	void addTrailerTemperatureListener(TrailerTemperatureInfoListener listener);

	void removeTrailerTemperatureListener(TrailerTemperatureInfoListener listener);
}
