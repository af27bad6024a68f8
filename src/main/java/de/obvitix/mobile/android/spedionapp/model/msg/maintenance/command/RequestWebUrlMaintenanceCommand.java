/*
 * Carries an optional web address in a REQUEST_WEB_URL_COMMAND element and passes itself to the
 * visitor's matching overload.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = MaintenanceCommandTypes.REQUEST_WEB_URL_COMMAND, strict = false)
public class RequestWebUrlMaintenanceCommand extends AbstractMaintenanceCommand {
	private static final long	serialVersionUID	= -3907785718790845622L;

	/**
	 * No name is given, so the element is matched by the field name url; the field stays null when
	 * the element is absent.
	 */
	@Element(required = false)
	public String				url;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
