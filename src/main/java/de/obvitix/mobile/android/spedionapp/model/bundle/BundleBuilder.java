/*
 * Rebuilds a typed bundle object from an Android Bundle that AbstractBundle.buildBundle wrote.
 * getObjectFromBundle reads the integer under BUNDLE_IDENTIFYER and passes it to
 * createEmptyBundle, which maps each known number to a new, empty instance of one bundle class.
 * The caller then lets that instance fill itself through buildObject, which restores data type,
 * content and the subclass values. A number without a case yields null, which becomes an
 * IOException. Only this switch ties a number to a class, so a new bundle class needs a case here
 * with the same number it writes into its Bundle.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AllGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.BatteryInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ByIdGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionStateBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DocumentManagementForceSyncGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoActivityListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoAnalysisResultGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoRemoteDownloadInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.EcoFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IsModuleCurrentlyBlockedBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.NavigationInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.SimpleFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TaskListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TireInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TireInfoRetrieverStateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TrailerTemperatureInfoGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ActionChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddRemoteDownloadTaskProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticCoDriverLoginSuppressWarningsProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticLogoutProcessBundle;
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
import de.obvitix.mobile.android.spedionapp.model.bundle.process.LogoutByClockWrongProcessBundle;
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
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TireInfoProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TourVersionDowngradeExceptionProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerTemperatureInfoProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerCommunicationServiceProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerManualRemoteDownloadProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TruckboxActionProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateNotificationActivityProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.VehicleAndDriverLogoutProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.VehicleChangeProcessBundle;

import java.io.IOException;

/**
 * Turns an Android Bundle made by AbstractBundle.buildBundle back into its bundle object. The class
 * is chosen by the bundle identifier each bundle class sets in its constructor.
 */
public class BundleBuilder {

	/**
	 * @throws IOException if the Bundle carries no known identifier
	 */
	public static IBuildableBundle getObjectFromBundle(Bundle bundle) throws IOException {
		// A Bundle without the key gives -1, which has no case, so it ends in the IOException
		// below and never becomes a default object.
		AbstractBundle result = createEmptyBundle(bundle.getInt(AbstractBundle.BUNDLE_IDENTIFYER, -1));
		// Null is the only signal createEmptyBundle gives for an unknown number; the key is read
		// again just to put the number into the message, for example "Unknown bundle identifier
		// 1076".
		if (result == null) {
			throw new IOException("Unknown bundle identifier " + bundle.getInt(AbstractBundle.BUNDLE_IDENTIFYER, -1));
		}
		// buildObject fills the new instance in place and returns it. It also copies the Bundle's
		// identifier into bundleIdentifyer, so the result carries the number it was chosen by. A
		// Bundle without a data type keeps the field's initial value, DataType.INFO unless the
		// subclass sets another.
		return result.buildObject(bundle);
	}

