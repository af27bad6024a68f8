/*
 * Turns received maintenance messages into device actions and diagnostic replies.
 * processRecievedMessage checks that the message is a MaintenanceMessage and passes it, with one
 * anonymous IMaintenanceCommandVisitor, to AbstractMaintenanceCommand.visit, which calls the visit
 * overload matching each command class. Handlers either change local state (preferences, stored
 * messages and tours, files, Bluetooth, GPS, updates, trailers) or collect information and send it
 * back through mainProcessingLogic.send, mostly as a support-info action from
 * SupportInfoMessageHelper carrying a text or file attachment. Every handler uses the two
 * collaborators given to the constructor. Most handlers catch and log their own exceptions, and
 * processRecievedMessage logs any Exception that still escapes.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.FileAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedFileAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedTextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.DeviceInfoMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.GetOpenTextAndTourMsgsMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.LogOutByOtherUserMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.LogOutUserMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.MaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.AbstractMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.BluetoothResetMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.CPUUsageMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.CalculateFileSizesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.CangineCommandInitCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ClearAttachmentDBMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllFilesInDirMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllIncomingTextMessagesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllOutgoingQueueMessagesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllOutgoingTextMessagesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteAllToursMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteFileOnSDMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteFirstOutgoingQueueMessageMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DeleteTourByIdMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DisableWiFiMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.DownloadAndInstallAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ExternalAppsPackageNamesContentMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.FileRequestMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetAndoridLogMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetAppInfosMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetCurrentTireInfoMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDeviceInfosMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDirectoryAsZipMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDirectoryListMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDriveAndResetTimesLogCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetEcoClusterMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetFilteredLogcatMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetTaskListStatusMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetTrailerAttachViaBLEStatusMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.IMaintenanceCommandVisitor;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxStatusLogMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ListGalleryContentMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.LogOutByOtherUserMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.LogOutUserMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.MeasureInternetSpeedMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.NaviWrapperLogfileRequestMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.NavigationMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.PositionPollMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ReloadAllIncomingMessagesAndToursMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.RemoteMaintenanceStartMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.RequestWebUrlMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetDriveAndResetTimesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetGpsServiceMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetObvitixAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetUpdateDownloaderMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ResetWebViewCacheMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.RestartServiceWorkerMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.ShowTireAlarmMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.StartAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TrailerAttachMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TrailerDetachMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TrailerManagementResetMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TruckBoxConfigReadMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TruckBoxConfigWriteMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TruckBoxLogMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.TruckBoxRebootMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.UpdateAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.WriteFileOnSDMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment.AttachmentManagerDeleteAllDownloadsMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment.AttachmentManagerDownloadAllMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.attachment.AttachmentManagerQuitAllDownloadsMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.DeviceInfoMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document.DocumentDeleteAllDownloadMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document.DocumentDoDownloadMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.document.DocumentResetMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference.GetAllPreferencesMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference.PreferenceEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference.ResetPreferenceMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.preference.SetPreferenceMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadClearTaskListCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadGetTaskListCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadInitCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskCommandEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;
import de.obvitix.mobile.android.spedionapp.model.workflow.WorkflowAction;
import de.obvitix.mobile.android.spedionapp.preferences.Prefs;
import de.obvitix.mobile.android.spedionapp.service.communication.ClearQueueResult;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.helpers.FilePathHelper;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.helpers.SupportInfoMessageHelper;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothStateReciever;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.IOnBluetoothStackResetFinished;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.log.LogCatMessageFetcher;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.ITruckBoxFmsManager;
import de.obvitix.mobile.android.spedionapp.service.tire.TireInfoEventCreator;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryHelper;
import de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest.InternetSpeedTestForTourViewerCommand;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerLogHelper;
import de.obvitix.mobile.android.spedionapp.util.externalApps.ExternalAppsPackageNameHelper;
import de.obvitix.mobile.android.spedionapp.util.externalApps.ExternalAppsStartHelper;
import de.obvitix.mobile.android.spedionapp.util.file.treesize.FileSizeTreeNode;
import de.obvitix.mobile.android.spedionapp.util.file.treesize.TreeSizeAnalyzer;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.info.CpuUsageHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxResponseSender;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxStatusActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsChangeManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.AppUpdateParameter;
import de.obvitix.mobile.android.spedionapp.util.web.WebContentFetcher;
import de.obvitix.mobile.android.spedionapp.util.web.WebContentResult;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.encoding.Base64;
import de.obvitix.mobile.base.utils.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Message-processing strategy for maintenance messages. Apart from the visitor, its only state is
 * four final collaborators set once in the constructor, so the same instance can process any
 * number of messages in sequence.
 */
