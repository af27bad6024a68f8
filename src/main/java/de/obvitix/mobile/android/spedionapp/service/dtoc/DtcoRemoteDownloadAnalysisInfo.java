package de.obvitix.mobile.android.spedionapp.service.dtoc;

import de.obvitix.mobile.dtco.analysis.DtcoActivityDataAnalysator;
import de.obvitix.mobile.dtco.analysis.data.activity.driverCard.DriverCardActivityList;
import de.obvitix.mobile.dtco.analysis.data.places.DriverCardPlacesList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFileInfo;

/**
 * What the analysis service keeps for one card slot: the activities and places of the last driver
 * card download, the card holder and the last result. The analysator and the message sender stay
 * over a reset.
 */
public class DtcoRemoteDownloadAnalysisInfo {

	public DriverCardActivityList activityList;
	public DriverCardPlacesList placesList;
	public DriverDtcoFileInfo driverDtcoFileInfo;
	public IDtcoAnalysisResult analysisResult;
	/**
	 * True while the activity list comes from a download and the card has not been removed since,
	 * so live activities may be appended.
	 */
	public boolean remoteDLWithoutDisconnect;
	public DtcoActivityDataAnalysator activityDataAnalysator;
	public DtcoActivitiesMessageSender dtcoActivitiesMessageSender;

	public void reset() {
		activityList = null;
		placesList = null;
		driverDtcoFileInfo = null;
		analysisResult = null;
		remoteDLWithoutDisconnect = false;
	}
}
