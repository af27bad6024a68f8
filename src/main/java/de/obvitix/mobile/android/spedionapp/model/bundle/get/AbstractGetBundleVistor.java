/*
 * A bundle's visit(this) picks one of these overloads, and a subclass replaces only those it
 * needs. A missed override raises no error: the answer is silently dropped.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.get;

/**
 * Default visitor in which every method does nothing. A client extends it and overrides only the
 * bundle types it handles; any other bundle is ignored.
 */
public abstract class AbstractGetBundleVistor implements IGetBundleVisitor {

	@Override
	public void visit(ActionGetBundle actionGetBundle) {
	}

	@Override
	public void visit(AllGetBundle allGetBundle) {
	}

	@Override
	public void visit(AttachmentDownloadInfoGetBundle attachmentDownloadInfoGetBundle) {
	}

	@Override
	public void visit(AttachmentDownloadUpdateGetBundle attachmentDownloadUpdateGetBundle) {
	}

	@Override
	public void visit(BatteryInfosGetBundle batteryInfosGetBundle) {
	}

	/**
	 * An override must keep the exact parameter type; a method taking AbstractGetBundle would be a
	 * new overload that visit(this) never reaches.
	 */
	@Override
	public void visit(ByIdGetBundle byIdGetBundle) {
	}

	@Override
	public void visit(ConnectionInfosGetBundle connectionInfosGetBundle) {
	}

	/**
	 * ConnectionStateBundle and IsModuleCurrentlyBlockedBundle lack "Get" in their names but are
	 * dispatched here like every other get bundle.
	 */
	@Override
	public void visit(ConnectionStateBundle connectionStateBundle) {
	}

	@Override
	public void visit(DocumentManagementForceSyncGetBundle documentManagementForceSyncGetBundle) {
	}

	@Override
	public void visit(DtcoActivityListGetBundle dtcoActivityListGetBundle) {
	}

	@Override
	public void visit(DtcoAnalysisResultGetBundle dtcoAnalysisResultGetBundle) {
	}

	@Override
	public void visit(DtcoRemoteDownloadInfosGetBundle dtcoRemoteDownloadInfosGetBundle) {
	}

	@Override
	public void visit(EcoFmsGetBundle ecoFmsGetBundle) {
	}

	@Override
	public void visit(FmsGetBundle fmsGetBundle) {
	}

	@Override
	public void visit(GpsPositionGetBundle gpsPositionGetBundle) {
	}

	@Override
	public void visit(IsModuleCurrentlyBlockedBundle isModuleCurrentlyBlockedBundle) {
	}

	@Override
	public void visit(MessageSummaryGetBundle messageSummaryGetBundle) {
	}

	@Override
	public void visit(NavigationInfosGetBundle navigationInfosGetBundle) {
	}

	@Override
	public void visit(SimpleFmsGetBundle simpleFmsGetBundle) {
	}

	@Override
	public void visit(TaskListGetBundle taskListGetBundle) {
	}

	@Override
	public void visit(TireInfoGetBundle tireInfoGetBundle) {
	}

	@Override
	public void visit(TireInfoRetrieverStateGetBundle tireInfoRetrieverStateGetBundle) {
	}

	/**
	 * A new overload added to IGetBundleVisitor also needs an empty default here; without one,
	 * every concrete subclass stops compiling.
	 */
	@Override
	public void visit(TrailerTemperatureInfoGetBundle trailerTemperatureInfoGetBundle) {
	}
}
