/*
 * Polls the main processing logic on every timer trigger. It raises the event while the connection
 * is reported down and finishes it as soon as the connection is reported up again.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.connection;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;

public class DataConnectionEventGenerator extends AbstractTimerBasedEventGenerator<DataConnectionEventGeneratorConfig> {

	private final IMainProcessingLogic mainProcessingLogic;

	public DataConnectionEventGenerator(
			DataConnectionEventGeneratorConfig config,
			IMainProcessingLogic mainProcessingLogic) {
		super(config);
		this.mainProcessingLogic = mainProcessingLogic;
	}

	@Override
	public void notifyByTrigger() {
		if (mainProcessingLogic.isConnectionDown()) {
			onEvent();
		} else {
			onEventFinished();
		}
	}

}
