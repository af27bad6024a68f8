package de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command;

import org.simpleframework.xml.Root;

/**
 * Runs the internet speed test and sends the results as a support message. Carries no data.
 */
@Root(name = MaintenanceCommandTypes.MEASURE_INTERNET_SPEED_TEST_COMMAND, strict = false)
public class MeasureInternetSpeedMaintenanceCommand extends AbstractMaintenanceCommand {

	private static final long serialVersionUID = -776306856615181719L;

	@Override
	public void visit(IMaintenanceCommandVisitor maintenanceCommandVisitor) {
		maintenanceCommandVisitor.visit(this);
	}
}
