/*
 * Runs start, start(Date) and stop on every added generator in the order they were added, so the
 * ActionManager can drive several driving-interval generators through one handle. It holds no
 * state of its own beyond the list.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.driving;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs several driving-interval generators as one.
 */
public class CombinedDrivingIntervalMsgGenerator implements IDrivingIntervalMsgGenerator {

	/**
	 * A plain ArrayList, so generators are expected to be added before the first start; an
	 * exception thrown by one generator ends the loop for those after it.
	 */
	private final List<IDrivingIntervalMsgGenerator> generators = new ArrayList<IDrivingIntervalMsgGenerator>();

	public void addGenerator(IDrivingIntervalMsgGenerator generator) {
		generators.add(generator);
	}

	@Override
	public void start() {
		for (IDrivingIntervalMsgGenerator generator : generators) {
			generator.start();
		}
	}

	@Override
	public void start(Date startTime) {
		for (IDrivingIntervalMsgGenerator generator : generators) {
			generator.start(startTime);
		}
	}

	@Override
	public void stop() {
		for (IDrivingIntervalMsgGenerator generator : generators) {
			generator.stop();
		}
	}
}
