package de.obvitix.mobile.android.spedionapp.service.dtoc;

import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

/**
 * Gets the drive and rest time results of DtcoDriveAndRestTimesAnalysisService.
 */
public interface IDtcoAnalysisListener {

	void onAnalysisFinished(IDtcoAnalysisResult analysisResult);

	/**
	 * The data of the slot was dropped, e.g. because its card was removed.
	 */
	void onAnalysisReset(CardSlot cardSlot);

	/**
	 * A new driver card file arrived by remote download.
	 */
	void onRemoteDownloadFinished();
}
