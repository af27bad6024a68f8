/*
 * Reads optional speed bounds from XML for a digital-input generator variant, and create binds it
 * to the worker's FMS manager. The getters pass the raw values through the inherited getMaxValue
 * and getMinValue.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.digitalinput;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "VehicleSpeedBasedDigitalInputEventGeneratorConfig", strict = false)
public class VehicleSpeedBasedDigitalInputEventGeneratorConfig extends DigitalInputEventGeneratorConfig {

	/**
	 * Both bounds may be absent in the XML, leaving these fields null until a setter runs.
	 */
	@Attribute(required = false)
	private Double maxVehicleSpeed;
	
	@Attribute(required = false)
	private Double minVehicleSpeed;
	
	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new VehicleSpeedBasedDigitalInputEventGenerator(this, worker.getFmsManager());
	}

	public Double getMaxVehicleSpeed() {
		return getMaxValue(maxVehicleSpeed);
	}

	public double getMinVehicleSpeed() {
		return getMinValue(minVehicleSpeed);
	}
	
	public void setMaxVehicleSpeed(Double maxVehicleSpeed) {
		this.maxVehicleSpeed = maxVehicleSpeed;
	}

	/**
	 * The primitive argument is boxed, so this setter never stores null.
	 */
	public void setMinVehicleSpeed(double minVehicleSpeed) {
		this.minVehicleSpeed = minVehicleSpeed;
	}

}
