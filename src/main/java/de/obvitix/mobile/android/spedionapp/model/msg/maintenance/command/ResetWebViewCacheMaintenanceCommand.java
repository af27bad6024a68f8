package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Marks the web view cache to be cleared. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.RESET_WEBVIEW_CACHE, strict = false)
public class ResetWebViewCacheMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = 4512662218146260923L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
