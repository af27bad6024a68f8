package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

/**
 * A dashboard widget that shows the drive and rest times.
 */
public interface IDriveAndRestTimesInfoPresenter {

	void setDriveAndRestTimes(IDtcoAnalysisResult driveAndRestTimes);
}
