package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;

/**
 * A workshop test fed with the data the screen receives from the data service.
 */
public interface IServiceDataListener {

	/**
	 * The screen is connected to the data service; bundles can be sent through bundlePublisher.
	 */
	void onDataserviceConnected(IBundlePublisher bundlePublisher);

	void onFMSSummary(FmsSummary summary);

	void onFmsErrorEvent(IFmsEvent event);

	void onDtcoRemoteDownloadStateEvent(IDtcoStateEvent event);

	void onDtcoRemoteDownloadStateInfo(DtcoRemoteDownloadStateInfo stateInfo);
}
