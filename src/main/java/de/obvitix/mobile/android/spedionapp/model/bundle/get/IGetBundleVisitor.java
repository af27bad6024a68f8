package de.obvitix.mobile.android.spedionapp.model.bundle.get;

/**
 * Visitor over all get bundle types. Each bundle's visit(IGetBundleVisitor) calls visit(this), so
 * the overload is chosen by the bundle's own class. Adding a get bundle type means adding an
 * overload here, an empty default in AbstractGetBundleVistor and a visit override in the bundle.
 */
public interface IGetBundleVisitor {

	void visit(ActionGetBundle actionGetBundle);

	void visit(AllGetBundle allGetBundle);

	void visit(AttachmentDownloadInfoGetBundle attachmentDownloadInfoGetBundle);

	void visit(AttachmentDownloadUpdateGetBundle attachmentDownloadUpdateGetBundle);

	void visit(BatteryInfosGetBundle batteryInfosGetBundle);

	void visit(ByIdGetBundle byIdGetBundle);

	void visit(ConnectionInfosGetBundle connectionInfosGetBundle);

	void visit(ConnectionStateBundle connectionStateBundle);

	void visit(DocumentManagementForceSyncGetBundle documentManagementForceSyncGetBundle);

	void visit(DtcoActivityListGetBundle dtcoActivityListGetBundle);

	void visit(DtcoAnalysisResultGetBundle dtcoAnalysisResultGetBundle);

	void visit(DtcoRemoteDownloadInfosGetBundle dtcoRemoteDownloadInfosGetBundle);

	void visit(EcoFmsGetBundle ecoFmsGetBundle);

	void visit(FmsGetBundle fmsGetBundle);

	void visit(GpsPositionGetBundle gpsPositionGetBundle);

	void visit(IsModuleCurrentlyBlockedBundle isModuleCurrentlyBlockedBundle);

	void visit(MessageSummaryGetBundle messageSummaryGetBundle);

	void visit(NavigationInfosGetBundle navigationInfosGetBundle);

	void visit(SimpleFmsGetBundle simpleFmsGetBundle);

	void visit(TaskListGetBundle taskListGetBundle);

	void visit(TireInfoGetBundle tireInfoGetBundle);

	void visit(TireInfoRetrieverStateGetBundle tireInfoRetrieverStateGetBundle);

	void visit(TrailerTemperatureInfoGetBundle trailerTemperatureInfoGetBundle);
}
