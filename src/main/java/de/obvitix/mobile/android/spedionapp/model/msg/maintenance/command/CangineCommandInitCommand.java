/*
 * Wraps a CangineCommand payload in a CANGINE_COMMAND_INIT element and hands itself to the
 * visitor's matching overload.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands.CangineCommand;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict = false, deserialization skips unknown child elements and attributes instead of
 * failing.
 */
@Root(name = MaintenanceCommandTypes.CANGINE_COMMAND_INIT, strict = false)
public class CangineCommandInitCommand extends AbstractMaintenanceCommand {

	private static final long		serialVersionUID	= -6323103022931885388L;

	/**
	 * Optional: stays null when the message has no CangineCommand element, and the getter returns
	 * that null unchanged.
	 */
	@Element(name = "CangineCommand", required = false)
	private CangineCommand			cangineCommand;

	public CangineCommand getCangineCommand() {
		return cangineCommand;
	}

	public void setCangineCommand(CangineCommand cangineCommand) {
		this.cangineCommand = cangineCommand;
	}

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
