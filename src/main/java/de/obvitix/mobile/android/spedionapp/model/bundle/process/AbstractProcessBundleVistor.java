/*
 * Gives every visit overload of IProcessBundleVisitor an empty body, so a concrete visitor can
 * extend this class and override only the bundle types it handles. Each bundle's own
 * visit(IProcessBundleVisitor) calls processBundleVisitor.visit(this), and the compiler picks the
 * overload by the bundle's static class. A bundle whose overload is not overridden therefore
 * reaches one of these bodies and is dropped with no error or log. Adding a bundle type means
 * adding its overload to the interface and a matching empty body here; otherwise every subclass
 * must implement it itself.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

/**
 * Declared abstract, so it is never instantiated itself; it has no fields, so the only behaviour
 * it passes on is doing nothing for each bundle type.
 */
public abstract class AbstractProcessBundleVistor implements IProcessBundleVisitor {

	@Override
	public void visit(DeviceInfosChangeProcessBundle processBundle) {
	}

	@Override
	public void visit(TrailerManagementProcessBundle processBundle) {
	}

	@Override
	public void visit(StopNotificationActivityProcessBundle processBundle) {
	}

	@Override
	public void visit(VehicleChangeProcessBundle processBundle) {
	}

	@Override
	public void visit(DriverLogoutProcessBundle processBundle) {
	}

	@Override
	public void visit(LoginFailedProcessBundle processBundle) {
	}

	@Override
	public void visit(DeleteProcessBundle processBundle) {
	}

	@Override
	public void visit(LoginFinishedProcessBundle processBundle) {
	}

	@Override
	public void visit(LogoutByClockWrongProcessBundle processBundle) {
	}

	/**
	 * Empty like the rest: a subclass that must act on sent bundles has to override this, since
	 * nothing here forwards to a shared handler.
	 */
	@Override
	public void visit(SendProcessBundle processBundle) {
	}

	@Override
	public void visit(AddProcessBundle processBundle) {
	}

	@Override
	public void visit(AutomaticLogoutProcessBundle processBundle) {
	}

	@Override
	public void visit(TourVersionDowngradeExceptionProcessBundle processBundle) {
	}

	@Override
	public void visit(VehicleAndDriverLogoutProcessBundle processBundle) {
	}

	/**
	 * FmsEventProcessBundle may carry a data type taken from the event itself, but that makes no
	 * difference here; the call is ignored whatever the type.
	 */
	@Override
	public void visit(FmsEventProcessBundle processBundle) {
	}

	@Override
	public void visit(NavigateProcessBundle processBundle) {
	}

	@Override
	public void visit(SendAndroidLogProcessBundle processBundle) {
	}

	@Override
	public void visit(GetTourListProcessBundle processBundle) {
	}

	@Override
	public void visit(NotificationCancelProcessBundle processBundle) {
	}

	@Override
	public void visit(FinishCurrentEcoClusterProcessBundle processBundle) {
	}

	@Override
	public void visit(TrailerTemperatureInfoProcessBundle processBundle) {
	}

	@Override
	public void visit(FmsManagerChangeProcessBundle processBundle) {
	}

	@Override
	public void visit(ResetDriverAndVehiclePrefsProcessBundle processBundle) {
	}

	@Override
	public void visit(AutomaticCoDriverLoginSuppressWarningsProcessBundle processBundle) {
	}

	@Override
	public void visit(TruckboxActionProcessBundle processBundle) {
	}

	@Override
	public void visit(TireInfoProcessBundle processBundle) {
	}

	@Override
	public void visit(ResetEcoFmsManagerProcessBundle processBundle) {
	}

	/**
	 * AddRemoteDownloadTaskProcessBundle keeps its task as serialized bytes; since this body never
	 * calls getEvent, the payload is never deserialized and no IOException or
	 * ClassNotFoundException can arise on this path.
	 */
	@Override
	public void visit(AddRemoteDownloadTaskProcessBundle processBundle) {
	}

	@Override
	public void visit(TriggerCommunicationServiceProcessBundle processBundle) {
	}

	@Override
	public void visit(CoDriverChangeProcessBundle processBundle) {
	}

	@Override
	public void visit(MaxWorkTimeReachedProcessBundle processBundle) {
	}

	@Override
	public void visit(DriveAndRestDriverInputSaveProcessBundle processBundle) {
	}

	@Override
	public void visit(DtcoStateEventProcessBundle processBundle) {
	}

	@Override
	public void visit(DownloadAttachmentProcessBundle processBundle) {
	}

	@Override
	public void visit(NavigateDestinationNotFoundProcessBundle processBundle) {
	}

	@Override
	public void visit(DeleteWrongDriverBasedIncomingMessagesProcessBundle processBundle) {
	}

	@Override
	public void visit(UpdateNotificationActivityProcessBundle updateNotificationActivityProcessBundle) {
	}

	@Override
	public void visit(UpdateProcessBundle updateProcessBundle) {
	}

	@Override
	public void visit(RestartServicesAfterLoginBundle restartServicesAfterLoginBundle) {
	}

	@Override
	public void visit(TriggerManualRemoteDownloadProcessBundle triggerManualRemoteDownloadProcessBundle) {
	}

	@Override
	public void visit(DiagnosticsStartedProcessBundle diagnosticsStartedProcessBundle) {
	}

	@Override
	public void visit(IncomingTextMessageBundle incomingTextMessageBundle) {
	}

	@Override
	public void visit(NavigateErrorProcessBundle navigateErrorProcessBundle) {
	}

	@Override
	public void visit(ActionChangeProcessBundle actionChangeProcessBundle) {
	}

	@Override
	public void visit(ScreenBrightnessChangeProcessBundle screenBrightnessChangeProcessBundle) {
	}

	@Override
	public void visit(SendActionAsTourEventProcessBundle sendActionAsTourEventProcessBundle) {
	}

	@Override
	public void visit(AutomaticRebootProcessBundle automaticRebootProcessBundle) {
	}

	@Override
	public void visit(RegisterKnoxProcessBundle registerKnoxProcessBundle) {
	}

	@Override
	public void visit(DeleteAllProcessBundle deleteAllProcessBundle) {
	}

	/**
	 * The last few overloads hold a blank line inside the body, which changes nothing: they are
	 * no-ops like those above.
	 */
	@Override
	public void visit(TaskInitLastExecutionTimesProcessBundle taskInitLastExecutionTimesProcessBundle) {

	}

	@Override
	public void visit(QuitAttachmentDownloadProcessBundle quitAttachmentDownloadProcessBundle) {

	}

	@Override
	public void visit(DtcoAnalysisResetForDriverProcessBundle dtcoAnalysisResetForDriverProcessBundle) {

	}

	@Override
	public void visit(TaskProcessProcessBundle taskProcessProcessBundle) {

	}

	@Override
	public void visit(ShowTaskReminderOrSnoozeProcessBundle showTaskReminderOrSnoozeProcessBundle) {

	}
}
