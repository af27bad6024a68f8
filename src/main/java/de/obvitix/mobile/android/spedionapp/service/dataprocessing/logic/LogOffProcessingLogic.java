/*
 * Reacts to a failed transmission only when the direct cause is a missing vehicle assignment and a
 * driver is signed in. It then builds a log-out maintenance message that carries the driver named
 * by the exception. That message is added to the command storage unless a log-out message is
 * already stored there. Storage errors during the check or the add are logged, not passed to the
 * caller.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessageTransmissionFailedListener;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.LogOutByOtherUserMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.LogOutByOtherUserMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.service.communication.CommunicationServiceException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.NoVehicleAssignedToDeviceRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.IOException;

/**
 * Logs the signed-in driver off when the server refuses a message because no vehicle is assigned
 * to the device any more (the vehicle was taken over on another device): a log-out command is put
 * into the command storage, which the screens carry out as for a LogOutByOtherUser command.
 */
public class LogOffProcessingLogic implements IMessageTransmissionFailedListener {

	private final ContextWrapper context;

	public LogOffProcessingLogic(ContextWrapper context) {
		this.context = context;
	}

	@Override
	public void onTransmissionFailed(IMessage message, CommunicationServiceException lastMessageSendException) {
		// Only the immediate cause is examined, not deeper causes. Any other failure, or a null
		// cause, returns at once.
		if (!(lastMessageSendException.getCause() instanceof NoVehicleAssignedToDeviceRestfulSimpexException)) {
			return;
		}
		// With no signed-in driver there is nobody to log off, so nothing is stored.
		if (!PrefsHelper.loadBooleanPref(context, "SIGNEDIN")) {
			return;
		}
		LogEx.w("No vehicle assigned to the device, driver is logged off");
		LogOutByOtherUserMaintenanceCommand command = new LogOutByOtherUserMaintenanceCommand();
		// The driver carried by the exception is passed on as the command's newDriver.
		command.newDriver = ((NoVehicleAssignedToDeviceRestfulSimpexException) lastMessageSendException.getCause()).getDriver();
		LogOutByOtherUserMaintenanceMessage logOutMessage = new LogOutByOtherUserMaintenanceMessage();
		logOutMessage.generateUIDForMessage();
		logOutMessage.addCommand(command);
		try {
			// The check keeps repeated refusals, such as several queued messages failing in a row,
			// from storing more than one log-out message. In that case the message built above is
			// dropped.
			if (isLogOutMsgInStorage()) {
				return;
			}
			DataStorageManager.getInstance().getStorage(DataType.COMMAND).add(logOutMessage);
		} catch (Exception e) {
			LogEx.e("Log-out command could not be stored", e);
		}
	}

	/**
	 * Scans every stored command message for a log-out message. A read error propagates to the
	 * catch in onTransmissionFailed.
	 */
	private boolean isLogOutMsgInStorage() throws IOException {
		for (IMessage msg : DataStorageManager.getInstance().getStorage(DataType.COMMAND).getAll()) {
			if (msg instanceof LogOutByOtherUserMaintenanceMessage) {
				return true;
			}
		}
		return false;
	}
}