public class MaintenanceMessageProcessingLogic implements
		IMessageProcessingLogic {

	/**
	 * Outbound path for every reply built here, whether a support-info action, an info message or
	 * a workflow action. Its reset method is called after preference changes, and it also owns the
	 * outgoing queue that two handlers clear.
	 */
	private final MainProcessingLogic mainProcessingLogic;
	/**
	 * Main source of context, managers and workers. Several of its getters (DTCO download manager,
	 * FMS manager, task manager, drive-and-rest-times analysis, logging worker) can return null
	 * and are checked before use in the handlers that need them.
	 */
	private final DataProcessingService dataProcessingService;
	/**
	 * Created once per instance and used only by the delete-tour-by-id handler to send a storno
	 * notification when the command is not silent.
	 */
	private final TourNotificationSender tourNotificationSender;
	/**
	 * Built from the main processing logic. It creates the support-info actions that carry
	 * diagnostic attachments and sends requested files as support-info messages.
	 */
	private final SupportInfoMessageHelper supportInfoMessageHelper;

	/**
	 * Takes the two shared collaborators and creates the two helpers from them. The visitor field
	 * is initialized before this body runs, which causes no problem because its methods read the
	 * fields only when a command is dispatched.
	 */
	public MaintenanceMessageProcessingLogic(
			MainProcessingLogic mainProcessingLogic,
			DataProcessingService dataProcessingService) {
		this.mainProcessingLogic = mainProcessingLogic;
		this.dataProcessingService = dataProcessingService;
		this.tourNotificationSender = new TourNotificationSender();
		this.supportInfoMessageHelper = new SupportInfoMessageHelper(
				mainProcessingLogic);
	}

	/**
	 * One handler per maintenance command class. Its methods run only when processRecievedMessage
	 * dispatches a message, so they always see the fields the constructor has set. Each visit runs
	 * on the thread that called processRecievedMessage unless it starts its own task or thread.
	 */
	private final IMaintenanceCommandVisitor maintenanceCommandProcessing = new IMaintenanceCommandVisitor() {

		// Required by the visitor interface. Receiving this command causes no action and sends no
		// reply.
		@Override
		public void visit(DeviceInfoMaintenanceCommand cmd) {
			// nothing to process for this command
		}

		@Override
		public void visit(NavigationMaintenanceCommand cmd) {
			LogEx.i("NavigationMaintenanceCommand wird verarbeitet.");
			// Exceptions from the navigation starter are caught here and logged as fatal, so a
			// navigation failure ends this handler only and does not reach the outer catch.
			try {
				dataProcessingService.getNavigationStarterService()
						.sendNavigationMaintenanceCommand(cmd);
			} catch (Exception e) {
				LogEx.e("Fatal Exception at NavigationMaintenanceCommand", e);
			}

		}

		@Override
		public void visit(UpdateAppMaintenanceCommand cmd) {
			LogEx.v("UpdateAppMaintenanceCommand wird verarbeitet.");
			// The forced and silent flags are copied from the command into the update parameters.
			// The check object is then passed to its own install method as the configuration to
			// use.
			AppUpdateCheck appUpdateCheck = new AppUpdateCheck(
					DataProcessingService.getDataprocessingContextWrapper(),
					new AppUpdateParameter(cmd.enableForcedUpdate,
							cmd.enableSilentUpdate));
			appUpdateCheck.installAppOrUpdateWithConfigurations(appUpdateCheck);
		}

		@Override
		public void visit(DownloadAndInstallAppMaintenanceCommand cmd) {
			LogEx.v("DownloadAppMaintenanceCommand wird verarbeitet.");
			AppUpdateCheck appUpdateCheck = new AppUpdateCheck(
					DataProcessingService.getDataprocessingContextWrapper(),
					new AppUpdateParameter(cmd.enableForcedUpdate,
							cmd.enableSilentUpdate));
			// The download URL is optional. Without one the handler builds the update check but
			// installs nothing, and the default update source is not used either.
			String url = cmd.appDownloadURL;
			if (url != null) {
				appUpdateCheck.setOverridenUpdateURl(url);
				appUpdateCheck.installAppOrUpdateWithConfigurations(appUpdateCheck);
			}
		}

		@Override
		public void visit(StartAppMaintenanceCommand cmd) {
			// The single package name is wrapped in a one-element list because the start helper
			// takes a list of candidate packages.
			LogEx.v("StartAppMaintenanceCommand wird verarbeitet.");
			(new ExternalAppsStartHelper()).startExternalAppPerIntent(
					dataProcessingService.getContext(),
					Collections.singletonList(cmd.packageName));

		}

		@Override
		public void visit(
				RemoteMaintenanceStartMaintenanceCommand remoteMaintenanceStartMaintenanceCommand) {
			LogEx.v("RemoteMaintenanceStartMaintenanceCommand wird verarbeitet.");

			ExternalAppsStartHelper startHelper = new ExternalAppsStartHelper();

			// The no-argument Handler constructor binds to the calling thread's Looper. On a
			// thread without a Looper it throws, and the outer catch in processRecievedMessage
			// logs that failure.
			Handler handler = new Handler();

			startHelper.startRemoteMaintenanceWithPrefConfigs(
					dataProcessingService.getContext(), handler, null);

		}

		@Override
		public void visit(SetPreferenceMaintenanceCommand cmd) {
			LogEx.v("SetPreferenceMaintenanceCommand wird verarbeitet.");

			// Each entry is saved as a string, logged and announced to the change listeners in
			// list order. The main logic is reset only once, after the whole batch, so it restarts
			// with every new value in place. An empty list still causes the reset.
			for (PreferenceEntry entry : cmd.entries) {

				PrefsHelper.saveString(
						DataProcessingService.getDataprocessingContextWrapper(),
						entry.key, entry.value);
				LogEx.v("Pref Change -  Key:" + entry.key + " - Value:"
						+ entry.value);
				PrefsChangeManager.getInstance().notifiyListeners(entry.key,
						entry.value);
			}

			mainProcessingLogic.reset();
		}

		@Override
		public void visit(
				GetAllPreferencesMaintenanceCommand getAllPreferencesMaintenanceCommand) {
			LogEx.i("GetAllPreferencesMaintenanceCommand wird verarbeitet.");
			StringBuilder prefstr = new StringBuilder();
			// Each preference becomes a block of "key:", a line with the value and a line of
			// asterisks. For example, key A with value 1 gives "A:\n1\n" followed by the separator
			// line. The sorted map fixes the order of the blocks.
			Map<String, String> sortedPrefs = PrefsHelper
					.getSortedActualPrefs(dataProcessingService);

			for (Map.Entry<String, String> e : sortedPrefs.entrySet()) {
				prefstr.append(e.getKey() + ":" + "\n" + e.getValue() + "\n"
						+ "*************************************" + "\n");
			}

			// The preference dump is sent as Prefs.txt on a support-info action instead of a
			// dedicated message type.
			AbstractMessage msg = supportInfoMessageHelper
					.createSupportInfoWithAttachmentAction();

			msg.addAttachmentToList(new TextAttachment("Prefs.txt", prefstr
					.toString(), dataProcessingService));
			mainProcessingLogic.send(msg);
		}

		@Override
		public void visit(PositionPollMaintenanceCommand positionPollMaintenanceCommand) {
			LogEx.v("PositionPollMaintenanceCommand wird verarbeitet.");

			// The reply is the static PositionPollResponse action definition turned into an action
			// with the current context. It is sent at once, and nothing is read from the poll
			// command.
			Action action = ActionDefinitionBuilder
					.getInstance(
							DataProcessingService
									.getDataprocessingContextWrapper())
					.getStaticActionDefinition(
							StaticActionDefinitionTypes.PositionPollResponse)
					.getAction(
							DataProcessingService
									.getDataprocessingContextWrapper());

			mainProcessingLogic.send(action);

		}

		@Override
		public void visit(GetDeviceInfosMaintenanceCommand getDeviceInfosMaintenanceCommand) {
			LogEx.v("GetDeviceInfosMaintenanceCommand wird verarbeitet.");

			// The device info message gathers its own content in generate. This handler only sends
			// the result.
			DeviceInfoMaintenanceMessage msg = DeviceInfoMaintenanceMessage
					.generate(DataProcessingService
							.getDataprocessingContextWrapper());
			mainProcessingLogic.send(msg);
		}

		@Override
		public void visit(
				DeleteAllIncomingTextMessagesMaintenanceCommand deleteAllIncomingTextMessagesMaintenanceCommand) {
			try {
				LogEx.i("DeleteAllIncomingTextMessagesMaintenanceCommand wird verarbeitet.");
				// Deletion is flagged with source WEBSERVICE. An IOException is logged and no
				// confirmation is sent either way. The two following delete handlers work the same
				// way for outgoing texts and tours.
				DataStorageManager
						.getInstance()
						.getStorage(DataType.INCOMINGTEXTMSG)
						.deleteAll(DataSource.WEBSERVICE);

			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		@Override
		public void visit(
				DeleteAllOutgoingTextMessagesMaintenanceCommand deleteAllOutgoingTextMessagesMaintenanceCommand) {
			try {
				LogEx.i("DeleteAllOutgoingTextMessagesMaintenanceCommand wird verarbeitet.");
				DataStorageManager
						.getInstance()
						.getStorage(DataType.OUTGOINGTEXTMSG)
						.deleteAll(DataSource.WEBSERVICE);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		@Override
		public void visit(
				DeleteAllToursMaintenanceCommand deleteAllToursMaintenanceCommand) {
			try {
				LogEx.i("DeleteAllToursMaintenanceCommand wird verarbeitet.");
				DataStorageManager.getInstance().getStorage(DataType.TOUR)
						.deleteAll(DataSource.WEBSERVICE);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}

		}

		@Override
		public void visit(
				DeleteTourByIdMaintenanceCommand deleteTourByIdMaintenanceCommand) {
			try {
				LogEx.i("DeleteTourByIdMaintenanceCommand wird verarbeitet. Tour-Id = "
						+ deleteTourByIdMaintenanceCommand.tourId);
				// A command without a tour id is ignored: nothing is deleted and no response is
				// sent.
				if (deleteTourByIdMaintenanceCommand.tourId != null) {

					// The tour is read before it is deleted so that the object is still available
					// for the storno notification afterwards.
					IMessage msg = DataStorageManager
							.getInstance()
							.getStorage(DataType.TOUR)
							.getByID(
									deleteTourByIdMaintenanceCommand.tourId);

					// Only a stored TourMessage counts as found. A missing id or a non-tour entry
					// leads to the TourNotFound response.
					if (msg != null && msg instanceof TourMessage) {
						TourMessage tourMsgToDelete = (TourMessage) msg;

						DataStorageManager
								.getInstance()
								.getStorage(DataType.TOUR)
								.deleteByID(
										deleteTourByIdMaintenanceCommand.tourId,
										DataSource.WEBSERVICE);
						LogEx.e("Deleted Tour "
								+ deleteTourByIdMaintenanceCommand.tourId
								+ " via DeleteTourByIdMaintenanceCommand - done");

						// In the non-silent case the in-memory copy is marked REJECTED after the
						// stored tour is gone, and that one object is passed in all three tour
						// positions of the storno notification.
						if (!deleteTourByIdMaintenanceCommand.silent) {
							tourMsgToDelete.setState(TourState.REJECTED);
							tourNotificationSender
									.sendTourStornoNotification(
											tourMsgToDelete,
											tourMsgToDelete,
											tourMsgToDelete,
											mainProcessingLogic
													.getDataProcessingService());
						}
						// The OK response is sent whether or not the command was silent, so the
						// server always learns the outcome of a found tour.
						sendTourDeleteByTourResponseMsg(
								StaticActionDefinitionTypes.TourDeleteByTourIdOK,
								deleteTourByIdMaintenanceCommand.tourId);
					} else {
						LogEx.e("Deleted Tour "
								+ deleteTourByIdMaintenanceCommand.tourId
								+ " via DeleteTourByIdMaintenanceCommand - Tour doesn't exist on Tab");

						// A tour that is not on the device yields the TourNotFound response with
						// the same tour id.
						sendTourDeleteByTourResponseMsg(
								StaticActionDefinitionTypes.TourDeleteByTourIdTourNotFound,
								deleteTourByIdMaintenanceCommand.tourId);
					}
				}
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		@Override
		public void visit(
				DeleteAllOutgoingQueueMessagesMaintenanceCommand deleteAllOutgoingQueueMessagesMaintenanceCommand) {
			// The command's simple class name prefixes every log line this handler writes, and the
			// next handler does the same.
			String prefix = deleteAllOutgoingQueueMessagesMaintenanceCommand
					.getClass().getSimpleName();
			LogEx.i(prefix + " is being processed.");
			try {
				// The queue clear reports the number of deleted messages and the XML of the first
				// one. Both go into the maintenance log file whose folder and name are defined at
				// the end of the class.
				ClearQueueResult clearOutgingQueueResult = mainProcessingLogic
						.deleteAllMsgsFromOutgoingQueue();
				LogFileWriter.write(prefix
						+ " - Outgoing queue cleared: deleted="
						+ clearOutgingQueueResult.getNumberOfDeletedMessages()
						+ " firstMessage="
						+ clearOutgingQueueResult.getFirstDeletedMessageXml(),
						MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
			} catch (Exception e) {
				LogEx.e("Exception: ", e);
			}
		}

		@Override
		public void visit(
				DeleteFirstOutgoingQueueMessageMaintenanceCommand deleteFirstOutgoingQueueMessageMaintenanceCommand) {
			String prefix = deleteFirstOutgoingQueueMessageMaintenanceCommand
					.getClass().getSimpleName();
			LogEx.i(prefix + " is being processed.");
			// Only the head of the outgoing queue is removed. A null result means the queue was
			// empty, and that is written to the log instead of a message.
			IMessage firstMsg = mainProcessingLogic
					.deleteFirstMsgFromOutgoingQueue();
			if (firstMsg != null) {
				try {
					// Serializing the removed message to XML can throw. The message is already out
					// of the queue at that point, so only the log line is lost.
					LogFileWriter.write(prefix
							+ " - pop message from outgoing queue: "
							+ firstMsg.serializeToXml(), MSG_LOG_FILE_DIR,
							MSG_LOG_FILE_NAME);
				} catch (Exception e) {
					LogEx.e("Exception: ", e);
				}
			} else {
				try {
					LogFileWriter.write(prefix
							+ " - No message to delete in queue!",
							MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
				} catch (Exception e) {
					LogEx.e("Exception: ", e);
				}
			}
		}

		@Override
		public void visit(ResetPreferenceMaintenanceCommand cmd) {
			LogEx.i("ResetPerferenceMaintenanceCommand wird verarbeitet.");
			// Every key in Prefs.defaults is written back with its default value. Keys without a
			// default keep their values. Unlike SetPreference, no change listeners are notified
			// and the main logic is not reset.
			for (String key : Prefs.defaults.keySet()) {
				PrefsHelper.savePref(DataProcessingService
						.getDataprocessingContextWrapper(), key,
						Prefs.defaults.get(key));
			}

		}

		@Override
		public void visit(LogOutUserMaintenanceCommand cmd) {
			// A logout is queued as a new message in COMMAND storage that wraps the received
			// command. It is added only if no logout message of either kind is already stored, so
			// repeated commands do not stack up.
			if (!isALogOutMsgAlreadyInStorage()) {
				LogOutUserMaintenanceMessage msg = new LogOutUserMaintenanceMessage();
				// The message gets its UID before it is stored.
				msg.generateUIDForMessage();
				msg.addCommand(cmd);
				try {
					DataStorageManager.getInstance().getStorage(DataType.COMMAND).add(msg);
				} catch (IOException e) {
					LogEx.e("Exception:", e);
				}
			}
		}

		// Scans COMMAND storage and stops at the first LogOutUser or LogOutByOtherUser message. If
		// reading the storage throws an IOException, it logs the error and returns false.
		private boolean isALogOutMsgAlreadyInStorage() {
			boolean found = false;
			try {
				Iterator<IMessage> iter = DataStorageManager.getInstance().getStorage(DataType.COMMAND).getAll()
						.iterator();

				while (iter.hasNext()) {
					IMessage curr = iter.next();
					if (curr instanceof LogOutByOtherUserMaintenanceMessage
							|| curr instanceof LogOutUserMaintenanceMessage) {
						found = true;
						break;
					}
				}
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
			return found;
		}

		@Override
		public void visit(LogOutByOtherUserMaintenanceCommand cmd) {

			// The same check covers both logout kinds, so a pending user logout also blocks a
			// logout-by-other-user and the other way round.
			if (!isALogOutMsgAlreadyInStorage()) {
				LogOutByOtherUserMaintenanceMessage msg = new LogOutByOtherUserMaintenanceMessage();
				msg.generateUIDForMessage();
				msg.addCommand(cmd);
				try {
					DataStorageManager.getInstance().getStorage(DataType.COMMAND).add(msg);
				} catch (IOException e) {
					LogEx.e("Exception:", e);
				}
			}
		}

		@Override
		public void visit(
				ReloadAllIncomingMessagesAndToursMaintenanceCommand reloadAllIncomingMessagesAndToursMaintenanceCommand) {
			try {
				LogEx.i("ReloadAllIncomingMessagesMaintenanceCommand wird verarbeitet.");

				// Order matters: incoming texts and tours are cleared first, and only then are
				// open texts and tours requested from the server, so the reload arrives in empty
				// storage. An IOException in either delete skips the request.
				DataStorageManager
						.getInstance()
						.getStorage(DataType.INCOMINGTEXTMSG)
						.deleteAll(DataSource.WEBSERVICE);
				DataStorageManager
						.getInstance()
						.getStorage(DataType.TOUR)
						.deleteAll(DataSource.WEBSERVICE);

				mainProcessingLogic
						.send(new GetOpenTextAndTourMsgsMaintenanceMessage());
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		@Override
		public void visit(
				DtcoRemoteDownloadInitCommand dtcoRemoteDownloadCommand) {
			LogEx.i("DtcoRemoteDownloadCommand wird verarbeitet."
					+ dtcoRemoteDownloadCommand);

			// Tasks are accepted only when the DTCO download manager exists and is enabled.
			// Otherwise the command's tasks are dropped without any reply.
			if (dataProcessingService.getDtcoRemoteDownloadManager() != null
					&& dataProcessingService.getDtcoRemoteDownloadManager()
							.isEnabled()) {
				// Each command entry is turned into a download task with the current context and
				// added in the order received.
				for (DtcoRemoteDownloadTaskCommandEntry task : dtcoRemoteDownloadCommand.tasks) {
					dataProcessingService.getDtcoRemoteDownloadManager()
							.addNewTask(
									task.getRemoteDownloadTask(DataProcessingService
											.getDataprocessingContextWrapper()));
				}
			}
		}

		@Override
		public void visit(
				ResetObvitixAppMaintenanceCommand resetObvitixAppMaintenanceCommand) {
			// Resets the application and deletes all preferences in one call, with no confirmation
			// or reply.
			PrefsHelper
					.resetApplicationAndDeleteAllPrefs(DataProcessingService
							.getDataprocessingContextWrapper());
		}

		@Override
		public void visit(
				DtcoRemoteDownloadClearTaskListCommand dtcoRemoteDownloadClearTaskListCommand) {
			LogEx.i("DtcoRemoteDownloadClearTaskListCommand wird verarbeitet.");

			if (dataProcessingService.getDtcoRemoteDownloadManager() != null) {
				dataProcessingService.getDtcoRemoteDownloadManager()
						.clearTaskList();
			}
		}

		@Override
		public void visit(
				DtcoRemoteDownloadGetTaskListCommand dtcoRemoteDownloadGetTaskListCommand) {
			LogEx.i("DtcoRemoteDownloadGetTaskListCommand wird verarbeitet.");

			if (dataProcessingService.getDtcoRemoteDownloadManager() != null) {
				// The printed task list is sent as DTCOTaskList.txt. Without a download manager no
				// reply is sent at all.
				String tasks = dataProcessingService
						.getDtcoRemoteDownloadManager().printTaskList();
				AbstractMessage msg = supportInfoMessageHelper
						.createSupportInfoWithAttachmentAction();

				msg.addAttachmentToList(new TextAttachment("DTCOTaskList.txt",
						tasks, dataProcessingService));
				mainProcessingLogic.send(msg);
			}
		}

		@Override
		public void visit(
				DtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand dtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand) {
			LogEx.i("DtcoRemoteDownloadClearTaskListAndReloadPeriodicTasksCommand wird verarbeitet.");

			if (dataProcessingService.getDtcoRemoteDownloadManager() != null) {
				dataProcessingService
						.getDtcoRemoteDownloadManager()
						.clearTaskListAndReloadPeriodicTasks(
								"AndroidCommand");
			}
		}

		@Override
		public void visit(
				TrailerManagementResetMaintenanceCommand trailerManagementResetMaintenanceCommand) {
			// The start of processing is written to both the general log and the trailer log.
			LogEx.e("TrailerManagementResetMaintenanceCommand wird verarbeitet.");
			TrailerLogHelper
					.writeLog("TrailerManagementResetMaintenanceCommand wird verarbeitet.");

			// Trailer Management / Nebeneinanderzug Reset
			VehicleManagementData vehicleData = VehicleManagementData
					.loadFromPreference(dataProcessingService);
			vehicleData.reset();
			vehicleData.saveAsPreference(dataProcessingService);

			dataProcessingService.resetTrailerManagement(null);
			TrailerLogHelper.writeLog("TrailerManagement reset finished");
		}

		@Override
		public void visit(
				GetFilteredLogcatMaintenanceCommand getFilteredLogcatMaintenanceCommand) {

			// Buffer, tag and length come from the command and are passed straight to the logcat
			// reader.
			String result = LogCatMessageFetcher
					.readLog(
							getFilteredLogcatMaintenanceCommand.getBuffer(),
							getFilteredLogcatMaintenanceCommand.getTag(),
							getFilteredLogcatMaintenanceCommand.getLength());

			// The filtered log is written to FilteredLogCat.txt in the Logs folder so that it can
			// be sent as a file attachment.
			File msgLogfile = FileHelper.getFileInObvitixFolder("Logs",
					"FilteredLogCat.txt");

			LogCatMessageFetcher.writeLogToFile(result, msgLogfile);

			AbstractMessage msg = supportInfoMessageHelper
					.createSupportInfoWithAttachmentAction();
			// If the attachment cannot be built, the error is logged and the support-info action
			// is still sent, without the file.
			try {
				msg.addAttachmentToList(new FileAttachment(msgLogfile,
						dataProcessingService));
			} catch (IOException e) {
				LogEx.e(e);
			}

			mainProcessingLogic.send(msg);
		}

		@Override
		public void visit(DisableWiFiMaintenanceCommand disableWiFiMaintenanceCommand) {
			((WifiManager) DataProcessingService
					.getDataprocessingContextWrapper()
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE)).setWifiEnabled(false);
		}

		@Override
		public void visit(
				GetDriveAndResetTimesLogCommand getDriveAndResetTimesLogCommand) {
			LogEx.i("GetDriveAndResetTimesLogCommand wird verarbeitet."
					+ getDriveAndResetTimesLogCommand);
			try {
				// The log file is built only when the analysis service exists. Without it nothing
				// is sent.
				if (dataProcessingService
						.getDtcoDriveAndRestTimesAnalysisService() != null) {
					// The file starts with a timestamped header. Up to four sections follow, each
					// added only when its source is non-null: driver 1 result, driver 2 result,
					// driver activity list and co-driver activity list, each written as XML.
					StringBuilder fileContent = new StringBuilder(
							"DriveAndRestTimesLog - "
									+ DateUtilities.getActDateTimeString()
									+ ":" + "\n");

					if (dataProcessingService
							.getDtcoDriveAndRestTimesAnalysisService() != null) {
						if (dataProcessingService
								.getDtcoDriveAndRestTimesAnalysisService()
								.getDriver1Result() != null) {
							fileContent.append("Driver 1- LRZ:" + "\n");
							fileContent.append("****************" + "\n");
							fileContent
									.append(dataProcessingService
											.getDtcoDriveAndRestTimesAnalysisService()
											.getDriver1Result().toXml());
						}

					}

					if (dataProcessingService
							.getDtcoDriveAndRestTimesAnalysisService() != null) {
						if (dataProcessingService
								.getDtcoDriveAndRestTimesAnalysisService()
								.getDriver2Result() != null) {
							// Sections after the first start with two line breaks so that the
							// blocks stay apart even when an earlier section is missing.
							fileContent.append("\n\n" + "Driver 2 - LRZ:" + "\n");
							fileContent.append("****************" + "\n");
							fileContent
									.append(dataProcessingService
											.getDtcoDriveAndRestTimesAnalysisService()
											.getDriver2Result().toXml());
						}

					}

					if (dataProcessingService
							.getDtcoDriveAndRestTimesAnalysisService() != null) {
						if (dataProcessingService
								.getDtcoDriveAndRestTimesAnalysisService()
								.getDriverActivityList() != null) {
							fileContent.append("\n\n"
									+ "Driver 1 - ActivityList:" + "\n");
							fileContent.append("****************************"
									+ "\n");
							fileContent
									.append(dataProcessingService
											.getDtcoDriveAndRestTimesAnalysisService()
											.getDriverActivityList().toXml());
						}

					}

					if (dataProcessingService
							.getDtcoDriveAndRestTimesAnalysisService() != null) {
						if (dataProcessingService
								.getDtcoDriveAndRestTimesAnalysisService()
								.getCoDriverActivityList() != null) {
							// The section headed "Driver 2 - ActivityList" is filled from the
							// co-driver activity list.
							fileContent.append("\n\n"
									+ "Driver 2 - ActivityList:" + "\n");
							fileContent.append("****************************"
									+ "\n");
							fileContent
									.append(dataProcessingService
											.getDtcoDriveAndRestTimesAnalysisService()
											.getCoDriverActivityList()
											.toXml());
						}

					}

					// The collected text is sent as DriveAndRestTimesLog.txt, even if only the
					// header was written.
					AbstractMessage msg = supportInfoMessageHelper
							.createSupportInfoWithAttachmentAction();

					msg.addAttachmentToList(new TextAttachment(
							"DriveAndRestTimesLog.txt",
							fileContent.toString(), dataProcessingService));

					mainProcessingLogic.send(msg);
				}
			} catch (Exception e) {
				LogEx.e("Exception: ", e);
			}
		}

                @Override
		public void visit(KnoxMaintenanceCommand createKnoxMaintenanceCommand) {
                    
                    // buildKnoxCommand returns null for an unrecognized command name. That case is
                    // written to the command log file with the received name, and no response is
                    // sent.
                    IKnoxMaintenanceCommand knoxMaintenanceCommand=createKnoxMaintenanceCommand.buildKnoxCommand(dataProcessingService);
                    if(knoxMaintenanceCommand!=null){
                        try {
                            KnoxLogFileWriter.writeLogFile("execute knox maintenance command: "+knoxMaintenanceCommand.getMaintenanceCommandName());
                            // The executor reports success as a boolean. A failure is logged, and
                            // a response carrying the result is sent for both success and failure.
                            boolean result=KnoxCommandExecutor.executeCommand(knoxMaintenanceCommand);
                            if(!result){
                                String message= "Maintenance Command not executed successfully: "+knoxMaintenanceCommand.getClass().getSimpleName()+"; ";
                                KnoxLogFileWriter.writeLogFile(message);
                            }
                            KnoxResponseSender.sendResponse(knoxMaintenanceCommand, result, mainProcessingLogic, dataProcessingService);
                        } catch (Throwable ex) {
                            String error= "Maintenance Command could not be executed: "+knoxMaintenanceCommand.getClass().getSimpleName()+"; "+ex.getMessage();
                            KnoxLogFileWriter.writeLogFile(error);
                        }
                    }else{
                        String error="Maintenance Command could not be executed. unknown command: "+createKnoxMaintenanceCommand.commandName;
                        KnoxLogFileWriter.writeLogFile(error);
                    }
		}

		@Override
		public void visit(
				CalculateFileSizesMaintenanceCommand calculateFileSizesMaintenanceCommand) {
			try {
				LogEx.v("CalculateFileSizesMaintenanceCommand wird verarbeitet.");
				// A tree of file sizes is built from the app context and sorted before being
				// rendered to FileSizes.txt in the Logs folder. The file is then attached by its
				// path.
				FileSizeTreeNode treeNode = TreeSizeAnalyzer
						.buildFileSizeTree(dataProcessingService.getContext());
				LogEx.v("size:" + treeNode.getSize());
				treeNode.sort();
				File attachment = FileHelper.getFileOnSDinObvitixFolder("Logs",
						"FileSizes.txt");
				treeNode.buildStringRepresentation(attachment);

				Action action = supportInfoMessageHelper
						.createSupportInfoWithAttachmentAction();
				action.addAttachmentToList(new SDCardBasedTextAttachment(
						attachment.getAbsolutePath(), attachment.getName(),
						false, true));
				mainProcessingLogic.send(action);
			} catch (Exception e) {
				LogEx.e(e);
			}

		}

		@Override
		public void visit(TruckBoxLogMaintenanceCommand cmd) {
			LogEx.i("TruckBoxLogMaintenanceCommand wird verarbeitet." + cmd);
			// Log files can be requested only when the FMS manager exists and implements
			// ITruckBoxFmsManager. Otherwise the current manager, possibly null, is written to the
			// error log. The reboot and config handlers below use the same check.
			if (dataProcessingService.getFmsManger() != null
					&& dataProcessingService.getFmsManger() instanceof ITruckBoxFmsManager) {
				((ITruckBoxFmsManager) dataProcessingService.getFmsManger())
						.requestTruckBoxLogfiles();
			} else {
				LogEx.e("TruckBoxLogMaintenanceCommand received, but FmsManager is "
						+ dataProcessingService.getFmsManger());
			}
		}

                @Override
		public void visit(
				KnoxStatusLogMaintenanceCommand knoxStatusLogMaintenanceCommand) {
			try {
				LogEx.v("KnoxStatusLogMaintenanceCommand wird verarbeitet.");
				
				Action action = supportInfoMessageHelper
						.createSupportInfoWithAttachmentAction();
                                // The status is written into KnoxStatus.csv in the temp folder,
                                // and that file is then used as the source of the attachment.
                                File attachment = FileHelper.getFileInTempFolder("KnoxStatus.csv");
				KnoxStatusActivity.writeStatusAsLogFile(attachment, DataProcessingService
							.getDataprocessingContextWrapper());
				
				action.addAttachmentToList(new SDCardBasedFileAttachment(
						attachment.getAbsolutePath(), attachment.getName(),
						true, true));
                                attachment.delete();
				mainProcessingLogic.send(action);
			} catch (Exception e) {
				LogEx.e(e);
			}
                }

		@Override
		public void visit(
				GetTrailerAttachViaBLEStatusMaintenanceCommand getTrailerAttachViaBLEStatusMaintenanceCommand) {
			// The status string from the service is sent unchanged as TrailerAttachBLEStatus.txt.
			String status = dataProcessingService
					.getTrailerAttachViaBLEStatus();

			AbstractMessage msg = supportInfoMessageHelper
					.createSupportInfoWithAttachmentAction();

			msg.addAttachmentToList(new TextAttachment(
					"TrailerAttachBLEStatus.txt", status,
					DataProcessingService
							.getDataprocessingContextWrapper()));
			mainProcessingLogic.send(msg);
		}

		@Override
		public void visit(
				GetTaskListStatusMaintenanceCommand getTaskListStatusMaintenanceCommand) {
			try {
				LogEx.v("GetTaskListStatusMaintenanceCommand wird verarbeitet.");
				String stringContent = "";

				Action action = supportInfoMessageHelper
						.createSupportInfoWithAttachmentAction();
				// The attachment has one of three contents: "TaskManager is null", "TaskManager is
				// disabled." or the task listing. CurrentTasks.txt is sent in all three cases.
				if (dataProcessingService.getTaskManager() != null) {
					if (dataProcessingService.getTaskManager().isEnabled()) {

						// the next task info is built but not part of the attachment
						StringBuilder nextTaskInfo = new StringBuilder("NextTask at "
								+ DateUtilities.getActDateTimeString() + ":"
								+ "\n");
						Task nextTask = dataProcessingService.getTaskManager()
								.getNextTask();
						if (nextTask != null) {
							nextTaskInfo.append(nextTask.toString());
						}

						StringBuilder sb = new StringBuilder();
						ArrayList<Task> todoList = dataProcessingService
								.getTaskManager().getActiveTasks();
						// An empty active list produces "No active tasks". Otherwise a timestamped
						// header is followed by one toString line per task.
						if (todoList.size() > 0) {
							sb.append("TaskList at "
									+ DateUtilities.getActDateTimeString() + ":"
									+ "\n");

							for (Task task : todoList) {
								sb.append(task.toString() + "\n");
							}
						} else {
							sb.append("No active tasks");
						}
						stringContent = sb.toString();
					} else {
						stringContent = "TaskManager is disabled.";
					}
				} else {
					stringContent = "TaskManager is null";
				}

				action.addAttachmentToList(new TextAttachment(
						"CurrentTasks.txt", stringContent,
						dataProcessingService));

				mainProcessingLogic.send(action);
			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		@Override
		public void visit(
				ShowTireAlarmMaintenanceCommand showTireAlarmMaintenanceCommand) {
			// The tire alarm is handled entirely by the tire service worker, reached through the
			// service's public field.
			dataProcessingService.tireServiceWorker
					.onTireAlarmMaintenanceCommand();
		}

		@Override
		public void visit(
				TrailerDetachMaintenanceCommand trailerDetachMaintenanceCommand) {
			TrailerLogHelper
					.writeLog("TrailerDetachMaintenanceCommand is processed, Trailer: "
							+ trailerDetachMaintenanceCommand.trailerOrLoadCarrierId);
			// The trailer id is logged first, and the whole detach is then delegated to the
			// command tool. The attach handler below follows the same pattern and also logs the
			// initiator.
			dataProcessingService.trailerAttachViaCommandTool
					.processTrailerDetachMaintenanceCommand(trailerDetachMaintenanceCommand);
		}

		@Override
		public void visit(
				TrailerAttachMaintenanceCommand trailerAttachMaintenanceCommand) {
			TrailerLogHelper
					.writeLog("TrailerAttachMaintenanceCommand is processed, Trailer: "
							+ trailerAttachMaintenanceCommand.trailerId
							+ " Initiator: "
							+ trailerAttachMaintenanceCommand.attachInitiator);
			dataProcessingService.trailerAttachViaCommandTool
					.processTrailerAttachMaintenanceCommand(trailerAttachMaintenanceCommand);
		}

		@Override
		public void visit(
				GetCurrentTireInfoMaintenanceCommand getCurrentTireInfoMaintenanceCommand) {
			LogEx.i("GetCurrentTireInfoMaintenanceCommand wird verarbeitet.");

			try {
				// The cached tire info is passed to TireInfoEventCreator as if it were new, so the
				// normal tire events are produced and sent through the main logic. With no cached
				// info only an error is logged.
				TireInfoForProcessing infoForProcessing = dataProcessingService.tireInfoCache
						.getTireInfo();
				if (infoForProcessing != null) {
					new TireInfoEventCreator(mainProcessingLogic,
							dataProcessingService.getContext())
							.onNewTireInfo(infoForProcessing);
				} else {
					LogEx.e("No tire info available");
				}
			} catch (Exception e) {
				LogEx.e("Exception: ", e);
			}
		}

		@Override
		public void visit(
				TruckBoxRebootMaintenanceCommand truckBoxRebootMaintenanceCommand) {
			LogEx.i("TruckBoxRebootMaintenanceCommand wird verarbeitet."
					+ truckBoxRebootMaintenanceCommand);
			if (dataProcessingService.getFmsManger() != null
					&& dataProcessingService.getFmsManger() instanceof ITruckBoxFmsManager) {
				((ITruckBoxFmsManager) dataProcessingService.getFmsManger())
						.rebootTruckbox();
			} else {
				LogEx.e("TruckBoxRebootMaintenanceCommand received, but FmsManager is "
						+ dataProcessingService.getFmsManger());
			}
		}

		@Override
		public void visit(
				final TruckBoxConfigReadMaintenanceCommand truckBoxConfigReadMaintenanceCommand) {
			LogEx.i("TruckBoxConfigMaintenanceCommand wird verarbeitet."
					+ truckBoxConfigReadMaintenanceCommand);
			if (dataProcessingService.getFmsManger() != null
					&& dataProcessingService.getFmsManger() instanceof ITruckBoxFmsManager) {
				((ITruckBoxFmsManager) dataProcessingService.getFmsManger())
						.readConfigAndSendAsLogFile();
			} else {
				LogEx.e("TruckBoxConfigMaintenanceCommand received, but FmsManager is "
						+ dataProcessingService.getFmsManger());
			}
		}

		@Override
		public void visit(
				TruckBoxConfigWriteMaintenanceCommand truckBoxConfigWriteMaintenanceCommand) {
			LogEx.i("TruckBoxConfigWriteMaintenanceCommand wird verarbeitet."
					+ truckBoxConfigWriteMaintenanceCommand);
			if (dataProcessingService.getFmsManger() != null
					&& dataProcessingService.getFmsManger() instanceof ITruckBoxFmsManager) {
				// A null config is ignored without a log line, even when the manager type matches.
				if (truckBoxConfigWriteMaintenanceCommand.config != null) {
					((ITruckBoxFmsManager) dataProcessingService.getFmsManger())
							.writeConfig(truckBoxConfigWriteMaintenanceCommand.config);
				}
			} else {
				LogEx.e("TruckBoxConfigWriteMaintenanceCommand received, but FmsManager is "
						+ dataProcessingService.getFmsManger());
			}
		}

		@Override
		public void visit(GetAppInfosMaintenanceCommand appInfos) {
			LogEx.i("GetAppInfosMaintenanceCommand wird verarbeitet."
					+ appInfos);
			try {
				// The normal info message is built and sent. If building or sending throws, an
				// error info message with the exception message and stack trace, joined by CRLF,
				// is sent instead. If that also fails, the failure is only logged.
				mainProcessingLogic.send(InfoMessageBuilder
						.buildInfoMessage(dataProcessingService));

			} catch (Exception e) {
				try {
					LogEx.e("Exception at build App Info MSG ", e);
					mainProcessingLogic.send(InfoMessageBuilder
							.buildErrorInfoMessage(dataProcessingService, e
									.getMessage()
									+ "\r\n"
									+ LogHelper.getStackTrace(e)));
				} catch (Exception e1) {
					LogEx.e("Fatal Exception at build App Info MSG ", e1);
				}
			}
		}

		@Override
		public void visit(final FileRequestMaintenanceCommand fileRequest) {
			LogEx.v("FileRequestMaintenanceCommand " + fileRequest.path);
			// The file is resolved lazily by the supplier inside the helper. The raw command path
			// is also passed as the label for the message.
			supportInfoMessageHelper.sendFileAsSupportInfoMessage(
					() -> FilePathHelper.getFileFromCommandPath(fileRequest.path),
					fileRequest.path);
		}


		@Override
		public void visit(final NaviWrapperLogfileRequestMaintenanceCommand fileRequest) {
			// The supplier first asks the navigation wrapper for its log file. If that returns
			// null, it falls back to Logs/NaviLog.txt under the deprecated app folder. Both cases
			// are sent with the label NaviWrapperLog.
			supportInfoMessageHelper.sendFileAsSupportInfoMessage(() -> {
				File f = dataProcessingService.loadNaviWrapperLogFile();
				if (f == null) {
					LogEx.e("Could not request file from NaviWrapper, use the one from public Example folder");
					f = new File(FileHelper.getDeprecatedObvitixFolder(), "Logs/NaviLog.txt");
				}
				return f;
			}, "NaviWrapperLog");
		}

		@Override
		public void visit(
				ResetWebViewCacheMaintenanceCommand resetWebViewCache) {
			LogEx.i("ResetWebViewCacheMaintenanceCommand wird verarbeitet.");
			// The cache is not touched here. Only the flag WEBVIEW_CACHE_RESET_REQUIRED is stored
			// as the string "true".
			PrefsHelper.savePref(dataProcessingService,
					"WEBVIEW_CACHE_RESET_REQUIRED", "true");
		}

		@Override
		public void visit(
				RestartServiceWorkerMaintenanceCommand restartServiceWorkerMaintenanceCommand) {
			// The service worker name from the command is passed through without any check.
			dataProcessingService
					.restartServiceWorker(restartServiceWorkerMaintenanceCommand.serviceWorkerName);
		}

		@Override
		public void visit(
				DeleteAllFilesInDirMaintenanceCommand deleteAllFilesInDirMaintenanceCommand) {
			LogEx.v("DeleteAllFilesInDirMaintenanceCommand wird verarbeitet.");

			try {
				// The command path is resolved to a directory, and nothing is deleted unless it is
				// non-null and exists.
				File dir = FilePathHelper
						.getDirFromCommandPath(deleteAllFilesInDirMaintenanceCommand.path);
				LogEx.v("DeleteAllFilesInDirMaintenanceCommand regEX= "
						+ deleteAllFilesInDirMaintenanceCommand.regEX);
				if (dir != null && dir.exists()) {
					File[] files = dir.listFiles();
					for (File f : files) {
						// Without a regEX every entry is deleted. With one, String.matches
						// requires the whole name to match: ".*\\.txt" deletes a.txt but not
						// a.txt.bak. File.delete removes a subdirectory only if it is empty.
						if (deleteAllFilesInDirMaintenanceCommand.regEX != null) {
							if (f.getName()
									.matches(
											deleteAllFilesInDirMaintenanceCommand.regEX)) {
								LogEx.v("DeleteAllFilesInDirMaintenanceCommand "
										+ f.getName() + " - deleted");
								f.delete();
							}
						} else {
							LogEx.v("DeleteAllFilesInDirMaintenanceCommand "
									+ f.getName() + " - deleted");
							f.delete();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				LogEx.e("Exception: ", e);
			}
		}

		@Override
		public void visit(
				final GetDirectoryAsZipMaintenanceCommand getFromSDDirAsZipMaintenanceCommand) {
			try {
				LogEx.v("GetDirectoryAsZipMaintenanceCommand wird verarbeitet.");
				final Action action = supportInfoMessageHelper
						.createSupportInfoWithAttachmentAction();

				try {
					File dir = FilePathHelper
							.getDirFromCommandPath(getFromSDDirAsZipMaintenanceCommand.path);
					// The limit is 10 * 1024 * 1024 = 10485760 bytes. A 12 MB directory therefore
					// gets a text note with its size instead of a zip.
					long dirSize = FileHelper.dirSize(dir);
					if (dirSize < (10 * 1024 * 1024)) {
						// The zip goes into the temp folder with a timestamp in its name, for
						// example DirContent_2020_01_31_13_05_09.zip, so repeated requests do not
						// overwrite one another.
						File attachment = new File(
								FileHelper.getTempFolder(), "DirContent_"+DateUtilities.toString(DateUtilities.getActDateTime(),"yyyy_MM_dd_HH_mm_ss")+".zip");
						FileHelper.zipDir(attachment, dir);
						LogEx.v("Zip size = " + FileSizePrinter.getFileSize(attachment.length()));
						
						action.addAttachmentToList(new SDCardBasedTextAttachment(attachment.getAbsolutePath(), attachment.getName(), false, true));
					} else {
						action.addAttachmentToList(new TextAttachment("DirContent.txt", "Dir "+dir.getAbsolutePath()+" is to large to zip on device. Dir size is :"+FileSizePrinter.getFileSize(dirSize),dataProcessingService));
					}
				} catch (Exception e) {
					LogEx.e("Dir Request Ex", e);
					action.additionalValues.put("DirReadError",
							e.getLocalizedMessage());
					action.additionalValues
							.put("Dir",
									getFromSDDirAsZipMaintenanceCommand.path);
				}
				mainProcessingLogic.send(action);
			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		
		@Override
		public void visit(
				final GetDirectoryListMaintenanceCommand getFromSDDirAsListMaintenanceCommand) {
			try {
				LogEx.v("GetDirectoryListMaintenanceCommand "
						+ getFromSDDirAsListMaintenanceCommand.path);
				final Action action = supportInfoMessageHelper
						.createSupportInfoWithAttachmentAction();

				try {
					File dir = FilePathHelper
							.getDirFromCommandPath(getFromSDDirAsListMaintenanceCommand.path);
					// A null directory fails here on getAbsolutePath and ends in the inner catch,
					// which records the error on the action instead.
					LogEx.v("GetDirectoryListMaintenanceCommand abs path "
							+ dir.getAbsolutePath());
					StringBuilder sb = new StringBuilder();
					// The whole directory tree is printed recursively into one text attachment
					// named DirContent.txt.
					FileHelper.printDirectoryContentsRecursive(dir, sb);
					action.addAttachmentToList(new TextAttachment(
							"DirContent.txt", sb.toString(),
							dataProcessingService));
				} catch (Exception e) {
					LogEx.e("Dir Request Ex", e);
					action.additionalValues.put("DirReadError",
							e.getLocalizedMessage());
					action.additionalValues
							.put("Dir",
									getFromSDDirAsListMaintenanceCommand.path);
				}
				mainProcessingLogic.send(action);
			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		@Override
		public void visit(
				DocumentDoDownloadMaintenanceCommand documentDoDownloadMaintenanceCommand) {
			LogEx.v("DocumentDoDownloadMaintenanceCommand wird verarbeitet.");
			// Triggers a manual check of the document download controller. No reply is sent.
			dataProcessingService.getDocumentManagementService()
					.getDocumentDownloadController()
					.checkDocumentDownloadManually();
		}

		@Override
		public void visit(
				DocumentResetMaintenanceCommand documentinitMaintenanceCommand) {
			LogEx.v("DocumentResetMaintenanceCommand wird verarbeitet.");
			// delete all documents
			dataProcessingService.getDocumentManagementService()
					.clearAllDocuments();
			// check if there are new documents that should be downloaded
			dataProcessingService.getDocumentManagementService()
					.getDocumentDownloadController()
					.checkDocumentDownloadManually();
		}

		@Override
		public void visit(
				DocumentDeleteAllDownloadMaintenanceCommand documentDeleteAllDownloadMaintenanceCommand) {
			// Clears all documents without starting a new download check, unlike the reset handler
			// above.
			LogEx.v("DocumentDeleteAllDownloadMaintenanceCommand wird verarbeitet.");
			dataProcessingService.getDocumentManagementService()
					.clearAllDocuments();
		}
		
		@Override
		public void visit(BluetoothResetMaintenanceCommand bluetoothResetMaintenanceCommand) {
			LogEx.v("BluetoothResetMaintenanceCommand wird verarbeitet.");
			// Sequence: stop the FMS manager, wait 5000 ms, reset the Bluetooth stack, then in the
			// completion callback wait another 5000 ms and start the same captured manager again.
			// Without an FMS manager nothing happens, not even the Bluetooth reset.
			final IFmsManager fmsManger = dataProcessingService.getFmsManger();
			if (fmsManger != null) {
				fmsManger.stop();
				LogEx.v("BluetoothResetMaintenanceCommand FMS Manager Stopped.");
				try {
					// This sleep blocks the thread that dispatched the command for the full five
					// seconds.
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e1) {
					LogEx.e(e1);
				}
				
				BluetoothStateReciever recv = new BluetoothStateReciever();
				// The callback restarts the manager captured before the reset, not whatever the
				// service returns by the time the reset finishes.
				recv.resetBluetoothStack(dataProcessingService, new IOnBluetoothStackResetFinished() {
					@Override
					public void onStackResetFinished() {
						LogEx.v("BluetoothResetMaintenanceCommand Bluetooth Reset Done.");
						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e) {
							LogEx.e(e);
						}
						fmsManger.start();
                		LogEx.v("BluetoothResetMaintenanceCommand FMS Manger Started.");
					}
				});
				LogEx.v("BluetoothResetMaintenanceCommand Bluetooth Reset Started.");
			}
		}

		@Override
		public void visit(DeleteFileOnSDMaintenanceCommand deleteFileOnSDMaintenanceCommand) {
			try {
				// Resolving the command path can throw an IOException, which is logged and ends
				// the handler before anything is deleted.
				File f = FilePathHelper.getFileFromCommandPath(deleteFileOnSDMaintenanceCommand.path);
				LogEx.e("DeleteFileOnSDMaintenanceCommand Path:" + f.getAbsolutePath());
				FileHelper.deleteFileOnSD(f);
			} catch (IOException e) {
				e.printStackTrace();
				LogEx.e("DeleteFileOnSDMaintenanceCommand Exception: ", e);
			}
		}

		@Override
		public void visit(WriteFileOnSDMaintenanceCommand writeFileOnSDMaintenanceCommand) {
			try {
				// The Base64 payload is decoded before the path is resolved, and the decoded bytes
				// are written to the resolved file.
				byte[] decodedData = Base64.decode(writeFileOnSDMaintenanceCommand.fileData);

				File f = FilePathHelper.getFileFromCommandPath(writeFileOnSDMaintenanceCommand.path);
				LogEx.e("WriteFileOnSDMaintenanceCommand Path:" + f.getAbsolutePath());
				FileHelper.writeFileOnSD(f, decodedData);
			} catch (IOException e) {
				e.printStackTrace();
				LogEx.e("Exception: ", e);
			}
		}

		// Runs sendLog on the thread pool so that sending the Android log does not block command
		// dispatch. As an inner class it reads the service at run time.
		class LoggerTask extends ThreadPoolAsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {
				dataProcessingService.getAndroidLoggingServiceWorker()
						.sendLog();
				return null;
			}
		}

		@Override
		public void visit(
				GetAndoridLogMaintenanceCommand getAndoridLogMaintenanceCommand) {
			LogEx.v("GetAndoridLogMaintenanceCommand wird verarbeitet.");

			// The logging worker is checked at dispatch time only. The background task fetches it
			// again when it runs.
			if (dataProcessingService.getAndroidLoggingServiceWorker() != null) {
				try {
					(new LoggerTask()).executeOnThreadPool(null);
				} catch (Exception e) {
					LogEx.e(e);
				}
			}

		}

		@Override
		public void visit(
				ListGalleryContentMaintenanceCommand listGalleryContentMaintenanceCommand) {
			try {
				LogEx.v("ListGalleryContentMaintenanceCommand wird verarbeitet.");

				StringBuilder contentStr = new StringBuilder();
				// A null file array leaves the text empty, and an empty GalleryContent.txt is
				// still sent.
				File[] galleryFiles = GalleryHelper
						.getFilesFromGalleryFolder(dataProcessingService, null);

				if (galleryFiles != null) {
					contentStr
							.append("Current files in foto gallery (path ="
									+ GalleryHelper
											.getGalleryPath(dataProcessingService)
									+ "):\r\n");
					for (int i = 0; i < galleryFiles.length; i++) {
						File f = galleryFiles[i];
						// Each line holds index, name, size in bytes and last-modified date, for
						// example "0 - a.jpg - 2048 - <date>".
						contentStr.append(i + " - " + f.getName() + " - "
								+ f.length() + " - "
								+ DateUtilities.toString(new Date(f.lastModified()))
								+ "\r\n");
					}
				}

				AbstractMessage msg = supportInfoMessageHelper
						.createSupportInfoWithAttachmentAction();
				msg.addAttachmentToList(new TextAttachment(
						"GalleryContent.txt", contentStr.toString(),
						dataProcessingService));
				mainProcessingLogic.send(msg);

			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		@Override
		public void visit(
				ExternalAppsPackageNamesContentMaintenanceCommand externalAppsPackageNamesContentMaintenanceCommand) {
			try {
				LogEx.v("ExternalAppsPackageNamesContentMaintenanceCommand wird verarbeitet.");

				AbstractMessage msg = supportInfoMessageHelper
						.createSupportInfoWithAttachmentAction();
				// The package list attachment is produced entirely by
				// ExternalAppsPackageNameHelper.
				msg.addAttachmentToList(ExternalAppsPackageNameHelper
						.createPackageTXT(dataProcessingService, false));
				mainProcessingLogic.send(msg);

			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		@Override
		public void visit(
				ClearAttachmentDBMaintenanceCommand clearAttachmentDBMaintenanceCommand) {
			try {
				LogEx.v("ClearAttachmentDBMaintenanceCommand wird verarbeitet.");
				dataProcessingService.clearAttachmentDB();
			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		@Override
		public void visit(ResetUpdateDownloaderMaintenanceCommand cmd) {
			LogEx.i("ResetUpdateDownloaderMaintenanceCommand wird verarbeitet.");

			try {
				// A fresh AppUpdateCheck on the service resets the update downloader's state.
				// Failures are only logged.
				new AppUpdateCheck(dataProcessingService).reset();
			} catch (Exception e) {
				LogEx.e("Exception: ", e);
			}
		}

		@Override
		public void visit(
				ResetDriveAndResetTimesMaintenanceCommand resetDriveAndResetTimesMaintenanceCommand) {
			LogEx.i("ResetDriveAndResetTimesMaintenanceCommand wird verarbeitet.");
			try {
				if (dataProcessingService
						.getDtcoDriveAndRestTimesAnalysisService() != null) {
					dataProcessingService
							.getDtcoDriveAndRestTimesAnalysisService().reset();
				}
			} catch (Exception e) {
				LogEx.e("Exception: ", e);
			}
		}

		@Override
		public void visit(GetEcoClusterMaintenanceCommand cmd) {
			LogEx.i("GetEcoClusterMaintenanceCommand wird verarbeitet.");
			try {
				mainProcessingLogic.send(EcoClusterMessageBuilder
						.buildEcoClusterMessage(dataProcessingService));
			} catch (Exception e) {
				LogEx.e("Exception: ", e);
			}
		}

		@Override
		public void visit(
				ResetGpsServiceMaintenanceCommand resetGpsServiceMaintenanceCommand) {
			LogEx.i("ResetGpsServiceMaintenanceCommand wird verarbeitet.");
			try {
				// The GPS cache is stopped before its assisted data is cleared and then restarted.
				// An exception in an earlier step skips the later ones and is logged.
				GpsPositionCache.getInstance().stop();
				// delete AGPS data
				GpsPositionCache.getInstance().resetAGPSCache();

				GpsPositionCache.getInstance().start();
			} catch (Exception e) {
				LogEx.e("Exception: ", e);
			}

		}

		@Override
		public void visit(CangineCommandInitCommand cangineCommandInitCommand) {
			LogEx.i("CangineCommandInitCommand wird verarbeitet.");
			// The command's embedded CAN command is forwarded to the FMS manager as an adapter
			// command. Without a manager it is dropped.
			if (dataProcessingService.getFmsManger() != null) {
				dataProcessingService.getFmsManger().processFmsAdapterCommand(
						cangineCommandInitCommand.getCangineCommand());
			}
		}

		@Override
		public void visit(CPUUsageMaintenanceCommand cpuUsageMaintenanceCommand) {

			// The CPU usage log text is sent as CPU_Usage.txt.
			String cpuUsage = CpuUsageHelper.getCPUUsageLog();

			AbstractMessage msg = supportInfoMessageHelper
					.createSupportInfoWithAttachmentAction();
			msg.addAttachmentToList(new TextAttachment("CPU_Usage.txt",
					cpuUsage, dataProcessingService));
			mainProcessingLogic.send(msg);
		}

		@Override
		public void visit(
				AttachmentManagerDeleteAllDownloadsMaintenanceCommand attachmentManagerDeleteAllDownloadsMaintenanceCommand) {
			// This and the next two handlers call the attachment downloader directly, to delete
			// all downloads, start downloads for all messages or stop running ones.
			dataProcessingService.getAttachmentDownloader()
					.deleteAllDownloadedFiles();
		}

		@Override
		public void visit(
				AttachmentManagerDownloadAllMaintenanceCommand attachmentManagerDownloadAllMaintenanceCommand) {
			dataProcessingService.getAttachmentDownloader()
					.initDownloadsForAllMessages();
		}

		@Override
		public void visit(
				AttachmentManagerQuitAllDownloadsMaintenanceCommand attachmentManagerQuitAllDownloadsMaintenanceCommand) {
			dataProcessingService.getAttachmentDownloader()
					.quitAllRunningDownloads();
		}

		@Override
		public void visit(
				MeasureInternetSpeedMaintenanceCommand measureInternetSpeedMaintenanceCommand) {
			LogEx.i("MeasureInternetSpeedMaintenanceCommand wird verarbeitet.");

			// The speed test runs on its own new thread, so the command handler returns at once
			// and the result is sent whenever the tests finish.
			final InternetSpeedTestForTourViewerCommand bandwidthCommand = new InternetSpeedTestForTourViewerCommand();

			Thread bandwidthThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						bandwidthCommand.runTests();
						AbstractMessage supportMessage = supportInfoMessageHelper
								.createSupportInfoWithAttachmentAction();

						Vehicle v = Vehicle
								.loadFromPreference(dataProcessingService);
						// The vehicle id from preferences tags the results. If no vehicle is
						// stored, UNKNOWN_VEHICLE_ID is used.
						String vIdText = "UNKNOWN_VEHICLE_ID";
						if (v != null) {
							vIdText = String.valueOf(v.Id);
						}
						supportMessage
								.setAttachmentWithBase64DecodedTransmission(new TextAttachment(
										"InternetSpeedTestResults.txt",
										bandwidthCommand.buildResults(vIdText),
										dataProcessingService));
						mainProcessingLogic.send(supportMessage);
					} catch (Exception e) {
						// Failures, including in runTests, are only logged with their message, and
						// no result is sent.
						LogEx.e("MeasureInternetSpeedMaintenanceCommand - Running InternetSpeedTest for Command failed - Message :"
								+ e.getMessage());
					}
				}
			});
			bandwidthThread.start();

		}

		@Override
		public void visit(
				RequestWebUrlMaintenanceCommand requestWebUrlMaintenanceCommand) {
			LogEx.i("RequestWebUrlMaintenanceCommand wird verarbeitet: "
					+ requestWebUrlMaintenanceCommand.url);
			try {
				// A null or empty URL is ignored without any reply.
				if (requestWebUrlMaintenanceCommand.url != null
						&& !requestWebUrlMaintenanceCommand.url.isEmpty()) {
					WebContentFetcher fetcher = new WebContentFetcher();
					WebContentResult result = fetcher
							.getWebContent(requestWebUrlMaintenanceCommand.url);
					Action supportMessage = supportInfoMessageHelper
							.createSupportInfoWithAttachmentAction();
					// The HTTP status code is added as the string attribute HTTP_STATUS_CODE, and
					// the response body is sent as WebsiteContent.txt.
					supportMessage.addAnyAttribute("HTTP_STATUS_CODE",
							"" + result.getCode());
					supportMessage.addAttachmentToList(new TextAttachment(
							"WebsiteContent.txt", result.getBody(),
							dataProcessingService));
					mainProcessingLogic.send(supportMessage);
				}
			} catch (Exception e) {
				LogEx.e(e);
			}

		}
	};

	/**
	 * Sends the outcome of a delete-by-tour-id as a workflow action. If the static action
	 * definition is not found, nothing is sent.
	 */
	private void sendTourDeleteByTourResponseMsg(
			StaticActionDefinitionTypes actionDefinition, Long tourID) {

		ActionDefinition ad = ActionDefinitionBuilder.getInstance(
				dataProcessingService).getStaticActionDefinition(
				actionDefinition);
		if (ad != null) {

			WorkflowAction action = new WorkflowAction();

			action.generateUIDForMessage();
			// The label is the string form of the enum constant, and the form is taken from the
			// looked-up definition.
			action.label = actionDefinition + "";
			action.form = ad.form;
			action.tourID = tourID;
			// The workflow action carries an empty input result list because this response has no
			// user input.
			action.actionInputResults = new ArrayList<>();
			mainProcessingLogic.send(action);
		}
	}

	/**
	 * Entry point for maintenance messages. A non-maintenance message is only logged. Otherwise
	 * the message and the visitor go to AbstractMaintenanceCommand.visit, which calls the matching
	 * visit overloads, and any Exception from them is logged here.
	 */
	@Override
	public void processRecievedMessage(IMessage msg) {
		LogEx.v("MaintenanceMessage Msg wurde empfangen.");
		if (msg instanceof MaintenanceMessage) {
			MaintenanceMessage maintenanceMessage = (MaintenanceMessage) msg;
			try {
				AbstractMaintenanceCommand.visit(maintenanceMessage,
						maintenanceCommandProcessing);
			} catch (Exception e) {
				LogEx.e("Maintenance Command wurde nicht korrekt verarbeitet!",
						e);
			}
		} else {
			LogEx.e("Maintenance Meldung sollte verabeitet werden, ist aber gar keine!");
		}

	}

	/**
	 * Folder and file name of the maintenance log, shared by the outgoing-queue handlers and
	 * writeLogFile.
	 */
	public static final String MSG_LOG_FILE_NAME = "MaintenanceMessageLog.txt";
	public static final String MSG_LOG_FILE_DIR = "/Logs/";

	/**
	 * Writes the given text into the maintenance log file in the Logs folder through
	 * LogFileWriter.
	 */
	public static void writeLogFile(String logMsg) {
		LogFileWriter.write(logMsg, MSG_LOG_FILE_DIR, MSG_LOG_FILE_NAME);
	}
}
