/*
 * Carries out backend maintenance commands that attach or detach a trailer. An attach command
 * looks the trailer up among the trailers and load carriers stored in preferences and starts a
 * login worker. The worker's listener either adds the trailer and resets trailer management, or
 * sends a TrailerAttachRejected action that carries the failure reason. A detach command removes
 * the trailer or load carrier through the inherited removal logic and then resets trailer
 * management for that id. The inherited base class gets its context, service and processing logic
 * through the overridden getters, and each of these delegates to the service passed to the
 * constructor.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleList;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TrailerAttachMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TrailerDetachMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ConcurrentTrailerChangeException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginFailureReason;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IOnTrailerLoginFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerLogHelper;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AbstractTrailerManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AddAlreadyResolvedTrailerOrLoadCarrierManagementWorker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class TrailerAttachViaCommandTool extends AbstractTrailerManagementTool {

	private final DataProcessingService dataProcessingService;

	public TrailerAttachViaCommandTool(DataProcessingService dataProcessingService) {
		super();
		this.dataProcessingService = dataProcessingService;
	}

	/**
	 * Sends the rejection only when the configuration defines a TrailerAttachRejected action;
	 * otherwise it just logs an error. The trailer id is always added as text, and the reason
	 * attribute is left out when the reason is null.
	 */
	private void sendTrailerAttachRejectedEvent(LoginFailureReason failureReason, final int TrailerId) {
		Action trailerAttachRejectedAction = ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.TrailerAttachRejected, dataProcessingService);
		if (trailerAttachRejectedAction != null) {
			trailerAttachRejectedAction.addAnyAttribute("RejectedTrailerId", "" + TrailerId);
			if (failureReason != null)
				trailerAttachRejectedAction.addAnyAttribute("RejectionReason", "" + failureReason);
			dataProcessingService.getMainProcessingLogic().send(trailerAttachRejectedAction);
		} else {
			LogEx.e("Action not found: TrailerAttachRejected, Invalid Config");
		}
	}

	@Override
	protected AutomaticTrailerAttachmentSource getAutomaticAttachmentSource() {
		// Fixed source used by the base class; the attach path takes its source from the command
		// instead.
		return AutomaticTrailerAttachmentSource.UnknownBackendTrigger;
	}

	@Override
	protected ContextWrapper getContext() {
		return dataProcessingService.getContext();
	}

	@Override
	protected IDataProcessingServiceInterface getDataProcessingService() {
		return dataProcessingService;
	}

	@Override
	protected IMainProcessingLogic getMainProcessingLogic() {
		return dataProcessingService.getMainProcessingLogic();
	}

	public void processTrailerAttachMaintenanceCommand(final TrailerAttachMaintenanceCommand trailerAttachMaintenanceCommand) {
		VehicleList trailers = VehicleList.loadTrailersAndLoadcarieresFromPreference(dataProcessingService);
		final Vehicle trailerAsVehicle = trailers.getVehicleById(trailerAttachMaintenanceCommand.trailerId);
		// The command's initiator string is mapped to an attachment source, with
		// UnknownBackendTrigger passed as the fallback.
		final AutomaticTrailerAttachmentSource automaticAttachmentSource = AutomaticTrailerAttachmentSource.valueOfWithFallback(trailerAttachMaintenanceCommand.attachInitiator,
				AutomaticTrailerAttachmentSource.UnknownBackendTrigger);
		// The listener reads trailerAsVehicle.Id without a null check. That is sound because the
		// listener is handed to a worker only in the branch where trailerAsVehicle is non-null.
		IOnTrailerLoginFinishedListener onTrailerLoginFinishedListener = new IOnTrailerLoginFinishedListener() {
			@Override
			public void onLoginFinished(Vehicle loggedInVehicle, VehicleManagementData vehicleManagementData) {
				try {
					addTrailerAfterSuccessfulLogin(loggedInVehicle, vehicleManagementData, automaticAttachmentSource);
					// The reset runs only after the trailer was added; on a concurrent change it
					// is skipped and a rejection is sent instead.
					dataProcessingService.resetTrailerManagement(trailerAttachMaintenanceCommand.trailerId);
				} catch (ConcurrentTrailerChangeException e) {
					LogEx.e(e);
					TrailerLogHelper.writeLog(e.getMessage());
					sendTrailerAttachRejectedEvent(LoginFailureReason.CONFLICT_WITH_OTHER_CHANGE, trailerAsVehicle.Id);
				}
			}

			@Override
			public void loginFailed(LoginException e, AbstractTrailerManagementWorker backgroundWorker) {
				TrailerLogHelper.writeLog("Attach trailer " + trailerAttachMaintenanceCommand.trailerId + " via MaintenanceCommand failed: " + e.getMessage());
				LogEx.e(e);
				// The reason comes from the exception; if it is null, the event carries only the
				// rejected trailer id.
				sendTrailerAttachRejectedEvent(e.getFailureReason(), trailerAsVehicle.Id);
			}
		};
		if (trailerAsVehicle != null) {
			// The attachment source derived from the command is also handed to the worker, so the
			// added trailer records who initiated it.
			AddAlreadyResolvedTrailerOrLoadCarrierManagementWorker loginWorker = new AddAlreadyResolvedTrailerOrLoadCarrierManagementWorker(this.dataProcessingService,
					onTrailerLoginFinishedListener, true, this.dataProcessingService, automaticAttachmentSource);
			// Login data of type NewTrailer, built from the resolved vehicle and the trailer
			// management definitions stored in preferences.
			LoginData loginData = new LoginData(trailerAsVehicle, TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(dataProcessingService),
					LoginData.LoginType.NewTrailer, null, null, null);
			loginWorker.executeTask(loginData, true);

		} else {
			// No vehicle was found, so the id is taken from the command, and the attempt is
			// reported as a conflict without starting a worker.
			sendTrailerAttachRejectedEvent(LoginFailureReason.CONFLICT_WITH_OTHER_CHANGE, trailerAttachMaintenanceCommand.trailerId);
		}
	}

	public void processTrailerDetachMaintenanceCommand(TrailerDetachMaintenanceCommand trailerDetachMaintenanceCommand) {
		AutomaticTrailerAttachmentSource detachInitiator = AutomaticTrailerAttachmentSource.valueOfWithFallback(trailerDetachMaintenanceCommand.detachInitiator,
				AutomaticTrailerAttachmentSource.UnknownBackendTrigger);
		// Detaches initiated by AttachedObjectsGateway are applied without sending a detach
		// command back; every other initiator, including the fallback, sends one.
		boolean sendDetachCommand = (detachInitiator != AutomaticTrailerAttachmentSource.AttachedObjectsGateway);
		// False means no trailer or load carrier with this id was found; that case is only logged.
		boolean ln = removeTrailerOrLoadCarrierById(trailerDetachMaintenanceCommand.trailerOrLoadCarrierId, detachInitiator, sendDetachCommand);
		if (!ln) {
			TrailerLogHelper.writeLog("Trailer or Loadcarrier from detach command not found: " + trailerDetachMaintenanceCommand.trailerOrLoadCarrierId);
		}

		// The reset runs whether or not the removal found the object.
		dataProcessingService.resetTrailerManagement(trailerDetachMaintenanceCommand.trailerOrLoadCarrierId);
	}
}
