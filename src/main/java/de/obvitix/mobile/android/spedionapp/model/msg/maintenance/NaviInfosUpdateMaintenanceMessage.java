package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationVersionInfos;

/**
 * Tells the server the versions of the navigation app, its wrapper and its map.
 */
public class NaviInfosUpdateMaintenanceMessage extends MaintenanceMessage {

	private static final long serialVersionUID = -1565447962413690470L;

	private NavigationVersionInfos naviInfos;

	public NaviInfosUpdateMaintenanceMessage() {
	}

	public NaviInfosUpdateMaintenanceMessage(NavigationVersionInfos naviInfos) {
		this.naviInfos = naviInfos;
	}

	public NavigationVersionInfos getNaviInfos() {
		return naviInfos;
	}
}