	/**
	 * Each call constructs a fresh instance, so two rebuilt Bundles never share one object;
	 * nothing is cached or stored. Get bundles and process bundles share a single numbering that
	 * starts at 1001.
	 */
	private static AbstractBundle createEmptyBundle(int bundleIdentifyer) {
		// The numbers travel inside the Bundles, so renumbering a case means a Bundle still
		// carrying the old number is rebuilt as another class or rejected.
		switch (bundleIdentifyer) {
		// 1001 and 1002 are get bundles from the get package. They are followed by 1003 to 1007,
		// all from the process package.
		case 1001:
			return new AllGetBundle();
		case 1002:
			return new ByIdGetBundle();
		case 1003:
			return new UpdateProcessBundle();
		case 1004:
			return new AddProcessBundle();
		case 1005:
			return new DeleteProcessBundle();
		case 1006:
			return new DeleteAllProcessBundle();
		case 1007:
			return new SendProcessBundle();
		// 1008 to 1012 switch back to get bundles. This shows the numbering follows the order
		// classes were added in, not the package.
		case 1008:
			return new MessageSummaryGetBundle();
		case 1009:
			return new ConnectionInfosGetBundle();
		case 1010:
			return new GpsPositionGetBundle();
		case 1011:
			return new FmsGetBundle();
		case 1012:
			return new NavigationInfosGetBundle();
		// 1013 is a process bundle and 1014 a get bundle. Both deal with actions, and their
		// numbers sit next to each other.
		case 1013:
			return new ActionChangeProcessBundle();
		case 1014:
			return new ActionGetBundle();
		case 1015:
			return new ScreenBrightnessChangeProcessBundle();
		case 1016:
			return new VehicleChangeProcessBundle();
		case 1017:
			return new FmsManagerChangeProcessBundle();
		case 1018:
			return new CoDriverChangeProcessBundle();
		case 1019:
			return new LoginFinishedProcessBundle();
		case 1020:
			return new LoginFailedProcessBundle();
		case 1021:
			return new LogoutByClockWrongProcessBundle();
		// 1022 to 1026 are again get bundles, covering simple FMS, battery, DTCO activity list,
		// DTCO analysis result and eco FMS data.
		case 1022:
			return new SimpleFmsGetBundle();
		case 1023:
			return new BatteryInfosGetBundle();
		case 1024:
			return new DtcoActivityListGetBundle();
		case 1025:
			return new DtcoAnalysisResultGetBundle();
		case 1026:
			return new EcoFmsGetBundle();
		case 1027:
			return new TourVersionDowngradeExceptionProcessBundle();
		case 1028:
			return new SendActionAsTourEventProcessBundle();
		case 1029:
			return new GetTourListProcessBundle();
		// 1030 is a get bundle placed between process bundles, 1029 before it and 1031 after it.
		case 1030:
			return new DtcoRemoteDownloadInfosGetBundle();
		case 1031:
			return new AutomaticCoDriverLoginSuppressWarningsProcessBundle();
		case 1032:
			return new NavigateDestinationNotFoundProcessBundle();
		case 1033:
			return new NavigateProcessBundle();
		case 1034:
			return new DeviceInfosChangeProcessBundle();
		case 1035:
			return new AddRemoteDownloadTaskProcessBundle();
		case 1036:
			return new FmsEventProcessBundle();
		case 1037:
			return new NotificationCancelProcessBundle();
		case 1038:
			return new SendAndroidLogProcessBundle();
		case 1039:
			return new AutomaticLogoutProcessBundle();
		case 1040:
			return new ResetDriverAndVehiclePrefsProcessBundle();
		case 1041:
			return new StopNotificationActivityProcessBundle();
		case 1042:
			return new UpdateNotificationActivityProcessBundle();
		case 1043:
			return new DriverLogoutProcessBundle();
		case 1044:
			return new VehicleAndDriverLogoutProcessBundle();
		case 1045:
			return new ResetEcoFmsManagerProcessBundle();
		case 1046:
			return new TaskProcessProcessBundle();
		case 1047:
			return new TaskInitLastExecutionTimesProcessBundle();
		// IncomingTextMessageBundle is imported from the process package although its name lacks
		// the ProcessBundle ending. It is therefore looked up and rebuilt like the other process
		// bundles.
		case 1048:
			return new IncomingTextMessageBundle();
		case 1049:
			return new TriggerCommunicationServiceProcessBundle();
		case 1050:
			return new MaxWorkTimeReachedProcessBundle();
		// IsModuleCurrentlyBlockedBundle, 1051, comes from the get package although its name lacks
		// the GetBundle ending.
		case 1051:
			return new IsModuleCurrentlyBlockedBundle();
		// 1052 to 1055 cover attachment downloads. Get bundles (1052, 1054) and process bundles
		// (1053, 1055) alternate here.
		case 1052:
			return new AttachmentDownloadUpdateGetBundle();
		case 1053:
			return new DownloadAttachmentProcessBundle();
		case 1054:
			return new AttachmentDownloadInfoGetBundle();
		case 1055:
			return new QuitAttachmentDownloadProcessBundle();
		case 1056:
			return new TaskListGetBundle();
		case 1057:
			return new TrailerManagementProcessBundle();
		// ConnectionStateBundle, 1058, is a get bundle whose name lacks the GetBundle ending.
		// RestartServicesAfterLoginBundle, 1061, is in the same position in the process package.
		case 1058:
			return new ConnectionStateBundle();
		case 1059:
			return new DtcoStateEventProcessBundle();
		case 1060:
			return new DeleteWrongDriverBasedIncomingMessagesProcessBundle();
		case 1061:
			return new RestartServicesAfterLoginBundle();
		case 1062:
			return new DiagnosticsStartedProcessBundle();
		case 1063:
			return new FinishCurrentEcoClusterProcessBundle();
		// 1064 to 1066 deal with tire info: a get bundle, then a process bundle, then another get
		// bundle.
		case 1064:
			return new TireInfoGetBundle();
		case 1065:
			return new TireInfoProcessBundle();
		case 1066:
			return new TireInfoRetrieverStateGetBundle();
		case 1067:
			return new ShowTaskReminderOrSnoozeProcessBundle();
		case 1068:
			return new NavigateErrorProcessBundle();
		case 1069:
			return new AutomaticRebootProcessBundle();
		// 1070 and 1071 both deal with trailer temperature info, first the process bundle and then
		// the get bundle.
		case 1070:
			return new TrailerTemperatureInfoProcessBundle();
		case 1071:
			return new TrailerTemperatureInfoGetBundle();
		case 1072:
			return new RegisterKnoxProcessBundle();
		case 1073:
			return new DtcoAnalysisResetForDriverProcessBundle();
		// 1074 is a get bundle from the get package, although the word Sync in its name might
		// suggest a process bundle.
		case 1074:
			return new DocumentManagementForceSyncGetBundle();
		case 1075:
			return new DriveAndRestDriverInputSaveProcessBundle();
		// 1076 has no case. A Bundle carrying it reaches default, and getObjectFromBundle throws.
		case 1077:
			return new TruckboxActionProcessBundle();
		case 1078:
			return new TriggerManualRemoteDownloadProcessBundle();
		// Any other number gives null, including the -1 read for a missing key. Valid numbers are
		// only 1001 to 1075, 1077 and 1078.
		default:
			return null;
		}
	}
}
