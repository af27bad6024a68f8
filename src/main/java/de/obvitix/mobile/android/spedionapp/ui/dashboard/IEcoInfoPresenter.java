package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import de.obvitix.mobile.fms.model.IEcoClusterCalculator;

/**
 * A dashboard widget that shows the eco driving values.
 */
public interface IEcoInfoPresenter {

	void setEcoInfo(IEcoClusterCalculator ecoCluster);
}
