/*
 * Declares one visit overload per process bundle class as the target of double dispatch: each
 * bundle's visit(IProcessBundleVisitor) passes itself here, and overload resolution on its static
 * type picks the method. Implementors thus receive the concrete bundle without instanceof checks
 * or casts. They must provide every overload, or extend AbstractProcessBundleVistor to inherit
 * empty ones.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

public interface IProcessBundleVisitor {

	void visit(AddProcessBundle processBundle);

	void visit(DeleteProcessBundle processBundle);

	void visit(UpdateProcessBundle processBundle);

	void visit(ActionChangeProcessBundle processBundle);

	void visit(ScreenBrightnessChangeProcessBundle screenBrightnessChangeProcessBundle);

	void visit(SendProcessBundle sendProcessBundle);

	void visit(VehicleChangeProcessBundle vehicleChangeProcessBundle);

	void visit(CoDriverChangeProcessBundle coDriverChangeProcessBundle);

	void visit(LoginFinishedProcessBundle loginFinishedProcessBundle);

	void visit(LoginFailedProcessBundle loginFailedProcessBundle);

	void visit(LogoutByClockWrongProcessBundle logoutByClockWrongProcessBundle);

	/**
	 * The bundle's vehicle id is null when none was given, and stays null after reading from an
	 * Android Bundle if the stored id was zero or below.
	 */
	void visit(FinishCurrentEcoClusterProcessBundle finishCurrentEcoClusterProcessBundle);

	void visit(TourVersionDowngradeExceptionProcessBundle tourVersionDowngradeExceptionProcessBundle);

	void visit(SendActionAsTourEventProcessBundle sendTourEventProcessBundle);

	void visit(TireInfoProcessBundle tireInfoProcessBundle);
	
	void visit(GetTourListProcessBundle getTourListProcessBundle);

	/**
	 * The bundle's data type may differ from FMSEVENT when the wrapped event implements
	 * IFmsEventWithDataTypeOverride, so an implementation switching on data type should read it
	 * from the bundle.
	 */
	void visit(FmsEventProcessBundle fmsEventProcessBundle);
	
	/**
	 * getEvent on this bundle deserializes the stored task and can throw IOException or
	 * ClassNotFoundException, which the implementation must handle.
	 */
	void visit(AddRemoteDownloadTaskProcessBundle addRemoteDownloadTaskProcessBundle);
	
	void visit(AutomaticLogoutProcessBundle automaticLogoutProcessBundle);

	void visit(NotificationCancelProcessBundle notificationCancelProcessBundle);

	void visit(TrailerManagementProcessBundle trailerManagementProcessBundle);

	void visit(AutomaticCoDriverLoginSuppressWarningsProcessBundle automaticCoDriverLoginSuppressWarningsProcessBundle);

	void visit(NavigateDestinationNotFoundProcessBundle navigateDestinationNotFoundProcessBundle);

	void visit(NavigateProcessBundle navigateProcessBundle);

	/**
	 * getFmsManagerState returns true when the stored bytes cannot be deserialized, so an
	 * implementation cannot tell a failed read from a true state.
	 */
	void visit(FmsManagerChangeProcessBundle fmsManagerChangeProcessBundle);

	void visit(DeviceInfosChangeProcessBundle deviceInfosChangeProcessBundle);

	void visit(SendAndroidLogProcessBundle sendAndroidLogProcessBundle);

	void visit(ResetDriverAndVehiclePrefsProcessBundle resetDriverAndVehiclePrefsProcessBundle);

	void visit(StopNotificationActivityProcessBundle stopNotificationActivityProcessBundle);

	void visit(UpdateNotificationActivityProcessBundle updateNotificationActivityProcessBundle);

	void visit(TruckboxActionProcessBundle truckboxActionProcessBundle);

	void visit(DriverLogoutProcessBundle driverLogoutProcessBundle);

	void visit(VehicleAndDriverLogoutProcessBundle vehicleAndDriverLogoutProcessBundle);

	void visit(TrailerTemperatureInfoProcessBundle trailerTemperatureInfoProcessBundle);

	void visit(ResetEcoFmsManagerProcessBundle resetEcoFmsManagerProcessBundle);

    void visit(IncomingTextMessageBundle incomingTextMessageBundle);

	void visit(TriggerCommunicationServiceProcessBundle triggerCommunicationServiceProcessBundle);

	void visit(MaxWorkTimeReachedProcessBundle maxWorkTimeReachedProcessBundle);

	void visit(DriveAndRestDriverInputSaveProcessBundle driveAndRestDriverInputSaveProcessBundle);

	void visit(DtcoStateEventProcessBundle dtcoStateEventProcessBundle);

	/**
	 * The local path, name and url on the bundle are null when they were absent from the Android
	 * Bundle it was rebuilt from.
	 */
	void visit(DownloadAttachmentProcessBundle downloadAttachmentProcessBundle);

	void visit(DeleteWrongDriverBasedIncomingMessagesProcessBundle deleteWrongDriverBasedIncomingMessagesProcessBundle);

	void visit(RestartServicesAfterLoginBundle restartServicesAfterLoginBundle);

	void visit(TriggerManualRemoteDownloadProcessBundle triggerManualRemoteDownloadProcessBundle);

	void visit(DiagnosticsStartedProcessBundle diagnosticsStartedProcessBundle);

	void visit(NavigateErrorProcessBundle navigateErrorProcessBundle);

	void visit(AutomaticRebootProcessBundle automaticRebootProcessBundle);

	void visit(RegisterKnoxProcessBundle registerKnoxProcessBundle);

	void visit(DeleteAllProcessBundle deleteAllProcessBundle);

	void visit(TaskInitLastExecutionTimesProcessBundle taskInitLastExecutionTimesProcessBundle);

	/**
	 * Carries only the local file name of the attachment.
	 */
	void visit(QuitAttachmentDownloadProcessBundle quitAttachmentDownloadProcessBundle);

	void visit(DtcoAnalysisResetForDriverProcessBundle dtcoAnalysisResetForDriverProcessBundle);

	void visit(TaskProcessProcessBundle taskProcessProcessBundle);

	/**
	 * getTask deserializes the Task from the bundle's bytes and throws on failure; if the
	 * constructor's serialization failed, the bytes are whatever the base class left.
	 */
	void visit(ShowTaskReminderOrSnoozeProcessBundle showTaskReminderOrSnoozeProcessBundle);
}
