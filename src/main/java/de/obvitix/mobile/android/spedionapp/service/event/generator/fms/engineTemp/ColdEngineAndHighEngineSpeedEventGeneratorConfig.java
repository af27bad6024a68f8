/*
 * Reads optional engine temperature and engine speed bounds from XML for
 * ColdEngineAndHighEngineSpeedEventGenerator, which create binds to the worker's FMS manager. Each
 * getter passes its raw field through the inherited getMaxValue or getMinValue.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.fms.engineTemp;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.fms.AbstractFmsBasedEventGeneratorConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ColdEngineAndHighEngineSpeedEventGeneratorConfig", strict = false)
public class ColdEngineAndHighEngineSpeedEventGeneratorConfig extends AbstractFmsBasedEventGeneratorConfig {

	/**
	 * All four bounds are optional, so each field stays null until it is parsed or set.
	 */
	@Attribute(required = false)
	private Double maxEngineTemp;
	
	@Attribute(required = false)
	private Double minEngineTemp;
	
	@Attribute(required = false)
	private Double maxEngineSpeed;
	
	@Attribute(required = false)
	private Double minEngineSpeed;
	

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new ColdEngineAndHighEngineSpeedEventGenerator(this, worker.getFmsManager());
	}

	public Double getMaxEngineTemp() {
		return getMaxValue(maxEngineTemp);
	}

	public double getMinEngineTemp() {
		return getMinValue(minEngineTemp);
	}

	public double getMaxEngineSpeed() {
		return getMaxValue(maxEngineSpeed);
	}

	public Double getMinEngineSpeed() { 
		return getMinValue(minEngineSpeed);
	}
	
	/**
	 * Primitive arguments box to non-null values, while setMinEngineSpeed takes a Double and can
	 * store null.
	 */
	public void setMaxEngineSpeed(double maxEngineSpeed) {
		this.maxEngineSpeed = maxEngineSpeed;
	}

	public void setMinEngineSpeed(Double minEngineSpeed) {
		this.minEngineSpeed = minEngineSpeed;
	}
	
	public void setMinEngineTemp(double d) {
		minEngineTemp = d;
	}
	
}
