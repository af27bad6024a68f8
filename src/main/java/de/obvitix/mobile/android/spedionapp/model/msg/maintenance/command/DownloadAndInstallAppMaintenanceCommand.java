package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Downloads an app from the given URL and installs it.
 */
@Root(name = MaintenanceCommandTypes.DOWNLOAD_APP_COMMAND, strict = false)
public class DownloadAndInstallAppMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 5024402585567730447L;

	@Element(required = false)
	public boolean enableForcedUpdate;

	@Element(required = false)
	public boolean enableSilentUpdate;

	/**
	 * Without it nothing is downloaded.
	 */
	@Element(required = false)
	public String appDownloadURL;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
