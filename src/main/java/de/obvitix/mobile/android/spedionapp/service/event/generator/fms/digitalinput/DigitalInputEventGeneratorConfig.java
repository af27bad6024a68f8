package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.digitalinput;

import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.AbstractFmsBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

import org.simpleframework.xml.Attribute;

/**
 * Which digital input of the FMS adapter is watched (0-based) and in which state it counts as
 * active.
 */
public abstract class DigitalInputEventGeneratorConfig extends AbstractFmsBasedEventGeneratorConfig {

	@Attribute
	private int digitalInput;

	@Attribute(required = false)
	private boolean activeState = true;

	public int getDigitalInput() {
		return digitalInput;
	}

	/**
	 * An input the adapter does not report reads as false.
	 */
	public boolean isDigitalInputActive(FmsData data) {
		return data.getDigitalInput(digitalInput) == activeState;
	}
}
