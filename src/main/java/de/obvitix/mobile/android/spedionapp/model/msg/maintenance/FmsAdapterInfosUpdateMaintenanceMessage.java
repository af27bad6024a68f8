/*
 * Carries an FmsAdapterVersionInfos object inside a maintenance message; the value can only be set
 * through the constructor.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance;

import de.obvitix.mobile.android.spedionapp.service.fms.versioninfo.FmsAdapterVersionInfos;

/**
 * Tells the server type and versions of the connected FMS adapter.
 */
public class FmsAdapterInfosUpdateMaintenanceMessage extends MaintenanceMessage {

	private static final long serialVersionUID = 7373700713101405337L;

	private FmsAdapterVersionInfos infos;

	/**
	 * Leaves infos null, and because this class has no setter, getInfos then returns null.
	 */
	public FmsAdapterInfosUpdateMaintenanceMessage() {
	}

	public FmsAdapterInfosUpdateMaintenanceMessage(FmsAdapterVersionInfos infos) {
		this.infos = infos;
	}

	public FmsAdapterVersionInfos getInfos() {
		return infos;
	}
}
