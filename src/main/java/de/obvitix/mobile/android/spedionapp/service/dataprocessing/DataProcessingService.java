/*
 * Runs the app's long-lived background work as an Android foreground service and relays data
 * between its workers, the shared data storage and bound UI clients. onCreate builds the workers
 * in a fixed order, because later ones take earlier ones as constructor arguments. Each init
 * method adds its worker to serviceWorkers and, if the worker reacts to alarms, to the alarms map
 * under an integer alarm type; startServiceWorkers starts them in that order and
 * stopServiceWorkers stops them in reverse. Clients register IDataProcessingCallback objects per
 * DataType through the binder and send Bundles, which BundleBuilder turns back into get or process
 * bundles for the two visitors to handle. Answers and storage changes go back through
 * sendGetResponseToCallbacks and sendProcessToCallbacks, and a repeating check stops the service
 * once nothing keeps it needed.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import androidx.core.app.NotificationCompat;

import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslationLoader;
import de.obvitix.mobile.android.spedionapp.model.bundle.AbstractBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.BundleBuilder;
import de.obvitix.mobile.android.spedionapp.model.bundle.IBuildableBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AllGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.BatteryInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ByIdGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionInfos;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionStateBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DocumentManagementForceSyncGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoActivityListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoAnalysisResultGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoRemoteDownloadInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.EcoFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IsModuleCurrentlyBlockedBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummary;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.NavigationInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.SimpleFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TaskListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TireInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TireInfoRetrieverStateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TrailerTemperatureInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ActionChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddRemoteDownloadTaskProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticCoDriverLoginSuppressWarningsProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticRebootProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.CoDriverChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteAllProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteWrongDriverBasedIncomingMessagesProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeviceInfosChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DiagnosticsStartedProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DownloadAttachmentProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DriveAndRestDriverInputSaveProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DriverLogoutProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DtcoAnalysisResetForDriverProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DtcoStateEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FinishCurrentEcoClusterProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FmsEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FmsManagerChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.GetTourListProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IncomingTextMessageBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.LoginFailedProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.LoginFinishedProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.MaxWorkTimeReachedProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateDestinationNotFoundProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateErrorProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NotificationCancelProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.QuitAttachmentDownloadProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.RegisterKnoxProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ResetDriverAndVehiclePrefsProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ResetEcoFmsManagerProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.RestartServicesAfterLoginBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ScreenBrightnessChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendActionAsTourEventProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendAndroidLogProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ShowTaskReminderOrSnoozeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.StopNotificationActivityProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TaskInitLastExecutionTimesProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TaskProcessProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TourVersionDowngradeExceptionProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerTemperatureInfoProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerCommunicationServiceProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerManualRemoteDownloadProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TruckboxActionProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.VehicleAndDriverLogoutProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.VehicleChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.MessageDataSerializer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TempAttachmentFileStorage;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.AttachmentDatabase;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.AttachmentFileStorage;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.filestorage.OutgoingAttachmentFileStorage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.list.MessageList;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.GetOpenTextAndTourMsgsMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.UpdateFinishedMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.UpdateAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.SoftwareDeviceInfo;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.model.ui.BlockedModulesList;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.ActionManager;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.ActionSender;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionReciever;
import de.obvitix.mobile.android.spedionapp.service.communication.ConnectionMonitoringService;
import de.obvitix.mobile.android.spedionapp.service.communication.RestfulSimpexCommunicationService;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.cleanup.AttachmentDBCleanupWorker;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm.AlarmTrigger;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm.PushAlarmTrigger;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm.RealTimeAlarmTrigger;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm.RecieveMsgsAlarmIntervalCalculator;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm.SendMsgsAlarmIntervalCalculator;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.ActionTimeoutAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.DtcoRemoteDownloadAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.IAlarmReciever;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.MsgRecieveAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.MsgSendAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.BundleDataCleanUpServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.BundleDataPrefLoader;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.MsgNotInDataStorageException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.TourVersionDowngradeException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnAddListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnDeleteAllListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnDeleteListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnUpdateListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.MockGpsSender;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.mqtt.MqttConnectionState;
import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryInfo;
import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryInfoHelper;
import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryWarningEventSender;
import de.obvitix.mobile.android.spedionapp.service.device.battery.IPowerSourceChangeListener;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.ImprovedBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.gps.AttachedObjectsGpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsCheckServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.ILocationListener;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.PositionIntervalMsgGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving.DrivingIntervalMsgGeneratorFactory;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving.IDrivingIntervalMsgGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.eta.ETAIntervalMsgGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.location.LocationUpdateMsgService;
import de.obvitix.mobile.android.spedionapp.service.device.info.DeviceInfoUpdateTransmissionWorker;
import de.obvitix.mobile.android.spedionapp.service.device.info.DeviceResetServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.log.AndroidLoggingServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.mobileData.MobileDataTrafficAnalysisServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.screen.IScreenBrightnessChangeListener;
import de.obvitix.mobile.android.spedionapp.service.device.screen.ScreenBrightnessChanger;
import de.obvitix.mobile.android.spedionapp.service.device.time.TimeCheckServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiAPStateChangeBroadcastReceiver;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementService;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.AttachmentDownloadClient;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.AttachmentDownloadServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoDriveAndRestTimesAnalysisService;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoTextToSpechWarningService;
import de.obvitix.mobile.android.spedionapp.service.dtoc.IDtcoAnalysisListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.IRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.pritalia.OpenmaticRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.truckbox.AbstractTruckBoxRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.truckbox.TruckBoxRemoteDownloadManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.service.dtoc.download.passive.truckbox.TruckBoxRemoteDownloadManagerWlan;
import de.obvitix.mobile.android.spedionapp.service.dtoc.driverinput.DriveAndRestDriverInputService;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEventListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerInternalState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.IRawDataSendingFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.RawFmsDataMessageSender;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.data.SimpleFmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.eco.EcoFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventListener;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractBluetoothFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.pritalia.PritaliaFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.ITruckBoxFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth.TruckBoxFmsManagerBluetooth;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.wlan.TruckBoxFmsManagerWlan;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.wlan.TruckBoxWifiUsedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.login.Driver1AutomaticLoginServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.login.Driver2AutomaticLoginServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.login.SingleTourLogoutServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.notification.ActionBasedRingtoneVolumeManager;
import de.obvitix.mobile.android.spedionapp.service.notification.NotificationServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.task.TaskManager;
import de.obvitix.mobile.android.spedionapp.service.task.reminder.TaskAlarmReveiver;
import de.obvitix.mobile.android.spedionapp.service.tire.TireInfoCache;
import de.obvitix.mobile.android.spedionapp.service.tire.TireServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireBluetoothServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.tire.bluetooth.TireInfoRetrievingState;
import de.obvitix.mobile.android.spedionapp.service.trailer.AttachedTrailerPositionServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.trailer.ITrailerManagementChangeListener;
import de.obvitix.mobile.android.spedionapp.service.trailer.LegacySimpleTrailerAttachViaFMSServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.trailer.TrailerAttachViaBluetoothLowEnergyServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.trailer.TrailerAttachViaCommandTool;
import de.obvitix.mobile.android.spedionapp.service.trailer.TrailerAttachViaFMSServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.trailer.tag.BleBatteryLevelCollector;
import de.obvitix.mobile.android.spedionapp.service.trailer.temperature.TrailerTemperatureInfoListener;
import de.obvitix.mobile.android.spedionapp.service.trailer.temperature.TrailerTemperatureServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.user.alarm.UserAlarmStarter;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskReminderActivity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerLogHelper;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;
import de.obvitix.mobile.android.spedionapp.util.file.ExternalStorageFileMigrator;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.info.SmartNetworkSwitchSettingsHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationListener;
import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationInfos;
import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationStarterService;
import de.obvitix.mobile.android.spedionapp.util.navigation.speedLimit.SpeedLimitMonitoringService;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.IPrefChangeListener;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsChangeManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.notification.NotificationCreator;
import de.obvitix.mobile.android.spedionapp.util.ui.notification.ObvitixNotificationChannel;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;
import de.obvitix.mobile.android.spedionapp.util.wifi.WifiApManager;
import de.obvitix.mobile.android.spedionapp.util.wifi.WifiNetworkHelper;
import de.obvitix.mobile.base.utils.datetime.StopwatchBoard;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsClusterListener;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithNotFoundReason;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;

import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hintergrund Service. Stoppt sich selbst, wenn der User ausgeloggt ist und der Service nicht mehr gebunden ist.
 */
public class DataProcessingService extends Service implements IDataProcessingServiceInterface, IBundlePublisher {
	/**
	 * One static lock guards every beginBroadcast/finishBroadcast pair on every callback list.
	 * RemoteCallbackList allows only one broadcast at a time per list, and broadcasts come from
	 * binder threads, listener threads and the main handler. Because the lock is shared,
	 * broadcasts for different DataTypes also run one after another.
	 */
	private static final Object BeginBroadCastLock = new Object();

    /**
     * Notification id used by startForeground in onStartCommand. Each start command posts the
     * ongoing notification under this same id, so repeated starts replace it instead of adding new
     * ones.
     */
    private static final int FOREGROUND_SERVICE_ID = 63618;
	/**
	 * Static reference to the running service, set at the start of onCreate and read by
	 * getDataprocessingContextWrapper and several init methods. It is null until onCreate has run,
	 * and nothing in this class clears it on destroy.
	 */
	private static ContextWrapper dataprocessingContextWrapper;
	/**
	 * Delay in milliseconds between later runs of CheckShutdownRunnable; the first run is posted
	 * 15000 ms after creation. triggerTimeCheckServiceManually also passes this value to
	 * doTimeCheck.
	 */
	private static final int CheckShutDownIntervall = 30 * 1000; // 30 Sek.

	private NavigationStarterService navigationStarterService;
	private DtcoDriveAndRestTimesAnalysisService dtcoAnalysisService;
	/**
	 * Replaced by initFmsManager, which stops the previous manager first. It can be null or
	 * disabled, so readers either check for null or run only after the factory produced a manager.
	 */
	private IFmsManager fmsManager;
	private NotificationServiceWorker notificationServiceWorker;
	private ActionManager actionManager;
	private WifiConnectionManager wifiConnectionManager;
	private IRemoteDownloadManager dtcoRemoteDownloadManager;
	private EcoFmsManager ecofmsManager;
	private EventEngineServiceWorker eventGenerationServiceWorker;
	private LocationUpdateMsgService locationUpdateMsgService;
	private TaskManager taskManager;

	/**
	 * Still read by clearAttachmentDB and getMessageSummary, so it must stay initialised in
	 * onCreate even though it is marked deprecated.
	 */
	@Deprecated
	private AttachmentDatabase attachmentDatabase;
	private AttachmentFileStorage attachmentFileStorage;
	private AttachmentDownloadServiceWorker attachmentDownloadServiceWorker;
	private IBluetoothLowEnergyScanner bluetoothLowEnergyScanner;
	private BleBatteryLevelCollector bluetoothLowEnergyBatteryLevelCollector;
    private ConnectionNotificationService connectionNotificationService;
    private DeviceInfoUpdateTransmissionWorker deviceInfoTransmissionWorker;
	private DocumentManagementService documentManagementService;

    private RealTimeAlarmTrigger dtcoRemoteDownloadTrigger;
	private IDrivingIntervalMsgGenerator drivingIntervalMsgGenerator;
	private ConnectionMonitoringService connectionMonitoringService;
	private AlarmTrigger actionTimeoutTrigger;
	private AlarmTrigger msgSendTrigger;
	private AlarmTrigger msgRecieveTrigger;
	private PositionIntervalMsgGenerator positionIntervalMsgGenerator;

	/**
	 * Null until initMainProcessingLogic runs; almost every later init passes it to its worker, so
	 * those inits must follow that call.
	 */
	private MainProcessingLogic mainProcessingLogic = null;
	private AndroidLoggingServiceWorker androidLoggingServiceWorker;
    private Driver1AutomaticLoginServiceWorker driver1AutomaticLoginServiceWorker;
	private Driver2AutomaticLoginServiceWorker driver2AutomaticLoginServiceWorker;
	public TireServiceWorker tireServiceWorker;
	private TireBluetoothServiceWorker tireBluetoothServiceWorker;
	public TireInfoCache tireInfoCache;
	private TimeCheckServiceWorker timeCheckServiceWorker;
	private TrailerTemperatureServiceWorker trailerTemperatureServiceWorker;
	private SpeedLimitMonitoringService speedLimitMonitoringService;
	private MobileDataTrafficAnalysisServiceWorker mobileDataTrafficAnalysisServiceWorker;
	private KnoxServiceWorker knoxServiceWorker;
	private DriveAndRestDriverInputService driveAndRestDriverInputServiceWorker;
	/**
	 * Filled lazily by getBlockedModules and never reset in this class, so the stored list is read
	 * at most once per service instance.
	 */
	private BlockedModulesList blockedModulesWhileDriving = null;

	public AttachedObjectsGpsPositionCache attachedObjectsGpsPositionCache;
	private AttachedTrailerPositionServiceWorker attachedTrailerPositionServiceWorker;

	//  Trailer management
	private List<ITrailerManagementChangeListener> trailerManagementChangeListeners = new ArrayList<>(3);
	private TrailerAttachViaFMSServiceWorker trailerAttachViaFMSWorker;
	private TrailerAttachViaBluetoothLowEnergyServiceWorker trailerAttachViaBluetoothServiceWorker;
	public TrailerAttachViaCommandTool trailerAttachViaCommandTool;

	/**
	 * Maps alarm types to their receivers. The binder's alarmRecieved looks the incoming type up
	 * here, and a type with no entry is only logged. The integer keys are set by the init methods
	 * and must match the alarm types the alarm receiver services report.
	 */
	private final HashMap<Integer, IAlarmReciever> alarms = new HashMap<>();

	/**
	 * Every worker in creation order. Start runs front to back and stop runs back to front, so the
	 * order the init methods add workers decides both start and shutdown order.
	 */
	private final LinkedList<IServiceWorker> serviceWorkers = new LinkedList<>();

	/**
	 * True only between the end of onCreate and the start of onDestroy. The binder reports it to
	 * clients, and CheckShutdownRunnable reposts itself only while it is true.
	 */
	private boolean isStarted = false;
	/**
	 * Receivers registered in registerBroadcastReceivers, kept so onDestroy can unregister each
	 * one.
	 */
	private final List<BroadcastReceiver> broadcastReceivers = new ArrayList<>();

	/**
	 * Storage add listener for the four DataTypes wired in initForwarder. It sends an
	 * AddProcessBundle to the callbacks of that type, then a fresh message summary to INFO
	 * callbacks. For incoming text messages it also sends an IncomingTextMessageBundle.
	 * Serialisation failures are logged, so the storage caller never sees them.
	 */
	private final IOnAddListener onAddForwarder = new IOnAddListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void process(IMessage added, DataType datatype) {
			try {
				AbstractBundle addBundle = new AddProcessBundle(datatype, (AbstractMessage) added);
				sendProcessToCallbacks(addBundle.buildBundle(), datatype);
				sendMessageSummaryBundle(null);

                // Only incoming text messages get this extra signal; outgoing messages, tours and
                // commands get just the generic add bundle.
                if (datatype == DataType.INCOMINGTEXTMSG) {
					AbstractBundle incomingTextMessageBundle = new IncomingTextMessageBundle();
					incomingTextMessageBundle.putMsg((AbstractMessage) added);
					sendProcessToCallbacks(incomingTextMessageBundle.buildBundle(), DataType.INCOMINGTEXTMSG);
				}
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}
	};

	/**
	 * Forwards a stored update as an UpdateProcessBundle that carries the ID of the old entry next
	 * to the new message. Unlike add and delete, an update does not refresh the message summary.
	 */
	private final IOnUpdateListener onUpdateForwarder = new IOnUpdateListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void process(IMessage updated, IMessage old, DataSource source, DataType dataType) {

			try {
				AbstractBundle updateBundle = new UpdateProcessBundle(dataType, (AbstractMessage) updated, old.getID());
				sendProcessToCallbacks(updateBundle.buildBundle(), dataType);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}
	};

	/**
	 * Forwards a single deletion to the callbacks of that type, then recomputes and broadcasts the
	 * message summary, so counters on the client follow each removed message.
	 */
	private final IOnDeleteListener onDeleteForwarder = new IOnDeleteListener() {

		@Override
		public void process(IMessage deleted, DataSource source, DataType dataType) {
			try {
				AbstractBundle deleteBundle = new DeleteProcessBundle(dataType, (AbstractMessage) deleted);
				sendProcessToCallbacks(deleteBundle.buildBundle(), dataType);
				sendMessageSummaryBundle(null);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}
	};

	/**
	 * Forwards a bulk deletion as one DeleteAllProcessBundle. No summary refresh is sent here.
	 */
	private final IOnDeleteAllListener onDeleteAllForwarder = new IOnDeleteAllListener() {

		@Override
		public void process(DataSource source, DataType dataType) {
			AbstractBundle deleteAllBundle = new DeleteAllProcessBundle(dataType);
			sendProcessToCallbacks(deleteAllBundle.buildBundle(), dataType);
		}
	};

	/**
	 * Callback lists per DataType, created in onCreate; broadcasting before onCreate would
	 * dereference null. ConcurrentHashMap lets binder threads register new types while other
	 * threads look lists up.
	 */
	private ConcurrentHashMap<DataType, RemoteCallbackList<IDataProcessingCallback>> callbacks = null;

	/**
	 * Collects timings of the onCreate phases and of each worker start; the results are logged and
	 * written to the startup log at the end of onCreate.
	 */
	private final StopwatchBoard stopwatchBoard = new StopwatchBoard();
	/**
	 * Created with the thread that constructs the service, so posted runnables (shutdown check,
	 * delayed start messages, FMS start) run on that thread's looper.
	 */
	private final Handler handler = new Handler();

	/**
	 * Tells INFO clients that the screen brightness changed; the bundle carries no values.
	 */
	private final IScreenBrightnessChangeListener screenBrightnessChangeListener = new IScreenBrightnessChangeListener() {

		@Override
		public void onScreenBrightnessChange() {
			AbstractBundle processBundle = new ScreenBrightnessChangeProcessBundle();
			sendProcessToCallbacks(processBundle.buildBundle(), DataType.INFO);

		}
	};
	/**
	 * Pushes each power source change to INFO clients as a BatteryInfosGetBundle, the same type a
	 * client gets when it asks for battery infos.
	 */
	private final IPowerSourceChangeListener batteryLevelChangeListener = new IPowerSourceChangeListener() {

		@Override
		public void onPowerSourceChanged(BatteryInfo batteryInfo) {
			BatteryInfosGetBundle bundle = new BatteryInfosGetBundle();
			try {
				bundle.putInfo(batteryInfo);
				sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
			} catch (IOException e) {
				LogEx.e(e);
			}
		}
	};

	/**
	 * Pushes every new GPS position to LOCATION callbacks. A client that asks with a
	 * GpsPositionGetBundle is answered on INFO instead, so clients needing both must register for
	 * both types.
	 */
	private final ILocationListener locationListener = new ILocationListener() {

		@Override
		public void onLocationChange(SerializableLocation nextPosition) {
			GpsPositionGetBundle gpsPositionGetBundle = new GpsPositionGetBundle();
			GpsInfo gpsInfo = new GpsInfo();
			gpsInfo.location = nextPosition;
			try {
				gpsPositionGetBundle.putGpsInfo(gpsInfo);
				// Only the location field of GpsInfo is set here; satellite count, fix and
				// interval are filled only by getGpsInfo.
				sendGetResponseToCallbacks(gpsPositionGetBundle.buildBundle(), DataType.LOCATION);
			} catch (IOException e) {
				LogEx.e(e);
			}

		}
	};

	/**
	 * Needs actionManager, so it must run after initActionProcessing; the manager is both
	 * registered as an action receiver and started as a worker.
	 */
	private void initActionBasedRingtoneVolumeManager() {
		ActionBasedRingtoneVolumeManager actionBasedRingtoneVolumeManager = new ActionBasedRingtoneVolumeManager(this);
		actionManager.registerActionReciever(actionBasedRingtoneVolumeManager);
		serviceWorkers.add(actionBasedRingtoneVolumeManager);
	}

	/**
	 * Depends on actionTimeoutTrigger, drivingIntervalMsgGenerator and fmsManager, so it runs
	 * after their init methods. When the preference listener runs it again, the field is replaced
	 * and a second manager is appended to serviceWorkers; that new manager is not started here.
	 */
	private void initActionProcessing() {
		actionManager = new ActionManager(this, mainProcessingLogic, actionTimeoutTrigger, drivingIntervalMsgGenerator,
				fmsManager, this);
		actionManager.registerActionReciever(actionChangeReciever);
		serviceWorkers.add(actionManager);
	}

	/**
	 * Builds the four alarm triggers. It must run before initMainProcessingLogic, which hands the
	 * send and receive triggers to the communication service.
	 */
	public void initAlarmTrigger() {

		// With the push preference on, message receiving uses a PushAlarmTrigger;
		// getConnectionInfos and the login handling test for this subtype.
		if (PrefsHelper.loadBooleanPref(dataprocessingContextWrapper, "OBVITIX_MESSAGE_PUSHSERVICE_ENABLED")) {
			msgRecieveTrigger = new PushAlarmTrigger(getDataprocessingContextWrapper(), new RecieveMsgsAlarmIntervalCalculator(),
					MsgRecieveAlarmRecieverService.class, AlarmTrigger.ALARM_ID_MsgRecieveAlarmRecieverService);
		} else {
			msgRecieveTrigger = new AlarmTrigger(getDataprocessingContextWrapper(), new RecieveMsgsAlarmIntervalCalculator(),
					MsgRecieveAlarmRecieverService.class, AlarmTrigger.ALARM_ID_MsgRecieveAlarmRecieverService);
		}

		msgSendTrigger = new AlarmTrigger(getDataprocessingContextWrapper(), new SendMsgsAlarmIntervalCalculator(),
				MsgSendAlarmRecieverService.class, AlarmTrigger.ALARM_ID_MsgSendAlarmRecieverService);

		// The action timeout and remote download triggers get no interval calculator and are built
		// on the service itself, not on the static context.
		actionTimeoutTrigger = new AlarmTrigger(this, null, ActionTimeoutAlarmRecieverService.class, AlarmTrigger.ALARM_ID_ActionTimeoutAlarmRecieverService);

		dtcoRemoteDownloadTrigger = new RealTimeAlarmTrigger(this, null, DtcoRemoteDownloadAlarmRecieverService.class,
				RealTimeAlarmTrigger.ALARM_ID_DtcoRemoteDownloadAlarmRecieverService);

		// These keys are what alarmRecieved looks up; the receive and send triggers are also
		// passed on to the communication service.
		alarms.put(20, msgRecieveTrigger);
		alarms.put(30, msgSendTrigger);
		alarms.put(40, actionTimeoutTrigger);
		alarms.put(70, dtcoRemoteDownloadTrigger);

	}

	/**
	 * The FMS manager passed in may be null when no manager was produced.
	 */
	public void initAttachedObjectsGPSCache(IFmsManager fmsManager) {
		this.attachedObjectsGpsPositionCache = new AttachedObjectsGpsPositionCache(fmsManager);
		serviceWorkers.add(attachedObjectsGpsPositionCache);
	}

	private void initAndoridLoggingServiceWorker() {

		androidLoggingServiceWorker = new AndroidLoggingServiceWorker(mainProcessingLogic, this);
		serviceWorkers.add(androidLoggingServiceWorker);
	}

	/**
	 * Besides being started as a worker, the trailer position worker is added to
	 * trailerManagementChangeListeners, so trailer process bundles reach it.
	 */
	private void initAttachedTrailerPositionServiceWorker(AttachedObjectsGpsPositionCache attachedObjectsGpsPositionCache,
														 IBluetoothLowEnergyScanner bluetoothLowEnergyScanner) {

		attachedTrailerPositionServiceWorker = new AttachedTrailerPositionServiceWorker(bluetoothLowEnergyScanner,
				attachedObjectsGpsPositionCache, getContext());
		trailerManagementChangeListeners.add(attachedTrailerPositionServiceWorker);
		serviceWorkers.add(attachedTrailerPositionServiceWorker);
	}

	/**
	 * The worker gets the service twice, once as context and once as the data processing
	 * interface.
	 */
	private void initAttachmentDBCleanupWorker() {
		AttachmentDBCleanupWorker attachmentDBCleanupWorker = new AttachmentDBCleanupWorker(this, this);
		serviceWorkers.add(attachmentDBCleanupWorker);
	}

	/**
	 * Download progress from the client is turned into AttachmentDownloadUpdateGetBundles for
	 * ATTACHMENT_DOWNLOAD callbacks as it happens, with no client request.
	 */
	private void initAttachmentDownloadServiceWorker() {
		attachmentDownloadServiceWorker = new AttachmentDownloadServiceWorker(new AttachmentDownloadClient.DownloadUpdateListener() {

			@Override
			public void onUrlAttachmentUpdate(IDownloadableAttachment urlAttachment,
											  HttpDownloadInformation downloadInfos) {
				AttachmentDownloadUpdateGetBundle bundle = new AttachmentDownloadUpdateGetBundle(urlAttachment,
						downloadInfos);
				sendGetResponseToCallbacks(bundle.buildBundle(), DataType.ATTACHMENT_DOWNLOAD);

			}
		}, getContext());

		serviceWorkers.add(attachmentDownloadServiceWorker);
	}

	/**
	 * Without an FMS manager neither automatic login worker is created; the process visitors check
	 * both fields for null before use.
	 */
	private void initAutomaticLoginServiceWorker() {
		if (fmsManager != null) {
			driver1AutomaticLoginServiceWorker = new Driver1AutomaticLoginServiceWorker(fmsManager, actionManager, this,
					dataprocessingContextWrapper);
			driver2AutomaticLoginServiceWorker = new Driver2AutomaticLoginServiceWorker(fmsManager, actionManager, this,
					dataprocessingContextWrapper);
			serviceWorkers.add(driver1AutomaticLoginServiceWorker);
			serviceWorkers.add(driver2AutomaticLoginServiceWorker);
		}
	}

	/**
	 * The battery helper is a singleton shared beyond this service; this registers the listener
	 * and adds the same instance as a worker.
	 */
	private void initBatteryInfoHelper() {
		BatteryInfoHelper.getInstance(this).register(batteryLevelChangeListener);
		serviceWorkers.add(BatteryInfoHelper.getInstance(this));
	}

	public void initBatteryWarningSender() {
		serviceWorkers.add(new BatteryWarningEventSender(this, mainProcessingLogic));
	}

	/**
	 * Without a Bluetooth LE scanner no collector is created and nothing is added.
	 */
	private void initBleBatteryLevelCollector() {
		if (bluetoothLowEnergyScanner != null) {
			bluetoothLowEnergyBatteryLevelCollector = new BleBatteryLevelCollector(bluetoothLowEnergyScanner,
					mainProcessingLogic, this);
			serviceWorkers.add(bluetoothLowEnergyBatteryLevelCollector);
		}
	}

	/**
	 * Any failure while probing or building the scanner is logged and leaves
	 * bluetoothLowEnergyScanner null; the FMS manager, BLE collector and BLE trailer attach then
	 * run without a scanner.
	 */
	private void initBluetoothLeScanner() {
		try {
			if (DeviceInfoHelper.isBluetoothLeAvailable(this)) {
				ImprovedBluetoothLowEnergyScanner improvedScanner = new ImprovedBluetoothLowEnergyScanner(this);
				bluetoothLowEnergyScanner = improvedScanner;
				serviceWorkers.add(improvedScanner);
			} else {
				LogEx.v("BluetoothLE not available");
			}
		} catch (Exception e) {
			LogEx.e(e);
		}

	}

	/**
	 * Worker that cleans stored bundle data; it is added but not kept in a field.
	 */
	public void initBundleDataCleanupService() {
		serviceWorkers.add(new BundleDataCleanUpServiceWorker(this));
	}

	/**
	 * The monitoring service is both a worker and the receiver for one alarm type.
	 */
	public void initConnectionMonitoringService() {
		connectionMonitoringService = new ConnectionMonitoringService(this, mainProcessingLogic);
		alarms.put(112, connectionMonitoringService);
		serviceWorkers.add(connectionMonitoringService);
	}

    /**
     * Built after the FMS manager and main logic; the ConnectionStateBundle visitor asks it for
     * the current state.
     */
    private void initConnectionNotifationService() {
	    connectionNotificationService = new ConnectionNotificationService(this, fmsManager, mainProcessingLogic);
		serviceWorkers.add(connectionNotificationService);
    }

	/**
	 * Clears all listeners on the singleton storage manager, so listeners from an earlier service
	 * instance are dropped before initForwarder registers this one's.
	 */
	public void initDataStorageManager() {
		try {
			DataStorageManager.getInstance().removeAllListeners();

		} catch (IOException e) {
			LogEx.e("Exception:", e);
		}

	}

	/**
	 * Worker that handles device resets; it is added but not kept in a field.
	 */
	public void initDeviceInfoServiceWorker() {
		DeviceResetServiceWorker deviceResetServiceWorker = new DeviceResetServiceWorker(this);
		serviceWorkers.add(deviceResetServiceWorker);
	}

    /**
     * Kept in a field because the DeviceInfosChangeProcessBundle visitor calls
     * checkForDeviceInfosUpdate on it.
     */
    private void initDeviceInfoUpdateTransmissionWorker() {
        deviceInfoTransmissionWorker = new DeviceInfoUpdateTransmissionWorker();
        serviceWorkers.add(deviceInfoTransmissionWorker);
    }

	/**
	 * The document download controller is registered as an alarm receiver. Each finished sync
	 * sends a DocumentManagementForceSyncGetBundle to INFO clients, the same type a client uses to
	 * request a sync.
	 */
	private void initDocumentManagementService() {
		documentManagementService = new DocumentManagementService(this, this);
		alarms.put(113, documentManagementService.getDocumentDownloadController());
		serviceWorkers.add(documentManagementService);
		documentManagementService.addDocumentSyncListener(() -> {
			DocumentManagementLogFileWriter.writeLog("DocumentManagementService - sync done - send bundle from DataprocessingService to UI");
			sendGetResponseToCallbacks(new DocumentManagementForceSyncGetBundle().buildBundle(), DataType.INFO);
		});
	}

	/**
	 * The factory decides the generator type; only a generator that also implements IAlarmReciever
	 * is added to the alarm map.
	 */
	private void initDrivingIntervalGenerator() {
		drivingIntervalMsgGenerator = new DrivingIntervalMsgGeneratorFactory().createGenerator(mainProcessingLogic, this);

		if (drivingIntervalMsgGenerator instanceof IAlarmReciever) {
			alarms.put(50, (IAlarmReciever) drivingIntervalMsgGenerator);
		}

	}

	private void initLanguageTranslator() {
		LanguageTranslationLoader.getInstance(this).reload(this);
	}

	/**
	 * Kept in a field so getMobileDataTrafficAnalysisServiceWorker can hand it out.
	 */
	private void initMobileDataTrafficAnalysisServiceWorker() {
		mobileDataTrafficAnalysisServiceWorker = new MobileDataTrafficAnalysisServiceWorker(this, this.mainProcessingLogic);
		serviceWorkers.add(mobileDataTrafficAnalysisServiceWorker);
	}

	/**
	 * Worker that checks GPS; it is added but not kept in a field.
	 */
	public void initGpsCheckServiceWorker() {
		GpsCheckServiceWorker gpsChekServiceWorker = new GpsCheckServiceWorker(this);
		serviceWorkers.add(gpsChekServiceWorker);
	}

	/**
	 * Picks the remote download manager from the FMS manager's runtime type. The checks run in
	 * this order and the first match wins, so a subtype must be tested before a supertype it
	 * extends. A null manager or one matching none leaves dtcoRemoteDownloadManager null, and the
	 * analysis, task and event workers are then built with null.
	 */
	private void initDTCORemoteDownlodManager() {

		if (fmsManager instanceof PritaliaFmsManager) {
			dtcoRemoteDownloadManager = new OpenmaticRemoteDownloadManager(this, wifiConnectionManager,
					mainProcessingLogic);
			serviceWorkers.add(dtcoRemoteDownloadManager);

		} else if (fmsManager instanceof TruckBoxFmsManagerWlan) {
			dtcoRemoteDownloadManager = new TruckBoxRemoteDownloadManagerWlan(this, wifiConnectionManager,
					mainProcessingLogic);
			serviceWorkers.add(dtcoRemoteDownloadManager);
		} else if (fmsManager instanceof TruckBoxFmsManagerBluetooth) {
			dtcoRemoteDownloadManager = new TruckBoxRemoteDownloadManagerBluetooth((TruckBoxFmsManagerBluetooth) fmsManager,
					this, wifiConnectionManager, mainProcessingLogic);
			serviceWorkers.add(dtcoRemoteDownloadManager);
		} else if (fmsManager instanceof AbstractBluetoothFmsManager) {
			dtcoRemoteDownloadManager = new DtcoRemoteDownloadManager((AbstractBluetoothFmsManager) fmsManager,
					mainProcessingLogic, dtcoRemoteDownloadTrigger, this);
			serviceWorkers.add(dtcoRemoteDownloadManager);
		}

		// State events from the download manager go to DTCO clients as process bundles. If
		// putEvent fails, the bundle is still sent, without the event.
		if (dtcoRemoteDownloadManager != null) {
			dtcoRemoteDownloadManager.register(new IDtcoStateEventListener() {

				@Override
				public void onStateEvent(IDtcoStateEvent nextEvent) {
					DtcoStateEventProcessBundle bundle = new DtcoStateEventProcessBundle();
					try {
						bundle.putEvent(nextEvent);
					} catch (IOException e) {
						LogEx.e(e);
					}
					sendProcessToCallbacks(bundle.buildBundle(), DataType.DTCO);
				}
			});
		}

	}

	/**
	 * Created when a remote download manager exists or demo mode is on; in demo mode the manager
	 * argument may be null. Finished analyses go to DTCO clients as get responses, and a reset for
	 * a card slot goes as a process bundle; the download-finished callback does nothing.
	 */
	private void initDtcoAnalysisService(DriveAndRestDriverInputService driverInputService) {
		// When neither condition holds, dtcoAnalysisService stays null, and the speech warning
		// service, navigation and event engine get or skip it accordingly.
		if (dtcoRemoteDownloadManager != null || isDemoMode()) {
			dtcoAnalysisService = new DtcoDriveAndRestTimesAnalysisService(this, dtcoRemoteDownloadManager, fmsManager,
					mainProcessingLogic, driverInputService);

			dtcoAnalysisService.register(new IDtcoAnalysisListener() {

				@Override
				public void onRemoteDownloadFinished() {
				}

				@Override
				public void onAnalysisFinished(IDtcoAnalysisResult result) {
					if (result != null) {
						try {
							DtcoAnalysisResultGetBundle resultBundle = new DtcoAnalysisResultGetBundle();
							resultBundle.putResult(result);
							sendGetResponseToCallbacks(resultBundle.buildBundle(), DataType.DTCO);
						} catch (IOException ex) {
							LogEx.e(ex);
						}

					}
				}

				@Override
				public void onAnalysisReset(CardSlot cardSlot) {
					try {
						LogEx.w("Download ohne Karte in Slot " + cardSlot);
						DtcoAnalysisResetForDriverProcessBundle bundle = new DtcoAnalysisResetForDriverProcessBundle();
						bundle.putDriver(cardSlot);
						sendProcessToCallbacks(bundle.buildBundle(), DataType.DTCO);
					} catch (IOException ex) {
						LogEx.e(ex);
					}
				}
			});

			serviceWorkers.add(dtcoAnalysisService);
		}
	}

	/**
	 * The text-to-speech warnings depend on the analysis service and are skipped when it was not
	 * created.
	 */
	private void initDtcoTextToSpeachWarningService() {
		if (this.dtcoAnalysisService != null) {
			DtcoTextToSpechWarningService dtcoTextToSpechWarningService = new DtcoTextToSpechWarningService(this,
					this.dtcoAnalysisService);
			serviceWorkers.add(dtcoTextToSpechWarningService);
		}
	}

	/**
	 * Returns the input service so onCreate can pass it straight into initDtcoAnalysisService.
	 */
	private DriveAndRestDriverInputService initDriveAndRestDriverInputServiceWorker() {
		driveAndRestDriverInputServiceWorker = new DriveAndRestDriverInputService(this, mainProcessingLogic);
		serviceWorkers.add(driveAndRestDriverInputServiceWorker);
		return driveAndRestDriverInputServiceWorker;
	}

	/**
	 * The cluster listener sends an EcoFmsGetBundle to INFO clients on every callback, also when
	 * the cluster is null or putting it failed; clients then receive a bundle without a cluster.
	 */
	private void initEcoFmsManager() {

		IAggregatedEcoFmsClusterListener ecoFmsListener = new IAggregatedEcoFmsClusterListener() {

			@Override
			public void process(IAggregatedEcoFmsCluster cluster) {
				EcoFmsGetBundle getBundle = new EcoFmsGetBundle();

				if (cluster != null) {
					try {
						getBundle.putEcoFmsCluster(cluster);

					} catch (IOException ex) {
						LogEx.e(ex);
					}

				}
				// Sent outside the null check on purpose of the flow above: a null cluster still
				// produces a broadcast.
				sendGetResponseToCallbacks(getBundle.buildBundle(), DataType.INFO);

			}
		};

		ecofmsManager = new EcoFmsManager(mainProcessingLogic, fmsManager, this, ecoFmsListener);
		serviceWorkers.add(ecofmsManager);

	}

	/**
	 * Takes nearly every other component (FMS, GPS cache, actions, DTCO, BLE scanner, navigation,
	 * tires, tasks), so onCreate calls it near the end. Its timer-based scheduler is registered
	 * under the alarm key defined in AbstractIntervalGenerator.
	 */
	private void initEventGenerationServiceWorker() {
		eventGenerationServiceWorker = new EventEngineServiceWorker(getFmsManger(), mainProcessingLogic, this,
				GpsPositionCache.getInstance(), this, actionManager, dtcoRemoteDownloadManager, dtcoAnalysisService,
				bluetoothLowEnergyScanner, navigationStarterService, tireServiceWorker,
				this, taskManager);
		serviceWorkers.add(eventGenerationServiceWorker);
		alarms.put(AbstractIntervalGenerator.EventEngineAlarmTimer, eventGenerationServiceWorker.getTimerBasedAlarmScheduler());

	}

	/**
	 * Replaces the FMS manager. The factory result is added to the workers and handed to the main
	 * logic and the action manager only when the factory reports FMS enabled; otherwise fmsManager
	 * still holds whatever the factory returned but is not started here.
	 */
	private void initFmsManager(IBluetoothLowEnergyScanner bluetoothLeScanner) {

		// Stops and clears the previous manager so two managers never run at once when this method
		// is called again.
		stopFmsManager();

		FmsManagerFactory fmsManagerFactory = new FmsManagerFactory(this);
		fmsManager = fmsManagerFactory.get(this, bluetoothLeScanner);
		if (fmsManagerFactory.isFmsEnabled()) {
			serviceWorkers.add(fmsManager);
			mainProcessingLogic.setFmsManager(fmsManager);
			// During onCreate the action manager does not exist yet; it then receives the FMS
			// manager through its constructor in initActionProcessing.
			if (actionManager != null) {
				actionManager.setFmsManager(fmsManager);
			}
			if (fmsManager != null) {
				IFmsEventListener eventListener = new IFmsEventListener() {

					@Override
					public void onFmsEvent(IFmsEvent event) {
						AbstractBundle fmsEventBundle = new FmsEventProcessBundle(event);
						sendProcessToCallbacks(fmsEventBundle.buildBundle(), DataType.FMSEVENT);
					}
				};
				fmsManager.registerErrorEventListener(eventListener);
			}
		}
	}

	/**
	 * The GPS cache is a singleton; this starts it as a worker, routes its position updates to
	 * locationListener and gives it a reference back to this service.
	 */
	public void initGPSCache() {
		serviceWorkers.add(GpsPositionCache.getInstance());
		GpsPositionCache.getInstance().registerLocationListener(locationListener);
		GpsPositionCache.getInstance().setDataProcessingService(this);
	}

	/**
	 * Wires the four forwarders to the incoming text, outgoing text, tour and command storages
	 * only. Changes in other storages reach clients only through explicit sends elsewhere. A
	 * failure to open a storage is logged and leaves the remaining registrations undone.
	 */
	private void initForwarder() {
		try {
			DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).setOnAddListener(onAddForwarder);
			DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG).setOnAddListener(onAddForwarder);
			DataStorageManager.getInstance().getStorage(DataType.TOUR).setOnAddListener(onAddForwarder);
			DataStorageManager.getInstance().getStorage(DataType.COMMAND).setOnAddListener(onAddForwarder);

			DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).setOnDeleteListener(onDeleteForwarder);
			DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG).setOnDeleteListener(onDeleteForwarder);
			DataStorageManager.getInstance().getStorage(DataType.TOUR).setOnDeleteListener(onDeleteForwarder);
			DataStorageManager.getInstance().getStorage(DataType.COMMAND).setOnDeleteListener(onDeleteForwarder);

			DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).setOnUpdateListener(onUpdateForwarder);
			DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG).setOnUpdateListener(onUpdateForwarder);
			DataStorageManager.getInstance().getStorage(DataType.TOUR).setOnUpdateListener(onUpdateForwarder);
			DataStorageManager.getInstance().getStorage(DataType.COMMAND).setOnUpdateListener(onUpdateForwarder);

			DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).setOnDeleteAllListener(onDeleteAllForwarder);
			DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG).setOnDeleteAllListener(onDeleteAllForwarder);
			DataStorageManager.getInstance().getStorage(DataType.TOUR).setOnDeleteAllListener(onDeleteAllForwarder);
			DataStorageManager.getInstance().getStorage(DataType.COMMAND).setOnDeleteAllListener(onDeleteAllForwarder);
		} catch (IOException e) {
			LogEx.e("Exception:", e);
		}

	}

    /**
     * The worker runs its immediate commands while being built, before startServiceWorkers starts
     * it; its interval generator is registered for one alarm type.
     */
    private void initKnoxServiceWorker() {
	    knoxServiceWorker = new KnoxServiceWorker(this);
	    knoxServiceWorker.runInstantCommands(this);
        serviceWorkers.add(knoxServiceWorker);
	    alarms.put(116, knoxServiceWorker.getKnoxAccountingIntervalGenerator());
    }

	/**
	 * The location update service is both a worker and an alarm receiver.
	 */
	public void initLocationUpdateMsgService() {

        locationUpdateMsgService = new LocationUpdateMsgService(mainProcessingLogic, this);
        alarms.put(115, locationUpdateMsgService);
        serviceWorkers.add(locationUpdateMsgService);
    }

	/**
	 * The communication service gets the send and receive triggers created in initAlarmTrigger;
	 * called earlier, both would be null.
	 */
	public void initMainProcessingLogic() {
		RestfulSimpexCommunicationService ccs = new RestfulSimpexCommunicationService(msgSendTrigger, msgRecieveTrigger, this);
		mainProcessingLogic = new MainProcessingLogic(ccs, this);
		serviceWorkers.add(mainProcessingLogic);
	}

	/**
	 * Worker that sends mock GPS data; it is added but not kept in a field.
	 */
	public void initMockGpsSender() {
		MockGpsSender mockGpsSender = new MockGpsSender(this);
		serviceWorkers.add(mockGpsSender);
	}

	/**
	 * Navigation may get a null analysis service. Destination-not-found and navigation errors
	 * become INFO process bundles; stop and speed-limit callbacks are ignored here, and speed
	 * limits are read from SpeedLimitMonitoringService in getNavigationInfo.
	 */
	private void initNavigationStarterService() {
		navigationStarterService = new NavigationStarterService(this, dtcoAnalysisService, mainProcessingLogic);
		navigationStarterService.register(new INavigationListener() {

			@Override
			public void onDestinationNotFound(INavigationDestinationWithNotFoundReason destination) {
				NavigateDestinationNotFoundProcessBundle bundle = new NavigateDestinationNotFoundProcessBundle();
				try {
					bundle.putDestination(destination);
					sendProcessToCallbacks(bundle.buildBundle(), DataType.INFO);
				} catch (IOException ex) {
					LogEx.e(ex);
				}
			}

			@Override
			public void onError(NavigationError error) {
				NavigateErrorProcessBundle bundle = new NavigateErrorProcessBundle();
				try {
					bundle.putError(error);
					sendProcessToCallbacks(bundle.buildBundle(), DataType.INFO);
				} catch (IOException ex) {
					LogEx.e("Exception", ex);
				}
			}

			@Override
			public void onNaviStopped() {
			}

			@Override
			public void onSpeedLimitChange(SpeedLimit speedLimit) {
			}
		});
		serviceWorkers.add(navigationStarterService);

		// The ETA generator reads from the navigation service, so it is built right after it and
		// also registered for an alarm type.
		ETAIntervalMsgGenerator etaIntervalMsgGenerator = new ETAIntervalMsgGenerator(mainProcessingLogic,
				navigationStarterService, this);
		alarms.put(111, etaIntervalMsgGenerator);
		serviceWorkers.add(etaIntervalMsgGenerator);
	}

	/**
	 * Needs the action manager, so it runs after initActionProcessing.
	 */
	private void initNotificationServiceWorker() {
		notificationServiceWorker = new NotificationServiceWorker(this, actionManager);
		serviceWorkers.add(notificationServiceWorker);
	}

	/**
	 * Any change of the ACTION_PROCESSING_ENABLED preference, whatever the new value, runs
	 * initActionProcessing again.
	 */
	private void initPrefsChangeListeners() {
		PrefsChangeManager.getInstance()
				.registerListener("ACTION_PROCESSING_ENABLED", actionProcessingChangeListener);

	}

	/**
	 * Position messages come from an interval generator driven by its own alarm type.
	 */
	public void initPositionIntervalGenerator() {
		positionIntervalMsgGenerator = new PositionIntervalMsgGenerator(mainProcessingLogic);
		alarms.put(10, positionIntervalMsgGenerator);
		serviceWorkers.add(positionIntervalMsgGenerator);
	}

	/**
	 * Raw FMS data is sent only when the manager implements IRawDataSendingFmsManager; a null
	 * manager fails the instanceof test and adds nothing.
	 */
	private void initRawFmsValuesSender() {

		if (fmsManager instanceof IRawDataSendingFmsManager) {
			RawFmsDataMessageSender rawFmsDataMessageSender = new RawFmsDataMessageSender(mainProcessingLogic,
					this, (IRawDataSendingFmsManager) fmsManager);
			this.serviceWorkers.add(rawFmsDataMessageSender);
		}

	}

    /**
     * Worker for single-tour logout; it is added but not kept in a field.
     */
    private void initSingleTourLogoffServiceWorker() {
        SingleTourLogoutServiceWorker singleTourLogoutServiceWorker = new SingleTourLogoutServiceWorker(this);
        serviceWorkers.add(singleTourLogoutServiceWorker);
    }

	/**
	 * The brightness changer runs on alarms, and its change events reach clients through
	 * screenBrightnessChangeListener.
	 */
	public void initScreenBrightnessChanger() {
		ScreenBrightnessChanger screenBrightnessChanger = new ScreenBrightnessChanger();
		alarms.put(60, screenBrightnessChanger);
		screenBrightnessChanger.registerScreenBrightnessChangeListener(screenBrightnessChangeListener);
		serviceWorkers.add(screenBrightnessChanger);
	}

	/**
	 * Needs both the navigation service and a non-null FMS manager; without a manager only an
	 * error is logged and getNavigationInfo leaves the speed fields unset.
	 */
	private void initSpeedLimitMonitoringService() {
        if(fmsManager != null) {
            speedLimitMonitoringService = new SpeedLimitMonitoringService(mainProcessingLogic, navigationStarterService,
                fmsManager, this);
            serviceWorkers.add(speedLimitMonitoringService);
        }else{
            LogEx.e("No SpeedLimitMonitoringService: FMS Manager null");
        }
    }

	/**
	 * The task manager may get a null remote download manager; it is an alarm receiver and must
	 * exist before the event engine, which takes it.
	 */
	private void initTaskManager(){
		taskManager = new TaskManager(this, this,
				dtcoRemoteDownloadManager, mainProcessingLogic);
		alarms.put(114, taskManager);
		serviceWorkers.add(taskManager);
	}

	/**
	 * Kept in a field so triggerTimeCheckServiceManually can reach it.
	 */
	private void initTimeCheckServiceWorker() {
		timeCheckServiceWorker = new TimeCheckServiceWorker(this, this);
		serviceWorkers.add(timeCheckServiceWorker);
	}

	/**
	 * The cache and the tire worker are always created, but the Bluetooth tire worker, the trailer
	 * listener and both worker registrations happen only when the tire worker reports itself
	 * enabled. When it is disabled, getTireInfoRetrievingState returns null.
	 */
	private void initTireServiceWorker() {
		tireInfoCache = new TireInfoCache(isDemoMode());
		tireServiceWorker = new TireServiceWorker(fmsManager, tireInfoCache, mainProcessingLogic, this);
		if (tireServiceWorker.isEnabled()) {
			tireBluetoothServiceWorker = new TireBluetoothServiceWorker(this, tireServiceWorker);
			tireServiceWorker.setBluetoothServiceWorker(tireBluetoothServiceWorker);
			serviceWorkers.add(tireBluetoothServiceWorker);
			serviceWorkers.add(tireServiceWorker);

			trailerManagementChangeListeners.add(tireServiceWorker);
		}
	}

	/**
	 * Normal detection wins when both preferences are on. The simple variant is held only in a
	 * local variable, so trailerAttachViaFMSWorker stays null in that case and
	 * resetTrailerManagement does not reload it.
	 */
	private void initTrailerAttachViaFMSServiceWorker() {

		boolean simpleTrailerDetection = PrefsHelper.loadBooleanPref(this,
				"TRAILER_MANAGEMENT_AUTOMATIC_FMS_TRAILER_DETECTION_SIMPLE_VERSION_ENABLED");
		boolean normalTrailerDetection = PrefsHelper.loadBooleanPref(this,
				"TRAILER_MANAGEMENT_AUTOMATIC_FMS_TRAILER_DETECTION_NORMAL_VERSION_ENABLED");

		if (normalTrailerDetection) {
			trailerAttachViaFMSWorker = new TrailerAttachViaFMSServiceWorker(this,
					fmsManager, mainProcessingLogic, this);
			serviceWorkers.add(trailerAttachViaFMSWorker);

		} else if (simpleTrailerDetection) {
			LegacySimpleTrailerAttachViaFMSServiceWorker trailerAttachViaFMSWorker = new LegacySimpleTrailerAttachViaFMSServiceWorker(
					this, fmsManager, mainProcessingLogic, this);
			serviceWorkers.add(trailerAttachViaFMSWorker);
		}

	}

	/**
	 * BLE trailer attach needs the scanner; without it the worker field stays null and
	 * getTrailerAttachViaBLEStatus returns its fallback text.
	 */
	private void initTrailerAttachViaBluetoothServiceWorker() {
		if (bluetoothLowEnergyScanner != null) {
			trailerAttachViaBluetoothServiceWorker = new TrailerAttachViaBluetoothLowEnergyServiceWorker(
					bluetoothLowEnergyScanner, fmsManager, mainProcessingLogic, this, this);
			serviceWorkers.add(trailerAttachViaBluetoothServiceWorker);
		}
	}

	/**
	 * Built but not added to serviceWorkers, so it is never started or stopped by the service.
	 */
	private void initTrailerAttachViaMaintenanceCommandTool() {
		trailerAttachViaCommandTool = new TrailerAttachViaCommandTool(this);
	}

	/**
	 * The listener that forwards temperature updates to TRAILER_TEMPERATURE clients and the
	 * trailer listener registration are set up only when the worker is enabled.
	 */
	private void initTrailerTemperatureServiceWorker() {
		trailerTemperatureServiceWorker = new TrailerTemperatureServiceWorker(this);
		if (trailerTemperatureServiceWorker.isEnabled()) {
			trailerTemperatureServiceWorker.registerListener(new TrailerTemperatureInfoListener() {
				@Override
				public void onTrailerTemperatureInfoUpdate(TrailerTemperatureInfoResponse info) {
					TrailerTemperatureInfoProcessBundle processBundle = new TrailerTemperatureInfoProcessBundle(info);
					sendProcessToCallbacks(processBundle.buildBundle(), DataType.TRAILER_TEMPERATURE);
				}
			});

			trailerManagementChangeListeners.add(trailerTemperatureServiceWorker);
		}
		// Added even when disabled; startServiceWorkers then skips it because isEnabled is false.
		serviceWorkers.add(trailerTemperatureServiceWorker);
	}

	/**
	 * Worker for user alarms; it is added but not kept in a field.
	 */
	private void initUserAlarms() {
		UserAlarmStarter selectedUserAlarmSender = new UserAlarmStarter(this);
		serviceWorkers.add(selectedUserAlarmSender);

	}

	/**
	 * Worker that creates Wi-Fi-used events; it is added but not kept in a field.
	 */
	private void initTruckboxWifiUsedEventGenerator(){
		TruckBoxWifiUsedEventGenerator truckBoxWifiUsedEventGenerator = new TruckBoxWifiUsedEventGenerator(this, mainProcessingLogic);
		serviceWorkers.add(truckBoxWifiUsedEventGenerator);
	}

	/**
	 * Must run before initDTCORemoteDownlodManager, which hands this manager to the download
	 * managers it builds.
	 */
	private void initWifiConnectionServiceWorker() {
		wifiConnectionManager = new WifiConnectionManager(this);
		serviceWorkers.add(wifiConnectionManager);
	}

	/**
	 * Demo mode is off when the preference is missing.
	 */
	private boolean isDemoMode() {
		return PrefsHelper.loadBooleanPref(getContext(), "DEMO_MODUS_ENABLED", false);
	}

	/**
	 * The receiver reacts to Wi-Fi access point state broadcasts and is recorded so onDestroy can
	 * unregister it.
	 */
	private void registerBroadcastReceivers() {
		WifiAPStateChangeBroadcastReceiver wifiAPStateChangeBroadcastReceiver = new WifiAPStateChangeBroadcastReceiver();
		this.registerReceiver(wifiAPStateChangeBroadcastReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
		broadcastReceivers.add(wifiAPStateChangeBroadcastReceiver);
	}

	/**
	 * Clears the static caches of two preference loaders, so values stored before this service
	 * instance started are read again.
	 */
	private void resetPreferenceCaches() {
		TrailerManagementDefinitionsPrefLoader.reset();
		BundleDataPrefLoader.reset();
	}

	/**
	 * Reacts to the ACTION_PROCESSING_ENABLED preference registered in initPrefsChangeListeners.
	 */
	private final IPrefChangeListener actionProcessingChangeListener = new IPrefChangeListener() {

		@Override
		public void onPrefChange(String name, String value) {
			initActionProcessing();
		}
	};

	/**
	 * Listeners added here receive every TrailerManagementProcessBundle before it is forwarded to
	 * clients.
	 */
	@Override
	public void addOnTrailerChangesListener(ITrailerManagementChangeListener listener) {
		trailerManagementChangeListeners.add(listener);
	}

	/**
	 * Does nothing before initTrailerTemperatureServiceWorker has run.
	 */
	@Override
	public void addTrailerTemperatureListener(TrailerTemperatureInfoListener listener) {
		if (trailerTemperatureServiceWorker != null) {
			trailerTemperatureServiceWorker.registerListener(listener);
		}
	}

	/**
	 * Records the file storage size, empties the attachment database and file storage, clears
	 * serialised message data, then logs the size before and after. The fields are set in
	 * onCreate, so this must not run earlier.
	 */
	@Override
	public void clearAttachmentDB() {

		long sizeBeforeAttachmentDB = attachmentFileStorage.getStorageSize();
		attachmentDatabase.deleteAll();
		attachmentFileStorage.deleteAll();

		// A serializer built with null is used only to clear stored message data.
		MessageDataSerializer messageDataSerializer = new MessageDataSerializer(null);
		messageDataSerializer.clear(true);

		LogFileWriter.write("Cleared complete AttachmentDB from DataProcessingService (Tourviewer command)", "/Logs/", "AttachmentDBCleanupLog.txt");
		LogEx.v("isAttachmentDBUsed size before:" + sizeBeforeAttachmentDB + " ,after delete: " + attachmentFileStorage.getStorageSize());
	}

	/**
	 * Counts attachments in the main, outgoing and temporary storages; for example 3 stored, 2
	 * outgoing and 0 temporary give 5.
	 */
	public long countQueuedAttachments() {
		long queuedAttachmentCount = attachmentFileStorage.countAttachments();
		queuedAttachmentCount += new OutgoingAttachmentFileStorage().countAttachments();
		queuedAttachmentCount += new TempAttachmentFileStorage().countAttachments();
		return queuedAttachmentCount;
	}

	/**
	 * Adds the sizes of the same three storages that countQueuedAttachments counts.
	 */
	public long countQueuedAttachmentsSize() {
		long queuedAttachmentSize = attachmentFileStorage.getStorageSize();
		queuedAttachmentSize += new OutgoingAttachmentFileStorage().getStorageSize();
		queuedAttachmentSize += new TempAttachmentFileStorage().getStorageSize();
		return queuedAttachmentSize;
	}

	/**
	 * Moves SD-card attachments of the action into outgoing storage, which changes their URLs, and
	 * then hands the action to the action manager. An exception during a move is logged and the
	 * action is not set.
	 */
	@Override
	public void changeAction(Action nextAction) {
		if (actionManager != null) {
			try {
				// Actions without an attachment container or list skip the move step.
				if ((nextAction.getAttachments() != null) && (nextAction.getAttachments().attachments != null)) {
					for (IAttachment iAttachment : nextAction.getAttachments().attachments) {
						if (iAttachment instanceof SDCardBasedAttachment) {
							((SDCardBasedAttachment) iAttachment).copyOrMoveToOutgoingAndChangeUrl(nextAction);
						}
					}
				}

				// The action manager then notifies its receivers, among them actionChangeReciever,
				// which pushes the action to INFO clients.
				actionManager.setAction(nextAction);
			} catch (Exception ex) {
				LogEx.e("Exception:", ex);
			}

		} else {
			LogEx.e("ActionManager is null!!");
		}

	}

	/**
	 * Reconnects navigation when the start intent carries the reconnect action; a null intent, as
	 * delivered after a sticky restart, is ignored.
	 */
	private void checkNaviReconnectionAction(Intent intent) {
		if ((intent != null) && "de.obvitix.mobile.android.spedionapp.navi.RECONNECT_OBVITIX_APP_TO_NAVI_ACTION".equals(intent.getAction())) {
			LogEx.d("checkNaviReconnectionAction -> reconnect");
			navigationStarterService.reconnect();
		}
	}

	/**
	 * Prueft, ob das Intent die Autostart-Action traegt. Wenn ja, wird die SystemStarted-Nachricht gesendet.
	 * @param intent
	 */
	private void checkSystemStartAction(Intent intent) {

		// Both onStart and onStartCommand run this check; a matching autostart intent schedules
		// the system-started message 15 seconds later.
		if ((intent != null) && "de.obvitix.mobile.android.spedionapp.service.dataprocessing.AUTOSTART_INTENT".equals(intent.getAction())) {

			LogEx.d("checkSystemStart -> intent.getAction() = " + intent.getAction());

			sendDataProcessingServiceSystemStartedMsg();
		}
	}

	/**
	 * Adds the number of live callbacks over all DataTypes; for example 2 INFO and 1 DTCO
	 * callbacks give 3. Used only by the shutdown check.
	 */
	private int countTotalRegistersCallbacks() {
		int count = 0;
		synchronized (BeginBroadCastLock) {
			for (Map.Entry<DataType, RemoteCallbackList<IDataProcessingCallback>> entry : callbacks.entrySet()) {
				// beginBroadcast returns the number of registered callbacks; it must be paired
				// with finishBroadcast, and both run under the shared lock.
				int numberOfRegisteredCallbacks = entry.getValue().beginBroadcast();
				entry.getValue().finishBroadcast();
				count = count + numberOfRegisteredCallbacks;
			}
		}
		return count;
	}

	/**
	 * Getters below hand out workers created in onCreate; they return null before it or when the
	 * matching init skipped creation.
	 */
	public AndroidLoggingServiceWorker getAndroidLoggingServiceWorker() {
		return androidLoggingServiceWorker;
	}

	/**
	 * Dereferences ecofmsManager without a check, so it needs initEcoFmsManager to have run.
	 */
	public IAggregatedEcoFmsCluster getAggregatedEcoFmsCluster() {
		return ecofmsManager.getAggregatedCluster();
	}

	public AttachmentDownloadServiceWorker getAttachmentDownloader() {
		return attachmentDownloadServiceWorker;
	}

	/**
	 * Builds a snapshot of network state. All network fields are filled only when an active
	 * network exists; push state, the FMS Wi-Fi unlock state and the last successful connect time
	 * are set in every case.
	 */
	public ConnectionInfos getConnectionInfos() {
		ConnectionInfos info = new ConnectionInfos();

		NetworkInfo activeNetwork = NetworkInfoHelper.getNetworkInfo(getDataprocessingContextWrapper());

		if (activeNetwork != null) {
			info.availableNetwork = activeNetwork.getTypeName();
			// Only a network reporting the type name "WIFI" gets the SSID appended and the MAC
			// address looked up.
			if ((info.availableNetwork != null) && info.availableNetwork.equals("WIFI")) {
				WifiInfo wifiInfo = WifiNetworkHelper.getWifiManager(getDataprocessingContextWrapper()).getConnectionInfo();

				if (wifiInfo != null) {
					info.availableNetwork += " - SSID: " + wifiInfo.getSSID();

					// Reading the MAC address may throw, so that failure is logged and the other
					// fields are still filled.
					try {
						info.macAddress = wifiInfo.getMacAddress();
					} catch(Exception e){
						LogEx.e(e);
					}
                }
			}

			// The connection and roaming flags are stored as strings, for example "true" or
			// "false".
			info.networkState = activeNetwork.getState().toString();
			info.connectedToInternet = "" + activeNetwork.isConnected();
			info.isRoaming = "" + activeNetwork.isRoaming();
			info.isRoamingEnabled = "" + DeviceInfoHelper.isRoamingEnabled(getDataprocessingContextWrapper());
			info.apnSettings = DeviceInfoHelper.getCurrentApn(this);
			info.networkOperatorName = DeviceInfoHelper.getNetworkOperatorName(this);
			info.networkType = DeviceInfoHelper.getNetworkType(this);
			info.simOperatorName = DeviceInfoHelper.getSimOperatorName(this);
			info.ipAddress = DeviceInfoHelper.getIPAdress(this);
			info.dnsServer = DeviceInfoHelper.getDNSServer(this);
			info.isAPActive = new WifiApManager(this).isWifiApEnabled();

            info.isSmartNetworkSwitchActive = SmartNetworkSwitchSettingsHelper.isPoorNetworkAvoidanceEnabled(this);
            info.hasDeviceNFCSensor = DeviceEnvironmentHelper.hasNFCSensor(this);
            info.isNFCSensorActive = DeviceEnvironmentHelper.isNFCSensorActive(this);
		}

		// The push state comes from the trigger only when message receiving uses push; otherwise
		// it is reported as NotUsed.
		if (msgRecieveTrigger instanceof PushAlarmTrigger) {
			info.MsgPushConnectionState = ((PushAlarmTrigger) msgRecieveTrigger).getState();
		} else {
			info.MsgPushConnectionState = MqttConnectionState.NotUsed;
		}

		// Only FMS managers implementing ITruckBoxFmsManager report a Wi-Fi unlock state.
		if(getFmsManger() != null && getFmsManger() instanceof ITruckBoxFmsManager){
			info.truckboxWifiUnlockState = ((ITruckBoxFmsManager)getFmsManger()).getTruckboxWifiUnlockState();
		}

		// Stored as the raw preference string.
		info.lastConnectToObvitix = PrefsHelper.loadPref(this, "WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP");

		return info;
	}

	@Override
	public ContextWrapper getContext() {
		return this;
	}

	/**
	 * When there is no enabled download manager, clients get a new state object whose isEnabled is
	 * false instead of null.
	 */
	public DtcoRemoteDownloadStateInfo getDTCORemoteDownloadStateInfo() {
		if ((dtcoRemoteDownloadManager != null) && dtcoRemoteDownloadManager.isEnabled()) {
			return dtcoRemoteDownloadManager.getStateInfo();
		} else {
			DtcoRemoteDownloadStateInfo stateInfo = new DtcoRemoteDownloadStateInfo();
			stateInfo.isEnabled = false;
			return stateInfo;
		}
	}

	public DocumentManagementService getDocumentManagementService() {
		return documentManagementService;
	}

	public DtcoDriveAndRestTimesAnalysisService getDtcoDriveAndRestTimesAnalysisService() {
		return dtcoAnalysisService;
	}

	public IRemoteDownloadManager getDtcoRemoteDownloadManager() {
		return dtcoRemoteDownloadManager;
	}

	@Override
	public ETAInfo getETAInfo() {
		if (navigationStarterService != null) {
			return navigationStarterService.getCurrentETAInfo();
		} else {
			return null;
		}
	}

	/**
	 * Can return null, for example before onCreate or when no manager was produced.
	 */
	public IFmsManager getFmsManger() {

		return fmsManager;

	}

	/**
	 * With no manager the summary holds no FMS data and a DISABLED state for both Bluetooth and
	 * the manager.
	 */
	@Override
	public FmsSummary getFmsSummary() {
		FmsSummary summary = new FmsSummary();
		if (fmsManager != null) {
			summary.fmsdata = fmsManager.getFmsData();
			summary.state = fmsManager.getStatus();
		} else {
			summary.state = new FmsManagerState(BluetoothState.DISABLED, FmsManagerInternalState.DISABLED);
		}
		return summary;
	}

	/**
	 * Copies position, satellites, user setting, fix and update interval from the GPS cache
	 * singleton at the time of the call.
	 */
	public GpsInfo getGpsInfo() {
		GpsInfo info = new GpsInfo();
		info.location = GpsPositionCache.getInstance().getLastPosition();
		info.nrOfSatellites = GpsPositionCache.getInstance().getNrOfAvailableSatellites();
		info.enabled = GpsPositionCache.getInstance().isEnabledByUser();
		info.gpsHasFix = GpsPositionCache.getInstance().hasFix();
		info.updateIntervall = GpsPositionCache.getInstance().getPositionUpdateInterval();
		return info;
	}

	/**
	 * Reads the whole incoming text storage; storage access errors reach the caller as
	 * IOException.
	 */
	@Override
	public MessageList getIncomingMessages() throws IOException {
		return DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG).getAll();
	}

	/**
	 * When the app version in the manifest differs from the one stored in preferences, sends an
	 * UpdateFinished maintenance message describing the installed software.
	 */
	private void doAppVersionCheck() {
		LogEx.v("Compare");

		// Whether the stored version gets updated is decided by AppUpdateCheck; this method only
		// reacts to the comparison result.
		if (!AppUpdateCheck.compareAppVersionInManifestWithVersionInPrefs(this)) {

			UpdateAppMaintenanceCommand command = new UpdateAppMaintenanceCommand();
			command.software = SoftwareDeviceInfo.generate(this);
			AbstractMessage updateFinishedMessage = new UpdateFinishedMaintenanceMessage(command);
			mainProcessingLogic.send(updateFinishedMessage);
			LogEx.v("UpdateFinishMessage was send");
		}

	}

	@Override
	public IMainProcessingLogic getMainProcessingLogic() {
		return mainProcessingLogic;
	}

	/**
	 * Combines storage counts with the outgoing queue size, attachment database figures, queued
	 * attachment totals and the last send exception. The add and delete forwarders call it after
	 * every change, so it runs often.
	 */
	@Override
	public MessageSummary getMessageSummary() {
		MessageSummary messageSummary = DataStorageManager.getInstance().calcMessageSummary();

		messageSummary.outgoingQueueSize = mainProcessingLogic.getOutgoingQueueSize();
		messageSummary.attachmentDBEntriesCount = attachmentDatabase.count();
		messageSummary.attachmentDBSize = attachmentDatabase.getDbSize(this);

		messageSummary.attachmentStorageCount = countQueuedAttachments();
		messageSummary.attachmentStorageDirSize = countQueuedAttachmentsSize();

		messageSummary.lastMessageSendException = mainProcessingLogic.getLastMessageSendException();

		return messageSummary;
	}

	public MobileDataTrafficAnalysisServiceWorker getMobileDataTrafficAnalysisServiceWorker() {
		return mobileDataTrafficAnalysisServiceWorker;
	}

	/**
	 * Takes the navigation service's infos and, when speed monitoring exists, overwrites the
	 * current speed limit and speed with its values.
	 */
	public NavigationInfos getNavigationInfo() {
		if (navigationStarterService != null) {
			NavigationInfos navinfo = navigationStarterService.getNavigationInfos();
			if(speedLimitMonitoringService != null){
				navinfo.currentSpeedLimit = speedLimitMonitoringService.getCurrentSpeedLimit();
				navinfo.currentSpeed = speedLimitMonitoringService.getCurrentSpeed();
			}
			return navinfo;
		} else {
			return null;
		}
	}

	public NavigationStarterService getNavigationStarterService() {
		return navigationStarterService;
	}

	public NotificationServiceWorker getNotificationServiceWorker() {
		return notificationServiceWorker;
	}

	@Override
	public MessageList getOutgoingMessages() throws IOException {
		return DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG).getAll();
	}

	public TaskManager getTaskManager() {
		return taskManager;
	}

	/**
	 * Needs both tire workers, which exist only when tire handling is enabled; otherwise returns
	 * null and the matching get request gets no answer.
	 */
	public TireInfoRetrievingState getTireInfoRetrievingState() {
		if (tireServiceWorker != null && tireBluetoothServiceWorker != null) {
			return new TireInfoRetrievingState(tireBluetoothServiceWorker.getBluetoothState(),
					tireServiceWorker.hasReceivedDirectlyConnectedTireDataSinceStart(),
					tireInfoCache.getLastRefreshTime());
		}
		return null;
	}

	/**
	 * Returns status text of all monitored BLE tags, or a fixed message when BLE trailer attach
	 * was not set up.
	 */
	public String getTrailerAttachViaBLEStatus() {
		if (trailerAttachViaBluetoothServiceWorker != null) {
			return trailerAttachViaBluetoothServiceWorker.buildInfoForAllMonitoredTags();
		}
		return "trailerAttachViaBluetoothServiceWorker is null";
	}

	/**
	 * Returns null before the temperature worker exists.
	 */
	@Override
	public TrailerTemperatureInfoResponse getTrailerTemperatureInfo(){
		if (trailerTemperatureServiceWorker != null) {
			return trailerTemperatureServiceWorker.getInfo();
		}
		return null;
	}

	@Override
	public WifiConnectionManager getWifiConnectionManager() {
		return wifiConnectionManager;
	}

	/**
	 * Reports false without looking at any queue.
	 */
	@Override
	public boolean hasMsgInQueue() {
		return false;
	}

	/**
	 * With an action manager, no current action or an action the user may not change counts as
	 * driving; without one, nothing counts as driving.
	 */
	@Override
	public boolean isDriving() {
		if (actionManager != null) {
			Action action = actionManager.getAction();
			return (action == null || !action.canUserChangeAction);
		} else {
			return false;
		}

	}

	/**
	 * Dereferences navigationStarterService without a check, so it needs onCreate to have run.
	 */
	public File loadNaviWrapperLogFile() {
		return navigationStarterService.requestNaviLogFileFromWrapper();
	}

	/**
	 * Every bind gets the same binder, whatever the intent.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return dataProcessingServiceBinder;
	}

	/**
	 * Builds, wires and starts every worker. The order of the init calls matters: each one reads
	 * fields that earlier calls set and passes them into constructors, and a field read too early
	 * would be null.
	 */
	@Override
	public void onCreate() {
		stopwatchBoard.start("OnCreateTotal");
		LogEx.v("Service wird gestartet");

        // A failure to apply the branding theme is logged and creation continues with the default
        // theme.
        try {
            setTheme(CompanyBrandingHelper.getTheme(this));
        } catch(Exception e) {
            LogEx.e(e);
        }

		// Set first, because initAlarmTrigger, initAutomaticLoginServiceWorker and other code read
		// the static context.
		dataprocessingContextWrapper = this;
		attachmentDatabase = new AttachmentDatabase(this);
		attachmentFileStorage = new AttachmentFileStorage(this);
		// The callback map must exist before any worker can broadcast.
		callbacks = new ConcurrentHashMap<>();

		// Moves files from external to internal storage before any storage worker is built.
		if (ExternalStorageFileMigrator.needsMigration()) {
			new ExternalStorageFileMigrator().migrateExternalFilesToInternal();
		}

		stopwatchBoard.start("initServiceWorkers");

		stopwatchBoard.start("init1");
		// Storage listeners, triggers and main logic come first because almost every later worker
		// takes mainProcessingLogic.
		resetPreferenceCaches();
		initDataStorageManager();
		initForwarder();
		initAlarmTrigger();
		initMainProcessingLogic();
		stopwatchBoard.stop("init1");

		stopwatchBoard.start("init2");
		initWifiConnectionServiceWorker();
		initGPSCache();
		initKnoxServiceWorker();

		// The scanner is built before the FMS manager, which receives it, and the FMS manager
		// before the attached-objects cache and trailer position worker.
		initBluetoothLeScanner();
		initFmsManager(this.bluetoothLowEnergyScanner);
		initAttachedObjectsGPSCache(this.fmsManager);
		initAttachedTrailerPositionServiceWorker(this.attachedObjectsGpsPositionCache, this.bluetoothLowEnergyScanner);

		stopwatchBoard.stop("init2");

		stopwatchBoard.start("init3");
		initPositionIntervalGenerator();
		initDrivingIntervalGenerator();
		initScreenBrightnessChanger();
		initBatteryWarningSender();
		// Action processing follows the timeout trigger, driving generator and FMS manager it
		// takes; the DTCO download manager needs the Wi-Fi manager and FMS manager.
		initActionProcessing();
		initNotificationServiceWorker();
		initEcoFmsManager();
		initDTCORemoteDownlodManager();
		initRawFmsValuesSender();
		stopwatchBoard.stop("init3");

		stopwatchBoard.start("init4");
		// The input service feeds the analysis service; navigation needs the analysis service, and
		// speed limit monitoring needs navigation.
		DriveAndRestDriverInputService input = initDriveAndRestDriverInputServiceWorker();
		initDtcoAnalysisService(input);
		initDtcoTextToSpeachWarningService();
		initNavigationStarterService();
        initSpeedLimitMonitoringService();
		initConnectionMonitoringService();
		initDocumentManagementService();
		initConnectionNotifationService();
		stopwatchBoard.stop("init4");

		stopwatchBoard.start("init5");

		initUserAlarms();
		initAndoridLoggingServiceWorker();
		// Automatic login and the ringtone volume manager need the action manager created in
		// init3.
		initAutomaticLoginServiceWorker();
		initActionBasedRingtoneVolumeManager();
		initBleBatteryLevelCollector();
		initTireServiceWorker();

		initTimeCheckServiceWorker();

		stopwatchBoard.stop("init5");
		stopwatchBoard.start("init6");
		initLanguageTranslator();
		initTaskManager();
		initLocationUpdateMsgService();

		initTrailerAttachViaBluetoothServiceWorker();
		initTrailerAttachViaFMSServiceWorker();
		initTrailerAttachViaMaintenanceCommandTool();
		initAttachmentDBCleanupWorker();

		initDeviceInfoUpdateTransmissionWorker();

		initTrailerTemperatureServiceWorker();
		initMockGpsSender();
		initGpsCheckServiceWorker();

		initAttachmentDownloadServiceWorker();

		initBatteryInfoHelper();


		initDeviceInfoServiceWorker();

        initSingleTourLogoffServiceWorker();

		initMobileDataTrafficAnalysisServiceWorker();

		// The event engine comes late because it takes the task manager, tire worker, navigation,
		// DTCO and BLE components created before it.
		initEventGenerationServiceWorker();

		initBundleDataCleanupService();

		initTruckboxWifiUsedEventGenerator();

		stopwatchBoard.stop("init6");
		stopwatchBoard.stop("initServiceWorkers");

		stopwatchBoard.start("startServiceWorkers");
		// Starts only after all workers are built, so no worker starts with neighbours that do not
		// exist yet.
		startServiceWorkers();
		stopwatchBoard.stop("startServiceWorkers");

		stopwatchBoard.start("other");

		// Needs a started main logic to send the update-finished message.
		doAppVersionCheck();

		initPrefsChangeListeners();
		// Runs both communication triggers once right away instead of waiting for their first
		// alarm.
		triggerCommunicationServiceManually();

		// First shutdown check after 15 seconds, later ones every CheckShutDownIntervall.
		handler.postDelayed(CheckShutdownRunnable, 15000);
		sendDataProcessingServiceStartetMsg();

		// Service.onCreate does nothing by default, so calling it late does not change the setup.
		super.onCreate();
		// From here the binder reports the service as started and the shutdown check may
		// reschedule itself.
		isStarted = true;
		LogEx.v("Service wird gestartet - Ende");
		stopwatchBoard.stop("other");

		stopwatchBoard.stop("OnCreateTotal");
		String executionTimes = stopwatchBoard.getResults();
		LogEx.v(executionTimes);
		DriverVehicleLoginActivity.writeServiceStartupLog(executionTimes, null);

		// The access point receiver is registered last, after all workers have started.
		registerBroadcastReceivers();
	}

	/**
	 * Clears isStarted first, so a shutdown check already running does not post itself again; then
	 * stops workers in reverse order, unregisters receivers and drops any pending check.
	 */
	@Override
	public void onDestroy() {
		isStarted = false;
		LogEx.v("Service wird gestoppt");
		stopServiceWorkers();
		unregisterBroadcastReceivers();

		handler.removeCallbacks(CheckShutdownRunnable);
		super.onDestroy();
		LogEx.v("Service wird gestoppt - Ende");
	}

	/**
	 * Runs the autostart check for starts that come through this older entry point.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		checkSystemStartAction(intent);
		super.onStart(intent, startId);
	}

	/**
	 * Every start command checks for autostart and navigation reconnect, then promotes the service
	 * to the foreground with an ongoing notification. START_STICKY lets the system recreate the
	 * service after it is killed, and the restart may arrive with a null intent, which both checks
	 * accept.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogEx.v("Service on Start Command");
		checkSystemStartAction(intent);
		checkNaviReconnectionAction(intent);

        // Notification channels exist only from API 26, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCreator.createNotificationChannel(DataProcessingService.this, ObvitixNotificationChannel.SERVICE_CHANNEL);
        }

        // Title, text, icon and colour come from the company branding helpers.
        Notification notification =  new NotificationCompat.Builder(this,
                ObvitixNotificationChannel.SERVICE_CHANNEL.getChannelId())
            .setContentTitle(CompanyBrandingHelper.getBrandingThemeName(this))
            .setContentText(CompanyBrandingHelper.replaceAppName(this, R.string.foreground_service_running))
            .setSmallIcon(CompanyBrandingHelper.getBrandingIconWhite(this)).setColor(CompanyBrandingHelper.getColorPrimary(this))
            .setOngoing(true).setWhen(new Date().getTime())
            .setPriority(2)
            .build();
        // This assignment replaces the flags set by the builder: the notification is ongoing,
        // alerts only once and cannot be cleared by the user.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_NO_CLEAR;

        startForeground(FOREGROUND_SERVICE_ID, notification);

		// Return value that asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	/**
	 * Updates storage with DATAPROCESSINGSERVICE as the source, unlike the process visitor, which
	 * passes UI; storage listeners receive that source. All failures are logged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void processUpdate(UpdateProcessBundle updateBundle) {
		try {
			DataStorageManager.getInstance().getStorage(updateBundle.dataType)
					.update(updateBundle.getMsg(), DataSource.DATAPROCESSINGSERVICE);
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	/**
	 * Removes a listener added through addOnTrailerChangesListener or by an init method.
	 */
	@Override
	public void removeOnTrailerChangesListener(ITrailerManagementChangeListener argListener) {

		trailerManagementChangeListeners.remove(argListener);
	}

	@Override
	public void removeTrailerTemperatureListener(TrailerTemperatureInfoListener listener) {
		if (trailerTemperatureServiceWorker != null) {
			trailerTemperatureServiceWorker.unregisterListener(listener);
		}
	}

	/**
	 * Resets the DTCO analysis, and resets FMS data only when the vehicle changed, as checked in
	 * ResetFmsManager.
	 */
	public void resetDtcoAndFms() {
		if (dtcoAnalysisService != null) {
			dtcoAnalysisService.reset();
		}

		if (fmsManager != null) {
			ResetFmsManager();
		}
	}

	/**
	 * FMS trailer definitions are reloaded whenever that worker exists; BLE tag states are cleared
	 * only when a driver ID is given.
	 */
	public void resetTrailerManagement(Integer driverId) {

		if (trailerAttachViaFMSWorker != null) {
			trailerAttachViaFMSWorker.reloadTrailers();
			TrailerLogHelper.writeLog("trailerAttachViaFMSWorker reloaded");
		}

		if (trailerAttachViaBluetoothServiceWorker != null && driverId != null) {
			trailerAttachViaBluetoothServiceWorker.clearStates();
			TrailerLogHelper.writeLog("trailerAttachViaBluetoothServiceWorker cleared");
		}

	}

	/**
	 * Finds the first worker whose simple class name equals the argument, for example
	 * "TaskManager", and stops and starts it without looking at isEnabled. An unknown name is only
	 * logged.
	 */
	public void restartServiceWorker(String className) {
		try {
			IServiceWorker serviceWorkerToRestart = null;
			for (IServiceWorker serviceWorker : serviceWorkers) {
				String serviceWorkerClassName = serviceWorker.getClass().getSimpleName();
				if (serviceWorkerClassName.equals(className)) {
					serviceWorkerToRestart = serviceWorker;
					break;
				}
			}

			if (serviceWorkerToRestart != null) {
				LogEx.e("Restarting Service Worker " + serviceWorkerToRestart);
				serviceWorkerToRestart.stop();
				serviceWorkerToRestart.start();
				LogEx.e("Finished Restart of Service Worker " + serviceWorkerToRestart);
			} else {
				LogEx.e("Did not find Service Worker to restart. name: " + className);

			}
		} catch (Exception ex) {
			LogEx.e(ex);
		}

	}

	/**
	 * Sends the action, which may be null, to INFO clients as an ActionGetBundle.
	 */
	public void sendActionToCallbacks(Action currentAction) {
		ActionGetBundle getBundle = new ActionGetBundle();
		try {
			getBundle.putAction(currentAction);
			sendGetResponseToCallbacks(getBundle.buildBundle(), DataType.INFO);
		} catch (IOException e) {
			LogEx.e("Exception:", e);
		}

	}

	/**
	 * Runs a bundle built inside the app through the binder's get path, as if a client had sent
	 * it; all failures are logged.
	 */
	@Override
	public void sendGetBundle(Bundle bundle) {

		try {
			dataProcessingServiceBinder.get(bundle);
		} catch (Exception ex) {
			LogEx.e(ex);
		}
	}

	/**
	 * Sends a get response to every callback registered for the DataType, going from the highest
	 * index down to 0. If no list exists for the type, nothing is sent; a null response is only
	 * logged.
	 */
	public void sendGetResponseToCallbacks(Bundle response, DataType dataType) {
		if (response != null) {
			if (callbacks.containsKey(dataType)) {
				synchronized (BeginBroadCastLock) {
					int count = callbacks.get(dataType).beginBroadcast();
					// A failure for one callback is logged and the loop goes on, so the other
					// callbacks still get the response.
					while (count > 0) {
						count--;
						try {
							callbacks.get(dataType).getBroadcastItem(count).processGet(response);
							LogEx.v("Send DatenTyp " + dataType + " to Callback " + count + "  vorhanden. ");
						} catch (RemoteException ex) {
							if (ex instanceof TransactionTooLargeException) {
								LogEx.v("TransactionTooLargeException detected");
								CrashHandler.getInstance().logWarning(
										"TransactionTooLargeException - Failed to send " + dataType
												+ " from Service to UI. Bundlesize: " + response.size(),
										ex
								);
							}
							LogEx.e("RemoteException - Failed to send " + dataType + " from Service to UI. Bundlesize: "
									+ response.size(), ex);
						}
					}
					// finishBroadcast must follow every beginBroadcast, or the next broadcast on
					// this list fails.
					callbacks.get(dataType).finishBroadcast();
				}
			}
		} else {
			LogEx.e("GetResponse wurde nicht uebermittelt. response == null");
		}
	}

	/**
	 * Writes the blocked result into the client's request bundle and returns it on INFO.
	 */
	public void sendIsDrivingToCallbacks(IsModuleCurrentlyBlockedBundle bundle, Boolean result) {
		LogEx.v("isBlocked: " + result);

		bundle.setBlocked(result);
		sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
	}

	/**
	 * Sends an empty MaxWorkTimeReachedProcessBundle to INFO clients.
	 */
	public void sendMaxWorkTimeReachedBundle() {
		Bundle bundle = new MaxWorkTimeReachedProcessBundle().buildBundle();

		sendProcessToCallbacks(bundle, DataType.INFO);
	}

	/**
	 * Runs a bundle built inside the app through the binder's process path.
	 */
	@Override
	public void sendProcessBundle(Bundle bundle) {
		try {
			dataProcessingServiceBinder.process(bundle);
		} catch (RemoteException ex) {
			LogEx.e(ex);
		}
	}

	/**
	 * Same loop as sendGetResponseToCallbacks, but calls processDataStorageChange and reports a
	 * too-large transaction to the crash handler as an exception. Storage forwarders, worker
	 * listeners and visitors all call it from their own threads; the shared lock keeps their
	 * broadcasts apart.
	 */
	@Override
	public void sendProcessToCallbacks(Bundle processBundle, DataType dataType) {

		if (processBundle != null) {
			if (callbacks.containsKey(dataType)) {

				synchronized (BeginBroadCastLock) {
					int count = callbacks.get(dataType).beginBroadcast();
					while (count > 0) {
						count--;
						try {

							callbacks.get(dataType).getBroadcastItem(count).processDataStorageChange(processBundle);
							LogEx.v("Send DatenTyp " + dataType + " to Callback " + count + "  vorhanden. ");

						} catch (RemoteException ex) {
							if (ex instanceof TransactionTooLargeException) {
								LogEx.v("TransactionTooLargeException detected");
								CrashHandler.getInstance().logException(
										new Exception("TransactionTooLargeException - Failed to send " + dataType
												+ " from Service to UI", ex)
								);
							}
							LogEx.e("RemoteException", ex);

						}

					}
					callbacks.get(dataType).finishBroadcast();
				}
			}
		} else {
			LogEx.e("GetResponse wurde nicht uebermittelt. response == null");
		}

	}

	/**
	 * Reuses the client's request bundle when one is given, otherwise builds a new one. If
	 * computing the summary fails, the bundle is still sent without it.
	 */
	private void sendMessageSummaryBundle(MessageSummaryGetBundle messageSummaryGetBundle) {
		if (messageSummaryGetBundle == null) {
			messageSummaryGetBundle = new MessageSummaryGetBundle();
		}
		try {
			LogEx.v("Get MessageSummary");
			messageSummaryGetBundle.putSummary(getMessageSummary());
		} catch (Exception ex) {
			LogEx.e("Exception:", ex);
		}
		// Always answered on INFO, whatever type the request came from.
		sendGetResponseToCallbacks(messageSummaryGetBundle.buildBundle(), DataType.INFO);
	}

	/**
	 * Fifteen seconds after creation, sends the DataProcessingServiceStarted action, but only when
	 * both a driver and a vehicle are stored in preferences and the static definition exists.
	 */
	private void sendDataProcessingServiceStartetMsg() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (Driver.loadFromPreference(DataProcessingService.this) != null
						&& Vehicle.loadFromPreference(DataProcessingService.this) != null) {
					ActionDefinition definition = ActionDefinitionBuilder.getInstance(DataProcessingService.this)
							.getStaticActionDefinition(StaticActionDefinitionTypes.DataProcessingServiceStarted);
					if (definition != null) {
						Action msg = definition.getAction(DataProcessingService.this);
						mainProcessingLogic.send(msg);
					}

				}

			}
		}, 15 * 1000);

	}

	/**
	 * Fifteen seconds after an autostart intent, sends the SystemStarted action and logs its XML.
	 * Without a stored vehicle it only writes a log line and sends nothing.
	 */
	private void sendDataProcessingServiceSystemStartedMsg() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (Vehicle.loadFromPreference(DataProcessingService.this) == null) {
					try {
						LogFileWriter.write("SystemStarted", "/Logs/", "MaintenanceMessageLog.txt");
					} catch (Exception ex) {
						LogEx.e("Exception: ", ex);
					}
					return;
				}

				ActionDefinition definition = ActionDefinitionBuilder.getInstance(DataProcessingService.this)
						.getStaticActionDefinition(StaticActionDefinitionTypes.DataProcessingServiceSystemStarted);

				Action action = definition.getAction(DataProcessingService.this);
				mainProcessingLogic.send(action);

				try {
					LogFileWriter.write("SystemStarted - " + action.serializeToXml(), "/Logs/", "MaintenanceMessageLog.txt");
				} catch (Exception ex) {
					LogEx.e("Exception: ", ex);
				}
			}
		}, 15 * 1000);

	}

	/**
	 * Starts enabled workers in list order, timing each one. Disabled workers are skipped with a
	 * log line.
	 */
	private void startServiceWorkers() {
		for (IServiceWorker serviceWorker : serviceWorkers) {
			try {
				if (serviceWorker.isEnabled()) {
					stopwatchBoard.start("StartUp=" + serviceWorker.getClass().getName());
					serviceWorker.start();
					stopwatchBoard.stop("StartUp=" + serviceWorker.getClass().getName());
				} else {
					LogEx.v("serviceworker not enabled: " + serviceWorker.getClass().getName());
				}
			} catch (Exception e) {
				// Exceptions are caught per worker, so one failing start does not stop the workers
				// after it.
				CrashHandler.getInstance().logWarning("ServiceWorker" + serviceWorker.getClass().getName()
						+ " konnte nicht gestartet werden.", e);
				LogEx.e("ServiceWorker" + serviceWorker.getClass().getName() + " konnte nicht gestartet werden.", e);
			} catch (Error e) {
				// Errors are caught too, so a failure such as a missing class in one worker still
				// leaves the rest starting.
				CrashHandler.getInstance().logWarning("ServiceWorker" + serviceWorker.getClass().getName()
						+ " konnte nicht gestartet werden.", e);
				LogEx.e("ServiceWorker" + serviceWorker.getClass().getName() + " konnte nicht gestartet werden.", e);
			}

		}
	}

	/**
	 * Used before a new FMS manager is created, so the old one is stopped and cleared first.
	 */
	private void stopFmsManager() {
		// Alten Fms Manager stoppen und beenden
		if (fmsManager != null) {
			fmsManager.stop();
			fmsManager = null;
		}
	}

	/**
	 * Stops and disposes workers in reverse creation order, so workers built on top of others stop
	 * before them; mainProcessingLogic, added early, stops near the end. A failure is logged and
	 * the loop continues.
	 */
	private void stopServiceWorkers() {
		// Reverses a copy, so serviceWorkers keeps its start order.
		LinkedList<IServiceWorker> shutDownServiceWorkers = new LinkedList<>(serviceWorkers);
		Collections.reverse(shutDownServiceWorkers);

		for (IServiceWorker serviceWorker : shutDownServiceWorkers) {
			try {
				serviceWorker.stop();
				serviceWorker.dispose();
			} catch (Exception e) {
				LogEx.e("ServiceWorker " + serviceWorker.getClass().getName() + " konnte nicht gestopped werden.", e);
			}

		}
	}

	/**
	 * Resets FMS data only when both a stored vehicle and FMS data exist and their vehicle IDs
	 * differ; for example data for vehicle 12 with vehicle 15 stored triggers a reset, while
	 * matching IDs leave the data unchanged.
	 */
	private void ResetFmsManager() {
		Vehicle vehicle = Vehicle.loadFromPreference(dataprocessingContextWrapper);

		FmsData fmsData = fmsManager.getFmsData();

		if (vehicle != null && fmsData != null && fmsData.getObvitixVehicleId() != vehicle.Id) {
			LogEx.v("ResetFmsManager");
			fmsManager.resetFmsData();
		}
	}

	/**
	 * Stops the service only when all five conditions hold at once: no registered callbacks, not
	 * signed in, empty outgoing queue, no vehicle available and all messages in the persistent
	 * queue. Any single one, for example one bound client, keeps the service running and schedules
	 * the next check.
	 */
	private final Runnable CheckShutdownRunnable = new Runnable() {

		@Override
		public void run() {
			int callbackCount = countTotalRegistersCallbacks();
			boolean isSignedIn = PrefsHelper.loadBooleanPref(DataProcessingService.this, "SIGNEDIN");
			int outgoingQueueSize = mainProcessingLogic.getOutgoingQueueSize();
			boolean vehicleIsAvailable = Vehicle.isAvailable(getDataprocessingContextWrapper());
			boolean areAllMsgsAddedToPersistentQueue = mainProcessingLogic.areAllMsgAddedToPersistentQueue();

			LogEx.i("DataProcessing Queue Size : " + outgoingQueueSize + "| SignedIn : " + isSignedIn
				+ " | VehcileIsNotAvailable :" + !vehicleIsAvailable + " | Callbacks : " + callbackCount
				+ " | areAllMsgAddedToPersistentQueue : " + areAllMsgsAddedToPersistentQueue);

			// On stop, the foreground notification is removed and stopSelf ends the service, which
			// leads to onDestroy.
			if ((callbackCount == 0) && !isSignedIn && (outgoingQueueSize == 0) && !vehicleIsAvailable
				&& areAllMsgsAddedToPersistentQueue) {
				LogEx.i("DataProcessing beendet sich selbst");

				stopForeground(true);
				stopSelf();
			} else {
				LogEx.i("DataProcessing laeuft weiter");
				// After onDestroy has cleared isStarted, a check that is still running does not
				// post itself again.
				if (isStarted) {
					handler.postDelayed(CheckShutdownRunnable, CheckShutDownIntervall);
				}
			}
		}

	};

	/**
	 * Either trigger may be null if initAlarmTrigger has not run; manual triggers do not wait for
	 * the next alarm.
	 */
	private void triggerCommunicationServiceManually() {
		if (msgRecieveTrigger != null) {
			msgRecieveTrigger.triggerManually();
		}
		if (msgSendTrigger != null) {
			msgSendTrigger.triggerManually();
		}
	}

	/**
	 * Only an existing and enabled document service gets a manual download check.
	 */
	private void triggerDocumentServiceManually() {
		if (documentManagementService != null && documentManagementService.isEnabled()) {
			documentManagementService.getDocumentDownloadController().checkDocumentDownloadManually();
		}
	}

	/**
	 * Löst die Zeitprüfung manuell aus.
	 */
	private void triggerTimeCheckServiceManually() {
		// Passes CheckShutDownIntervall as the argument of doTimeCheck.
		if (timeCheckServiceWorker != null && timeCheckServiceWorker.isEnabled()) {
			timeCheckServiceWorker.doTimeCheck(CheckShutDownIntervall);
		}
	}

	/**
	 * Unregisters every receiver recorded by registerBroadcastReceivers.
	 */
	private void unregisterBroadcastReceivers() {
		for (BroadcastReceiver broadcastReceiver : broadcastReceivers) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * Binder exposed to clients; its methods run on binder threads, not the main thread. Requests
	 * are decoded and dispatched to getBundleVistor or processBundleVistor, and callbacks are kept
	 * per DataType.
	 */
	private final IDataProcessingService.Stub dataProcessingServiceBinder = new IDataProcessingService.Stub() {

		// Dispatches an alarm to the receiver registered under its type in the alarms map.
		@Override
		public void alarmRecieved(int alarmtype) {
			LogEx.v("Alarm Typ recieved definiert : " + alarmtype);
			try {

				if (alarms.containsKey(alarmtype)) {

					// A CPU lock for this alarm type is taken before the receiver runs, so the
					// device can stay awake during the handling.
					PowerManagerHelper.acquireCPULock(getDataprocessingContextWrapper(), alarmtype);
					alarms.get(alarmtype).OnAlarmRecieved();

				} else {
					LogEx.e("Alarm Typ ist nicht definiert : " + alarmtype);
				}
			} catch (Exception ex) {
				LogEx.e("Exception", ex);
			}

		}

		// Removes a callback from the list of one DataType; nothing happens for a null callback,
		// and an unknown type is only logged.
		@Override
		public void entferneCallback(IDataProcessingCallback callback, int datatypeRequest) {
			if (callback != null) {
				// The integer is an ordinal of DataType, so client and service must use the same
				// enum order.
				DataType dataType = DataType.values()[datatypeRequest];
				if (callbacks.containsKey(dataType)) {
					callbacks.get(dataType).unregister(callback);
				} else {
					LogEx.e("Callback kann nicht geloescht werden, da Type nicht regisitriert.");
				}
			}
		}

		// Decodes the bundle and hands it to getBundleVistor. A bundle that is not a get bundle
		// throws inside the try block, so the error is only logged and the client gets no answer.
		@Override
		public void get(Bundle bundle) {

			try {
				IBuildableBundle iBuildableBundle = BundleBuilder.getObjectFromBundle(bundle);

				// Process bundles sent to get are rejected here, so each request type has a single
				// path.
				if (!(iBuildableBundle instanceof AbstractGetBundle)) {
					throw new Exception("Falscher Bundle Type wurde in Get empfangen.");
				}

				AbstractGetBundle getBundle = (AbstractGetBundle) iBuildableBundle;

				getBundle.visit(getBundleVistor);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			} catch (Exception e) {
				LogEx.e("Exception:", e);
			}
		}

		@Override
		public boolean isStarted() {
			return isStarted;
		}

		// Decodes the bundle and hands it to processBundleVistor; anything that is not a process
		// bundle is only logged.
		@Override
		public void process(Bundle bundle) {
			try {
				IBuildableBundle iBuildableBundle = BundleBuilder.getObjectFromBundle(bundle);

				if (!(iBuildableBundle instanceof AbstractProcessBundle)) {
					throw new Exception("Falscher Bundle Type wurde in Get empfangen.");
				}

				AbstractProcessBundle processBundle = (AbstractProcessBundle) iBuildableBundle;
				processBundle.visit(processBundleVistor);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			} catch (Exception e) {
				LogEx.e("Exception:", e);
			}
		}

		// Adds a callback to the list of one DataType and creates the list on first use.
		// RemoteCallbackList leaves an already registered callback as it is, so registering twice
		// has no extra effect.
		@Override
		public void registriereCallback(IDataProcessingCallback callback, int datatypeRequest) {

			if (callback != null) {
				DataType dataType = DataType.values()[datatypeRequest];

				if (callbacks.containsKey(dataType)) {
					callbacks.get(dataType).register(callback);
				} else {
					RemoteCallbackList<IDataProcessingCallback> callbackList = new RemoteCallbackList<IDataProcessingCallback>();
					callbackList.register(callback);
					// Two binder threads can create a list for the same type at the same time;
					// putIfAbsent keeps the first, and the other thread's callback is registered
					// into that existing list.
					RemoteCallbackList<IDataProcessingCallback> existingList = callbacks.putIfAbsent(dataType, callbackList);
					if (existingList != null) {
						existingList.register(callback);
					}

				}
			}
		}
	};

	/**
	 * Answers get requests; most responses go to INFO, while message, DTCO, task, attachment and
	 * tire requests go to their own types. Requests whose data is missing are often dropped
	 * without an answer.
	 */
	public final AbstractGetBundleVistor getBundleVistor = new AbstractGetBundleVistor() {

		// Sends every stored message of the type as its own AddProcessBundle on the process path,
		// not as one get response, so the client rebuilds its list from add events.
		@Override
		public void visit(AllGetBundle bundle) {
			LogEx.v("AllGetBundle wird verarbeitet.");
			try {

				int span = 0;
				MessageList list = DataStorageManager.getInstance().getStorage(bundle.dataType).getAll();

				Iterator<IMessage> itr = list.iterator();

				while (itr.hasNext()) {
					IMessage msg = itr.next();

					AbstractBundle bundle1 = new AddProcessBundle(bundle.dataType, (AbstractMessage) msg);

					sendProcessToCallbacks(bundle1.buildBundle(), bundle.dataType);
					span++;

					// Nur alle 2 Nachrichten eine 25ms Pause.
					if (span % 2 == 0) {
						// Sleeps 25 ms after every second message; for 5 messages that is after
						// the 2nd and 4th, 50 ms in total, on the calling binder thread.
						try {
							Thread.sleep(25);
						} catch (InterruptedException e) {
							LogEx.e("Exception:", e);
						}
					}
				}

			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		// Puts the message with the requested ID into the request bundle and answers on the
		// request's own DataType.
		@Override
		public void visit(ByIdGetBundle bundle) {
			LogEx.v("ByIdGetBundle wird verarbeitet.");
			try {

				AbstractMessage msg = (AbstractMessage) DataStorageManager.getInstance().getStorage(bundle.dataType)
						.getByID(bundle.requestedID);
				bundle.putMsg(msg);
				sendGetResponseToCallbacks(bundle.buildBundle(), bundle.dataType);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		// Fills and returns the client's own summary bundle on INFO.
		@Override
		public void visit(MessageSummaryGetBundle bundle) {
			sendMessageSummaryBundle(bundle);
		}

		@Override
		public void visit(ConnectionInfosGetBundle bundle) {
			try {
				LogEx.v("ConnectionInfosGetBundle");
				bundle.putSummary(getConnectionInfos());
				sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		// Answered on INFO, while pushed positions go to LOCATION.
		@Override
		public void visit(GpsPositionGetBundle bundle) {
			try {
				bundle.putGpsInfo(getGpsInfo());
				sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		// Answered even when putting the summary fails, in which case the bundle lacks it.
		@Override
		public void visit(FmsGetBundle bundle) {

			try {
				bundle.putSummary(getFmsSummary());
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}

			sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
		}

		// Nothing is sent when there is no FMS manager or no data yet.
		@Override
		public void visit(SimpleFmsGetBundle bundle) {
			try {
				if (fmsManager != null && fmsManager.getFmsData() != null) {
					bundle.putData(new SimpleFmsData(fmsManager.getFmsData()));
					sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
				}

			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
		}

		@Override
		public void visit(NavigationInfosGetBundle bundle) {
			if (navigationStarterService != null) {
				try {

					bundle.putInfos(getNavigationInfo());
					sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
				} catch (Exception ex) {
					LogEx.e("Exception:", ex);
				}

			}
		}

        // The reply is the bundle returned by the connection notification service, not the request
        // bundle.
        @Override
        public void visit(ConnectionStateBundle bundle) {
            LogEx.v("ConnectionInfosGetBundle");
            AbstractBundle announcement = connectionNotificationService.getCurrentState();
            sendGetResponseToCallbacks(announcement.buildBundle(), DataType.INFO);
        }

        @Override
		public void visit(BatteryInfosGetBundle bundle) {
			LogEx.v("BatteryInfosGetBundle");

			try {
				bundle.putInfo(BatteryInfoHelper.getInstance(dataprocessingContextWrapper).getInfo());
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}
			sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
		}

		@Override
		public void visit(DtcoActivityListGetBundle bundle) {
			if (dtcoAnalysisService != null) {
				try {
					bundle.put(dtcoAnalysisService.getDriverActivityList());
					sendGetResponseToCallbacks(bundle.buildBundle(), DataType.DTCO);
				} catch (IOException e) {
					LogEx.e("Exception:", e);
				}
			}
		}

		// Sends driver 1's result and driver 2's result as two separate bundles on DTCO, in that
		// order.
		@Override
		public void visit(DtcoAnalysisResultGetBundle bundle) {

			LogEx.v("Send Get Bundle DTCO  - Visit DtcoAnalysisResultGetBundle");
			if (dtcoAnalysisService != null) {
				try {
					DtcoAnalysisResultGetBundle analysisBundle = new DtcoAnalysisResultGetBundle();
					analysisBundle.putResult(dtcoAnalysisService.getDriver1Result());
					LogEx.v("Send Get Bundle DTCO send Driver 1");
					sendGetResponseToCallbacks(analysisBundle.buildBundle(), DataType.DTCO);

					DtcoAnalysisResultGetBundle driver2ResultBundle = new DtcoAnalysisResultGetBundle();
					driver2ResultBundle.putResult(dtcoAnalysisService.getDriver2Result());
					LogEx.v("Send Get Bundle DTCO send Driver 2");
					sendGetResponseToCallbacks(driver2ResultBundle.buildBundle(), DataType.DTCO);

				} catch (IOException e) {
					LogEx.e(e);
				}
			} else if (isDemoMode()) {
				try {
					DtcoAnalysisResultGetBundle analysisBundle = new DtcoAnalysisResultGetBundle();
					analysisBundle.putResult(dtcoAnalysisService.getDriver1Result());
					LogEx.v("Send Get Bundle DTCO send Driver 1");
					sendGetResponseToCallbacks(analysisBundle.buildBundle(), DataType.DTCO);

				} catch (IOException e) {
					LogEx.e(e);
				}
			}
		}

		// The current cluster takes priority; demo data is used only when no cluster exists and
		// demo mode is on; otherwise there is no answer.
		@Override
		public void visit(EcoFmsGetBundle bundle) {
			if (ecofmsManager != null && ecofmsManager.getAggregatedCluster() != null) {
				try {
					bundle.putEcoFmsCluster(ecofmsManager.getAggregatedCluster());
				} catch (IOException ex) {
					LogEx.e(ex);
				}
				sendGetResponseToCallbacks(bundle.buildBundle(),
						DataType.INFO);
			} else if (isDemoMode()) {
				try {
					bundle.putEcoFmsCluster(ecofmsManager.getDemoData());
					sendGetResponseToCallbacks(bundle.buildBundle(),
							DataType.INFO);
				} catch (IOException ex) {
					LogEx.e(ex);
				}
			}

		}

		@Override
		public void visit(ActionGetBundle bundle) {
			LogEx.v("Get Action Bundle");
			if (actionManager != null) {
				sendActionToCallbacks(actionManager.getAction());
			}
		}

		@Override
		public void visit(DtcoRemoteDownloadInfosGetBundle dtcoRemoteDownloadInfosGetBundle) {
			try {
				dtcoRemoteDownloadInfosGetBundle.putInfo(getDTCORemoteDownloadStateInfo());
				sendGetResponseToCallbacks(dtcoRemoteDownloadInfosGetBundle.buildBundle(), DataType.INFO);

			} catch (IOException e) {
				LogEx.e("Exception", e);
			}
		}

		// A module counts as blocked only while driving and only if the blocked list contains it.
		// An action to start is checked in preference to a class to start.
		@Override
		public void visit(IsModuleCurrentlyBlockedBundle isDrivingBundle) {
			boolean driving = isDriving();
			LogEx.v("isBlocked: Driving " + driving);

			boolean isBlocked;
			// The blocked list is loaded lazily the first time it is needed.
			if (isDrivingBundle.getActionToStart() != null) {
				isBlocked = driving && getBlockedModules().isModuleBlockedWhileDriving(isDrivingBundle.getActionToStart());
			} else {
				isBlocked = driving && getBlockedModules().isModuleBlockedWhileDriving(isDrivingBundle.getClassToStart());
			}

			sendIsDrivingToCallbacks(isDrivingBundle, isBlocked);
		}

		@Override
		public void visit(TaskListGetBundle bundle) {
			try {
				bundle.putTaskList(getTaskManager().getActiveTasks());
				sendGetResponseToCallbacks(bundle.buildBundle(), DataType.TASK);
			} catch (IOException e) {
				LogEx.e("Exception", e);
			}

		}

		// The download worker writes the status into the request bundle, which goes back on the
		// request's own type.
		@Override
		public void visit(AttachmentDownloadUpdateGetBundle bundle) {
			attachmentDownloadServiceWorker.getStatus(bundle);
			sendGetResponseToCallbacks(bundle.buildBundle(), bundle.dataType);
		}

		@Override
		public void visit(AttachmentDownloadInfoGetBundle bundle) {

			try {
				bundle.putInfo(attachmentDownloadServiceWorker.gatherDownloadInfos(getContext()));
			} catch (IOException ex) {
				LogEx.e(ex);
			}

			sendGetResponseToCallbacks(bundle.buildBundle(), DataType.ATTACHMENT_DOWNLOAD);

		}

		// The result of refreshData is returned as the bundle's error, and the tire info comes
		// from the cache.
		@Override
		public void visit(TireInfoGetBundle bundle) {
			bundle.setError(tireServiceWorker.refreshData());
			bundle.setTireInfo(tireInfoCache.getTireInfo());
			sendGetResponseToCallbacks(bundle.buildBundle(), bundle.dataType);
		}

		@Override
		public void visit(TireInfoRetrieverStateGetBundle bundle) {
			try {
				TireInfoRetrievingState state = getTireInfoRetrievingState();
				if (state != null) {
					bundle.putState(state);
					sendGetResponseToCallbacks(bundle.buildBundle(), bundle.dataType);
				}
			} catch (IOException e) {
				LogEx.e(e);
			}
		}

		// Answers only when the temperature worker is enabled and holds info.
		@Override
		public void visit(TrailerTemperatureInfoGetBundle bundle) {
			if (trailerTemperatureServiceWorker != null && trailerTemperatureServiceWorker.isEnabled()) {
				TrailerTemperatureInfoResponse info = trailerTemperatureServiceWorker.getInfo();
				// The response carries the info read before refreshData was called.
				trailerTemperatureServiceWorker.refreshData();
				if (info != null) {
					bundle.setInfo(info);
					sendGetResponseToCallbacks(bundle.buildBundle(), bundle.dataType);
				}
			}
		}

		// When document management is enabled, the answer comes later through the sync listener
		// registered in initDocumentManagementService; when it is disabled, the request goes back
		// at once so the client still gets an answer.
		@Override
		public void visit(DocumentManagementForceSyncGetBundle bundle) {
			if (documentManagementService.isEnabled()) {
				documentManagementService.forceSync(bundle.isFirstTry);
			} else {
				sendGetResponseToCallbacks(bundle.buildBundle(), DataType.INFO);
			}
		}
	};

	/**
	 * Every action change is pushed to INFO clients as an ActionGetBundle.
	 */
	private final IActionReciever actionChangeReciever = new IActionReciever() {

		@Override
		public void onActionChange(Action changedAction) {
			sendActionToCallbacks(changedAction);
		}
	};

	/**
	 * Carries out process requests from clients and from in-app callers of sendProcessBundle.
	 * Several visits dereference workers that may be null when their feature is off, and some only
	 * forward the bundle back to clients.
	 */
	public final AbstractProcessBundleVistor processBundleVistor = new AbstractProcessBundleVistor() {

		// Adding to a forwarded storage fires onAddForwarder, so the client sees its own add come
		// back as an AddProcessBundle.
		@Override
		public void visit(AddProcessBundle bundle) {
			try {
				LogEx.v("AddProcessBundle wird verarbeitet.");
				DataStorageManager.getInstance().getStorage(bundle.dataType).add(bundle.getMsg());
			} catch (IOException | ClassNotFoundException e) {
				LogEx.e("Exception:", e);
			}

		}

		// The visits left empty do nothing in the service; these bundle types go from the service
		// to clients.
		@Override
		public void visit(IncomingTextMessageBundle incomingTextMessageBundle) {

		}

		// For text messages, deletes one message at a time and keeps favourites, so every removal
		// fires the per-message delete forwarder and a summary refresh. For example 5 incoming
		// messages with 2 favourites give 3 deletions. Other types are cleared in one deleteAll
		// call.
		@Override
		public void visit(DeleteAllProcessBundle bundle) {
			LogEx.v("DeleteAllProcessBundle wird verarbeitet." + bundle.dataType);

			try {
				// Each message is cast to AbstractTextMessage to read its favourite flag.
				if (bundle.dataType == DataType.INCOMINGTEXTMSG) {
					MessageList incomingMessages = DataStorageManager.getInstance()
							.getStorage(DataType.INCOMINGTEXTMSG).getAll();
					for (IMessage message : incomingMessages) {
						LogEx.v("DeleteAllProcessBundle " + message.getID());
						if (!((AbstractTextMessage) message).isFavorit) {
							LogEx.v("DeleteAllProcessBundle delete." + message.getID());
							DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG)
									.delete(message, DataSource.UI);
						}
					}
				} else if (bundle.dataType == DataType.OUTGOINGTEXTMSG) {

					MessageList outgoingMessages = DataStorageManager.getInstance()
							.getStorage(DataType.OUTGOINGTEXTMSG).getAll();

					for (IMessage message : outgoingMessages) {
						if (!((AbstractTextMessage) message).isFavorit) {
							DataStorageManager.getInstance().getStorage(DataType.OUTGOINGTEXTMSG)
									.delete(message, DataSource.UI);
						}
					}
				} else {
					LogEx.i("DeleteAllProcessBundle wird verarbeitet. " + bundle.dataType);
					DataStorageManager.getInstance().getStorage(bundle.dataType).deleteAll(DataSource.UI);
				}
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}

		}

		// Routes to the bundle's destination, or just shows the navigation when it has none.
		@Override
		public void visit(NavigateProcessBundle bundle) {

			if (navigationStarterService != null) {

				try {
					if (bundle.hasDestination()) {
						navigationStarterService.routeTo(bundle.getDestination());
					} else {
						navigationStarterService.showNavigation();
					}

				} catch (Exception ex) {
					LogEx.e(ex);
				}

			} else {
				LogEx.e("NavigationStarterService is null");
			}
		}

		// Deletes with UI as the source; the delete forwarder then tells clients and refreshes the
		// summary.
		@Override
		public void visit(DeleteProcessBundle bundle) {
			LogEx.v("DeleteProcessBundle wird verarbeitet.");

			try {

				LogEx.v(
						"Msg " + bundle.getMsg().getID() + " wird aus Storage geloescht. - " + "DataProcessing Service"
				);
				DataStorageManager.getInstance().getStorage(bundle.dataType).delete(bundle.getMsg(), DataSource.UI);

			} catch (StreamCorruptedException e) {
				LogEx.e("Exception:", e);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			} catch (ClassNotFoundException e) {
				LogEx.e("Exception:", e);
			}
		}

		// A tour update whose version is older than the stored one throws
		// TourVersionDowngradeException, which is reported to INFO clients; the other failures are
		// only logged.
		@Override
		public void visit(UpdateProcessBundle bundle) {
			try {
				LogEx.v("UpdateProcessBundle wird verarbeitet.");
				DataStorageManager.getInstance().getStorage(bundle.dataType).update(bundle.getMsg(), DataSource.UI);

			} catch (TourVersionDowngradeException e) {

				// The bundle carries no details, only the fact that the downgrade was refused.
				TourVersionDowngradeExceptionProcessBundle tourVersionDowngradeExceptionProcessBundle = new TourVersionDowngradeExceptionProcessBundle();
				sendProcessToCallbacks(tourVersionDowngradeExceptionProcessBundle.buildBundle(), DataType.INFO);

			} catch (MsgNotInDataStorageException e) {
				LogEx.e("Exception:", e);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			} catch (ClassNotFoundException e) {
				LogEx.e("Exception:", e);
			}
		}

		@Override
		public void visit(TaskProcessProcessBundle bundle) {
			try {
				if (taskManager != null) {
					taskManager.processTask(bundle.getTask());
				}
			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		// Deletes driver-based incoming messages that belong to someone other than the current
		// driver 1. For example, with driver 7 logged in, a message for driver 9 is deleted and
		// one for driver 7 kept; with no driver stored, every driver-based message is deleted.
		@Override
		public void visit(DeleteWrongDriverBasedIncomingMessagesProcessBundle bundle){
			if(bundle.dataType == DataType.INCOMINGTEXTMSG){

				Driver currentDriver1 = Driver.loadFromPreference(DataProcessingService.this);

				try {
					MessageList incomingTextMessages = DataStorageManager.getInstance()
							.getStorage(DataType.INCOMINGTEXTMSG).getAll();

					// Messages that are not driver-based are kept in all cases.
					for (IMessage message : incomingTextMessages) {
						if (((AbstractTextMessage) message).isDriverBased()
								&& (currentDriver1 == null
								|| ((AbstractTextMessage) message).getDriverId().intValue() != currentDriver1.getID())) {
							LogEx.v("DeleteWrongDriverBasedIncomingMessagesProcessBundle delete." + message.getID());
							DataStorageManager.getInstance().getStorage(DataType.INCOMINGTEXTMSG)
									.delete(message, DataSource.UI);
						}
					}
				} catch (IOException e) {
					LogEx.e("Exception: ", e);
				}
			}
		}

		@Override
		public void visit(TaskInitLastExecutionTimesProcessBundle bundle) {
			try {
				if (taskManager != null) {
					taskManager.initLastExcectionTimes(bundle.getTask());
				}
			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		// The three flags are checked separately, so one bundle can trigger communication,
		// document download and time check together.
		@Override
		public void visit(TriggerCommunicationServiceProcessBundle triggerCommunicationServiceProcessBundle) {

			if (triggerCommunicationServiceProcessBundle.triggerCommunicationService) {
				triggerCommunicationServiceManually();
			}
			if (triggerCommunicationServiceProcessBundle.triggerDocumentService) {
				triggerDocumentServiceManually();
			}
			if (triggerCommunicationServiceProcessBundle.triggerTimeCheckService) {
				triggerTimeCheckServiceManually();
			}
		}

		@Override
		public void visit(SendProcessBundle bundle) {
			try {

				mainProcessingLogic.send(bundle.getMsg());
			} catch (Exception e) {
				LogEx.e("Exception:", e);
			}

		}

		@Override
		public void visit(ScreenBrightnessChangeProcessBundle screenBrightnessChangeProcessBundle) {

		}

		@Override
		public void visit(StopNotificationActivityProcessBundle stopNotificationActivityProcessBundle) {

		}

		// Forwards the co-driver change to INFO clients first, then notifies the co-driver
		// automatic login worker if it exists.
		@Override
		public void visit(CoDriverChangeProcessBundle coDriverChangeProcessBundle) {

			sendProcessToCallbacks(coDriverChangeProcessBundle.buildBundle(), DataType.INFO);

            LogEx.i("Automatic-onDriverChange");
			if (driver2AutomaticLoginServiceWorker != null) {

				LogEx.i("Automatic-onDriverChange");
				driver2AutomaticLoginServiceWorker.onDriverChange();
			}

		}

		@Override
		public void visit(AutomaticCoDriverLoginSuppressWarningsProcessBundle automaticCoDriverLoginSuppressWarningsProcessBundle) {
			if (driver2AutomaticLoginServiceWorker != null) {

				LogEx.i("AutomaticCoDriverLoginSuppressWarningsProcessBundle");
				driver2AutomaticLoginServiceWorker.setSuppressWarnings(true);
			}
		}

		@Override
		public void visit(NotificationCancelProcessBundle notificationCancelProcessBundle) {

			try {
				int notificationID = notificationCancelProcessBundle.getNotificationId();
				if (notificationServiceWorker != null) {
					notificationServiceWorker.cancelById(notificationID);
				}
			} catch (Exception e) {
				LogEx.e("Exception:", e);
			}

		}

        @Override
        public void visit(AutomaticRebootProcessBundle bundle) {
            sendProcessToCallbacks(bundle.buildBundle(), bundle.dataType);
        }

        // Tries to send the action as a tour message; if it could not be added to a tour, it is
        // sent as a plain action.
        @Override
        public void visit(SendActionAsTourEventProcessBundle bundle) {
            try {
                Action action = (Action) bundle.getMsg();

                ActionSender actionSender = new ActionSender(mainProcessingLogic, getContext());
                boolean actionAddedToTour = actionSender.sendAsTourMessage(action);
                if(!actionAddedToTour) {
                    // Wenn action nicht "getourt" ist, dann wird es einfach als Action versendet
                    mainProcessingLogic.send(action);
                }

            } catch (IOException | ClassNotFoundException e) {
                LogEx.e(e);
            }
        }

        // Converts the bundle into an Action and applies it through changeAction, including the
        // attachment move.
        @Override
		public void visit(ActionChangeProcessBundle actionChangeProcessBundle) {
			try {
				Action changeAction = actionChangeProcessBundle.getAction();
				changeAction(changeAction);
			} catch (IOException | ClassNotFoundException ex) {
				LogEx.e(ex);
			}
		}

		// Turning the manager on posts the start, with the Bluetooth tire worker, to the handler
		// thread; turning it off stops both right away on the binder thread.
		@Override
		public void visit(FmsManagerChangeProcessBundle fmsManagerChangeProcessBundle) {
			if (fmsManagerChangeProcessBundle.getFmsManagerState()) {
				LogEx.v("Init Fms Manager");
				// The manager is read when the runnable runs, not when it is posted.
				handler.post(new Runnable() {

					@Override
					public void run() {
						DataProcessingService.this.getFmsManger().start();
						if (tireBluetoothServiceWorker != null) {
							tireBluetoothServiceWorker.start();
						}

					}
				});
			} else {
				LogEx.v("Stop Fms Manager");
				fmsManager.stop();
				if (tireBluetoothServiceWorker != null) {
					tireBluetoothServiceWorker.stop();
				}
			}

		}

		// Resets the commands sent to the FMS adapter after a vehicle change.
		@Override
		public void visit(VehicleChangeProcessBundle vehicleChangeProcessBundle) {
			LogEx.v("On VehicleChange ProcessBundle");
			fmsManager.resetFmsAdapterCommands();
		}


		@Override
		public void visit(ResetDriverAndVehiclePrefsProcessBundle pb) {
			resetDtcoAndFms();
		}

		@Override
		public void visit(NavigateErrorProcessBundle navigateErrorProcessBundle) {

		}

		@Override
		public void visit(NavigateDestinationNotFoundProcessBundle navigateDestinationNotFoundProcessBundle) {

		}

		@Override
		public void visit(VehicleAndDriverLogoutProcessBundle vehicleAndDriverLogoutProcessBundle) {
			mainProcessingLogic.send(vehicleAndDriverLogoutProcessBundle.getMsg());
		}

		@Override
		public void visit(ResetEcoFmsManagerProcessBundle resetEcoFmsManagerProcessBundle) {
			LogEx.v("ResetEcoFmsManagerProcessBundle");
			if (ecofmsManager != null) {
				LogEx.v("ecofmsManager != null");
				ecofmsManager.reset();
			}
		}

		// Sends the logout message, then tells the driver 1 automatic login worker that the driver
		// has logged off.
		@Override
		public void visit(final DriverLogoutProcessBundle driverLogoutProcessBundle) {
			LogEx.v("DriverLogoutProcessBundle received");
			mainProcessingLogic.send(driverLogoutProcessBundle.getMsg());
            if (driver1AutomaticLoginServiceWorker != null) {
                driver1AutomaticLoginServiceWorker.driverHasLogedOff();
            }
		}

		// Each request gets a new message UID before it is sent.
		@Override
		public void visit(GetTourListProcessBundle getTourListProcessBundle) {
			LogEx.i("Alle Touren für das Gerät abfragen");
			AbstractMessage msg = new GetOpenTextAndTourMsgsMaintenanceMessage();
			msg.generateUIDForMessage();

			mainProcessingLogic.send(msg);
			LogFileWriter.writeLog("Send GetOpenTextAndTourMsgsMaintenanceMessage in DataProcessingService", "GetOpenTextAndTourMsgsLog.txt");

		}

		@Override
		public void visit(DeviceInfosChangeProcessBundle deviceInfosChangeProcessBundle) {
			deviceInfoTransmissionWorker.checkForDeviceInfosUpdate();
		}

		@Override
		public void visit(RegisterKnoxProcessBundle registerKnoxProcessBundle) {
			knoxServiceWorker.startRegistrationDirectly();
		}

		// Restarts the event engine and the worker created in initKnoxServiceWorker by stopping
		// and starting them.
		@Override
		public void visit(RestartServicesAfterLoginBundle restartServicesAfterLoginBundle) {
			eventGenerationServiceWorker.stop();
			eventGenerationServiceWorker.start();
			knoxServiceWorker.stop();
			knoxServiceWorker.start();
		}

		// The two try blocks keep a failure in the application bookkeeping from skipping the
		// follow-up steps. Inside the second block, an exception in one step skips the steps after
		// it.
		@Override
		public void visit(LoginFinishedProcessBundle loginFinishedProcessBundle) {
			try {
				ExtendedObvitixApplication.getInstance().addCustomer();
				ExtendedObvitixApplication.getInstance().addVehicleId();
			} catch (Exception e) {
				LogEx.e(e);
			}

			// The push receive trigger is reset after login, task reminders start 15 seconds
			// later, and pending attachment downloads are set up for all messages.
			try {
				if (mainProcessingLogic != null) {
					mainProcessingLogic.onLoginFinished();
				}

				if (msgRecieveTrigger instanceof PushAlarmTrigger) {
					msgRecieveTrigger.reset();
				}

				if (ecofmsManager != null) {
					LogEx.v("Reset EcoCluster - Driver Change");
					ecofmsManager.resetEcoCluster();
				}

				if (wifiConnectionManager != null) {
					wifiConnectionManager.onLoginFinished();
				}

				if (taskManager != null && taskManager.isEnabled()) {
					taskManager.startRemindersDelayed(15000);
				}

				if(eventGenerationServiceWorker != null){
					eventGenerationServiceWorker.onLoginFinished();
				}

				if(attachmentDownloadServiceWorker != null){
					attachmentDownloadServiceWorker.initDownloadsForAllMessages();
				}

			} catch (Exception e) {
				LogEx.e(e);
			}
		}

		@Override
		public void visit(LoginFailedProcessBundle loginFailedProcessBundle) {
			mainProcessingLogic.onLoginFailed();
		}

		@Override
		public void visit(SendAndroidLogProcessBundle sendAndroidLogProcessBundle) {
			if (androidLoggingServiceWorker != null) {
				androidLoggingServiceWorker.sendLog();
			}
		}

		// The task is added only when both the task and a download manager exist; failures while
		// decoding it are logged.
		@Override
		public void visit(AddRemoteDownloadTaskProcessBundle bundle) {
			LogEx.v("AddRemoteDownloadTaskProcessBundle ");
			if (bundle != null) {
				try {
					IRemoteDownloadTask remoteDownloadEvent = bundle.getEvent();

					LogEx.v("AddRemoteDownloadTaskProcessBundle " +  remoteDownloadEvent + " DownloadManager " + dtcoRemoteDownloadManager );
					if (remoteDownloadEvent != null && dtcoRemoteDownloadManager != null) {
						dtcoRemoteDownloadManager.addNewTask(remoteDownloadEvent);
					}
				} catch (Exception e) {
					LogEx.e(e);
				}
			}
		}

		@Override
		public void visit(DownloadAttachmentProcessBundle downloadAttachmentProcessBundle) {
			attachmentDownloadServiceWorker.initDownload(downloadAttachmentProcessBundle);
		}

		@Override
		public void visit(QuitAttachmentDownloadProcessBundle quitDownloadProcessBundle) {
			attachmentDownloadServiceWorker.quitDownload(getDataprocessingContextWrapper(), quitDownloadProcessBundle.getAttachmentLocalFileName());
		}

		// While driving, if the preference does not allow task notifications then, the reminder is
		// snoozed for 1 * 60 * 1000 = 60000 ms with reason "driving"; otherwise the reminder
		// activity opens.
		@Override
		public void visit(ShowTaskReminderOrSnoozeProcessBundle bundle) {
			if (!PrefsHelper.loadBooleanPref(getContext(), "TASK_SHOW_NOTIFICATION_WHILE_DRIVING")
					&& isDriving()) {
				TaskReminderActivity.setSnoozeForTask(1 * 60 * 1000, getContext(), "driving");
			} else {
				try {
					TaskAlarmReveiver.startTaskReminderActivity(getContext(), bundle.getTask());
				} catch (IOException | ClassNotFoundException e) {
					LogEx.e(e);
				}
			}
		}

		// Local trailer listeners handle the bundle first, then it is forwarded to clients of the
		// bundle's own type.
		@Override
		public void visit(TrailerManagementProcessBundle trailerManagementProcessBundle) {
			for (ITrailerManagementChangeListener listener : trailerManagementChangeListeners) {
				listener.onTrailerManagementProcessBundle(trailerManagementProcessBundle);
			}
			sendProcessToCallbacks(trailerManagementProcessBundle.buildBundle(), trailerManagementProcessBundle.dataType);
		}

		// Diagnosis tasks and manual downloads exist only on managers that are
		// AbstractTruckBoxRemoteDownloadManager; for other managers these requests do nothing.
		@Override
		public void visit(DiagnosticsStartedProcessBundle diagnosticsStartedProcessBundle) {
			if (dtcoRemoteDownloadManager != null && dtcoRemoteDownloadManager instanceof AbstractTruckBoxRemoteDownloadManager) {
				((AbstractTruckBoxRemoteDownloadManager)dtcoRemoteDownloadManager).sendDiagnoseDownloadTasks();
			}
		}

		@Override
		public void visit(TriggerManualRemoteDownloadProcessBundle triggerManualRemoteDownloadProcessBundle) {
			if(dtcoRemoteDownloadManager != null && dtcoRemoteDownloadManager instanceof AbstractTruckBoxRemoteDownloadManager){
				((AbstractTruckBoxRemoteDownloadManager)dtcoRemoteDownloadManager).triggerManualRemoteDownload();
			}
		}

		// Saves the driver's drive and rest input, which also sends an event, and then runs the
		// analysis right away so results include the input.
		@Override
		public void visit(DriveAndRestDriverInputSaveProcessBundle driveAndRestDriverInputSaveProcessBundle) {

			driveAndRestDriverInputServiceWorker.saveDriverInputAndSendEvent(driveAndRestDriverInputSaveProcessBundle.getInput());
			getDtcoDriveAndRestTimesAnalysisService().triggerAnalysisManually();

		}

		@Override
		public void visit(TruckboxActionProcessBundle truckboxActionProcessBundle) {

			if(fmsManager != null && fmsManager instanceof ITruckBoxFmsManager){
				truckboxActionProcessBundle.runAction((ITruckBoxFmsManager)fmsManager);
			}

		}

		// Finishes the current eco cluster for the vehicle ID in the bundle.
		@Override
		public void visit(FinishCurrentEcoClusterProcessBundle finishCurrentEcoClusterProcessBundle) {

			ecofmsManager.finishCurrentCluster(finishCurrentEcoClusterProcessBundle.getVehicleId());

		}
	};

	/**
	 * Loads the blocked-modules list from the BLOCKED_MODULES_WHILE_DRIVING preference on first
	 * use and keeps it. A failed or empty parse is logged and replaced by an empty list, so
	 * nothing counts as blocked.
	 */
	private BlockedModulesList getBlockedModules() {
		if (blockedModulesWhileDriving == null) {
			String json = PrefsHelper.loadPref(dataprocessingContextWrapper, "BLOCKED_MODULES_WHILE_DRIVING");
			try {
				blockedModulesWhileDriving = SimpleXMLSerializer.deserializeFromString(
						BlockedModulesList.class, json
				);
			} catch (Exception ex) {
				LogEx.e(ex);
			}
			// The empty list is cached too, so parsing is not retried for this service instance.
			if (blockedModulesWhileDriving == null) {
				LogEx.e("BlockedModules could not be loaded => empty");
				blockedModulesWhileDriving = new BlockedModulesList();
			}

		}
		return blockedModulesWhileDriving;

	}

	/**
	 * Returns the last service that ran onCreate; it is null before the first creation and is not
	 * cleared in onDestroy.
	 */
	public static ContextWrapper getDataprocessingContextWrapper(){
		return dataprocessingContextWrapper;
	}
}
